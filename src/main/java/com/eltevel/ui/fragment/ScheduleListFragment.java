/*
 * Displays the schedule list for one channel, identified by the cid of the ChannelItem in the
 * arguments, or 0 when there is none. When the view is built, a locally cached copy is parsed and
 * shown if present. A pull-down or a tap on the empty view fetches fresh data over the network.
 * Each outcome is posted as a message code to mHandler, which chooses between the list and the
 * empty view and then closes the refresh indicator and loading dialog. isCacheDataShow keeps
 * cached content on screen when later requests fail.
 */
package com.eltevel.ui.fragment;

import android.text.TextUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltevel.adapter.ScheduleListAdapter;
import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.vo.ChannelItem;
import com.youku.vo.ChannelTab;
import com.youku.vo.ClassifyScheduleItems;
import com.youku.widget.YoukuLoading;

public class ScheduleListFragment extends YoukuFragment {

	public static final int NO_INTERNET = 10013;
	private static final int GET_CACHA_SUCCESS = 10008;
	private static final int GET_CACHE_FAILED = 10009;
	private static final int GET_DATA_SUCCESS = 10010;
	private static final int GET_DATA_FAILED = 10011;
	public static final int SET_TRACK_EXTEND_CUSTOM_EVENT = 10012;
	/**
	 * Created without a looper argument, so it runs on the looper of the thread that creates the
	 * fragment. HTTP callbacks post here instead of touching views, and every message ends with
	 * closeLoading.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_DATA_SUCCESS:
				// A successful response without data shows the empty view with the empty icon.
				if (requestData != null && requestData.data != null) {
					setData();
				} else {
					((ImageView) noResult.findViewById(R.id.none_img))
							.setImageResource(R.drawable.icon_empty);
					showNoDataView();
				}
				break;
			case GET_CACHA_SUCCESS:
				requestData = cacheData;
				setData();
				isCacheDataShow = true;
				break;
			case GET_DATA_FAILED:
				// The empty view appears only when neither cached nor fetched data is on screen,
				// and the failure tip is shown either way.
				if (!isCacheDataShow
						&& (null == requestData || null == requestData.data)) {
					showNoDataView();
					showtips("请求失败，请稍后再试 ");
				} else {
					showtips("请求失败，请稍后再试 ");
				}
				break;
			case GET_CACHE_FAILED:
				break;
			case NO_INTERNET:
				// Fetched or cached content already shown stays visible. Only when nothing is
				// shown does the empty view switch to the no-internet icon.
				if (null != requestData && null != requestData.data
						|| isCacheDataShow) {
					break;
				} else {
					((ImageView) noResult.findViewById(R.id.none_img))
							.setImageResource(R.drawable.no_internet);
					showNoDataView();
				}
				break;
			}
			closeLoading();
		};
	};
	private Context mContext;
	private ChannelTab ct;
	private ChannelItem ci;
	/**
	 * Index of this page within the parent; showtips compares it with the parent's current
	 * position.
	 */
	private int postion;
	private PullToRefreshListView mListView;
	PullToRefreshBase.OnRefreshListener2<ListView> listrefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			if (null != ci) {
				getData(ci.getCid());
			} else {
				getData(0);
			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	};
	private String channelId = "0";
	private ScheduleListAdapter mAdapter;
	private ClassifyScheduleItems requestData;
	private ClassifyScheduleItems cacheData;
	private boolean isCacheDataShow = false;
	private View view;
	private View leftLine;
	private View noResult;
	private void showNoDataView() {
		leftLine.setVisibility(View.GONE);
		noResult.setVisibility(View.VISIBLE);
	}
	/**
	 * Builds a new adapter from requestData on each call rather than updating the old one, and
	 * swaps the empty view for the list and the left line.
	 */
	private void setData() {
		noResult.setVisibility(View.GONE);
		leftLine.setVisibility(View.VISIBLE);
		mAdapter = new ScheduleListAdapter(mContext, mActivity, requestData);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments are read before super.onCreate. ci drives which cid is loaded, and postion
		// gates the tips.
		Bundle bundle = this.getArguments();
		if (null != bundle) {
			ct = (ChannelTab) bundle.getSerializable("curChannelTab");
			ci = (ChannelItem) bundle.getSerializable("curChannelItem");
			postion = bundle.getInt("postion");
		}

		mContext = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_row_piece_table, container,
				false);
		initView();
		eventView();
		return view;
	}

	private void initView() {
		leftLine = view.findViewById(R.id.left_line);
		noResult = view.findViewById(R.id.ll_no_result);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_listview);
	}

	private void eventView() {
		noResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Util.hasInternet()) {
					showtips(R.string.none_network);
				} else {
					noResult.setVisibility(View.GONE);
					YoukuLoading.show(mContext);
					if (null != ci) {
						getData(ci.getCid());
					} else {
						getData(0);
					}
				}
			}
		});

		mListView.setOnRefreshListener(listrefreshListener);

		// The cache is read during view creation. Its GET_CACHA_SUCCESS message is handled after
		// onCreateView returns, once noResult and mListView exist.
		if (null != ci) {
			getLcalCache(ci.getCid());
		} else {
			getLcalCache(0);
		}

		mListView.showProgress();
	}

	/**
	 * When offline, it posts NO_INTERNET, shows a tip and closes loading without a request. When
	 * online, it hides the empty view and requests the row-piece-table URL for the cid, and on
	 * success the parsed result replaces requestData.
	 */
	private void getData(int cid) {
		if (!Util.hasInternet()) {
			mHandler.sendEmptyMessage(NO_INTERNET);
			showtips(R.string.none_network);
			closeLoading();
		} else {
			if (noResult.getVisibility() != View.GONE) {
				noResult.setVisibility(View.GONE);
			}

			String channelUrl = TudouURLContainer
					.getRowPieceTableUrl(String.valueOf(cid));
			IHttpRequest httpRequest = YoukuService.getService(
					IHttpRequest.class, true);
			HttpIntent httpIntent = new HttpIntent(channelUrl);
			httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

				@Override
				public void onSuccess(HttpRequestManager httpRequestManager) {
					try {
						String dataStr = httpRequestManager.getDataString();
						requestData = com.alibaba.fastjson.JSON
								.parseObject(
										dataStr,
										ClassifyScheduleItems.class);
						mHandler.sendEmptyMessage(GET_DATA_SUCCESS);
					} catch (Exception e) {
						// A parse exception is routed through onFailed, so malformed data is
						// handled like a failed request.
						this.onFailed("");
					}
				}

				@Override
				public void onFailed(String failReason) {
					if (Util.hasInternet()) {
						mHandler.sendEmptyMessage(GET_DATA_FAILED);
					} else {
						mHandler.sendEmptyMessage(GET_DATA_FAILED);
						closeLoading();
					}
				}
			});
		}
	}

	/**
	 * The cache is keyed by the formatted form of the same URL getData requests, so cached and
	 * fresh data refer to the same cid.
	 */
	private void getLcalCache(int cid) {
		String channelUrl = TudouURLContainer.getRowPieceTableUrl(String
				.valueOf(cid));
		String formatUri = Youku.formatURL(channelUrl);
		// The cache is read only when a preference exists under the formatted URL. A parse error
		// is swallowed and no message is sent.
		if (!TextUtils.isEmpty(Youku.getPreference(formatUri))) {
			try {
				String cacheDataStr = Youku.readUrlCacheFromLocal(formatUri);
				cacheData = com.alibaba.fastjson.JSON.parseObject(
						cacheDataStr,
						ClassifyScheduleItems.class);
				mHandler.sendEmptyMessage(GET_CACHA_SUCCESS);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

		/**
		 * Can be called more than once: it stops the pull-to-refresh only while refreshing and
		 * dismisses the loading dialog only while it is showing.
		 */
		private void closeLoading() {
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
				if (YoukuLoading.isShowing()) {
					YoukuLoading.dismiss();
				}
		}

	
	/**
	 * Without a parent the tip always shows. With one, the parent is cast to ChannelFragment, and
	 * the tip shows only when its current position equals postion, so pages not in view stay
	 * silent.
	 */
	private void showtips(String tips) {
		if (getParentFragment() == null) {
			Util.showTips(tips);
		} else if (((ChannelFragment) getParentFragment()).getcurPostion() == postion) {
			Util.showTips(tips);
		}
	}
	/**
	 * Applies the same parent-position rule to a string resource id.
	 */
	private void showtips(int tips) {
		if (getParentFragment() == null) {
			Util.showTips(tips);
		} else {if (((ChannelFragment) getParentFragment()).getcurPostion() == postion) {
			Util.showTips(tips);}
		}
	}

}
