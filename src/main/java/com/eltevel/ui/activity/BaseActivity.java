/*
 * Common base for the app's activities: it reports pause and resume to Youku.isPause and Util,
 * clears pending image tasks on creation, and keeps one ImageLoader per activity. It caches title
 * bar views looked up by id on first use, converts between an Intent and fragment argument
 * Bundles, and shows a confirm dialog whose button routes a Status tag to confirmExcuter, which
 * subclasses can override.
 */
package com.eltevel.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseproject.image.ImageAsyncTask;
import com.baseproject.image.ImageLoaderManager;
import com.baseproject.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.util.IConfirm;
import com.youku.util.Util;
import com.youku.widget.PressViewManager;
import com.youku.widget.TudouDialog;
import com.youku.widget.YoukuAnimation;

@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity implements IConfirm {
    /**
     * Only declared here; no code in this class reads or writes it.
     */
    private static String query;
    private WindowManager wm;
    private Context mcontext;

    /**
     * Protected flags for subclasses; this class only declares them.
     */
    protected boolean mHandleBackButton = false;
    private TextView padtitle;
    private TextView padtitleright;
    protected boolean mAjust = false;

    private PressViewManager pressViewManager;

    private ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("Tudou_Activity", "onCreate " + this.getClass().getName());
        mcontext = this;
        wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // 当前任务结束
        ImageAsyncTask.clearQueue();
        mImageLoader = ImageLoaderManager.getInstance();
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onPause() {
        // 0 while paused; onResume sets 1 for every screen except WelcomeActivity.
        Youku.isPause = 0;
        super.onPause();
        Logger.d("Loggertest", "onPause " + this.getClass().getName());
        Util.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("Tudou_Activity", "onResume " + this.getClass().getName());
        if (!(this instanceof WelcomeActivity)) {
            Youku.isPause = 1;
        }
        Util.onResume(this);

    }


    public ImageView leftimg;
    public ImageView rigthimg;
    private TextView titletext;
    private TextView righttext;
    private LinearLayout mLLRight;

    /**
     * The title bar getters cache the first findViewById result, so they must be called after
     * setContentView; a layout without the id yields null and the lookup repeats on the next call.
     */
    public ImageView getleftImageView() {
        if (null == leftimg) {
            leftimg = (ImageView) findViewById(R.id.title_left_img);
        }
        return leftimg;
    }

    public ImageView getRightImageView() {
        if (null == rigthimg) {
            rigthimg = (ImageView) findViewById(R.id.title_right_img);
        }
        return rigthimg;
    }

    public TextView getTitleText() {
        if (null == titletext) {
            titletext = (TextView) findViewById(R.id.title_text);
        }
        return titletext;
    }

    public TextView getRighttext() {
        if (null == righttext) {
            righttext = (TextView) findViewById(R.id.title_right_text);
        }
        return righttext;
    }

    public LinearLayout getRightLayout() {
        if (null == mLLRight) {
            mLLRight = (LinearLayout) findViewById(R.id.right_layout);
        }
        return mLLRight;
    }

    /**
     * Copies the Intent's data Uri under the key "_uri" plus all extras into a new Bundle; a null
     * Intent gives an empty Bundle.
     */
    public static Bundle intentToFragmentArguments(Intent intent) {
        Bundle arguments = new Bundle();
        if (intent == null) {
            return arguments;
        }

        final Uri data = intent.getData();
        if (data != null) {
            arguments.putParcelable("_uri", data);
        }

        final Bundle extras = intent.getExtras();
        if (extras != null) {
            arguments.putAll(intent.getExtras());
        }

        return arguments;
    }

    /**
     * Reverses intentToFragmentArguments: "_uri" becomes the Intent data and is then removed from
     * the extras so it is not carried twice.
     */
    public static Intent fragmentArgumentsToIntent(Bundle arguments) {
        Intent intent = new Intent();
        if (arguments == null) {
            return intent;
        }

        final Uri data = (Uri) arguments.getParcelable("_uri");
        if (data != null) {
            intent.setData(data);
        }

        intent.putExtras(arguments);
        intent.removeExtra("_uri");
        return intent;
    }

    public ImageLoader getImageWorker() {
        return mImageLoader;
    }

    public void finish() {
        // The close animation is skipped for WelcomeActivity, matching the isPause rule in
        // onResume.
        if (!(this instanceof WelcomeActivity)) {
            YoukuAnimation.activityClose(this);
        }
        super.finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses the same ids as getTitleText and getRighttext but caches separately, so it also needs
     * setContentView to have run first.
     */
    public void setPadTitle(String title) {
        if (null == padtitle) {
            padtitle = (TextView) findViewById(R.id.title_text);
        }
        padtitle.setText(title);
    }

    public void setPadRightTitleText(String title) {
        if (null == padtitleright) {
            padtitleright = (TextView) findViewById(R.id.title_right_text);
        }
        padtitleright.setText(title);
    }


    /**
     * 显示提示信息的弹出框，点击后按tag执行处理
     *
     * @param message
     */
    public void showConfirmDialog(String message, final Status tag) {
        // No dialog is built while the activity is finishing.
        if (!isFinishing()) {
            final TudouDialog mConfirmDialog = new TudouDialog(this);
            mConfirmDialog.setMessage(message);
            mConfirmDialog.setNormalPositiveBtn("知道了", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                    confirmExcuter(tag);
                }
            });
            mConfirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Menu, Search and Back are swallowed, so the dialog can only be closed with
                    // its button, which then runs confirmExcuter.
                    if (KeyEvent.KEYCODE_MENU == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            mConfirmDialog.show();
        }

    }

    /**
     * 显示提示信息的弹出框，点击后按tag执行处理
     *
     * @param resId
     */
    public void showConfirmDialog(int resId, Status tag) {
        showConfirmDialog(getString(resId), tag);
    }

    @Override
    public void confirmExcuter(Status tag) {
        switch (tag) {
            case FINISH:
                this.finish();
                break;

            default:
                break;
        }
    }

}
