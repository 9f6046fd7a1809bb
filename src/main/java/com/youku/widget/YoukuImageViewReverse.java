/*
 * An ImageView whose measured width follows from its measured height by a pWidth:pHeight ratio.
 * The ratio is 16:9 by default and can be changed with integer "pwidth" and "pheight" XML
 * attributes, looked up in the namespace named by a string resource. When setIsHight(true) has
 * been called, onDraw also paints a bitmap over the image in its bottom-right corner.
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

public class YoukuImageViewReverse extends ImageView{

	private float pHeight=9;
	private float pWidth = 16;
	private Bitmap bit;
	private Paint paint;
	public YoukuImageViewReverse(Context context) {
		super(context);
		bit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_h);
		paint = new Paint();
	}
	
	public YoukuImageViewReverse(Context context,AttributeSet attrs){
		super(context, attrs);
		// The attributes are read as ints and stored in float fields, so the ratio at onMeasure is
		// computed in floating point.
		pHeight = attrs.getAttributeIntValue(context.getString(R.string.current_namespace), "pheight", 9);
		pWidth = attrs.getAttributeIntValue(context.getString(R.string.current_namespace), "pwidth", 16);
		bit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_h);
		paint = new Paint();
	}
	
	@Override
	protected void onDraw (Canvas canvas){
		super.onDraw(canvas);
		// The offsets line the bitmap's bottom-right corner up with the view's bottom-right
		// corner.
		if(isHight)
			canvas.drawBitmap(bit, getWidth()-bit.getWidth(), getHeight()-bit.getHeight(), paint);
	}
	
	private Boolean isHight = false;
	
	public void setIsHight(boolean ishight){
		this.isHight = ishight;
		requestLayout();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// The width spec is ignored, so only the height decides the size; for example, h = 360
		// with 16:9 gives w = 360 * 16 / 9 = 640.
		int w = (int)(h * pWidth / pHeight);
		setMeasuredDimension(w , h);
	}
}
