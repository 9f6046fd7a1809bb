/*
 * Shows the signed-in user's uploaded videos in a pull-to-refresh grid and pages through them from
 * the server. After inflation the views are wired up and the first page is requested. Pulling down
 * restarts from a fresh page, and pulling up asks for the next one. Each response reaches
 * mUploadedListHandler, which parses the JSON, replaces mPage with the server's page data, and
 * rebuilds or extends mUploadedInfo before handing it to the adapter. When a request fails, the
 * page number is stepped back so the same page can be requested again.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.eltevel.adapter.UploadedAdapter;
import com.eltevel.upload.UploadInfo;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.eltevel.android.Youku;
import com.youku.ui.YoukuFragment;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Page;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadedFragment extends YoukuFragment {

    public static final String TAG = "UploadedFragment";

    // 已上传列表相关控件
    public PullToRefreshGridView mUploadedList;
    public ImageView mImgNone ;
    private UploadedAdapter mUpLoadedAdapter;
    /**
     * Holds the items from every page loaded so far. It is recreated when the server reports page
     * 1 and appended to for later pages, and the click handler indexes into it by position.
     */
    private List<UploadInfo> mUploadedInfo;
    /**
     * Set to a new page of size 20 on the first load, advanced by pullToAdd, replaced by the
     * parsed server page after each successful response, and decremented on failure.
     */
    private Page mPage;

    private View mUploadedView;
    private LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assigned before inflating because getSystemService here, and the later loading and
        // network calls, all use it.
        mActivity = getBaseActivity();
        mInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mUploadedView = mInflater.inflate(R.layout.uploaded_page, container, false);
        // The views are looked up before the first request so that the response handler can update
        // mUploadedList and mImgNone.
        initView();
        initData();
        return mUploadedView;
    }

    private void initView(){
        mUploadedList = (PullToRefreshGridView) mUploadedView.findViewById(R.id.ListContent);
        mImgNone = (ImageView) mUploadedView.findViewById(R.id.imgNone);
        mUploadedList.setOnRefreshListener(refreshListener);
        mUploadedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // goto 详情页面
                UploadInfo item= (UploadInfo)mUploadedInfo.get(position);
                Youku.goDetailById(mActivity, item.getItemCode(), Youku.Type.VIDEOID,
                  item.getTitle());
            }
        });
        // BOTH enables both callbacks of refreshListener: pull-down reloads the first page and
        // pull-up loads the next.
        mUploadedList.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initData(){
        getFistPageList();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            getFistPageList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            pullToAdd();
        }
    };

    /**
     * 上拉时加载下一页
     */
    private void pullToAdd() {
        // For example, with pageNo 3 of pageCount 3 only a toast is shown; with pageNo 2 of 5 the
        // number is raised to 3 and requested.
        if (mPage.getPageNo() == mPage.getPageCount()) {
            Util.showLocalToast("已达到最后一页...");
        } else {
            mPage.enPageNo();
            getUploadedList();
        }
    }


    private void getFistPageList() {
        // A new Page is created on each reload so that paging restarts rather than continuing from
        // the last page reached.
        mPage = new Page();
        mPage.setPageSize(20);
        getUploadedList();
    }

    // 获取上传成功的列表
    private void getUploadedList() {
        YoukuLoading.show(mActivity, 2);
        Youku.connectNet(TudouURLContainer
                        .getUploadedUrl(UserBean.getInstance().getEmail(), mPage),
                mUploadedListHandler);
    }

    private Handler mUploadedListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            YoukuLoading.dismiss();
            // Called for every response, successful or not, so the pull indicator always stops.
            mUploadedList.onRefreshComplete();
            if (msg.what == 901) {
                String data = (String) msg.obj;
                Logger.d("Uploaded_data:", "=======" + data);
                if (parseUploadedList(data)) {
                    ajustData();
                } else {
                    // The page is only stepped back above 1 so the number never drops below 1. For
                    // example, a failed pull-up from 2 to 3 returns to 2, and the next pull-up
                    // requests 3 again.
                    if (mPage.getPageNo() > 1) {
                        mPage.dePageNo();
                    }
                    Util.showLocalToast("上传视频列表加载失败");
                }
            } else {
                if (mPage.getPageNo() > 1) {
                    mPage.dePageNo();
                }
                Util.showLocalToast("上传视频列表加载失败");
            }
            super.handleMessage(msg);
        }
    };

    // 解析上传成功的列表
    private boolean parseUploadedList(String data) {
        JSONObject object = JsonUtils.loadJson(data);
        JSONObject mult = JsonUtils.getJsonObject(object, "multiPageResult");
        // Returning early leaves both mPage and the list unchanged, and the handler then rolls the
        // page back and shows the failure toast.
        if (mult == null) {
            return false;
        }
        // From here on, the pageNo and pageCount that pullToAdd compares come from the response
        // rather than the local counter.
        mPage = Page.getPage(JsonUtils.getJsonObject(mult, "page"));

        JSONArray array = JsonUtils.getJsonArray(mult, "results");
        // A first page starts a new list, as after a pull-down, while later pages are added onto
        // the existing list.
        if (mPage.getPageNo() == 1) {
            mUploadedInfo = new ArrayList<UploadInfo>();
        }
        for (int i = 0; i < array.length(); i++) {
            mUploadedInfo.add(UploadInfo.getUploadedItem(JsonUtils.getJsonObject(array, i)));
        }
        // 判断是否有数据，有数据的话，隐藏没有数据的imageView
        setImageShow();
        return true;
    }



    private void setImageShow(){
        // The placeholder image is shown when the list is null or empty and hidden as soon as any
        // item exists.
        if (mUploadedInfo != null && mUploadedInfo.size() > 0){
            mImgNone.setVisibility(View.GONE);
        }else{
            mImgNone.setVisibility(View.VISIBLE);
        }

    }

    private void ajustData() {
        // The adapter is created once. Later calls pass the list again, because a page-1 reload
        // replaces mUploadedInfo with a new instance.
        if (mUpLoadedAdapter == null) {
            mUpLoadedAdapter = new UploadedAdapter(mActivity, mUploadedInfo);
            mUploadedList.setAdapter(mUpLoadedAdapter);
        } else {
            mUpLoadedAdapter.setData(mUploadedInfo);
        }
    }
}
