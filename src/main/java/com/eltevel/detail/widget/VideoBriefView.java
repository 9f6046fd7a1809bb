/*
 * Shows the brief details of a video or album, switching between a loading indicator, an error
 * view that reloads when tapped, and a content area filled from a NewVideoDetail. Data comes in
 * one of two ways: refreshData(NewVideoDetail, VideoType) hands over a detail directly, and
 * refreshData(String, VideoType, boolean) fetches one over HTTP. Both paths post a Message to
 * mHandler carrying the type name and item code. The handler checks these against mVideoType and
 * mItemCode, which hold the latest request, so only the newest request updates the screen.
 * onFinishInflate must run first, because it binds every child view and sets the loading state.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.eltevel.android.Youku.VideoType;
import com.eltevel.detail.DetailImageLoadingListener;
import com.eltevel.detail.Test;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.vo.NewVideoDetail;
import com.youku.widget.Loading;

public class VideoBriefView extends FrameLayout {

    private static final String TAG = VideoBriefView.class.getSimpleName();

    /**
     * The message codes are 1 and 2, so handleMessage can tell success from failure by msg.what
     * alone.
     */
    private static final int MSG_GET_VIDEODETAIL_SUCCESS = 1;
    private static final int MSG_GET_VIDEODETAIL_FAIL = 1 << 1;

    private Loading mLoading;
    private View mErrorView;
    private View mContent;
    private View mFirstLine;
    private ImageView mVideoPreview;
    private TextView mHintDirector;
    private TextView mDirector;
    private TextView mHintActors;
    private TextView mActors;
    private TextView mShowDate;
    private TextView mArea;
    private TextView mCategory;
    private TextView mDesc;
    private TextView mPlaytimes;

    /**
     * Written only when a success message passes verifyData.
     */
    private NewVideoDetail mVideoDetail;
    /**
     * Set by both refreshData overloads; verifyData compares every incoming message against this
     * and mItemCode.
     */
    private VideoType mVideoType;
    private String mItemCode;

    private ImageLoader mImageLoader;

    /**
     * The other constructors chain here, so the ImageLoader singleton is fetched before inflation
     * binds the child views.
     */
    public VideoBriefView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mImageLoader = ImageLoader.getInstance();
    }

    public VideoBriefView(Context context) {
        this(context, null);
    }

    public VideoBriefView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Needs the views bound by onFinishInflate and a non-null detail.detail. ALBUM fills the
     * cover, director, actors, date, area, categories and description. PLAYLIST and UGC reuse the
     * director, playtimes, category and description views for username, total_vv, cats and desc.
     * Any other type changes nothing.
     */
    public void updateViews(NewVideoDetail detail, VideoType type) {

        Logger.d(TAG, "updateViews mDirector = " + mDirector + " detail = " + detail);
        // An exception while filling is only logged. Fields set before it keep their new text, and
        // fields after it keep their old text.
        try {
            if (type == VideoType.ALBUM) {
                if (!TextUtils.isEmpty(detail.detail.channel_pic)) {
                    // The cover's click handler is cleared before the picture loads; with an empty
                    // channel_pic the cover keeps its old image.
                    mVideoPreview.setOnClickListener(null);
                    mImageLoader.displayImage(detail.detail.channel_pic, mVideoPreview, new DetailImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    Logger.d(TAG, "updateViews mVideoPreview onLoadingFailed.");
                                }
                            });
                }
                mDirector.setText(Test.getStringToArrayList(detail.detail.director));
                mActors.setText(Test.getStringToArrayList(detail.detail.actors));
                // Concatenating with an empty string turns showdate into text whatever its
                // declared type.
                mShowDate.setText(detail.detail.showdate + "");
                mArea.setText(detail.detail.area);
                mCategory.setText(Test.getStringToArrayList(detail.detail.categories));
                mDesc.setText(detail.detail.desc);

                // The switch runs after the actors line above, so case 9 overwrites that text with
                // voiceActors while the other cases keep it.
                switch (detail.detail.cid) {
                    case 9: // 显示配音演员
                        mHintActors.setText(R.string.detail_brief_hint_dubbers);
                        mActors.setText(Test.getStringToArrayList(detail.detail.voiceActors));
                        break;
                    case 31: // 隐藏第一行
                        mFirstLine.setVisibility(View.GONE);
                        break;
                    default: // 其他均显示为演员
                        // Resets the hint, because an earlier cid 9 detail may have switched this
                        // same view to the dubbers label.
                        mHintActors.setText(R.string.detail_brief_hint_actors);
                        break;
                }
            } else if (type == VideoType.PLAYLIST || type == VideoType.UGC) {
                mDirector.setText(detail.detail.username);
                mPlaytimes.setText(detail.detail.total_vv);
                mCategory.setText(detail.detail.cats);
                // An empty description falls back to fixed placeholder text instead of leaving the
                // view blank.
                mDesc.setText(TextUtils.isEmpty(detail.detail.desc) ? "暂无简介。" : detail.detail.desc);
            }
        } catch (Exception e) {
            Logger.d(TAG, "updateViews mVideoPreview is Null...", e);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mLoading = (Loading) findViewById(R.id.detail_video_brief_view_loading);
        mErrorView = findViewById(R.id.detail_video_brief_error);
        mContent = findViewById(R.id.detail_brief_content);
        mFirstLine = findViewById(R.id.detail_brief_first_line);

        mVideoPreview = (ImageView) findViewById(R.id.detail_brief_preview);
        mHintDirector = (TextView) findViewById(R.id.detail_brief_hint_director);
        mDirector = (TextView) findViewById(R.id.detail_brief_director);
        mHintActors = (TextView) findViewById(R.id.detail_brief_hint_actors);
        mActors = (TextView) findViewById(R.id.detail_brief_actors);
        mShowDate = (TextView) findViewById(R.id.detail_brief_showdate);
        mArea = (TextView) findViewById(R.id.detail_brief_area);
        mCategory = (TextView) findViewById(R.id.detail_brief_category);
        mDesc = (TextView) findViewById(R.id.detail_brief_desc);
        mPlaytimes = (TextView) findViewById(R.id.detail_brief_playtimes);

        // The content stays hidden and the indicator shows until a matching success message
        // arrives.
        showLoading(true, false);

        // 点击重新加载
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Force is set, so refreshData's same-item check does not skip this retry of the
                // last request.
                refreshData(mItemCode, mVideoType, true);
            }
        });
    }

    /**
     * error takes priority over loading. With error true, the error view shows, the indicator
     * hides and mContent keeps its current visibility. Otherwise content and indicator are
     * opposite: loading true hides the content and shows the indicator.
     */
    public void showLoading(boolean loading, boolean error) {
        Logger.d(TAG, "showLoading loading = " + loading + " error = " + error);
        if (error) {
            mErrorView.setVisibility(VISIBLE);
            mLoading.setVisibility(GONE);
        } else {
            mErrorView.setVisibility(GONE);
            mContent.setVisibility(loading ? GONE : VISIBLE);
            mLoading.setVisibility(loading ? VISIBLE : GONE);
        }
    }

    /**
     * True only when both strings are non-empty and equal the latest request's type name and item
     * code. For example, after requesting item A and then item B, A's reply carries code A and is
     * rejected.
     */
    private boolean verifyData(String type, String itemCode) {
        return (!TextUtils.isEmpty(type)) && (!TextUtils.isEmpty(itemCode)) && type.equals(mVideoType.name()) && itemCode.equals(mItemCode);
    }

    /**
     * Shows an already loaded detail without a network call. The key is aid for ALBUM and iid
     * otherwise, and the detail goes through mHandler like a fetched one, so verification and the
     * view update take the same path.
     */
    public synchronized void refreshData(NewVideoDetail videoDetail, VideoType videoType) {

        Logger.d(TAG, "refreshData detail = " + videoDetail);

        if (videoType == VideoType.ALBUM) {
            mItemCode = videoDetail.detail.aid;
        } else {
            mItemCode = videoDetail.detail.iid;
        }
        mVideoType = videoType;

        Message msg = new Message();
        msg.obj = videoDetail;
        Bundle data = new Bundle();
        data.putString("type", videoType.name());
        data.putString("itemCode", mItemCode);
        msg.setData(data);
        msg.what = MSG_GET_VIDEODETAIL_SUCCESS;
        mHandler.sendMessage(msg);
    }

    /**
     * Without force, a repeat request for the same type and the same non-empty item code returns
     * at once; an empty itemCode always triggers a request.
     */
    public synchronized void refreshData(final String itemCode, final VideoType type, final boolean force) {

        Logger.d(TAG, "refreshData itemCode = " + itemCode);

        if (!force && type == mVideoType && !TextUtils.isEmpty(itemCode) && itemCode.equals(mItemCode)) {
            Logger.d(TAG, "refreshData same itemCode, return...");
            return;
        }

        // The new keys are stored before the request starts, so from here on any reply to an
        // earlier request fails verifyData.
        showLoading(true, false);

        mItemCode = itemCode;
        mVideoType = type;
        IHttpRequest request = YoukuService.getService(IHttpRequest.class, true);
        boolean isAlbum = type == VideoType.ALBUM;
        // isAlbum selects the album form or the single-video form of the detail URL.
        HttpIntent intent = new HttpIntent(TudouURLContainer.getVideoNewDetailURL(itemCode, isAlbum), true);
        request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager reqManager) {
                Message msg = new Message();
                // If parsing throws, the reply becomes a failure message that still carries the
                // type and item code, so verifyData can match it.
                try {
                    NewVideoDetail result = new NewVideoDetail();
                    result = reqManager.parse(result);
                    msg.obj = result;
                    Bundle data = new Bundle();
                    data.putString("type", type.name());
                    data.putString("itemCode", itemCode);
                    msg.setData(data);
                    msg.what = MSG_GET_VIDEODETAIL_SUCCESS;
                } catch (Exception e) {
                    Logger.d(TAG, "VideoBriefView refreshData fail", e);
                    msg.what = MSG_GET_VIDEODETAIL_FAIL;
                    // Message.getData creates a Bundle when none is set, so these values are
                    // stored in the message.
                    msg.getData().putString("type", type.name());
                    msg.getData().putString("itemCode", itemCode);
                }
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(String failReason) {
                Logger.d(TAG, "VideoBriefView refreshData onFailed reason = " + failReason);
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(MSG_GET_VIDEODETAIL_FAIL);
                    msg.getData().putString("type", type.name());
                    msg.getData().putString("itemCode", itemCode);
                    mHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so view
     * updates run there whichever thread the HTTP callback uses.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_GET_VIDEODETAIL_SUCCESS:
                    String type = msg.peekData().getString("type");
                    String itemCode = msg.peekData().getString("itemCode");
                    Logger.d(TAG, "MSG_GET_VIDEODETAIL_SUCCESS type = " + type + ", code = " + itemCode);
                    // A stale reply is only logged, and the loading state stays until the matching
                    // reply arrives.
                    if (verifyData(type, itemCode)) {
                        mVideoDetail = (NewVideoDetail) msg.obj;
                        // The views are filled before showLoading reveals the content.
                        updateViews(mVideoDetail, mVideoType);
                        showLoading(false, false);
                    } else {
                        Logger.d(TAG, "MSG_GET_VIDEODETAIL_SUCCESS verifyData fail");
                    }
                    break;
                case MSG_GET_VIDEODETAIL_FAIL:
                    Logger.d(TAG, "MSG_GET_VIDEODETAIL_FAIL");
                    // A failure of an earlier request leaves the current one alone.
                    if (!verifyData(msg.peekData().getString("type"), msg.peekData().getString("itemCode"))) {
                        break;
                    }
                    // Shows the error view and a short toast; the next tap on the error view
                    // forces a reload.
                    showLoading(false, true);
                    Toast.makeText(getContext(), "获取详情失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        };
    };

}
