/*
 * Shows one user's profile header above two tabbed lists: uploaded videos in tab 0 and playlists
 * in tab 1. setData resets the page through clear and then starts three HTTP requests. Their
 * callbacks parse each response and post a message to mHandler. The handler drops any result whose
 * user id no longer matches mUserId, appends the rest to the shared mVideoInfos and mPlaylistInfos
 * models, and switches the loading and error views. Scrolling to the end of a list loads the next
 * page, and the subscription button adds or cancels an attention, which is applied only while the
 * same user is still shown.
 */
package com.eltevel.detail.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baseproject.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailImageLoadingListener;
import com.eltevel.service.attention.AttentionManager;
import com.eltevel.service.attention.IAttention;
import com.eltevel.ui.activity.AttentionActivity;
import com.eltevel.ui.activity.PodcastActivity;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManagerTudou;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.Playlists;
import com.youku.vo.UploadVideoinfo;
import com.youku.vo.UserBean;
import com.youku.vo.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅列表页
 */
public class PodcastPage extends FrameLayout implements AbsListView.OnScrollListener,View.OnClickListener,AttentionListView.OnListViewTranslationListener {

	
	private static final String TAG = PodcastPage.class.getSimpleName();

	/**
	 * Page size written into the video page object before each video request; the playlist request
	 * does not use it.
	 */
	private static final int PAGESIZE = 30;
	

	private View mUserContent;
	private View mUserContentLoading;
	private View mUserContentErrorView;
	private ImageView mCoverBackground;
	private ImageView mCloseBtn;
	private ImageView mShareBtn;
	private ImageView mCoverImage;
	private ImageView mCoverImageDefault;
	private ImageView mImageV;
	private TextView mCoverTitle;
	private TextView mCoverTitle2;
	private TextView mAtteCount;
	public SubscriptionButton mSubscriptionBtn;

	private AttentionListView mAttentionlistview;
	
	
	/**
	 * Page number for the playlist tab only. It starts at 1, is incremented before a
	 * scroll-triggered request, is rolled back on failure when above 1, and is reset by clear. The
	 * video tab keeps its page inside mVideoInfos.multiPageResult.page.
	 */
	public int mCurrentPageNum = 1;
	/**
	 * Accumulated models handed to the list view by initData. clear replaces both objects, so
	 * initData must run again or the list would keep showing the old ones.
	 */
	public UploadVideoinfo mVideoInfos = new UploadVideoinfo();
	public Playlists mPlaylistInfos = new Playlists();
	
	/**
	 * Written by setUserInfo on the request callback path. It is read by the handler, by the image
	 * callbacks to reject stale bitmaps, and by share and subscribe.
	 */
	private UserInfo mUserInfo;

	/**
	 * Success/fail pairs for user info, videos and playlists; getMsgName turns them into names for
	 * the log.
	 */
	private static final int MSG_GET_VIDEO_SUCCESS = 4000;
	private static final int MSG_GET_VIDEO_FAIL = 4001;
	private static final int MSG_GET_USERINFO_SUCCESS = 4002;
	private static final int MSG_GET_USERINFO_FAIL = 4003;
	private static final int MSG_GET_PLAYLIST_SUCCESS = 4004;
	private static final int MSG_GET_PLAYLIST_FAIL = 4005;

	/**
	 * The user currently shown. It is set by setData after clear, and every asynchronous result is
	 * compared against it before being applied.
	 */
	private String mUserId;

	private PodcastPageCallback mCallbacks;

	/**
	 * A Handler built without a Looper argument binds to the looper of the thread that creates the
	 * view. Network callbacks reach the views only through this handler.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Logger.d(TAG, "mHandler handleMessage = "+getMsgName(msg.what));

			switch (msg.what) {
			case MSG_GET_USERINFO_SUCCESS:

				// The user-info message carries no user id, so the id parsed into mUserInfo is
				// checked instead. For example, mUserId "42" matches info.userId 42, because "" +
				// 42 is "42". A late response for an earlier user is only logged.
				UserInfo info = mUserInfo;

				if(!TextUtils.isEmpty(mUserId) && mUserId.equals(""+info.userId)){
					onUserInfoGetted(info);
				}else{
					Logger.d(TAG, "MSG_GET_USERINFO_SUCCESS ERROR mUserId = "+mUserId+" fetch UserId = "+info.userId);
				}

				// Whether or not the ids match, the spinner is hidden and the button is shown
				// again.
				showLoading(false, false);
				mSubscriptionBtn.showProgress(false);
				mSubscriptionBtn.setVisibility(View.VISIBLE);
				break;

			case MSG_GET_USERINFO_FAIL:
				// The error view is shown, and tapping it retries the user-info request.
				showLoading(false, true);
				mSubscriptionBtn.showProgress(false);
				mSubscriptionBtn.setVisibility(View.GONE);
				Util.showTips("个人信息加载失败");
				break;

			case MSG_GET_VIDEO_SUCCESS:

				// The userId bundled with the message at request time must equal the current
				// mUserId; TextUtils.equals also treats two nulls as equal. A page fetched for a
				// previous user is dropped here.
				if(!TextUtils.equals(mUserId, msg.getData().getString("userId"))){
					break;
				}
				UploadVideoinfo uploadvideo = (UploadVideoinfo) msg.obj;
				addUploadVideo(uploadvideo);
				// Checked after appending, so the list view shows its empty state only when
				// nothing at all has been loaded.
				boolean emptyData0 = mVideoInfos.multiPageResult.results.size()==0;
				mAttentionlistview.showErrorView(0, false, emptyData0);
				mAttentionlistview.showLoadingView(0, false);
				break;

			case MSG_GET_VIDEO_FAIL:
				String error_str = (String) msg.obj;
				Util.showTips(error_str);
				// arg1 holds the page number at the time of failure. Only a first-page failure
				// shows the error view; a later page just shows the tip and stops the spinner.
				if(msg.arg1 == 1){
					mAttentionlistview.showErrorView(0, true, false);
				}
				mAttentionlistview.showLoadingView(0, false);
				break;

			case MSG_GET_PLAYLIST_SUCCESS:
				// Same stale-user check as the video branch, using the id captured when the
				// playlist request was made.
				if(!TextUtils.equals(mUserId, msg.getData().getString("userId"))){
					break;
				}
				Playlists playlists = (Playlists) msg.obj;
				addplaylistVideo(playlists);
				boolean emptyData1 = mPlaylistInfos.data.list.size() == 0;
				// Tab index 1 is the playlist list, matching the index used by excueGetPlayList.
				mAttentionlistview.showErrorView(1, false, emptyData1);
				mAttentionlistview.showLoadingView(1, false);
				break;

			case MSG_GET_PLAYLIST_FAIL:
				Util.showTips((String) msg.obj);
				// As with videos, only a failure on playlist page 1 replaces the list with the
				// error view.
				if(msg.arg1 == 1){
					mAttentionlistview.showErrorView(1, true, false);
				}
				mAttentionlistview.showLoadingView(1, false);
				break;
			default:
				break;
			}
		}
	};

	private ImageLoader mImageLoader;

	public PodcastPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The click listener only logs, but installing it makes this overlay consume taps so they do
	 * not reach views behind it.
	 */
	public PodcastPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//拦截onclick事件
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.d(TAG, "intercept event");
			}
		});
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * Returns an empty string for any code not listed.
	 */
	private static final String getMsgName(int msg) {
		String msgName = "";
		switch (msg) {
		case MSG_GET_VIDEO_SUCCESS:
			msgName = "MSG_GET_VIDEO_SUCCESS";
			break;
		case MSG_GET_VIDEO_FAIL:
			msgName = "MSG_GET_VIDEO_FAIL";
			break;
		case MSG_GET_USERINFO_SUCCESS:
			msgName = "MSG_GET_USERINFO_SUCCESS";
			break;
		case MSG_GET_USERINFO_FAIL:
			msgName = "MSG_GET_USERINFO_FAIL";
			break;

		case MSG_GET_PLAYLIST_SUCCESS:
			msgName = "MSG_GET_PLAYLIST_SUCCESS";
			break;

		case MSG_GET_PLAYLIST_FAIL:
			msgName = "MSG_GET_PLAYLIST_FAIL";
			break;

		default:
			break;
		}
		return msgName;
	}

	/**
	 * 外部传入关注变化事件
	 * @param mNewVideoDetail
	 * @param isfollow
	 */
	public void onAttentionChange(NewVideoDetail mNewVideoDetail,
			boolean isfollow) {
		// Only PLAYLIST or UGC detail types are forwarded, and onGetAttention then ignores any
		// user other than mUserId.
		Logger.d(TAG, "onAttentionChange");
		Youku.VideoType tType = Youku.VideoType.create(mNewVideoDetail);
		if (tType != null && (tType == Youku.VideoType.PLAYLIST || tType == Youku.VideoType.UGC)) {
			onGetAttention(mNewVideoDetail.detail.userid+"", isfollow);
		}
	}

	/**
	 * error takes priority over loading. (any, true) shows only the error view, (true, false)
	 * shows only the spinner, and (false, false) shows only the content.
	 */
	public void showLoading(boolean loading, boolean error) {
		if (error) {
			mUserContentErrorView.setVisibility(View.VISIBLE);
			mUserContent.setVisibility(View.GONE);
			mUserContentLoading.setVisibility(View.GONE);
		} else {
			mUserContentErrorView.setVisibility(View.GONE);
			mUserContent.setVisibility(loading ? View.GONE : View.VISIBLE);
			mUserContentLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 用户信息回调
	 * @param info
	 */
	public void onUserInfoGetted(UserInfo info) {
		// Hides the button when the signed-in user's id equals info.userId, then reflects the
		// fetched subscribed state.
		Logger.d(TAG, "onUserInfoGetted info = "+info);
		if (UserBean.getInstance().isLogin() && UserBean.getInstance().getUserId() != null
				&& UserBean.getInstance().getUserId().equals(info.userId)) {
			mSubscriptionBtn.setVisibility(View.GONE);
		}
		mSubscriptionBtn.setChecked(info.is_sub);
		
		mCoverTitle.setText(info.nickname);
		mCoverTitle2.setText(info.nickname);
		mAtteCount.setText(info.sSub_count+" 人订阅");
		// Images load asynchronously, so each callback applies its bitmap only if the URL still
		// equals the one in the current mUserInfo. This keeps a slow image for a previous user
		// from overwriting the new one. The avatar is rounded before display.
		mImageLoader.displayImage(info.userpicurl, mCoverImage, new DetailImageLoadingListener() {
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				Logger.d(TAG, "mCoverImage displayImage arg0 = "+arg0+" arg2 = "+arg2);
				if(arg2!=null && arg0 != null && mUserInfo != null && arg0.equals(mUserInfo.userpicurl)){
					mCoverImage.setImageBitmap(Util.toRoundBitmap(arg2));
				}
			}
		});
		
		// loadImage is not tied to a view, so the background bitmap has to be set by hand when
		// loading completes.
		mImageLoader.loadImage(info.home_pic, new DetailImageLoadingListener() {
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				Logger.d(TAG, "mCoverBackground displayImage arg0 = "+arg0+" arg2 = "+arg2);
				if(arg2!=null && arg0 != null && mUserInfo != null && arg0.equals(mUserInfo.home_pic)){
					if(arg2!=null){
						mCoverBackground.setImageBitmap(arg2);
					}else{
						Logger.d(TAG, "fastblur b = null");
					}
				}
			}
		});
		
		
		if (info.isVuser)
			mImageV.setVisibility(View.VISIBLE);
		else 
			mImageV.setVisibility(View.GONE);
		
		//同步上传视频和专辑订阅信息
		onGetAttention(info.userId+"", info.is_sub);
	}
	
	/**
	 * 同步用户订阅状态
	 */
	public void onGetAttention(String userId, boolean attention){
		Logger.d(TAG, "onGetAttention userId = "+userId+" attention = "+attention);
		// Ignored for any id other than the page's current user, which leaves the button state
		// untouched for other pages' events.
		if(!TextUtils.isEmpty(userId) && userId.equals(mUserId)){
			mSubscriptionBtn.setChecked(attention);
			mSubscriptionBtn.setOnClickListener(this);
		}
	}
	
	public void setData(NewVideoDetail mNewVideoDetail) {
		if(mNewVideoDetail!=null){
			// Delegates with the numeric user id converted to a string.
			setData(mNewVideoDetail.detail.userid + "", mNewVideoDetail.detail.username);
		}
	}
	
	/**
	 * Resets the models, page counter, images, titles and button, and returns the list translation
	 * to 0. It then calls initData so the list view is bound to the new model objects instead of
	 * the discarded ones.
	 */
	public void clear(){
		mVideoInfos = new UploadVideoinfo();
		mPlaylistInfos = new Playlists();
		mCurrentPageNum = 1;
		mCoverBackground.setImageDrawable(new ColorDrawable(0));
		mCoverImage.setImageDrawable(new ColorDrawable(0));
		mCoverTitle.setText("");
		mCoverTitle2.setText("");
		// Alpha 0 matches translation 0, where onListViewTranslation would give the second title 1
		// - 1.
		mCoverTitle2.setAlpha(0);
		mAtteCount.setText("");
		mSubscriptionBtn.setChecked(false);
		mSubscriptionBtn.setOnClickListener(null);
		mAttentionlistview.setTranslationY(0);
		
		initData();
	}
	
	public void setData(String userId, String userName){
		
		// clear must come first; mUserId is assigned before excuegetData because the requests read
		// it to build URLs and capture it for the stale-result checks.
		clear();
		
		mCoverTitle.setText(userName);
		mCoverTitle2.setText(userName);
		
		mUserId = userId;
		excuegetData(userId);
	}

	private void addplaylistVideo(Playlists tmpplaylists) {
		// Appends the new page's playlists to the accumulated list.
		mPlaylistInfos.data.list.addAll(tmpplaylists.data.list);
		
		// The total is taken once, from the first response; later pages never change it. For
		// example, a first total of 57 stays 57.
		if(mPlaylistInfos.data.totalPlaylistCount == -1){
			mPlaylistInfos.data.totalPlaylistCount = tmpplaylists.data.totalPlaylistCount;
		}
		
		// The request callback already maps -1 to 0, so "0" here covers a total that is still
		// unset.
		if(mPlaylistInfos.data.totalPlaylistCount == -1){
			mAttentionlistview.setPlaylistNumber("0");
		}else{
			mAttentionlistview.setPlaylistNumber(Util.newFormatNumber(mPlaylistInfos.data.totalPlaylistCount));
		}
		
		mAttentionlistview.notifyDataSetChanged(1);

	}

	private void addUploadVideo(UploadVideoinfo uploadvideo) {
		Logger.d(TAG, "addUploadVideo");
		
		// The page object is replaced by the server's, so the page number, total and page count
		// used by scrolling come from the latest response.
		mVideoInfos.multiPageResult.page = uploadvideo.multiPageResult.page;
		mVideoInfos.multiPageResult.results.addAll(uploadvideo.multiPageResult.results);

		// 总数据量
		mAttentionlistview.setVideoNumber(""+mVideoInfos.multiPageResult.page.getTotalCount());
		mAttentionlistview.notifyDataSetChanged(0);
	}

	private void excuegetData(String userId) {
		// All three requests are issued together, and their responses may arrive in any order;
		// each one is handled by its own message type.
		excueGetPodcastList();

		excueGetPlayList();
		
		excueGetUserInfo(userId, 0);
	}

	/**
	 * Throws JSONException when the string is not a JSON object, which the caller turns into
	 * MSG_GET_USERINFO_FAIL. The opt* getters give 0, "" or false for missing fields.
	 */
	public void setUserInfo(String datastring) throws JSONException {
		JSONObject jo = new JSONObject(datastring);
		int isSubscribe = jo.optInt("subFlag");
		mUserInfo = new UserInfo();
		if (jo != null) {
			mUserInfo.userId = jo.optLong("id");
			mUserInfo.nickname = jo.optString("nick");
			mUserInfo.userpicurl = jo.optString("pic");
			mUserInfo.sUploadCount = "video_count";
			mUserInfo.isVuser = jo.optBoolean("isVuser");
			mUserInfo.aboutMyself = jo.optString("about_myself");
			mUserInfo.aboutMyself = mUserInfo.aboutMyself.trim();
			mUserInfo.sViewCount = jo.optString("view_count");
			mUserInfo.sSub_count = jo.optString("subed_count");
			
			// When logged out, the subscribed state comes from a local database lookup by user id;
			// when logged in, it is true only if the server's is_sub equals 1.
			if(!UserBean.getInstance().isLogin()){
				mUserInfo.is_sub = SQLiteManagerTudou.isAttention(""+mUserInfo.userId+"");
			}else{
				mUserInfo.is_sub = jo.optInt("is_sub") == 1 ? true : false;
			}
			
			mUserInfo.homeurl = jo.optString("homeUrl");
			mUserInfo.home_pic = jo.optString("home_pic");
			mUserInfo.homeQrcode = jo.optString("homeQrcode");
		}
	}

	public void excueGetUserInfo( final String uid, final int state) {

		Logger.d(TAG, "excueGetUserInfo uid = "+uid);
		
		// Progress on the button and the header spinner stay up until one of the user-info
		// messages is handled.
		mSubscriptionBtn.showProgress(true);

		showLoading(true, false);

		/**
		 * 获取用户信息
		 */
		String url = TudouURLContainer.getUserInfo(uid);
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent httpIntent = new HttpIntent(url, "GET", true);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				Logger.d(TAG, "excueGetUserInfo onSuccess");
				String dataString = (String) httpRequestManager.getDataString();
				try {
					// Parsing runs on the callback path and fills mUserInfo before the success
					// message is posted 500 ms later.
					setUserInfo(dataString);
					if (mHandler != null) {
						Message msg = new Message();
						msg.what = MSG_GET_USERINFO_SUCCESS;
						msg.arg1 = state;
						mHandler.sendMessageDelayed(msg, 500);
					}
				} catch (Exception e) {
					Logger.d(TAG, "excueGetUserInfo catch Exception",e);
					if (mHandler != null) {
						mHandler.sendEmptyMessage(MSG_GET_USERINFO_FAIL);
					}
				}
			}

			@Override
			public void onFailed(String failReason) {
				Logger.d(TAG, "excueGetUserInfo onFailed");
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_GET_USERINFO_FAIL);
				}
			}
		});
	}

	public void excueGetPlayList() {
		Logger.d(TAG, "excueGetPlayList");
		// Only a first-page load clears a previous error view; later pages keep the list visible
		// and only show the spinner.
		if(mCurrentPageNum==1)
			mAttentionlistview.showErrorView(1, false, false);
		mAttentionlistview.showLoadingView(1, true);
		
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getUserPlaylists(mUserId, "" + mCurrentPageNum), true);
		// The user id is captured now, so the handler can discard a response if setData switched
		// users in the meantime.
		final String requestUserId = mUserId;

		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				Playlists tmpplaylists = new Playlists();
				tmpplaylists = (Playlists) httpRequestManager.parse(tmpplaylists);
				// A missing total of -1 is normalised to 0 before it reaches addplaylistVideo.
				if(tmpplaylists.data.totalPlaylistCount == -1){
					tmpplaylists.data.totalPlaylistCount = 0;
				}
				Message msg = Message.obtain();
				msg.what = MSG_GET_PLAYLIST_SUCCESS;
				msg.obj = tmpplaylists;
				msg.getData().putString("userId", requestUserId);
				if (mHandler != null) {
					mHandler.sendMessageDelayed(msg, 500);
				}
			}

			@Override
			public void onFailed(String failReason) {
				if (mHandler != null) {
					Message msg = Message.obtain();
					msg.what = MSG_GET_PLAYLIST_FAIL;
					// The failed page number goes into arg1, and the counter is rolled back so the
					// next scroll retries the same page. For example, page 3 fails: arg1 is 3, the
					// counter drops to 2, and the next scroll raises it to 3 again.
					msg.arg1 = mCurrentPageNum;
					msg.obj = failReason;
					mHandler.sendMessage(msg);
					if(mCurrentPageNum>1)
						mCurrentPageNum--;
				}
			}
		});
	}

	public void excueGetPodcastList() {
		Logger.d(TAG, "excueGetPodcastList page = "+mVideoInfos.multiPageResult.page.getPageNo());
		// Same first-page rule as the playlist request, but read from the video page object.
		if(mVideoInfos.multiPageResult.page.getPageNo()==1){
			mAttentionlistview.showErrorView(0, false, false);
		}
		mAttentionlistview.showLoadingView(0, true);
		
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		// The page size must be set before the URL is built from the page object.
		mVideoInfos.multiPageResult.page.setPageSize(PAGESIZE);
		HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getUserUploadedUrl_V4(mUserId, mVideoInfos.multiPageResult.page, true), true);
		final String requestUserId = mUserId;
		
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				UploadVideoinfo uploadvideo = new UploadVideoinfo();

				ParseJson parsejson = new ParseJson(httpRequestManager.getDataString());
				Logger.d(TAG, "excueGetPodcastList onSuccess = "+httpRequestManager.getDataString());
				uploadvideo = parsejson.parseUploadVideoinfo_V4();
				Message msg = Message.obtain();
				msg.what = MSG_GET_VIDEO_SUCCESS;
				msg.obj = uploadvideo;
				msg.getData().putString("userId", requestUserId);
				if (mHandler != null) {
					mHandler.sendMessageDelayed(msg, 500);
				}
			}

			@Override
			public void onFailed(String failReason) {
				if (mHandler != null) {
					Message msg = Message.obtain();
					msg.what = MSG_GET_VIDEO_FAIL;
					// Reports the failed page number and steps the page back once if it is above
					// 1, mirroring the playlist rollback.
					msg.arg1 = mVideoInfos.multiPageResult.page.getPageNo();
					msg.obj = failReason;
					mHandler.sendMessage(msg);
					if(mVideoInfos.multiPageResult.page.getPageNo()>1)
						mVideoInfos.multiPageResult.page.dePageNo();
				}
			}
		});
	}
	
	@Override
	protected void onFinishInflate() {
		// Binds every view, wires the list scroll and translation listeners and the header
		// buttons, and sets the rounded default avatars. It then binds the initial empty models.
		// It must complete before setData, which relies on these fields.
		super.onFinishInflate();
		
		mUserContent = findViewById(R.id.detail_podcast_user_content);
		mUserContentLoading = findViewById(R.id.detail_podcast_user_content_loading);
		mUserContentErrorView = findViewById(R.id.detail_podcast_user_content_error);
		mCoverBackground = (ImageView) findViewById(R.id.detail_podcast_cover_bg);
		mCloseBtn = (ImageView) findViewById(R.id.detail_podcast_close);
		mShareBtn = (ImageView) findViewById(R.id.detail_podcast_share);
		mCoverImage = (ImageView) findViewById(R.id.detail_podcast_cover_image);
		mImageV = (ImageView) findViewById(R.id.imgV);
		mCoverTitle = (TextView) findViewById(R.id.detail_podcast_cover_title);
		mCoverTitle2 = (TextView) findViewById(R.id.detail_podcast_cover_title_2);
		mAtteCount = (TextView) findViewById(R.id.detail_podcast_cover_atte_count);
		mSubscriptionBtn = (SubscriptionButton) findViewById(R.id.detail_podcast_subscription_button);
		
		mAttentionlistview = (AttentionListView) findViewById(R.id.detail_attention_list_view);
		mAttentionlistview.setOnScrollListener(this);
		mAttentionlistview.setOnTranslationListener(this);
		
		mCloseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The close callback runs only when a callback is set and Util.isGoOn("mCloseBtn",
				// 1000) returns true.
				if(mCallbacks != null && Util.isGoOn("mCloseBtn", 1000)){
					mCallbacks.onAttentionListCloseBtnClick();
				}
			}
		});
		
		mShareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.trackExtendCustomEvent("剧集详情页分享点击", PodcastActivity.class.getName(), "剧集详情页分享点击", "SeriesDetail|Share");
				if(mCallbacks != null){
					mCallbacks.onAttentionListShareBtnClick(v,mUserInfo);
				}
			}
		});
		
		mUserContentErrorView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the error view and retries only the user-info request; the lists are not
				// refetched here.
				v.setVisibility(View.GONE);
				excueGetUserInfo(mUserId, 0);
			}
		});

		mCoverImageDefault = (ImageView) findViewById(R.id.detail_podcast_cover_image_default);
		if(mCoverImageDefault!=null){
			Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.head_100);
			mCoverImageDefault.setImageBitmap(Util.toRoundBitmap(defaultBitmap));
		}
		
		ImageView tErrorImage = (ImageView) findViewById(R.id.detail_podcast_user_content_error_image);
		if(tErrorImage != null){
			Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.head_100);
			tErrorImage.setImageBitmap(Util.toRoundBitmap(defaultBitmap));
		}

		initData();
	}

	private void initData() {

		// Hands the current model objects to the list view and selects the video tab.
		mAttentionlistview.setData(mVideoInfos, mPlaylistInfos);
		mAttentionlistview.setTabSelection(0);
	}
	
	public void setCallback(PodcastPageCallback callback){
		mCallbacks = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging is checked only when scrolling stops and Util.isGoOn("onScroll", 2000) returns
		// true.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if(Util.isGoOn("onScroll", 2000)){
				if (view == mAttentionlistview.getVideoList()) {
					// The next video page is requested when the last visible row is within two of
					// the end and fewer rows exist than the server total. For example, with 30
					// rows, a total of 45 and the last visible position at 28, 28 >= 28 and 30 <
					// 45, so the page advances.
					if (view.getLastVisiblePosition() >= view.getCount() - 2&& view.getCount() < mVideoInfos.multiPageResult.page.getTotalCount()) {
						mVideoInfos.multiPageResult.page.enPageNo();
						if (mVideoInfos.multiPageResult.page.getPageNo()<=mVideoInfos.multiPageResult.page.getPageCount()) {
							excueGetPodcastList();
						}
					}
				} else if (view == mAttentionlistview.getPlaylistList()) {
					// For playlists, the trigger is reaching the last row while the adapter holds
					// fewer items than totalPlaylistCount.
					if (view.getLastVisiblePosition() >= view.getCount()- 1 && view.getAdapter().getCount() < mPlaylistInfos.data.totalPlaylistCount) {
						mCurrentPageNum++;
						excueGetPlayList();
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
	}
	
	/**
	 * 订阅选中状态改变回调 
	 */
	@Override
	public void onClick(View v) {
		// A ToggleButton has already flipped its checked state when the click arrives. Each early
		// exit calls toggle() to undo that flip, and the new checked state is the requested
		// action.
		switch (v.getId()) {
	        case R.id.subscriptionbutton_btn:
	        	if (!Util.hasInternet()) {
					Util.showTips(R.string.no_network_try_again_later);
					mSubscriptionBtn.toggle();
					return;
				}
	        	Util.trackExtendCustomEvent("剧集详情页订阅点击", PodcastActivity.class.getName(), "剧集详情页订阅点击", "SeriesDetail|Subcenter");
	        	ToggleButton b = (ToggleButton)v;
				boolean tAttented = b.isChecked();
				// Subscribing to oneself is refused: the toggle is undone and no request is made.
				if (TextUtils.equals(""+mUserInfo.userId, UserBean.getInstance().getUserId())) {
					Util.showTips(R.string.attention_fail_by_userid);
		            //订阅者和登录用户为同一个
		        	mSubscriptionBtn.toggle();
		        	break;
			    }
		  		setVideoAttentionAsync(mUserInfo, tAttented);
	            break;
		}
	}
	
	/**
	 * Requires the view's context to be an Activity; otherwise the cast throws ClassCastException.
	 */
	public void setVideoAttentionAsync(UserInfo info, boolean attention) {
		Logger.d(TAG, "setVideoAttentionAsync attention = "+attention);
		if (attention) {
		    addVideoAttentionAsync((Activity) getContext(), info);
		} else {
		    removeVideoAttentionAsync((Activity) getContext(), info);
		}
	}
	
	private void removeVideoAttentionAsync(final Activity activity, final UserInfo detail) {
		Logger.d(TAG, "removeVideoAttentionAsync begin");
		// The button shows progress until the callback's runnable clears it, and only if the page
		// still shows this user.
		mSubscriptionBtn.showProgress(true);
		IAttention iattention  = AttentionManager.getInstance();
        
		iattention.cancelAttention(activity, ""+detail.userId, 2, new IAttention.CallBack() {
			
			@Override
			public void onSucess(String uid) {
				Logger.d(TAG, "removeVideoAttentionAsync onSuccess");
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// Both outcomes are posted to the handler and applied only if mUserId
						// still equals the user the request was made for. Success also sets
						// AttentionActivity.isfesh.
						if(!TextUtils.isEmpty(mUserId) && mUserId.equals(""+detail.userId)){
							Util.showTips("已取消订阅");
							AttentionActivity.isfesh = true;
							mSubscriptionBtn.showProgress(false);
							mSubscriptionBtn.setChecked(false);
						}
					}
				});
				
			}
			
			@Override
			public void onFail(String uid) {
				Logger.d(TAG, "removeVideoAttentionAsync onFail");
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if(!TextUtils.isEmpty(mUserId) && mUserId.equals(""+detail.userId)){
							Util.showTips("取消订阅失败");
							mSubscriptionBtn.showProgress(false);
							mSubscriptionBtn.setChecked(true);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Mirrors the cancel path. On success the button is checked; on failure it is unchecked.
	 */
	private void addVideoAttentionAsync(final Activity activity,final UserInfo detail) {
		Logger.d(TAG, "addVideoAttentionAsync begin");
		mSubscriptionBtn.showProgress(true);
		
		IAttention iattention  = AttentionManager.getInstance();
		
        iattention.addAttention(activity, detail.userId+"", detail.nickname,detail.nickname, detail.userpicurl,null, detail.isVuser, null, 2, new IAttention.CallBack() {
			
			@Override
			public void onSucess(String uid) {
				Logger.d(TAG, "addVideoAttentionAsync onSuccess");
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if(!TextUtils.isEmpty(mUserId) && mUserId.equals(""+detail.userId)){
							Util.showTips("订阅成功");
							AttentionActivity.isfesh = true;
							mSubscriptionBtn.showProgress(false);
							mSubscriptionBtn.setChecked(true);
						}
					}
				});
				
			}
			
			@Override
			public void onFail(final String uid) {
				Logger.d(TAG, "addVideoAttentionAsync onFail uid = "+uid);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if(!TextUtils.isEmpty(mUserId) && mUserId.equals(""+detail.userId)){
							// A failure id of "-5" gets its own tip resource, and every other
							// failure gets the generic one.
							if ("-5".equals(uid)) {
							    Util.showTips(R.string.info_can_not_attetion);
							} else {
							    Util.showTips(R.string.info_toast_att_fail);
							}
							mSubscriptionBtn.showProgress(false);
							mSubscriptionBtn.setChecked(false);
						}
					}
				});
			}
		});
	}

	@Override
	public void onListViewTranslation(float per) {
		// per fades the header items, while the compact second title fades the opposite way. For
		// example, per 0.25 gives the header 0.25 and mCoverTitle2 0.75.
		mCoverImageDefault.setAlpha(per);
		mCoverImage.setAlpha(per);
		mCoverTitle.setAlpha(per);
		mAtteCount.setAlpha(per);
		mSubscriptionBtn.setAlpha(per);
		
		mCoverTitle2.setAlpha(1-per);
		mAttentionlistview.refreshLoadingPos();
	}
	
	/**
	 * Implemented by the host. The close button and share button clicks are forwarded to it, with
	 * share also receiving the current mUserInfo.
	 */
	public interface PodcastPageCallback{
		public void onItemClick(UploadVideoinfo.Info item);
		
		public void onAttentionListShareBtnClick(View mShareBtn, UserInfo mUserinfo);
		
		public void onAttentionListCloseBtnClick();
	}
	
	


}
