/*
 * Base support-library fragment for screens hosted in a BaseActivity. It takes the image loader
 * from the activity and forwards title changes, left and right title-bar changes and confirm
 * dialogs to it. The host must be a BaseActivity, because getActivity is cast without a check. The
 * helpers at the end that take a View work on a given layout instead of the activity's title bar.
 */
package com.youku.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.IConfirm;

public class YoukuFragment extends Fragment {
    protected BaseActivity mActivity;
    protected View mFragmentView;
    private ImageLoader mImageWorker;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("Tudou_Fragment", "onCreate " + getClass().getName());
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // A host that is not a BaseActivity throws ClassCastException here. The image loader comes
        // from the activity, so getImageWorker returns null before this runs.
        this.mActivity = (BaseActivity) getActivity();
        this.mImageWorker = this.mActivity.getImageWorker();
        super.onActivityCreated(savedInstanceState);
        Logger.d("Tudou_Fragment", "onActivityCreated " + getClass().getName());
    }

    public void onResume() {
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

    public void onPageSelected() {
    }

    /**
     * Reads getActivity on every call and refreshes mActivity, so it works before
     * onActivityCreated. While the fragment is detached it returns null, and the callers below
     * then throw NullPointerException.
     */
    public BaseActivity getBaseActivity() {
        this.mActivity = (BaseActivity) getActivity();
        return this.mActivity;
    }

    public void setTitle(String title) {
        // Only this setter and the two image setters guard against a missing view; setRightText,
        // getRightLayout and getTitleText use theirs directly.
        TextView mTitleText = getBaseActivity().getTitleText();
        if (mTitleText != null) {
            mTitleText.setText(title);
        }
    }

    public ImageView getRightImage() {
        return getBaseActivity().getRightImageView();
    }

    public ImageView setRightImage(int resourceId) {
        ImageView mRightImageView = getBaseActivity().getRightImageView();
        if (mRightImageView == null) {
            return null;
        }
        // A negative id clears the image by setting a null bitmap; an id of zero or above goes to
        // setImageResource. Returns null only when the activity has no right image view.
        if (resourceId < 0) {
            mRightImageView.setImageBitmap(null);
        } else {
            mRightImageView.setImageResource(resourceId);
        }
        return mRightImageView;
    }

    public void setRightText(String txt) {
        TextView view = getBaseActivity().getRighttext();
        view.setVisibility(View.VISIBLE);
        view.setText(txt);
    }

    public ImageView setLeftImage(int resourceId) {
        ImageView mLeftImageView = getBaseActivity().getleftImageView();
        if (mLeftImageView == null) {
            return null;
        }
        // Same rule as setRightImage, applied to the activity's left image view.
        if (resourceId < 0) {
            mLeftImageView.setImageBitmap(null);
        } else {
            mLeftImageView.setImageResource(resourceId);
        }
        return mLeftImageView;
    }

    public View getRightLayout() {
        View mRightLayout = getBaseActivity().getRightLayout();
        // Unlike getRightLayout(View), this variant also makes the layout visible.
        mRightLayout.setVisibility(View.VISIBLE);
        return mRightLayout;
    }

    public View getTitleText() {
        View mTitleText = getBaseActivity().getTitleText();
        mTitleText.setVisibility(View.VISIBLE);
        return mTitleText;
    }

    public void showConfirmDialog(String aMessage, IConfirm.Status tag) {
        // Both overloads pass the message, as text or as a string resource id, together with the
        // tag, straight to the activity.
        getBaseActivity().showConfirmDialog(aMessage, tag);
    }

    public void showConfirmDialog(int aMessageId, IConfirm.Status tag) {
        getBaseActivity().showConfirmDialog(aMessageId, tag);
    }

    /**
     * Reveals the optional right_layout, then img_right, which must exist in v. The 2, 3 and 4
     * variants do the same for img_right2 to img_right4.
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
     * Plain lookup that leaves visibility unchanged; getRightLayout1 is identical.
     */
    public View getRightLayout(View v) {
        return v.findViewById(R.id.right_layout);
    }

    public View getRightLayout1(View v) {
        return v.findViewById(R.id.right_layout);
    }

    /**
     * Each of these finds one title-bar view in v, makes it visible and returns it; a missing view
     * throws NullPointerException.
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
