/*
 * Shows a bottom-style dialog listing upload records that are fetched page by page from the server
 * into a pull-to-refresh grid, with a placeholder when the list is empty or the user is logged
 * out. A static entry point keeps at most one instance alive until it is dismissed. Pulling down
 * reloads page 1, and scrolling to the end while idle requests the next page. Every HTTP reply
 * goes to one Handler, which parses the JSON into the shared list, updates the adapter, rolls back
 * the page number on failure, clears the busy flags and refreshes the placeholder.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.eltevel.adapter.UploadFailedAdapter;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.CheckedActivity;
import com.eltevel.upload.UploadInfo;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.ui.YoukuDialogFragment;
import com.youku.util.JsonUtils;
import com.youku.util.Util;
import com.youku.vo.Page;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadFailedFragment extends YoukuDialogFragment {
    public static final String TAG = "UploadedFragment";
    public static final String UPLOADED_TIME = "uploaded_time";

	private View mUploadedView;
	private LayoutInflater mInflater;
	private PullToRefreshGridView mUploadedList;
	private boolean mIsPulling = false;

	private UploadFailedAdapter mCheckAdapter;
	
	public static boolean mIsGoDetail = false;
	
	/**
	 * Set to true in onCreateView and consumed once by the next logged-in onResume.
	 */
	public static boolean mNeedToRefresh = false;
	public LinearLayout mImgNone;
	public TextView mTxtNone;
	
	private Page mCheckingPage;
	/**
	 * Replaced when page 1 is parsed and appended to on later pages; the adapter is given this
	 * list.
	 */
	private List<UploadInfo> mCheckedInfo = new ArrayList<UploadInfo>();
	
	/**
	 * Holds the single instance; null means none is shown. onDismiss resets it so
	 * showCheckedFragment can create another.
	 */
	public static YoukuDialogFragment mDialogFragment;
	
	/**
	 * Both this flag and mIsPulling stay true while a request is in flight, so scroll paging
	 * cannot start a second request; the handler clears both.
	 */
	private boolean mIsGetingFistPage = false;
	/**
	 * Limits the "load complete" tip to one showing per first-page load; getFistChecking resets it
	 * to 1.
	 */
	private int hintCount = 1;
	
    /**
     * Does nothing while an instance is held, so repeated calls cannot stack dialogs; arguments
     * are attached only when a bundle is given.
     */
    public static void showCheckedFragment(Activity aActivity, Bundle aBundle) {
        if (mDialogFragment == null) {
            mDialogFragment = new UploadFailedFragment();
            mDialogFragment.mShowStyle = TUDOU_STYLE_BOTTOM;

            if (aBundle != null) {
                mDialogFragment.setArguments(aBundle);
            }

            FragmentTransaction ft = aActivity.getFragmentManager().beginTransaction();
            mDialogFragment.show(ft, "Login");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mUploadedView = mInflater.inflate(R.layout.checked_page, container, false);
        // Marks the list as needing its progress indicator on the first onResume after the view is
        // built.
        mNeedToRefresh = true;
        initView();
        return mUploadedView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	private void initView(){
		mUploadedList = (PullToRefreshGridView)mUploadedView.findViewById(R.id.ListContent);
		mImgNone = (LinearLayout)mUploadedView.findViewById(R.id.imgNone);
		mTxtNone = (TextView)mUploadedView.findViewById(R.id.txt_none);
		
		mUploadedList.setOnRefreshListener(refreshListener);
		mUploadedList.setOnScrollListener(onScrollListener);
	}

	@Override
	public void onResume() {
		Logger.d("TAG_TUDOU", "UploadedFragment=====onResume");
		mIsGoDetail = false;
		// When logged out, the login placeholder is shown and mNeedToRefresh is left unchanged for
		// a later resume.
		if(!UserBean.getInstance().isLogin()) {
			mUploadedList.setVisibility(View.GONE);
			mImgNone.setVisibility(View.VISIBLE);
			mTxtNone.setText(R.string.login_none);
		} else {
			if(mNeedToRefresh) {
				mNeedToRefresh = false;
				mUploadedList.showProgress();
			}
		}
				
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void setImageShow(){
		if(mCheckedInfo != null && mCheckedInfo.size() > 0){
			mUploadedList.setVisibility(View.VISIBLE);
			mImgNone.setVisibility(View.GONE);
		}
		else{
			mUploadedList.setVisibility(View.GONE);
			mImgNone.setVisibility(View.VISIBLE);
			// The empty-list text depends on login state, so an empty result and a logged-out user
			// show different messages.
			if(UserBean.getInstance().isLogin()){
				mTxtNone.setText(R.string.checked_none);
			}
			else{
				mTxtNone.setText(R.string.login_none);
			}

		}
	}
	
	/**
	 * 获取审核中的视频列表
	 */
	private void getFistChecking() {
		mIsGetingFistPage = true;
		
		mCheckingPage = new Page();
		hintCount = 1;

		mCheckingPage.setPageNo(1);
		// Pages hold 30 items; paging then advances the page number from 1.
		mCheckingPage.setPageSize(30);
		
		getCheckingList();
	}

	private void getCheckingList() {
		// The reply comes back asynchronously through mCheckingListHandler, which clears the busy
		// flags.
		Youku.connectHttpRequest(TudouURLContainer.getCheckingUrl(mCheckingPage), mCheckingListHandler);
	}

	/**
	 * 用来处理审核中的视频列表的handler
	 */
	private Handler mCheckingListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			YoukuLoading.dismiss();

			// If mActivity is null, only the flags are reset, so later scroll paging is not
			// blocked, and no views are touched.
			if(mActivity == null){
				mIsGetingFistPage = false;
				mIsPulling = false;
				return;
			}

			// The refresh indicator stops on both success and failure.
			mUploadedList.onRefreshComplete();
			switch (msg.what) {
			case 901:
				String json = (String) msg.obj;
				boolean flag = parseCheckingList(json);
				if (flag) {
					ajustData();
				}
				else {
					// Rolls back the page that pullToAdd advanced, so the next scroll retries it;
					// for example, failing on page 3 returns to 2, and the next scroll asks for 3
					// again. Page 1 is never decremented.
					if(mCheckingPage.getPageNo() > 1){
						mCheckingPage.dePageNo();
					}
					Util.showTips(R.string.server_error);
				}
				break;
			default:
				if(mCheckingPage.getPageNo() > 1){
					mCheckingPage.dePageNo();
				}
				Util.showTips(R.string.server_error);
			}
			mIsGetingFistPage = false;
			mIsPulling = false;
			setImageShow();
			super.handleMessage(msg);
		}
	};
	
	/**
	 * @param sObj
	 * @return true为解析成功
	 */
	private boolean parseCheckingList(String sObj) {
		// Succeeds only when "msg" equals "success"; otherwise the list and page totals are left
		// untouched.
		boolean isSuccess = true;
		JSONObject jsonObject = JsonUtils.loadJson(sObj);
		String msg = JsonUtils.getJsonString(jsonObject, "msg");
		if (!"success".equals(msg)) {
			isSuccess = false;
		} else {
			JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
			int count = JsonUtils.getJsonInt(data, "count");
			// The count goes both to the user singleton and to the page total, which the scroll
			// listener compares against.
			UserBean.getInstance().setCheckedCount(count);

			mCheckingPage.setTotalCount(count);
			JSONArray result = JsonUtils.getJsonArray(data, "result");
			// A page-1 reply replaces the list, so a pull-down drops earlier pages instead of
			// duplicating them.
			if(mCheckingPage.getPageNo() == 1 || mCheckedInfo == null){
				mCheckedInfo = new ArrayList<UploadInfo>();
			}
			for (int i = 0; i < result.length(); i++) {
				mCheckedInfo.add(UploadInfo.getCheckingItem(JsonUtils.getJsonObject(result, i)));
			}
		}
		return isSuccess;
	}
	
	private void pullToAdd(){
		mCheckingPage.enPageNo();
		getCheckingList();
	}

	/**
	 * The adapter is created on the first success; later successes pass the list again because
	 * page 1 swaps in a new list object.
	 */
	private void ajustData() {
		if (mCheckAdapter == null) {
			mCheckAdapter = new UploadFailedAdapter(mCheckedInfo);
			mUploadedList.setAdapter(mCheckAdapter);
		} else {
		    mCheckAdapter.setData(mCheckedInfo);
		}
	}
	private PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            pullToRefresh();
        }

        // Pulling up does nothing; more pages load only through onScrollListener.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) { 
        
        }

        private void pullToRefresh() {
            CheckedActivity.trackExtendCustomEvent("发布失败列表下拉刷新", "下拉刷新");

            // When offline, no request is sent and the refresh indicator is ended at once.
            if (Util.hasInternet()) {
                getFistChecking();
            } else {
                setImageShow();
                mUploadedList.onRefreshComplete();
                Util.showTips(R.string.none_network_history);
            }
        }

    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires only when scrolling stops with the last item visible and more than 3 items
            // present.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE // 滑动停止
                    && view.getLastVisiblePosition() == (view.getCount() - 1) // 最后一行div可见
                    && view.getCount() > 3) {
                CheckedActivity.trackExtendCustomEvent("发布失败列表加载更多", "自动加载更多");
                // With a total of 30, a count of 32 gives 30 >= 30 and shows the tip, while a
                // count of 31 fetches the next page.
                if (view.getCount() - 2 >= mCheckingPage.getTotalCount()) {
                    if (hintCount <= 1) {
                        Util.showTips(R.string.load_complete);
                        hintCount++;
                    }
                } else if (Util.hasInternet()) {
                    // mIsPulling is set before the request and cleared by the handler, so further
                    // idle scrolls during loading are ignored.
                    if (!mIsGetingFistPage && !mIsPulling) {
                        YoukuLoading.show(mActivity);
                        mIsPulling = true;
                        pullToAdd();
                    }
                } else {
                    Util.showTips(R.string.none_network_history);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }
    };
    
	@Override
	public void onDismiss(DialogInterface dialog) {
	    // Clearing the static reference before the superclass call lets showCheckedFragment open a
	    // fresh dialog next time.
	    mDialogFragment = null; 
		super.onDismiss(dialog);
	}
}
