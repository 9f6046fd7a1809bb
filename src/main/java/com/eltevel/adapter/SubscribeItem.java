/*
 * A HomeItemType subclass whose constructors both call an empty init; the no-argument form builds
 * it from the application-wide Youku.context.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.android.Youku;

public class SubscribeItem extends HomeItemType {

	public SubscribeItem() {
		super(Youku.context);
		init();
	}

	public SubscribeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	void init()
	{
		
	}
}
