/*
 * Shows one of several personal pages (history, cache, subscriptions, favorites, uploads, VIP) in
 * one container under a title bar whose spinner picks the page. The start page comes from the
 * launching intent, and later intents move the spinner selection in onNewIntent. The first page
 * and each spinner pick become a Message whose what is the page index. g_Handler handles it by
 * building a fresh fragment, replacing the container content and telling the title which page is
 * shown. The back key and setDeleteNum drive the title's edit mode, and the static mActivity and
 * mCurrentGoWay expose the live instance and last page.
 */
package com.eltevel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import com.baseproject.utils.Logger;
import com.eltevel.adapter.SpinnerAdapter;
import com.eltevel.ui.fragment.CacheGridFragment;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.eltevel.ui.fragment.UploadFragment;
import com.eltevel.ui.fragment.UploadManagerFragment;
import com.eltevel.ui.fragment.UserFavoriteFragment;
import com.eltevel.ui.fragment.UserHistoryFragment;
import com.eltevel.ui.fragment.UserVipFragment;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.widget.UserInforTitle;

import java.lang.reflect.Field;

/**
 * 用户信息页面，上边是title，可以点击标题拉出下拉列表，拉出后可以进行选择
 */
public class UserInformationActivity extends BaseActivity {

    private static final String TAG = UserInformationActivity.class.getSimpleName();

    /**
     * 每种类型所对应的Fragment序号
     */


    public static final int USER_HISTORY = 0;// 历史记录
    /**
     * Each value equals a spinner position: the handler uses msg.what both as the case label and
     * as the index into m_Items, so the entries of user_information_array must follow this order.
     */
    public static final int USER_CACHE = 1;// 缓存
    public static final int USER_SUBSCRIBE = 2;// 订阅
    public static final int USER_FAVORITE = 3;// 喜欢
    public static final int USER_UPLOAD = 4;// 上传
    public static final int USER_VIP = 5;//vip
    /**
     * Sent only when posting a page message throws; no case in the handler matches it, so no
     * fragment is replaced, though the title still receives the value and an empty transaction is
     * committed.
     */
    public static final int USER_FAILED = 7;// 失败

    /**
     * 记录跳转页面的Key值
     */
    public static final String USER_INFOR_TYPE = "user_info_type";

    /**
     * Holds USER_CACHE only while the cache page is shown and -1 otherwise; the handler uses it to
     * skip rebuilding the cache page, and onNewIntent uses it to skip reselecting that page.
     */
    private int mTab = -1;//记录当前所在的Tab

    /**
     * Points at the instance from its onCreate until its onDestroy sets it back to null.
     */
    public static Activity mActivity = null;

    /**
     * Last page index the handler switched to; it starts at -1 and is not reset in onDestroy.
     */
    public static int mCurrentGoWay = -1;

    /**
     * Page index of the latest message; besides driving the switch, it tells onKeyDown which
     * fragment to take out of edit mode.
     */
    private int mGoWay;//记录将要跳转到的界面

    /**
     * The fragments kept in fields are the ones onKeyDown must reach to leave edit mode; each is
     * replaced by a new instance on every switch to its page.
     */
    private UserHistoryFragment m_HistoryFragment;

    private UserFavoriteFragment m_FavoriteFragment;

    private CacheGridFragment m_CacheFragment;

    /**
     * Page labels from user_information_array; the handler reads indexes 0 to 5, so the array
     * needs at least six entries.
     */
    String[] m_Items;

    SpinnerAdapter _adapter;

    private UserInforTitle title;


    /**
     * 根据用户的选择切换显示的Fragment
     */
    private Handler g_Handler = new Handler() {

        // The handler is built with the no-argument Handler, so it runs on the looper of the
        // thread that created the activity and the first page appears only after onCreate returns.
        // Every switch creates a new fragment instance, so returning to a page reloads it instead
        // of restoring it.
        public void handleMessage(android.os.Message msg) {
            Logger.d(TAG, "handle msg .what = " + msg.what);
            mGoWay = msg.what;
            // Reselecting the cache page while it is shown returns early so the grid is not
            // rebuilt; any other page is rebuilt even when reselected, e.g. history then history
            // again yields two UserHistoryFragment instances.
            if (mTab == mGoWay && mGoWay == USER_CACHE) {
                Logger.d(TAG, "handle msg mTab == mGoWay && mGoWay == USER_CACHE ");
                return;
            }

            // Cleared before the switch so that only the cache case leaves mTab set.
            mTab = -1;
            FragmentManager m_fragmentManager = getSupportFragmentManager();
            FragmentTransaction m_fragmentTransaction = m_fragmentManager
                    .beginTransaction();

            // 进行跳转
            switch (mGoWay) {
                case USER_HISTORY:

                    // Keeps the label shown by the adapter in line with the page, whether the
                    // switch came from the intent or from a spinner pick.
                    if (_adapter != null && m_Items[0] != null)
                        _adapter.setSelectText(m_Items[0]);
                    m_HistoryFragment = new UserHistoryFragment();
                    m_HistoryFragment.setTitle(title);
                    m_fragmentTransaction.replace(R.id.user_content_space, m_HistoryFragment);
                    mCurrentGoWay = USER_HISTORY;

                    break;

                case USER_CACHE:
                    mTab = USER_CACHE;
                    if (_adapter != null && m_Items[1] != null)
                        _adapter.setSelectText(m_Items[1]);
                    m_CacheFragment = new CacheGridFragment();
                    m_CacheFragment.setTitle(title);
                    m_fragmentTransaction.replace(R.id.user_content_space, m_CacheFragment);
                    mCurrentGoWay = USER_CACHE;

                    break;

                case USER_SUBSCRIBE:
                    if (_adapter != null && m_Items[2] != null)
                        _adapter.setSelectText(m_Items[2]);
                    SubscribeFragment subFragment = new SubscribeFragment();
                    subFragment.setTitle(title);
                    m_fragmentTransaction.replace(R.id.user_content_space, subFragment);
                    mCurrentGoWay = USER_SUBSCRIBE;
                    break;

                case USER_FAVORITE:

                    if (_adapter != null && m_Items[3] != null)
                        _adapter.setSelectText(m_Items[3]);
                    m_FavoriteFragment = new UserFavoriteFragment();
                    m_FavoriteFragment.setTitle(title);
                    m_fragmentTransaction.replace(R.id.user_content_space, m_FavoriteFragment);
                    mCurrentGoWay = USER_FAVORITE;
                    break;

                // 上传界面
                case USER_UPLOAD:

                    if (_adapter != null && m_Items[4] != null)
                        _adapter.setSelectText(m_Items[4]);

                    UploadManagerFragment uploadmanager = new UploadManagerFragment();
                    uploadmanager.setTitle(title);
                    m_fragmentTransaction.replace(R.id.user_content_space, uploadmanager);
                    mCurrentGoWay = USER_UPLOAD;
                    break;

                case USER_VIP:
                    if (_adapter != null && m_Items[5] != null)
                        _adapter.setSelectText(m_Items[5]);
                    UserVipFragment VipFragment = new UserVipFragment();
                    VipFragment.setTitle(title);
                    m_fragmentTransaction.replace(R.id.user_content_space, VipFragment);
                    mCurrentGoWay = USER_VIP;
                    break;

            }

            // Runs for every message, including USER_FAILED, so the title always holds the latest
            // requested index even when no fragment changed.
            title.setGoWay(mGoWay);
            // 提交修改
            m_fragmentTransaction.commit();
        }
    };


    /**
     * The layout must supply user_infor_title_in with its spinner before the adapter and selection
     * are set. The first page is posted straight to the handler because the selection listener is
     * attached only afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Logger.d(TAG, "onCreate");
        UserInformationActivity.mActivity = UserInformationActivity.this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);  //去除标题
        setContentView(R.layout.activity_user_information_tudou);

        title = (UserInforTitle) findViewById(R.id.user_infor_title_in);
        m_Items = UserInformationActivity.this.getResources().getStringArray(R.array.user_information_array);

        _adapter = new SpinnerAdapter(UserInformationActivity.this, m_Items);
        title.userInforSpinnerEdit.setAdapter(_adapter);


        // 根据传进来的type或者item确定显示哪个fragment
        mGoWay = UserInformationActivity.this.getIntent().getIntExtra(USER_INFOR_TYPE, 0);
        // mGoWay is 0 (history) when the intent lacks the extra; the second argument animates the
        // selection change.
        title.userInforSpinnerEdit.setSelection(mGoWay, true);


        // 异常处理
        try {
            Message m_Msg = Message.obtain();
            // arg1 is set to 1, but the handler reads only what.
            m_Msg.arg1 = 1;
            m_Msg.what = mGoWay;
            Logger.d(TAG, "sendMessage");
            g_Handler.sendMessage(m_Msg);

        } catch (Exception e) {
            // USER_FAILED matches no page, so on this path the container keeps whatever it shows.
            g_Handler.sendEmptyMessage(USER_FAILED);
        }


        // 下拉框选择后切换页面
        title.userInforSpinnerEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // The position argument is used directly as the page index and posted the same way as
            // in onCreate; onNothingSelected posts nothing.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int goWay, long id) {

                // 异常处理
                try {
                    Message m_Msg = Message.obtain();
                    m_Msg.arg1 = 1;
                    m_Msg.what = goWay;
                    Logger.d(TAG, "sendMessage");
                    g_Handler.sendMessage(m_Msg);
                } catch (Exception e) {
                    g_Handler.sendEmptyMessage(USER_FAILED);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Loads the avatar from the UserBean singleton into the title's left icon.
        getImageWorker().displayImage(UserBean.getInstance().getUserPic(), title.leftUserIcon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
    }


    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");

    }

    /**
     * A missing extra again means USER_HISTORY.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d(TAG, "onNewIntent");
        mGoWay = intent.getIntExtra(USER_INFOR_TYPE, 0);

        // 通过反射关闭下拉框的弹出窗口
        try {
            // Spinner keeps its dropdown in the private field mPopup, and reading it by reflection
            // lets the dropdown be closed before the page changes. If the field is absent,
            // inaccessible or not a ListPopupWindow, the exception is only logged and the method
            // goes on.
            Field f = Spinner.class.getDeclaredField("mPopup");
            f.setAccessible(true);
            ListPopupWindow p = (ListPopupWindow) f.get(title.userInforSpinnerEdit);
            p.dismiss();
        } catch (Exception e) {
            Logger.e(UserInformationActivity.class.getSimpleName(), "reflect", e);
        }

        // Since mTab is -1 except on the cache page, this skips only when the cache page is shown
        // and the intent asks for it again, e.g. mTab 1 and type 1; in that case super.onNewIntent
        // is not called either.
        if (mTab != mGoWay) {
            title.userInforSpinnerEdit.setSelection(mGoWay, true);
            Logger.d("TAG_TUDOU", "UserInfomation=====" + mGoWay);
            super.onNewIntent(intent);
        }

    }


    public boolean getIsEdit() {
        return title.isEdit;
    }

    /**
     * Shows how many items are marked and picks the delete icon: the plain one for 0, the selected
     * one for any other value, including negatives.
     */
    public void setDeleteNum(int num) {
        title.deleteNum.setText("" + num);
        if (num == 0) {
            title.getmViewHolder().rightImgEdit.setImageResource(R.drawable.ic_history_delete);
        } else {
            title.getmViewHolder().rightImgEdit.setImageResource(R.drawable.ic_history_delete_select);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the three upload request codes go to UploadFragment's static handler, with this
        // activity passed in; every result, forwarded or not, still reaches super.
        if (requestCode == UploadFragment.RECORD_VIDEO_TUDOU
                || requestCode == UploadFragment.LOCAL_VIDEO
                || requestCode == UploadFragment.RECORD_VIDEO_SYSTEM) {
            UploadFragment.onActivityResult(UserInformationActivity.this, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        Logger.d(TAG, "ondestroy");
        mActivity = null;
        super.onDestroy();
    }

    /**
     * In edit mode, back only leaves edit mode and is consumed; mGoWay picks the fragment to
     * notify, and on the subscribe, upload or VIP pages only the flag is cleared. Outside edit
     * mode the activity finishes and the event still goes to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (true == title.isEdit) {
                title.isEdit = false;
                if (mGoWay == USER_HISTORY)
                    m_HistoryFragment.setQuitEdit();
                if (mGoWay == USER_FAVORITE)
                    m_FavoriteFragment.leaveEdit();
                if (mGoWay == USER_CACHE) {
                    m_CacheFragment.quitEdit();
                }
                return true;
            }
            UserInformationActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_DOWN and masked action code 5 are swallowed by returning true when Util.isGoOn
		// with this key and 300 returns false, so no view receives them; all other actions, and
		// down events that pass the check, go to super.
		if ((ev.getAction()==MotionEvent.ACTION_DOWN || 5 ==(ev.getAction()& MotionEvent.ACTION_MASK)) && ! Util.isGoOn("UserinforActivity", 300)){
            return true;
        }
        Logger.d("dispatchTouchEventtest gogo",""+ev.getAction());
        return super.dispatchTouchEvent(ev);
	}

}
