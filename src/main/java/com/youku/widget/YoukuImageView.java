/*
 * Image view that sizes itself to a pWidth:pHeight ratio, 16:9 by default, and can draw a badge
 * bitmap in its bottom-right corner. The ratio and minstyle come as integers from XML attributes
 * in the namespace named by a string resource.
 */
package com.youku.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eltevel.xoom.android.R;

public class YoukuImageView extends ImageView {
	private float pHeight = 9;
	private float pWidth = 16;
	private Boolean isHight = false;
	private int minstyle;
	/**
	 * Shared by all instances and replaced with a fresh decode on each construction.
	 */
	private static Bitmap bit;
	private Paint paint;

	public YoukuImageView(Context context) {
		super(context);
		bit = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_h);
		paint = new Paint();
	}

	public YoukuImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pHeight = attrs.getAttributeIntValue(context.getString(R.string.current_namespace), "pheight", 9);
		pWidth = attrs.getAttributeIntValue(context.getString(R.string.current_namespace), "pwidth", 16);
		minstyle = attrs.getAttributeIntValue(context.getString(R.string.current_namespace), "minstyle", 0);
		bit = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_h);
		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Exceptions from the image drawing are printed and dropped so the badge still draws.
		try {
			super.onDraw(canvas);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (isHight && !bit.isRecycled()) {
			canvas.drawBitmap(bit, getWidth() - bit.getWidth(), getHeight() - bit.getHeight(), paint);
		}

	}

	public void setIsHight(boolean isHight) {
		this.isHight = isHight;
		this.requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// minstyle 0 derives height from width, so 320 wide gives 180 at 16:9. Style 1 fits the
		// ratio to the smaller side, so 400 by 200 becomes 355 by 200. Style 2 derives width from
		// height.
		if (minstyle == 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (width * pHeight / pWidth);
			setMeasuredDimension(width, height);
		} else if (minstyle == 1) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			if (width > height) {
				width = (int) (height * pWidth / pHeight);
			} else {
				height = (int) (width * pHeight / pWidth);
			}
			setMeasuredDimension(width, height);
		} else if (minstyle == 2) {
			int height = MeasureSpec.getSize(heightMeasureSpec);
			int width = (int) (height * pWidth / pHeight);
			setMeasuredDimension(width, height);
		}
	}
}
