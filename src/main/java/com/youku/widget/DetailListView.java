/*
 * ListView that ignores all touch input until setIsScrool(true); while the flag is false both
 * touch handlers return false without calling the superclass, so it neither scrolls nor intercepts
 * its children's touches.
 */
package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DetailListView extends ListView {
	private  boolean scroolEnabled = false;
	public DetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setIsScrool(boolean isCanScrool){
		scroolEnabled = isCanScrool;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scroolEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scroolEnabled && super.onInterceptTouchEvent(ev);
	}

}
