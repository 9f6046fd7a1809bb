/*
 * Shows the membership part of a user-information screen: login and membership status text with a
 * login or purchase button, and up to six tiles of recommended member videos. onCreateView hides
 * every state view and calls getIsVip, which checks the network and login and then calls
 * requestVipInfo. The outcome is posted to g_VipHandler as message code 0 to 3, and codes 1 and 3
 * run buildView. buildView binds the views, sets the status text and calls getVipVideo, which
 * fills the tiles through the static getRecommandVIPVideo. The public static flags mRefreshKey and
 * mIsNeedDismiss decide whether closing the purchase dialog re-checks membership and whether the
 * loading dialog is closed after a rebuild.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eltevel.alipay.RecommadVideoCallBack;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.ui.activity.VIPVideoActivity;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.service.login.ILoginCallBack;
import com.youku.service.vipbuy.IVipBuyCallBack;
import com.youku.util.Util;
import com.youku.vo.ChannelFilterVideo;
import com.youku.vo.ChannelFilterVideos;
import com.youku.vo.ChannelItem;
import com.youku.vo.UserBean;
import com.youku.vo.isVipResult;
import com.youku.widget.Loading;
import com.youku.widget.YoukuImageView;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.List;

/*
 * 用户信息中用户会员界面
 */
public class UserVipFragment extends BaseFragment{
	/**
	 * Root of the inflated layout; every later findViewById goes through it.
	 */
	private View g_VipView;
	private View g_NoInternet;
	private View g_NoResult;
	private View g_NoContent;
	private View g_ScrollView;
	/**
	 * The six tile layouts are bound in buildView, and g_Holders wraps them in the same order, so
	 * tile i shows recommended video i.
	 */
	private LinearLayout g_VipContent1;
	private LinearLayout g_VipContent2;
	private LinearLayout g_VipContent3;
	private LinearLayout g_VipContent4;
	private LinearLayout g_VipContent5;
	private LinearLayout g_VipContent6;
	/**
	 * Membership as last reported by the server; false until a request succeeds.
	 */
	private boolean g_IsVip;
	
	
	//获取个人视频相关数据
	private View g_VipContent;
	/**
	 * Null until buildView first runs; requestVipInfo tests this to decide whether the status text
	 * can be refreshed in place.
	 */
	private TextView g_VipType;
	private TextView g_VipOp;
	private View g_VipMore;
	private ArrayList<ViewHolder> g_Holders;
	
	//获取个人会员相关数据
	private ArrayList<isVipResult.VipResult> g_VipInfo;
	/**
	 * Inline spinner over the recommended-video area, separate from the YoukuLoading dialog.
	 */
	private Loading g_LoadingView;

	private Activity g_Activity;
	/**
	 * When true, the next onResume clears it and opens the purchase dialog.
	 */
	private boolean g_IsNeedShowVipBuy = false;
	/**
	 * True from onCreate until the first onResume, so that first resume skips a refresh that
	 * onCreateView has already started.
	 */
	private boolean isFirstIn;
	public static boolean mPayDissmiss = false;
	/**
	 * Checked and cleared when the purchase dialog closes; if it was set, membership is fetched
	 * again and the view rebuilt.
	 */
	public static boolean mRefreshKey = false;
	/**
	 * Read by handler case 1: when false, the loading dialog stays up for that one rebuild, and
	 * the flag is then reset to true.
	 */
	public static boolean mIsNeedDismiss = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cached host activity, used for resources and starting activities, and cast to
		// UserInformationActivity in getVipVideo, so the fragment must be hosted by that activity.
		g_Activity = getActivity();
		isFirstIn = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		g_VipView = inflater.inflate(R.layout.fragment_user_information_vip, container, false);
		g_ScrollView = g_VipView.findViewById(R.id.user_vip_scroll);
		g_NoInternet = g_VipView.findViewById(R.id.noInternet);
		g_NoInternet.setOnClickListener(noResultClickListener);
		g_NoResult = g_VipView.findViewById(R.id.noResult);
		g_NoResult.setOnClickListener(noResultClickListener);
		g_NoContent = g_VipView.findViewById(R.id.no_content);
		g_NoContent.setOnClickListener(noContentClickListener);
		g_VipContent = g_VipView.findViewById(R.id.vip_content);
		
		g_LoadingView = (Loading) g_VipView.findViewById(R.id.content_loading);
		// Every state view starts hidden; the handler message from getIsVip decides which one
		// appears.
		hideAllViews();
		getIsVip();
		
		return g_VipView;
	}
	@Override
	public void onPause() {
		// Any open purchase or login dialog is closed whenever the fragment pauses.
		VipBuyFragment.dismissDialog();
		LoginFragment.dismissDialog();

		super.onPause();
	}

	/**
	 * Runs on handler codes 1 and 3, so on every full reload it looks the views up again, makes
	 * six fresh holders, sets the status text, and then reloads the recommended videos.
	 */
	private void buildView(){
		// ScrollView
		g_ScrollView.setVisibility(View.VISIBLE);
		g_NoResult.setVisibility(View.GONE);
		
		
		// vip Content
		g_VipType = (TextView) g_VipView.findViewById(R.id.vip_type);
		g_VipOp = (TextView) g_VipView.findViewById(R.id.vip_op);
		g_VipContent1  = (LinearLayout) g_VipView.findViewById(R.id.vip_content1);
		g_VipContent2  = (LinearLayout) g_VipView.findViewById(R.id.vip_content2);
		g_VipContent3  = (LinearLayout) g_VipView.findViewById(R.id.vip_content3);
		g_VipContent4  = (LinearLayout) g_VipView.findViewById(R.id.vip_content4);
		g_VipContent5  = (LinearLayout) g_VipView.findViewById(R.id.vip_content5);
		g_VipContent6  = (LinearLayout) g_VipView.findViewById(R.id.vip_content6);
		
		g_Holders = new ArrayList<ViewHolder>();
		g_Holders.add(new ViewHolder(g_VipContent1));
		g_Holders.add(new ViewHolder(g_VipContent2));
		g_Holders.add(new ViewHolder(g_VipContent3));
		g_Holders.add(new ViewHolder(g_VipContent4));
		g_Holders.add(new ViewHolder(g_VipContent5));
		g_Holders.add(new ViewHolder(g_VipContent6));
		
		g_VipMore = g_VipView.findViewById(R.id.vip_content_title_more);
		g_VipMore.setOnClickListener(vipContentMoreOnClick);
		setVipText();
		g_VipOp.setOnClickListener(vipOpClick);
		
		getVipVideo();
	}
	
	/**
	 * Picks one of three states: logged out, member, or non-member. The member branch reads
	 * g_VipInfo.get(0) and keeps only the part of endtime before its first space.
	 */
	private void setVipText(){
		if(!UserBean.getInstance().isLogin()){
			g_VipType.setText("快快登录，查看自己的会员特权吧！");
			g_VipOp.setText("登录");
			return ;
		}
		if(g_IsVip){
			// The end date and the remaining days are joined into one sentence, which is then
			// styled below.
			String result = "您的会员有效期至"+g_VipInfo.get(0).endtime.substring(0, g_VipInfo.get(0).endtime.indexOf(" "))+"，还剩"+g_VipInfo.get(0).remain_days+"天";
			SpannableString sp = new SpannableString(result);
			// 高亮剩余天数（“，还剩”之后）
			sp.setSpan(new ForegroundColorSpan(g_Activity.getResources().getColor(R.drawable.tudou_yellow_bg)), result.indexOf("，")+3,result.indexOf("，")+3+UserBean.getInstance().vipInfo.remain_days.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// The same range is also enlarged to the tudou_42px dimension.
			sp.setSpan(new AbsoluteSizeSpan((int)g_Activity.getResources().getDimension(R.dimen.tudou_42px)), result.indexOf("，")+3, result.indexOf("，")+3+UserBean.getInstance().vipInfo.remain_days.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			g_VipType.setText(sp);
			g_VipOp.setText("立即续费");
		}else{
			g_VipType.setText("亲，您还不是会员噢，马上开通吧！");
			g_VipOp.setText("开通会员");
		}
	}
	
	public void onStart() {
		super.onStart();
	};
	
	/**
	 * Leaves g_LoadingView and the loading dialog untouched.
	 */
	private void hideAllViews(){
		g_ScrollView.setVisibility(View.GONE);
		g_NoInternet.setVisibility(View.GONE);
		g_NoResult.setVisibility(View.GONE);
		g_NoContent.setVisibility(View.GONE);
		g_VipContent.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		// Later resumes re-fetch membership with false, so only the status text updates; there is
		// no rebuild and no error view.
		if(!isFirstIn){
			requestVipInfo(false);
		}
		isFirstIn = false;
		if (g_IsNeedShowVipBuy) {
			g_IsNeedShowVipBuy = false;
			showVipBuy();
		}
		super.onResume();
	}

	// 获取是否是Vip
	private void getIsVip() {
		// With no network, code 0 shows the retry view. The loading dialog has not been shown on
		// this path.
		if(!Util.hasInternet()){
			g_VipHandler.sendEmptyMessage(0);
			Util.showTips(R.string.none_network_history);
			return;
		}
		
		// The dialog is shown before the login check; code 3 builds the logged-out view and then
		// dismisses it.
		YoukuLoading.show(getActivity());
		if(!UserBean.getInstance().isLogin()){
			Message m_Msg = Message.obtain();
			m_Msg.what = 3;
			g_VipHandler.sendMessage(m_Msg);
			return;
		}
		
		requestVipInfo(true);
	}
	
	/**
	 * When isNeedRefreshAllView is true, success posts code 1 and failure posts code 2. When it is
	 * false, success only rewrites the status text if buildView has run, and failure is ignored.
	 */
	private void requestVipInfo(final boolean isNeedRefreshAllView){
		String url = TudouURLContainer.isVipMember();
		try {
			HttpIntent httpIntent = new HttpIntent(url, true);
			IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
			httpRequest.request(httpIntent,
					new IHttpRequest.IHttpRequestCallBack() {
						@Override
						public void onSuccess(HttpRequestManager httpRequestManager) {
							isVipResult isVip = new isVipResult();
							isVipResult isVip1 = httpRequestManager.parse(isVip);
							g_IsVip = isVip1.vip_member;
							UserBean.getInstance().isVip = isVip1.vip_member;
							// Member details are stored only for members; for a non-member
							// g_VipInfo keeps its old value, which setVipText does not read in
							// that case.
							if (g_IsVip) {
								g_VipInfo = isVip1.results;
								UserBean.getInstance().vipInfo = isVip1.results.get(0);
							} 
							
							if(isNeedRefreshAllView){
								Message m_Msg = Message.obtain();
								m_Msg.what = 1;
								g_VipHandler.sendMessage(m_Msg);
							}else if(g_VipType != null){
								/*
								 * 刷新vip信息
								 */
								setVipText();
							}
						}

						@Override
						public void onFailed(String failReason) {
								if(isNeedRefreshAllView){
									Message m_Msg = Message.obtain();
									m_Msg.what = 2;
									g_VipHandler.sendMessage(m_Msg);
								}
							
						}
					});
		} catch (Exception e) {
			// An exception while building or sending the request is treated like a failed
			// response.
			if(isNeedRefreshAllView){
				Message m_Msg = Message.obtain();
				m_Msg.what = 2;
				g_VipHandler.sendMessage(m_Msg);
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * When the purchase dialog closes, getIsVip runs only if mRefreshKey was set. The flag is
	 * cleared first, so one close gives one refresh.
	 */
	private void showVipBuy(){
		VipBuyFragment.showVipBuyFragment(g_Activity,null , new IVipBuyCallBack(){
			public void onDismiss() {
				if (mRefreshKey) {
					mRefreshKey = false;
					getIsVip();
				}
			}
		});
	}
	
	public static IVipBuyCallBack g_CallBack;
	public static final int PAY_DISMISS = 100001;
	/**
	 * Codes: 0 means no network, 1 means membership loaded, 2 means request failed, and 3 means
	 * logged out; any other code only dismisses the loading dialog.
	 */
	public Handler g_VipHandler = new Handler() {
		@Override
		public void handleMessage(Message m_Msg) {
			switch (m_Msg.what) {
			case 0:
				//无网络时用0
				g_NoInternet.setVisibility(View.VISIBLE);
				break;
			case 1:
				buildView();
				if(mIsNeedDismiss){
					YoukuLoading.dismiss();
				}
				mIsNeedDismiss = true;
				break;
			// The error view replaces the scroll content; tapping it runs noResultClickListener.
			case 2:
				YoukuLoading.dismiss();
				g_ScrollView.setVisibility(View.GONE);
				g_NoInternet.setVisibility(View.GONE);
				g_NoResult.setVisibility(View.VISIBLE);
				Util.showTips(R.string.get_data_failure);
				break;
			case 3:
				buildView();
				YoukuLoading.dismiss();
				break;
			default:
				YoukuLoading.dismiss();
				break;
			}
		}
	};
	
	/**
	 * A logged-out user gets the login dialog, and a successful login re-runs getIsVip while
	 * cancelling does nothing. A logged-in user gets the purchase dialog whether or not they are a
	 * member.
	 */
	View.OnClickListener vipOpClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			
			if(!UserBean.getInstance().isLogin()){
				LoginFragment.showLoginFragment(getActivity(), null , new ILoginCallBack() {
					public void onSucess(UserBean aUserBean) {
						getIsVip();
					}

					public void onCanceled() {
					}
				});
			}else{
				if (g_IsVip) {
					showVipBuy();
				} else {
					showVipBuy();
				}
			}
			
			
			}
	};
	
	
	View.OnClickListener vipContentMoreOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(g_Activity,VIPVideoActivity.class);
			g_Activity.startActivity(intent);
		}
	};
	
	/**
	 * Holds the image, title and subtitle views found inside a single tile.
	 */
	private class ViewHolder{
		public TextView video_name;
		public YoukuImageView video_img;
		public TextView video_alias;
		public View view;
		public ViewHolder(View view){
			this.view=view;
			initHolder();
		}
		private void initHolder(){
			video_img=(YoukuImageView)view.findViewById(R.id.item_image_video);
			video_name=(TextView)view.findViewById(R.id.item_text);
			video_alias=(TextView)view.findViewById(R.id.alias);
		}
	}
	
	
	/**
	 * Shared by the no-network and error views: the tapped view hides itself and the whole check
	 * restarts.
	 */
	View.OnClickListener noResultClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			arg0.setVisibility(View.GONE);
			getIsVip();
		}
	};

	/**
	 * Reloads only the recommended videos. The empty-result case removes this listener, and the
	 * failure case attaches it again.
	 */
	View.OnClickListener noContentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			g_NoContent.setVisibility(View.GONE);
			getVipVideo();
		}
	};
	
	private void getVipVideo(){
		g_LoadingView.setVisibility(View.VISIBLE);
		getRecommandVIPVideo(new RecommadVideoCallBack() {
			@Override
			public void onSuccessful(final List<ChannelFilterVideo> vipVideoList) {
				g_VipContent.setVisibility(View.VISIBLE);
				g_NoContent.setVisibility(View.GONE);
				// A null or empty list shows the empty-state image, which cannot be tapped,
				// instead of the tiles.
				if(vipVideoList==null || vipVideoList.size() ==0){
					g_VipContent.setVisibility(View.GONE);
					g_NoContent.setBackgroundResource(R.drawable.icon_empty);
					g_NoContent.setVisibility(View.VISIBLE);
					g_NoContent.setOnClickListener(null);
					g_LoadingView.setVisibility(View.GONE);
				}else{
					// Videos beyond the six holders are dropped, and with fewer videos the
					// remaining tiles keep their previous content; for example, four videos fill
					// holders 0 to 3.
					for (int i = 0; i < vipVideoList.size(); i++) {
						// Each listener captures its own index, so a tap opens the video of that
						// tile.
						final int position = i;
						if(g_Holders.size() <= i) break;
						((UserInformationActivity) g_Activity).getImageWorker().displayImage(vipVideoList.get(i).picUrl_448x672, g_Holders.get(i).video_img);
						g_Holders.get(i).video_name.setText(vipVideoList.get(i).title);
						g_Holders.get(i).video_alias.setText(vipVideoList.get(i).sub_title);
						g_Holders.get(i).view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A video id is preferred; without one, the aid is opened as a
								// show id.
								if (!TextUtils.isEmpty(vipVideoList.get(position).iid)) {
									Youku.goDetailById(getActivity(), vipVideoList.get(position).iid, Youku.Type.VIDEOID, vipVideoList.get(position).title);
								} else {
									Youku.goDetailById(getActivity(), "" + vipVideoList.get(position).aid, Youku.Type.SHOWID, vipVideoList.get(position).title);
								}
							}
						});
					}
					g_LoadingView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure() {
				// On failure the empty state uses a different image and becomes a retry button.
				g_VipContent.setVisibility(View.GONE);
				g_NoContent.setBackgroundResource(R.drawable.icon_empty_1);
				g_NoContent.setOnClickListener(noContentClickListener);
				g_NoContent.setVisibility(View.VISIBLE);
				g_LoadingView.setVisibility(View.GONE);
			}
		});
	}
	
	/*
	 * 获取vip推荐视频
	 */
	public static final void getRecommandVIPVideo(final RecommadVideoCallBack callBack) {
		// Depends on HomeActivity.channelsdata having been loaded already; missing channel data is
		// reported as an empty success, not as a failure.
		if (HomeActivity.channelsdata == null || HomeActivity.channelsdata.size() == 0) {
			callBack.onSuccessful(null);
			return;
		}
		ChannelItem channelItem = null;
		for (int i = 0; i < HomeActivity.channelsdata.size(); i++) {
			if (HomeActivity.channelsdata.get(i).getCid() == ChannelFragment.VIP_CID) {
				channelItem = HomeActivity.channelsdata.get(i);
				break;
			}
		}
		if (channelItem == null) {callBack.onSuccessful(null);return;}

		if(channelItem.getCid() != ChannelFragment.VIP_CID)return;
		
		// The URL takes the first tag id and tag type of the channel whose cid equals 22, plus the
		// first tag id of the member channel, and asks for page "1" of "30" items sorted by
		// "quality".
		String channelUrl = "";
		for (int i = 0; i < HomeActivity.channelsdata.size(); i++) {
			if (HomeActivity.channelsdata.get(i).getCid() == 22) {
				String cid = HomeActivity.channelsdata.get(i).getFirstTagId();
				String tag = HomeActivity.channelsdata.get(i).getTagType();
				channelUrl = TudouURLContainer.getUGCChannelVediosV4(""+cid,tag, channelItem.getFirstTagId(), "1", "30", "quality");
				break;
			}
		}
		// If no channel has cid 22, the URL stays empty and the result counts as an empty success.
		if (TextUtils.isEmpty(channelUrl)) {
			callBack.onSuccessful(null);
			return;
		}

		// With no network, the result counts as a failure, unlike missing channel data.
		if (Util.hasInternet()) {
			IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
			HttpIntent httpIntent = new HttpIntent(channelUrl);
			httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
				@Override
				public void onSuccess(HttpRequestManager httpRequestManager) {
					try {
						String str = httpRequestManager.getDataString();
						ChannelFilterVideos channels = JSON.parseObject(str, ChannelFilterVideos.class);
						List<ChannelFilterVideo> tempChannelList = new ArrayList<ChannelFilterVideo>();
						// Null or empty items still give an empty list to onSuccessful, which the
						// caller shows as the empty state; a parse exception gives onFailure
						// instead.
						if(channels != null && channels.items != null && channels.items.size() != 0){
							for (int i = 0; i < channels.items.size(); i++) {
								tempChannelList.add(channels.items.get(i));
							}
						}
						callBack.onSuccessful(tempChannelList);
					} catch (Exception e) {
						callBack.onFailure();
					}
				}

				@Override
				public void onFailed(String failReason) {
					// The failure reason is shown to the user before the caller is told.
					Util.showTips(failReason);
					callBack.onFailure();
				}
			});
		} else {
			callBack.onFailure();
		}

	}
	
}
