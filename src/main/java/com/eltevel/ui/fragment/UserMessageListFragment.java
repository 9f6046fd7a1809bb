/*
 * Lists one kind of user message, chosen by the integer argument under key_type: 1 gives system
 * notices, 2 gives review notices, and any other value gives private messages. The lists live on
 * the hosting UserMessageActivity, and the fragment wraps the chosen one in an adapter and fills
 * it through HTTP requests. Pulling down resets curpage to 1 and fetches again. For types other
 * than 1, stopping a scroll at the last row increments curpage and fetches that page. Request
 * callbacks update the activity's list and post GET_LIST_SUCCESSFUL or GET_LIST_FAILED to handler,
 * which refreshes the view, ends the spinners and, on failure, steps curpage back.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltevel.adapter.UserMessageListAdapter;
import com.eltevel.ui.activity.UserMessageActivity;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Util;
import com.youku.vo.PersonalMsgList;
import com.youku.vo.ReviewMsgList;
import com.youku.vo.SystemMsgList;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

public class UserMessageListFragment extends Fragment{
	/**
	 * Codes that the request callbacks post to handler.
	 */
	public static final int GET_LIST_SUCCESSFUL = 100001;
	public static final int GET_LIST_FAILED = 100002;
	/**
	 * Set from the arguments in onCreate; quitEditStatus acts only when the value is 3, though the
	 * private list is used for any value other than 1 or 2.
	 */
	private int msgType;

	private PullToRefreshListView pullListView;
	private View fragmentView;
	
	private UserMessageActivity userActivity;
	/**
	 * 1-based page number, raised before a load-more request and lowered again if that request
	 * fails, never below 1.
	 */
	private int curpage = 1;
	/**
	 * Set by the review and private callbacks from whether a page came back empty; while it is
	 * false, any scroll-state change only shows a tip.
	 */
	private boolean isMore = true;
	private View noResult;
	
	UserMessageListAdapter listAdapter;
	
	public Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case GET_LIST_SUCCESSFUL:
				quitEditStatus();
				// Callbacks only change the shared list contents; this notification makes the
				// adapter show them.
				listAdapter.notifyDataSetChanged();
				YoukuLoading.dismiss();
				pullListView.onRefreshComplete();
				break;
			case GET_LIST_FAILED:
				quitEditStatus();
				YoukuLoading.dismiss();
				pullListView.onRefreshComplete();
				// A failed load-more rolls curpage back so that the next scroll asks for the same
				// page; for example, if page 3 fails, curpage returns to 2 and the next scroll
				// requests 3 again.
				if (curpage == 1) {
					curpage = 1;
				}
				else {
					curpage--;
				}
				break;
			}
		}
	};
	
	/***
	 * 下拉刷新
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no network the pull spinner is ended at once, because no request callback will
			// end it.
			if (!Util.hasInternet()) {
				Util.showTips(R.string.no_internet);
				pullListView.onRefreshComplete();
				return;
			}
			// Starting again at page 1 makes the review and private callbacks clear their list
			// before adding to it.
			curpage = 1;
			if (msgType == 1) {
				// System messages take no page number; the callback replaces the whole list.
				getSystemMessage();
			}
			else if (msgType == 2) {
				getReviewMessage(curpage);
			}
			else {
				getPersonalMessage(curpage);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};
	
	/***
	 * 上拉加载
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// These checks run on every scroll-state change, so the tips can appear on any scroll,
			// not only at the end of the list.
			if (!Util.hasInternet()) {
				Util.showTips(R.string.no_internet);
				pullListView.onRefreshComplete();
				return;
			}
			if (!isMore) {
				Util.showTips(R.string.load_complete);
				return;
			}
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				YoukuLoading.show(userActivity);
				curpage ++;
				if (msgType == 1) {
					getSystemMessage();
				}
				else if (msgType == 2) {
					getReviewMessage(curpage);
				}
				else {
					getPersonalMessage(curpage);
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Requires arguments holding an Integer under key_type; a missing value fails when it is
		// unboxed.
		msgType = (Integer) getArguments().get("key_type");
		userActivity = (UserMessageActivity) getActivity();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.user_message_list_fragment, container, false);
		userActivity.setCurFragment(this);
		
		noResult = fragmentView.findViewById(R.id.noresult_id);
		pullListView = (PullToRefreshListView) fragmentView.findViewById(R.id.scrollContainer);
		pullListView.setOnRefreshListener(refreshListener);
		
		//根据消息的类型设置标题显示
		if (msgType == 1) {
			userActivity.setTitleName("系统消息");
			userActivity.dismissEditButton();
			
			// The adapter shares the activity's list object, so callbacks that change that list
			// only need to notify it.
			listAdapter = new UserMessageListAdapter(userActivity,  userActivity.sysList);
		}
		else if (msgType == 2) {
			userActivity.setTitleName("审核通知");
			userActivity.dismissEditButton();
			pullListView.setOnScrollListener(scrollListener);
			
			listAdapter = new UserMessageListAdapter(userActivity, userActivity.revList);
		}
		else {
			userActivity.setTitleName("私信");
			
			listAdapter = new UserMessageListAdapter(userActivity, userActivity.perList);
			// Each new view starts outside edit mode, with the button labelled to match.
			userActivity.perList.isEditStatus = false;
			userActivity.setEditButtonWord("编辑");
			
			pullListView.setOnScrollListener(scrollListener);
			// The button toggles perList.isEditStatus, redraws the rows and changes its own label
			// to match the new state.
			userActivity.showEditButton(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!userActivity.perList.isEditStatus) {
						userActivity.perList.isEditStatus = true;
						listAdapter.notifyDataSetChanged();
						userActivity.setEditButtonWord("完成");
					}
					else {
						userActivity.perList.isEditStatus = false;
						listAdapter.notifyDataSetChanged();
						userActivity.setEditButtonWord("编辑");
					}
				}
			});
		}
		
		pullListView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		return fragmentView;
	}
	
	public void onResume() {
		super.onResume();
	}
	
	private void getSystemMessage(){
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		String url = TudouURLContainer.getNotifyList();
		HttpIntent httpIntent = new HttpIntent(url, true);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				try {
					SystemMsgList tempSysMsg = HttpRequestManager.parse(httpRequestManager.getDataString(), new SystemMsgList());
					// Clearing and then adding replaces the contents in place, so the list object
					// the adapter holds stays the same.
					userActivity.sysList.getResult().clear();
					userActivity.sysList.getResult().addAll(tempSysMsg.result);
					handler.sendEmptyMessage(GET_LIST_SUCCESSFUL);
				} catch (Exception e) {
					// Any parse or copy error is reported as a failure, so the handler still ends
					// the spinners.
					onFailed("");
				}
			}
			
			@Override
			public void onFailed(String failReason) {
				handler.sendEmptyMessage(GET_LIST_FAILED);
			}
		});
	}
	
	private void getReviewMessage(int pageNo) {
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		String url = TudouURLContainer.GET_MESSAGE("1", pageNo+"", "30");
		HttpIntent httpIntent = new HttpIntent(url, true);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				try {
					ReviewMsgList tempRevMsg = HttpRequestManager.parse(httpRequestManager.getDataString(), new ReviewMsgList());
					
					// Only page 1 clears the list; later pages are appended.
					if (curpage == 1) {
						userActivity.revList.getDataList().clear();
					}
					// An empty page stops further paging; any non-empty page, even a short one,
					// allows more.
					if (tempRevMsg.getDataList().size() == 0) {
						isMore = false;
					}
					else {
						isMore = true;
					}
					userActivity.revList.getDataList().addAll(tempRevMsg.getDataList());
					handler.sendEmptyMessage(GET_LIST_SUCCESSFUL);
				} catch (Exception e) {
					onFailed("");
				}
			}
			
			@Override
			public void onFailed(String failReason) {
				handler.sendEmptyMessage(GET_LIST_FAILED);
			}
		});
	}
	
	private void getPersonalMessage(int pageNo) {
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		// Requests the given page of 30 for the user id held by the UserBean singleton.
		String url = TudouURLContainer.getPrivateMsgList(UserBean.getInstance().getUserId(), pageNo, 30);
		HttpIntent httpIntent = new HttpIntent(url, true);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				try {
					PersonalMsgList tempPerMsg = HttpRequestManager.parse(httpRequestManager.getDataString(), new PersonalMsgList());
					if (curpage == 1) {
						userActivity.perList.getMsgList().clear();
					}
					if (tempPerMsg.getMsgList().size() == 0) {
						isMore = false;
					}
					else {
						isMore = true;
					}
					userActivity.perList.getMsgList().addAll(tempPerMsg.getMsgList());
					userActivity.perList.data.setperlist(userActivity.perList);
					handler.sendEmptyMessage(GET_LIST_SUCCESSFUL);
				} catch (Exception e) {
					onFailed("");
				}
			}
			
			@Override
			public void onFailed(String failReason) {
				handler.sendEmptyMessage(GET_LIST_FAILED);
			}
		});
	}
	
	public void quitEditStatus() {
		// Leaving edit mode relabels the button when messages remain, or hides it when the list is
		// empty.
		if (msgType == 3) {
			if (userActivity.perList != null
					&&userActivity.perList.isEditStatus ) {
				userActivity.perList.isEditStatus = false;
				listAdapter.notifyDataSetChanged();
				if (userActivity.perList.getMsgList().size() != 0) {
					userActivity.setEditButtonWord("编辑");
				}
				else {
					userActivity.dismissEditButton();
				}
			}
		}
	}
	
	/**
	 * Leaves edit mode first, then swaps the list for the empty-result view.
	 */
	public void showNoImageView() {
		quitEditStatus();
		pullListView.setVisibility(View.GONE);
		noResult.setVisibility(View.VISIBLE);
	}
	
	public void onDestroyView() {
		super.onDestroyView();
	}
	
}
