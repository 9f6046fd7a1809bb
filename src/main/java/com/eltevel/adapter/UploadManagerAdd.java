/*
 * Add tile row for the upload list, built from upload_manager_add; the adapter creates it for type
 * 3 rows and does not bind any data to it.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

/**
 * 添加图标
 */
public class UploadManagerAdd extends UploadItemType {
	/**
	 * Found by the upload_date id in the add layout; the adapter never writes to it.
	 */
	public TextView mTxtUploadDate;

	private LayoutInflater mInflater;

	public UploadManagerAdd(Context context) {
		super(context);
		init();
	}

	public UploadManagerAdd(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	void init() {
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.upload_manager_add, this, true);

		mTxtUploadDate = (TextView) findViewById(R.id.upload_date);
	}
}
