/*
 * Shows a trial-viewing hint over a video according to the trial type in the video's pay info, and
 * passes buy-button taps to a VideoPayPage listener. Child views are bound in onFinishInflate, so
 * show must run only after inflation.
 */
package com.eltevel.detail.plugin.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.player.module.VideoUrlInfo;

public class VideoPayHint extends FrameLayout {
    private static final String TAG = VideoPayHint.class.getSimpleName();

    private TextView mVideoTryTimeView;
    
    private TextView mBuyVipBtn;

    /**
     * Read when the button is tapped, so a listener set after show still takes effect; while it is
     * null, taps do nothing.
     */
    private VideoPayPage.OnVipBuyButtonClickListener mOnVipBuyButtonClickLis;

    public VideoPayHint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVipBuyButtonClickListener(VideoPayPage.OnVipBuyButtonClickListener lis) {
        mOnVipBuyButtonClickLis = lis;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mVideoTryTimeView = (TextView) findViewById(R.id.video_pay_hint_try_time);
        mBuyVipBtn = (TextView) findViewById(R.id.video_pay_hint_buy_vip_btn);
    }
    
    public void show(VideoUrlInfo info) {
        String tTrialType = info.mPayInfo.trail.type;
        Logger.d(TAG, "show trail.type = " + info.mPayInfo.trail.type);
        Logger.d(TAG, "show trail.time = " + info.mPayInfo.trail.time);
        Logger.d(TAG, "show trail.episodes = " + info.mPayInfo.trail.episodes);
        Logger.d(TAG, "show trail.trialStr = " + info.mPayInfo.trail.trialStr);
        
        // A null or empty type returns before any view change or listener wiring, so visibility
        // stays as it was.
        if(TextUtils.isEmpty(tTrialType)) return;
        
        // For episodes, a sequence number above trail.episodes calls DetailActivity.onPayClick,
        // which requires the context to be a DetailActivity or the cast fails; otherwise the hint
        // is hidden. The time case shows the hint, and the cannot case changes nothing.
        if (tTrialType.equalsIgnoreCase("episodes")) {
            //按集数收费
            if (info.getShow_videoseq() > info.mPayInfo.trail.episodes) {
                //跳转到支付页面
                ((DetailActivity)getContext()).onPayClick();
            } else {
                //未超出试看集数，隐藏提示
                setVisibility(GONE);
            }
        } else if (tTrialType.equalsIgnoreCase("time")) {
            //按时长收费
            String tTime = info.mPayInfo.trail.time / 60 + "";
            // trail.time divided by 60 is passed as the format argument of the try-time string.
            String tVideoTryTimeViewText = getResources().getString(R.string.plugin_video_pay_hint_try_time, tTime);
            mVideoTryTimeView.setText(tVideoTryTimeViewText);
            setVisibility(VISIBLE);
        } else if (tTrialType.equalsIgnoreCase("cannot")) {
            //不能观看
        }
        
        // Every call that passes the type check installs a fresh listener in place of the previous
        // one.
        mBuyVipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVipBuyButtonClickLis != null) {
                    mOnVipBuyButtonClickLis.onVipBuyButtonClick();
                }
            }
        });
    }
    
    public void hide() {
        setVisibility(GONE);
    }
}
