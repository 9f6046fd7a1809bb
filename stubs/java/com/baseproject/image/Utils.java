// Stand-in for the base library's image Utils (com.baseproject.image): working replacement measuring text with a Paint.
package com.baseproject.image;

import android.graphics.Paint;

public class Utils {
	public static int getTextWidth(String text, float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return (int) Math.ceil(paint.measureText(text));
	}
}
