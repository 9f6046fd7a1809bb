/*
 * Shows one channel's ranking list: the first four items fill a fixed header and the rest are
 * paired two per list row. onCreateView renders any locally cached JSON for the channel. A network
 * fetch happens only on pull-down or a tap on the no-data view. Every outcome is posted as a
 * message to mHandler, which either renders through manageData then buildView, or shows the
 * no-data view with an icon for the case. isCacheDataShow and the loaded rankingItems decide
 * whether a failure may replace what is already on screen.
 */
package com.eltevel.ui.fragment;

import android.text.TextUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltevel.adapter.RankingListAdapter;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.vo.ChannelRankingItemList;
import com.youku.vo.DoubleChannelRankingItems;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingListFragment extends YoukuFragment {

	private View fragmentView;
	private PullToRefreshListView listView;
	private View noDataView;
	private RankingListAdapter rankingListAdapter;
	private boolean isHeadViewAdd = false;
	private View headView;
	/**
	 * Header slot views. manageData puts at most four items in headItemList, one per slot.
	 */
	private int[] headViewItems = { R.id.ranking_item1, R.id.ranking_item2, R.id.ranking_item3, R.id.ranking_item4 };
	private int channelId;
	/**
	 * headItemList holds the header items and listViewItemList the paired rows; both are rebuilt
	 * by manageData.
	 */
	private ArrayList<ChannelRankingItemList.ChannelRankingItem> headItemList = new ArrayList<ChannelRankingItemList.ChannelRankingItem>();
	private ArrayList<DoubleChannelRankingItems> listViewItemList = new ArrayList<DoubleChannelRankingItems>();

	/**
	 * What codes mHandler switches on; each fetch path posts exactly one of them.
	 */
	public static final int GETRANKINGLIST_SUCCESSFUL = 10001;
	public static final int GETRANKINGLIST_FAIL = 10002;
	public static final int GETLOCALRANKINGLIST_SUCCESSFUL = 10003;
	public static final int NO_INTERNET = 10004;

	private ChannelRankingItemList rankingItems;
	private ChannelRankingItemList localRankingItems;

	/**
	 * Becomes true once cached data has been rendered, so later failures and NO_INTERNET keep it
	 * visible instead of showing the no-data view.
	 */
	private boolean isCacheDataShow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be given arguments; channel_id reads as 0 if the key is absent.
		channelId = getArguments().getInt("channel_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	        @Nullable Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_rankinglist, container, false);
		initView(inflater);
		initHeadView(inflater, container);
		// The cache read runs synchronously, but its result is delivered as a queued message, so
		// rendering happens after this view is returned.
		getLocalChannelRankingList(mHandler, channelId);
		listView.showProgress();
		return fragmentView;
	}

	private void initView(LayoutInflater inflater) {

		listView = (PullToRefreshListView) fragmentView.findViewById(R.id.channelScrollContainer);
		listView.setOnRefreshListener(refreshListener);
		noDataView = fragmentView.findViewById(R.id.channelFilterNoResult);
	}

	public void initHeadView(LayoutInflater inflater, ViewGroup container) {
		headView = inflater.inflate(R.layout.rankinglist_head_layout, container, false);
	}

	/**
	 * 获取某个频道的排行榜单的本地缓存
	 * 
	 * @param aHandler
	 * @param cid
	 */
	public void getLocalChannelRankingList(final Handler aHandler, int cid) {
		// The cache is keyed by the formatted URL for 20 items; a non-empty preference under that
		// key is taken to mean a cached copy exists.
		String m_FormatUri = Youku.formatURL(TudouURLContainer.getChannelRankinglist(cid, 20), false);
		if (!TextUtils.isEmpty(Youku.getPreference(m_FormatUri))) {
			try {
				String CacheDataStr = Youku.readUrlCacheFromLocal(m_FormatUri);
				JSONObject json = new JSONObject(CacheDataStr);
				JSONObject result;
				result = json.getJSONObject("results");
				localRankingItems = JSON.parseObject(result.toString(), ChannelRankingItemList.class);
				mHandler.sendEmptyMessage(GETLOCALRANKINGLIST_SUCCESSFUL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True from sending a request until mHandler handles its result; the no-data view's tap
	 * handler ignores taps while it is set.
	 */
	private boolean mIsloading = false;
	/**
	 * 网络获取某个频道的排行榜单
	 * 
	 * @param aHandler
	 * @param cid
	 */
	public void getChannelRankingList(final Handler aHandler, int cid) {
		// Without network no request is sent: NO_INTERNET is posted, a tip is shown and the
		// pull-down indicator is released.
		if (!Util.hasInternet()) {
			//无网络
			aHandler.sendEmptyMessage(NO_INTERNET);
			Util.showTips(R.string.none_network);
			listView.onRefreshComplete();
		} else {
			mIsloading = true;
			// When the no-data view is up, a loading dialog replaces it as progress feedback.
			if(noDataView.getVisibility() == View.VISIBLE) {
				YoukuLoading.show(getActivity());
				dismissNoDataView();
			}
			HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getChannelRankinglist(cid, 20), false);
			IHttpRequest mHttpRequest = YoukuService.getService(IHttpRequest.class, true);
			mHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
				@Override
				public void onSuccess(HttpRequestManager httpRequestManager) {
					// A JSON error keeps the previous rankingItems and still posts SUCCESSFUL, so
					// the handler shows the old items or the empty view.
					try {
						JSONObject json = new JSONObject(httpRequestManager.getDataString());
						JSONObject result = json.getJSONObject("results");
						rankingItems = JSON.parseObject(result.toString(), ChannelRankingItemList.class);						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message message = aHandler.obtainMessage();
					message.what = GETRANKINGLIST_SUCCESSFUL;
					aHandler.sendMessage(message); 
				}
	
				@Override
				public void onFailed(String failReason) {
					aHandler.sendEmptyMessage(GETRANKINGLIST_FAIL);
				}
			});
		}
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETLOCALRANKINGLIST_SUCCESSFUL:
				// An empty or missing cache is ignored, and isCacheDataShow stays false.
				if (localRankingItems == null || localRankingItems.getItems() == null
				        || localRankingItems.getItems().size() == 0) {
					return;
				}
				manageData(localRankingItems);
				buildView();
				isCacheDataShow = true;
				break;
			case NO_INTERNET:
				// && binds tighter than ||, so this breaks when loaded items are non-empty or when
				// cache is showing.
				if (rankingItems != null && rankingItems.getItems() != null && rankingItems.getItems().size() != 0
				        || isCacheDataShow) {
					break;
				}
				showNoDataView();
				((ImageView) noDataView.findViewById(R.id.play_history_none)).setImageResource(R.drawable.no_internet);
				break;
			case GETRANKINGLIST_SUCCESSFUL:
				YoukuLoading.dismiss();
				mIsloading = false;
				if (rankingItems == null || rankingItems.getItems() == null || rankingItems.getItems().size() == 0) {
					showNoDataView();
					((ImageView) noDataView.findViewById(R.id.play_history_none))
					        .setImageResource(R.drawable.icon_empty);
					// Drops the retry listener that showNoDataView set, so tapping an empty result
					// does not re-request.
					noDataView.setOnClickListener(null);
				} else {
					manageData(rankingItems);
					buildView();
				}
				listView.onRefreshComplete();
				break;
			case GETRANKINGLIST_FAIL:
				YoukuLoading.dismiss();
				mIsloading = false;
				// Cached or loaded data stays visible on failure, and only the tip is shown.
				if(isCacheDataShow == false && (rankingItems == null || rankingItems.getItems() == null
				        || rankingItems.getItems().size() == 0)) {
					showNoDataView();
					((ImageView) noDataView.findViewById(R.id.play_history_none))
							.setImageResource(R.drawable.icon_empty_1);
				}
				Util.showTips(R.string.get_data_failure);
				listView.onRefreshComplete();
				break;
			default:
				YoukuLoading.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Only pull-down fetches; pull-up does nothing.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
			getChannelRankingList(mHandler, channelId);
		}

		@Override
		public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

		}
	};

	private void showNoDataView() {
		noDataView.setVisibility(View.VISIBLE);
		noDataView.setClickable(true);
		noDataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prevents a second request while one is pending.
				if(mIsloading == false)
				getChannelRankingList(mHandler, channelId);
			}
		});
	}

	private void dismissNoDataView() {
		noDataView.setVisibility(View.GONE);
	}

	/**
	 * Builds a new adapter over listViewItemList on each call. Header slots without an item throw
	 * on headItemList.get(i); the catch hides that slot, so with 3 items the fourth slot becomes
	 * invisible.
	 */
	private void buildView() {
		rankingListAdapter = new RankingListAdapter(getBaseActivity(), channelId, listViewItemList);

		for (int i = 0; i < headViewItems.length; i++) {
			try {
				ImageView thumbnail = ((ImageView) headView.findViewById(headViewItems[i]).findViewById(R.id.thumbnail));
				TextView title = ((TextView) headView.findViewById(headViewItems[i]).findViewById(R.id.ranking_item_title));
				TextView discription = ((TextView) headView.findViewById(headViewItems[i]).findViewById(R.id.ranking_item_discription));
				TextView playTimes = ((TextView) headView.findViewById(headViewItems[i]).findViewById(R.id.ranking_item_playtimes));
				TextView rankNum = ((TextView) headView.findViewById(headViewItems[i]).findViewById(R.id.ranking_item_rank));
				TextView updateCount = ((TextView) headView.findViewById(headViewItems[i]).findViewById(R.id.update_count));

				((BaseActivity) getActivity()).getImageWorker().displayImage(headItemList.get(i).img_link, thumbnail);
				updateCount.setText(headItemList.get(i).update);
				title.setText(headItemList.get(i).title);
				discription.setText(headItemList.get(i).notice);
				playTimes.setText("播放：" + headItemList.get(i).playtimes);
				rankNum.setText(headItemList.get(i).rank + "");

				headView.findViewById(headViewItems[i]).setVisibility(View.VISIBLE);
				rankingListAdapter.setRankingItemClick(headView.findViewById(headViewItems[i]), headItemList.get(i));
			} catch (Exception e) {
				headView.findViewById(headViewItems[i]).setVisibility(View.INVISIBLE);
				continue;
			}
		}
		// The header is attached only once; later builds refill the same headView in place.
		if (isHeadViewAdd == false) {
			AbsListView.LayoutParams LP = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			headView.setLayoutParams(LP);
			listView.addHeaderView(headView, null, false);
			isHeadViewAdd = true;
		}
		listView.setAdapter(rankingListAdapter);
		rankingListAdapter.notifyDataSetChanged();
	}

	/**
	 * Splits the items: indices 0 to 3 go to the header and the rest form rows of two. With 9
	 * items the rows are (4,5), (6,7) and (8, none). With 4 or fewer items all go to the header
	 * and the list stays empty.
	 */
	private void manageData(ChannelRankingItemList rankingItems) {
		headItemList.clear();
		listViewItemList.clear();
		if (rankingItems.getItems().size() >= 5) {
			headItemList.addAll(rankingItems.getItems().subList(0, 4));
		} else {
			headItemList.addAll(rankingItems.getItems().subList(0, rankingItems.getItems().size()));
			return;
		}
		for (int i = 4; i < rankingItems.getItems().size(); i += 2) {
			DoubleChannelRankingItems doubleItems = new DoubleChannelRankingItems();
			try {
				doubleItems.item1 = (ChannelRankingItemList.ChannelRankingItem) rankingItems.getItems().get(i);
			} catch (Exception e1) {
				break;
			}
			// The row is added before item2 is set, so an odd last item still gets a row with
			// item2 left empty.
			listViewItemList.add(doubleItems);
			try {
				doubleItems.item2 = (ChannelRankingItemList.ChannelRankingItem) rankingItems.getItems().get(i + 1);
			} catch (Exception e1) {
				break;
			}
		}
	}

}
