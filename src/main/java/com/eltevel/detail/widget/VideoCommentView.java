/*
 * A comment panel for one item: it loads the item's comments page by page into a list, shows a
 * loading, error or empty state, and lets a logged-in user post a comment or reply to someone
 * else's. Request callbacks do not touch views; each posts a Message to mHandler, which updates
 * the views and the shared mComment model on the handler's thread. Load results carry their item
 * code, and the handler drops any that do not match mItemCode, so a late response for an earlier
 * item is ignored. updateData loads page 1, scrolling to the bottom loads later pages, and
 * accepted posts are inserted locally at the top without a reload.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baseproject.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.detail.DetailImageLoadingListener;
import com.eltevel.detail.adapter.VideoCommentAdapter;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.fragment.DialogAddComment;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Util;
import com.youku.vo.TudouComment;
import com.youku.vo.UserBean;
import com.youku.widget.Loading;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Must be inflated from XML: onFinishInflate finds the views and creates the adapter that almost
 * every other method dereferences.
 */
public class VideoCommentView extends FrameLayout {

    private static final String TAG = VideoCommentView.class.getSimpleName();

    private Loading mLoading;
    private View mErrorView;
    private RelativeLayout mEmptyView;
    private LinearLayout mListheader;
    private ListView mListView;
    private VideoCommentAdapter mCommentListAdapter;
    /**
     * Comment model currently shown. It is null until page 1 loads, is replaced by page 1, grows
     * when later pages arrive, and takes locally inserted posts.
     */
    private TudouComment mComment;
    /**
     * Item whose comments are shown; the handler compares each load result's itemCode against it.
     */
    private String mItemCode = null;
    private ImageView mHeaderImage;
    private OnCommentLoadedListener mLoadedListener;
    /**
     * Draft text the add-comment dialog is opened with. Messages 2000 and the send and reply
     * failure cases update it.
     */
    private String mCommentText;

    /**
     * Text of the last comment or reply sent. A failure copies it back into mCommentText so the
     * text is not lost.
     */
    private String oldcomment;
    private DialogAddComment addDialog;
    /**
     * Last page requested. The scroll listener increments it before requesting, and setData moves
     * it back to the loaded page.
     */
    private int mCurCommentPage = 1;
    private int mMaxPage = 30;
    /**
     * Compared with String.length(), so the limit counts UTF-16 chars, not visible symbols.
     */
    private static final int MAX_COMMENT_LENGTH = 140;


    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so every
     * case below runs there and may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_GET_COMMENT_SUCCESS:
                    String itemCode = msg.peekData().getString("itemCode");
                    Logger.d(TAG, "MSG_GET_COMMENT_SUCCESS itemCode = " + itemCode);
                    // Drops results for an item that was replaced or cleared after the request
                    // went out, e.g. switching from item A to item B before A's page arrives.
                    if (mItemCode == null || !mItemCode.equals(itemCode)) {
                        Logger.d(TAG, "MSG_GET_COMMENT_SUCCESS verifyData fail");
                        break;
                    }
                    // arg1 holds the requested page. Page 1 replaces the list, and any other page
                    // is appended. The same flag reaches the listener as hasMore.
                    setData((TudouComment) msg.obj, (msg.arg1) == 1 ? false
                            : true);
                    mLoading.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    if (mLoadedListener != null) {
                        mLoadedListener.onCommentLoaded((TudouComment) msg.obj,
                                (msg.arg1) == 1 ? false : true);
                    }
                    break;
                case MSG_GET_COMMENT_FAIL:
                    String itemCode1 = msg.peekData().getString("itemCode");
                    Logger.d(TAG, "MSG_GET_COMMENT_FAIL itemCode = " + itemCode1);
                    if (mItemCode == null || !mItemCode.equals(itemCode1)) {
                        Logger.d(TAG, "MSG_GET_COMMENT_FAIL verifyData fail");
                        break;
                    }
                    mLoading.setVisibility(View.GONE);
                    // Only a failed page 1 can show the error view, and only when the list is
                    // empty; a failed later page just hides the spinner and keeps the rows already
                    // shown.
                    if(msg.arg1 == 1){
                        mEmptyView.setVisibility(View.GONE);
                        if (mCommentListAdapter == null) {
                            mErrorView.setVisibility(View.VISIBLE);
                        } else if (mCommentListAdapter.getCount() == 0) {
                            mErrorView.setVisibility(View.VISIBLE);
                            mErrorView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mErrorView.setVisibility(View.GONE);
                                    updateData(mItemCode);
                                }
                            });
                        }
                    }
                    if (mLoadedListener != null) {
                        mLoadedListener.onCommentLoaded(null, (msg.arg1) == 1 ? false
                                : true);
                    }
                    break;
                case MSG_GET_COMMENT_NODATA:
                    String itemCode2 = msg.peekData().getString("itemCode");
                    Logger.d(TAG, "MSG_GET_COMMENT_NODATA itemCode = " + itemCode2);
                    // This case is only produced when the response has no entries and nothing was
                    // loaded before.
                    if (mItemCode == null || !mItemCode.equals(itemCode2)) {
                        break;
                    }
                    mEmptyView.setVisibility(View.VISIBLE);
                    mErrorView.setVisibility(View.GONE);
                    mLoading.setVisibility(View.GONE);
                    // With no comments, tapping the empty view asks for login or opens the
                    // new-comment dialog.
                    mEmptyView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!UserBean.getInstance().isLogin()) {
                                ((DetailActivity) v.getContext()).showLoginFragment(null, null);
                            } else {
                                showAddComment();
                            }
                        }
                    });
                    if (mLoadedListener != null) {
                        mLoadedListener.onCommentLoaded(null, (msg.arg1) == 1 ? false
                                : true);
                    }
                    break;
                case MSG_SEND_COMMENT_SUCCESS:
                    Logger.d(TAG, "MSG_SEND_COMMENT_SUCCESS");
                    if (getContext() != null) {
                        Util.showToast(getContext().getString(
                                R.string.new_detail_comment_send_data_sucess));
                        String comment = (String) msg.obj;
                        // The accepted comment is inserted locally instead of reloading page 1;
                        // the listener then gets the grown model with hasMore false.
                        addToCommentList(comment);
                        if (mLoadedListener != null) {
                            mLoadedListener.onCommentLoaded(mComment, false);
                        }
                    }
                    break;
                case MSG_SEND_COMMENT_FAIL:
                    Logger.d(TAG, "MSG_SEND_COMMENT_FAIL");
                    // Puts the failed text back as the draft so the next showAddComment pre-fills
                    // it.
                    mCommentText = oldcomment;
                    oldcomment = null;
                    if (getContext() != null) {
                        Util.showToast(getContext().getString(
                                R.string.new_detail_comment_send_data_fail));
                    }
                    break;
                case MSG_REPLAY_COMMENT_SUCCESS:
                    Logger.d(TAG, "MSG_REPLAY_COMMENT_SUCCESS");
                    if (getContext() != null) {
                        Util.showToast(getContext().getString(
                                R.string.new_detail_comment_replay_data_sucess));
                        String comment = (String) msg.obj;
                        // A reply is inserted as a new top-level entry at the head of the list,
                        // the same way as a new comment.
                        addToCommentList(comment);
                    }
                    break;
                case MSG_REPLAY_COMMENT_FAIL:
                    Logger.d(TAG, "MSG_REPLAY_COMMENT_FAIL");
                    mCommentText = oldcomment;
                    oldcomment = null;
                    if (getContext() != null) {
                        Util.showToast(getContext().getString(
                                R.string.new_detail_comment_replay_data_fail));
                    }
                    break;
                case 2000: // text typed into the add-comment dialog
                    Logger.d(TAG, "DialogAddComment.DATA");
                    mCommentText = (String) msg.obj;
                    break;
                case 2001: // send request from the add-comment dialog
                    Logger.d(TAG, "DialogAddComment.SENDCOMMENT");
                    Bundle bundle = msg.getData();
                    String comment = bundle.getString("comment");
                    String id = bundle.getString("commentid");
                    // The dialog sends no comment id for a new comment and the target's id for a
                    // reply.
                    if (TextUtils.isEmpty(id)) {
                        excueSendComment(comment);
                    } else {
                        excueReplayComment(id, comment);
                    }
                    break;
            }
        }

    };

    /**
     * Load results use 1, 2 and 7 with the page in arg1 and itemCode in the data bundle; send and
     * reply results use 3 to 6 with the text in obj.
     */
    private static final int MSG_GET_COMMENT_SUCCESS = 1;
    private static final int MSG_GET_COMMENT_FAIL = 2;
    private static final int MSG_SEND_COMMENT_SUCCESS = 3;
    private static final int MSG_SEND_COMMENT_FAIL = 4;
    private static final int MSG_REPLAY_COMMENT_SUCCESS = 5;
    private static final int MSG_REPLAY_COMMENT_FAIL = 6;
    private static final int MSG_GET_COMMENT_NODATA = 7;

    public VideoCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a comment the server accepted without reloading. It does nothing when no user is
     * logged in. With no model yet it creates an empty one, hands it to the adapter and hides the
     * error and empty views. The new entry goes at index 0, and total grows by one, so the scroll
     * listener's loaded-rows check against total still balances.
     */
    private void addToCommentList(String content) {
        if (UserBean.getInstance().isLogin()) {
            if (mComment == null) {
                mComment = new TudouComment();
                mComment.data = new ArrayList<TudouComment.comment>();
                mCommentListAdapter.setComment(mComment);
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.GONE);
                }
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
            }
            // comment is an inner class of TudouComment, so an entry must be created from an
            // existing model instance.
            TudouComment.comment comment = mComment.new comment();
            comment.content = content;
            comment.nickname = UserBean.getInstance().getNickName();
            // A fixed label takes the place of a server timestamp. isFalse marks the entry as
            // local, which keeps the click listener from offering a reply to it.
            comment.time = "刚刚发布";
            comment.isFalse = true;
            comment.userpic = UserBean.getInstance().getUserPic();
            comment.userID = UserBean.getInstance().getUserId();
            mComment.data.add(0, comment);
            mComment.total++;
            mCommentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the server total plus any locally inserted posts, or 0 before the first load.
     */
    public int getCommendCount() {
        int count = 0;
        if (mComment != null) {
            count = mComment.total;
        }
        return count;
    }

    public void setOnCommentLoadedListener(OnCommentLoadedListener lis) {
        mLoadedListener = lis;
    }

    /**
     * Login loads the user's picture into the header, rounded by mListHeaderImageLis; logout
     * clears it to transparent. Both are skipped before inflation.
     */
    public void setUserLoginStatus(boolean login, UserBean bean) {
        Logger.d(TAG, "setUserLoginStatus login = " + login);
        if (login) {
            if (mHeaderImage != null) {
                ImageLoader.getInstance().loadImage(UserBean.getInstance().getUserPic(),
                        mListHeaderImageLis);
            }
        } else {
            if (mHeaderImage != null) {
                mHeaderImage.setImageResource(android.R.color.transparent);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLoading = (Loading) findViewById(R.id.detail_video_comment_loading);
        mErrorView = findViewById(R.id.detail_video_comment_error);
        mEmptyView = (RelativeLayout) findViewById(R.id.detail_video_comment_emptyview);

        mListheader = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.detail_video_comment_list_header, null);
        mHeaderImage = (ImageView) mListheader
                .findViewById(R.id.detail_video_comment_list_header_image);
        if (UserBean.getInstance().isLogin()) {
            ImageLoader.getInstance().loadImage(UserBean.getInstance().getUserPic(),
                    mListHeaderImageLis);
        }
        
        mListView = (ListView) findViewById(R.id.detail_video_comment_listview);
        // The header is added before setAdapter, which ListView needs on older platforms; it takes
        // position 0, so comment i sits at list position i + 1.
        mListView.addHeaderView(mListheader);
        mCommentListAdapter = new VideoCommentAdapter(getContext(), mComment);
        mListView.setAdapter(mCommentListAdapter);
        mListView.setOnScrollListener(mListViewScrollLis);
        mListView.setOnItemClickListener(mListItemClickLis);

        // Tapping the error view hides it and reloads page 1 of the current item.
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);
                updateData(mItemCode);
            }
        });
        
        // The optional placeholder head image is decoded once and rounded to match the user
        // picture.
        ImageView tImageDefault = (ImageView) findViewById(R.id.detail_video_comment_list_header_image_default);
        if (tImageDefault != null) {
        	Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.head_100);
        	tImageDefault.setImageBitmap(Util.toRoundBitmap(bg));
        }
        
    }

    /**
     * Delegates to the adapter, so it may only be called after inflation.
     */
    public void setCommentItemClickListener(VideoCommentItem.OnCommentItemClickListener lis) {
        mCommentListAdapter.setCommentItemClickListener(lis);
    }

    /**
     * mItemCode is set before the request so the handler accepts its result, and page 1 always
     * replaces the list.
     */
    public void updateData(String videoid) {
        Logger.d(TAG, "updateData videoid = " + videoid);
        mItemCode = videoid;
        excuegetCommentTask(videoid, 1);
    }

    /**
     * With add false, the model is replaced and the page counter follows it. With add true, a page
     * is appended only when it is exactly one past the model's page. E.g., model pg 2 accepts pg 3
     * and takes its total, pz and pg. A stray pg 5 is dropped, and mCurCommentPage resets to 2 so
     * the next scroll asks for 3 again. Appending reads mComment.
     */
    public void setData(TudouComment comment, boolean add) {

        Logger.d(TAG,
                "setData total = " + comment.total + " pz = " + comment.pz + " pg = " + comment.pg
                        + " datasize = " + comment.data.size() + " add = " + add);
        if (!add) {
            mComment = comment;
            mCurCommentPage = mComment.pg;
            mCommentListAdapter.setComment(mComment);
        } else {
            if (comment.pg != mComment.pg + 1) {
                mCurCommentPage = mComment.pg;
                Logger.d(TAG, "onLastItemVisible mCurCommentPage " + mCurCommentPage);
                return;
            }
            mComment.total = comment.total;
            mComment.pz = comment.pz;
            mComment.pg = comment.pg;
            Logger.d(TAG, "");
            for (int i = 0; i < comment.data.size(); i++) {
                mComment.data.add(comment.data.get(i));
            }
        }
        if (mCommentListAdapter != null) {
            mCommentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the header row again when the new-comment popup is dismissed.
     */
    class SoftDissmiss implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            mListheader.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Gives the dialog the item id, mHandler for messages 2000 and 2001, and the header height,
     * and pre-fills the saved draft. The RuntimeException only adds a caller stack trace to the
     * log.
     */
    public void showAddComment() {
        Logger.d(TAG, "showAddComment", new RuntimeException());
        Bundle bundle = new Bundle();
        bundle.putString("videoid", mItemCode);
        addDialog = new DialogAddComment(getContext(), bundle, mHandler, new SoftDissmiss(),
                mListheader.getHeight());
        addDialog.show(null, mCommentText);
    }

    /**
     * Reply variant: the comment id goes back in the 2001 bundle so the handler sends a reply. It
     * has no draft pre-fill and no dismiss listener.
     */
    public void showAddComment(String commentid, String replayname) {
        Bundle bundle = new Bundle();
        bundle.putString("videoid", mItemCode);
        addDialog = new DialogAddComment(getContext(), bundle, mHandler, null,
                mListheader.getHeight());
        addDialog.setCommentId(commentid);
        addDialog.setReplay(replayname);
        addDialog.show(null, null);
    }

    public interface OnCommentLoadedListener {
        void onCommentLoaded(TudouComment comment, boolean hasMore);
    }

    /**
     * Acts only when scrolling stops, throttled by Util.isGoOn under the key onScroll. The adapter
     * count includes the header, so count - 1 is rows loaded. E.g., total 45 with 20 rows: count
     * 21, 20 < 45, page 1 < 30, so page 2 is requested. The counter is bumped before the call, so
     * the next stop at the bottom asks for page 3.
     */
    private AbsListView.OnScrollListener mListViewScrollLis = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                return;
            }

            if (!Util.isGoOn("onScroll", 2000) || mComment == null) {
                Logger.d(TAG, "onLastItemVisible lanjie pz = " + mCurCommentPage);
                return;
            }

            if (((ListView) view).getLastVisiblePosition() == view.getCount() - 1
                    && view.getAdapter().getCount() - 1 < mComment.total && mCurCommentPage < mMaxPage
                    && !TextUtils.isEmpty(mItemCode)) {
                excuegetCommentTask(mItemCode, ++mCurCommentPage);
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }
    };
    /**
     * Every tap needs a logged-in user. Position 0 is the header and opens the new-comment dialog.
     * A row opens a reply only when it came from the server and was written by another user.
     */
    private AdapterView.OnItemClickListener mListItemClickLis = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.d(TAG, "mListItemClickLis onItemClick position = " + position);
            int comtIndex = position - 1;
            Util.trackExtendCustomEvent("视频播放页评论点击", getContext().getClass().getName(), "视频播放页评论点击", "VideoDetail|comments");
            if (!UserBean.getInstance().isLogin()) {
                ((DetailActivity) view.getContext()).showLoginFragment(null, null);
            } else {
                if (comtIndex == -1) {
                    showAddComment();
                } else if (mComment != null && mComment.data != null) {
                    Logger.d(TAG, "commentId = " + mComment.data.get(comtIndex).commentId);
                    if (!mComment.data.get(comtIndex).isFalse
                            && !mComment.data.get(comtIndex).userID
                                    .equals(UserBean.getInstance().getUserId())) {
                        showAddComment(mComment.data.get(comtIndex).commentId,
                                mComment.data.get(comtIndex).nickname);
                    }
                }
            }
        }
    };


    /**
     * Rounds the loaded user picture before showing it in the header.
     */
    private DetailImageLoadingListener mListHeaderImageLis = new DetailImageLoadingListener() {
        @Override
        public void onLoadingComplete(String url, View view, Bitmap bitmap) {
            if (mHeaderImage != null && bitmap != null) {
                mHeaderImage.setImageBitmap(Util.toRoundBitmap(bitmap));
            }
        }
    };

    /**
     * While the loading spinner is visible, every touch is consumed here, so the list, header and
     * state views cannot be tapped or scrolled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mLoading != null && mLoading.getVisibility() == View.VISIBLE) {
            Logger.d(TAG, "View is loading drop event");
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing for an empty id. Otherwise it shows the spinner, hides the error and empty
     * views, and requests page pg. Both callbacks only build a Message bound to mHandler, with the
     * page in arg1 and the item code in the bundle, for the handler's checks.
     */
    private void excuegetCommentTask(final String videoid, final int pg) {

        if (!TextUtils.isEmpty(videoid)) {
            mLoading.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class,
                    true);
            HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getCommentListURL(videoid, pg));

            Logger.d(TAG, "getCommentListURL = " + TudouURLContainer.getCommentListURL(videoid, pg));
            httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                @Override
                public void onSuccess(HttpRequestManager manager) {
                    Logger.d(TAG, "onSuccess : ");
                    TudouComment tudoucomment = new TudouComment();
                    Message msg = Message.obtain(mHandler, MSG_GET_COMMENT_SUCCESS);
                    msg.arg1 = pg;
                    Bundle b = new Bundle();
                    b.putString("itemCode", videoid);
                    msg.setData(b);
                    try {
                        tudoucomment = manager.parse(tudoucomment);
                        msg.obj = tudoucomment;
                        // mComment is read when the response arrives, so an empty later page still
                        // counts as success and appends nothing.
                        if (tudoucomment.data.size() == 0 && mComment == null) {
                            msg.what = MSG_GET_COMMENT_NODATA;
                        }
                    } catch (Exception e) {
                        // A parse exception turns the prepared success message into a failure,
                        // with the same page and item code.
                        msg.what = MSG_GET_COMMENT_FAIL;
                    }
                    msg.sendToTarget();
                }

                @Override
                public void onFailed(String failReason) {
                    Logger.d(TAG, "onFailed failReason = " + failReason);
                    Message msg = Message.obtain(mHandler, MSG_GET_COMMENT_FAIL);
                    msg.arg1 = pg;
                    Bundle b = new Bundle();
                    b.putString("itemCode", videoid);
                    msg.setData(b);
                    msg.sendToTarget();
                }
            });
        }
    }

    /**
     * Rejects text over 140 chars with a toast and no request. The reply must hold a multiResult
     * object; the first entry of its results array decides the outcome. errorCode 0 sends the text
     * as a success. Another code shows errorStr as a tip, or counts as success without text when
     * errorStr is empty. If multiResult is absent no message is sent, and any exception while
     * parsing sends a failure.
     */
    public void excueSendComment(final String comment) {
    	if(comment.length() > MAX_COMMENT_LENGTH){
    		Util.showToast(getContext().getString(R.string.detail_comment_text_limit));
    		return;
    	}

        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        oldcomment = comment;
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getAddCommentURL(mItemCode,
                comment), true);
        Logger.d(TAG,
                "getAddCommentURL = " + TudouURLContainer.getAddCommentURL(mItemCode, comment));

        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager manager) {
                Logger.d(TAG, "excueSendComment onSuccess data = " + manager.getDataString());
                String jsonString = manager.getDataString();
                try {
                    JSONObject mu = new JSONObject(jsonString).optJSONObject("multiResult");
                    if (mu != null) {
                        // A missing results array or an empty one throws here, and the catch below
                        // reports it as a send failure.
                        JSONObject results = (JSONObject) mu.optJSONArray("results").get(0);
                        if (results.optInt("errorCode", -1) == 0) {
                            Message msg = Message.obtain();
                            msg.what = MSG_SEND_COMMENT_SUCCESS;
                            msg.obj = comment;
                            mHandler.sendMessage(msg);
                            return;
                        } else {
                            String msg = results.getString("errorStr");
                            Logger.d(TAG, "excueSendComment onSuccess errorCode = "
                                    + results.optInt("errorCode", -1) + " errorStr = " + msg);
                            if (!TextUtils.isEmpty(msg)) {
                                Util.showTips(msg);
                            } else {
                                mHandler.sendEmptyMessage(MSG_SEND_COMMENT_SUCCESS);
                            }
                        }
                    }
                } catch (Exception e) {
                	mHandler.sendEmptyMessage(MSG_SEND_COMMENT_FAIL);
                }
            }

            @Override
            public void onFailed(String failReason) {
                Logger.d(TAG, "excueSendComment onFailed");
                mHandler.sendEmptyMessage(MSG_SEND_COMMENT_FAIL);
            }
        });
    }

    /**
     * Returns the view to its state before any load, so pending load results fail the handler's
     * itemCode check. The model's data list is emptied before the reference is dropped, and then
     * the adapter is notified.
     */
    public void clear() {
        mCurCommentPage = 1;
        mItemCode = null;
        oldcomment = null;
        if(mComment != null){
        	mComment.data.clear();
        }
        mComment = null;
        mCommentText = null;
        mCommentListAdapter.notifyDataSetChanged();
    }

    /**
     * Same length limit as a new comment. Any status other than "failed", including a missing one,
     * counts as success and inserts the text locally. A "failed" status shows desc as a tip when
     * present. Unparsable JSON or a network failure sends the reply failure, which restores the
     * draft.
     */
    public void excueReplayComment(final String commentid, final String comment) {
        if(comment.length() > MAX_COMMENT_LENGTH){
    		Util.showToast(getResources().getString(R.string.detail_comment_text_limit));
        	return;
        }
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getReplayCommentURL(mItemCode,
                commentid, comment), true);
        oldcomment = comment;
        Logger.d(TAG, "excueReplayComment commentId = " + commentid);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager manager) {
                Logger.d(TAG, "excueReplayComment onSuccess 1");
                String jsonString = manager.getDataString();
                try {
                    JSONObject jsobj = new JSONObject(jsonString);
                    if (!jsobj.optString("status").equals("failed")) {
                        Message msg = Message.obtain();
                        msg.what = MSG_REPLAY_COMMENT_SUCCESS;
                        msg.obj = comment;
                        Logger.d("Youku", "excueReplayComment onSuccess = ");
                        mHandler.sendMessage(msg);
                    } else {
                        String str = jsobj.optString("desc");
                        if (!TextUtils.isEmpty(str)) {
                            Util.showTips(str);
                        }
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "excueReplayComment onFailed = ");
                    mHandler.sendEmptyMessage(MSG_REPLAY_COMMENT_FAIL);
                }
            }

            @Override
            public void onFailed(String failReason) {
                Logger.d(TAG, "excueReplayComment onFailed");
                mHandler.sendEmptyMessage(MSG_REPLAY_COMMENT_FAIL);
            }
        });
    }

}
