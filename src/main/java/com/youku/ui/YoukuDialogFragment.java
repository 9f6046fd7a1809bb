/*
 * Base dialog fragment that gives subclasses a title-less transparent dialog, a back-key dismissal
 * gated by Util.isGoOn, a window size and gravity picked by mShowStyle, and helpers that reveal
 * and return title-bar views from a layout. Its fields must be set before the lifecycle reads
 * them: mIsCancelable is read in onCreate and mShowStyle on each onResume. The image loader is
 * available only from onActivityCreated on.
 */
package com.youku.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baseproject.image.ImageLoaderManager;
import com.baseproject.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;

public class YoukuDialogFragment extends DialogFragment {
    /**
     * Style codes for mShowStyle, read by showStyle. LOGIN is 0, which is also the default value
     * of an unset int field, so a fragment that never sets a style gets the login size.
     */
    public static final int TUDOU_STYLE_BOTTOM = 1;
    public static final int TUDOU_STYLE_BUTTONS = 2;
    public static final int TUDOU_STYLE_EMAIL_REGIST = 3;
    public static final int TUDOU_STYLE_LOGIN = 0;
    public static final int TUDOU_STYLE_MSGDETAIL = 6;
    public static final int TUDOU_STYLE_VIPBUY = 4;
    public static final int TUDOU_STYLE_VIPPAY = 5;
    protected Activity mActivity;
    protected View mFragmentView;
    private ImageLoader mImageWorker;
    /**
     * Read only in onCreate, so changing it later has no effect unless setCancelable is called
     * directly.
     */
    public boolean mIsCancelable = true;
    public int mShowStyle;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(this.mIsCancelable);
        // setStyle has to run before the dialog is built, and the dialog is built after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.transparent_theme);
        Logger.d("Tudou_Fragment", "onCreate " + getClass().getName());
    }

    public void onStart() {
        // getDialog is available by onStart. This listener replaces any key listener set on the
        // dialog earlier.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Logger.d("TAG_TUDOU", "keyCode=======" + keyCode);
                // Other keys and cancelled events go to the default handling.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.isCanceled()) {
                    return false;
                }
                // The back key is consumed even when Util.isGoOn refuses, so the default cancel
                // never runs. The listener receives both the down and the up event of a single
                // press.
                if (Util.isGoOn("key-back", 200L)) {
                    YoukuDialogFragment.this.dismiss();
                }
                return true;
            }
        });
        super.onStart();
    }

    /**
     * Sets the window gravity and pixel size for mShowStyle. For example, VIPBUY (4) gives a
     * centred window sized by dimens tudou_1149px and tudou_855px, while LOGIN (0) uses
     * tudou_1152px and tudou_504px. getDimension returns a float, which the cast truncates. A code
     * outside 0 to 6 leaves the window attributes unchanged.
     */
    private void showStyle() {
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        switch (this.mShowStyle) {
            case TUDOU_STYLE_LOGIN:
                lp.gravity = Gravity.CENTER;
                // Sizes come from the application-wide Youku.context resources, not from the
                // fragment's own context.
                lp.width = (int) Youku.context.getResources().getDimension(R.dimen.tudou_1152px);
                lp.height = (int) Youku.context.getResources().getDimension(R.dimen.tudou_504px);
                break;
            case TUDOU_STYLE_BOTTOM:
                lp.gravity = Gravity.BOTTOM;
                lp.width = (int) Youku.context.getResources().getDimension(R.dimen.tudou_1107px);
                lp.height = (int) Youku.context.getResources().getDimension(R.dimen.tudou_1011px);
                break;
            case TUDOU_STYLE_BUTTONS:
                lp.gravity = Gravity.CENTER;
                lp.width = (int) Youku.context.getResources().getDimension(R.dimen.tudou_612px);
                lp.height = (int) Youku.context.getResources().getDimension(R.dimen.tudou_363px);
                break;
            case TUDOU_STYLE_EMAIL_REGIST:
                lp.gravity = Gravity.CENTER;
                lp.width = (int) Youku.context.getResources().getDimension(R.dimen.tudou_1152px);
                lp.height = (int) Youku.context.getResources().getDimension(R.dimen.tudou_597px);
                break;
            case TUDOU_STYLE_VIPBUY:
                lp.gravity = Gravity.CENTER;
                lp.width = (int) Youku.context.getResources().getDimension(R.dimen.tudou_1149px);
                lp.height = (int) Youku.context.getResources().getDimension(R.dimen.tudou_855px);
                break;
            case TUDOU_STYLE_VIPPAY:
                lp.gravity = Gravity.CENTER;
                lp.width = (int) Youku.context.getResources().getDimension(R.dimen.tudou_1149px);
                lp.height = (int) Youku.context.getResources().getDimension(R.dimen.tudou_702px);
                break;
            case TUDOU_STYLE_MSGDETAIL:
                lp.gravity = Gravity.CENTER;
                lp.width = (int) Youku.context.getResources().getDimension(R.dimen.tudou_1317px);
                lp.height = (int) Youku.context.getResources().getDimension(R.dimen.tudou_720px);
                break;
        }
        // Changes to the fetched attributes reach the window only through setAttributes.
        getDialog().getWindow().setAttributes(lp);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // getImageWorker returns null until this runs. The loader is the shared ImageLoaderManager
        // instance, not one taken from the activity.
        this.mActivity = getActivity();
        this.mImageWorker = ImageLoaderManager.getInstance();
        super.onActivityCreated(savedInstanceState);
        Logger.d("Tudou_Fragment", "onActivityCreated " + getClass().getName());
    }

    public void onResume() {
        // The layout is reapplied on every resume, so a change to mShowStyle takes effect the next
        // time the fragment resumes.
        showStyle();
        super.onResume();
        Logger.d("Tudou_Fragment", "onResume " + getClass().getName());
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d("Tudou_Fragment", "onViewCreated " + getClass().getName());
    }

    public void onPause() {
        super.onPause();
        Logger.d("Tudou_Fragment", "onPause " + getClass().getName());
    }

    public void onDestroy() {
        super.onDestroy();
        Logger.d("Tudou_Fragment", "onDestroy " + getClass().getName());
    }

    public ImageLoader getImageWorker() {
        return this.mImageWorker;
    }

    /**
     * Empty hook for subclasses to override; the base class does nothing here.
     */
    public void onPageSelected() {
    }

    /**
     * Reveals the optional right_layout container, then the img_right view inside v. v must
     * contain img_right, because the lookup result is used without a null check. The three
     * numbered variants below do the same for img_right2, img_right3 and img_right4.
     */
    public ImageView getRightImageView(View v) {
        View layout = v.findViewById(R.id.right_layout);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        ImageView mRightImageView = (ImageView) v.findViewById(R.id.img_right);
        mRightImageView.setVisibility(View.VISIBLE);
        return mRightImageView;
    }

    public ImageView getRightImageView2(View v) {
        View layout = v.findViewById(R.id.right_layout);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        ImageView mRightImageView2 = (ImageView) v.findViewById(R.id.img_right2);
        mRightImageView2.setVisibility(View.VISIBLE);
        return mRightImageView2;
    }

    public ImageView getRightImageView3(View v) {
        View layout = v.findViewById(R.id.right_layout);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        ImageView mRightImageView3 = (ImageView) v.findViewById(R.id.img_right3);
        mRightImageView3.setVisibility(View.VISIBLE);
        return mRightImageView3;
    }

    public ImageView getRightImageView4(View v) {
        View layout = v.findViewById(R.id.right_layout);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        ImageView mRightImageView4 = (ImageView) v.findViewById(R.id.img_right4);
        mRightImageView4.setVisibility(View.VISIBLE);
        return mRightImageView4;
    }

    /**
     * Only looks up right_layout and does not change its visibility, unlike the image helpers;
     * getRightLayout1 returns the same view.
     */
    public View getRightLayout(View v) {
        return v.findViewById(R.id.right_layout);
    }

    public View getRightLayout1(View v) {
        return v.findViewById(R.id.right_layout);
    }

    /**
     * Each remaining helper finds one title-bar view in v, makes it visible and returns it; a
     * missing view throws NullPointerException.
     */
    public TextView getMiddleTextView(View v) {
        TextView mTitleText = (TextView) v.findViewById(R.id.txt_title);
        mTitleText.setVisibility(View.VISIBLE);
        return mTitleText;
    }

    public ImageView getLeftIcon(View v) {
        ImageView mLeftImageView = (ImageView) v.findViewById(R.id.left_icon);
        mLeftImageView.setVisibility(View.VISIBLE);
        return mLeftImageView;
    }

    public ImageView getLeftBackIcon(View v) {
        ImageView mTitleLeftIcon = (ImageView) v.findViewById(R.id.title_left_img);
        mTitleLeftIcon.setVisibility(View.VISIBLE);
        return mTitleLeftIcon;
    }
}
