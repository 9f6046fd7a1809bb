package com.youku.phone.detail.plugin.fullscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.eltevel.detail.widget.VideoSeekBar;

/**
 * VideoSeekBar standing upright: 0 at the bottom, max at the top. isFromUser is true while the
 * user drags it, so listeners can tell a drag from progress set by code.
 */
public class VerticalSeekBar extends VideoSeekBar {

	public boolean isFromUser = false;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgressAndThumb(int progress) {
		setProgress(progress);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		isFromUser = true;
		boolean handled = super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			isFromUser = false;
		}
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getWrappedThickness() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn as a horizontal bar turned a quarter left, so its start is at the bottom.
		canvas.save();
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
		canvas.restore();
	}

	@Override
	protected int getTrackLength() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	@Override
	protected int getTrackThickness() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	@Override
	protected int getTrackStart() {
		return getPaddingBottom();
	}

	@Override
	protected int getThicknessStart() {
		return getPaddingLeft();
	}

	@Override
	protected int getProgressAt(MotionEvent event) {
		float pos = getHeight() - getPaddingBottom() - event.getY();
		return getTrackLength() <= 0 ? 0 : Math.round(pos * getMax() / getTrackLength());
	}
}
