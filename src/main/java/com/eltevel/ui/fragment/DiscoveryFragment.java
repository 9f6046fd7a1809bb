/*
 * Lists discovery users grouped by channel type. Each onCreateView inflates the layout and
 * requests the discovery JSON. The success callback parses it into DiscoveryData, and showData
 * rebuilds mContent: for each group, a title, then rows of three cells filled by setCell. Parse
 * and layout errors are logged, and the screen keeps what it showed before.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.eltevel.adapter.DiscoverySquareCell;
import com.eltevel.adapter.DiscoverySquareItem;
import com.eltevel.adapter.DiscoverySquareTitle;
import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.vo.DiscoveryChannelItem43;
import com.youku.vo.DiscoveryChannelTypeItem;
import com.youku.vo.DiscoveryData;

import java.util.List;

/**
 * 发现：每组一个标题，下面每行三个用户格子（头像、昵称、加V标志），点击格子进入该用户主页
 */
public class DiscoveryFragment extends YoukuFragment {

    private static final String TAG = "DiscoveryFragment";
    private LinearLayout mContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mFragmentView is the YoukuFragment field that holds this fragment's root view.
        mFragmentView = inflater.inflate(R.layout.fragment_discovery, container, false);
        mContent = (LinearLayout) mFragmentView.findViewById(R.id.discovery_content);
        // A new request is made every time the view is created. showData clears mContent first, so
        // an earlier load is never shown twice.
        loadData();
        return mFragmentView;
    }

    private void loadData() {
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        httpRequest.request(new HttpIntent(TudouURLContainer.getDiscoveryUrl()), new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager manager) {
                try {
                    showData(JSON.parseObject(manager.getDataString(), DiscoveryData.class));
                } catch (Exception e) {
                    Logger.e(TAG, "DiscoveryFragment#loadData()", e);
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                Logger.d(TAG, "discovery failed: " + errorMessage);
            }
        });
    }

    private void showData(DiscoveryData data) {
        // The response can arrive after the fragment has left its activity. Then nothing is built,
        // because the views need a context.
        if (getActivity() == null) {
            return;
        }
        mContent.removeAllViews();
        // A missing results or channel field throws here, and onSuccess's catch logs it.
        for (DiscoveryChannelTypeItem type : data.results.channel) {
            DiscoverySquareTitle title = new DiscoverySquareTitle(getActivity());
            title.mTxtTitle.setText(type.title);
            mContent.addView(title);
            List<DiscoveryChannelItem43> items = type.items;
            // Steps by three, one row per step. For example, seven items give rows starting at 0,
            // 3 and 6, and the last row has one filled cell and two blank ones.
            for (int i = 0; i < items.size(); i += 3) {
                DiscoverySquareItem row = new DiscoverySquareItem(getActivity());
                setCell(row.mDiscoverySquareCell1, items, i);
                setCell(row.mDiscoverySquareCell2, items, i + 1);
                setCell(row.mDiscoverySquareCell3, items, i + 2);
                mContent.addView(row);
            }
        }
    }

    private void setCell(DiscoverySquareCell cell, List<DiscoveryChannelItem43> items, int index) {
        if (index >= items.size()) {
            // INVISIBLE rather than GONE keeps the empty cell's space in the row.
            cell.setVisibility(View.INVISIBLE);
            return;
        }
        final DiscoveryChannelItem43 item = items.get(index);
        getImageWorker().displayImage(item.userPic, cell.mImgMain);
        cell.mTxtTitle.setText(item.nickName);
        cell.mImgV.setVisibility(item.vuser ? View.VISIBLE : View.GONE);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id goes over as a string, with "discovery" as the source.
                Youku.goPodcast(getActivity(), String.valueOf(item.userId), item.nickName, "discovery");
            }
        });
    }
}
