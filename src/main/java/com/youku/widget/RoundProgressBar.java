/*
 * Draws a single stroked circle from two styled attributes read once in the constructor; onDraw
 * then only reuses the shared Paint.
 */
package com.youku.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eltevel.xoom.android.R;

/**
 * A ring drawn in roundColor with the stroke width roundWidth (styleable RoundProgressBar).
 */
public class RoundProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		mPaint.setColor(a.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED));
		// getDimension returns pixels, and the fallback 5 is used as is, so the default stroke is
		// 5 px.
		mPaint.setStrokeWidth(a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5));
		a.recycle();
		// STROKE paints only the outline, so the ring is as thick as the stroke width.
		mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = getWidth() / 2f;
		// A stroke is centred on its path, so half of it is taken off the radius: width 100 and
		// stroke 10 give radius 45, reaching the edge exactly.
		canvas.drawCircle(centre, getHeight() / 2f, centre - mPaint.getStrokeWidth() / 2, mPaint);
	}
}
