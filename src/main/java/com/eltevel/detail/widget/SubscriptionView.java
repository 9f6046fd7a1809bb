/*
 * Shows a subscription card on a detail screen and keeps its subscribe toggle in step with an
 * asynchronous controller. setData fills the title, counts and cover image according to the video
 * type, then asks the DetailActivity's controller for the current subscription state. The reply
 * comes back through onGetAttention or onAttentionChange, which applies it only to the detail
 * currently shown and wires the toggle's click handler. A click checks the network and the owner
 * id, then setAttention asks the controller to change the state and puts the toggle back if that
 * fails. The host context is cast to DetailActivity throughout, and onFinishInflate must have run
 * before any data arrives.
 */
package com.eltevel.detail.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baseproject.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailController;
import com.eltevel.detail.DetailImageLoadingListener;
import com.eltevel.detail.Test;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.DetailSeris;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.UserBean;

public class SubscriptionView extends FrameLayout {

    /**
     * Detail last passed to setData. It is read by the cover click, by the attention-reply
     * matching in onGetAttention and by setAttention, so those act on whatever was set most
     * recently.
     */
    private NewVideoDetail mVideoDetail;

    private Youku.VideoType mVideoType;

    private static final String TAG = SubscriptionView.class.getSimpleName();

    private DetailRightPanel.OnCoverImageClickListener mCoverImageClickLis;

    private ImageLoader mImageLoader;

    private TextView mSubedNum;
    private Resources mRes;
    private TextView mPlayTimes;
    private TextView mVideoCount;
    private TextView mVideoTitle;
    private ImageView mImage;

    /**
     * May be null when the layout lacks this view, so every use checks it first.
     */
    private ImageView mBtnAddShortcut;

    private SubscriptionButton mSubscriptionBtn;

    public SubscriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRes = context.getResources();
        Youku application = (Youku) getContext().getApplicationContext();
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are resolved only here, so setData and the attention callbacks must not run
        // before inflation finishes.
        mImage = (ImageView) findViewById(R.id.detail_video_subscription_image);
        mVideoTitle = (TextView) findViewById(R.id.detail_video_subscription_title);
        mVideoCount = (TextView) findViewById(R.id.detail_video_subscription_video_count);
        mPlayTimes = (TextView) findViewById(R.id.detail_video_subscription_playtimes);
        mSubscriptionBtn = (SubscriptionButton) findViewById(R.id.detail_video_subscription_btn);
        mSubedNum = (TextView) findViewById(R.id.detail_video_subscription_subednum);

        mImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCoverImageClickLis != null) {
                    // A true return from the listener means the cover click was handled, and it
                    // then hides the add-shortcut button unless Test.isBlack() holds.
                    boolean ret = mCoverImageClickLis.onCoverImageClick(mImage, mVideoDetail);
                    if (ret && mBtnAddShortcut != null && !Test.isBlack()) {
                        mBtnAddShortcut.setVisibility(GONE);
                    }
                }
            }
        });
        // Looked up after the click listener is attached, which works because the listener reads
        // the field only when a click happens.
        mBtnAddShortcut = (ImageView) findViewById(R.id.detail_video_subscription_btn_add_shortcut);

        // Optional placeholder view. When present, it gets a rounded copy of a bundled head image.
        ImageView tImageDefault = (ImageView) findViewById(R.id.detail_video_subscription_image_default);
        if (tImageDefault != null) {
            Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.head_100);
            tImageDefault.setImageBitmap(Util.toRoundBitmap(bg));
        }
    }

    /**
     * Shows the button's progress state before the async request. The reply reaches
     * onGetAttention, which clears it. With no controller, nothing is requested.
     */
    public void refreshAttentionState(NewVideoDetail detail) {
        DetailController tController = ((DetailActivity) getContext()).getController();
        if (tController != null) {
            mSubscriptionBtn.showProgress(true);
            tController.getAttentionAsync((DetailActivity) getContext(), detail);
        }
    }

    public void refreshBtnAddShortcur(NewVideoDetail detail) {
        // The button is first hidden and then shown only for ALBUM or DIANYING details whose title
        // has no shortcut yet. When Test.isBlack() holds, visibility is left untouched.
        if (mBtnAddShortcut != null && !Test.isBlack()) {
            Youku.VideoType type = Youku.VideoType.create(detail);
            mBtnAddShortcut.setVisibility(GONE);
            if (type != null
                    && (type == Youku.VideoType.ALBUM || type == Youku.VideoType.DIANYING)
                    && !Test.hasShortcut(detail.detail.title)) {
                mBtnAddShortcut.setVisibility(VISIBLE);
            }
        }
    }

    public void setData(final NewVideoDetail detail, DetailSeris seris, Youku.VideoType type) {
        Logger.d(TAG, "setData title = " + detail.detail.username + ", subednum = " + detail.detail.subed_num);
        mVideoDetail = detail;
        mVideoType = type;
        ((DetailActivity) getContext()).dismissAddShortcutCling(false);

        // Album details show their own title, a subscription count formatted into a string
        // resource, and the stripe text. Other types take a different layout of fields.
        if (type == Youku.VideoType.ALBUM) {
            mVideoTitle.setText(mVideoDetail.detail.title);
            mSubedNum.setText(mRes.getString(R.string.detail_subscription_subscription_count, Util.newFormatNumber (detail.detail.subed_num)));
            mVideoCount.setText(detail.detail.stripe_bottom);
            // The tag holds the loaded cover bitmap and is cleared so a stale cover is not kept
            // while the new one loads.
            mImage.setTag(null);
            mImageLoader.loadImage(detail.detail.img_cover, new DetailImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        mImage.setImageBitmap(bitmap);
                        if (!Test.isBlack()) {
                            mImage.setTag(bitmap);
                            // On the first load of an album without a shortcut, the activity is
                            // asked to show its add-shortcut hint.
                            if (!Test.hasShortcut(detail.detail.title)) {
                                ((DetailActivity) getContext()).showFirstAddShortcutCling();
                            }
                        }
                    }
                }
            });
            refreshAttentionState(detail);
        } else if (type == Youku.VideoType.PLAYLIST || type == Youku.VideoType.UGC) {
            mSubscriptionBtn.setVisibility(VISIBLE);

            mVideoTitle.setText(detail.detail.username);
            // seris is read only for this log line.
            Logger.d(TAG, "setData type = PLAYLIST totalvideo = " + seris.total);
            mPlayTimes.setText(Util.newFormatNumber(detail.detail.user_play_times));
            mSubedNum.setText(Util.newFormatNumber(detail.detail.subed_num));

            mImageLoader.loadImage(detail.detail.channel_pic, new DetailImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        // Channel pictures are shown rounded, unlike album covers.
                        mImage.setImageBitmap(Util.toRoundBitmap(bitmap));
                    }
                }
            });

            refreshAttentionState(detail);
        }

        // Runs for every type, including those matching neither branch, so the shortcut button
        // always reflects the latest detail.
        refreshBtnAddShortcur(detail);
    }

    public void onAttentionChange(NewVideoDetail detail, boolean atte) {
        onGetAttention(detail, atte);
    }

    public void setOnCoverImageClickListener(DetailRightPanel.OnCoverImageClickListener lis) {
        mCoverImageClickLis = lis;
    }

    /**
     * Replies for a detail other than the one shown, as judged by attentionEquals, are ignored.
     * This keeps a slow reply from an earlier setData from changing the current toggle.
     */
    public void onGetAttention(final NewVideoDetail detail, boolean atte) {
        if (mVideoDetail != null && mVideoDetail.attentionEquals(detail)) {
            mSubscriptionBtn.setChecked(atte);
            mSubscriptionBtn.showProgress(false);
            // The click listener is replaced on every accepted reply, and the final detail it
            // captures is used for the owner check.
            mSubscriptionBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ToggleButton flips its checked state before onClick runs, so each rejected
                    // path calls toggle() to restore the previous state.
                    if (!Util.hasInternet()) {
                        Util.showTips(R.string.no_network_try_again_later);
                        mSubscriptionBtn.toggle();
                    } else {
                        Util.trackExtendCustomEvent("视频播放页订阅按钮", DetailActivity.class.getName(), "视频播放页订阅按钮", "VideoDetail|Subcenter");
                        // The owner's numeric id is turned into a string and compared with the
                        // signed-in user's id. Subscribing to your own channel is refused and the
                        // flip is reverted.
                        if (TextUtils.equals(detail.detail.userid + "", UserBean.getInstance().getUserId())) {
                            Util.showTips(R.string.attention_fail_by_userid);
                            mSubscriptionBtn.toggle();
                        } else {
                            // The already-flipped checked state is the state being requested. For
                            // example, tapping an unchecked button requests subscribe = true.
                            setAttention(((ToggleButton) v).isChecked());
                        }
                    }
                }
            });
        }
    }

    /**
     * Progress is shown before the controller lookup and cleared in the completion callback.
     */
    private void setAttention(final boolean tAttented) {
        mSubscriptionBtn.showProgress(true);
        DetailController tController = ((DetailActivity) getContext()).getController();
        if (tController != null) {
            tController.setVideoAttentionAsync(
                    (Activity) getContext(), mVideoDetail, tAttented, new DetailController.OnSetAttentionComplete() {

                        @Override
                        public void onSetAttentionComplete(NewVideoDetail detail, boolean attention, boolean success, String uid) {
                            // The logged label depends on the detail type: album details label uid
                            // as an aid.
                            Logger.d(TAG, "onSetAttentionComplete attention = " + attention + ", " + ("album".equals(detail.detail.type) ? "aid = " : "uid = ") + uid + ", success = " + success);

                            if (success) {
                                // On success, the checked state is set from the attention value
                                // the controller reports.
                                mSubscriptionBtn.setChecked(attention);
                                if (attention) {
                                    Util.showTips("订阅成功");
                                } else {
                                    Util.showTips("已取消订阅");
                                }

                            } else {
                                // On failure, the optimistic flip is undone. For a failed
                                // subscribe, a uid of "-5" selects a different message from other
                                // failures.
                                mSubscriptionBtn.toggle();
                                if (attention) {
                                    if ("-5".equals(uid)) {
                                        Util.showTips(R.string.info_can_not_attetion);
                                    } else {
                                        Util.showTips(R.string.info_toast_att_fail);
                                    }

                                } else {
                                    Util.showTips("取消订阅失败");
                                }
                            }
                            // Progress is cleared on both the success and failure paths.
                            mSubscriptionBtn.showProgress(false);
                        }
                    }
            );
        }
    }


}
