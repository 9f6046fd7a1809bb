/*
 * Spinner view measured as a square whose side comes from the layout: 76dp for "large", 16dp for
 * "small", 48dp otherwise. The two-argument constructor sets a frame drawable as background and
 * builds an endless linear rotation around the centre; if that background is an AnimationDrawable,
 * its frame animation is used instead. startAnimation and stopAnimation choose between the two the
 * same way, and visibility changes call them, so showing the view starts the spinner and hiding it
 * stops it.
 */
package com.youku.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.baseproject.utils.Logger;
import com.eltevel.detail.widget.VideoRecommendView;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;

/**
 * 根据自定义属性``LoadingSize``可以设置控件大小（large 或 small），默认为 48dp
 * 
 * {@code
 * Loading.startAnimation();
 * Loading.stopAnimation();
 * }
 *  
 */
public class Loading extends ImageView {
	private static final String TAG = Loading.class.getSimpleName();
    private static final int LOADING_L = -1;
    
    private static final int LOADING_H = 1;
    
    /**
     * Default Animation.
     */
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
    
    /**
     * Default Rotate-Animation duration.
     */
    static final int DEFAULT_ROTATION_ANIMATION_DURATION = 1800;

    /**
     * Side of the square in pixels; only the exact values "large" or "small" replace it, and any
     * other attribute value keeps this default.
     */
    private int mLoadingSize = Util.dip2px(48f);
    private int mLoadingMode;
    Animation mRotateAnimation  ;
    /**
     * Set in the two-argument constructor from the background's type; when true the rotation is
     * never started.
     */
    private boolean mUseIntrinisicAnimation;
    /**
     * Constructor.
     * 
     * @param context
     */
    public Loading(Context context) {
        super(context);
    }
    
    /**
     * Constructor.
     * 
     * @param context
     * @param attrs
     */
    public Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.NewLoading);
        
        // Index 0 of the NewLoading styleable; null when the layout leaves it unset, in which case
        // the typed array is recycled right away.
        String loadingSize = mTypedArray.getString(0);
        
        Drawable imageDrawable = context.getResources().getDrawable(R.drawable.loading_frame1);
        this.setBackgroundDrawable(imageDrawable);
        
        // An identity matrix with MATRIX scale type draws the image unscaled from the top-left
        // corner.
        setScaleType(ScaleType.MATRIX);
        Matrix mHeaderImageMatrix = new Matrix();
        setImageMatrix(mHeaderImageMatrix);
        
        // Two full turns per 1800 ms cycle around the view's centre, restarted endlessly with a
        // linear interpolator so the speed stays even.
        mRotateAnimation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
		this.setAnimation(mRotateAnimation);
		
		mUseIntrinisicAnimation=(imageDrawable instanceof AnimationDrawable);
		
		if (null==loadingSize){
			mTypedArray.recycle();
		}else{
			if (loadingSize.equals("large")) {
	              mLoadingSize = Util.dip2px(76f);           
			   } else if (loadingSize.equals("small")) {
				   mLoadingSize = Util.dip2px(16f);           
			   }
			mTypedArray.recycle();

		}           	
    }
    
    /**
     * Constructor.
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public Loading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Measures the view as a square of the loading size.
     * 
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are ignored, so a parent cannot stretch or shrink the spinner.
        setMeasuredDimension(mLoadingSize, mLoadingSize);
    }
    
    /**
     * Start Loading-Animation.
     */
    public void startAnimation(){
    	// The flag was taken from the background at construction, so the cast relies on the
    	// background still being that drawable.
    	if(mUseIntrinisicAnimation){
    		((AnimationDrawable)getBackground()).start();
    	}else{
            final Animation animation = mRotateAnimation;
            startAnimation(animation);    		
    	}
    }
    
    /**
     * Stop Loading-Animation.
     */
    public void stopAnimation(){
    	if(mUseIntrinisicAnimation){
    		((AnimationDrawable)getBackground()).stop();
    	}else{
    		this.clearAnimation();
    	}
    }
    
    /**
     * Callback for visibility.
     * 
     * @param changedView
     * @param visibility
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
    	super.onVisibilityChanged(changedView, visibility);
    	
    	// Logging is limited to spinners whose direct parent is a VideoRecommendView.
    	if (getParent() instanceof VideoRecommendView) {
    		Logger.d(TAG, "onVisibilityChanged Visibility = " + getVisibility() + "  " + this);
    	}
    	// Tests this view's own visibility rather than the argument, so hiding an ancestor while
    	// this view stays VISIBLE still calls startAnimation.
    	if(getVisibility()==View.GONE || getVisibility()==View.INVISIBLE )
    		stopAnimation();
    	else
    		startAnimation();
    }
}
