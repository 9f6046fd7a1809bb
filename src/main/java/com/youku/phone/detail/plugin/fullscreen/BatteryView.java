/*
 * Draws a battery indicator. setNumber stores a state and turns a percentage into a filled width,
 * then invalidates. onDraw then paints either a charging bitmap (state 2) or a white or green
 * rectangle of that width.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eltevel.xoom.android.R;
import com.youku.util.Logger;

public class BatteryView extends View {
	private static final String TAG = BatteryView.class.getSimpleName();
	Bitmap bit;
	Paint paint = new Paint();
	int states = 0;
	int padingWidth = 0;
	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xffffffff);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Logger.d(TAG, "onDraw padingWidth = " + padingWidth);
		if (states == 2) {
			if (bit == null) {
				// Decoded once, on the first charging draw, and reused on later draws.
				bit = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_full_chongdian);
			}
			canvas.drawBitmap(bit, (getWidth() - bit.getWidth())/2, 0, new Paint());
		} else {
			// The rectangle is anchored at the right edge and grows leftward, so a larger
			// padingWidth shows a fuller battery.
			canvas.drawRect(new RectF(getWidth() - padingWidth, 0, getWidth(), getHeight()), paint);
		}
	}

	public void setNumber(int number, int states) {
		Logger.d(TAG, "onDraw number = " + number + " getWidth = " + getMeasuredWidth());
		this.states = states;
		int width = 0;
		// Before the first measure the measured width is 0, so a dimension resource supplies the
		// width; e.g. width 42 and number 50 give padingWidth 21.
		if (getMeasuredWidth() == 0) {
			width = getContext().getResources().getDimensionPixelSize(R.dimen.tudou_42px);
		}else {
			width = getMeasuredWidth();
		}
		padingWidth = (width)*number/100;
		// State 5 turns the fill green; state 2 keeps the current color because onDraw paints the
		// bitmap instead; every other state uses white.
		if (states == 5) {
			paint.setColor(0xff33d64f);
		}else if (states == 2) {//充电
		}else if (states == 4) {
			paint.setColor(0xffffffff);
		}else {//正常
			paint.setColor(0xffffffff);
		}
		invalidate();
	}
}
