/*
 * Shows a full-width popup anchored to the bottom of a view, with buttons to shoot a video, pick a
 * local video or cancel. Each button press records a tracking event labelled with the tab returned
 * by the given TudouTab's getCurTabString, starts the matching UploadFragment action, and closes
 * the popup.
 */
package com.youku.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.eltevel.ui.fragment.UploadFragment;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;

public class UploadPopupWindow implements View.OnClickListener {
	private Button mBtnVideoPick,mBtnVideoShot,mBtnCancel;
	private Activity mActivity;
	private PopupWindow mPw;
	private int mHeight;
	private TudouTab tudoutab;
	
	public UploadPopupWindow(Activity activity,TudouTab tudou){
		this.mActivity = activity;
		tudoutab = tudou;
		
		if(mPw == null){
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View pv = inflater.inflate(R.layout.pop_upload, null);
			// The height comes from a dimension resource, while the width fills the parent.
			mHeight = mActivity.getResources().getDimensionPixelOffset(R.dimen.tudou_645px);
			mPw = new PopupWindow(pv, LayoutParams.MATCH_PARENT, mHeight);//宽度为全屏
			initView(pv);
		}
	}
	
	private void initView(View pv){
		// Focusable with a transparent, non-null background, so the popup takes input and can be
		// closed by an outside touch or the back key.
		mPw.setFocusable(true);
		ColorDrawable cd = new ColorDrawable(0x00000000);
		mPw.setBackgroundDrawable(cd);
		mPw.update();
		
		mPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		
		mBtnVideoPick = (Button) pv.findViewById(R.id.btnVideoPick);
		mBtnVideoShot = (Button) pv.findViewById(R.id.btnVideoShot);
		mBtnCancel    = (Button) pv.findViewById(R.id.btnCancel);
		
		mBtnVideoPick.setOnClickListener(this);
		mBtnVideoShot.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}
	
	/**
	 * Ignores the call while the popup is already open, so repeated taps do not stack windows.
	 */
	public void show(View RelateView) {
		if (mPw != null && !mPw.isShowing()) {
			mPw.setAnimationStyle(R.style.PopupAnimation);
			mPw.showAtLocation(RelateView, Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * Returns true only when this call actually closed the popup; a popup that is not showing, or
	 * any exception from dismiss, gives false.
	 */
	public boolean dismiss(){
		try {
			if(mPw != null && mPw.isShowing()){
				mPw.dismiss();
				return true;
			}else
				return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean isShowing(){
		return mPw != null?mPw.isShowing():false;
	}
	
	@Override
	public void onClick(View v) {
		if(v == mBtnVideoShot){
			Util.trackExtendCustomEvent(tudoutab.getCurTabString()+"马上拍摄按钮点击",tudoutab.getCurTabString(),"马上拍摄" );
			goVideoShot();
		}else if(v == mBtnVideoPick){
			Util.trackExtendCustomEvent(tudoutab.getCurTabString()+"本地上传按钮点击",tudoutab.getCurTabString(),"本地上传" );
			goLocalVideo();
		}else if(v == mBtnCancel){
		}
		// Runs for every button, cancel included, so each press closes the popup after its action.
		dismiss();
	}
	
	private void goVideoShot(){
		UploadFragment.videoShot(mActivity);
	}
	
	private void goLocalVideo(){
		UploadFragment.showLocalVideo(mActivity);
	}

}
