/*
 * Shows one upload that failed review, inside a row built from the shared checked_item_cell
 * layout. Before the text is shown, setCheckedItemStatus may write a reason into the UploadInfo
 * based on its server status. It then shows that stored reason, or a general failure label when
 * none is set.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.eltevel.upload.UploadInfo;
import com.eltevel.xoom.android.R;

public class UploadFailedItem extends UploadItemType {

	/**
	 * Public so that callers can fill in the title; setCheckedItemStatus only sets the
	 * description.
	 */
	public TextView mTxtTitle;
	private TextView mTxtDes;

	private LayoutInflater mInflater;

	public UploadFailedItem(Context context) {
		super(context);
		init();
	}

	public UploadFailedItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	void init() {
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.checked_item_cell, this, true);

		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mTxtDes = (TextView) findViewById(R.id.txtDes);
	}

	/**
	 * Changes aInfo: status -118 or 0 overwrites any stored reason, and other statuses keep
	 * whatever reason the info already held.
	 */
	public void setCheckedItemStatus(UploadInfo aInfo) {
		switch (aInfo.getMpsStatus()) {
		case -118:
			aInfo.setDelReason("请勿上传相同视频");
			break;
		case 0:
			aInfo.setDelReason("版权复查中");
		default:
			break;
		}

		if (TextUtils.isEmpty(aInfo.getDelReason())) {
			mTxtDes.setText("审核失败");
		} else {
			mTxtDes.setText(aInfo.getDelReason());
		}
	}
}
