package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library RecyclerView under this package's name; its Adapter and ViewHolder are
 * reached through it.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
