/*
 * A dialog where the user sets a login password. onCreateView inflates the layout, and initView
 * finds the widgets, attaches the click listeners and hands g_Handler to
 * LoginFragment.setOnFocusChangeListenerForPassword. A message with what == 1 makes the handler
 * enable the finish and show/hide buttons only when the trimmed input is non-empty. On finish,
 * checkPassword checks the network and a length of 6–16, then setPassword puts the password on the
 * UserBean singleton and calls LoginManager.reversePassword. Success closes the dialog and calls
 * UserSettingActivity.setPasswordVisibility; failure re-enables finish and shows a message.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.activity.UserSettingActivity;
import com.eltevel.xoom.android.R;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManager;
import com.youku.ui.YoukuDialogFragment;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

public class UserSetPwdFragment extends YoukuDialogFragment {

	private EditText g_EditTextPassword;
	private TextView g_TextViewFinish;
	private View g_PasswordView;
	private ImageView g_ImageViewCancle;
	private TextView g_TextViewShowPwd;
	private TextView g_PwdUserInfor;
	private TextView g_Cancel;
	/**
	 * Starts true because initView installs HideReturnsTransformationMethod, which leaves the
	 * characters visible; each tap of the show/hide label flips it.
	 */
	private boolean g_IsPasswordShow = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		g_PasswordView = inflater.inflate(
				R.layout.fragment_user_set_password, container, false);
		initView();

		return g_PasswordView;
	}
	
	private void initView() {
		g_ImageViewCancle = (ImageView) g_PasswordView.findViewById(R.id.user_pwd_title_cancle);
		g_TextViewShowPwd = (TextView) g_PasswordView.findViewById(R.id.user_pwd_edit_show);
		g_EditTextPassword = (EditText) g_PasswordView.findViewById(R.id.user_pwd_edit_input);
		g_TextViewFinish = (TextView) g_PasswordView.findViewById(R.id.user_pwd_finish);
		g_PwdUserInfor = (TextView) g_PasswordView.findViewById(R.id.user_pwd_userinfor_txt);
		g_Cancel = (TextView) g_PasswordView.findViewById(R.id.user_pwd_cancel);
		g_ImageViewCancle.setOnClickListener(cancleClickListener);
		g_TextViewShowPwd.setOnClickListener(showPwdClickListener);
		g_TextViewFinish.setOnClickListener(finishClickListener);
		g_PwdUserInfor.setText("请设置您的登录密码");
		g_EditTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		LoginFragment.setOnFocusChangeListenerForPassword(g_EditTextPassword, g_Cancel, g_Handler);
		// Runs the handler check once at setup, so with an empty field the finish and show/hide
		// buttons start disabled.
		g_Handler.sendEmptyMessage(1);
	}
	
	View.OnClickListener cancleClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The cast on the next line needs a UserSettingActivity host; any other activity
			// throws ClassCastException.
			getDialog().dismiss();
			((UserSettingActivity)getActivity()).setPasswordVisibility();
		}
	};
	
	View.OnClickListener showPwdClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (g_IsPasswordShow) {
				g_IsPasswordShow = false;
				g_EditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				// Puts the cursor back at the end of the text after the transformation method is
				// swapped.
				g_EditTextPassword.setSelection(g_EditTextPassword.getText().length());
				g_TextViewShowPwd.setText("显示密码");
			} else {
				g_IsPasswordShow = true;
				g_EditTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				g_EditTextPassword.setSelection(g_EditTextPassword.getText().length());
				g_TextViewShowPwd.setText("隐藏密码");
			}
		}
	};
	
	View.OnClickListener finishClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Validation and saving both use the trimmed text, so spaces at either end don't
			// count; "  abc123  " trims to 6 characters and passes.
			if (checkPassword(g_EditTextPassword.getText().toString().trim())) {
				setPassword(g_EditTextPassword.getText().toString().trim());
			}
		}
	};
	/**
	 * Checks run in order and stop at the first failure, which shows its tip and returns false; a
	 * missing network wins over length, so 17 characters gives "too long" only when online.
	 */
	private boolean checkPassword(final String password) {
		boolean result = false;
		if (!Util.hasInternet()) {// 1. 没网的时候
			Util.showTips(R.string.none_network_history);
		} else if (password.length() > 16) { // 3.密码不能超过16个字符
			Util.showTips(R.string.pwd_is_too_long);
		} else if (password.length() < 6) { // 4. 密码位数小于6的时候
			Util.showTips(R.string.pwd_is_too_short);
		} else {
			result = true;
		}
		return result;
	}

	
	private void setPassword(String pwd) {
		// Disabling finish before the request blocks a second submission; only onFailed turns it
		// back on, since onSuccess closes the dialog.
		g_TextViewFinish.setEnabled(false);
		UserBean mUserBean = UserBean.getInstance();
		YoukuLoading.show(getActivity());
		// The password is written into the shared UserBean instance, which is the object
		// reversePassword receives.
		mUserBean.setPassWord(pwd.trim());
		ILogin mILogin = LoginManager.getInstance();
		mILogin.reversePassword(mUserBean, new ILogin.ICallBack() {

			@Override
			public void onSuccess() {
				YoukuLoading.dismiss();
				Util.showTips("密码设置成功");
				dismiss();
				((UserSettingActivity)getActivity()).setPasswordVisibility();
			}

			@Override
			public void onFailed(String mes, int code) {
				YoukuLoading.dismiss();
				g_TextViewFinish.setEnabled(true);
				// TextUtils.isEmpty is true for both null and "", so either falls back to the
				// fixed failure text.
				if (TextUtils.isEmpty(mes)) {
					Util.showTips("密码设置失败");
				} else {
					Util.showTips(mes);
				}
			}
		});
	}

	private Handler g_Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled; any other message just goes to the base Handler.
			if (msg.what == 1) {
				if (TextUtils.isEmpty(g_EditTextPassword.getText().toString().trim())) {
					setTextEnable(g_TextViewFinish, false);
					setTextVertifyEnable(g_TextViewShowPwd, false);
				} else {
					setTextEnable(g_TextViewFinish, true);
					setTextVertifyEnable(g_TextViewShowPwd, true);
				}
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Enabled and clickable always change together, so a disabled label also ignores taps.
	 */
	public void setTextEnable(TextView aTextView, boolean aEnabled) {
		if (aEnabled) {
			aTextView.setEnabled(true);
			aTextView.setClickable(true);
		} else {
			aTextView.setEnabled(false);
			aTextView.setClickable(false);
		}
	}

	/**
	 * Same body as setTextEnable; used here for the show/hide password label.
	 */
	public void setTextVertifyEnable(TextView aTextView, boolean aEnabled) {
		if (aEnabled) {
			aTextView.setEnabled(true);
			aTextView.setClickable(true);
		} else {
			aTextView.setEnabled(false);
			aTextView.setClickable(false);
		}
	}

}
