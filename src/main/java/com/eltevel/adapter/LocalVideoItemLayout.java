/*
 * Builds one local-video row by inflating its layout into this RelativeLayout and keeping
 * references to the title, poster, time, progress, duration, stripe and arrow views for the
 * adapter to fill.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

public class LocalVideoItemLayout extends RelativeLayout {
	public TextView mTitle;
	public TextView mAddTime;
	public TextView mProgress;
	public TextView mPlayedDuration;
	public TextView mStripeTop;
	
	public ImageView mDeleteIcon;
	public ImageView mSpaceArrow;
	public ImageView mItemPoster;
	
	private LayoutInflater mInflater;
	public LocalVideoItemLayout(Context c, AttributeSet as) {
		super(c, as);
		init();
	}

	public LocalVideoItemLayout(Context c) {
		super(c);
		init();
	}

	/**
	 * attachToRoot is true, so the layout's views become children of this layout and the lookups
	 * below find them; both constructors call this, so the fields are set once construction
	 * returns.
	 */
	private void init() {
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.item_list_localvideo_toudou, this, true);
		mTitle = (TextView) findViewById(R.id.localvideo_item_title);
		mItemPoster = (ImageView)findViewById(R.id.item_poster);
		mAddTime = (TextView) findViewById(R.id.localvideo_item_addtime);
		mProgress = (TextView) findViewById(R.id.localvideo_item_progress);
		mPlayedDuration = (TextView) findViewById(R.id.localvideo_item_play_duration);
		mSpaceArrow = (ImageView) findViewById(R.id.img_space_arrow);
		mStripeTop = (TextView) findViewById(R.id.stripe_top);
	}
}
