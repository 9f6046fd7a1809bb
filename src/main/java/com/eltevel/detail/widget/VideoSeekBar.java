/*
 * Reads sizes, drawables and the max, progress and secondary values from XML, with max defaulting
 * to 100. The setters clamp progress and secondary progress into 0..max, and touches are mapped
 * onto the track between the horizontal paddings. onDraw turns the same numbers into drawable
 * levels on a 0 to 10000 scale and into the thumb's x position, inside the band left by the
 * vertical paddings.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eltevel.xoom.android.R;

/**
 * Player progress bar: a track (the progress drawable, whose progress and secondaryProgress layers
 * are set by level as in a ProgressBar) with a thumb at the progress. Dragging reports
 * start, progress changes with fromUser true, and stop; progress set from code reports fromUser
 * false.
 */
public class VideoSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VideoSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VideoSeekBar seekBar);

        void onStopTrackingTouch(VideoSeekBar seekBar);
    }

    private int mMax;
    private int mProgress;
    private int mSecondaryProgress;
    private Drawable mThumb;
    private Drawable mProgressDrawable;
    private int mThumbWidth;
    private int mThumbHeight;
    /**
     * Added to the thumb's x after the thumb is centred on the progress point, so it shifts the
     * thumb without changing progress.
     */
    private int mThumbOffset;
    /**
     * Height of the track drawable; 0 makes the track fill the whole band from getTrackThickness.
     */
    private int mProgressHeight;
    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoSeekBar);
        mThumbWidth = a.getDimensionPixelSize(R.styleable.VideoSeekBar_seekbarThumbWidth, 0);
        mThumbHeight = a.getDimensionPixelSize(R.styleable.VideoSeekBar_seekbarThumbHeight, 0);
        mThumb = a.getDrawable(R.styleable.VideoSeekBar_seekbarThumbBackground);
        mThumbOffset = a.getDimensionPixelSize(R.styleable.VideoSeekBar_seekbarThumbOffset, 0);
        mProgressDrawable = a.getDrawable(R.styleable.VideoSeekBar_seekbarProgressDrawable);
        mProgressHeight = a.getDimensionPixelSize(R.styleable.VideoSeekBar_seekbarProgressHeight, 0);
        mMax = a.getInt(R.styleable.VideoSeekBar_seekbarMax, 100);
        mProgress = a.getInt(R.styleable.VideoSeekBar_seekbarProgress, 0);
        mSecondaryProgress = a.getInt(R.styleable.VideoSeekBar_seekbarSecondaryProgress, 0);
        a.recycle();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        // A negative max becomes 0, and progress is lowered to the new max, e.g. max 50 with
        // progress 80 leaves progress at 50.
        mMax = Math.max(0, max);
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        invalidate();
    }

    public void setSecondaryProgress(int secondaryProgress) {
        // Example with max 100: 150 is stored as 100 and -5 as 0; no listener call is made.
        mSecondaryProgress = Math.max(0, Math.min(secondaryProgress, mMax));
        invalidate();
    }

    public void setThumb(Drawable thumb) {
        mThumb = thumb;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mOnSeekBarChangeListener = listener;
    }

    /**
     * Clamps first, then notifies only when the value really changes, so repeated moves at one
     * spot produce a single onProgressChanged.
     */
    void setProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(progress, mMax));
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    /** Length of the track along which the progress runs. */
    protected int getTrackLength() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** Progress at a touch, from its position along the track. */
    protected int getProgressAt(MotionEvent event) {
        float pos = event.getX() - getTrackStart();
        // Example: width 220 with 10px padding each side gives length 200; a touch at x 110 gives
        // pos 100, so 100 * 100 / 200 = 50 with max 100. Touches outside the track yield values
        // beyond 0..max that setProgress clamps; a zero-length track gives 0.
        return getTrackLength() <= 0 ? 0 : Math.round(pos * mMax / getTrackLength());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Stops the parent from intercepting the rest of the drag once it has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onStartTrackingTouch(this);
            }
            // onStartTrackingTouch comes before the first change, so the listener sees start, then
            // changes, then stop.
            setProgress(getProgressAt(event), true);
            return true;
        case MotionEvent.ACTION_MOVE:
            setProgress(getProgressAt(event), true);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The final position is applied before onStopTrackingTouch, so the stop handler can
            // read it through getProgress; a cancel is handled the same way.
            setProgress(getProgressAt(event), true);
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onStopTrackingTouch(this);
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    /** Takes the length it is given; across, it wraps the thumb (or the track when it is thicker). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is whatever the spec allows; height wraps the content, e.g. thumb 24, track 4,
        // padding 2+2 gives 28, limited by an AT_MOST spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getWrappedThickness() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    protected int getWrappedThickness() {
        int thumb = mThumbHeight > 0 ? mThumbHeight : mThumb != null ? mThumb.getIntrinsicHeight() : 0;
        return Math.max(thumb, mProgressHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int length = getTrackLength();
        int thickness = getTrackThickness();
        int left = getTrackStart();
        int center = getThicknessStart() + thickness / 2;
        if (mProgressDrawable != null) {
            int h = mProgressHeight > 0 ? mProgressHeight : thickness;
            // The top takes h/2 and the bottom takes h - h/2, so odd heights keep their full size:
            // h 5 gives 2 above the centre and 3 below.
            mProgressDrawable.setBounds(left, center - h / 2, left + length, center + h - h / 2);
            if (mProgressDrawable instanceof LayerDrawable) {
                LayerDrawable layers = (LayerDrawable) mProgressDrawable;
                // Only the layers with these ids get a level; a missing layer is skipped by
                // setLayerLevel, and the other layers keep theirs.
                setLayerLevel(layers.findDrawableByLayerId(android.R.id.secondaryProgress), mSecondaryProgress);
                setLayerLevel(layers.findDrawableByLayerId(android.R.id.progress), mProgress);
            } else {
                mProgressDrawable.setLevel(level(mProgress));
            }
            mProgressDrawable.draw(canvas);
        }
        if (mThumb != null) {
            int w = mThumbWidth > 0 ? mThumbWidth : mThumb.getIntrinsicWidth();
            int h = mThumbHeight > 0 ? mThumbHeight : mThumb.getIntrinsicHeight();
            // The multiplication is done in long to avoid int overflow. Example: length 200,
            // progress 25, max 100 places the point 50px in; a 20px-wide thumb then starts at left
            // + 40 + offset.
            int x = left + (mMax > 0 ? (int) ((long) length * mProgress / mMax) : 0) - w / 2 + mThumbOffset;
            mThumb.setBounds(x, center - h / 2, x + w, center - h / 2 + h);
            mThumb.draw(canvas);
        }
    }

    /** Thickness of the band the track and thumb are centred in. */
    protected int getTrackThickness() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    protected int getTrackStart() {
        return getPaddingLeft();
    }

    protected int getThicknessStart() {
        return getPaddingTop();
    }

    private void setLayerLevel(Drawable layer, int progress) {
        if (layer != null) {
            layer.setLevel(level(progress));
        }
    }

    private int level(int progress) {
        // Drawable levels run 0 to 10000; progress 30 of max 120 gives 2500, and max 0 gives 0
        // rather than dividing by zero.
        return mMax > 0 ? (int) (10000L * progress / mMax) : 0;
    }
}
