/*
 * A dialog for logging in with a phone number and a six-character SMS code. showPhoneLoginFragment
 * keeps one static instance, so repeated calls do nothing until onDismiss clears it. The
 * request-code button calls getMsg, which starts a TimeCount countdown on success. Message 1 on
 * mLightShowHandler recomputes which buttons are enabled, and it reads mRemainingTime to tell
 * whether that countdown is running. The login button (or Enter in the code field) runs
 * doPhoneLogin, which on success routes through LoginFragment.goTarget and closes both this dialog
 * and LoginFragment's.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.xoom.android.R;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManager;
import com.youku.ui.YoukuDialogFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

public class PhoneLoginFragment extends YoukuDialogFragment implements View.OnClickListener {
    private final static String TAG = "PhoneLoginFragment";

    public static final String MSG_LOGIN_PHONE = "msg_login_phone";

    private EditText mEdtLoginNameSpeed;
    private EditText mEdtPwdSpeed;
    private View mCancelSpeed1;
    private View mCancelSpeed2;
    private TextView mTxtLogin;
    private TextView mTxtMesPassword;
    private TimeCount mTimeCount;
    /**
     * Countdown length in milliseconds (60 s); mRemainingTime equal to this value means no
     * countdown is running.
     */
    private final static long MAX_TIME = 60000;
    private long mRemainingTime = MAX_TIME;
    /**
     * Taken from the "TAG" argument and handed to LoginFragment.goTarget after a successful login.
     */
    private int mCurrentStart ;
    /**
     * Non-null while a dialog is showing, which blocks showPhoneLoginFragment from opening a
     * second one; onDismiss resets it.
     */
    private static YoukuDialogFragment mDialogFragment = null;


    /**
     * The bundle, if any, becomes the fragment's arguments, where onCreateView reads the "TAG"
     * int.
     */
    public static void showPhoneLoginFragment(Activity aActivity, Bundle aBundle) {
        if (mDialogFragment == null) {
            mDialogFragment = new PhoneLoginFragment();
            mDialogFragment.mShowStyle = TUDOU_STYLE_LOGIN;
            mDialogFragment.mIsCancelable = true;
            if (null != aBundle) {
                mDialogFragment.setArguments(aBundle);
            }
            FragmentTransaction ft = aActivity.getFragmentManager().beginTransaction();
            mDialogFragment.show(ft, "Login");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        Logger.d("Youku", TAG+" onCreateView");

        Bundle bundle = getArguments();
        if (null != bundle) {
            // A bundle without the key leaves mCurrentStart at 0.
            mCurrentStart = bundle.getInt("TAG", 0) ;
        }
        mFragmentView = inflater.inflate(R.layout.fragment_phone_login, container, false);
        initView();
        initTitle();
        return mFragmentView;
    }

    private void initView() {
        mEdtLoginNameSpeed = (EditText) mFragmentView.findViewById(R.id.login_name_speed);
        mEdtPwdSpeed = (EditText) mFragmentView.findViewById(R.id.login_pwd_speed);

        mCancelSpeed1 = mFragmentView.findViewById(R.id.cancel_speed1);
        mCancelSpeed2 = mFragmentView.findViewById(R.id.cancel_speed2);

        mTxtLogin = (TextView) mFragmentView.findViewById(R.id.user_login);
        // The message is queued, not handled inline, so it runs after initView returns, once every
        // field the handler reads has been assigned; it sets the buttons' starting enabled state.
        mLightShowHandler.sendEmptyMessage(1);

        mTxtMesPassword = (TextView) mFragmentView.findViewById(R.id.mesPass);

        mCancelSpeed1.setOnClickListener(this);
        mCancelSpeed2.setOnClickListener(this);
        mTxtLogin.setOnClickListener(this);
        mTxtMesPassword.setOnClickListener(this);

        // LoginFragment's shared helper ties each field to its clear button and to
        // mLightShowHandler.
        LoginFragment.setOnFocusChangeListener(mEdtLoginNameSpeed, mCancelSpeed1, mLightShowHandler);
        LoginFragment.setOnFocusChangeListener(mEdtPwdSpeed, mCancelSpeed2, mLightShowHandler);

        // Lets the Enter key in the code field submit the login.
        mEdtPwdSpeed.setOnKeyListener(phoneLoginListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("Youku", TAG+" onActivityCreated");
    }

    @Override
    public void onResume() {
        Logger.d("Youku", TAG+" onResume");
        super.onResume();
    }
    private void initTitle() {
        ImageView img_back = (ImageView) mFragmentView.findViewById(R.id.title_left_img);
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
         if (mCancelSpeed1 == v) {
            mEdtLoginNameSpeed.setText("");
            LoginFragment.setFocus(mEdtLoginNameSpeed);

        } else if (mCancelSpeed2 == v) {
            mEdtPwdSpeed.setText("");
            LoginFragment.setFocus(mEdtPwdSpeed);

        } else if (mTxtLogin == v) {
            doPhoneLogin();

        } else if (mTxtMesPassword == v) {
            // Requesting a code needs only network and a valid phone number, not the code field.
            if (checkMsgInput()) {
                getMsg();
            }
        }
    }

    /**
     * Stores the phone and code on the shared UserBean, shows the loading dialog and submits;
     * every callback path dismisses the loading dialog first.
     */
    private void doPhoneLogin() {
        if (checkInput()) {
            ILogin login = LoginManager.getInstance();
            String mobile = mEdtLoginNameSpeed.getText().toString().trim();
            String verCode = mEdtPwdSpeed.getText().toString().trim();
            UserBean userBean = UserBean.getInstance();
            userBean.setPhoneNumber(mobile);
            userBean.setVertifiyCode(verCode);
            LoginFragment.genPassword(verCode);
            YoukuLoading.show(getActivity());
            login.loginPhoneSpeed(userBean, new ILogin.ICallBack() {

                @Override
                public void onSuccess() {
                    YoukuLoading.dismiss();
                    LoginFragment.goTarget(mActivity,mCurrentStart);

                    Util.showTips("快速登录成功");

                    // The password-set dialog is opened before this dialog is dismissed, while
                    // getActivity() is still available.
                    if(UserBean.getInstance().isNeedSetPwd()){
                        PasswordSetFragment.showPasswordSetFragment(getActivity(),null);
                    }
                    // LoginFragment keeps its own static dialog reference; closing it too leaves
                    // no login dialog behind after success.
                    if(LoginFragment.mDialogFragment!=null){
                        LoginFragment.mDialogFragment.dismiss();
                    }
                    dismiss();
                }

                @Override
                public void onFailed(String mes,int errorCode) {
                    YoukuLoading.dismiss();
                    // Falls back to a fixed tip when the server gives no message.
                    if(TextUtils.isEmpty(mes)){
                        Util.showTips("快速登录失败");
                    }else{
                        Util.showTips(mes);
                    }
                }
            });
        }
    }

    /**
     * Checks run in order: network, phone format, then code length, and only the first failure's
     * tip is shown. The code must be exactly 6 characters after trimming, so " 12345 " (5
     * characters) is rejected.
     */
    private boolean checkInput() {

        String mobile = mEdtLoginNameSpeed.getText().toString().trim();
        String verCode = mEdtPwdSpeed.getText().toString().trim();
        if (!Util.hasInternet()) {
            Util.showTips(R.string.none_network_history);
        } else if (!Util.checkPhone(mobile)) {
            Util.showTips(R.string.phone_not_right);
        } else if (verCode.length() != 6) {
            Util.showTips("短信密码错误，请重新输入");
        } else {
            return true;
        }
        return false;
    }

    private boolean checkMsgInput() {

        String mobile = mEdtLoginNameSpeed.getText().toString().trim();
        if (!Util.hasInternet()) {
            Util.showTips(R.string.none_network_history);
        } else if (!Util.checkPhone(mobile)) {
            Util.showTips(R.string.phone_not_right);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Message 1 enables the login button only when both fields are non-empty. The request-code
     * button follows the phone field, except while a countdown runs.
     */
    private Handler mLightShowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String login = mEdtLoginNameSpeed.getText().toString().trim();
                String pwd = mEdtPwdSpeed.getText().toString().trim();

                if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(pwd)) {
                    LoginFragment.setTextEnable(mTxtLogin, true);
                } else {
                    LoginFragment.setTextEnable(mTxtLogin, false);
                }

                // During a countdown (for example mRemainingTime 42000), this returns early, so
                // typing cannot re-enable the request-code button.
                if (mRemainingTime != MAX_TIME) {
                    return;
                }
                if (TextUtils.isEmpty(login)) {
                    LoginFragment.setTextEnable(mTxtMesPassword, false);
                } else {
                    LoginFragment.setTextEnable(mTxtMesPassword, true);
                }
            }
            super.handleMessage(msg);
        }
    };

    private void getMsg() {
        ILogin login = LoginManager.getInstance();
        String mobile = mEdtLoginNameSpeed.getText().toString().trim();
        YoukuLoading.show(getActivity());
        login.getVerificationCode(mobile, "1", new ILogin.ICallBack() {

            @Override
            public void onSuccess() {
                YoukuLoading.dismiss();
                // 60 s countdown ticking once per second; focus then moves to the code field so
                // the user can type the code.
                mTimeCount = new TimeCount(MAX_TIME, 1000);// 构造CountDownTimer对象
                mTimeCount.start();
                LoginFragment.setFocus(mEdtPwdSpeed);
            }

            @Override
            public void onFailed(String mes,int errorCode) {
                YoukuLoading.dismiss();
                if(TextUtils.isEmpty(mes)){
                    Util.showTips("获取短信验证码失败");
                }else{
                    Util.showTips(mes);
                }
            }
        });
    }

    /**
     * Drives the request-code button's label and disables the button while counting.
     * mRemainingTime is how the handler learns that a countdown is running.
     */
    final class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restoring the sentinel before posting message 1 lets the handler re-enable the
            // button when the phone field is non-empty.
            mRemainingTime = MAX_TIME;
            mLightShowHandler.sendEmptyMessage(1);
            mTxtMesPassword.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mRemainingTime = millisUntilFinished;
            LoginFragment.setTextEnable(mTxtMesPassword, false);
            // Integer division drops the remainder, so 59400 ms shows as 59.
            mTxtMesPassword.setText("重新获取(" + millisUntilFinished / 1000 + ")秒");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the static reference lets the next showPhoneLoginFragment call create a fresh
        // dialog.
        mDialogFragment = null;
        super.onDismiss(dialog);
    }


    private View.OnKeyListener phoneLoginListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean ret = false;
            // Only the Enter key-down is consumed, so one press triggers at most one login
            // attempt. Login runs only when the login button is enabled, which matches the
            // button's own rule.
            if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                if (mTxtLogin.isEnabled()) {
                    doPhoneLogin();
                }
                ret = true;
            }
            return ret;
        }
    };

}
