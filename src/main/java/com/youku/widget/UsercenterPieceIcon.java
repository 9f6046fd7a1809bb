package com.youku.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.image.ImageLoaderManager;
import com.baseproject.image.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.ui.activity.UserMessageActivity;
import com.eltevel.ui.activity.UserSettingActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.service.login.ILoginCallBack;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.HistoryVideo;
import com.youku.vo.Notifications;
import com.youku.vo.UserBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UsercenterPieceIcon extends RelativeLayout {
    private View userHeadView, userEntrance, userLogin, userRegister, userHistory, userCache, userSubscribe, userSetting;

    private View userLogout, userUpload, usercollect;

    private View userLoginRegister, userInfo;

    private TextView userName;

    private ImageView userPic;

    private View userPiece, backgroundView, userMember;

    private ImageView userVipLogo;

    private ImageView userMessage;

    private View userSubscribeNotification;

    private View userNotifaction;
    private TextView userNotifactionTextView;
    private ImageView userNotifactionTypeIcon;
    private ImageView userNotifactionCloseButton;
    private View closeline;

    private PopupWindow popwin;

    private Activity mActivity;

    public UsercenterPieceIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView2();
    }

    public UsercenterPieceIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView2();

    }

    public UsercenterPieceIcon(Context context) {
        super(context);
        initView2();

    }

    private void initView2() {
        isHaveNewMessage();
        String infServiString = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(infServiString);
        mInflater.inflate(R.layout.usercenter_layout, this, true);
        mActivity = (Activity) getContext();
        userHeadView = findViewById(R.id.usericon);
        userEntrance = mInflater.inflate(R.layout.userentrance_layout, null);
        userNotifaction = findViewById(R.id.user_notification);
        userNotifactionTextView = (TextView) findViewById(R.id.user_notification_text);
        userNotifactionTypeIcon = (ImageView) findViewById(R.id.type_imageview);
        userNotifactionCloseButton = (ImageView) findViewById(R.id.close_button);
        closeline = findViewById(R.id.close_line);
        popwin = new PopupWindow(userEntrance, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popwin.setFocusable(true);
        popwin.setBackgroundDrawable(new BitmapDrawable());
        userEntrance.setFocusable(true);
        popwin.setAnimationStyle(R.style.PopupAnimation);

        initView();
        userNotifactionCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissNotification();
            }
        });
    }

    private void initView() {

        userHeadView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                HashMap<String, String> extend = new HashMap<String, String>();
                extend.put("refercode", "myChannel|MyChannelClick");
                Util.trackExtendCustomEvent("小圆片点击", mActivity.getClass().getName(), "小圆片点击", extend);
 
                if (UserBean.getInstance().isLogin()) {
                    userCenterLoginCallback();
                } else {
                    userCenterLogoutCallback();
                }
                
                popwin.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                if (backgroundView == null) {
                    backgroundView = mActivity.findViewById(R.id.background_color);
                    backgroundView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            popwin.dismiss();

                        }
                    });
                }

                Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.aipha_show_anim);
                anim.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                        backgroundView.setVisibility(View.VISIBLE);
                        if (userNotifaction.getVisibility() == View.VISIBLE) {
                            dismissNotification();
                        }

                        isHaveNewMessage();
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {

                        backgroundView.setAlpha(1);
                    }
                });
                backgroundView.startAnimation(anim);
                dismissViewAnimation(userHeadView);

            }
        });
        popwin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundView.setVisibility(View.GONE);
                if (mActivity instanceof BaseActivity) {
                    switchUserheaderUserEntrance(1);
                } else {
                    switchUserheaderUserEntrance(3);
                }

            }
        });

        userLogin = userEntrance.findViewById(R.id.user_login);
        userRegister = userEntrance.findViewById(R.id.user_register);
        userHistory = userEntrance.findViewById(R.id.user_history);
        userCache = userEntrance.findViewById(R.id.user_cache);
        userSubscribe = userEntrance.findViewById(R.id.user_subscribe);
        usercollect = userEntrance.findViewById(R.id.user_collect);
        userUpload = userEntrance.findViewById(R.id.user_upload);
        userSetting = userEntrance.findViewById(R.id.user_setting);
        userMessage = (ImageView) userEntrance.findViewById(R.id.user_message);
        userLogout = userEntrance.findViewById(R.id.user_logout);
        userLoginRegister = userEntrance
                .findViewById(R.id.user_login_register);
        userName = (TextView) userEntrance.findViewById(R.id.user_name);
        userPic = (ImageView) userEntrance.findViewById(R.id.user_img);
        userPiece = userEntrance.findViewById(R.id.userpicec);
        userMember = userEntrance.findViewById(R.id.user_vip);
        userVipLogo = (ImageView) userEntrance.findViewById(R.id.vip_logo);
        userInfo = userEntrance.findViewById(R.id.user_info);
        userSubscribeNotification = userEntrance.findViewById(R.id.subscribe_update_point);

        userLogin.setOnClickListener(onclick);
        userRegister.setOnClickListener(onclick);
        userHistory.setOnClickListener(onclick);
        userCache.setOnClickListener(onclick);
        userSubscribe.setOnClickListener(onclick);
        usercollect.setOnClickListener(onclick);
        userUpload.setOnClickListener(onclick);
        userSetting.setOnClickListener(onclick);
        userLogout.setOnClickListener(onclick);
        userMember.setOnClickListener(onclick);
        userMessage.setOnClickListener(onclick);
        userNotifaction.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0) {
                dismissNotification();
            }
        });
    }

    private Handler mHandler = new Handler();

    private OnClickListener onclick = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            popwin.dismiss();
            Intent intent = null;
            HashMap<String, String> extend = new HashMap<String, String>();
            switch (arg0.getId()) {

                case R.id.user_login:
                    LoginFragment.showLoginFragment(mActivity, null, new ILoginCallBack() {

                        @Override
                        public void onSucess(UserBean aUserBean) {

                        }

                        @Override
                        public void onCanceled() {
                            
                        }
                    });
                    
                    extend.put("refercode", "myChannel|login");
                    Util.trackExtendCustomEvent("个人中心登陆点击", mActivity.getClass().getName(), "个人中心登陆点击",
                            extend);
                    break;

                case R.id.user_register:
                    Bundle aBundle = new Bundle();
                    aBundle.putBoolean("is_login", false);
                    
                    LoginFragment.showLoginFragment(mActivity, aBundle, new ILoginCallBack() {

                        @Override
                        public void onSucess(UserBean aUserBean) {
                            userCenterLoginCallback();
                        }

                        @Override
                        public void onCanceled() {
                        }
                    });
                    extend.put("refercode", "myChannel|register");
                    Util.trackExtendCustomEvent("个人中心注册点击", mActivity.getClass().getName(), "个人中心注册点击",
                            extend);
                    break;
                case R.id.user_history:
                    intent = new Intent(mActivity, UserInformationActivity.class);
                    intent.putExtra("user_info_type", 0);
                    mActivity.startActivity(intent);
                    extend.put("refercode", "myChannel|History");
                    Util.trackExtendCustomEvent("个人中心播放历史点击", mActivity.getClass().getName(), "个人中心播放历史点击",
                            extend);
                    break;
                case R.id.user_cache:
                    intent = new Intent(mActivity, UserInformationActivity.class);
                    intent.putExtra("user_info_type", 1);
                    mActivity.startActivity(intent);
                    extend.put("refercode", "myChannel|Download");
                    Util.trackExtendCustomEvent("个人中心缓存点击", mActivity.getClass().getName(), "个人中心缓存点击",
                            extend);
                    break;
                case R.id.user_subscribe:
                    intent = new Intent(mActivity, UserInformationActivity.class);
                    intent.putExtra("user_info_type", 2);
                    mActivity.startActivity(intent);
                    extend.put("refercode", "myChannel|Subcenter");
                    userSubscribeNotification.setVisibility(View.GONE);
                    Util.trackExtendCustomEvent("个人中心订阅点击", mActivity.getClass().getName(), "个人中心订阅点击",
                            extend);
                    break;
                case R.id.user_collect:
                    intent = new Intent(mActivity, UserInformationActivity.class);
                    intent.putExtra("user_info_type", 3);
                    mActivity.startActivity(intent);
                    extend.put("refercode", "myChannel|MyFavorite");
                    Util.trackExtendCustomEvent("个人中心收藏点击", mActivity.getClass().getName(), "个人中心收藏点击",
                            extend);
                    break;
                case R.id.user_upload:
                    intent = new Intent(mActivity, UserInformationActivity.class);
                    intent.putExtra("user_info_type", 4);
                    mActivity.startActivity(intent);
                    extend.put("refercode", "myChannel|MyUpload");
                    Util.trackExtendCustomEvent("个人中心上传点击", mActivity.getClass().getName(), "个人中心上传点击",
                            extend);
                    break;

                case R.id.user_vip:
                    intent = new Intent(mActivity, UserInformationActivity.class);
                    intent.putExtra("user_info_type", 5);
                    mActivity.startActivity(intent);
                    break;
                case R.id.user_setting:
                    intent = new Intent(mActivity, UserSettingActivity.class);
                    mActivity.startActivity(intent);
                    extend.put("refercode", "myChannel|Settings");
                    Util.trackExtendCustomEvent("个人中心点击", mActivity.getClass().getName(), "个人中心设置点击",
                            extend);
                    break;
                case R.id.user_message:
                    intent = new Intent(mActivity, UserMessageActivity.class);
                    mActivity.startActivity(intent);
                    extend.put("refercode", "myChannel|Settings");
                    updateMessageInfo();
                    Util.trackExtendCustomEvent("个人中心点击", mActivity.getClass().getName(), "个人中心设置点击",
                            extend);
                    userMessage.setImageResource(R.drawable.usercenter_message);

                    break;

                default:
                    break;
            }
        }
    };

    public void showNotification() {
        Animation anim = new ScaleAnimation(0.3f, 1.0f, 1.0f, 1.0f, 1, 1.0f, 1, 0.5f);
        anim.setDuration(1000);
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });
        userNotifaction.setVisibility(View.VISIBLE);
        userNotifaction.startAnimation(anim);
    }
    
    public void showNotification(String word){
        userNotifaction.setVisibility(View.VISIBLE);
        int textWidth = Utils.getTextWidth(word,userNotifactionTextView.getTextSize());
        int paddingRight = userNotifactionTextView.getPaddingRight();
        textWidth += paddingRight;
        Logger.d("testSize", "textWidth:"+textWidth);
        ObjectAnimator.ofInt(userNotifactionTextView,"width",textWidth).setDuration(1500).start();
    }
    public void showNotificationWithHistroyRecord(final HistoryVideo videoInfo){
        userNotifactionTextView.setText("继续观看:"+videoInfo.title); 
        showNotification("继续观看:"+videoInfo.title);
        userNotifaction.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0) {
                Youku.goDetailById(mActivity, videoInfo.itemCode, Youku.Type.VIDEOID,videoInfo.title);
                dismissNotification();
            }
        });
    }

    public void showNotificationWithNotification(final Notifications mNotify){
        String notifyId = Youku.getPreference("notifyId");
        if(mNotify.sysnotify!=null&&!TextUtils.equals(notifyId,mNotify.sysnotify.id)&&!TextUtils.isEmpty(mNotify.sysnotify.title)){
            Logger.d("test1","show history sysnotify");
            userNotifactionTextView.setText(mNotify.sysnotify.title);
            userNotifactionTypeIcon.setImageResource(R.drawable.ic_my_message_notification);
            userNotifactionCloseButton.setVisibility(View.VISIBLE);
            closeline.setVisibility(View.VISIBLE);
            userNotifaction.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    Youku.savePreference("notifyId", mNotify.sysnotify.id);
                    if(TextUtils.equals(mNotify.sysnotify.type, "0")){
                        final TudouDialog dialog = new TudouDialog(mActivity,TudouDialog.TYPE.normal);
                        dialog.setContentGravity(Gravity.LEFT);
                        dialog.setTitle(mNotify.sysnotify.title);
                        dialog.setMessage(mNotify.sysnotify.text_body);
                        dialog.setNormalNegtiveBtn("我知道了",new OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }else if(TextUtils.equals(mNotify.sysnotify.type, "1")){
                        Util.goWebShow(mActivity, mNotify.sysnotify.text_body, true);
                    }
                    HashMap<String, String> extend = new HashMap<String, String>();
                    extend.put("refercode", "Home|System");
                    Util.trackExtendCustomEvent("系统消息点击", HomeActivity.class.getName(), "系统消息点击", extend);
                    dismissNotification();
                }
            });
            showNotification(mNotify.sysnotify.title);
        }else if(mNotify.playhistory!=null){
            userNotifactionTextView.setText("继续观看:"+mNotify.playhistory.title);
            userNotifactionCloseButton.setVisibility(View.GONE);
            closeline.setVisibility(View.GONE);
            userNotifaction.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(mNotify.playhistory.aid)){
                        Youku.goDetailById(mActivity, mNotify.playhistory.aid, Youku.Type.SHOWID,mNotify.playhistory.title);
                    }else{
                        Youku.goDetailById(mActivity, mNotify.playhistory.iid, Youku.Type.VIDEOID,mNotify.playhistory.title);
                    }
                    HashMap<String, String> extend = new HashMap<String, String>();
                    extend.put("refercode", "Home|History");
                    Util.trackExtendCustomEvent("历史播放提示点击", HomeActivity.class.getName(), "历史播放提示点击", extend);
                    dismissNotification();
                }
            });
            showNotification("继续观看:"+mNotify.playhistory.title);
        }
        if (mNotify.subupdates != null){
            if (mNotify.subupdates!=null&&mNotify.subupdates.count > 0 && mNotify.subupdates.count >= 1) {
                userSubscribeNotification.setVisibility(View.VISIBLE);
            }
        }
    }

    public void dismissNotification() {
        Animation anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, 1, 1.0f, 1, 0.5f);
        anim.setDuration(500);
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                userNotifaction.setVisibility(View.GONE);
            }
        });
        userNotifaction.startAnimation(anim);
        
    }
  
    public void userCenterLoginCallback() {

        userLoginRegister.setVisibility(View.GONE);
        userInfo.setVisibility(View.VISIBLE);
        Log.d("testISVIP", "isVIP:" + UserBean.getInstance().isVip);
        if (UserBean.getInstance().isVip) {
            userVipLogo.setVisibility(View.VISIBLE);
        } else {
            userVipLogo.setVisibility(View.GONE);
        }
        userName.setText(UserBean.getInstance().getNickName());
        ImageLoaderManager.getInstance().displayImage(UserBean.getInstance().getUserPic(), userPic,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {

                        if (bitmap != null && !bitmap.isRecycled()) {
                            userPic.setImageBitmap(Util.toRoundBitmap(bitmap));
                            try {
                                userPiece.setBackgroundDrawable(new BitmapDrawable(Youku.fastblur(bitmap, 30)));
                            } catch (Exception e) {

                            }
                        } else {
                            userPic.setImageResource(R.drawable.border_my_head_default_);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        userPic.setImageResource(R.drawable.border_my_head_default_);

                    }

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                });
    }

    public void userCenterLogoutCallback() {
        userLoginRegister.setVisibility(View.VISIBLE);
        userInfo.setVisibility(View.INVISIBLE);
        userSubscribeNotification.setVisibility(View.GONE);
        userPic.setImageResource(R.drawable.border_my_head_default_);
        userPiece.setBackgroundResource(R.drawable.user_entrace_bg);
    }

    public void switchUserheaderUserEntrance(int changeType) {
        // 1 and 3 slide the head icon in (3 also fades it), 2 and 4 slide it out
        if (changeType == 1) {
            showViewAnimation(userHeadView, false);
        } else if (changeType == 2) {
            dismissViewAnimation(userHeadView);
        } else if (changeType == 3) {
            showViewAnimation(userHeadView, true);
        } else if (changeType == 4) {
            dismissViewAnimation(userHeadView);
        }

    }

    public void showViewAnimation(final View view, final boolean withAlpha) {
        view.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_bottom);
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                view.setVisibility(View.VISIBLE);
                view.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                if (withAlpha) {
                    alphaAnimation(view, true);
                }
                view.setClickable(true);
            }
        });
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    public void dismissViewAnimation(final View view) {
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom);
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                view.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                view.setVisibility(View.GONE);
                view.setClickable(true);

            }
        });
        view.startAnimation(anim);

    }

    public boolean isUserEntranceShow() {

        if (popwin.isShowing()) {
            return true;
        }
        return false;
    }

    public void alphaAnimation(final View view, boolean increaseAlpha) {
        Animation anim = null;
        if (increaseAlpha) {
            anim = new AlphaAnimation(1.0f, 0.5f);
        } else {
            anim = new AlphaAnimation(0.5f, 1.0f);
        }

        anim.setDuration(500);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    public void userActionAnimation(final View view) {

        final ImageView imageview = (ImageView) mActivity.findViewById(R.id.icon_animation);
        imageview.setVisibility(View.VISIBLE);
        final int[] locationFrom = new int[2];
        view.buildDrawingCache();
        userHeadView.setClickable(false);
        imageview.setImageBitmap(view.getDrawingCache());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        view.getLocationInWindow(locationFrom);
        Logger.d("getlocation2 value ", "location:" + locationFrom[0] + "   " + locationFrom[1]);
        Rect frame = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        lp.leftMargin = locationFrom[0];
        lp.topMargin = locationFrom[1] - statusBarHeight;
        imageview.setLayoutParams(lp);
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_bottom);
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                userHeadView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                int[] location = new int[2];
                userHeadView.getLocationInWindow(location);
                addToUserActionAnimation(imageview, locationFrom[0], locationFrom[1], location[0], location[1]);
                Logger.d("getlocation value ", "location:" + location[0] + "   " + location[1]);

            }
        });
        userHeadView.setVisibility(View.VISIBLE);
        userHeadView.startAnimation(anim);

    }

    private void addToUserActionAnimation(final View view, int fromX, int fromY, int terminalX, int terminalY) {
        TranslateAnimation tranAnimation = new TranslateAnimation(0, (terminalX - fromX) + userHeadView.getWidth()
                / 2 - view.getWidth() / 2, 0,
                (terminalY - fromY + mActivity.getResources().getDimension(R.dimen.tudou_102px))
                - view.getHeight() / 2);

        tranAnimation.setDuration(500);
        tranAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                view.setVisibility(View.GONE);
                switchUserheaderUserEntrance(2);

            }
        });
        view.startAnimation(tranAnimation);

    }

    private void isHaveNewMessage(){
        if(!UserBean.getInstance().isLogin() || !Util.isGoOn("have_new_message",1000 * 60)){//一分钟请求一次
            return ;
        }
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        String url = TudouURLContainer.getFreshCount(UserBean.getInstance().getUserId());
        HttpIntent httpIntent = new HttpIntent(url, true);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {

                try {
                    JSONObject result = new JSONObject(httpRequestManager.getDataString());
                    JSONObject data = JsonUtils.getJsonObject(result,"data");
                    int type1 = JsonUtils.getJsonInt(data,"1");
                    int type3 = JsonUtils.getJsonInt(data,"3");
                    int type6 = JsonUtils.getJsonInt(data,"6");
                    if((type1+type3+type6)==0){
                        userMessage.setImageResource(R.drawable.usercenter_message);
                    }else{
                        userMessage.setImageResource(R.drawable.usercenter_newmessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failReason) {

            }
        });
    }
    private void updateMessageInfo(){
        if(!UserBean.getInstance().isLogin() || !Util.isGoOn("update_new_message",1000 * 60)){//一分钟请求一次
            return ;
        }
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        String url = TudouURLContainer.updateFreshCount();
        HttpIntent httpIntent = new HttpIntent(url, true);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
            }

            @Override
            public void onFailed(String failReason) {

            }
        });
    }
}
