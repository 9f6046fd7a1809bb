/*
 * A numbered grid cell built in code, using the same three flags, priority order and selection
 * mark as the inflated item, but as a single TextView that changes its own text colour and
 * background. Each setter stores its flag and re-derives the look in syncTextColor, and onDraw
 * draws the mark while the cell is selected.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

public class VideoCacheGridNumberItem extends TextView {

    private boolean mSelected = false;
    private boolean mHasRight = true;
    private boolean mCached = false;

    private Drawable mSelectedDrawable;
    private int mSelectedDrawableWidth;
    private int mSelectedDrawableHeight;
    private int mSelectedDrawableMarginLeft;
    private int mSelectedDrawableMarginTop;

    /**
     * The default dark text and normal background match the last branch of syncTextColor, so a new
     * cell looks like one with rights that is neither cached nor selected. The text size is in raw
     * pixels from a dimension, and the given width and height fix the cell size.
     */
    public VideoCacheGridNumberItem(Context context, int itemWidth, int itemHeight) {
        super(context);
        setTextColor(Color.argb(255, 60, 60, 60));
        setBackgroundResource(R.drawable.detail_video_cache_album_list_item_normal);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tudou_33px));
        setGravity(Gravity.CENTER);

        mSelectedDrawable = getResources().getDrawable(R.drawable.detail_video_cache_album_list_item_selected_signal);
        mSelectedDrawableWidth = getResources().getDimensionPixelSize(R.dimen.tudou_30px);
        mSelectedDrawableHeight = getResources().getDimensionPixelSize(R.dimen.tudou_30px);
        mSelectedDrawableMarginLeft = getResources().getDimensionPixelSize(R.dimen.tudou_72px);
        mSelectedDrawableMarginTop = getResources().getDimensionPixelSize(R.dimen.tudou_72px);

        setWidth(itemWidth);
        setHeight(itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn after the text, so the mark lies on top of it at the margin offset; save and
        // restore undo the translation.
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
     * Priority is no rights, then cached, then selected, else normal. No rights and cached share
     * the grey disabled look, so colour alone cannot tell them apart.
     */
    private void syncTextColor() {
        if (!mHasRight) {
            setTextColor(Color.argb(255, 0xb3, 0xb3, 0xb3));
            setBackgroundResource(R.drawable.detail_video_cache_album_list_item_normal_disabled);
        } else if (mCached) {
            setTextColor(Color.argb(255, 0xb3, 0xb3, 0xb3));
            setBackgroundResource(R.drawable.detail_video_cache_album_list_item_normal_disabled);
        } else if (mSelected) {
            setTextColor(Color.argb(255, 0xff, 0x66, 0x00));
            setBackgroundResource(R.drawable.detail_video_cache_album_list_item_selected);
        } else {
            setTextColor(Color.argb(255, 60, 60, 60));
            setBackgroundResource(R.drawable.detail_video_cache_album_list_item_normal);
        }
    }

}
