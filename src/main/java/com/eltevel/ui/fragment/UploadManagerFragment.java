/*
 * Shows the signed-in user's uploaded videos as a list grouped by publish date, with up to four
 * videos per row. refreshUploadList resets paging and fires two requests. The list reply goes to
 * mCheckingListHandler, which parses it into mUploadedInfos and rebuilds the flat row list through
 * buildMainList1. The count reply goes to mCheckingCountHandler, which stores counts on the
 * UserBean singleton. Stopping a scroll at the bottom calls pullToAdd for the next page, guarded
 * by mIsPulling until the list handler runs, and an upload-event broadcast receiver (registered in
 * onCreateView, unregistered in onDestroy) refreshes the uploading count.
 */
package com.eltevel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.adapter.UploadManagerAdapter;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.CheckedActivity;
import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadProcessor;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.service.login.ILoginCallBack;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Page;
import com.youku.vo.UploadMangerDateSame;
import com.youku.vo.UploadMangerInfo;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传管理页面
 */
public class UploadManagerFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "UploadManagerFragment";

	/**
	 * Static so other code can request a reload on the next onResume; onCreateView sets it true so
	 * the first resume after the view is built loads the list.
	 */
	public static boolean mNeedRefreshList = false;
	
	/**
	 * Becomes true only after a list reply has been handled, so the count handler redraws only an
	 * adapter whose rows were already built.
	 */
	private boolean mIsGetList = false;
	
	private ListView mMainList;
	private UploadManagerAdapter mUploadManagerAdapter;
	/**
	 * Flat rows given to the adapter: one type 0 row first, then either a single type 3 row or,
	 * per date group, a type 2 row followed by type 1 rows of up to four videos.
	 */
	private List<UploadMangerInfo> mUploadMangerInfos = new ArrayList<UploadMangerInfo>();
	private List<UploadMangerDateSame> mUploadMangerDateSames = new ArrayList<UploadMangerDateSame>();
	/**
	 * Accumulates across pages and is replaced with a new list whenever page 1 is parsed.
	 */
	private List<UploadInfo> mUploadedInfos = new ArrayList<UploadInfo>();
	private Page mPage;
	private boolean mIsPulling = false;
	/**
	 * Items received so far, counting page 1's processing items plus passed items from every page;
	 * compared with mTotalListCount to decide whether another page exists.
	 */
	private int mUploadedSize = 0;
	private int mTotalListCount = 0;

	private TextView mTxtTag;

	private View mViewTag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getBaseActivity();
		Logger.d("Youku", "UploadManagerFragment onCreateView");
		mNeedRefreshList = true;

		mFragmentView = inflater.inflate(
				R.layout.fragment_upload_manager, container, false);

		mMainList = (ListView) mFragmentView.findViewById(R.id.mainList);
		mViewTag = mFragmentView.findViewById(R.id.tag_view);
		mTxtTag = (TextView) mFragmentView.findViewById(R.id.tag_txt);
		mTxtTag.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTxtTag.getPaint().setAntiAlias(true);
		
		// The title bar may be absent; only when it is present does this fragment show the add
		// button and route its clicks to onClick.
		if (title != null && title.mUploadAdd != null) {
			title.mUploadAdd.setVisibility(View.VISIBLE);
			title.leftLinear.setVisibility(View.VISIBLE);
			title.userInforSpinnerEdit.setVisibility(View.VISIBLE);
			title.leftEditLinear.setVisibility(View.GONE);

			title.mUploadAdd.setOnClickListener(this);
		}
		mMainList.setOnScrollListener(onScrollListener);

		registBroadCastReciver();

		return mFragmentView;
	}

	/**
	 * Groups only consecutive entries with equal pubDate, so the result depends on server order;
	 * dates A, A, B, A give three groups [A, A], [B], [A].
	 */
	private void genDateSameList() {
		mUploadMangerDateSames.clear();
		if (mUploadedInfos.size() != 0) {
			UploadMangerDateSame aItem = null;
			for (UploadInfo aInfo : mUploadedInfos) {
				if (aItem == null) {
					aItem = new UploadMangerDateSame();
					aItem.date = aInfo.pubDate;
					aItem.mUploadedInfos.add(aInfo);
					mUploadMangerDateSames.add(aItem);
				} else if (aItem.date.equals(aInfo.pubDate)) {
					aItem.mUploadedInfos.add(aInfo);
				} else {
					aItem = new UploadMangerDateSame();
					aItem.date = aInfo.pubDate;
					aItem.mUploadedInfos.add(aInfo);
					mUploadMangerDateSames.add(aItem);
				}
			}
		}
	}

	/**
	 * 构建list
	 */
	private void buildMainList1() {
		YoukuLoading.dismiss();
		genDateSameList();
		mUploadMangerInfos.clear();
		// Every build starts with exactly one type 0 row, even when there is no data.
		UploadMangerInfo aInfo = new UploadMangerInfo();
		aInfo.type = 0;
		mUploadMangerInfos.add(aInfo);
		if (mUploadMangerDateSames.size() == 0) {
			UploadMangerInfo aBottonInfo = new UploadMangerInfo();
			aBottonInfo.type = 3;
			mUploadMangerInfos.add(aBottonInfo);
			ajustData();
		} else {
			for (UploadMangerDateSame aSame : mUploadMangerDateSames) {
				UploadMangerInfo aUploadInfoItem = new UploadMangerInfo();
				aUploadInfoItem.type = 2;
				aUploadInfoItem.date = aSame.date;
				mUploadMangerInfos.add(aUploadInfoItem);
				UploadMangerInfo aItem = null;
				// 每行最多4个
				for (int i = 0; i < aSame.mUploadedInfos.size(); i++) {
					if (aItem == null) {
						aItem = new UploadMangerInfo();
						aItem.type = 1;
					}
					aItem.mUploadedInfos.add(aSame.mUploadedInfos.get(i));
					if (i % 4 == 3) {
						mUploadMangerInfos.add(aItem);
						aItem = null;
					} else if (aSame.mUploadedInfos.size() - 1 == i) {
						mUploadMangerInfos.add(aItem);
						aItem = null;
					}
				}
			}
			ajustData();
		}
	}

	/**
	 * 设置数据到界面
	 */
	private void ajustData() {
		// The adapter is created and bound once; later builds hand it the same list instance
		// through setData.
		if (mUploadManagerAdapter == null) {
			mUploadManagerAdapter = new UploadManagerAdapter(
					getBaseActivity(), mUploadMangerInfos);
			mMainList.setAdapter(mUploadManagerAdapter);
		} else {
			mUploadManagerAdapter.setData(mUploadMangerInfos);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d("Youku", "UploadManagerFragment onActivityCreated");
	}

	@Override
	public void onResume() {
		Logger.d("Youku", "UploadManagerFragment onResume");

		// A logged-out user gets the tag view instead of the list; tapping it opens login, and a
		// successful login reloads the list, while mNeedRefreshList is left unchanged.
		if (UserBean.getInstance().isLogin()) {
			if (mNeedRefreshList) {
				mNeedRefreshList = false;
				refreshUploadList();
			}
		} else {
			mMainList.setVisibility(View.GONE);
			mViewTag.setVisibility(View.VISIBLE);
			mTxtTag.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoginFragment.showLoginFragment(getActivity(), null,
							new ILoginCallBack() {

								@Override
								public void onSucess(UserBean aUserBean) {
									mMainList.setVisibility(View.VISIBLE);
									mViewTag.setVisibility(View.GONE);
									refreshUploadList();
								}

								@Override
								public void onCanceled() {

								}
							});
				}
			});
		}
		super.onResume();
	}

	/**
	 * 取个数用
	 */
	private void getManagerCount() {
		// Page size zero; only data.count is read from this reply.
		Page aPage = new Page();
		aPage.setPageSize(0);
		Youku.connectHttpRequest(TudouURLContainer.getCheckingUrl(aPage),
				mCheckingCountHandler);
	}

	/**
	 * 取个数
	 */
	private Handler mCheckingCountHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 901 carries the reply string in msg.obj; any other code, or a reply whose msg is not
			// "success", leaves isCheckedSucess false.
			case 901:
				String aData = (String) msg.obj;
				if (parseCount(aData)) {
					UserBean.getInstance().isCheckedSucess = true;
					Logger.d("TAG_TUDOU", "checked count sucess===="
							+ aData);
				} else {
					UserBean.getInstance().isCheckedSucess = false;
					Logger.d("TAG_TUDOU", "checked count lost===="
							+ aData);
				}

				break;

			default:
				UserBean.getInstance().isCheckedSucess = false;
				Logger.d("TAG_TUDOU", "checked count lost====");
				break;
			}
			if(mIsGetList && mUploadManagerAdapter != null){
				mUploadManagerAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 解析
	 * 
	 * @param sObj
	 */
	private boolean parseCount(String sObj) {
		boolean iRe = false;
		JSONObject aJSONObject = JsonUtils.loadJson(sObj);
		String iMsg = JsonUtils.getJsonString(aJSONObject, "msg");
		if ("success".equals(iMsg)) {
			iRe = true;

			JSONObject aJSONObject2 = JsonUtils.getJsonObject(aJSONObject, "data");
			int iCheckingCount = JsonUtils.getJsonInt(aJSONObject2, "count");

			UserBean.getInstance().setCheckedCount(iCheckingCount);
			setUploadingCount();
		}
		return iRe;
	}

	/**
	 * 设置正在上传的个数
	 */
	private void setUploadingCount() {
		List<UploadInfo> aLocalInfos = UploadProcessor.getTasks();
		int iUploadingCount = 0;

		// A null task list from UploadProcessor counts as zero uploads in progress.
		if (aLocalInfos != null) {
			iUploadingCount = aLocalInfos.size();
		}
		UserBean.getInstance().setUploadingCount(iUploadingCount);
	}

	/**
	 * 取已上传的列表
	 */
	private void getUploadedList() {
		Youku.connectHttpRequest(TudouURLContainer.getUploadedUrl(mPage),
				mCheckingListHandler);
	}

	/**
	 * 取列表
	 */
	private Handler mCheckingListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			YoukuLoading.dismiss();
			switch (msg.what) {
			case 901:
				String aData = (String) msg.obj;
				if (parseUploadedList(aData)) {

				} else {
					// When a later page fails, the page number steps back so the next pull asks
					// for the same page again; page 1 is never decremented.
					if (mPage != null && mPage.getPageNo() > 1) {
						mPage.dePageNo();
					}
					Util.showTips(R.string.server_error);
				}
				break;

			default:
				if (mPage != null && mPage.getPageNo() > 1) {
					mPage.dePageNo();
				}
				if (Util.hasInternet()) {
					Util.showTips(R.string.server_error);
				} else {
					Util.showTips(R.string.none_network_history);
				}
				break;
			}
			// The list is rebuilt on every outcome, including the offline 900 message from
			// refreshUploadList, so the header and empty-state rows still appear with whatever
			// data is held.
			buildMainList1();
			
			Logger.d("TAG_TUDOU", "刷新结束");
			mIsGetList = true;
			// Clearing the flag here, after success or failure, lets the next bottom scroll
			// request another page.
			mIsPulling = false;
			super.handleMessage(msg);
		}
	};

	/**
	 * 解析
	 * 
	 * @param sObj
	 */
	private boolean parseUploadedList(String sObj) {
		boolean iRe = false;

		JSONObject aJSONObject = JsonUtils.loadJson(sObj);
		String iMsg = JsonUtils.getJsonString(aJSONObject, "msg");
		if ("success".equals(iMsg)) {
			iRe = true;

			int passedCount = JsonUtils.getJsonInt(aJSONObject, "passed_count");
			int processingCount = JsonUtils.getJsonInt(aJSONObject, "processing_count");
			mTotalListCount = passedCount + processingCount;
			mPage.setTotalCount(passedCount);

			JSONArray list = JsonUtils.getJsonArray(aJSONObject, "passed_items");
			
			// 检查中列表
			JSONArray checkingItems = JsonUtils.getJsonArray(aJSONObject, "processing_items");

			int aCount = passedCount + processingCount;

			UserBean.getInstance().setUploadCount(aCount);

			// Page 1 starts a fresh list and size, which discards earlier pages after a refresh.
			if (mPage.getPageNo() == 1 || mUploadedInfos == null) {
				mUploadedInfos = new ArrayList<UploadInfo>();
				mUploadedSize = 0;
			}
			
			int checkingCount = 0;
			// Processing items are taken from page 1 only, so later pages do not repeat them; they
			// are placed ahead of passed items with ui type 6, while passed items get type 5.
			if(checkingItems != null && mPage.getPageNo() == 1){
				checkingCount = checkingItems.length();
			}
			
			mUploadedSize += checkingCount;
			
			if (checkingCount > 0) {
				for (int i = 0; i < checkingItems.length(); i++) {
					JSONObject item = JsonUtils.getJsonObject(checkingItems,
							i);
					String videoTitle = JsonUtils.getJsonString(item, "title");
					String pubdate = JsonUtils.getJsonString(item, "pubdate");
					UploadInfo itemCheckingItem = new UploadInfo();
					itemCheckingItem.setTitle(videoTitle);
					itemCheckingItem.pubDate = pubdate;
					itemCheckingItem.setUiType(6);
					mUploadedInfos.add(itemCheckingItem);
				}
			}
			
			mUploadedSize += list.length();
			
			for (int i = 0; i < list.length(); i++) {
				UploadInfo aItem = UploadInfo
						.getUploadedItem(JsonUtils.getJsonObject(list, i));
				aItem.setUiType(5);
				mUploadedInfos.add(aItem);
			}
		}
		return iRe;
	}

	@Override
	public void onClick(View v) {
		if (v == title.mUploadAdd) {
			UploadPopupFragment.showUploadPopupFragment(mActivity, null);
		}
	}

	/**
	 * 刷新列表
	 */
	private void refreshUploadList() {
		CheckedActivity.trackExtendCustomEvent("发布失败列表下拉刷新",
				"下拉刷新");
		
		mMainList.setVisibility(View.VISIBLE);
		mViewTag.setVisibility(View.GONE);
		
		// Offline, no request is made and mPage is not reset; the 900 message goes straight to the
		// list handler, which shows the no-network tip and rebuilds from current data.
		if (!Util.hasInternet()) {
			mCheckingListHandler.sendEmptyMessage(900);
		} else {
			YoukuLoading.show(getActivity());
			mIsGetList = false;
			// A new Page restarts paging before both requests are sent; mIsGetList stays false
			// until the list reply arrives.
			mPage = new Page();
			getUploadedList();
			getManagerCount();
		}
	}

	/**
	 * 加载下一页
	 */
	private void pullToAdd() {
		if (!Util.hasInternet()) {
			Util.showTips(R.string.none_network_history);
		} else {
			// Repeat pulls are ignored while a page is loading; the page number is advanced before
			// the request and stepped back by the handler on failure.
			if (!mIsPulling) {
				YoukuLoading.show(mActivity);
				mIsPulling = true;
				mPage.enPageNo();
				getUploadedList();
			}
		}
	}

	/**
	 * 注册接收器
	 */
	private void registBroadCastReciver() {
		// Registers at most once per instance; onDestroy unregisters and nulls the field so a
		// later call can register again.
		if (uploadReceiver == null) {
			uploadReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					receivedBroadcast(intent);
				}
			};
			IntentFilter intentFilter = new IntentFilter(
					"com.youku.paike.broadcast_upload_event_fragment");
			mActivity.registerReceiver(uploadReceiver, intentFilter);
		}
	}

	/**
	 * 接收上传状态
	 * 
	 * @param intent
	 */
	public void receivedBroadcast(Intent intent) {
		UploadInfo aInfo = (UploadInfo) intent
				.getParcelableExtra(UploadInfo.class.getName());
		// Only these two statuses refresh the uploading count and redraw the list.
		if (aInfo.getStatus() == 1
				|| aInfo.getStatus() == 6) {
			setUploadingCount();
			if(mUploadManagerAdapter != null){
				mUploadManagerAdapter.notifyDataSetChanged();
			}
		}
	}

	private BroadcastReceiver uploadReceiver;

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// 数据已经滚动到最后,加载更多数据
				if ((view.getLastVisiblePosition() == (view.getCount() - 1)
						&& view.getCount() > 3)) {
					// If the total is still zero or everything has arrived, a no-more tip is shown
					// instead of a request.
					if (mTotalListCount != 0
							&& mUploadedSize < mTotalListCount) {
						pullToAdd();
					} else {
						Util.showTips(R.string.no_morechannelsquare_tips);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	};

	@Override
	public void onDestroy() {
		// Hides the add button and closes any upload dialogs still held in their static fields.
		if (title != null && title.mUploadAdd != null) {
			title.mUploadAdd.setVisibility(View.GONE);
		}
		if (uploadReceiver != null) {
			mActivity.unregisterReceiver(uploadReceiver);
			uploadReceiver = null;
		}
		
		if(UploadingFragment.mDialogFragment != null){
			UploadingFragment.mDialogFragment.dismiss();
		}
		if(UploadFailedFragment.mDialogFragment != null){
			UploadFailedFragment.mDialogFragment.dismiss();
		}
		if(UploadPopupFragment.mDialogFragment != null){
			UploadPopupFragment.mDialogFragment.dismiss();
		}
		super.onDestroy();
	}
}
