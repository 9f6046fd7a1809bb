/*
 * Offers a cancelable dialog with three buttons: shoot a video, pick a local video, or cancel.
 * showUploadPopupFragment keeps the shown instance in the static mDialogFragment and refuses to
 * show another while it is set, and onDismiss clears it, so at most one popup is open at a time.
 * Every button dismisses the dialog after its action.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltevel.xoom.android.R;
import com.youku.ui.YoukuDialogFragment;

/**
 * 上传弹出框
 */
public class UploadPopupFragment extends YoukuDialogFragment implements
		View.OnClickListener {

	/**
	 * Also read by UploadManagerFragment.onDestroy to close a popup left open.
	 */
	public static YoukuDialogFragment mDialogFragment = null;

	/**
	 * 显示上传弹出框
	 * 
	 * @param aActivity
	 * @param aBundle
	 */
	public static void showUploadPopupFragment(Activity aActivity, Bundle aBundle) {
		if (mDialogFragment == null) {
			mDialogFragment = new UploadPopupFragment();
			mDialogFragment.mIsCancelable = true;
			mDialogFragment.mShowStyle = TUDOU_STYLE_BUTTONS;
			if (aBundle != null) {
				mDialogFragment.setArguments(aBundle);
			}
			FragmentTransaction ft = aActivity.getFragmentManager()
					.beginTransaction();

			mDialogFragment.show(ft, "UploadPopup");
		}
	}

	private View mPupView;
	private View mTxtVideoPick;
	private View mTxtVideoShot;
	private View mTxtCancel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPupView = inflater.inflate(R.layout.pop_upload_fragment, container,
				false);
		initView(mPupView);

		return mPupView;
	}

	/**
	 * 初始化组件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mTxtVideoPick = view.findViewById(R.id.btnVideoPick);
		mTxtVideoShot = view.findViewById(R.id.btnVideoShot);
		mTxtCancel = view.findViewById(R.id.btnCancel);

		mTxtVideoPick.setOnClickListener(this);
		mTxtVideoShot.setOnClickListener(this);
		mTxtCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mTxtVideoShot) {
			// 拍摄视频
			goVideoShot();
		} else if (v == mTxtVideoPick) {
			// 本地视频
			goLocalVideo();
		} else if (v == mTxtCancel) {

		}

		// Reached by every button, including cancel, which has no other action.
		dismiss();
	}

	/**
	 * 拍摄视频
	 */
	private void goVideoShot() {
		UploadFragment.videoShot(mActivity);
	}

	/**
	 * 本地视频
	 */
	private void goLocalVideo() {
		UploadFragment.showLocalVideo(mActivity);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cleared before the parent's dismiss handling so the next show call can create a new
		// popup.
		mDialogFragment = null;
		super.onDismiss(dialog);
	}
}
