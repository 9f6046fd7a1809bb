/*
 * Feeds a message inbox list that holds one of three kinds of list, picked from the runtime class
 * of the object passed in. System and review messages share one layout, personal conversations use
 * another, and the binding itself is handed to static helpers on UserMessageFragment. Each row
 * gets extra padding at the top or bottom of the list. A personal row's delete action tracks an
 * event, asks the server to delete that conversation, and on success removes the entry from the
 * activity's perList and refreshes the list.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eltevel.ui.activity.UserMessageActivity;
import com.eltevel.ui.fragment.UserMessageFragment;
import com.eltevel.ui.fragment.UserMessageListFragment;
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

import java.util.HashMap;

public class UserMessageListAdapter extends BaseAdapter {
	private SystemMsgList systemList;
	private UserMessageActivity mContext;
	private PersonalMsgList personalList;
	private ReviewMsgList reviewList;
	private LayoutInflater mInflater;
	/**
	 * 1 = system, 2 = review, 3 = personal. It is fixed in the constructor and selects the list
	 * used by every other method.
	 */
	private int type;
	private int countNum;

	/**
	 * Anything that is neither SystemMsgList nor ReviewMsgList is cast to PersonalMsgList, so the
	 * object passed in must be one of those three.
	 */
	public UserMessageListAdapter(UserMessageActivity mContext,
			Object msgList) {
		this.mContext = mContext;
		if (msgList instanceof SystemMsgList) {
			this.systemList = (SystemMsgList) msgList;
			countNum = systemList.result.size();
			type = 1;
		} else if (msgList instanceof ReviewMsgList) {
			this.reviewList = (ReviewMsgList) msgList;
			countNum = reviewList.getDataList().size();
			type = 2;
		} else {
			this.personalList = (PersonalMsgList) msgList;
			countNum = personalList.getMsgList().size();
			type = 3;
		}
		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Reads the current list size on each call, so removals made after construction are reflected,
	 * unlike the size stored in countNum.
	 */
	public int getCount() {
		return type == 1 ? systemList.result.size() : type == 2 ? reviewList
				.getDataList().size() : personalList.getMsgList().size();
	}

	public Object getItem(int position) {
		return type == 1 ? systemList.result.get(position) : type == 2 ? reviewList
				.getDataList().get(position) : personalList.getMsgList().get(
				position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Since type never changes for an adapter, each instance inflates only one layout, so a
		// recycled convertView always fits without extra view types.
		if (type == 2 || type == 1) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.message_sysinfo_layout,
						null, false);
			}
			if (type == 1)
				UserMessageFragment.setSystemItem(mContext, convertView,
						systemList.getResult().get(position));
			else{
				UserMessageFragment.setReviewItem(mContext, convertView,
						reviewList.getDataList().get(position));
				}
		} else {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.message_personal_layout, null, false);
			}
			UserMessageFragment.setPersonalItem(mContext, convertView,
					personalList.getMsgList().get(position),
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!Util.hasInternet()){
								Util.showTips(R.string.no_internet);
							}else{
								HashMap<String, String> extend = new HashMap<String, String>();
								extend.put("refercode", "MyChannle|Message|PrivatelyContentDelete");
								// Logs the swipe-delete tap with its refercode before starting the
								// delete.
								Util.trackExtendCustomEvent("私信", UserMessageActivity.class.getName(), "横划删除点击", extend);
								removeMessageFromList(position);
							}
						}
					});
		}
		
		
		// The first row gets the large top padding and the last row the large bottom padding, with
		// small padding between rows. With a single row, position 0 is also the last one, but the
		// first branch wins, so that row gets a large top and a small bottom padding.
		int topBottom=(int) mContext.getResources().getDimension(R.dimen.tudou_78px);
		int center=(int) mContext.getResources().getDimension(R.dimen.tudou_9px);
		if(position==0){
			convertView.setPadding(0, topBottom, 0, center);
		 }
		else if(position==getCount()-1){
			convertView.setPadding(0, center, 0, topBottom);
		}else{
			convertView.setPadding(0, center, 0, center);
		}
		return convertView;
	}

	/**
	 * The index is the one bound when the row was drawn. The request deletes the whole
	 * conversation between the signed-in user and that row's userId, and a loading dialog covers
	 * the screen until a callback dismisses it.
	 */
	private void removeMessageFromList(final int postion) {
		YoukuLoading.show(mContext);
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class,
				true);

		String url = TudouURLContainer.deletePrivateMsg(UserBean.getInstance()
				.getUserId(), personalList.getMsgList().get(postion).userId);
		HttpIntent httpIntent = new HttpIntent(url, true);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				try {
					// The entry is removed by index from the activity's perList, not through
					// personalList.
					mContext.perList.getMsgList().remove(postion);
					// When the last conversation is gone, the current fragment, which must be a
					// UserMessageListFragment, switches to its empty view.
					if (mContext.perList.getMsgList().size() == 0) {
						((UserMessageListFragment) mContext.curFragment)
								.showNoImageView();
					}
					UserMessageListAdapter.this.notifyDataSetChanged();
					YoukuLoading.dismiss();
				} catch (Exception e) {
					// Any error while updating the list ends in onFailed, so the loading dialog is
					// still dismissed.
					onFailed("");
				}
			}
			@Override
			public void onFailed(String failReason) {
				YoukuLoading.dismiss();
			}
		});
	}

	
}
