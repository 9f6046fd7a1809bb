/*
 * Base row view for the upload lists; itemType records which row kind the view was built for.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class UploadItemType extends RelativeLayout {
	public int itemType;

	public UploadItemType(Context context) {
		super(context);
	}

	public UploadItemType(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
