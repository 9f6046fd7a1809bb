/*
 * Runs a login dialog with two panels, one for account login and one for phone registration, which
 * flip into each other with a 3D rotation. Account login encrypts the password through
 * genPassword, calls LoginManager, and then plays a welcome animation before dismissing. Phone
 * registration first requests an SMS code, which starts a 60-second countdown, and then registers.
 * QQ and Weibo logins go through their SDKs, then a server request, then mThreeLoginHandler.
 * Static members carry state between the dialog and app start: the single dialog instance, the
 * caller's callback, the third-party tokens, and the success flag read in onDismiss.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.videoshare.LibUtil;
import com.eltevel.xoom.android.R;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.network.IHttpRequest.IHttpRequestCallBack;
import com.youku.service.YoukuService;
import com.youku.service.login.ILogin;
import com.youku.service.login.ILoginCallBack;
import com.youku.service.login.LoginManager;
import com.youku.service.login.LoginManagerImpl;
import com.youku.ui.YoukuDialogFragment;
import com.youku.util.AESPlus;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.Rotate3DAnimation;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.widget.TudouDialog;
import com.youku.widget.YoukuLoading;
import com.brareza.Zxing.CaptureActivity;
import com.brareza.Zxing.camera.CameraManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * At most one instance is shown at a time, through the static mDialogFragment. Every successful
 * path calls goTarget before dismissAllowingStateLoss, so onDismiss can tell a success from a
 * cancel.
 */
public class LoginFragment extends YoukuDialogFragment implements
        OnClickListener {

    private View mMainView;
    private View mLoginView;
    private View mLoginLayout;
    private View mPhoneRegistView;
    /**
     * Set while a password login request or the welcome animation is running. While it is true,
     * onClick ignores every tap, so a second login or a panel flip can't start midway.
     */
    private boolean isDoAnimation;
    private EditText mEdtUserName;
    private EditText mEdtPassword;
    private TextView mBtnLogin;
    private View mViewQQ;
    private View mViewSina;
    private View mViewScan;
    private View mCancel1;
    private View mCancel2;
    /**
     * Set by showLoginFragment and cleared in onDismiss. While it is non-null, later
     * showLoginFragment calls do nothing and return false.
     */
    public static LoginFragment mDialogFragment;
    private TextView mTxtPwdForget;
    private TextView mTxtPhoneLogin;
    private TextView mTxtGoPhoneRegist;

    private EditText mEdtPhoneNumber;

    private EditText mEdtVertifyCode;

    private TextView mTxtGetVertift;

    private TextView mBtnPhoneRegist;

    private CheckBox mRegistCheckBox;

    private TextView mTxtAgreement;

    private TextView mTxtRegist;

    private View mRegistCancel1;

    private View mRegistCancel2;

    private TextView mTxtGoLogin;

    /**
     * Message codes for mThreeLoginHandler. threeLogin sends one of the two success codes,
     * carrying the server response string as msg.obj.
     */
    private static final int LOGIN_SUCESS_QQ = 1;
    private static final int LOGIN_SUCESS_SINA = 2;
    private static final int LOGIN_FAILED = 3;

    /**
     * Static, so the callback outlives the fragment. goTarget calls it on success, and onDismiss
     * calls it on any other dismissal.
     */
    private static ILoginCallBack mLoginCallBack;

    /**
     * Values a caller can pass under TAG_STR; goTarget acts on GO_FAV, GO_VIDEO_RECOMMEND and
     * GO_ATTENTION. FROM_LOGIN is passed the other way, to the scan screen.
     */
    public static final int GO_MYTUDOU = 2;
    public static final int GO_UPLOAD_MANAGER = 3;
    public static final int GO_FAV = 6;
    public static final int GO_VIDEO_RECOMMEND = 7;
    public static final int GO_MYTUDOU_USER = 8;
    public static final int GO_ATTENTION = 12;
    public static final int GO_LOGOUT_BACK = 11;
    public static final int FROM_LOGIN = 33;

    /**
     * Argument keys read in onCreateView: TAG_STR picks the goTarget destination and IS_LOGIN
     * picks the panel shown first. EMAIL and PASSWORD are also preference keys.
     */
    public static final String TAG_STR = "TAG";
    public static final String IS_LOGIN = "is_login";
    public static final String IS_NOT_AUTO_LOGIN = "isNotAutoLogin";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";

    /**
     * Destination tag from the arguments, 0 by default. It is handed to goTarget after any
     * successful login and forwarded to the phone-login and register dialogs.
     */
    private int mCurrentStart;
    public static final int resultCodeReload = 10;

    /**
     * The only message code mLightShowHandler handles. Every text change and the end of the
     * countdown send it.
     */
    public static final int MSG_CHANGE = 1;

    /**
     * Runs on the thread that created the fragment, so the HTTP and SDK callbacks hand their
     * results here instead of touching views directly. Each branch hides the progress view first.
     */
    private Handler mThreeLoginHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LOGIN_SUCESS_QQ:
                mPaperProgress.setVisibility(View.GONE);
                qqSucess(msg);
                break;
            case LOGIN_SUCESS_SINA:
                mPaperProgress.setVisibility(View.GONE);
                sinaSucess(msg);
                break;

            // Covers LOGIN_FAILED and any other code: the spinner is hidden and a
            // third-party-login-failed tip is shown.
            default:
                mPaperProgress.setVisibility(View.GONE);
                Util.showTips("第三方登录失败");
                break;
            }
            super.handleMessage(msg);
        };
        
        // Saves the Weibo token, expiry and uid from the static mThreeInfo, then marks the Weibo
        // login in memory and in preferences. It then fills UserBean from the server JSON, marks
        // the user logged in, routes to the target and closes the dialog.
        private void sinaSucess(Message msg) {
            Youku.savePreference("access_token", mThreeInfo.access_token);
            Youku.savePreference("expires_in", mThreeInfo.expires_in);
            Youku.savePreference("sina_uid", mThreeInfo.openid);
            Youku.isSinaLogined = true;
            Youku.savePreference(SINA_LOGIN_KEY, true);
            String threeJsonSina = (String) msg.obj;

            parseThreeLogin(threeJsonSina);
            // setYoukuStatus(false) persists the UserBean only after parseThreeLogin has filled
            // it. goTarget then runs before the dismiss, so its success flag is set before
            // onDismiss checks it.
            setYoukuStatus(false);
            LoginFragment.goTarget(mActivity, mCurrentStart);

            dismissAllowingStateLoss();
            Util.showTips("第三方登录成功");

        }
        
        // Does the same as the Weibo branch but under the QQ preference keys. Here the
        // parse-and-finish steps are wrapped, so an exception shows the third-login error string
        // and leaves the dialog open.
        private void qqSucess(Message msg) {
            Youku.savePreference("tencentweibo_open_id", mThreeInfo.openid);
            Youku.savePreference("tencentweibo_access_token",
                    mThreeInfo.access_token);
            Youku.savePreference("tencentweibo_expires_in",
                    mThreeInfo.expires_in);
            Youku.isQQLogined = true;
            Youku.savePreference(QQ_LOGIN_KEY, true);
            String threeJson = (String) msg.obj;

            try {
                parseThreeLogin(threeJson);
                setYoukuStatus(false);
                LoginFragment.goTarget(mActivity, mCurrentStart);
                dismissAllowingStateLoss();
                Util.showTips("第三方登录成功");
            } catch (Exception e) {
                Util.showTips(R.string.third_login_error);
                e.printStackTrace();
            }

        }
    };
    
    /**
     * Filled by the SDK completion callbacks in qqLogin and sinaLogin. The handler's success
     * methods read it once the server answers. It is static, so it is shared across dialog
     * instances.
     */
    private static ThreeInfo mThreeInfo;
    private ImageView mImgUserPic;
    private TextView mTxtNickName;
    private View mLoginWelcomeView;
    /**
     * Re-evaluates which buttons are enabled after each text change. It also posts the 2-second
     * delayed finish of the welcome animation.
     */
    private Handler mLightShowHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_CHANGE) {
                if (mIsLogin) {
                    String userName = mEdtUserName.getText().toString().trim();
                    String password = mEdtPassword.getText().toString().trim();
                    if (!TextUtils.isEmpty(userName)
                            && !TextUtils.isEmpty(password)) {
                        setTextEnable(mBtnLogin, true);
                    } else {
                        setTextEnable(mBtnLogin, false);
                    }
                } else {
                    String phoneNum = mEdtPhoneNumber.getText().toString()
                            .trim();
                    String code = mEdtVertifyCode.getText().toString().trim();
                    if (!TextUtils.isEmpty(phoneNum)
                            && !TextUtils.isEmpty(code)) {
                        setTextEnable(mBtnPhoneRegist, true);
                    } else {
                        setTextEnable(mBtnPhoneRegist, false);
                    }

                    // While a code countdown runs, mRemainingTime is below 60000. The get-code
                    // button is then left alone, so TimeCount.onTick keeps it disabled. Once
                    // onFinish resets the value, the button follows whether the phone field is
                    // empty.
                    if (mRemainingTime != 60000) {
                        return;
                    }
                    if (TextUtils.isEmpty(phoneNum)) {

                        setTextEnable(mTxtGetVertift, false);
                    } else {

                        setTextEnable(mTxtGetVertift, true);
                    }
                }
            }
            super.handleMessage(msg);
        };
    };
    
    /**
     * Set by goTarget when a callback exists and consumed by onDismiss, which then skips
     * onCanceled and resets it to false.
     */
    private static boolean mIsSucessDismiss = false; // 是否为登陆成功

    /**
     * Returns true only when a new dialog was created and show() did not throw. If a dialog
     * already exists, nothing changes: the callback and arguments passed in are ignored.
     */
    public static boolean showLoginFragment(Activity aActivity,
            Bundle aBundle, ILoginCallBack aCallBack) {
        boolean success = false;
        if (mDialogFragment == null) {
            mDialogFragment = new LoginFragment();

            // The callback is replaced only when a new dialog is created, so a refused second call
            // keeps the first caller's callback.
            mLoginCallBack = aCallBack;
            mDialogFragment.mShowStyle = TUDOU_STYLE_LOGIN;
            mDialogFragment.mIsCancelable = true;
            if (aBundle != null) {
                mDialogFragment.setArguments(aBundle);
            }
            FragmentTransaction ft = aActivity.getFragmentManager()
                    .beginTransaction();
            try {
                mDialogFragment.show(ft, "Login");
                success = true;

            } catch (Exception e) {
                //Ignore the exception, perhaps the activity is destroyed.
                mDialogFragment = null;
            }
        }
        return success;
    }

    /**
     * True while the login panel is in front. swapPage toggles it, and mLightShowHandler uses it
     * to decide which panel's fields to check.
     */
    public boolean mIsLogin = true;
    private TimeCount mTimeCount;
    private static final long MAX_TIME = 60000L;
    /**
     * Milliseconds left on the SMS countdown. 60000 means no countdown is running, and that exact
     * value is what mLightShowHandler tests.
     */
    private long mRemainingTime = 60000; // 剩余时间

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Without arguments, the defaults stay: tag 0 and the login panel.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurrentStart = bundle.getInt(TAG_STR, 0);
            mIsLogin = bundle.getBoolean(IS_LOGIN, true);
        }
        mMainView = inflater.inflate(R.layout.fragment_login, container, false);
        mLoginView = mMainView.findViewById(R.id.LoginContentRoot);
        mLoginLayout = mLoginView.findViewById(R.id.login_layout);
        mPhoneRegistView = mMainView.findViewById(R.id.RegistScrollRoot);
        mLoginWelcomeView = mMainView.findViewById(R.id.login_welcome);
        // Reset here because a new view hierarchy starts with no login or animation in progress.
        isDoAnimation = false;
        initLoginView();
        initPhoneRegistView();
        initWelcomeView();

        // Both panels are inflated together; only visibility decides which one is in front, with
        // no animation on first show.
        if (mIsLogin) {
            swapView(mPhoneRegistView, mLoginView);
        } else {
            swapView(mLoginView, mPhoneRegistView);
        }

        return mMainView;
    }

    private void initWelcomeView() {
        mImgUserPic = (ImageView) mLoginWelcomeView.findViewById(R.id.user_pic);
        mTxtNickName = (TextView) mLoginWelcomeView.findViewById(R.id.user_name);
    }

    /**
     * Fills the shared title bar of the login panel. The back icon hides the keyboard and closes
     * the dialog, and the right-hand text flips to the registration panel through onClick.
     */
    private void initLoginTitle(View aLoginView) {
        TextView txt_title = (TextView) aLoginView.findViewById(R.id.title_text);
        txt_title.setText(R.string.login);

        ImageView img_back = (ImageView) aLoginView
                .findViewById(R.id.title_left_img);
        img_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                inputDismiss();
            }
        });

        mTxtGoPhoneRegist = (TextView) aLoginView.findViewById(R.id.text_right);
        mTxtGoPhoneRegist.setText("立即注册");
        mTxtGoPhoneRegist.setOnClickListener(this);
    }

    private void initRegistTitle(View aRegistView) {
        TextView txt_title = (TextView) aRegistView
                .findViewById(R.id.title_text);
        txt_title.setText("注册账号");

        ImageView img_back = (ImageView) aRegistView
                .findViewById(R.id.title_left_img);
        img_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                inputDismiss();
            }
        });

        mTxtGoLogin = (TextView) aRegistView.findViewById(R.id.text_right);
        mTxtGoLogin.setText("立即登录");
        mTxtGoLogin.setOnClickListener(this);
    }

    /**
     * Looks up the login panel's widgets and routes every tap to onClick. The login button starts
     * disabled until both fields have text.
     */
    private void initLoginView() {
        mEdtUserName = (EditText) mLoginView.findViewById(R.id.login_name);
        mEdtPassword = (EditText) mLoginView.findViewById(R.id.login_pwd);
        mBtnLogin = (TextView) mLoginView.findViewById(R.id.user_login);
        setTextEnable(mBtnLogin, false);
        mViewScan = mLoginView.findViewById(R.id.scan_login);
        mViewSina = mLoginView.findViewById(R.id.sina_login);
        mViewQQ = mLoginView.findViewById(R.id.qq_login);
        mCancel1 = mLoginView.findViewById(R.id.cancel1);
        mCancel2 = mLoginView.findViewById(R.id.cancel2);
        mTxtPwdForget = (TextView) mLoginView.findViewById(R.id.pwd_forget);
        mTxtPhoneLogin = (TextView) mLoginView.findViewById(R.id.phone_login);
        mTxtPhoneLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTxtPhoneLogin.getPaint().setAntiAlias(true);// 抗锯齿

        mPaperProgress = mLoginView.findViewById(R.id.paper_progress);
        // These listeners drive the clear buttons and send MSG_CHANGE to mLightShowHandler on
        // every edit, which enables or disables mBtnLogin.
        setOnFocusChangeListener(mEdtUserName, mCancel1, mLightShowHandler);
        setOnFocusChangeListener(mEdtPassword, mCancel2, mLightShowHandler);

        mBtnLogin.setOnClickListener(this);
        mViewScan.setOnClickListener(this);
        mViewSina.setOnClickListener(this);
        mViewQQ.setOnClickListener(this);
        mCancel1.setOnClickListener(this);
        mCancel2.setOnClickListener(this);
        mTxtPhoneLogin.setOnClickListener(this);
        mTxtPwdForget.setOnClickListener(this);

        // Prefills the account field with the last remembered email, if one is stored.
        setRemText();

        initLoginTitle(mLoginView);
        
        // Enter on the password field acts like tapping the login button.
        mEdtPassword.setOnKeyListener(loginKeyListener);
    }
    
    /**
     * Looks up the registration panel's widgets. The register button starts disabled, and the
     * get-code button follows the phone field through mLightShowHandler.
     */
    private void initPhoneRegistView() {
        mEdtPhoneNumber = (EditText) mPhoneRegistView
                .findViewById(R.id.regist_name);
        mEdtVertifyCode = (EditText) mPhoneRegistView
                .findViewById(R.id.regist_vertify);
        mTxtGetVertift = (TextView) mPhoneRegistView.findViewById(R.id.mesPass);
        mBtnPhoneRegist = (TextView) mPhoneRegistView
                .findViewById(R.id.user_regist);
        setTextEnable(mBtnPhoneRegist, false);
        mTxtAgreement = (TextView) mPhoneRegistView.findViewById(R.id.agreement);
        mTxtAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTxtAgreement.getPaint().setAntiAlias(true);// 抗锯齿
        mRegistCheckBox = (CheckBox) mPhoneRegistView.findViewById(R.id.cbxAgreement);
        mTxtRegist = (TextView) mPhoneRegistView
                .findViewById(R.id.regist_email);
        mTxtRegist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTxtRegist.getPaint().setAntiAlias(true);// 抗锯齿
        mRegistCancel1 = mPhoneRegistView.findViewById(R.id.cancel1);
        mRegistCancel2 = mPhoneRegistView.findViewById(R.id.cancel2);
        mBtnPhoneRegist.setOnClickListener(this);
        mTxtAgreement.setOnClickListener(this);
        mRegistCancel1.setOnClickListener(this);
        mRegistCancel2.setOnClickListener(this);
        mTxtRegist.setOnClickListener(this);
        mTxtGetVertift.setOnClickListener(this);

        setOnFocusChangeListener(mEdtPhoneNumber, mRegistCancel1,
                mLightShowHandler);
        setOnFocusChangeListener(mEdtVertifyCode, mRegistCancel2,
                mLightShowHandler);
        
        initRegistTitle(mPhoneRegistView);
        mEdtVertifyCode.setOnKeyListener(phoneRegistKeyListener);
    }

    /**
     * Consumes every Enter key-down on the code field. Registration runs only when the register
     * button is enabled, that is, when both fields hold text.
     */
    private OnKeyListener phoneRegistKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean hasConsumed = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mBtnPhoneRegist.isEnabled()) {
                    doPhoneRegist();
                }
                hasConsumed = true;
            }
            return hasConsumed;
        }
    };

    /**
     * Same pattern as phoneRegistKeyListener, for the password field and doLogin.
     */
    private OnKeyListener loginKeyListener = new OnKeyListener() {
        
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean hasConsumed = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mBtnLogin.isEnabled()) {
                    doLogin();
                }
                hasConsumed = true;
            }
            return hasConsumed;
        }
    };
    
    /**
     * Validates the input, locks clicks, and stores the email and encrypted password in the shared
     * UserBean before handing it to LoginManager. On success the email is remembered and the
     * welcome animation plays; the lock is released later, in that animation's end runnable.
     */
    private void doLogin() {
        if (checkInput()) {
            // Set before the request so taps are ignored until the outcome. onFailed resets it
            // right away; success resets it only after the welcome animation.
            isDoAnimation = true;
            closeSoftInput();
            ILogin login = LoginManager.getInstance();
            UserBean userBean = UserBean.getInstance();
            String email = mEdtUserName.getText().toString().trim();
            String passWord = mEdtPassword.getText().toString().trim();
            userBean.setEmail(email);
            // The password is trimmed first, so any leading or trailing spaces the user typed are
            // dropped before padding.
            genPassword(passWord);
            mPaperProgress.setVisibility(View.VISIBLE);
            login.login(userBean, new ILogin.ICallBack() {

                @Override
                public void onSuccess() {
                    mPaperProgress.setVisibility(View.GONE);
                    autoRemeber();
                    startLoginWelcomeAnimation(mLoginView);
                }

                @Override
                public void onFailed(String mes, int errorCode) {
                    isDoAnimation = false;
                    mPaperProgress.setVisibility(View.GONE);
                    Util.showTips(mes);
                }
            });

        }
    }

    /**
     * Pads the password with spaces to a multiple of 32 characters, then stores both the pad count
     * and the AESPlus-encrypted result in UserBean. The doLogin31 auto-login also uses it.
     */
    public static void genPassword(String aPassword) {
        UserBean userBean = UserBean.getInstance();
        // Example: a 6-character password gives 32 - 6 = 26 spaces, for 32 in total. A
        // 32-character one gives 32 - 0 = 32, for 64, so there is always at least one space.
        int padding = 32 - aPassword.length() % 32;
        for (int i = 0; i < padding; i++) {
            aPassword += " ";
        }
        userBean.setPadding(padding);
        userBean.setPassWord(AESPlus.encrypt(aPassword));
    }

    /**
     * Flips the flag first, then starts the flip animation. Login to registration turns 0 to 90
     * degrees; registration to login turns 0 to -90, and SwapViews finishes from the opposite
     * side.
     */
    private void swapPage() {
        if (mIsLogin) {
            mIsLogin = false;
            applyRotation(true, mLoginView, mPhoneRegistView, 0, 90);
        } else {
            mIsLogin = true;
            applyRotation(false, mPhoneRegistView, mLoginView, 0, -90);

        }
    }

    /**
     * Checks in order and shows a tip for the first failure: no network, then an account that is
     * neither a valid email nor a valid phone number.
     */
    private boolean checkInput() {
        boolean isInputOk = false;
        String email = mEdtUserName.getText().toString().trim();
        if (!Util.hasInternet()) {
            Util.showTips(R.string.none_network_history);
        } else if (!Util.checkEmail(email) && !Util.checkPhone(email)) {
            Util.showTips(R.string.email_not_right);
        } else {
            isInputOk = true;
        }
        return isInputOk;
    }

    @Override
    public void onResume() {
        Logger.d("Youku", "LoginFragment onResume");
        super.onResume();
    }

    /**
     * One dispatcher for every tappable view in both panels, matched by identity.
     */
    @Override
    public void onClick(View v) {
        // Drops every tap while a login or the welcome animation is in progress.
        if (isDoAnimation) {
            return;
        }

        if (v == mBtnLogin) {
            doLogin();
        } else if (v == mTxtGoPhoneRegist || v == mTxtGoLogin) {
            swapPage();
        } else if (v == mViewScan) {
            if (!Util.hasInternet()) {
                Util.showTips(R.string.none_network_history);
            } else {
                // Opens the scan screen only when a camera driver is found, and tags the intent
                // with FROM_LOGIN.
                if(!CameraManager.checkDriver()){
                    Util.showTips("未检测到摄像头，无法使用此功能");
                    return;
                }
                Intent mIntent = new Intent();
                mIntent.setClass(mActivity, CaptureActivity.class);
                mIntent.putExtra(TAG_STR, FROM_LOGIN);
                mActivity.startActivity(mIntent);
            }

        } else if (v == mViewSina) {
            if (!Util.hasInternet()) {
                Util.showTips(R.string.none_network_history);
            } else {
                sinaLogin();
            }

        } else if (v == mViewQQ) {
            if (!Util.hasInternet()) {
                Util.showTips(R.string.none_network_history);
            } else {
                qqLogin();
            }

        } else if (v == mCancel1) {
            mEdtUserName.setText("");
            setFocus(mEdtUserName);
        } else if (v == mCancel2) {
            mEdtPassword.setText("");
            setFocus(mEdtPassword);
        } else if (v == mTxtPwdForget) {
            Util.goWebView(getActivity(),
                    "http://login.videosite.example/lost.do?act=selectMethod",
                    "pwd_forget");
        } else if (v == mTxtPhoneLogin) {
            Bundle bundle = new Bundle();
            bundle.putInt(TAG_STR, mCurrentStart);
            PhoneLoginFragment.showPhoneLoginFragment(getActivity(), bundle);
        } else if (v == mBtnPhoneRegist) {
            doPhoneRegist();
        } else if (v == mTxtAgreement) {
            Util.goWebView(getActivity(),
                    "http://www.videosite.example/about/account.php", "");
        } else if (v == mRegistCancel1) {

            mEdtPhoneNumber.setText("");
            setFocus(mEdtPhoneNumber);
        } else if (v == mRegistCancel2) {
            mEdtVertifyCode.setText("");
            setFocus(mEdtVertifyCode);
        } else if (v == mTxtRegist) {
            goRegist();
        } else if (v == mTxtGetVertift) {
            if (checkMsgInput()) {
                getMsg();
            }
        }

    }
    
    /**
     * Makes the field focusable again and moves focus to it after its text has been cleared.
     */
    public static void setFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * Preference keys that hold whether a QQ or Weibo login is active. They are read back in
     * autoLogin and cleared in clearThreeLogin.
     */
    private static final String QQ_LOGIN_KEY = "isQQLogined";
    private static final String SINA_LOGIN_KEY = "isSinaLogined";

    /**
     * Provider codes passed to TudouURLContainer.getThreeLogin; they are separate from the handler
     * message codes.
     */
    private static final int CLAZZ_QQ = 3;
    private static final int CLAZZ_SINA = 2;
    private View mPaperProgress;

    /**
     * If the QQ app is not installed, only shows a dialog. Otherwise it starts the SDK login with
     * the get_user_info scope, after making sure the shared Tencent instance exists.
     */
    private void qqLogin() {

        if (!LibUtil.isInstall(Youku.context, "com.tencent.mobileqq")) {
            final TudouDialog dialog = new TudouDialog(getActivity());
            dialog.setMessage("您还没有安装QQ客户端");
            dialog.setNormalPositiveBtn("确定", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            // The spinner stays visible until mThreeLoginHandler handles the result or the user
            // cancels.
            mPaperProgress.setVisibility(View.VISIBLE);
            LibUtil.mTencentQQZone = LibUtil.checkTencent(Youku.context,
                    LibUtil.mTencentQQZone);
            LibUtil.mTencentQQZone.login(getActivity(), "get_user_info",
                    new IUiListener() {

                        @Override
                        public void onError(UiError e) {
                            mThreeLoginHandler.sendEmptyMessage(LOGIN_FAILED);
                            Logger.d("TAG_TUDOU", "登陆失败");
                        }

                        // Stores the token triple in the static mThreeInfo before the server
                        // request, because qqSucess reads it when the response arrives.
                        @Override
                        public void onComplete(Object response) {
                            JSONObject json = (JSONObject) response;
                            String openid = JsonUtils.getJsonString(json,
                                    "openid");
                            String accessToken = JsonUtils.getJsonString(json,
                                    "access_token");
                            String expiresIn = JsonUtils.getJsonString(json,
                                    "expires_in");
                            mThreeInfo = new ThreeInfo();
                            mThreeInfo.openid = openid;
                            mThreeInfo.access_token = accessToken;
                            mThreeInfo.expires_in = expiresIn;
                            threeLogin(CLAZZ_QQ, openid, LOGIN_SUCESS_QQ);
                            Logger.d("TAG_TUDOU", "自动登录成功====");
                        }

                        @Override
                        public void onCancel() {
                            mPaperProgress.setVisibility(View.GONE);
                            Logger.d("TAG_TUDOU", "取消登陆");

                        }
                    });
        }
    }

    /**
     * Starts Weibo authorization. On completion it stores the uid, token and expiry in mThreeInfo
     * and exchanges the uid with the server through threeLogin. Exceptions and errors become
     * LOGIN_FAILED; a cancel does nothing.
     */
    public void sinaLogin() {
        LibUtil.mWeibo.authorize(getActivity(), new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException arg0) {
                mThreeLoginHandler.sendEmptyMessage(LOGIN_FAILED);

            }

            @Override
            public void onError(WeiboDialogError arg0) {
                mThreeLoginHandler.sendEmptyMessage(LOGIN_FAILED);
            }

            @Override
            public void onComplete(Bundle values) {
                String access_token = values.getString("access_token");
                String expires_in = values.getString("expires_in");
                String openid = values.getString("uid");
                mThreeInfo = new ThreeInfo();
                mThreeInfo.openid = openid;
                mThreeInfo.access_token = access_token;
                mThreeInfo.expires_in = expires_in;

                threeLogin(CLAZZ_SINA, openid, LOGIN_SUCESS_SINA);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    
    /**
     * 1.清除新浪微博的token和cookie
     * 2.将Youku.isQQLogined,Youku.isSinaLogined设置为false
     * 3.将SharedPreference中QQ_LOGIN_KEY,SINA_LOGIN_KEY的值设为false
     */
    public static void clearThreeLogin() {
        if (Youku.isQQLogined) {
            Youku.isQQLogined = false;
            Youku.savePreference(QQ_LOGIN_KEY, false);
        }
        if (Youku.isSinaLogined) {
            LibUtil.clearTokenAndCookie(Youku.context,
                    "sinaweibo");
            Youku.isSinaLogined = false;
            Youku.savePreference(SINA_LOGIN_KEY, false);
        }
    }

    // 第三方登录
    private void threeLogin(int clazz, String pid, final int sucess) {
        // Posts the provider code and the provider user id to the server. The success code chosen
        // by the caller comes back as the message code, so mThreeLoginHandler knows which tokens
        // to save.
        IHttpRequest httpRequest = YoukuService
                .getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(
                TudouURLContainer.getThreeLogin(clazz, pid), "POST", true);
        httpRequest.request(httpIntent, new IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager aRequestManager) {
                // The raw response string travels as msg.obj to qqSucess or sinaSucess, which
                // parse it on the handler's thread.
                String dataString = aRequestManager.getDataString();
                mThreeLoginHandler.sendMessage(mThreeLoginHandler.obtainMessage(
                        sucess, dataString));
            }

            @Override
            public void onFailed(String failReason) {
                mThreeLoginHandler.sendEmptyMessage(LOGIN_FAILED);
            }
        });
    }

    /**
     * Reads the user id from the top-level "tudouId" and the other profile fields from the nested
     * "user" object. The result goes into the shared UserBean, with no password-setup prompt
     * needed. Malformed JSON is only logged, leaving the fields already copied in place.
     */
    private static void parseThreeLogin(String json) {
        UserBean userBean = UserBean.getInstance();
        try {
            JSONObject threeJsonObject = new JSONObject(json);
            JSONObject userObject = JsonUtils
                    .getJsonObject(threeJsonObject, "user");
            String userId = JsonUtils.getJsonString(threeJsonObject, "tudouId");
            String username = JsonUtils.getJsonString(userObject, "username");
            String nickName = JsonUtils.getJsonString(userObject, "nickname");
            String userpic = JsonUtils.getJsonString(userObject, "userpic");
            boolean isVuser = JsonUtils.getJsonBoolean(userObject, "isVuser");
            boolean vip_member = JsonUtils.getJsonBoolean(userObject,
                    "vip_member");

            userBean.setUserId(userId);
            userBean.setUserName(username);
            userBean.setNickName(nickName);
            userBean.setUserPic(userpic);
            userBean.setNeedSetPwd(false);
            userBean.isVip = vip_member;
            userBean.isVuser = isVuser;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the user logged in and turns on auto_login for the next start. Only an interactive
     * login saves the UserBean locally, since auto login has just read it from local storage. In
     * both cases the user name and isLogined are written to preferences.
     */
    private static void setYoukuStatus(boolean aIsAutoLogin) {
        Youku.savePreference("auto_login", true);
        UserBean userBean = UserBean.getInstance();
        userBean.setLogin(true);

        if (!aIsAutoLogin) {
            userBean.saveLocal();
            Logger.d("TAG_TUDOU", "not auto  login");
        }
        Youku.userName = userBean.getUserName();
        Youku.savePreference("userName", Youku.userName);
        Youku.savePreference("isLogined", true);
        LoginManagerImpl.setSyn();
    }

    // 自动记住用户名
    private static void autoRemeber() {
        // Stores the current UserBean email under EMAIL; setRemText and autoLogin31 read it later.
        UserBean auserBean = UserBean.getInstance();
        Youku.savePreference(EMAIL, auserBean.getEmail());
        Logger.d("TAG_TUDOU", "autoRemeber========" + auserBean.getEmail());
    }

    public static void autoLogin() {
        // Created here at app start, on the main thread: it builds Handlers, and a later logout
        // may run on a worker thread (goLogoutThread).
        final ILogin iLogin = LoginManager.getInstance();
        // The credential-based auto login in autoLogin31 takes precedence; the cookie path below
        // runs only when that one did not start.
        if (!autoLogin31()) {
            boolean needAutoLogin = Youku
                    .getPreferenceBoolean("auto_login");
            if (!needAutoLogin) {
                Logger.d("TAG_TUDOU", "自动登录====不需要自动登录");
            } else {
                final UserBean userBean = UserBean.getInstance();
                if (userBean.isLogin()) {
                    Logger.d("TAG_TUDOU", "自动登录====已经是登录状态");
                } else {
                    // Reads the "COOKIE" preference, a different key string from the "cookie" key
                    // that autoLogin31 checks.
                    Youku.COOKIE = Youku
                            .getPreference("COOKIE");
                    Logger.d("TAG_TUDOU", "auto login cookie==========");
                    if (!TextUtils.isEmpty(Youku.COOKIE)) {
                        userBean.readLocal();
                        // Without a network, the locally saved user is marked logged in without
                        // any server check.
                        if (!Util.hasInternet()) {
                            setYoukuStatus(true);
                            Util.showTips("当前无网络连接,本地自动登录");
                        } else {
                            iLogin.autoLogin(new ILogin.ICallBack() {

                                @Override
                                public void onSuccess() {
                                    setYoukuStatus(true);
                                    Logger.d("TAG_TUDOU",
                                            "更新coookie====成功=====");
                                }

                                // Any failure clears the login flag. A full logout happens only
                                // for the AUTO_LOGIN_FAILED error code.
                                @Override
                                public void onFailed(String mes, int errorCode) {
                                    userBean.setLogin(false);
                                    if (errorCode == LoginManagerImpl.AUTO_LOGIN_FAILED)
                                        iLogin.logout();
                                    Logger.d("TAG_TUDOU",
                                            "更新coookie====失败=====" + mes);
                                }
                            });

                            // The third-party login flags are restored only on this online path,
                            // right after the refresh request is sent.
                            Youku.isQQLogined = Youku.getPreferenceBoolean(
                                    QQ_LOGIN_KEY, false);

                            Youku.isSinaLogined = Youku.getPreferenceBoolean(
                                    SINA_LOGIN_KEY, false);

                        }

                    }
                }
            }

        }

    }

    /**
     * Starts a password login from stored credentials when the user is not logged in and the
     * "cookie" preference is non-empty. Returns true only when that login was started, not when it
     * succeeds.
     */
    public static boolean autoLogin31() {
        boolean is31 = false;
        UserBean userBean = UserBean.getInstance();
        if (userBean.isLogin()) {
            Logger.d("TAG_TUDOU", "自动登录====已经是登录状态");
        } else {
            String cookie = Youku.getPreference("cookie");
            if (!TextUtils.isEmpty(cookie)) {
                // 取出帐号密码
                String email = Youku.getPreference(EMAIL);
                String password = Youku.getPreference(PASSWORD);
                if (!TextUtils.isEmpty(email)
                        && !TextUtils.isEmpty(password)) {
                    doLogin31(email, password);
                    is31 = true;
                }

            }

        }
        return is31;
    }

    /**
     * Reuses genPassword on the stored plain password, then logs in through the shared UserBean.
     */
    private static void doLogin31(final String email, final String password) {
        ILogin login = LoginManager.getInstance();
        UserBean userBean = UserBean.getInstance();
        userBean.setEmail(email);
        genPassword(password);

        login.login(userBean, new ILogin.ICallBack() {

            @Override
            public void onSuccess() {
                // Blanking the "cookie" flag and the stored password on success means autoLogin31
                // finds nothing to reuse on later starts.
                Youku.savePreference("cookie", "");
                Youku.savePreference(PASSWORD, "");
                autoRemeber();
            }

            @Override
            public void onFailed(String mes, int errorCode) {
            }
        });
    }

    /**
     * Also moves the cursor to the end, so typing appends to the remembered account.
     */
    private void setRemText() {
        String rem = Youku.getPreference(EMAIL);
        if (!TextUtils.isEmpty(rem)) {
            mEdtUserName.setText(rem);
            mEdtUserName.setSelection(rem.length());
        }
    }

    /**
     * Does the per-destination side effect, then reports success. For example, tag 7 sets result
     * code 10 on the activity, while tag 0 only reaches the callback.
     */
    public static void goTarget(Activity aActivity, int aTag) {
        switch (aTag) {
        case GO_FAV:
            Intent intent2 = new Intent(aActivity,
                    UserInformationActivity.class);
            intent2.putExtra(UserInformationActivity.USER_INFOR_TYPE, UserInformationActivity.USER_FAVORITE);
            Youku.startActivity(aActivity, intent2);
            break;
        case GO_VIDEO_RECOMMEND:
            aActivity.setResult(resultCodeReload);
            break;
        case GO_ATTENTION:
            SubscribeFragment.mRefreshKey = true;
            break;

        default:
            break;
        }
        // The flag must be set before the dialog is dismissed; every caller in this class calls
        // goTarget first and dismisses afterwards.
        if (mLoginCallBack != null) {
            mIsSucessDismiss = true;
            mLoginCallBack.onSucess(UserBean.getInstance());
        }
    }

    /**
     * Wires a field to its clear button: the button is visible only when the field is focused and
     * non-empty. Every edit also posts MSG_CHANGE to the given handler, if there is one.
     */
    public static void setOnFocusChangeListener(final EditText aEditText,
            final View aCancel, final Handler aHandler) {
        aEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String txt = aEditText.getText().toString();
                    if (TextUtils.isEmpty(txt)) {
                        aCancel.setVisibility(View.INVISIBLE);
                    } else {
                        aCancel.setVisibility(View.VISIBLE);
                    }
                } else {
                    aCancel.setVisibility(View.INVISIBLE);
                }

            }
        });
        aEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (aHandler != null) {
                    aHandler.sendEmptyMessage(MSG_CHANGE);
                }
                if (TextUtils.isEmpty(s.toString())) {
                    aCancel.setVisibility(View.INVISIBLE);
                } else {
                    // The check is on focusability, not on current focus, so a non-empty field
                    // made focusable by setFocus shows its clear button.
                    if(aEditText.isFocusable()){
                        aCancel.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    
    /**
     * Same behaviour as setOnFocusChangeListener, plus adjusting the field's padding as text
     * appears or disappears.
     */
    public static void setOnFocusChangeListenerForPassword(final EditText aEditText,
            final View aCancel, final Handler aHandler) {
        aEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String txt = aEditText.getText().toString();
                    if (TextUtils.isEmpty(txt)) {
                        aCancel.setVisibility(View.INVISIBLE);
                    } else {
                        aCancel.setVisibility(View.VISIBLE);
                    }
                } else {
                    aCancel.setVisibility(View.INVISIBLE);
                }

            }
        });
        aEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (aHandler != null) {
                    aHandler.sendEmptyMessage(MSG_CHANGE);
                }
                // With text, the right padding is set to the tudou_111px dimension; when empty it
                // drops to 0. The left padding stays at tudou_36px, and top and bottom become 0
                // either way.
                int resetPaddingLeft = Youku.context.getResources()
                        .getDimensionPixelOffset(R.dimen.tudou_36px);
                int resetPaddingRight = Youku.context.getResources()
                        .getDimensionPixelOffset(R.dimen.tudou_111px);
                if (TextUtils.isEmpty(s.toString())) {
                    aEditText.setPadding(resetPaddingLeft, 0, 0, 0);

                    aCancel.setVisibility(View.INVISIBLE);
                } else {
                    if(aEditText.isFocusable()){
                        aEditText.setPadding(resetPaddingLeft, 0, resetPaddingRight, 0);
                        aCancel.setVisibility(View.VISIBLE);
                    }else{
                        aEditText.setPadding(resetPaddingLeft, 0, resetPaddingRight, 0);
                    }
                }
            }
        });
    }

    /**
     * Keeps the background drawable, the enabled state and the clickable state in step, so a
     * disabled button both looks disabled and ignores taps.
     */
    public static void setTextEnable(TextView aTextView, boolean aEnabled) {
        if (aEnabled) {
            aTextView.setBackgroundResource(R.drawable.btn_login_normal);
            aTextView.setEnabled(true);
            aTextView.setClickable(true);
        } else {
            aTextView.setBackgroundResource(R.drawable.btn_login_disable);
            aTextView.setEnabled(false);
            aTextView.setClickable(false);
        }
    }

    /**
     * A dismissal that goTarget did not flag counts as a cancel and reaches the callback's
     * onCanceled. A flagged one just resets the flag.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!mIsSucessDismiss) {
            if (mLoginCallBack != null) {
                mLoginCallBack.onCanceled();
            }
        } else {
            mIsSucessDismiss = false;
        }
        // Clearing the static instance lets the next showLoginFragment call build a fresh dialog.
        mDialogFragment = null;
        super.onDismiss(dialog);
    }

    /**
     * Hides the keyboard, then closes the dialog whether or not a keyboard was open.
     */
    public void inputDismiss() {
        if (!closeSoftInput()) {
        }
        dismissAllowingStateLoss();
    }

    /**
     * Targets the account field when it has focus and the password field in every other case.
     */
    private boolean closeSoftInput() {
        EditText editText = mEdtUserName.isFocused() ? mEdtUserName
                : mEdtPassword;
        return Util.hideSoftInput(getActivity(), editText);
    }

    /**
     * First half of the flip: the whole dialog view turns from start to end degrees around its
     * centre with depth 310, over 500 ms, accelerating. DisplayNextView then swaps the panels and
     * turns the view back.
     */
    private void applyRotation(boolean aPosition, View aCurView,
            View aNextView, float start, float end) {
        final float centerX = mMainView.getWidth() / 2.0f;
        final float centerY = mMainView.getHeight() / 2.0f;
        Rotate3DAnimation rotation = new Rotate3DAnimation(start, end, centerX,
                centerY, 310.0f, true);
        rotation.setDuration(500);
        // fillAfter keeps the view edge-on at the end angle until SwapViews starts the second
        // half.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(aPosition, aCurView,
                aNextView));
        mMainView.startAnimation(rotation);
    }

    /**
     * Carries the direction and both panels from the first half of the flip to the second.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        private boolean mPosition;
        private View mCurView;
        private View mNextView;

        private DisplayNextView(boolean aPosition, View aCurView,
                View aNextView) {
            mPosition = aPosition;
            mCurView = aCurView;
            mNextView = aNextView;
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // Posted, so the panel swap and the second animation run on a later pass of the main
            // thread's queue instead of inside the animation callback.
            mMainView.post(new SwapViews(mPosition, mCurView, mNextView));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Second half of the flip: swaps the panel visibility while the view is edge-on, then turns it
     * back to 0 degrees over 300 ms, decelerating.
     */
    private final class SwapViews implements Runnable {
        private boolean mPosition;
        private View mCurView;
        private View mNextView;

        public SwapViews(boolean aPosition, View aCurView, View aNextView) {
            mPosition = aPosition;
            mCurView = aCurView;
            mNextView = aNextView;
        }

        public void run() {
            final float centerX = mMainView.getWidth() / 2.0f;
            final float centerY = mMainView.getHeight() / 2.0f;
            Rotate3DAnimation rotation;

            // Forward flips (0 to 90) resume from -90, and backward flips (0 to -90) resume from
            // 90, so the new panel turns in from the far side.
            if (mPosition) {
                rotation = new Rotate3DAnimation(-90, 0, centerX, centerY,
                        310.0f, false);
            } else {
                rotation = new Rotate3DAnimation(90, 0, centerX, centerY,
                        310.0f, false);
            }
            rotation.setDuration(300);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            // Swapping before starting the animation means the new panel is the one that appears
            // as the view turns back.
            swapView(mCurView, mNextView);
            mMainView.startAnimation(rotation);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden panel keeps its layout space.
     */
    private void swapView(View curV, View nextV) {
        curV.setVisibility(View.INVISIBLE);
        nextV.setVisibility(View.VISIBLE);
    }

    /**
     * Checks in order and reports the first failure: no network, agreement not ticked, bad phone
     * format, or a code that is not exactly 6 characters after trimming (for example "12345"
     * fails).
     */
    private boolean checkPhoneRegistInput() {
        boolean isInputOk = false;
        String email = mEdtPhoneNumber.getText().toString().trim();
        String password = mEdtVertifyCode.getText().toString().trim();
        if (!Util.hasInternet()) {
            Util.showTips(R.string.none_network_history);
        } else if (!mRegistCheckBox.isChecked()) {
            Util.showTips("只有同意协议才能注册");
        } else if (!Util.checkPhone(email)) {
            Util.showTips(R.string.phone_not_right);
        } else if (password.length() != 6) {
            Util.showTips("验证码输入错误，请重新输入");
        } else {
            isInputOk = true;
        }
        return isInputOk;
    }

    /**
     * Sends the phone number and code through the shared UserBean. On success it routes to the
     * target, shows the password-setup dialog if the server requires it, and then closes. Loading
     * stays on screen until either callback runs.
     */
    private void doPhoneRegist() {
        if (checkPhoneRegistInput()) {
            ILogin login = LoginManager.getInstance();
            String mobile = mEdtPhoneNumber.getText().toString().trim();
            String verCode = mEdtVertifyCode.getText().toString().trim();
            UserBean userBean = UserBean.getInstance();
            userBean.setPhoneNumber(mobile);
            userBean.setVertifiyCode(verCode);
            YoukuLoading.show(getActivity());
            login.registPhone(userBean, new ILogin.ICallBack() {

                @Override
                public void onSuccess() {
                    YoukuLoading.dismiss();
                    // goTarget runs before dismissAllowingStateLoss, so onDismiss sees the success
                    // flag and does not report a cancel.
                    LoginFragment.goTarget(mActivity, mCurrentStart);
                    Util.showTips("注册成功");
                    if(UserBean.getInstance().isNeedSetPwd()){
                        PasswordSetFragment.showPasswordSetFragment(getActivity(), null);
                    }
                    dismissAllowingStateLoss();
                }

                @Override
                public void onFailed(String mes, int errorCode) {
                    YoukuLoading.dismiss();
                    // An empty message, or the generic login-failure text, is replaced by a
                    // registration-failure tip; any other server message is shown as is.
                    if (TextUtils.isEmpty(mes)) {
                        Util.showTips("注册失败，请稍后重试");
                    } else if ("登录失败，请稍后重试".equals(mes)) {
                        Util.showTips("注册失败，请稍后重试");
                    } else {
                        Util.showTips(mes);
                    }
                }
            });

        }

    }


    /**
     * Opens the other registration dialog and passes the same destination tag along.
     */
    private void goRegist() {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_STR, mCurrentStart);
        RegistFragment.showRegistFragment(getActivity(), bundle);
    }

    /**
     * Checks only what is needed to request a code: network present and a valid phone format.
     */
    private boolean checkMsgInput() {
        boolean isInputOk = false;
        String phone = mEdtPhoneNumber.getText().toString().trim();
        if (!Util.hasInternet()) {
            Util.showTips(R.string.none_network_history);
        } else if (!Util.checkPhone(phone)) {
            Util.showTips(R.string.phone_not_right);
        } else {
            isInputOk = true;
        }
        return isInputOk;
    }

    /**
     * Requests an SMS code for the phone number. On success it starts a 60-second countdown at one
     * tick per second and moves focus to the code field.
     */
    private void getMsg() {
        ILogin login = LoginManager.getInstance();
        String mobile = mEdtPhoneNumber.getText().toString().trim();
        YoukuLoading.show(getActivity());
        login.getVerificationCode(mobile, "0", new ILogin.ICallBack() {

            @Override
            public void onSuccess() {
                YoukuLoading.dismiss();
                // A new timer is created on each successful request; while it runs, onTick keeps
                // the get-code button disabled.
                mTimeCount = new TimeCount(60000, 1000);
                mTimeCount.start();
                setFocus(mEdtVertifyCode);
            }

            @Override
            public void onFailed(String mes, int errorCode) {
                YoukuLoading.dismiss();
                if (TextUtils.isEmpty(mes)) {
                    Util.showTips("获取短信验证码失败");
                } else {
                    Util.showTips(mes);
                }
            }
        });
    }

    /* 定义一个倒计时的内部类 */
    final class TimeCount extends CountDownTimer {
        /**
         * Ticks update mRemainingTime and the button label, and the finish resets the sentinel
         * 60000 so mLightShowHandler re-enables the button.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restoring 60000 and then sending MSG_CHANGE lets the handler re-enable the get-code
            // button if the phone field still has text.
            mRemainingTime = 60000;
            mLightShowHandler.sendEmptyMessage(MSG_CHANGE);
            mTxtGetVertift.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            // Disables the button on every tick, so text changes in the meantime can't re-enable
            // it.
            mRemainingTime = millisUntilFinished;
            setTextEnable(mTxtGetVertift, false);
            // Integer division rounds down: 45999 ms left shows 45 seconds.
            mTxtGetVertift.setText("重新获取(" + millisUntilFinished / 1000 + ")秒");
        }
    }

    /**
     * Hides the login form, fills the welcome view with the nickname and a rounded avatar, and
     * squeezes the login panel horizontally to the welcome width. It then shows the welcome view,
     * and 2 seconds later routes to the target, closes, and releases the click lock.
     */
    private void startLoginWelcomeAnimation(View aView) {

        mLoginLayout.setVisibility(View.INVISIBLE);
        UserBean userBean = UserBean.getInstance();
        mTxtNickName.setText(userBean.getNickName());
        
        getImageWorker().displayImage(userBean.getUserPic(), mImgUserPic, new ImageLoadingListener() {
            
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only a live bitmap is converted to a round one; failed or cancelled loads leave
                // the image view as it was.
                if (loadedImage != null && !loadedImage.isRecycled()) {
                    mImgUserPic.setImageBitmap(Util.toRoundBitmap(loadedImage));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        float loginWidth = Youku.context.getResources().getDimension(
                R.dimen.tudou_1152px);
        float loginWelcomeWidht = Youku.context.getResources().getDimension(
                R.dimen.tudou_423px);

        // Width ratio of the welcome card to the login panel. For example, widths of 1152 and 423
        // would give about 0.367.
        float scaleWith = loginWelcomeWidht / loginWidth;
        // Scales only X, pivoting at the horizontal centre and the bottom edge. Height is
        // unchanged.
        Animation mScaleAnimation = new ScaleAnimation(1.0f, scaleWith, 1.0f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
        mScaleAnimation.setDuration(500);
        mScaleAnimation.setFillAfter(true);
        mLoginView.startAnimation(mScaleAnimation);
        mScaleAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Once the squeeze ends, the welcome view replaces the login panel for 2 seconds
            // before the dialog finishes.
            @Override
            public void onAnimationEnd(Animation animation) {
                mLoginWelcomeView.setVisibility(View.VISIBLE);
                mLoginView.setVisibility(View.GONE);

                // Posted through mLightShowHandler, so the delayed finish runs on that handler's
                // thread after 2000 ms.
                mLightShowHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        LoginFragment.goTarget(mActivity, mCurrentStart);
                        dismissAllowingStateLoss();
                        isDoAnimation = false;
                    }
                }, 2000);
            }
        });
    }

    /**
     * Closes the current dialog from outside, if one exists and is visible. onDismiss then clears
     * the static instance.
     */
    public static void dismissDialog() {
        if (mDialogFragment != null && mDialogFragment.isVisible()) {
            mDialogFragment.dismissAllowingStateLoss();
        }
    }
    
    /**
     * Holds the QQ or Weibo token, expiry and user id between the SDK callback and the server's
     * answer.
     */
    private static class ThreeInfo {
        public String access_token;
        public String expires_in;
        public String openid;
    }

}
