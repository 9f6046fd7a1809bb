/*
 * Reads custom view attributes from an AttributeSet under the namespace named by the
 * current_namespace string resource; getInt defaults to 0.
 */
package com.youku.util;

import android.util.AttributeSet;

import com.eltevel.xoom.android.R;
import com.eltevel.android.Youku;

/**
 * 自定义属性名，只需要传入名字就返回你传入的类型值
 * 
 * 
 */
public class MyAttributeUtil {

	/**
	 * Resolved once at class load, so Youku.context must be set before this class is first used.
	 */
	public static final String NAME_SPASE = Youku.context.getString(R.string.current_namespace);

	private MyAttributeUtil() {
	}

	public static int getInt(AttributeSet attrs, String keyWord, int defaultVal) {
		return attrs.getAttributeIntValue(NAME_SPASE, keyWord, defaultVal);
	}
	
	public static int getInt(AttributeSet attrs, String keyWord) {
		return getInt(attrs, keyWord, 0);
	}
	
	public static String getString(AttributeSet attrs, String keyWord) {
		return attrs.getAttributeValue(NAME_SPASE,  keyWord);
	}

}
