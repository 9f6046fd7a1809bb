/*
 * A grid cell for a video list item that shows a title and a duration. Its look follows three
 * flags: whether the item has rights, whether it is already cached, and whether it is selected.
 * Each setter stores its flag and calls syncTextColor, which derives one title colour and one
 * background from all three flags. onDraw adds a selection mark while the selected flag is set.
 * onFinishInflate binds the text views, so setData and the setters need the layout to be inflated
 * first.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.SeriesVideo;

public class VideoCacheGridChineseItem extends FrameLayout {

    private static final String TAG = VideoCacheGridChineseItem.class.getSimpleName();

    private TextView mTitleView;
    private TextView mAlbumNameView;
    private TextView mDurationView;

    private boolean mSelected = false;
    private boolean mHasRight = true;
    private boolean mCached = false;

    /**
     * Field initializers run after the superclass constructor, so getResources is usable here. The
     * mark's size and its offset from the top-left corner come from dimension resources.
     */
    private Drawable mSelectedDrawable = getResources().getDrawable(R.drawable.detail_video_cache_album_list_item_selected_signal);
    private int mSelectedDrawableWidth = getResources().getDimensionPixelSize(R.dimen.tudou_30px);
    private int mSelectedDrawableHeight = getResources().getDimensionPixelSize(R.dimen.tudou_30px);
    private int mSelectedDrawableMarginLeft = getResources().getDimensionPixelSize(R.dimen.tudou_447px);
    private int mSelectedDrawableMarginTop = getResources().getDimensionPixelSize(R.dimen.tudou_75px);

    public VideoCacheGridChineseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = (TextView) findViewById(R.id.detail_cache_grid_chinese_item_title);
        mAlbumNameView = (TextView) findViewById(R.id.detail_cache_grid_chinese_item_album_text);
        mDurationView = (TextView) findViewById(R.id.detail_cache_grid_chinese_item_duration);
    }

    /**
     * data must be non-null, because its fields are read for the log line first; the duration
     * shown is Util.formatTime3's rendering.
     */
    public void setData(SeriesVideo data) {
        Logger.d(TAG, "setData title = " + data.title + " duration = " + Util.formatTime3(data.duration));
        mTitleView.setText(data.title);
        mDurationView.setText(Util.formatTime3(data.duration));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A ViewGroup draws its children after onDraw, so the mark lies above the background but
        // below the child views. save and restore keep the translation from affecting later
        // drawing.
        if (isItemSelected() && mSelectedDrawable != null) {
            mSelectedDrawable.setBounds(0, 0, mSelectedDrawableWidth, mSelectedDrawableHeight);
            canvas.save();
            canvas.translate(mSelectedDrawableMarginLeft, mSelectedDrawableMarginTop);
            mSelectedDrawable.draw(canvas);
            canvas.restore();
        }

    }

    public void setItemSelected(boolean selected) {
        mSelected = selected;
        syncTextColor();
    }

    public void setItemHasRight(boolean hasRight) {
        mHasRight = hasRight;
        syncTextColor();
    }

    public void setItemCached(boolean cached) {
        mCached = cached;
        syncTextColor();
    }

    public boolean isItemSelected() {
        return mSelected;
    }

    public boolean isItemHasRight() {
        return mHasRight;
    }

    public boolean isItemCached() {
        return mCached;
    }

    /**
     * Flags are checked in order: no rights, then cached, then selected, then normal. An item that
     * is both cached and selected therefore gets the grey disabled look, so the orange selected
     * look appears only for an item that has rights and is not cached.
     */
    private void syncTextColor() {
        if (!mHasRight) {
            mTitleView.setTextColor(Color.argb(255, 0xb3, 0xb3, 0xb3));
            setBackgroundResource(R.drawable.detail_video_cache_album_list_item_normal_disabled);
        } else if (mCached) {
            mTitleView.setTextColor(Color.argb(255, 0xb3, 0xb3, 0xb3));
            setBackgroundResource(R.drawable.detail_video_cache_album_list_item_normal_disabled);
        } else if (mSelected) {
            mTitleView.setTextColor(Color.argb(255, 0xff, 0x66, 0x00));
            setBackgroundResource(R.drawable.detail_video_cache_album_list_item_selected);
        } else {
            mTitleView.setTextColor(Color.argb(255, 60, 60, 60));
            setBackgroundResource(R.drawable.detail_video_cache_album_list_item_normal);
        }
    }

}
