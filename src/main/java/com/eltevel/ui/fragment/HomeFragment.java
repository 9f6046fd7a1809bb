/*
 * Builds the home screen: a pull-to-refresh list whose header is a looping poster gallery with
 * three entry buttons, above a list of channel rows. When the view is created, initData either
 * redraws at once from the shared Youku poster and channel lists, or shows cached home JSON and
 * then requests fresh JSON from the network. Network results, cache results and redraw requests
 * all come back through mHandler, which parses the data, hides or shows the empty view and calls
 * buildPage1. buildPage1 rebuilds the dots, poster adapter, header, footer and list adapter from
 * Youku.poster, Youku.POSTER_IMAGE_COUNT and Youku.videoInfoItems. Pulling down reruns
 * getFirstNet, and clicks on posters and cells are tracked and then routed to detail, web or other
 * activities by their type fields.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.CurrentListUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltevel.adapter.HomeListAdapter;
import com.eltevel.adapter.PosterAdapter;
import com.eltevel.android.Youku;
import com.eltevel.push.PushMsg;
import com.eltevel.ui.activity.DanmakuActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.RankingListActivity;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.ui.activity.VideoUpdateScheduleActivity;
import com.eltevel.xoom.android.R;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Poster;
import com.youku.vo.PosterGameInfomation;
import com.youku.vo.UserBean;
import com.youku.vo.VideoInfo;
import com.youku.vo.VideoInfoItem;
import com.youku.widget.YoukuGallery;
import com.youku.widget.YoukuLoading;

import java.util.HashMap;

public class HomeFragment extends YoukuFragment {

	public static final String TAG = "HomeFragment";
	private HomeListAdapter mHomeListAdapter;
	private LayoutInflater mInflater;

	private ImageView noResultImageView;
	private TextView noResultTextView;
	private View mHomeFragment;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Records whether mTopGallery is currently a list header, so repeated buildPage1 calls do not
	 * add it twice and only remove it when it was added.
	 */
	private boolean	isAddHead=false;
	/**
	 * Set once when the blank footer is added; nothing clears it, so the footer is added at most
	 * once per fragment.
	 */
	private boolean	isAddFoot=false;

	/**
	 * Handled by mHandler to show the empty view with a failure tip; HOME_FAIL and HOME_SUCCESS
	 * drop any pending copy of this message.
	 */
	public static final int SHOWNORESULT = 4002;//设置搜索无结果状态

	public static final int NOTIFY_SUCESS = 4000;
	public static final int NOTIFY_FAIL = 4001;
	
	/**
	 * One key serves as the current list name in initView1 and as the key for saveLastUpdateTime
	 * after a network success.
	 */
	public static final String mHomeTimeTag = "homeTimeTag";

	/**
	 * All page updates go through this handler. HOME_FAIL is network failure, HOME_SUCCESS is network JSON in
	 * msg.obj, HOME_LOCAL_SUCCESS is cached data already parsed, and SHOWNORESULT and SHOW_HOME_PAGE only redraw.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case URLContainer.HOME_FAIL:
				// Drops a queued no-result message so it cannot show the empty view after this
				// result has been handled.
				mHandler.removeMessages(SHOWNORESULT);
				HomeActivity.trackExtendCustomEvent("首页视频加载失败", "首页视频加载失败");
				// Stops the refresh indicator whether the request came from a pull-down or from
				// initData.
				mPullToRefreshListView.onRefreshComplete();
				if (YoukuLoading.isShowing()) {
					YoukuLoading.dismiss();
				}
				// The empty image appears only when both posters and channels are empty; content
				// shown earlier stays and only the tip is added.
				if ((Youku.poster == null || Youku.poster.size() == 0) && (Youku.homeChannels == null || Youku.homeChannels.size() == 0)) {
					noResultImageView.setImageResource(R.drawable.icon_empty_1);
					noResultView.setVisibility(View.VISIBLE);
				}
				Util.showTips(R.string.recommend_failed);
				break;
			case URLContainer.HOME_SUCCESS:
				mHandler.removeMessages(SHOWNORESULT);
				CurrentListUtil.saveLastUpdateTime(mHomeTimeTag);
				mPullToRefreshListView.onRefreshComplete();
				if (YoukuLoading.isShowing()) {
					YoukuLoading.dismiss();
				}
				// msg.obj is the raw response string set in getFirstNet's onSuccess, so parsing
				// runs on the handler's thread before the list is notified and rebuilt.
				new ParseJson((String) msg.obj).parseHome1();
				// Notifies the current adapter before buildPage1 replaces it with a new one.
				if (mHomeListAdapter != null) {
					mHomeListAdapter.notifyDataSetChanged();
				}
				noResultView.setVisibility(View.GONE);
				buildPage1();
				break;
			case URLContainer.HOME_LOCAL_SUCCESS:
				// The cached JSON was already parsed in excuteTaskLocalFirst, so this only
				// redraws; the loading dialog and refresh state stay until the network result
				// arrives.
				if (mHomeListAdapter != null) {
					mHomeListAdapter.notifyDataSetChanged();
				}
				buildPage1();
				break;
			case SHOWNORESULT:
				noResultView.setVisibility(View.VISIBLE);
				Util.showTips(R.string.recommend_failed);
				break;
			case SHOW_HOME_PAGE:
				// Posted by initData when poster or channel data is already in memory, so no
				// request is made.
				buildPage1();
				break;
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.d("TAG2","HomeFragment===onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView1 must run first: initData can call getFirstNet at once, and that method touches
		// noResultView, noResultImageView and the list, which only exist after inflation.
		initView1(container);
		Logger.d("TAG2","HomeFragment===onCreateView");
		initData();
		// Passing null is harmless because getRankingChannelList never reads its handler argument.
		getRankingChannelList(null);
		return mHomeFragment;
	}
	
	@Override
	public void onResume() {
		Logger.d("TAG2","HomeFragment===onResume");
		Util.startSession(getActivity(), this.getClass().getName(), UserBean.getInstance().getUserId());
		// posterAdapter is set in initView1, so this check delays auto-sliding until the gallery
		// exists.
		if (posterAdapter != null) {
			poster.startAutoSlide();
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		Logger.d("TAG2","HomeFragment===onDestroy");
		// The poster list is static and outlives the fragment; only the entries' bitmaps are
		// recycled and nulled, so the list and its other fields remain for the next instance.
		if (Youku.poster != null) {
			for (int i = 0; i < Youku.poster.size(); i++) {
				if (Youku.poster.get(i).img != null && !Youku.poster.get(i).img.isRecycled()) {
					Youku.poster.get(i).img.recycle();
					Youku.poster.get(i).img = null;
				}
			}
		}
		Youku.FirstLoadingHomepage = true;
		super.onDestroy();
	}

	/**
	 * One dot per poster, recreated by initPoster on every buildPage1.
	 */
	private ImageView[] pointImageViews;
	private LinearLayout point_container;
	private TextView mTxtGalleryTitle;
	private TextView mTxtGalleryContent;
	private PosterAdapter posterAdapter;
	private YoukuGallery poster;
	private View mTopGallery;
	private View rankingView;
	private View scheduleView;
	private View biliView;

	public static final int SHOW_HISOTRY_POP = 1007;
	public static final int SHOW_HOME_PAGE = 1008; //展示首页内容
	public static final int SHOW_LOADING = 1009;
	public static final int MAXWIAT = 10000;
	private View noResultView;
	
	/**
	 * Sends a POST reporting the clicked poster's index and title; the login state goes into the
	 * HttpIntent, and the outcome is only logged.
	 */
	private static void excuteLoopInex(int location, String title) {
		HttpIntent httpIntent = new HttpIntent(URLContainer.getIndexLoop(location, title), "POST", UserBean
				.getInstance().isLogin());
		IHttpRequest mHttpRequest = YoukuService.getService(IHttpRequest.class,true);
		mHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				Logger.d("TAG_TUDOU", "轮播图点击api统计成功======" + httpRequestManager.getDataString());
			}

			@Override
			public void onFailed(String failReason) {
				Logger.d("TAG_TUDOU", "轮播图点击api统计失败======" + failReason);
			}
		});
	}

	private HashMap<String, String> getExtendHashMap(int location, int target_type,String target) {
		HashMap<String, String> extendHashMap = new HashMap<String, String>();
		return extendHashMap;
	}
	
	/**
	 * Builds the tracking string for a cell click. location is zero-based and written one-based,
	 * and "&" is put before an id only when an earlier id was written. Example: channel A,
	 * location 0, vid v1, empty tid, playlist p gives
	 * "home|moduleVideo|1|ct=A&itemCode=v1&playlistCode=p".
	 */
	private String getSourceChannel(String channelName,int location,String vid,String tid,String plalistCode){
		StringBuilder sBuilder = new StringBuilder();
		// location+1 is evaluated as an int before the string is joined, so location 2 gives "3|".
		sBuilder.append("home|moduleVideo|").append(location+1+"|");
		sBuilder.append("ct=").append(channelName).append("&");
		if(!TextUtils.isEmpty(vid)){
			sBuilder.append("itemCode=").append(vid);
		}
		if(!TextUtils.isEmpty(tid)){
			if(!TextUtils.isEmpty(vid)){
				sBuilder.append("&albumID=").append(tid);
			}else{
				sBuilder.append("albumID=").append(tid);
			}
		}
		if(!TextUtils.isEmpty(plalistCode)){
			if(TextUtils.isEmpty(vid)&&TextUtils.isEmpty(tid)){
				sBuilder.append("playlistCode=").append(plalistCode);
			}else{
				sBuilder.append("&playlistCode=").append(plalistCode);
			}
		}
		String sRet = sBuilder.toString();
		Logger.d("TAG_TUDOU", channelName + "=====" + sRet);
		return sRet;
	}
	
	/**
	 * Parses the cached home JSON on the calling thread and posts HOME_LOCAL_SUCCESS. With no cache nothing is
	 * posted. The loading dialog shown here stays until a HOME_FAIL or HOME_SUCCESS arrives or getFirstNet finds
	 * no network.
	 */
	private static void excuteTaskLocalFirst(Handler aHandler,Activity aActivity){
		// The dialog is shown before the synchronous cache read, and nothing here dismisses it.
		YoukuLoading.show(aActivity);
		// Reads the cache on the calling thread, which from initData is the thread running
		// onCreateView.
		String fistLocal=getFirstLocal();	
		// With an empty cache nothing is posted, and the page is built only when the network
		// result arrives.
		if(!TextUtils.isEmpty(fistLocal)){
			new ParseJson(fistLocal).parseHome1();
			aHandler.sendEmptyMessage(URLContainer.HOME_LOCAL_SUCCESS);		
		}
	}
		
	/**
	 * Turns the home URL into a cache key with Youku.formatURL and reads the cache only when a
	 * preference is stored under that key. Any read exception is swallowed, so the caller gets
	 * null.
	 */
	private static String getFirstLocal() {
		String s = null;
		String tagetUrl=TudouURLContainer.getHomeV4_2();
		String formatUri = Youku.formatURL(tagetUrl);
		Logger.d("Youku", "formatUri = " + formatUri);
		if (!TextUtils.isEmpty(Youku.getPreference(formatUri))) {
			try {
				s = Youku.readUrlCacheFromLocal(formatUri);
			} catch (Exception e) {
			}
		}
		return s;
	}
	
	public void getFirstNet(final Handler aHandler){		
		// With no network, no request is made and no message is posted; the loading dialog and
		// refresh indicator are closed here instead.
		if (!Util.hasInternet()) {
			if (YoukuLoading.isShowing()) {
				YoukuLoading.dismiss();
			}
			if ((Youku.poster == null || Youku.poster.size() == 0) && (Youku.homeChannels == null || Youku.homeChannels.size() == 0)) {
				noResultImageView.setImageResource(R.drawable.no_internet);
				noResultView.setVisibility(View.VISIBLE);
			}
			mPullToRefreshListView.onRefreshComplete();
			Util.showTips(R.string.none_network_history);
		} else {
			// Hides a previous empty state while the new request runs; HOME_FAIL may show it
			// again.
			noResultView.setVisibility(View.GONE);
								
			HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getHomeV4_2(), false);
			IHttpRequest mHttpRequest = YoukuService.getService(IHttpRequest.class,true);
			mHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
				@Override
						public void onSuccess(HttpRequestManager httpRequestManager) {
							//处理首页内容模块
							Message message=aHandler.obtainMessage();
							message.obj=httpRequestManager.getDataString();
							message.what=URLContainer.HOME_SUCCESS;
							aHandler.sendMessage(message);
						}

						@Override
						public void onFailed(String failReason) {
							//如果网络请求失败的话就发送900消息展示网络错误布局
							aHandler.sendEmptyMessage(URLContainer.HOME_FAIL);
						}
					});
		}

	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d("TAG2","HomeFragment===onActivityCreated");
	}
	
    private void initData() {
    	// && binds tighter than ||, so the page is drawn from memory when either the poster list
    	// or the channel list is non-empty.
    	if (Youku.poster != null && Youku.poster.size() > 0
    			|| Youku.homeChannels != null && Youku.homeChannels.size() > 0) {
    		mHandler.sendEmptyMessage(SHOW_HOME_PAGE);
     	} else {

    		// 如果画廊信息为空，则进行画廊返向信息的请求
    		excuteTaskLocalFirst(mHandler,getActivity());
    		// Runs right after the cache step, so the cached page, posted as a queued message, is
    		// drawn first, and the network result rebuilds the page a second time.
    		getFirstNet(mHandler);
     	}
	}
	@Override
	public void onPause() {
		Logger.d("TAG2","HomeFragment===onPause");
		if (posterAdapter != null) {
			// Pairs with startAutoSlide in onResume, so the gallery does not slide while paused.
			poster.cancelAutoSlide();
		}
		Util.endSession(getActivity(), UserBean.getInstance().getUserId());
		super.onPause();
	}
	
	private void initView1(ViewGroup container) {
		CurrentListUtil.getInstance().setCurrentListName(mHomeTimeTag);
		mInflater=LayoutInflater.from(getActivity());
		// attachToRoot is false because the fragment returns this view from onCreateView and does
		// not add it to the container itself.
		mHomeFragment = mInflater.inflate(R.layout.fragment_home,container,false);
		mPullToRefreshListView=(PullToRefreshListView)mHomeFragment.findViewById(R.id.scrollContainer);
		mPullToRefreshListView.setOnRefreshListener(refreshListener);
		noResultView = mHomeFragment.findViewById(R.id.channelFilterNoResult);

		noResultView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPullToRefreshListView.showProgress();
			}
		});
		noResultImageView = (ImageView)mHomeFragment.findViewById(R.id.play_history_none);
		initGallery(container);
		// This first adapter has no data set here; buildPage1 replaces it with one that holds
		// Youku.poster.
		posterAdapter = new PosterAdapter(getBaseActivity());
		poster.setAdapter(posterAdapter);
	}

	
	private void initGallery(ViewGroup container) {
		// The gallery layout is inflated on its own and becomes a list header in buildPage1, not a
		// child of the container.
		mTopGallery = mInflater.inflate(R.layout.poster_container_tudou,container,false);
		point_container = (LinearLayout) mTopGallery.findViewById(R.id.point_container);
		mTxtGalleryTitle = (TextView) mTopGallery.findViewById(R.id.poster_title);
		mTxtGalleryContent = (TextView) mTopGallery.findViewById(R.id.poster_content);

        
		poster = (YoukuGallery) mTopGallery.findViewById(R.id.poster);
		rankingView = mTopGallery.findViewById(R.id.ranking_view);
		scheduleView = mTopGallery.findViewById(R.id.schedule_view);
        biliView = mTopGallery.findViewById(R.id.bilibili_view);
        rankingView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> extend=new HashMap<String, String>();
				extend.put("refercode", "Home|TopList");
				Util.trackExtendCustomEvent("排行榜", HomeActivity.class.getName(), "首页排行榜点击", extend);
				// All three header buttons pass the same key and interval to Util.isGoOn, so they
				// share one gate; the event is tracked even when the gate blocks navigation.
				if(Util.isGoOn("goDetail", 800L)){
					Intent intent=new Intent();
					intent.setClass(getActivity(), RankingListActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});
        
        scheduleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> extend=new HashMap<String, String>();
				extend.put("refercode", "Home|PlayTimeList");
				Util.trackExtendCustomEvent("排片表", HomeActivity.class.getName(), "首页排片表点击", extend);
				if(Util.isGoOn("goDetail", 800L)){
					Intent intent=new Intent();
					intent.setClass(getActivity(), VideoUpdateScheduleActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});
        
        
        biliView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> extend=new HashMap<String, String>();
				extend.put("refercode", "Home|BulletList");
				Util.trackExtendCustomEvent("弹幕槽场", HomeActivity.class.getName(), "首页弹幕槽场点击", extend);
				if(Util.isGoOn("goDetail", 800L)){
					// Unlike the other two buttons, this starts the activity through the fragment
					// rather than through getActivity().
					Intent intent=new Intent(getActivity(),DanmakuActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Only pull-down refetches; pull-up is left empty.
			HomeActivity.trackExtendCustomEvent("首页下拉刷新", "下拉刷新");
			getFirstNet(mHandler);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			
		}

	};
	

	/**
	 * Recreates one dot per poster, marks the first dot and shows poster 0's title and
	 * description. With a count of zero the array is empty, so index 0 throws and is caught, as is
	 * a null poster list.
	 */
	private void initPoster() {
		pointImageViews = new ImageView[Youku.POSTER_IMAGE_COUNT];
		point_container.removeAllViews();
		for (int i = 0; i < Youku.POSTER_IMAGE_COUNT; i++) {
			pointImageViews[i] = new ImageView(Youku.context);
			pointImageViews[i].setBackgroundResource(R.drawable.point_normal);
			point_container.addView(pointImageViews[i]);
		}
		try {
			if (pointImageViews[0] != null) {
				pointImageViews[0].setBackgroundResource(R.drawable.point_selected);
				mTxtGalleryTitle.setText(Youku.poster.get(0).title);
				mTxtGalleryContent.setText(Youku.poster.get(0).desc);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Moves the indicator from the previously selected view to the new one; on the first
		// selection beforeView equals view, so it is hidden and then shown again.
		poster.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					if (beforeView == null) {
						beforeView = view;
					}
					beforeView.findViewById(R.id.indicator).setVisibility(View.GONE);
					view.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
					beforeView = view;
				} catch (Exception e) {
					Logger.d("Youku", "HomeActivity.initPoster().new OnItemSelectedListener() {...}.onItemSelected()", e);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// A tap on an item next to the selected one scrolls the gallery toward it; only a tap on
		// the selected item opens the poster.
		poster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Also guards the modulo below, which would divide by zero with no posters.
				if (Youku.POSTER_IMAGE_COUNT != 0) {
					Logger.d("poster.getSelectedItemPosition()", "poster.getSelectedItemPosition():" + poster.getSelectedItemPosition());
					Logger.d("poster.getSelectedItemPosition()", "position:" + position);
					if (poster.getSelectedItemPosition() > position) {
						poster.scrollToLeft();
					} else if (poster.getSelectedItemPosition() < position) {
						poster.scrollToRight();
					} else {
						try {
							// Gallery positions map onto posters by modulo; with 5 posters,
							// position 1073741825 gives index 0.
							int pos = position % Youku.POSTER_IMAGE_COUNT;
							Poster poster = Youku.poster.get(pos);
							// Game posters fill a PushMsg and return here, so no click report is
							// sent for them.
							if(poster.videotype == Youku.Type.GAME){
								if(poster.game_information != null){
									PosterGameInfomation gameInfomation=poster.game_information;
									 PushMsg msg = new PushMsg();  
									 msg.pkg_name=gameInfomation.game_package_name;
									 msg.content=gameInfomation.game_name;
									 msg.url=gameInfomation.game_url;
									 msg.icon=gameInfomation.game_logo;
									 try {
										// A version code that is not a number is ignored and
										// leaves ver_code unchanged.
										msg.ver_code=Integer.valueOf(gameInfomation.game_version_code);
									} catch (Exception e) {
									}
									 msg.source="3";
									 msg.game_id=gameInfomation.game_original_id;
									 int target_type=poster.target_type;
								}
								return;
							}
							if (poster.target_type == 10) {
								// 如果target_type是10的话，要说明播放的是hls，需要进到做hls的界面
								Youku.goHLSPlay(getActivity(), poster.vid);
								return;
							}
							if (poster.target_type == 11) {
								// Type 11 opens UserInformationActivity with user_info_type 5.
								Intent intent = new Intent(getActivity(), UserInformationActivity.class);
								intent.putExtra("user_info_type", 5);
								getActivity().startActivity(intent);
								return;
							}
							String url = poster.url;
							// An empty url means an in-app target chosen by videotype and ids;
							// otherwise the url opens in a web view.
							if (TextUtils.isEmpty(url)) {
								// target_type为5时直接返回
								if (poster.target_type == 5){
									return;
								}
								if (poster.videotype == Youku.Type.SHOWID) {
									// 节目
									Youku.goDetailById(getActivity(), poster.tid,Youku.Type.SHOWID, poster.title,poster.playlist_code);
								} else {
									if (!TextUtils.isEmpty(poster.tid)) {
										// A count of 2 opens the single video by vid; any other
										// count opens the show by tid.
										if (poster.url_include_ids_count == 2) {
											// 单集
											Youku.goDetailById(getActivity(), poster.vid, Youku.Type.VIDEOID, poster.title,poster.playlist_code);
										} else {
											// 节目
											Youku.goDetailById(getActivity(), poster.tid, Youku.Type.SHOWID, poster.title,poster.playlist_code);
										}
									} else {
										Youku.goDetailById(getActivity(), poster.vid, Youku.Type.VIDEOID, poster.title,poster.playlist_code);
									}
								}
							} else {
								// browser_for_url_type 1 passes true to goWebShow, and any other
								// value passes false.
								if (poster.browser_for_url_type == 1) {
									Util.goWebShow(getActivity(), url, true);
								} else {
									Util.goWebShow(getActivity(), url, false);
								}
								HashMap<String, String> extend = new HashMap<String, String>();
								// The refercode uses the one-based poster index and the poster
								// title.
								extend.put("refercode", "source=home|posterVideo|" + (pos + 1) + "&title=" + poster.title);
								Util.trackExtendCustomEvent("海报点击", HomeFragment.class.getName(), "首页海报点击", extend);
							}
							// Reached after detail or web navigation; the game, type 10, type 11
							// and empty-url type 5 paths return before it.
							excuteLoopInex(pos,poster.title);
						} catch (Exception e) {
							Logger.e("Youku", "HomeActivity.initPoster().new OnItemClickListener() {...}.onItemClick()", e);
						}
						Logger.d("HomeActivity.initPoster().new OnItemClickListener() {...}", "HomeActivity.initPoster().new OnItemClickListener() {...}.onItemClick(" + view.getMeasuredWidth() + ")" + view.getMeasuredHeight());
					}
				}
			}
		});
	}
	
	/**
	 * The last selected gallery item view, whose indicator is hidden on the next selection.
	 */
	private View beforeView;
	/**
	 * Overwritten on each call; every button keeps the listener it was given.
	 */
	private View.OnClickListener channelMoreClickListener;

	/**
	 * Gives the button a listener that captures aVideoInfoItem, tracks the click with the channel
	 * name and then calls goChannelMoreActivity.
	 */
	public void clickChannelMoreBtn(final View channelMoreButton, final VideoInfoItem aVideoInfoItem) {
		channelMoreClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.trackExtendCustomEvent("首页"+aVideoInfoItem.channelName+"抽屉更多点击", 
						"首页-更多", "home|moduleMoreClick||ct="+aVideoInfoItem.channelName);
				goChannelMoreActivity(aVideoInfoItem);
			}
		};
		channelMoreButton.setOnClickListener(channelMoreClickListener);
	}
	
	/**
	 * Removes any listener set earlier by clickChannelMoreBtn on this button.
	 */
	public void clickChannelMoreBtnInit(final View channelMoreButton){
		channelMoreButton.setOnClickListener(null);
	}
	
	private void goChannelMoreActivity(VideoInfoItem aVideoInfoItem){
		// The cast throws ClassCastException if the host activity is not a HomeActivity.
		HomeActivity mActivity=(HomeActivity)this.mActivity;
	}
	
	/**
	 * After tracking, videoType 0 and 2 open by vid as VIDEOID, 1 opens by showid as SHOWID, and
	 * any other value is only tracked.
	 */
	public void setCellClickListener(View cellView, final VideoInfo aVideoInfo,final VideoInfoItem aVideoInfoItem) {
		cellView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分抽屉的视频点击量统计
				HomeActivity.trackExtendCustomEvent("首页"+aVideoInfoItem.channelName+"抽屉视频点击", "首页-"+aVideoInfoItem.channelName+"抽屉视频点击"
						, getSourceChannel(aVideoInfoItem.channelName,aVideoInfo.location, aVideoInfo.vid, aVideoInfo.showid, aVideoInfo.playlist_code));
				
				if (aVideoInfo.videoType == 0) {
					Youku.goDetailById(getActivity(), aVideoInfo.vid, Youku.Type.VIDEOID, aVideoInfo.title,aVideoInfo.playlist_code);
				}
				else if (aVideoInfo.videoType == 1) {
					Youku.goDetailById(getActivity(), aVideoInfo.showid, Youku.Type.SHOWID,aVideoInfo.title,aVideoInfo.playlist_code);
				}
				else if (aVideoInfo.videoType == 2) {
					Youku.goDetailById(getActivity(), aVideoInfo.vid, Youku.Type.VIDEOID,aVideoInfo.title,aVideoInfo.playlist_code);
				}
			}
		});
	}
	
	// 展示首页内容
	private void buildPage1() {
		// Runs before the count check, so the dots and poster text are reset even when there are
		// no posters.
		initPoster();
		if (Youku.POSTER_IMAGE_COUNT != 0) {
			
			// A new adapter on each build replaces the one from initView1 or from an earlier
			// build.
			posterAdapter=new PosterAdapter(getBaseActivity());
			poster.setAdapter(posterAdapter);
			posterAdapter.setData(Youku.poster);
			try {
				// Selects a far position that is a multiple of the poster count, so the selected
				// item is poster 0. With 5 posters, 1073741823 % 5 = 3, so position 1073741820 is
				// selected.
				poster.setSelection(1073741823 - 1073741823 % Youku.POSTER_IMAGE_COUNT);
			} catch (Exception e) {
				Logger.e("Youku", "HomeActivity.buildHomeView()", e);
			}
			poster.startAutoSlide();

			posterAdapter.notifyDataSetChanged();
			poster.setVisibility(View.VISIBLE);
			// The header is added again only after it was removed. The footer is added only once
			// and is never removed.
			if(!isAddHead){
				// The header uses list layout params because it is added to the ListView, not to
				// the container it was inflated against.
				AbsListView.LayoutParams LP = new AbsListView.LayoutParams(   
				         AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);   
				mTopGallery.setLayoutParams(LP); 
				mPullToRefreshListView.addHeaderView(mTopGallery);
				if(!isAddFoot){
					View view=mInflater.inflate(R.layout.blank_view, null,false);
					mPullToRefreshListView.addFooterView(view);
					isAddFoot=true;
				}
				isAddHead=true;
			}
		} else{
			if (isAddHead) {
				// With no posters, the gallery header is taken off so the list shows only channel
				// rows.
				mPullToRefreshListView.removeHeaderView(mTopGallery);
				isAddHead=false;
			}
		}
		if (Youku.videoInfoItems != null) {
			// A new adapter is built on each call from the shared list, with this fragment passed
			// in, and then wrapped with empty header and footer lists.
			mHomeListAdapter=new HomeListAdapter(Youku.videoInfoItems, getBaseActivity(),this);
			mPullToRefreshListView.setAdapter(new HeaderViewListAdapter(null, null, mHomeListAdapter));
			mHomeListAdapter.notifyDataSetChanged();
		} else{
			// The channel failure tip appears only when there are neither channel items nor
			// posters.
			if (Youku.POSTER_IMAGE_COUNT == 0) {
				Util.showTips(R.string.channel_load_failed);
			}
		}
	}

	
	
	@Override
	public void onPageSelected() {
		super.onPageSelected();
		// Selecting the home page scrolls the list back to the top.
		mPullToRefreshListView.smoothScrollToPossion(0);
	}
	
	
	public void showProgress(){
		mPullToRefreshListView.showProgress();
	}
	
	public String rankingChannelList;
	/**
	 * Without network nothing happens. On success, the raw response is kept both in
	 * rankingChannelList and in Youku; failure is ignored, and aHandler is not read.
	 */
	public void getRankingChannelList(final Handler aHandler){
		if (!Util.hasInternet()) {

		} else {
								
			HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getRankingChannellist(), false);
			IHttpRequest mHttpRequest = YoukuService.getService(IHttpRequest.class,true);
			mHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
				@Override
						public void onSuccess(HttpRequestManager httpRequestManager) {
							rankingChannelList=httpRequestManager.getDataString();
							Youku.setRankingChannelList(rankingChannelList);
						}

						@Override
						public void onFailed(String failReason) {
						}
					});
		}

	}
	
}
