/*
 * Adapter for the upload manager list, with four row kinds chosen by each UploadMangerInfo's type.
 * Kind 0 is the top bar with counters, 1 is a row of up to four uploaded videos, 2 is a date
 * header and 3 is the add tile. getView builds a view only when none is recycled, and stores the
 * view as its own tag. Each call then rebinds that view with the data for the position.
 */
package com.eltevel.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.eltevel.ui.activity.BaseActivity;
import com.youku.util.Util;
import com.youku.vo.UploadMangerInfo;

import java.util.List;

/**
 * 上传页面的Adapter
 */
public class UploadManagerAdapter extends AbsAdapter<UploadMangerInfo> {

	private BaseActivity mBaseActivity;

	public UploadManagerAdapter(BaseActivity aBaseActivitie,
			List<UploadMangerInfo> aMangerInfos) {
		// The adapter keeps the caller's list itself, so changes to that list show up on the next
		// getView.
		mBaseActivity = aBaseActivitie;

		mCurrentDatas = aMangerInfos;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value that getItemViewType returns, so the list recycles each kind only
		// into its own kind.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		UploadMangerInfo aInfo = mCurrentDatas.get(position);
		// The list shows rows as data only; none can be selected as a list item. Clicks are
		// handled by the views inside each row.
		return aInfo.type;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retval = convertView;
		UploadItemType aItemType = null;

		int itmeType = getItemViewType(position);

		if (retval == null) {
			switch (itmeType) {
			case 0:
				aItemType = new UploadManagerTopItem(mBaseActivity);
				break;
			case 1:
				aItemType = new UploadManagerItem(mBaseActivity);
				break;
			case 2:
				aItemType = new UploadManagerTitle(mBaseActivity);
				break;
			case 3:
				aItemType = new UploadManagerAdd(mBaseActivity);
				break;
			}

			aItemType.itemType = itmeType;
			retval = aItemType;

			retval.setTag(aItemType);
		} else {
			// A recycled view has the same view type as this position, so the cast in the switch
			// below matches.
			aItemType = (UploadItemType) convertView.getTag();
		}

		UploadMangerInfo aInfo = mCurrentDatas.get(position);
		switch (itmeType) {
		case 0:
			UploadManagerTopItem aManagerTopItem = (UploadManagerTopItem) aItemType;
			// The add tile (type 3) has no per-row data, so it is not rebound.
			aManagerTopItem.initData();
			break;
		case 1:
			UploadManagerItem aItem = (UploadManagerItem) aItemType;
			aItem.setValues(aInfo);
			break;
		case 2:
			UploadManagerTitle aManagerTitle = (UploadManagerTitle) aItemType;
			// A date equal to Util.getTodayDate() shows as "今天" (today), and any other date shows
			// as the raw string. The null check avoids calling equals on a missing date.
			if (!(aInfo.date == null) && aInfo.date.equals(Util.getTodayDate())) {
				aManagerTitle.mTxtUploadDate.setText("今天");
			} else {
				aManagerTitle.mTxtUploadDate.setText(aInfo.date);
			}
			break;
		}

		return retval;
	}
}
