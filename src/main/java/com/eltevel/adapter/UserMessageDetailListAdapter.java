/*
 * Backs a one-to-one chat screen. Each row of the supplied PersonalMessageDetailList display list
 * shows its text, a time stamp that stays hidden until the text is tapped, and a round avatar,
 * using one of two layouts depending on who sent it. A long press posts a delayed message to
 * mHandler, which opens an EditPopupWindow over the pressed text. That popup can copy the message
 * or delete it on the server, and after a successful delete it removes the row from the shared
 * list and refreshes this adapter.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baseproject.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Util;
import com.youku.vo.PersonalMessageDetailList;
import com.youku.vo.UserBean;

public class UserMessageDetailListAdapter extends BaseAdapter{
	private Context mContext;
	private Object msgList;
	/**
	 * View type codes returned by getItemViewType. Because getViewTypeCount reports 2, the list
	 * keeps a separate recycling pool per type, so a convertView handed back always has the layout
	 * for its row's type.
	 */
	private static final int mySendMsg=0;
	private static final int oppositeSendMsg=1;
	private PersonalMessageDetailList detailList;
	/**
	 * The what code of the long-press message, which is both posted and handled through mHandler.
	 */
	private static final int SHOW_EDIT_POPWINDOW=100001;
	public UserMessageDetailListAdapter(Context mContext,Object msgList){
		this.msgList=msgList;
		this.mContext=mContext;
	}
	

	/**
	 * Stays 0 until setDetailList supplies a list with a display list, so no row (and no
	 * getItemViewType call, which has no null check) is requested before then.
	 */
	public int getCount() {
		return detailList!=null&&detailList.getDisplayList()!=null?detailList.getDisplayList().size():0;
	}

	public Object getItem(int position) {
		return detailList!=null&&detailList.getDisplayList()!=null?detailList.getDisplayList().get(position):null;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		// A row whose senderId equals the signed-in user's id gets the own-message layout; every
		// other sender gets the other-party layout.
		return detailList.getDisplayList().get(position).senderId.equals(UserBean.getInstance().getUserId())?mySendMsg:oppositeSendMsg;
	}
class ViewHolder{
	ImageView headView;
	TextView textContent;
	TextView textTime;
	int type;
}
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewHolder holder;
		if(convertView==null)
		{
			// The layout is chosen only when inflating; a recycled view already matches the type
			// thanks to the per-type pools.
			if(getItemViewType(position)==mySendMsg)
			convertView=mInflater.inflate(R.layout.my_sendmsg_layout, null,false);
			else{
				convertView=mInflater.inflate(R.layout.opposite_sendmsg_layout, null,false);
			}
			holder=new ViewHolder();
			holder.textContent=(TextView) convertView.findViewById(R.id.text_content);
			holder.textTime=(TextView) convertView.findViewById(R.id.text_time);
			holder.headView=(ImageView) convertView.findViewById(R.id.user_head);
			convertView.setTag(holder);

		}else{
			 holder=(ViewHolder) convertView.getTag();	
		}
	PersonalMessageDetailList.DetailData.PersonalAMessage aMessage=detailList.getDisplayList().get(position);
		holder.textContent.setText(aMessage.content);
		holder.textTime.setText(aMessage.updateTime_str);
		// Reset on every bind, because a recycled row may still show the time made visible by a
		// tap on its previous message.
		holder.textTime.setVisibility(View.INVISIBLE);
		final ViewHolder holderRef=holder;
		holder.textContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holderRef.textTime.setVisibility(View.VISIBLE);
				
			}
		});
		holder.textContent.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The position and pressed view travel in the Message so the handler can build the
				// popup for this row and anchor it to the text.
				Message msg=Message.obtain();
				msg.what=SHOW_EDIT_POPWINDOW;
				msg.arg1=position;
				msg.obj=v;
				// A pending popup request blocks further ones, so repeated long presses within 500
				// ms open only one popup.
				if(!mHandler.hasMessages(SHOW_EDIT_POPWINDOW))
					 mHandler.sendMessageDelayed(msg, 500);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		ImageLoaderManager.getInstance().displayImage(
				aMessage.senderpic, holderRef.headView,
				new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						// A missing or recycled bitmap is skipped, so the view keeps what the
						// loader already set rather than risking a draw from a freed bitmap.
						if(bitmap==null||bitmap.isRecycled())return;
						holderRef.headView.setImageBitmap( Util.toRoundBitmap(bitmap));
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
		return convertView;
	}
	private void setOnlongClickListener(final int postion,View view){
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setDetailList(PersonalMessageDetailList detailList) {
		this.detailList = detailList;
	}


	public Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				
				case SHOW_EDIT_POPWINDOW:{
					View v=(View) msg.obj;
					EditPopupWindow editpopWin=new EditPopupWindow(mContext, detailList, msg.arg1);
					int popWinWidth=(int) mContext.getResources().getDimension(R.dimen.tudou_180px);
					int popWinHeight=(int) mContext.getResources().getDimension(R.dimen.tudou_66px);
					// The popup is centred a little left of the view's middle and lifted above it.
					// For example, a view 400 wide and 100 high with a popup 180 by 66 gives x =
					// 200 - 135 = 65 and y = -(100 + 66) = -166.
					editpopWin.showAsDropDown(v, v.getWidth()/2-popWinWidth*3/4, (v.getHeight()+popWinHeight)*-1);
					}
					break;
				default:break;
					
			}
		}
		
	};
	/**
	 * Popup with copy and delete buttons for one message. It holds the list and the index at the
	 * time it was opened, and both buttons read the item at that index when they are clicked.
	 */
	class EditPopupWindow extends PopupWindow {
		public PersonalMessageDetailList detailList;
		public int position;
		private ImageView copyView;
		private ImageView deleteView;
		public Context activity;
		public EditPopupWindow(Context  activity,PersonalMessageDetailList detailList,int position) {
			this.activity=activity;
			this.detailList=detailList;
			this.position=position;
			View view=LayoutInflater.from(activity).inflate(R.layout.edit_popupwindow_layout, null);
			setContentView(view);
			setFocusable(true);
			// Giving a focusable PopupWindow a background lets a touch outside it or the back key
			// dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			int popWinHeight=(int) mContext.getResources().getDimension(R.dimen.tudou_66px);
			int popWinWidth=(int) mContext.getResources().getDimension(R.dimen.tudou_180px);
			setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
			setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			initView();
		}
		private void initView(){
			copyView=(ImageView) getContentView().findViewById(R.id.copy_view);
			deleteView=(ImageView) getContentView().findViewById(R.id.delete_view);
			copyView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
					 // Copies only the message text, through the text-only ClipboardManager.
					 cmb.setText(detailList.getDisplayList().get(position).content); 
					dismiss();
				}
			});
			deleteView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The popup is closed before the network check, so it also goes away when the
					// device is offline and only the no-internet tip is shown.
					dismiss();
					if(!Util.hasInternet()){
						Util.showTips(R.string.no_internet);
					}else{
						deletePrivateMessageItem(detailList.getDisplayList().get(position).privatemsgid);
					}
						
				}
			});
		}
		private void deletePrivateMessageItem(String msgId) {
			IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class,
					true);
			String url = TudouURLContainer.deletePrivateMsgItem(msgId);
			// The item object is captured now and later removed by identity, so the right row goes
			// even if indexes have shifted while the request ran.
			final PersonalMessageDetailList.DetailData.PersonalAMessage item=detailList.getDisplayList().get(position);
				HttpIntent httpIntent = new HttpIntent(url, true);
				httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						try {
							JSONObject result = JSON.parseObject(httpRequestManager
									.getDataString());
							int code = result.getIntValue("code");
							// Only a reply code of 0 removes the row and refreshes the list; any
							// other code leaves the list as it is and shows the failure tip.
							if(code==0){
								detailList.getDisplayList().remove(item);
								notifyDataSetChanged();
							}
							Util.showTips(code == 0 ? "删除成功" : "删除失败");
						} catch (Exception e) {
							// A body that is not JSON, or any other error while handling it, falls
							// back to the same failure tip as a network failure.
							onFailed("");
						}
					}
					@Override
					public void onFailed(String failReason) {
						Util.showTips("删除失败");
					}
				});
		}
		
	}
}
