/*
 * A TextView that can draw two extra decorations over its text. The first is a horizontal line
 * through the middle, sized from the length of the view's tag string. The second is a one-pixel
 * border. setGone and setdrawline toggle them and call invalidate, and onDraw paints whichever is
 * on.
 */
package com.youku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SquareTextView extends TextView {


	Paint paint = new Paint();
	Paint paint1;
	boolean isGone;
	int end;
	int start;
	int width;
	int num;
	public int mode;
	public boolean isdrawline;
	float unit;

	/**
	 * The text size in pixels serves as the width estimate per character when sizing the middle
	 * line.
	 */
	public SquareTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xffd0d0d0);
		paint1 = new Paint();
		paint1.setColor(0xffd9d9d9);
		unit = getTextSize();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isGone)
			drawline(canvas);
		if (isdrawline)
			drawCanvas(canvas);
	}

	public void drawCanvas(Canvas canvas) {
		canvas.drawLine(0, 0, getWidth(), 0, paint1);
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1,
				paint1);
		canvas.drawLine(0, 0, 0, getHeight(), paint1);
		canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), paint1);
	}

	/**
	 * The first argument toggles the border. The second picks one of two translucent border
	 * colors.
	 */
	public void setdrawline(boolean isgone, boolean isplay) {
		isdrawline = isgone;
		if (isplay)
			paint1.setColor(0xb2ff6600);
		else
			paint1.setColor(0xb2d9d9d9);
		this.invalidate();
	}

	public void setGone(boolean isgone, int len) {
		isGone = isgone;
		this.invalidate();
	}

	public void setmode(int mode) {
		this.mode = mode;
	}

	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Stores the spec's size, not the measured width, as the width used to center the line.
		width = View.MeasureSpec.getSize(widthMeasureSpec);
	}

	/**
	 * The tag must be a String. Example: width 200, tag "abc" and unit 20 give start = (200 - 60)
	 * / 2 = 70 and end = 130. Mode 0 draws from 70 to 130, mode 1 draws from 0 to 60, and other
	 * modes draw nothing.
	 */
	private void drawline(Canvas canvas) {
		String size = (String) getTag();
		start = (int) ((width - size.length() * unit) / 2);
		end = start + (int) (size.length() * unit);
		if (mode == 0)
			canvas.drawLine(start, getHeight() / 2, end, getHeight() / 2, paint);
		else if (mode == 1) {
			canvas.drawLine(0, getHeight() / 2, end - start, getHeight() / 2,
					paint);
		}

	}

}
