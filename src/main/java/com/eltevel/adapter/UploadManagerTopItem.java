/*
 * Top row of the upload list with two entries: uploads in progress and uploads that failed.
 * initData reads both counts from the shared UserBean instance each time the adapter binds the
 * row, so the labels follow the current counts. Tapping an entry opens the matching fragment on
 * the activity given to the constructor.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.fragment.UploadFailedFragment;
import com.eltevel.ui.fragment.UploadingFragment;
import com.eltevel.xoom.android.R;
import com.youku.vo.UserBean;

public class UploadManagerTopItem extends UploadItemType {
	private LayoutInflater mInflater;

	private TextView mTxtItem1Title, mTxtItem2Title;
	private View mItem1, mItem2;

	private BaseActivity mBaseActivity;

	public UploadManagerTopItem(BaseActivity context) {
		super(context);
		// Stored before init, though init does not use it; the click handlers set in initData need
		// it.
		mBaseActivity = context;
		init();
	}

	public UploadManagerTopItem(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
		mBaseActivity = context;
		init();
	}

	void init() {
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.upload_manager_top_item, this, true);

		mItem1 = findViewById(R.id.item1);
		mItem2 = findViewById(R.id.item2);

		// Both entries use the same txtTitle id, so each lookup is scoped to its own container.
		mTxtItem1Title = (TextView) mItem1.findViewById(R.id.txtTitle);

		mTxtItem2Title = (TextView) mItem2.findViewById(R.id.txtTitle);
	}

	public void initData() {
		UserBean aUserBean = UserBean.getInstance();
		// A zero count shows the plain label; a count of 3, for example, adds "（3）" with
		// full-width brackets.
		if (aUserBean.getUploadingCount() == 0) {
			mTxtItem1Title.setText("上传中");
		} else {
			mTxtItem1Title.setText("上传中（" + aUserBean.getUploadingCount() + "）");
		}

		if (aUserBean.getCheckedCount() == 0) {
			mTxtItem2Title.setText("上传失败");
		} else {
			mTxtItem2Title.setText("上传失败（" + aUserBean.getCheckedCount() + "）");
		}

		// The listeners are rebuilt on every bind; each one replaces the one set before it.
		mItem1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadingFragment.showUploadingFragment(mBaseActivity, null);
			}
		});

		mItem2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadFailedFragment.showCheckedFragment(mBaseActivity, null);
			}
		});
	}
}
