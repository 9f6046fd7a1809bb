/*
 * Sends the account requests (password login, phone quick login, registration, verification codes,
 * password setting, auto-login, QR-code login and authorization, membership lookup) through the
 * IHttpRequest service and turns the JSON replies into login state. Most requests post the raw
 * reply to a dedicated Handler as what 200 on success or 144 on failure, so parsing, saving the
 * UserBean singleton and calling the caller's callback happen on the Handler's thread.
 * getVerificationCode and autoLogin skip the Handlers and call back straight from the network
 * callback. The shared mCall field holds the pending callback: each entry point overwrites it and
 * each Handler clears it, so one request of that kind should finish before the next starts.
 */
package com.youku.service.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.eltevel.push.BootCompletedReceiver;
import com.eltevel.service.attention.AttentionManager;
import com.eltevel.service.attention.IAttention;
import com.eltevel.service.favourite.FavouriteManager;
import com.eltevel.service.favourite.IFavourite;
import com.eltevel.service.playhistory.PlayHistoryManager;
import com.eltevel.service.playhistory.PlayhistoryManagerImp;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.UploadingFragment;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.vo.MembershipBean;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the LoginManager entry points; the field initialisers create Handlers with the
 * no-argument constructor, so an instance must be built on a thread that has a Looper, and replies
 * are handled on that thread.
 */
public class LoginManagerImpl extends LoginManager{

    /**
     * Preference key under which the session cookie is stored; logout saves null under it.
     */
    public static final String COOKIE = "COOKIE";
    public static final String COOKIE31 = "cookie";
    /**
     * Preference key for the auto-login flag, set true by the login-status helper after a
     * successful login and false on logout.
     */
    public static final String AUTO_LOGIN = "auto_login";
    /**
     * Reason code passed to onFailed when the auto-login endpoint answers with is_login false, so
     * callers can tell it apart from a connection failure, which passes 0.
     */
    public static final int AUTO_LOGIN_FAILED = 3;
    /**
     * Resolved once, when the class is loaded, from the app-wide context, so that context must
     * already be set before this class is first used; shared by every QR-code failure path below.
     */
    private static final String Autoorize_Fail = Youku.context.getString(R.string.scan_login_failed);

    /**
     * Receives the replies of login, loginPhoneSpeed and registPhone; what 200 carries the reply
     * body and any other value, such as 144, is a failure whose text is ignored in favour of the
     * fixed login failure message.
     */
    private Handler mLoginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Logger.d("TAG_TUDOU","msg.what======"+msg.what+"===msg.obj======"+msg.obj);
            // The loading dialog is dismissed before any branch runs, so it closes on success and
            // on failure alike.
            YoukuLoading.dismiss();
            switch (msg.what){
                case 200:
                    String sObj = (String) msg.obj;
                    if (sObj == null){
                        loginFailedDefault();
                    }else{
                        parseLogin(sObj);
                        // The login broadcast goes out whenever a non-null body arrives, even if
                        // parseLogin then reports a failure from that body.
                        BootCompletedReceiver.sendBroadCast("com.youku.push.LOGIN_PUSH_ACTION");
                    }
                    break;
                default:
                    loginFailedDefault();
                    break;
            }
            // Clearing the callback after delivery means a late or repeated message for the same
            // request finds mCall null, and the failure helpers then do nothing.
            mCall = null;
            super.handleMessage(msg);
        }
    };

    /**
     * 处理设置密码的返回结果
     */
    private Handler mPwdSetHandler = new Handler(){
        // Receives only the reply of reversePassword; unlike the other Handlers it does not
        // dismiss the loading dialog.
        @Override
        public void handleMessage(Message msg) {
            Logger.d("TAG_TUDOU","msg.what======"+msg.what);
            switch (msg.what){
                case 200:
                    String msgStr = (String) msg.obj;
                    parsePwdSet(msgStr);
                    break;
                default:
                    // Network failures reach the caller with a null message and code 0.
                    mCall.onFailed(null, 0);
                    break;
            }
            mCall = null;
            super.handleMessage(msg);
        }
    };

    /**
     * Receives the QR-code authorization reply; a null body or any status other than 200 becomes
     * the shared scan failure text.
     */
    private Handler mScanAuthorizeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Logger.d("TAG_TUDOU","msg.what======"+msg.what+"===msg.obj======"+msg.obj);
            switch (msg.what){
                case 200:
                    String sObj = (String) msg.obj;
                    if (sObj == null){
                        failedDefault(Autoorize_Fail);
                    }else{
                        parseAuthorize(sObj);
                    }
                    break;
                default:
                    failedDefault(Autoorize_Fail);
                    break;
            }
            mCall = null;
            super.handleMessage(msg);
        }
    };
    /**
     * Receives the QR-code login reply; on 200 with a body it parses the user and sends the login
     * broadcast, otherwise it reports the shared scan failure text.
     */
    private Handler mScanLoginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Logger.d("TAG_TUDOU","msg.what======"+msg.what+"===msg.obj======"+msg.obj);
            YoukuLoading.dismiss();
            switch (msg.what){
                case 200:
                    String sObj = (String) msg.obj;
                    if (sObj == null){
                        failedDefault(Autoorize_Fail);
                    }else{
                        parseScanLogin(sObj);
                        BootCompletedReceiver.sendBroadCast("com.youku.push.LOGIN_PUSH_ACTION");
                    }
                    break;
                default:
                    failedDefault(Autoorize_Fail);
                    break;
            }
            mCall = null;
            super.handleMessage(msg);
        }
    };

    /**
     * Receives the membership reply and always ends by calling the membership callback, so the
     * caller gets a UserBean even when the request fails.
     */
    private Handler mMembershipHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Logger.d("TAG_TUDOU","msg.what======"+msg.what+"===msg.obj======"+msg.obj);
            switch (msg.what){
                case 200:
                    String sObj = (String) msg.obj;
                    if (sObj == null){
                        notChangeMembership();
                    }else{
                        parseMembership(sObj);
                    }
                    break;
                default:
                    notChangeMembership();
                    break;
            }
            // This clears mCall rather than mMembershipCallBack, so the membership callback stays
            // set after the reply.
            mCall = null;
            super.handleMessage(msg);
        }
    };
    /**
     * Receives the reply of register; unlike the login Handler, a failure keeps the text from the
     * request layer when it is non-empty and falls back to the fixed registration message only
     * when it is empty.
     */
    private Handler mRegistHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Logger.d("TAG","msg.what======"+msg.what);
            Logger.d("TAG","msg.obj======"+msg.obj);
            YoukuLoading.dismiss();
            int status = msg.what;
            switch (status) {

                case 200:
                    if(msg.obj != null){
                        String jObj = (String) msg.obj;
                        parseRegist(jObj);
                    }else{
                        if (mCall != null) {
                            mCall.onFailed("注册失败，请稍后再试。", 0);
                        }
                    }
                    break;
                default:
                    String errorMes = (String) msg.obj;
                    if (TextUtils.isEmpty(errorMes)) {
                        errorMes = "注册失败，请稍后再试。";
                    }
                    if (mCall != null) {
                        mCall.onFailed(errorMes, 0);
                    }
                    break;
            }
            mCall = null;
            super.handleMessage(msg);
        }
    };

    /**
     * Callback of the pending login-type request, set by each entry point and cleared by the
     * Handler that delivers its result; null checks below make a cleared value a silent no-op.
     */
    private ICallBack mCall;
    /**
     * Callback for updateMembership only; it is kept separate from mCall, so a membership request
     * does not replace the pending login callback.
     */
    private IMembershipCallBack mMembershipCallBack;

    /**
     * Clears the session on the device: the cookie, the auto-login and logged-in flags, the upload
     * tokens and uid in preferences, the UserBean, and third-party login data, then sends the
     * logout broadcast; no server request is made.
     */
    @Override
    public void logout() {
        UploadingFragment.setUploadingWait();
        Youku.COOKIE = null;
    	Youku.savePreference(COOKIE, Youku.COOKIE);
        Youku.savePreference(AUTO_LOGIN, false);
        Youku.savePreference("isLogined", false);
        // Empty strings rather than removals are saved here, so readers of these keys see "" after
        // logout.
        Youku.savePreference("uploadAccessToken", "");
        Youku.savePreference("uploadRefreshToken", "");
        Youku.savePreference("uid", "");
        UserBean userbean = UserBean.getInstance();
        userbean.setLogin(false);
        userbean.cancelLocal();
        LoginFragment.clearThreeLogin();
        BootCompletedReceiver.sendBroadCast("com.youku.push.LOGOUT_PUSH_ACTION");
    }

    /**
     * Posts the user's credentials, built into a form string by the URL container, and routes the
     * reply to mLoginHandler; the result reaches call later on the Handler's thread, not before
     * this method returns.
     */
    @Override
    public void login(UserBean aUserBean , ICallBack call) {
        mCall = call;
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getLoginUrl(),"POST",false,TudouURLContainer.getLoginMapStr(aUserBean));
        // Only the password and phone quick login requests here use 5000 ms connect and read
        // timeouts; the other requests keep the request layer's defaults.
        httpIntent.setConnectTimeout(5000);
        httpIntent.setReadTimeout(5000);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String str = httpRequestManager.getDataString();
                Message msg = mLoginHandler.obtainMessage();
                msg.what = 200;
                msg.obj = str;
                mLoginHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(String failReason) {
                // A plain new Message rather than obtainMessage is used for the failure path;
                // sendMessage sets its target, so it still reaches mLoginHandler.
                Message msg = new Message();
                msg.obj = failReason;
                msg.what = 144;
                mLoginHandler.sendMessage(msg);
            }
        });

    }

    /**
     * 从返回的json中修改yktk
     * @param jsonStr 返回的json数据
     */
    private void parsePwdSet(String jsonStr) {
        // An empty or null reply is treated as a failure with no message.
        if(TextUtils.isEmpty(jsonStr)){
            mCall.onFailed(null, 0);
        }else{
            JSONObject object = JsonUtils.loadJson(jsonStr);
            String msg = JsonUtils.getJsonString(object, "msg");
            int code = JsonUtils.getJsonInt(object, "code");
            // Success is decided by the msg text being exactly "success", not by the numeric code;
            // the code is consulted only when msg differs.
            if("success".equals(msg)){
                JSONObject data = JsonUtils.getJsonObject(object, "data");
                UserBean userBean = UserBean.getInstance();
                // Only the token and the needSetPwd flag change on success (and are saved). Other
                // user fields are untouched.
                userBean.setYktk(JsonUtils.getJsonString(data, "yktk"));
                userBean.setNeedSetPwd(false);
                userBean.saveLocal();
                mCall.onSuccess();
            }else{
                if(code == 1){
                    //code为1时直接视为成功
                    mCall.onSuccess();
                }else{
                    mCall.onFailed(msg, 0);
                }
            }
        }
    }

    /**
     * Turns a login reply into login state: with msg "success" the UserBean singleton is filled
     * from the JSON, and the login counts only if both user name and nick name came back
     * non-empty.
     */
    private void parseLogin(String sObj) {
        JSONObject jsonObject = JsonUtils.loadJson(sObj);
        if (jsonObject != null) {
            String msg = JsonUtils.getJsonString(jsonObject, "msg");
            if ("success".equals(msg)) {
                // 正常流程
                UserBean userBean = UserBean.getInstance();
                userBean.parseUserJson(jsonObject);
                // Example: a reply with msg "success" but an empty nick name still leaves
                // parseUserJson's values in the singleton, yet it is reported as the default login
                // failure and the login status is not saved.
                if(!TextUtils.isEmpty(userBean.getUserName()) && !TextUtils.isEmpty(userBean.getNickName())){
                    setYoukuStatus();
                    // The sync calls run only when a callback is pending, so a reply that arrives
                    // after mCall was cleared saves the login status but does not start the sync.
                    if (mCall != null) {
                    	mCall.onSuccess();
                    	setSyn();
                    }
                }else{
                    loginFailedDefault();
                }
            } else {
                if (mCall != null) {
                    // The server's msg text is passed through as the failure reason with code 0;
                    // it may be null if the reply has no msg.
                    mCall.onFailed(msg, 0);
                }
            }
        } else {
        	loginFailedDefault();
        }
    }

    /**
     * 设置同步
     */
    public static void setSyn(){
    	//登录后加载同步收藏数据
        IFavourite favourite = FavouriteManager.getInstance();
        // Tells the favourites, followed-items and play-history managers that a user has logged in
        // so each can load its synced data; it is static and is called after onSuccess in the
        // login, registration and QR-code login paths.
        favourite.onUserLoginCallBack();
        
        IAttention iattention = AttentionManager.getInstance();
        // A new Handler here is bound to the Looper of the calling thread, which for the callers
        // in this class is the Handler thread of this manager.
        iattention.onUserLoginCallBack(new Handler());
        
        PlayHistoryManager playhistory = PlayhistoryManagerImp.getInstance();
        playhistory.onUserLoginCallBack();
    }
    /**
     * Shared fallback for every login failure that has no server text; does nothing when no
     * callback is pending.
     */
    private void loginFailedDefault() {
        if (mCall != null) {
            mCall.onFailed("登录失败，请稍后重试", 0);
        }
    }

    /**
     * Handles the registration reply by its integer status: 0 is a failure with a default
     * explanatory text when msg is empty, 1 is success, and any other value is a failure that
     * passes the status on as the code.
     */
    private void parseRegist(String sObj){
        JSONObject jsonObject = JsonUtils.loadJson(sObj);
        if (jsonObject != null) {
            int resultCode = JsonUtils.getJsonInt(jsonObject,"status");
            String msg = JsonUtils.getJsonString(jsonObject, "msg");
            // Example: status 1 runs the success branch, while status 5 with an empty msg reaches
            // default and calls onFailed with the fixed registration message and code 5.
            switch (resultCode) {
                case 0:// 注册失败
                    if(TextUtils.isEmpty(msg)){
                        msg = "土豆网的注册功能暂时不能用，请稍后再试";
                    }
                    if (mCall != null) {
                        mCall.onFailed(msg, resultCode);
                    }
                    break;
                case 1:// 注册成功
                    UserBean userBean = UserBean.getInstance();
                    // Unlike parseLogin, registration success does not check that user name and
                    // nick name are present before saving the login status.
                    userBean.parseUserJson(jsonObject);
                    setYoukuStatus();
                    if (mCall != null) {
                        mCall.onSuccess();
                        setSyn();
                        // Here the login broadcast is sent only after a successful registration
                        // and only when a callback is pending, unlike the login Handler, which
                        // sends it for any non-null body.
                        BootCompletedReceiver.sendBroadCast("com.youku.push.LOGIN_PUSH_ACTION");
                    }
                    break;
                default:
                    if(TextUtils.isEmpty(msg)){
                        msg = "注册失败，请稍后再试。";
                    }
                    if (mCall != null) {
                        mCall.onFailed(msg, resultCode);
                    }
                    break;
            }
        } else {// 出错
        	if (mCall != null) {
                mCall.onFailed("注册失败，请稍后再试。", 0);
            }
        }
    }

    /**
     * Saves the logged-in state: sets the auto-login and logged-in flags, marks and saves the
     * UserBean, and copies its user name and email into the app-wide fields and preferences;
     * callers must fill the UserBean first.
     */
    private static void setYoukuStatus() {
        Youku.savePreference(AUTO_LOGIN, true);
        UserBean userBean = UserBean.getInstance();
        userBean.setLogin(true);
        userBean.saveLocal();
        Youku.userName = userBean.getUserName();
        Youku.loginAccount = userBean.getEmail();
        Youku.savePreference("userName", Youku.userName);
        Youku.savePreference("loginAccount", Youku.loginAccount);
        Youku.savePreference("isLogined", true);
    }

    /**
     * Posts the registration form and routes the reply to mRegistHandler; no custom timeouts are
     * set.
     */
    @Override
    public void register(UserBean aUserBean , ICallBack call) {
        mCall = call;
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent =  new HttpIntent(TudouURLContainer.getRegistUrl(),"POST",false,TudouURLContainer.getRegistMapStr(aUserBean));
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String str = httpRequestManager.getDataString();
                Message msg = mRegistHandler.obtainMessage();
                msg.what = 200;
                msg.obj = str;
                mRegistHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(String failReason) {
                Message msg = new Message();
                msg.obj = failReason;
                msg.what = 144;
                mRegistHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Asks the server to send a code to mobile; clazz "0" selects the URL built from the mobile
     * number alone and any other value is passed into the URL builder, and the result goes
     * straight to call on the network callback thread.
     */
    @Override
    public void getVerificationCode(String mobile, String clazz, final ICallBack call) {
        mCall = call;
        String targetUrl = "";
        if("0".equals(clazz)){
            targetUrl = TudouURLContainer.getVerificationCodeExistUrl(mobile);
        }else{
            targetUrl = TudouURLContainer.getVerificationCodeUrl(mobile, clazz);
        }
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(targetUrl, "GET", false);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String str = httpRequestManager.getDataString();
                Logger.d("TAG_TUDOU","sucess======"+ str);
                JSONObject jsonObject = null;
                // An unparseable body leaves jsonObject null, which falls through to onFailed with
                // a null message.
                try {
                    jsonObject = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String msg = null;
                if(jsonObject != null){
                    msg = JsonUtils.getJsonString(jsonObject, "msg");
                    int code = JsonUtils.getJsonInt(jsonObject, "code");
                    if("success".equals(msg)){
                        call.onSuccess();
                        return;
                    }else{
                        // Server code 100 replaces the server text with the app's
                        // wrong-phone-number string; any other non-success code keeps the server's
                        // msg.
                        if(code == 100){
                            msg = Youku.context.getString(R.string.phone_not_right);
                        }
                    }
                }
                call.onFailed(msg, 0);
            }

            @Override
            public void onFailed(String failReason) {
                Logger.d("TAG_TUDOU","failed======"+ failReason);
                // Network failures give the caller no text, so the caller must supply its own
                // message for null.
                call.onFailed(null, 0);
            }
        });
    }

    /**
     * Quick login by phone posts the phone form and shares mLoginHandler, so its reply is parsed
     * and checked exactly like a password login.
     */
    @Override
    public void loginPhoneSpeed(UserBean userBean, ICallBack call) {
        mCall = call;
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getSpeedLoginUrl(),"POST",false,TudouURLContainer.getSpeedLoginMapStr(userBean));
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String str = httpRequestManager.getDataString();
                Message msg = mLoginHandler.obtainMessage();
                msg.what = 200;
                msg.obj = str;
                mLoginHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(String failReason) {
                Message msg = new Message();
                msg.obj = failReason;
                msg.what = 144;
                mLoginHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Phone registration also uses mLoginHandler, so a successful registration reply must carry
     * the same user fields as a login reply to be accepted.
     */
    @Override
    public void registPhone(UserBean userBean, final ICallBack call) {
        mCall = call;
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getPhoneRegistUrl(),"POST",false,TudouURLContainer.getPhoneRegistMapStr(userBean));
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String str = httpRequestManager.getDataString();
                Logger.d("TAG_TUDOU", "电话注册成功====" + str);
                Message msg = mLoginHandler.obtainMessage();
                msg.what = 200;
                msg.obj = str;
                mLoginHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(String failReason) {
                Logger.d("TAG_TUDOU", "电话注册失败====" + failReason);
                Message msg = new Message();
                msg.obj = failReason;
                msg.what = 144;
                mLoginHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Sets a password from the UserBean's data; the reply goes to mPwdSetHandler and then
     * parsePwdSet, which stores the new token on success.
     */
    @Override
    public void reversePassword(UserBean userBean, final ICallBack call) {
        mCall = call;
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getPwdSetUrl(),"POST",false,TudouURLContainer.getPwdSetMapStr(userBean));
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String str = httpRequestManager.getDataString();
                Logger.d("TAG_TUDOU", "修改密码成功");
                Message msg = mLoginHandler.obtainMessage();
                msg.what = 200;
                msg.obj = str;
                mPwdSetHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(String failReason) {
                Message msg = new Message();
                msg.obj = failReason;
                msg.what = 144;
                mPwdSetHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Checks with the server whether the stored session is still logged in and calls call directly
     * from the network callback; it does not change the UserBean or preferences itself.
     */
    @Override
    public void autoLogin(ICallBack call) {
        mCall = call;
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.autoLoginUrl(), "GET", true);
        Logger.d("TAG_TUDOU","请求自动登录接口======"+TudouURLContainer.autoLoginUrl());
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String str = httpRequestManager.getDataString();
                Logger.d("TAG_TUDOU","auto login sucess======"+ str);
                JSONObject jsonObject = JsonUtils.loadJson(str);
                if(jsonObject != null){
                    // Example: a reply with is_login true calls onSuccess; false gives
                    // AUTO_LOGIN_FAILED (3); an unparseable body gives code 0.
                    boolean is_login = JsonUtils.getJsonBoolean(jsonObject, "is_login");
                    if(is_login){
                        call.onSuccess();
                    }else{
                        call.onFailed("用户不能登录",AUTO_LOGIN_FAILED);
                    }
                }else {
                    call.onFailed("返回为空", 0);
                }
            }

            @Override
            public void onFailed(String failReason) {
                Logger.d("TAG_TUDOU","auto login failed======"+ failReason);
                call.onFailed("连接服务器失败", 0);
            }
        });
    }

    /**
     * Reports reason with code 0 to the pending callback and does nothing when none is pending;
     * used by the QR-code paths with the shared scan failure text.
     */
    private void failedDefault(String reason){
        if(mCall != null){
            mCall.onFailed(reason, 0);
        }
    }
    
    /**
     * Logs this device in with a scanned QR code; the reply goes to mScanLoginHandler, which
     * parses the user and sends the login broadcast.
     */
    @Override
    public void scanLogin(String code, ICallBack call) {
        mCall = call;
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getScanLoginUrl(),"POST",false,TudouURLContainer.getScanLoginMapStr(code));
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String str = httpRequestManager.getDataString();
                Message msg = mScanLoginHandler.obtainMessage();
                msg.what = 200;
                msg.obj = str;
                mScanLoginHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(String failReason) {
                Message msg = new Message();
                msg.obj = failReason;
                msg.what = 144;
                mScanLoginHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Authorizes a login elsewhere with a scanned QR code; its request is built with true as the
     * third HttpIntent argument, where scanLogin passes false, and the reply goes to
     * mScanAuthorizeHandler.
     */
    @Override
    public void scanAuthorize(String code, ICallBack call) {
        mCall = call;
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getScanAuthorizeUrl(),"POST",true,TudouURLContainer.getScanAuthorizeMapStr(code));
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String str = httpRequestManager.getDataString();
                Message msg = mScanAuthorizeHandler.obtainMessage();
                msg.what = 200;
                msg.obj = str;
                mScanAuthorizeHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(String failReason) {
                Message msg = mScanAuthorizeHandler.obtainMessage();
                msg.obj = failReason;
                msg.what = 144;
                mScanAuthorizeHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Reports success only when msg is "success"; the reply's user data is not read, so
     * authorizing does not change this device's login state.
     */
    private void parseAuthorize(String sObj) {
        JSONObject jsonObject = JsonUtils.loadJson(sObj);
        if (jsonObject != null) {
            String msg = JsonUtils.getJsonString(jsonObject, "msg");
            int code = JsonUtils.getJsonInt(jsonObject, "code");
            if ("success".equals(msg)) {
                // 正常流程
                if (mCall != null) {
                    mCall.onSuccess();
                }
            } else {
                if (mCall != null) {
                    String msg1;
                    // Code 6 maps to the already-authorized string; every other code gets the
                    // shared scan failure text, and the raw code is passed on for callers to
                    // inspect.
                    switch (code){
                        case 6:
                            msg1 = Youku.context.getString(R.string.scan_authorize_already);
                            break;
                        default:
                            msg1 = Autoorize_Fail;
                            break;
                    }
                    mCall.onFailed(msg1, code);
                }
            }
        } else {
            failedDefault(Autoorize_Fail);
        }
    }
    /**
     * Parses the QR-code login reply like parseLogin, requiring a non-empty user name and nick
     * name before the login status is saved.
     */
    private void parseScanLogin(String sObj) {
        JSONObject jsonObject = JsonUtils.loadJson(sObj);
        if (jsonObject != null) {
            String msg = JsonUtils.getJsonString(jsonObject, "msg");
            int code = JsonUtils.getJsonInt(jsonObject, "code");
            if ("success".equals(msg)) {
                // 正常流程
                UserBean userBean = UserBean.getInstance();
                userBean.parseUserJson(jsonObject);
                if(!TextUtils.isEmpty(userBean.getUserName()) && !TextUtils.isEmpty(userBean.getNickName())){
                    setYoukuStatus();
                    if (mCall != null) {
                    	mCall.onSuccess();
                    	setSyn();
                    }
                }else{
                    failedDefault(Autoorize_Fail);
                }
            } else {
                if (mCall != null) {
                    String msg1;
                    // Example: a reply with msg "fail" and code 2 calls onFailed with the
                    // scan_login_none string and code 2; code 7 would give the shared failure text
                    // and code 7.
                    switch (code){
                        case 1:
                            msg1 = Youku.context.getString(R.string.scan_login_unknow);
                            break;
                        case 2:
                            msg1 = Youku.context.getString(R.string.scan_login_none);
                            break;
                        default:
                            msg1 = Autoorize_Fail;
                            break;
                    }
                    mCall.onFailed(msg1, code);
                }
            }
        } else {
            failedDefault(Autoorize_Fail);
        }
    }



    /**
     * When the UserBean is not logged in, no request is made and the callback gets the current
     * UserBean at once; otherwise the membership reply goes to mMembershipHandler.
     */
    @Override
    public void updateMembership(IMembershipCallBack call) {
        mMembershipCallBack = call;
        UserBean userBean = UserBean.getInstance();
        if(!userBean.isLogin()){
            notChangeMembership();
        }else{
            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getVipMemberUrl(), "GET", true);
            httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    String str = httpRequestManager.getDataString();
                    Message msg = mMembershipHandler.obtainMessage();
                    msg.what = 200;
                    msg.obj = str;
                    mMembershipHandler.sendMessage(msg);
                }

                @Override
                public void onFailed(String failReason) {
                    Message msg = mMembershipHandler.obtainMessage();
                    msg.obj = failReason;
                    msg.what = 144;
                    mMembershipHandler.sendMessage(msg);
                }
            });

        }
    }

    /**
     * Changes the VIP state only when the reply is consistent: a non-empty results array with
     * vip_member true marks a member, an empty array with vip_member false marks a non-member, and
     * anything else leaves the UserBean as it was.
     */
    private void parseMembership(String sObj) {
        JSONObject jsonObject = JsonUtils.loadJson(sObj);
        if (jsonObject != null) {
            JSONArray results = JsonUtils.getJsonArray(jsonObject,"results");
            boolean vip_member = JsonUtils.getJsonBoolean(jsonObject,"vip_member");
            // Example: results of length 2 with vip_member true uses only the first entry for the
            // MembershipBean; results of length 1 with vip_member false matches neither case and
            // reaches notChangeMembership.
            if(results != null && results.length() > 0 && vip_member){//是会员
                JSONObject membership = JsonUtils.getJsonObject(results, 0);
                MembershipBean bean = MembershipBean.getMembershipBean(membership.toString());
                bean.isMembership = true;
                UserBean userBean = updateVip(true);
                userBean.membershipBean = bean;
                // The remaining days are copied onto the UserBean directly, while updateVip saves
                // only the isVip flag, so these membership fields are set in memory only.
                userBean.remain_days = bean.remain_days;
                if(mMembershipCallBack != null){
                    mMembershipCallBack.onResult(userBean);
                }
            }else if((results != null && results.length() == 0) && !vip_member){//不是会员
                // A confirmed non-member keeps any earlier membershipBean and remain_days on the
                // UserBean; only isVip is changed.
                UserBean userBean1 = updateVip(false);
                if(mMembershipCallBack != null){
                    mMembershipCallBack.onResult(userBean1);
                }
            }else{
                notChangeMembership();
            }
        }else{
            notChangeMembership();
        }
    }

    /**
     * Sends the current UserBean to the membership callback unchanged, so the caller always gets a
     * result even on failure or ambiguous replies.
     */
    private void notChangeMembership(){
        if(mMembershipCallBack != null){
            mMembershipCallBack.onResult(UserBean.getInstance());
        }
    }
    /**
     * Returns the UserBean singleton with isVip set as given, writing it to local storage only
     * when the flag actually changes, which avoids a save when the state is the same.
     */
    private UserBean updateVip(boolean isVip){
        UserBean userBean = UserBean.getInstance();
        if(userBean.isVip != isVip){
            userBean.isVip = isVip;
            userBean.saveLocal();
        }
        return userBean;
    }
}
