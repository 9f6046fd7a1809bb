/*
 * Date header row for the upload list, built from upload_manager_title; the adapter writes the
 * date text for type 2 rows.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

/**
 * Title Item,显示时间
 */
public class UploadManagerTitle extends UploadItemType {
	/**
	 * Public so the adapter can set the text directly, either "今天" or the row's raw date string.
	 */
	public TextView mTxtUploadDate;

	private LayoutInflater mInflater;

	public UploadManagerTitle(Context context) {
		super(context);
		init();
	}

	public UploadManagerTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	void init() {
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.upload_manager_title, this, true);

		mTxtUploadDate = (TextView) findViewById(R.id.upload_date);
	}
}
