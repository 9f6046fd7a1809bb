/*
 * Builds one cache list row by inflating cache_list_item into this RelativeLayout and keeping
 * direct references to its views. The row holds a header and four identical item slots, and each
 * slot's views are gathered into its own CacheF1Item so callers can fill the slots through one
 * shape. Both constructors run init, so every field below is filled once, at construction, before
 * the view is used.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.xoom.android.R;
import com.youku.adapter.CachesListAdapter;

public class CacheItemLayout extends RelativeLayout {

    /**
     * Found with the same id as cache, so both fields refer to one view.
     */
    public View             mcache;
    private LayoutInflater  mInflater;

    public View             mTitle;
    public View             cutLeft;
    public TextView         mTitle_Date;
    public TextView         mPlayedDate;

    public RelativeLayout   cache;

    /**
     * The four slots map to the layout ids ending in 1 to 4, in that order.
     */
    public CacheF1Item      child1 = new CacheF1Item();
    public CacheF1Item      child2 = new CacheF1Item();
    public CacheF1Item      child3 = new CacheF1Item();
    public CacheF1Item      child4 = new CacheF1Item();

    /**
     * Per-slot view references. itemClick is not set by init and is left for callers to assign.
     */
    public class CacheF1Item {
        public TextView          cachSeriesSig;
        public ProgressBar       cacheProgress;
        public CachesListAdapter.ItemClick itemClick;
        public View              mContent;
        public RelativeLayout    mThumbnail_Back;
        public TextView          mContent_Title;
        public TextView          mContent_Time;
        public TextView          mStripe;
        public ImageView         mThumbnail;
        public ImageView         mThumbnail_Edit;
        public TextView          mCacheState;
        public TextView          mCacheSpeed;
    }

    public CacheItemLayout(Context context) {
        super(context);
        init();
    }

    public CacheItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout is attached to this view itself, so its root views become children of this
        // RelativeLayout and findViewById below searches them.
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.cache_list_item, this, true);

        mcache = findViewById(R.id.cache);
        mTitle = findViewById(R.id.cache_title);
        cutLeft = findViewById(R.id.cutline_left);
        mTitle_Date = (TextView) findViewById(R.id.cache_title_date);
        cache = (RelativeLayout) findViewById(R.id.cache);
        // On Android, setting even a null click listener marks the view clickable, so taps on this
        // area are consumed here and do not reach a parent row.
        cache.setOnClickListener(null);

        // Every lookup below depends on the layout defining the id; a missing id leaves that slot
        // field null.
        child1.mContent_Title = (TextView) findViewById(R.id.cache_content1_title);
        child2.mContent_Title = (TextView) findViewById(R.id.cache_content2_title);
        child3.mContent_Title = (TextView) findViewById(R.id.cache_content3_title);
        child4.mContent_Title = (TextView) findViewById(R.id.cache_content4_title);

        child1.mStripe = (TextView) findViewById(R.id.stripe_top1);
        child2.mStripe = (TextView) findViewById(R.id.stripe_top2);
        child3.mStripe = (TextView) findViewById(R.id.stripe_top3);
        child4.mStripe = (TextView) findViewById(R.id.stripe_top4);

        child1.mContent_Time = (TextView) findViewById(R.id.cache_content1_time);
        child2.mContent_Time = (TextView) findViewById(R.id.cache_content2_time);
        child3.mContent_Time = (TextView) findViewById(R.id.cache_content3_time);
        child4.mContent_Time = (TextView) findViewById(R.id.cache_content4_time);
        
        child1.mCacheState = (TextView) findViewById(R.id.cache_state1);
        child2.mCacheState = (TextView) findViewById(R.id.cache_state2);
        child3.mCacheState = (TextView) findViewById(R.id.cache_state3);
        child4.mCacheState = (TextView) findViewById(R.id.cache_state4);
        child1.mCacheSpeed = (TextView) findViewById(R.id.cache_speed1);
        child2.mCacheSpeed = (TextView) findViewById(R.id.cache_speed2);
        child3.mCacheSpeed = (TextView) findViewById(R.id.cache_speed3);
        child4.mCacheSpeed = (TextView) findViewById(R.id.cache_speed4);
        
        child1.cachSeriesSig = (TextView) findViewById(R.id.cachSeriesSig1);
        child2.cachSeriesSig = (TextView) findViewById(R.id.cachSeriesSig2);
        child3.cachSeriesSig = (TextView) findViewById(R.id.cachSeriesSig3);
        child4.cachSeriesSig = (TextView) findViewById(R.id.cachSeriesSig4);

        child1.mThumbnail = (ImageView) findViewById(R.id.cache_thumbnail1);
        child2.mThumbnail = (ImageView) findViewById(R.id.cache_thumbnail2);
        child3.mThumbnail = (ImageView) findViewById(R.id.cache_thumbnail3);
        child4.mThumbnail = (ImageView) findViewById(R.id.cache_thumbnail4);

        child1.mThumbnail_Edit = (ImageView) findViewById(R.id.cache_thumbnail1_edit);
        child2.mThumbnail_Edit = (ImageView) findViewById(R.id.cache_thumbnail2_edit);
        child3.mThumbnail_Edit = (ImageView) findViewById(R.id.cache_thumbnail3_edit);
        child4.mThumbnail_Edit = (ImageView) findViewById(R.id.cache_thumbnail4_edit);

        child1.mThumbnail_Back = (RelativeLayout) findViewById(R.id.cache_thumbnail1_back);
        child2.mThumbnail_Back = (RelativeLayout) findViewById(R.id.cache_thumbnail2_back);
        child3.mThumbnail_Back = (RelativeLayout) findViewById(R.id.cache_thumbnail3_back);
        child4.mThumbnail_Back = (RelativeLayout) findViewById(R.id.cache_thumbnail4_back);

        child1.mContent = findViewById(R.id.cache_content_1);
        child2.mContent = findViewById(R.id.cache_content_2);
        child3.mContent = findViewById(R.id.cache_content_3);
        child4.mContent = findViewById(R.id.cache_content_4);

        child1.cacheProgress = (ProgressBar) findViewById(R.id.downloadProgress1);
        child2.cacheProgress = (ProgressBar) findViewById(R.id.downloadProgress2);
        child3.cacheProgress = (ProgressBar) findViewById(R.id.downloadProgress3);
        child4.cacheProgress = (ProgressBar) findViewById(R.id.downloadProgress4);
    }

}
