package com.youku.widget;

import android.content.Context;

/**
 * The support library LinearLayoutManager under this package's name.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

	public LinearLayoutManager(Context context) {
		super(context);
	}
}
