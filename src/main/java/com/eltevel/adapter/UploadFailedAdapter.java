/*
 * Lists failed uploads as UploadFailedItem rows showing the title and the status set by
 * setCheckedItemStatus. isEnabled returns false for every index, so rows are not selectable
 * through the list. mCheckedItem holds only the row most recently returned by getView.
 */
package com.eltevel.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.eltevel.upload.UploadInfo;

import java.util.List;

public class UploadFailedAdapter extends AbsAdapter<UploadInfo> {
	private UploadFailedItem mCheckedItem;

	public UploadFailedAdapter(List<UploadInfo> aData) {

		mCurrentDatas = aData;
	}
	
	@Override
	public boolean isEnabled(int index) {
		return false;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			// mContext comes from AbsAdapter; this constructor does not assign it.
			mCheckedItem = new UploadFailedItem(mContext);
		} else {
			mCheckedItem = (UploadFailedItem) view;
		}

		UploadInfo curItem = (UploadInfo) mCurrentDatas.get(position);

		mCheckedItem.mTxtTitle.setText(curItem.getTitle());
		mCheckedItem.setCheckedItemStatus(curItem);
		

		return mCheckedItem;
	}
	
}
