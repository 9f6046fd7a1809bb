/*
 * A RelativeLayout that reports each layout pass to a single registered listener. The dialog uses
 * it to react when the window's visible area changes size.
 */
package com.eltevel.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout重绘时监听事件
 */
public class CommentDialogRelativeLayout extends RelativeLayout {

    private LayoutChangeListener mLayoutChangeListener;

    public interface LayoutChangeListener {
        public void onLayoutChange(boolean changed);
    }

    public CommentDialogRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentDialogRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommentDialogRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The listener runs before super.onLayout, so children still have their previous positions
        // when it fires. With no listener set, layout proceeds unchanged.
        if (mLayoutChangeListener != null) {
            mLayoutChangeListener.onLayoutChange(changed);
        }
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setLayoutListener(LayoutChangeListener layoutChangeListener) {
        this.mLayoutChangeListener = layoutChangeListener;
    }
}
