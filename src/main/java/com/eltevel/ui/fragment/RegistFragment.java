/*
 * Shows an email registration dialog that collects an email, nickname and password, checks them
 * locally, pads and encrypts the password, and submits it through the login manager. One instance
 * is tracked in a static field: showRegistFragment creates it only when none exists, and onDismiss
 * clears it. Field edits feed a handler that enables the register button only when all three
 * fields hold text. A button tap or Enter in the password field runs checkInput and then doRegist.
 * On success the email is stored, the code routes through LoginFragment.goTarget with the start
 * value from the arguments, and both this dialog and the login dialog close.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.service.login.ILogin;
import com.youku.service.login.ILogin.ICallBack;
import com.youku.service.login.LoginManager;
import com.youku.ui.YoukuDialogFragment;
import com.youku.util.AESPlus;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

public class RegistFragment extends YoukuDialogFragment implements OnClickListener {

	private static final String TAG = "RegistFragment";
	private TextView mTxtAgreement;
	private EditText mEdtNickname;
	private EditText mEdtEmail;
	private EditText mEdtPassword;
	private TextView mBtnRegist;
	private TextView mTxtShowPass;
	/**
	 * Holds the shown instance. It is non-null from showRegistFragment until onDismiss, so a
	 * second dialog cannot open in the meantime.
	 */
	private static YoukuDialogFragment mDialogFragment;
	private View mCancel1;
	private View mCancel2;
	private View mCancel3;
	private CheckBox mRegistCheckBox;
	private boolean mIsPassShow = false;
	/**
	 * Read from the "TAG" argument, or 0 when it is absent, and passed to LoginFragment.goTarget
	 * after a successful registration.
	 */
	private int mCurrentStart;
	
	
	/**
	 * Does nothing while an instance is already shown. Otherwise it builds one in the cancelable
	 * email-registration style, attaches the optional bundle and shows it under the "Login" tag.
	 */
	public static void showRegistFragment(Activity act,Bundle bundle){
	
		if (mDialogFragment == null) {
			mDialogFragment = new RegistFragment();
			mDialogFragment.mShowStyle = TUDOU_STYLE_EMAIL_REGIST;
			mDialogFragment.mIsCancelable = true;
			if(bundle!=null)
				mDialogFragment.setArguments(bundle);
			FragmentTransaction ft = act.getFragmentManager().beginTransaction();
			mDialogFragment.show(ft, "Login");

		}
	}
		
	
	/**
	 * The arguments are read before inflation, so mCurrentStart is set before any registration
	 * callback can run.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mActivity = getActivity();
		Logger.d("Youku", "RegistFragment onCreateView");
		
		
		Bundle args = getArguments();
		if(args != null){
			mCurrentStart = args.getInt("TAG", 0);
		}
		mFragmentView = inflater.inflate(R.layout.fragment_regist, container,
				false);
		initView();
		return mFragmentView;
	}

	private void initView() {
		mEdtEmail = (EditText) mFragmentView.findViewById(R.id.regist_email);
		mEdtNickname = (EditText) mFragmentView.findViewById(R.id.regist_name);
		mEdtPassword = (EditText) mFragmentView.findViewById(R.id.regist_pwd1);

		mBtnRegist = (TextView) mFragmentView.findViewById(R.id.user_regist);
		
		mTxtAgreement = (TextView) mFragmentView.findViewById(R.id.agreement);
		mTxtAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTxtAgreement.getPaint().setAntiAlias(true);
		
		mRegistCheckBox = (CheckBox) mFragmentView.findViewById(R.id.cbxAgreement);
		
		mTxtShowPass = (TextView) mFragmentView.findViewById(R.id.showPass);
		
		mBtnRegist.setOnClickListener(this);
		mTxtAgreement.setOnClickListener(this);
		mTxtShowPass.setOnClickListener(this);
		
		mCancel1 = mFragmentView.findViewById(R.id.cancel1);
		mCancel2 = mFragmentView.findViewById(R.id.cancel2);
		mCancel3 = mFragmentView.findViewById(R.id.cancel3);
		mCancel1.setOnClickListener(this);
		mCancel2.setOnClickListener(this);
		mCancel3.setOnClickListener(this);
		
		
		// Each text field is paired with its clear button, and the helpers are given
		// mLightShowHandler, whose message 1 recomputes the button states.
		LoginFragment.setOnFocusChangeListener(mEdtEmail,mCancel1,mLightShowHandler);
		LoginFragment.setOnFocusChangeListener(mEdtNickname,mCancel2,mLightShowHandler);
		LoginFragment.setOnFocusChangeListenerForPassword(mEdtPassword,mCancel3,mLightShowHandler);
		// Computes the initial enabled states, so with empty fields the register button starts
		// disabled.
		mLightShowHandler.sendEmptyMessage(1);

		
		mEdtPassword.setOnKeyListener(registListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d("Youku", "RegistFragment onActivityCreated");
	}

	@Override
	public void onResume() {
		Logger.d("Youku", "RegistFragment onResume");
		// The title text and the back image's dismiss action are set again on every resume.
		initTitle();
		super.onResume();
	}
	
	private void initTitle() {
		TextView mTitle = (TextView) mFragmentView
				.findViewById(R.id.title_text);
		mTitle.setText(R.string.register);
		ImageView img_back = (ImageView) mFragmentView
				.findViewById(R.id.title_left_img);
		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == mBtnRegist) {
			if(checkInput())
				doRegist();
		} else if (v == mTxtAgreement) {
			Util.goWebView(getActivity(),
					"http://www.portal.example/about/account.php", "");
		} else if (v == mTxtShowPass) {
			// Hidden mode combines the text class with the password variation, while visible mode
			// uses the visible-password variation alone; the label text switches along with it.
			if (mIsPassShow) {
				mIsPassShow = false;
				mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mTxtShowPass.setText("显示");
			}else {
				mIsPassShow = true;
				mEdtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mTxtShowPass.setText("隐藏");
			}
			// After the input type changes, the cursor is moved back to the end of the password.
			setSelection(mEdtPassword);
		} else if (v == mCancel1) {
			mEdtEmail.setText("");
			LoginFragment.setFocus(mEdtEmail);

		} else if (v == mCancel2) {
			mEdtNickname.setText("");
			LoginFragment.setFocus(mEdtNickname);

		} else if (v == mCancel3) {
			mEdtPassword.setText("");
			LoginFragment.setFocus(mEdtPassword);

		}
		
	}

	
	
	
	private void setSelection(EditText edt) {
		edt.setSelection(edt.getText().toString().length());
	}
	
	/**
	 * Runs the checks in a fixed order, and only the first failure shows a tip: network, agreement
	 * box, email format, nickname over 14 by Util.getStringLeng, then password length from 6 to 16
	 * inclusive. For example, a 5-character password with everything else valid fails only the
	 * last check.
	 */
	private boolean checkInput(){
		boolean ret = false;
		String email = mEdtEmail.getText().toString();
		String nickName = mEdtNickname.getText().toString().trim();
		String pass =  mEdtPassword.getText().toString();
		
		if(!Util.hasInternet()){
			Util.showTips(R.string.none_network_history);
		}else if( !mRegistCheckBox.isChecked()){
			Util.showTips("只有同意协议才能注册");
		}else if(!Util.checkEmail(email)){
			Util.showTips(R.string.email_should_be_real);
		}else if(Util.getStringLeng(nickName) > 14){
			Util.showTips("昵称字数过多，请重新输入");
		}else if(pass.length() > 16){
			Util.showTips(R.string.pwd_is_too_long);
		}else if(pass.length() < 6){
			Util.showTips(R.string.pwd_is_too_short);
		}else{
			ret = true;
		}
		return ret;
		
	}

	private void doRegist() {
		// Stays disabled until onFailed re-enables it, so repeated taps cannot send a second
		// request while one is pending. On success the dialog is dismissed instead.
		mBtnRegist.setEnabled(false);
		
		final String email = mEdtEmail.getText().toString().trim();
		String pass = mEdtPassword.getText().toString().trim();
		final String nickName = mEdtNickname.getText().toString().trim();

		// The shared UserBean singleton carries the data into the register call, and autoRemeber
		// later reads the email back from it.
		UserBean user = UserBean.getInstance();
		user.setEmail(email);
		user.setNickName(nickName);
		

		// Pads the trimmed password with spaces up to the next multiple of 32 and records the
		// count before encryption. A 10-character password gets 22 spaces to reach 32, while a
		// 32-character one gets a full 32 more, since a remainder of 0 yields 32.
		int padding = 32 - (pass.length() % 32);

		for (int i = 0; i < padding; i++) {
			pass += " ";
		}
		user.setPadding(padding);
		user.setPassWord(AESPlus.encrypt(pass));
		
		
		ILogin login = LoginManager.getInstance();
		YoukuLoading.show(getActivity());
		login.register(user, new ICallBack() {
			
			// Runs in order: tip, hide loading, save the email, go to the target, then close the
			// login dialog if it exists and finally this one.
			@Override
			public void onSuccess() {
				Util.showTips("注册成功");
				YoukuLoading.dismiss();
				autoRemeber();
				LoginFragment.goTarget(mActivity, mCurrentStart);
				if(LoginFragment.mDialogFragment!=null)
					LoginFragment.mDialogFragment.dismiss();
				dismiss();
				
			}
			
			// A null or empty message falls back to a default text, and the button is re-enabled
			// so the user can try again.
			@Override
			public void onFailed(String mes,int retCode) {
				YoukuLoading.dismiss();
				if (TextUtils.isEmpty(mes)) {
					mes = "注册失败，请稍后再试。";
				}
				Util.showTips(mes);
				mBtnRegist.setEnabled(true);
				
			}
		});

	}


	/**
	 * 自动记住用户名
	 */
	private void autoRemeber() {
		Youku.savePreference("email", UserBean.getInstance().getEmail());
	}

	/**
	 * Message 1 recomputes the button states from the trimmed field text. Register is enabled only
	 * when all three fields are non-empty, and the show-password toggle only when the password is
	 * non-empty.
	 */
	private Handler mLightShowHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				String email = mEdtEmail.getText().toString().trim();
				String nick = mEdtNickname.getText().toString().trim();
				String pass = mEdtPassword.getText().toString().trim();
				boolean set1 = !TextUtils.isEmpty(email);
				boolean set2 = !TextUtils.isEmpty(nick);
				boolean set3 = !TextUtils.isEmpty(pass);
				if (set1 && set2 && set3) {
					LoginFragment.setTextEnable(mBtnRegist, true);
				} else {
					LoginFragment.setTextEnable(mBtnRegist, false);
				}
				
				if(TextUtils.isEmpty(pass)){
					LoginFragment.setTextEnable(mTxtShowPass, false);
				}else {
					LoginFragment.setTextEnable(mTxtShowPass, true);
				}
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Consumes every Enter key-down on the password field, even when nothing is submitted.
	 * Submission also requires the register button to be enabled and checkInput to pass, as a
	 * button tap does. Other keys and the Enter key-up pass through.
	 */
	private OnKeyListener registListener = new OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean down = false;
			if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
				if(mBtnRegist.isEnabled() && checkInput()){
					doRegist();
				}
				down = true;
			}
			
			return down;
		}
	};

	/**
	 * Clearing the static instance lets the next showRegistFragment call create a new dialog.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		mDialogFragment = null;
		super.onDismiss(dialog);
	}
	
}
