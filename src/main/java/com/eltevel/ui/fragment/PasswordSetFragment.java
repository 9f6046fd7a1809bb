/*
 * Shows a non-cancelable dialog fragment where a user enters a new password and submits it through
 * the login service. A static field holds the one instance shown, and onDismiss clears it so the
 * fragment can be opened again. A Handler enables or disables the submit and show-password buttons
 * depending on whether the field is empty. Submitting with the button or the Enter key runs the
 * input checks and then setPwd, which stores the trimmed password in the user singleton and calls
 * reversePassword. On success it saves the phone number as a preference and closes; on failure it
 * re-enables the button and shows a tip.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManager;
import com.youku.ui.YoukuDialogFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

public class PasswordSetFragment extends YoukuDialogFragment implements
		View.OnClickListener {
	private static final String TAG = "PasswordSetFragment";

	/**
	 * Non-null while an instance exists, so repeated show calls do nothing until onDismiss resets
	 * it.
	 */
	private static YoukuDialogFragment mDialogFragment = null;

	public static void showPasswordSetFragment(Activity aActivity,
			Bundle aBundle) {

		if (mDialogFragment == null) {
			mDialogFragment = new PasswordSetFragment();
			mDialogFragment.mShowStyle = TUDOU_STYLE_LOGIN;
			mDialogFragment.mIsCancelable = false;
			if (aBundle != null) {
				mDialogFragment.setArguments(aBundle);
			}

			FragmentManager fm = aActivity.getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			mDialogFragment.show(ft, "Login");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		Logger.d("Youku", "PasswordSetFragment onCreateView");
		mFragmentView = inflater.inflate(R.layout.fragment_password_set,
				container, false);

		initView();

		return mFragmentView;
	}

	// 密码显示按钮
	private TextView mTxtShowPass;
	// 密码删除按钮
	private View mCancel1;
	// 确认修改
	private TextView mTxtPwdSet;

	// 密码文本
	private EditText mEdtPassword;

	// 密码是否显示状态
	private boolean mIsPassShow = false;

	/**
	 * Finds the views, attaches click listeners and passes the shared focus helper the clear
	 * button and the enable handler.
	 */
	private void initView() {

		// 密码输入框
		mEdtPassword = (EditText) mFragmentView.findViewById(R.id.regist_pwd1);
		// 显示密码
		mTxtShowPass = (TextView) mFragmentView.findViewById(R.id.showPass);
		// 确认修改
		mTxtPwdSet = (TextView) mFragmentView.findViewById(R.id.pwd_set);
		// 删除
		mCancel1 = mFragmentView.findViewById(R.id.cancel1);

		mTxtShowPass.setOnClickListener(this);
		mCancel1.setOnClickListener(this);
		mTxtPwdSet.setOnClickListener(this);

		LoginFragment.setOnFocusChangeListenerForPassword(mEdtPassword,
				mCancel1, mLightShowHandler);

		// Runs the enable check once at start, so both buttons start disabled for an empty field.
		mLightShowHandler.sendEmptyMessage(1);

		mEdtPassword.setOnKeyListener(pwdSetKeyListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Logger.d("Youku", "PasswordSetFragment onActivityCreated");
	}

	@Override
	public void onResume() {
		Logger.d("Youku", "PasswordSetFragment onResume");
		// Title views are looked up and given listeners on each resume, before the superclass
		// call.
		initTitle();
		super.onResume();
	}

	private View mTitleLeft;
	private View mTitleRight;

	private void initTitle() {

		mTitleLeft = mFragmentView.findViewById(R.id.title_left_img);
		mTitleRight = mFragmentView.findViewById(R.id.text_right);

		mTitleLeft.setOnClickListener(this);
		mTitleRight.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v == mTxtPwdSet) {
			if (checkInput()) {
				setPwd();
			}
		} else if (v == mTxtShowPass) {

			// Switches between two input types and swaps the label, then moves the cursor back to
			// the end of the text.
			if (mIsPassShow) {
				mIsPassShow = false;
				mEdtPassword.setInputType(129);
				mTxtShowPass.setText("显示");
			}else{
				mIsPassShow = true;
				mEdtPassword.setInputType(144);
				mTxtShowPass.setText("隐藏");
			}
			setSelection( mEdtPassword);
		}else if(v == mCancel1){
			// Empties the field and hands focus back to it through the shared helper.
			mEdtPassword.setText("");
			LoginFragment.setFocus( mEdtPassword);
		}else if(v==mTitleLeft||v==mTitleRight){
			dismiss();
		}
	}
	
	/**
	 * 
	 * 根据密码是否为空切换按钮可用状态
	 */
	private Handler mLightShowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				String userTxt = mEdtPassword.getText().toString().trim();

				if (TextUtils.isEmpty(userTxt)) {
					LoginFragment.setTextEnable(mTxtPwdSet, false);
					LoginFragment.setTextEnable(mTxtShowPass, false);
				} else {
					LoginFragment.setTextEnable(mTxtPwdSet, true);
					LoginFragment.setTextEnable(mTxtShowPass, true);
				}
			}
			super.handleMessage(msg);
		}
	};
	
	private void setSelection(EditText aEditText){
		aEditText.setSelection(aEditText.getText().toString().length());
	}
	
	/**
	 * Consumes every Enter key-down, even when nothing is submitted, so it does not reach other
	 * key handlers.
	 */
	private View.OnKeyListener pwdSetKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {

				// Respects the button state, so Enter does nothing while the field is empty or a
				// request is in progress.
				if (mTxtPwdSet.isEnabled()) {
					if (checkInput()) {
						setPwd();
					}
				}
				flag = true;
			}
			return flag;
		}
	};
	
	/**
	 * Checks run in order: network first, then length on the trimmed text; a 17-character password
	 * is too long, and "  abc  " trims to 3 and is too short, so 6 to 16 characters pass.
	 */
	private boolean checkInput(){
		boolean flag = false;
		String pwd = mEdtPassword.getText().toString().trim();
		if (!Util.hasInternet()) {
			Util.showTips(R.string.none_network_history);
		} else if (pwd.length() > 16) {
			Util.showTips(R.string.pwd_is_too_long);
		} else if (pwd.length() < 6) {
			Util.showTips(R.string.pwd_is_too_short);
		} else {
			flag = true;
		}
		return flag;
	}
	/**
	 * 设置密码
	 */
	private void setPwd(){
		// Disabled to block repeat submits; only the failure callback enables it again.
		mTxtPwdSet.setEnabled(false);
		String pwdTxt = mEdtPassword.getText().toString();
		final UserBean userBean = UserBean.getInstance();
		YoukuLoading.show(getActivity());
		// The trimmed text is stored, matching the length check in checkInput.
		userBean.setPassWord(pwdTxt.trim());
		ILogin loginInterface = LoginManager.getInstance();

		loginInterface.reversePassword(userBean, new ILogin.ICallBack() {

			@Override
			public void onSuccess() {

				YoukuLoading.dismiss();
				autoRemeber();
				Util.showTips("密码设置成功");
				dismiss();
			}

			@Override
			public void onFailed(String mes, int errorCode) {
				YoukuLoading.dismiss();
				mTxtPwdSet.setEnabled(true);
				// An empty server message falls back to a fixed failure tip.
				if (TextUtils.isEmpty(mes)) {
					Util.showTips("密码设置失败");
				} else {
					Util.showTips(mes);
				}

			}
		});
	}
	
	private void autoRemeber(){
		// Saves the user's phone number under the "email" preference key.
		Youku.savePreference("email", UserBean.getInstance().getPhoneNumber());
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clears the static instance before the superclass handles dismissal, so the next show
		// call creates a new fragment.
		mDialogFragment = null;
		super.onDismiss(dialog);
	}
}
