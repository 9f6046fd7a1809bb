/*
 * Reads the thumb drawable and an optional fixed thumb size from XML attributes, then draws that
 * thumb against the left or right padding edge according to one boolean. The click handler and
 * setChecked both write that boolean and request a redraw; the click handler does so only after
 * consulting the listener.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.eltevel.xoom.android.R;

/**
 * On/off switch drawn as a thumb over the view's background: left is off, right is on. A tap asks
 * the listener, and the switch moves only when the listener accepts (returns true) or there is
 * none. setChecked moves it without asking.
 */
public class Switcher extends View {

    public interface OnSwitchListener {
        boolean onSwitchChanged(Switcher source, boolean on);
    }

    private boolean mChecked;
    private Drawable mThumb;
    private int mThumbWidth;
    private int mThumbHeight;
    private OnSwitchListener mOnSwitchListener;

    public Switcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A size left at 0 here means onDraw falls back to the drawable's intrinsic width or
        // height; the TypedArray is recycled once all three values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switcher);
        mThumbWidth = a.getDimensionPixelSize(R.styleable.Switcher_switcherThumbWidth, 0);
        mThumbHeight = a.getDimensionPixelSize(R.styleable.Switcher_switcherThumbHeight, 0);
        mThumb = a.getDrawable(R.styleable.Switcher_switcherThumbBackground);
        a.recycle();
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target state is computed first, so the listener is offered the state the
                // switch would move to; a false return leaves mChecked untouched.
                boolean on = !mChecked;
                if (mOnSwitchListener == null || mOnSwitchListener.onSwitchChanged(Switcher.this, on)) {
                    setChecked(on);
                }
            }
        });
    }

    public void setChecked(boolean checked) {
        // No listener call and no comparison with the current value, so setting the same state
        // still redraws.
        mChecked = checked;
        invalidate();
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        mOnSwitchListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mThumb != null) {
            int w = mThumbWidth > 0 ? mThumbWidth : mThumb.getIntrinsicWidth();
            int h = mThumbHeight > 0 ? mThumbHeight : mThumb.getIntrinsicHeight();
            // Example: view width 100, right padding 10, thumb width 30 gives left 60 when
            // checked; unchecked sits at the left padding.
            int left = mChecked ? getWidth() - getPaddingRight() - w : getPaddingLeft();
            // Centred on the full height; vertical padding is not subtracted.
            int top = (getHeight() - h) / 2;
            mThumb.setBounds(left, top, left + w, top + h);
            mThumb.draw(canvas);
        }
    }
}
