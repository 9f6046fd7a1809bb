/*
 * Loads a list of recommended subscriptions and shows up to six of them as fixed cards, each with
 * a button to subscribe or unsubscribe. initData gets the list from the network, or from the local
 * URL cache when offline, and parses it into mSubscribeBean. It then sends GET_DATA_SUCCESS or
 * GET_DATA_FAIL to mMyHandler, which fills the cards through renderControls. Entry i of
 * mSubscribeBean.results always belongs to card i of lstHolders, and each entry's isdelete flag
 * (true means not subscribed) decides what the next button tap does. Tapping the button goes
 * through AttentionManagerImpl, and an ATTENTION_CHANGED broadcast receiver keeps the cards in
 * step with changes made elsewhere.
 */
package com.eltevel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.service.attention.AttentionManagerImpl;
import com.eltevel.service.attention.IAttention;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.ChannelSquareActivity;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Util;
import com.youku.vo.SubscribeBean;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.HashMap;

public class SubscribeRecommendFragment extends BaseFragment{

	private View mView;
	private BaseActivity mContext;
	private LayoutInflater mInflater;

	private View noResultView;
	private View mLeftImg;

	private SubscribeBean mSubscribeBean;
	private ArrayList<ViewHolder> lstHolders;

	/**
	 * What values of the two message codes sent to mMyHandler; any other code only dismisses the
	 * loading dialog.
	 */
	private static final int GET_DATA_SUCCESS = 320081;
	private static final int GET_DATA_FAIL = 320082;

	/**
	 * Built with the no-argument Handler constructor, so it is tied to the thread that creates the
	 * fragment. Results from network and attention callbacks therefore reach the views through
	 * this handler rather than directly.
	 */
	private Handler mMyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				final SubscribeBean bean = (SubscribeBean) msg.obj;
				// An empty result list shows the no-result view and leaves mLeftImg as it was;
				// every branch of the switch dismisses the loading dialog.
				if (bean.results.size() == 0) {
					noResultView.setVisibility(View.VISIBLE);
					
				} else{
					renderControls(bean);
					mLeftImg.setVisibility(View.VISIBLE);
					noResultView.setVisibility(View.GONE);
				}
				YoukuLoading.dismiss();
				break;
				case GET_DATA_FAIL:
					mLeftImg.setVisibility(View.VISIBLE);
					noResultView.setVisibility(View.VISIBLE);
					// On failure the no-result view becomes a retry button: a tap hides it and
					// runs initData again. Each failure replaces the previous listener instead of
					// stacking another one.
					noResultView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							noResultView.setVisibility(View.GONE);
							initData();
						}
					});
					YoukuLoading.dismiss();
					break;
					
				default:
					YoukuLoading.dismiss();
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host (UserInformationActivity or HomeActivity) must be a BaseActivity, or this cast
		// throws. Its image worker is used for every thumbnail.
		mContext = (BaseActivity) getActivity();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// buildView must run before initData, because the handler uses noResultView, mLeftImg and
		// lstHolders, which buildView sets. The receiver registered here is unregistered in
		// onDestroyView, so it lives only as long as the view.
		mView = inflater.inflate(R.layout.fragment_subscribe_recommend, container, false);
		mInflater = inflater;
		buildView();
		initData();
		registBroadCastReciver();
		return mView;
	}
	
	private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(AttentionManagerImpl.ATTENTION_CHANGED)) {
				Bundle bundle = intent.getExtras();
				// The sender puts the account id under "uid" and the new state under "isatt" (true
				// means subscribed).
				String uid = bundle.getString("uid");
				boolean isSub = bundle.getBoolean("isatt");
				checkAttention(uid, isSub); 
			}
		};
	};
	
	/**
	 * 校验是否订阅了
	 * @param uid
	 */
	private synchronized void checkAttention(String uid, boolean isSub) {
		// Cards are matched only by podcast_user_id, so an album card (type 1 in renderControls)
		// is never matched by this broadcast. The index of the matching entry is used directly as
		// the card index.
		if (mSubscribeBean != null && mSubscribeBean.results != null) {
			for (int i = 0; i < mSubscribeBean.results.size(); i++) {
				if (uid.equals(mSubscribeBean.results.get(i).podcast_user_id)) {
					ViewHolder holder = lstHolders.get(i);
					// Keeping isdelete equal to the negation of isSub makes the next tap on this
					// card's button take the right branch: add when the account is not subscribed,
					// cancel when it is.
					mSubscribeBean.results.get(i).isdelete = !isSub;
					// Shows the button again in case a request from this card had hidden it behind
					// the progress bar.
					holder.subscribe.setVisibility(View.VISIBLE);
					showSubscribed(holder, isSub);
				}
			}
		}
	}
	
	
	/**
	 * 注册广播接收者
	 */
	private void registBroadCastReciver() {
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(AttentionManagerImpl.ATTENTION_CHANGED);
	        getActivity().registerReceiver(broadCastReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		// Unregisters through the same activity used in registBroadCastReciver, before the view is
		// torn down.
		getActivity().unregisterReceiver(broadCastReceiver);
		super.onDestroyView();
	}

	/** The card's button look: 已订阅 when subscribed, 订阅 otherwise. */
	private void showSubscribed(ViewHolder holder, boolean isSub) {
		if ( isSub ) {
			holder.subscribe.setBackgroundResource(R.drawable.btn_rss_unfollow);
			holder.sub_img.setVisibility(View.GONE);
			holder.txt_sub.setVisibility(View.GONE);
			holder.txt_unsub.setVisibility(View.VISIBLE);
		} else {
			holder.subscribe.setBackgroundResource(R.drawable.btn_rss_follow);
			holder.sub_img.setVisibility(View.VISIBLE);
			holder.txt_sub.setVisibility(View.VISIBLE);
			holder.txt_unsub.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the six card containers in a fixed order, row 1 then row 2, and that order gives
	 * each card its index for the result list.
	 */
	private void buildView() {
		LinearLayout line1_1 = (LinearLayout) mView.findViewById(R.id.line1_1);
		LinearLayout line1_2 = (LinearLayout) mView.findViewById(R.id.line1_2);
		LinearLayout line1_3 = (LinearLayout) mView.findViewById(R.id.line1_3);

		LinearLayout line2_1 = (LinearLayout) mView.findViewById(R.id.line2_1);
		LinearLayout line2_2 = (LinearLayout) mView.findViewById(R.id.line2_2);
		LinearLayout line2_3 = (LinearLayout) mView.findViewById(R.id.line2_3);
		
		noResultView = mView.findViewById(R.id.noresult_view);
		
		lstHolders = new ArrayList<SubscribeRecommendFragment.ViewHolder>();
		lstHolders.add(new ViewHolder(line1_1));
		lstHolders.add(new ViewHolder(line1_2));
		lstHolders.add(new ViewHolder(line1_3));
		lstHolders.add(new ViewHolder(line2_1));
		lstHolders.add(new ViewHolder(line2_2));
		lstHolders.add(new ViewHolder(line2_3));
		
		View more_img = mView.findViewById(R.id.more_img);
		more_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes on only when Util.isGoOn allows the key "Attention_add"; the same check,
				// with other keys, guards every click handler in this fragment.
				if(Util.isGoOn("Attention_add", 800)){
					Util.trackExtendCustomEvent("订阅页面更多自频道点击", SubscribeFragment.class.getName(), "订阅页面更多自频道点击");
					Intent intent = new Intent();
					intent.setClass(mContext, ChannelSquareActivity.class);
					startActivityForResult(intent, 38282);
				}
				
			}
		});
		
		mLeftImg = mView.findViewById(R.id.left_img);
	}

	
	/**
	 * Holds the child views of one card so they are looked up once in initHolder and then reused
	 * by renderControls, checkAttention and the button callbacks.
	 */
	private class ViewHolder {
        public View v;
        
        public ImageView user_img;//用户头像
        public TextView user_name; //用户名称
        public TextView subscribe_info;  //订阅视频详情
        public RelativeLayout subscribe; //订阅
        //下面两个控件用于控制订阅时的效果，当正在订阅的时候，就菊花转圈，订阅完成后隐藏
        public ProgressBar subedChannelProgressBar;
        public TextView txt_sub ;
        public TextView txt_unsub;
        public ImageView sub_img; //订阅控件内的图标
        public ImageView thumbnail; //视频预览图
        public TextView stripe_top; //时长,例如：00:00:51
        public ImageView img_juji;//首先集数木板
        public TextView title;//电视剧名称
        public View title_bar;
        public TextView video_info;//新增了多少集
        
        public ViewHolder(View v) {
            this.v = v;
            initHolder();
        }
        
        private void initHolder() {
            user_img = (ImageView) v.findViewById(R.id.user_img);
            user_name = (TextView) v.findViewById(R.id.user_name);
            subscribe_info = (TextView) v.findViewById(R.id.subscribe_info);
            subscribe = (RelativeLayout) v.findViewById(R.id.subscribe);
            subedChannelProgressBar = (ProgressBar) v.findViewById(R.id.subedChannelProgressBar);
            txt_sub = (TextView) v.findViewById(R.id.txt_sub);
            txt_unsub = (TextView) v.findViewById(R.id.txt_unsub);
            sub_img = (ImageView) v.findViewById(R.id.sub_img);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
            stripe_top = (TextView) v.findViewById(R.id.stripe_top);
            title = (TextView) v.findViewById(R.id.title);
            title_bar = v.findViewById(R.id.title_bar);
            video_info = (TextView) v.findViewById(R.id.video_info);
            img_juji = (ImageView) v.findViewById(R.id.img_juji);
        }
    }
	
	/**
	 * For each slot i, reads result i. Because a short list causes a return rather than a break,
	 * the loop at the end that makes cards visible runs only when all six slots have data. For
	 * example, with 4 results, slots 0 to 3 are filled and the method returns at i = 4.
	 */
	private void renderControls(SubscribeBean bean){
		for(int i = 0; i < lstHolders.size(); i++) {
			if(bean == null || bean.results == null || bean.results.size() <= i) {
				return;
			}
			
			final SubscribeBean.Recommend re = bean.results.get(i);
			ViewHolder holder = lstHolders.get(i);
			
			if (mContext != null) {
				mContext.getImageWorker().displayImage(re.avatar, holder.user_img);
				mContext.getImageWorker().displayImage(re.last_item.bigPic, holder.thumbnail);
			} 
			
			// Chooses the card type. An empty podcast_user_id means an album: its album_id is used
			// as the id and type becomes 1. Otherwise the podcast user id is used and type becomes
			// 2. The same id and type are later passed to addAttention and cancelAttention.
			String tmpuserid = re.podcast_user_id;
			final int tmptype ;
			if(TextUtils.isEmpty(tmpuserid)) {
				tmpuserid = re.album_id;
				tmptype = 1;
			} else {
				tmptype = 2;
			}
			final int type = tmptype;
			final String userid = tmpuserid;
			
			holder.user_name.setText(re.title);
			holder.title.setText(re.last_item.title);

			// A type-2 card hides the episode badge, shows the video and subscriber counts, and
			// opens the last video by its code as Youku.Type.VIDEOID.
			if (type == 2) {
				holder.img_juji.setVisibility(View.INVISIBLE);
				
				tmpuserid = re.podcast_user_id;
				holder.stripe_top.setText(re.last_item.formatTotalTime);
				
				holder.video_info.setText("视频 : " + re.video_count);
				holder.subscribe_info.setText("订阅 : " + re.subed_count);
				
				holder.thumbnail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 统计专辑点击
						HashMap<String, String> extend = new HashMap<String, String>();
						// The tracking code carries the podcast user id, followed directly by
						// "tag=" with no separator.
						extend.put("refercode", "Subcenter|SeriesCard|uid=" + re.podcast_user_id + "tag=");

						Util.trackExtendCustomEvent("订阅页面剧集卡片点击", SubscribeFragment.class.getName(), "订阅页面剧集卡片点击", extend);
						Youku.goDetailById(mContext, re.last_item.code, Youku.Type.VIDEOID, re.last_item.title);
					}
				});
				holder.title_bar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!Util.hasInternet()) {
							Util.showTips(R.string.none_network);
						} else if(Util.isGoOn("subscribe_recommend_title_click", 800)){
							Youku.goChannelByid(mContext, re.podcast_user_id, type, re.title);
						}
					}
				});
			} else {
				// A type-1 card shows the episode badge and the latest-update text. Its thumbnail
				// opens the album by album_id as Youku.Type.SHOWID, and its title bar opens the
				// channel with type 1.
				tmpuserid = re.album_id;
				holder.img_juji.setVisibility(View.VISIBLE);
				holder.stripe_top.setText(re.last_item.formatTotalTime);
				holder.video_info.setText(re.latest_update);
				
				holder.subscribe_info.setText("订阅 : " + re.subed_count);
				holder.thumbnail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 统计专辑点击
						HashMap<String, String> extend = new HashMap<String, String>();
						extend.put("refercode", "Subcenter|SeriesCard|uid=" + re.album_id + "tag=");
						
						Util.trackExtendCustomEvent("订阅页面剧集卡片点击", SubscribeFragment.class.getName(), "订阅页面剧集卡片点击", extend);
						Youku.goDetailById(mContext, re.album_id, Youku.Type.SHOWID, re.title);
					}
				});
				holder.title_bar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!Util.hasInternet()) {
							Util.showTips(R.string.none_network);
						} else if(Util.isGoOn("subscribe_recommend_title_click", 800)){
							Youku.goChannelByid(mContext, re.album_id, type, re.title);
						}
					}
				});
			}
			
			final String userid2 = userid;
			final ViewHolder vh = holder;
			// Sets the button's first look from the data: isdelete false means subscribed.
			showSubscribed(holder, !re.isdelete);
			holder.subscribe.setOnClickListener(new View.OnClickListener() {//订阅
				@Override
				public void onClick(View v) {
					if (!Util.hasInternet()) {
						Util.showTips(R.string.none_network);
					} else if(Util.isGoOn("subscribe_recommend_sub", 800)){
					// isdelete true means not yet subscribed, so this branch adds a subscription.
					// The progress bar takes the button's place until one of the callbacks
					// restores it.
					if ( re.isdelete ) {
						vh.subedChannelProgressBar.setVisibility(View.VISIBLE);
						vh.subscribe.setVisibility(View.GONE);

						AttentionManagerImpl
								.getInstance()
								.addAttention(
										mContext,
										userid2,
										"",
										"",
										"",
										"",
										false,
										"",
										type,
										new IAttention.CallBack() {

											@Override
											public void onSucess(String uid) {
												// Updates the flag inside the callback, then posts
												// the view changes to mMyHandler so they run on the
												// handler's thread.
												re.isdelete = false;
												Util.showTips("订阅成功");

												mMyHandler.post(new Runnable() {

													@Override
													public void run() {
														vh.subedChannelProgressBar.setVisibility(View.GONE);
														vh.subscribe.setBackgroundResource(R.drawable.btn_rss_unfollow);
								    					vh.sub_img.setVisibility(View.GONE);
								    					vh.txt_sub.setVisibility(View.GONE);
								    					vh.txt_unsub.setVisibility(View.VISIBLE);
								    					vh.subscribe.setVisibility(View.VISIBLE);
														
														// Only a successful add sets these two static flags
														// on SubscribeFragment and sends the "login_had"
														// broadcast; a successful cancel does neither.
														SubscribeFragment.mRefreshAlbumOnly = true;
														SubscribeFragment.mRefreshKey = true;
														mContext.sendBroadcast(new Intent("login_had"));
													}
												});
											}

											@Override
											public void onFail(String uid) {
												// Restores the unsubscribed look. isdelete is not
												// changed, so it stays true and the next tap tries
												// to add again.
												Util.showTips("订阅失败，请稍后重试");
												mMyHandler.post(new Runnable() {

													@Override
													public void run() {
														vh.subedChannelProgressBar.setVisibility(View.GONE);
														vh.subscribe.setBackgroundResource(R.drawable.btn_rss_follow);
								    					vh.sub_img.setVisibility(View.VISIBLE);
								    					vh.txt_sub.setVisibility(View.VISIBLE);
								    					vh.txt_unsub.setVisibility(View.GONE);
								    					vh.subscribe.setVisibility(View.VISIBLE);
													}
												});
											}
										});
						
					} else {
						vh.subedChannelProgressBar.setVisibility(View.VISIBLE);
						vh.subscribe.setVisibility(View.GONE);
						
						AttentionManagerImpl.getInstance().cancelAttention(mContext, userid2, type, new IAttention.CallBack() {
							
							@Override
							public void onSucess(String uid) {
								Util.showTips("已取消订阅");
								// After a successful cancel the entry is marked not subscribed, so
								// the next tap adds again.
								re.isdelete = true;
								mMyHandler.post(new Runnable() {
									
									@Override
									public void run() {
										vh.subedChannelProgressBar.setVisibility(View.GONE);
										vh.subscribe.setBackgroundResource(R.drawable.btn_rss_follow);
				    					vh.sub_img.setVisibility(View.VISIBLE);
				    					vh.txt_sub.setVisibility(View.VISIBLE);
				    					vh.txt_unsub.setVisibility(View.GONE);
				    					vh.subscribe.setVisibility(View.VISIBLE);
									}
								});
							}
							
							@Override
							public void onFail(String uid) {
								Util.showTips("取消订阅失败，请稍后重试");
								mMyHandler.post(new Runnable() {
									
									@Override
									public void run() {
										// A failed cancel restores the subscribed look and leaves
										// isdelete false.
										vh.subedChannelProgressBar.setVisibility(View.GONE);
										vh.subscribe.setBackgroundResource(R.drawable.btn_rss_unfollow);
				    					vh.sub_img.setVisibility(View.GONE);
				    					vh.txt_sub.setVisibility(View.GONE);
				    					vh.txt_unsub.setVisibility(View.VISIBLE);
				    					vh.subscribe.setVisibility(View.VISIBLE);
									}
								});
							}
						});
					}
					}
				}
			});
		}
		// Reached only when all six slots were filled above; it makes every card visible.
		for(int i = 0; i < lstHolders.size(); i++) { //设置显示UI
			lstHolders.get(i).v.setVisibility(View.VISIBLE);
		}
	}
	
	private void initData() {
		// The same URL is used both for the request and, through Youku.formatURL, as the key for
		// the offline cache.
		String url = TudouURLContainer.getSubscribeUrl(1, 6, 1, 0, false);
		// Shows the loading dialog only when none is already up, so a retry from the no-result
		// view does not open a second one.
		if (!YoukuLoading.isShowing()) {
			YoukuLoading.show(mContext);
		}
		if (!Util.hasInternet()) {
			String formatUri = Youku.formatURL(url, true);
			// A non-empty preference under the formatted URL is the only sign that a cached
			// response exists. Without it, no message is sent, so the cards and no-result view
			// stay as they were.
			if (!TextUtils.isEmpty(Youku.getPreference(formatUri))) {
				try {
					String cacheDataStr = Youku.readUrlCacheFromLocal(formatUri);
					mSubscribeBean = (SubscribeBean) HttpRequestManager.parse(cacheDataStr, new SubscribeBean());

					Message message = mMyHandler.obtainMessage(
							GET_DATA_SUCCESS, mSubscribeBean);
					mMyHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Offline, the loading dialog is dismissed and the no-network tip is shown whether or
			// not a cached response was found.
			YoukuLoading.dismiss();
			Util.showTips(R.string.none_network);
		} else {
			IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
			HttpIntent httpIntent = new HttpIntent(url, true);
			httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
				
				@Override
				public void onSuccess(HttpRequestManager httpRequestManager) {
					String str = httpRequestManager.getDataString();
					try {
						// The result is stored in mSubscribeBean before the message is sent, so
						// checkAttention works on the same list the cards are built from.
						mSubscribeBean = (SubscribeBean) HttpRequestManager.parse(str, new SubscribeBean());
						Message message = mMyHandler.obtainMessage(GET_DATA_SUCCESS, mSubscribeBean);
						mMyHandler.sendMessage(message);
					} catch (Exception e) {
						// A response that fails to parse is reported as GET_DATA_FAIL, the same as
						// a failed request, so both show the retry view.
						Message message = mMyHandler.obtainMessage(GET_DATA_FAIL);
						mMyHandler.sendMessage(message);
					}
				}
				
				@Override
				public void onFailed(String failReason) {
					Message message = mMyHandler.obtainMessage(GET_DATA_FAIL);
					mMyHandler.sendMessage(message);
				}
			});
		}

	}

	

}
