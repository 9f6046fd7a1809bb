/*
 * A RelativeLayout that paints its lower half in the player controller background colour beneath
 * its children.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.eltevel.xoom.android.R;

public class SeekBarRelativeLayout extends RelativeLayout{

	Paint paint = new Paint();
    public SeekBarRelativeLayout(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.player_controller_background));
    }
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For a height of 40 the rect spans y=20 to 40; it is drawn in onDraw, before the children
		// are drawn, so they appear on top of it.
		canvas.drawRect(0, getHeight()/2, getWidth(), getHeight(), paint);
	}

}
