/*
 * A frame that wraps a toggle button and a progress bar and acts as one checkable control: check
 * state, toggling, clicks, clickable and enabled are forwarded to the inner toggle. The inner
 * views are looked up in onFinishInflate, so none of the other methods work before inflation ends.
 * A check-change listener restyles the toggle, and showProgress swaps the toggle for the spinner
 * while a request runs.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.baseproject.utils.Logger;
import com.eltevel.xoom.android.R;

public class SubscriptionButton extends FrameLayout implements Checkable {

    private final static String TAG = SubscriptionButton.class.getSimpleName();
    private ToggleButton mButton;
    private ProgressBar mProgress;

    public SubscriptionButton(Context context, AttributeSet attrs){
        super(context, attrs);
        
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mButton = (ToggleButton)findViewById(R.id.subscriptionbutton_btn);
        mProgress = (ProgressBar)findViewById(R.id.subscriptionbutton_progress);
        mButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.d(TAG, "onCheckedChanged isChecked = "+isChecked);
                // The checked state drops the left icon and centres the text with no padding.
                if(isChecked)
                {
                    mButton.setCompoundDrawablePadding(0);
                    mButton.setCompoundDrawables(null, null, null, null);
                    mButton.setGravity(Gravity.CENTER);
                    mButton.setPadding(0, 0, 0, 0);
                }
                else
                {
                    // The unchecked state adds the left icon with its intrinsic bounds, needed
                    // because setCompoundDrawables draws with the bounds already set on the
                    // drawable, plus a left padding.
                    mButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.tudou_9px));
                    Drawable tDrawable = getResources().getDrawable(R.drawable.subscriptionbutton_drawableleft_normal);
                    tDrawable.setBounds(0, 0, tDrawable.getIntrinsicWidth(), tDrawable.getIntrinsicHeight());
                    mButton.setCompoundDrawables(tDrawable, null, null, null);
                    mButton.setGravity(Gravity.CENTER_VERTICAL);
                    mButton.setPadding(getResources().getDimensionPixelSize(R.dimen.tudou_15px), 0, 0, 0);
                }
                mButton.invalidate();
            }
        });
    }
    
    /**
     * INVISIBLE rather than GONE keeps the frame's size during the swap, and the toggle is made
     * unclickable so it cannot flip during the wait.
     */
    public void showProgress(boolean show)
    {
        mButton.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        mProgress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mButton.setClickable(!show);
    }

    /**
     * Routes the listener to the inner toggle, so only taps on the toggle itself are reported, not
     * taps on the frame around it.
     */
    @Override  
    public void setOnClickListener(OnClickListener l) {
        mButton.setOnClickListener(l);
    }

    @Override  
    public void setChecked(boolean checked) {
        mButton.setChecked(checked);
    }

    @Override  
    public boolean isChecked() {
        return mButton.isChecked();
    }

    @Override  
    public void toggle() {
        mButton.toggle();
    }
    
    /**
     * Applies to both the frame and the inner toggle, because the toggle receives the clicks.
     */
    @Override  
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        mButton.setClickable(clickable);
    }

    @Override  
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mButton.setEnabled(enabled);
    }
}
