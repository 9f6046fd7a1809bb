/*
 * Shows one channel tab's videos in a pull-to-refresh grid and loads them page by page, 24 at a
 * time, from the video list service. buildFiltePageV4 loads the first page and
 * scollToGetMoreFilteData adds later pages; both store results in tempChannels and post codes to
 * mHandler, which updates the grid, the empty view and the loading dialog. The request URL depends
 * on the channel cid, the label_top_state flag and the tab's pageType. On the tab that shows all
 * videos, the sort order comes from the parent ChannelFragment's filterOrder, which this fragment
 * observes between onStart and onDestroy.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baseproject.utils.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.xoom.android.R;
import com.youku.adapter.ChannelGridviewAdapter;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.vo.ChannelFilterVideo;
import com.youku.vo.ChannelFilterVideos;
import com.youku.vo.ChannelFliterTudouV4;
import com.youku.vo.ChannelItem;
import com.youku.vo.ChannelTab;
import com.youku.widget.ChannelFilterPopUpWindow;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ClassifyFilterFragment extends YoukuFragment implements Observer{
	/**
	 * Message codes posted to mHandler by the request callbacks and handled in its switch.
	 */
	public static final int GET_FILTERDATA_SUCCESSFULL = 100001;
	public static final int GET_FILTERDATA_FAILED = 100002;
	public static final int GET_FILTERCONDITION_SUCCESSFULL = 100003;
	public static final int GET_FILTERCONDITON_FAILED = 100004;
	public static final int GET_SCOLL_MOREDATA_SUCCESSFUL = 100005;
	public static final int GET_SCOLL_MOREDATA_FAIL = 100006;
	public static final int SET_FILTER_CONDITION_TO_GET_DATA = 100007;
	public static final int REGET_FILTERDATA = 100008;
	/**
	 * Page size sent with every list request.
	 */
	private static final int GET_NUM = 24;
	private ChannelGridviewAdapter channelFilterAdapter;
	private ChannelFilterPopUpWindow channelFilterPopup;
	private ChannelFliterTudouV4 channelFliter;
	private View filterView;
	private ImageView noResultImage;
	private LinearLayout noResult;
	private TextView noResult_tips;
	/**
	 * Videos loaded so far, in grid order; the adapter is built over this list and item clicks
	 * index into it.
	 */
	private List<ChannelFilterVideo> tempChannels;
	private PullToRefreshGridView filterPageView;
	private PullToRefreshGridView filterPageView2;
	/**
	 * Whichever of the two grids buildView made visible; refresh, progress and adapter calls all
	 * go through it.
	 */
	public PullToRefreshGridView curPullToRefreshGridView;
	/**
	 * Page number, starting at 1; the scroll listener raises it before each load-more request.
	 */
	private int curFilterPageNum = 1;
	private ChannelItem curChannelItem;
	public String ob="2";
	/**
	 * This tab's index from the arguments, compared with the parent's current position in
	 * showtips.
	 */
	private int postion;
	public BaseActivity mContext;
	public ChannelTab ct;
	public ChannelFragment parentFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments must not be null and must hold "curChannelTab", "curChannelItem" and
		// "postion"; otherwise the casts or reads below fail.
		Bundle bb = this.getArguments();
		ct = (ChannelTab) bb.getSerializable("curChannelTab");
		mContext = (BaseActivity)getActivity();
		curChannelItem=(ChannelItem)bb.getSerializable("curChannelItem");
		postion=bb.getInt("postion");
		tempChannels = new ArrayList<ChannelFilterVideo>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.d("channelviewpage onCreateView", ct.getBrief_filters() + "  Filter");
		filterView = inflater.inflate(R.layout.fragment_classify_filter,
				container, false); 
		// The cast requires this fragment to be nested inside a ChannelFragment; parentFragment
		// supplies filterOrder for the "all" tab.
		parentFragment = (ChannelFragment) getParentFragment();
		
		buildView();
		
		// Each new view starts again from page 1.
		curFilterPageNum = 1;
		curPullToRefreshGridView.showProgress();
		
		
		
		return filterView;
	}

	/**
	 * Finds the empty-result view and both grids and gives both grids the same refresh, scroll and
	 * click listeners, so the handlers work whichever grid is shown.
	 */
	private void buildView() {
		noResult = (LinearLayout) filterView.findViewById(R.id.channelFilterNoResult);
		noResult.setVisibility(View.GONE);
		
		noResult_tips = (TextView) filterView
				.findViewById(R.id.tv_no_history_tips);

		noResultImage = (ImageView) filterView
				.findViewById(R.id.play_history_none);
		

		filterPageView = (PullToRefreshGridView) filterView.findViewById(R.id.channel_gridview);
		filterPageView2 = (PullToRefreshGridView) filterView.findViewById(R.id.channel_gridview2);

		filterPageView.setOnRefreshListener(refreshListener);
		filterPageView.setOnScrollListener(scrollListener);
		filterPageView2.setOnRefreshListener(refreshListener);
		filterPageView2.setOnScrollListener(scrollListener);
		
		filterPageView.setOnItemClickListener(onitemclicklistener);
		filterPageView2.setOnItemClickListener(onitemclicklistener);

		// An even display_flag shows the second grid and an odd one shows the first; for example
		// flag 3 gives 3 % 2 == 1, so filterPageView is used.
		if (curChannelItem.getDisplay_flag() % 2 == 0) {
			filterPageView2.setVisibility(View.VISIBLE);
			filterPageView.setVisibility(View.GONE);
			curPullToRefreshGridView = filterPageView2;
		} else {
			filterPageView.setVisibility(View.VISIBLE);
			filterPageView2.setVisibility(View.GONE);
			curPullToRefreshGridView = filterPageView;
		}
	
		
	}

	@Override
	public void onStart() {
		super.onStart();
		if (parentFragment != null){
			parentFragment.filterOrder.addObserver(this);
		}
		Logger.d("channelviewpage onStart", ct.getBrief_filters() + "  Filter");
	}

	@Override
	public void onResume() {
		Logger.d("channelviewpage onResume", ct.getBrief_filters() + "  Filter");
		super.onResume();
	}

	/**
	 * Builds the URL for page curFilterPageNum and replaces tempChannels with the result; every
	 * path ends by posting GET_FILTERDATA_SUCCESSFULL or GET_FILTERDATA_FAILED.
	 */
	public void buildFiltePageV4(final boolean clearList, String filter) {
		String channelUrl = "";
		/** VIP内容 */
		if(curChannelItem.getCid()==ChannelFragment.VIP_CID){
			// The VIP channel takes its tag id and tag type from the entry in
			// HomeActivity.channelsdata whose cid is 22; if there is no such entry, channelUrl
			// stays empty.
			for(int i=0;i<HomeActivity.channelsdata.size();i++){
				if(HomeActivity.channelsdata.get(i).getCid()==22){
					String firstTagId=HomeActivity.channelsdata.get(i).getFirstTagId();
					String tagType=HomeActivity.channelsdata.get(i).getTagType();
					channelUrl=TudouURLContainer.getUGCChannelVediosV4(""+firstTagId,tagType,filter,
							String.valueOf(curFilterPageNum),GET_NUM+"",ct
									.getBrief_sort_by());
					break;
				}
			}
		}else if(curChannelItem.label_top_state&&ct.pageType!=ChannelFragment.CLASSIFY_SUBCLASS_ALL){
			// Label-top channels other than the "all" tab use module ids instead of tag and filter
			// values.
			channelUrl=TudouURLContainer.getLabelTopChannelVedios(ct.module_id, ct.module_prototype_id, GET_NUM+"", String.valueOf(curFilterPageNum));
		}else{
			/** 如果是全部tab*/
			if(ct.pageType==ChannelFragment.CLASSIFY_SUBCLASS_ALL){
				// Stores the channel's default order in the shared filterOrder the first time, so
				// later requests and the scroll path use the same order.
				if(TextUtils.isEmpty(parentFragment.filterOrder.getOrder())){
					parentFragment.filterOrder.setOrder(curChannelItem.getDefault_order_by());
				}
				channelUrl = TudouURLContainer.getUGCChannelVediosV4(curChannelItem.getFirstTagId()+"", curChannelItem.getTagType(), filter,
								String.valueOf(curFilterPageNum), GET_NUM+"",parentFragment.filterOrder.getOrder());
			}
			/** 其他类型 */
			else{
				channelUrl = TudouURLContainer.getUGCChannelVediosV4(curChannelItem.getFirstTagId()+"", curChannelItem.getTagType(), filter,
								String.valueOf(curFilterPageNum), GET_NUM+"",ct.getBrief_sort_by());
			}
		}
		// With no URL the list is emptied and success is posted, so the handler shows the
		// no-result view.
		if(TextUtils.isEmpty(channelUrl)){
			tempChannels.clear();
			mHandler.sendEmptyMessage(GET_FILTERDATA_SUCCESSFULL);
			return;
		}
		if (Util.hasInternet()) {
			final IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class,true);
			HttpIntent httpIntent = new HttpIntent(channelUrl);
			httpRequest.request(httpIntent,
					new IHttpRequest.IHttpRequestCallBack() {

						@Override
						public void onSuccess(HttpRequestManager data) {
							try {
								String str=data.getDataString();
								ChannelFilterVideos channels = JSON
										.parseObject(
												str,
												ChannelFilterVideos.class);
								Logger.d("TAG2", "ChannelFragment=====getData");
									// Clears before adding, so a refresh replaces the old pages
									// instead of appending to them.
									tempChannels.clear();
								if (channels != null
										&& channels.items != null&& channels.items
												.size()!=0) {
										tempChannels
												.addAll(channels.items);
								}
								mHandler.sendEmptyMessage(GET_FILTERDATA_SUCCESSFULL);

							} catch (Exception e) {
								mHandler.sendEmptyMessage(GET_FILTERDATA_FAILED);

							}
						}

						@Override
						public void onFailed(String msg) {
							// Both branches show the same tip text before posting the failure.
							if("请求失败，请稍后再试 ".equals(msg)||"请求失败，请稍后再试 ".equals(msg)){
								showtips("请求失败，请稍后再试 ");
							}else{
								showtips("请求失败，请稍后再试 ");
							}
							mHandler.sendEmptyMessage(GET_FILTERDATA_FAILED);

						}
					});
		} else {
			mHandler.sendEmptyMessage(GET_FILTERDATA_FAILED);
			// Without a network the failure code is posted first and the no-network tip is shown.
			showtips(R.string.none_network_history);
		}

	}
	

	/**
	 * Requests page nextPage and appends its items to tempChannels, so rows already on screen keep
	 * their positions.
	 */
	public void scollToGetMoreFilteData(String filter, int nextPage) {
		// The loading dialog appears only when Util.isGoOn allows it under the "channel_loading"
		// key with 800 ms.
		if (Util.isGoOn("channel_loading", 800L)) {
			YoukuLoading.show(mContext);
		}
		String channelUrl="";
		/** VIP内容 */
		if(curChannelItem.getCid()==ChannelFragment.VIP_CID){
			for(int i=0;i<HomeActivity.channelsdata.size();i++){
				if(HomeActivity.channelsdata.get(i).getCid()==22){
					String firstTagId=HomeActivity.channelsdata.get(i).getFirstTagId();
					String tagType=HomeActivity.channelsdata.get(i).getTagType();
					// This branch sends curFilterPageNum, which the scroll listener has already
					// raised to the same value as nextPage.
					channelUrl=TudouURLContainer.getUGCChannelVediosV4(""+firstTagId,tagType,filter,
							String.valueOf(curFilterPageNum),GET_NUM+"",ct.getBrief_sort_by());
					break;
				}
			}
		}else if (curChannelItem.label_top_state&&ct.pageType!=ChannelFragment.CLASSIFY_SUBCLASS_ALL) {
			channelUrl = TudouURLContainer.getLabelTopChannelVedios(ct.module_id, ct.module_prototype_id, GET_NUM+"", String.valueOf(nextPage));
		} else {
			channelUrl = TudouURLContainer.getUGCChannelVediosV4(curChannelItem.getFirstTagId()+"", curChannelItem.getTagType(), filter,
							nextPage+"", GET_NUM+"",ct.pageType==ChannelFragment.CLASSIFY_SUBCLASS_ALL?parentFragment.filterOrder.getOrder():ct.getBrief_sort_by());
		}
		final IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class,true);
		HttpIntent httpIntent = new HttpIntent(channelUrl);
		httpRequest.request(httpIntent,
				new IHttpRequest.IHttpRequestCallBack() {

					@Override
					public void onSuccess(HttpRequestManager data) {
						try {
							String str=data.getDataString();
							ChannelFilterVideos channels = JSON
									.parseObject(
											str,
											ChannelFilterVideos.class);
							Logger.d("TAG2", "ChannelFragment=====getData");
							if (channels != null
									&& channels.items != null&& channels.items
											.size()!=0) {
									tempChannels
											.addAll(channels.items);
							}
							// An empty page closes the dialog and shows the load-complete tip
							// without posting a message, so the grid is not redrawn.
							if (channels != null&& channels.items != null&& channels.items
											.size()==0) {
								YoukuLoading.dismiss();
								showtips(R.string.load_complete);
							}else{
							mHandler.sendEmptyMessage(GET_SCOLL_MOREDATA_SUCCESSFUL);
							}
						} catch (Exception e) {
							// A failure code makes the handler step curFilterPageNum back so the
							// same page can be asked for again.
							mHandler.sendEmptyMessage(GET_SCOLL_MOREDATA_FAIL);

						}
					}

					@Override
					public void onFailed(String msg) {
						if("请求失败，请稍后再试 ".equals(msg)||"请求失败，请稍后再试 ".equals(msg)){
							showtips("请求失败，请稍后再试 ");
						}else{
							showtips("请求失败，请稍后再试 ");
						}
						mHandler.sendEmptyMessage(GET_SCOLL_MOREDATA_FAIL);

					}
				});

	}
	
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created the fragment, which is where the views are touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_FILTERDATA_SUCCESSFULL:
				// An empty result hides both grids and shows the empty view without a retry click,
				// then returns before any adapter is set.
				if (tempChannels.size() == 0) {
					noResult_tips
							.setText(R.string.no_filter_video);
					noResult.setVisibility(View.VISIBLE);
					noResult.setOnClickListener(null);
					noResultImage
							.setImageResource(R.drawable.icon_empty);
					filterPageView.setVisibility(View.GONE);
					filterPageView2.setVisibility(View.GONE);
					
					YoukuLoading.dismiss();
					return;
				} else {
					noResult.setVisibility(View.GONE);
				}
				curPullToRefreshGridView.setVisibility(View.VISIBLE);

				// The adapter is created only once, over tempChannels; later loads change the list
				// and only call notifyDataSetChanged.
				if (channelFilterAdapter == null) {
					channelFilterAdapter = new ChannelGridviewAdapter(
							mContext, mHandler, tempChannels,ClassifyFilterFragment.this,curChannelItem);

				} 

				curPullToRefreshGridView
						.setAdapter(channelFilterAdapter);
				// The refresh animation is ended only when a pull-down is in progress; the notify
				// and dismiss that follow run every time.
				if (curPullToRefreshGridView.isRefreshing())
					curPullToRefreshGridView.onRefreshComplete();
					channelFilterAdapter.notifyDataSetChanged();
					YoukuLoading.dismiss();
				break;
			case GET_FILTERDATA_FAILED:
				curPullToRefreshGridView.onRefreshComplete();
				// The failure view and retry are shown only when nothing is loaded yet; if items
				// are already shown, only the dialog is closed.
				if (tempChannels.size() == 0) {
					noResult_tips
							.setText(R.string.get_filter_video_failure);
					// The image depends on whether the network is up when the failure is handled.
					if (Util.hasInternet())
						noResultImage
								.setImageResource(R.drawable.icon_empty_1);
					else
						noResultImage
								.setImageResource(R.drawable.no_internet);
					noResult.setVisibility(View.VISIBLE);
					noResult.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							YoukuLoading.show(mContext);
							noResult.setVisibility(View.GONE);
							// Retry uses the same filter choice as a pull-down: the tab's own
							// filters for subclass tabs, otherwise the parent's filterOrder.
							if (ct.pageType==ChannelFragment.CLASSIFY_SUBCLASS_TYPE){
								buildFiltePageV4(true, ct.getBrief_filters());
							}else{
								buildFiltePageV4(true, parentFragment
										.filterOrder.getFilterV4());
							}
						}
					});
					filterPageView.setVisibility(View.GONE);
					filterPageView2.setVisibility(View.GONE);
					YoukuLoading.dismiss();
					return;
				} else {
					YoukuLoading.dismiss();
				}
				break;
			case GET_SCOLL_MOREDATA_SUCCESSFUL:
				channelFilterAdapter.notifyDataSetChanged();
				YoukuLoading.dismiss();
				break;
			case GET_SCOLL_MOREDATA_FAIL:
				// Undoes the increment made in the scroll listener, but never below 1; for example
				// a failed load of page 3 sets the number back to 2, so the next scroll asks for
				// page 3 again.
				if (curFilterPageNum > 1)
					curFilterPageNum--;
				YoukuLoading.dismiss();
				break;
			}

		}

	};

	PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Pull-down always restarts from page 1, and buildFiltePageV4 replaces the whole list.
			curFilterPageNum = 1;
			noResult.setVisibility(View.GONE);
			curPullToRefreshGridView.setVisibility(View.VISIBLE);
			if (ct.pageType==ChannelFragment.CLASSIFY_SUBCLASS_TYPE) {
				buildFiltePageV4(true, ct.getBrief_filters());
				Util.trackExtendCustomEvent("分类页"+curChannelItem.getName()+"分类二级分类下拉刷新", ChannelFragment.class.getName(), "分类页-"+curChannelItem.getName()+"分类二级下拉刷新");
			}else{
				Util.trackExtendCustomEvent("分类页"+curChannelItem.getName()+"分类全部tab下拉刷新", ChannelFragment.class.getName(), "分类页-"+curChannelItem.getName()+"分类全部tab下拉刷新");
				buildFiltePageV4(true, parentFragment
						.filterOrder.getFilterV4());
				
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		}
	};

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (tempChannels != null) {
				// Loads more only when scrolling stops with the last item visible in a non-empty
				// grid; for example with 24 items, stopping at position 23 requests page 2.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& ((GridView) view).getLastVisiblePosition() == view
								.getCount() - 1 && view.getCount()!=0) {
					if (ct.pageType==ChannelFragment.CLASSIFY_SUBCLASS_TYPE) {
						// The pre-increment updates curFilterPageNum before the request, so the
						// page number passed in and the stored one match.
						scollToGetMoreFilteData(ct.getBrief_filters(),
								++curFilterPageNum);
					}else{
						scollToGetMoreFilteData(parentFragment
								.filterOrder.getFilterV4(),
								++curFilterPageNum);
					}
					Logger.d("testnextpage", "curFilterPageNum:" + curFilterPageNum);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	private AdapterView.OnItemClickListener onitemclicklistener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			HashMap<String, String> extend = new HashMap<String, String>();
			// An item with no iid is opened by its aid as a show; otherwise its iid is opened as a
			// video.
			if (TextUtils.isEmpty(tempChannels.get(position).iid)) {
				Youku.goDetailById(getActivity(),
						"" + tempChannels.get(position).aid,
						Youku.Type.SHOWID, tempChannels.get(position).title);
			} else {
				Youku.goDetailById(getActivity(),
						tempChannels.get(position).iid,
						Youku.Type.VIDEOID, tempChannels.get(position).title);
			}
			// The extend map is sent empty.
			Util.trackExtendCustomEvent("分类视频点击", ChannelFragment.class.getName(), "分类页-分类视频点击",
					extend);
		}

	};

	@Override
	public void onDestroy() {
		Logger.d("channelviewpage onDestroy", ct.getBrief_filters() + "  Filter");
		if (parentFragment != null){
			// Removes the observer added in onStart; java.util.Observable ignores a second
			// addObserver of the same object, so repeated onStart calls still leave one
			// registration.
			parentFragment.filterOrder.deleteObserver(this);
		}
		super.onDestroy();
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		// A change to the shared filterOrder resets paging to page 1 and shows the grid's progress
		// state.
		curFilterPageNum = 1;
		curPullToRefreshGridView.showProgress();
	}
	 
	ChannelFragment.OnBackListener onBackListener = new ChannelFragment.OnBackListener() {
		@Override
		public boolean onClickBackListener() {
			boolean is = false;
			if (channelFilterPopup != null && channelFilterPopup.isShowing()) {
				channelFilterPopup.dismiss();
				is=true;
			}
			return is;
		}
		
	};
	/**
	 * Tips are shown when there is no parent, or only when this tab's position is the parent's
	 * current one, so tabs in the background stay silent.
	 */
	private void showtips(String string) {
		if(getParentFragment()==null){
			Util.showTips(string);
		}else {
			if (((ChannelFragment)getParentFragment()).getcurPostion()==postion) {
				Util.showTips(string);
			}
		}
	
	}
	
	/**
	 * Same rule as the String overload, for a string resource id.
	 */
	private void showtips(int string) {
		if(getParentFragment()==null){
			Util.showTips(string);
		}else {
			if (((ChannelFragment)getParentFragment()).getcurPostion()==postion) {
				Util.showTips(string);
			}
		}
	}
	
}
