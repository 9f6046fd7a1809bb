/*
 * Binds a list of subscriptions (SubscribeBean.data) to a RecyclerView with two card kinds.
 * Entries of type 2 get a card with one lead video and three or four smaller video stripes; every
 * other type gets an album card. Click handlers record tracking events and open detail or channel
 * screens through Youku. The channel-opening handlers first send clearSubscribeCount, a POST whose
 * outcome is only logged. getItemViewType and onBindViewHolder both index the same list, so the
 * list must keep step with the adapter's notifications.
 */
package com.eltevel.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.SubscribeBean;
import com.youku.vo.UserBean;

import java.util.ArrayList;
import java.util.HashMap;

public class SubscribeAdapter extends
		RecyclerView.Adapter<SubscribeAdapter.ViewHolder> {

	/**
	 * May be null; image loading is skipped when it is, while the click handlers still pass it to
	 * Youku navigation.
	 */
	private BaseActivity mBaseActivity;
	private SubscribeBean subscribebean;
	private Handler mHandler;
	private Fragment fragment;
	private boolean is_rec;
	private boolean isAlbum;

	/**
	 * aData and its data list must be non-null, because getItemCount reads
	 * subscribebean.data.size() with no check.
	 */
	public SubscribeAdapter(Fragment fragment,
			BaseActivity aBaseActivity, SubscribeBean aData, boolean isAlbum,
			Handler aHander) {
		this.mBaseActivity = aBaseActivity;
		this.subscribebean = aData;
		this.fragment = fragment;
		this.isAlbum = isAlbum;
		this.mHandler = aHander;
	}

	public void setIsRec(boolean is_rec) {
		this.is_rec = is_rec;
	}

	/*
	 * Clears the update count of a subscription on the server
	 */
	public static void clearSubscribeCount(final int uid, final int type) {
		// Nothing in the adapter changes on success or failure; both callbacks only write a debug
		// log line, so a failed clear is not retried.
		IHttpRequest httpReq = (IHttpRequest) YoukuService
				.getService(IHttpRequest.class, true);
		HttpIntent req = new HttpIntent(
				TudouURLContainer.clearSubscribeUpdateCount(uid, type), "POST",
				true);
		httpReq.request(req, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager response) {
				String reponseStr = response.getDataString();
				Logger.d("Subscribe", "clear sub count sucess=====" + reponseStr);
			}

			@Override
			public void onFailed(String error) {
				Logger.d("Subscribe", "clear sub count failed=====" + error);
			}
		});
	}

	/**
	 * Login status
	 */
	public String getLoginStatus() {
		// Returns "已登录" when the UserBean singleton reports a login, else "未登录".
		String loginStatus = "未登录";
		if (UserBean.getInstance().isLogin()) {
			loginStatus = "已登录";
		}
		return loginStatus;
	}

	@Override
	public int getItemCount() {
		return subscribebean.data.size();
	}

	@Override
	public int getItemViewType(int position) {
		SubscribeBean.UserInfo entity = subscribebean.data.get(position);
		// For example, an entry with type 2 gets view type 0 and the podcast card, while type 1 or
		// 3 gets view type 1 and the album card.
		return entity.type == 2 ? 0 : 1; // 2-节目,其他-剧集
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
		final ViewHolder viewHolder;
		// View.inflate with a null root, so the layout_ attributes of the item's root element are
		// not applied to it.
		if (viewType == 0) {
			View podcastContent = View.inflate(container.getContext(),
					R.layout.subscribe_item, null);
			viewHolder = new PodCastHolder(podcastContent);
		} else {
			View subscribeUserItem = View.inflate(container.getContext(),
					R.layout.subscribe_item_album, null);
			viewHolder = new AlbumHolder(subscribeUserItem);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int viewType) {
		// The parameter named viewType actually holds the adapter position; it indexes the data
		// list and is passed back to getItemViewType.
		SubscribeBean.UserInfo infoBean = subscribebean.data.get(viewType);
		// Recomputing the type from the same position guarantees the cast below matches the holder
		// that onCreateViewHolder made for it.
		if (getItemViewType(viewType) == 0) {   // 2-节目
			PodCastHolder content = (PodCastHolder) holder;
			content.userName.setText(infoBean.title);
			content.userImage.setImageResource(R.drawable.no_user_bg);
			if (mBaseActivity != null) {
				// 显示用户头像
				mBaseActivity.getImageWorker().displayImage(
						infoBean.smallPic,
						content.userImage);
			}
			// itemInfos.items must be non-null. With no videos, the other views are cleared and
			// binding stops after the title and avatar.
			if (infoBean.itemInfos.items.data == null
					|| !(infoBean.itemInfos.items.data.size() != 0)) {
				content.thumbnail.setImageResource(R.drawable.hengtu_moren);
				content.thumbnail.setOnClickListener(null);
				content.stripeTop.setText("");
				content.stripe_title.setText("");
				content.vedio_time.setText(infoBean.updateTime_str);
				content.update_num.setVisibility(View.INVISIBLE);
				content.update_info.setVisibility(View.INVISIBLE);
				content.titleBar.setOnClickListener(null);
				content.share.setOnClickListener(null);
				content.stripe_more_content.setOnClickListener(null);
				content.stripe_more_content.setVisibility(View.GONE);
				// Holders are reused, so every stripe is hidden and loses its listener; otherwise
				// a previous entry's videos would stay visible and clickable.
				for (int i = 0; i < content.lstViews.size(); i++) {
					content.lstViews.get(i).allView.setOnClickListener(null);
					content.lstViews.get(i).allView.setVisibility(View.GONE);
				}
				return;
			}
			// The first video feeds the large thumbnail; videos from index 1 onward feed the
			// stripes below.
			final SubscribeBean.UserInfo.ItemInfos.Items.Data tudouVideoInfo = infoBean.itemInfos.items.data
					.get(0);

			if (mBaseActivity != null) {
				// 视频图片
				content.thumbnail.setImageResource(R.drawable.hengtu_moren);
				// The placeholder set just before stays visible until the loader replaces it, so a
				// reused holder does not show the previous entry's picture.
				mBaseActivity.getImageWorker().displayImage(
						tudouVideoInfo.bigPic,
						content.thumbnail);
			}
			// Opens the lead video's detail page, tagging the event with this entry's code in the
			// refercode value.
			content.thumbnail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					SubscribeFragment.mRefreshKey = false;
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("refercode", "Subcenter|VideoClick|uid="
							+ infoBean.code);
					Util.trackExtendCustomEvent("订阅页面视频点击",
							SubscribeFragment.class.getName(), "订阅页面视频点击",
							map);
					Youku.goDetailById(mBaseActivity, tudouVideoInfo.code,
							Youku.Type.VIDEOID, tudouVideoInfo.title);
				}
			});
			// 视频播放时间
			content.stripeTop.setText(tudouVideoInfo.formatTotalTime);
			
			// A count of 0 hides both the number and its label. A count of 3, for example, shows
			// "3" next to "条更新".
			int update_count = infoBean.getUpdateCount();
			if (update_count == 0) {
				content.update_num.setVisibility(View.INVISIBLE);
				content.update_info.setVisibility(View.INVISIBLE);
			} else {
				content.update_num.setVisibility(View.VISIBLE);
				content.update_info.setVisibility(View.VISIBLE);
				// 更新数量
				content.update_num.setText(update_count + "");
				content.update_info.setText("条更新");
			}
			// 更新时间
			content.vedio_time.setText(infoBean.updateTime_str);
			// 视频标题
			if (tudouVideoInfo.title == null) {
				content.stripe_title.setText("无标题");
			} else {
				content.stripe_title.setText(tudouVideoInfo.title);
			}

			// Title bar and "more" area both open the channel by infoBean.id after clearing its
			// update count on the server; only the "more" handler also sets mRefreshKey to false.
			content.titleBar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Util.hasInternet()) {
						Util.showTips(R.string.none_network);
					} else {
						// The count is cleared before navigating. Without a connection neither
						// happens and only the no-network tip appears.
						clearSubscribeCount(infoBean.id, infoBean.type);
						Youku.goChannelByid(mBaseActivity, infoBean.id + "",
								infoBean.type, infoBean.title);
					}
				}
			});
			content.stripe_more_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!Util.hasInternet()) {
						Util.showTips(R.string.none_network);
					} else {
						SubscribeFragment.mRefreshKey = false;
						clearSubscribeCount(infoBean.id, infoBean.type);
						Youku.goChannelByid(mBaseActivity, infoBean.id + "",
								infoBean.type, infoBean.title);
					}
				}
			});
			// Stripe i shows video i+1, and the "more" area is set on each pass, so its last
			// setting wins. Example with 3 videos and 4 stripes: stripes 0 and 1 show videos 1 and
			// 2, stripes 2 and 3 are hidden, and "more" ends GONE. It ends VISIBLE only when every
			// stripe is filled.
			for (int i = 0; i < content.lstViews.size(); i++) {
				if (!(infoBean.itemInfos.items.data != null && infoBean.itemInfos.items.data
						.size() > i + 1)) {
					content.lstViews.get(i).allView
							.setVisibility(View.GONE);
					content.stripe_more_content.setVisibility(View.GONE);
					continue;
				}
				// Captured as final so the click listener below opens this stripe's own video.
				final SubscribeBean.UserInfo.ItemInfos.Items.Data vi = infoBean.itemInfos.items.data
						.get(i + 1);
				if (mBaseActivity != null) {
					// 视频图片
					content.lstViews.get(i).thumbnail
							.setImageResource(R.drawable.hengtu_moren);
					mBaseActivity.getImageWorker().displayImage(vi.bigPic,
							content.lstViews.get(i).thumbnail);
				}
				content.lstViews.get(i).allView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								SubscribeFragment.mRefreshKey = false;
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("refercode", "Subcenter|VideoClick|uid="
										+ infoBean.code);
								Util.trackExtendCustomEvent("订阅页面视频点击",
										SubscribeFragment.class.getName(),
										"订阅页面视频点击", map);
								Youku.goDetailById(mBaseActivity, vi.code,
										Youku.Type.VIDEOID, vi.title);
							}
						});
				// 播放数量
				content.lstViews.get(i).play_times.setText("播放 : "
						+ Util.newFormatNumber(vi.playtimes));
				// 播放的标题
				if (vi.title == null) {
					content.lstViews.get(i).podcast_title.setText("无标题");
				} else {
					content.lstViews.get(i).podcast_title.setText(vi.title);
				}
				// 播放的时间
				content.lstViews.get(i).stripe_top.setText(vi.formatTotalTime);
				// Visibility is restored here because an earlier binding of this holder may have
				// hidden the stripe.
				content.lstViews.get(i).allView.setVisibility(View.VISIBLE);
				content.stripe_more_content.setVisibility(View.VISIBLE);

			}

			content.share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {
					// The tap is ignored unless Util.isGoOn allows the "subscribe_share" key with
					// 800.
					if (!Util.isGoOn("subscribe_share", 800)) {
						return;
					}
					Util.trackExtendCustomEvent("订阅页面分享点击",
							SubscribeFragment.class.getName(), "订阅页面分享点击");
					SubscribeFragment.mRefreshKey = false;
					// The share button's screen coordinates are passed as the last two arguments
					// of shareVideo.
					int[] location = new int[2];
					view.getLocationOnScreen(location);
					// Shares the lead video's link, code and picture under the entry's title. This
					// listener is set only after the list was found non-empty; the empty branch
					// sets it to null.
					Youku.shareVideo(mBaseActivity, infoBean.title, null,
							infoBean.itemInfos.items.data.get(0).playLink,
							infoBean.itemInfos.items.data.get(0).code,
							infoBean.itemInfos.items.data.get(0).bigPic, "", 1,
							true, null, null, 0, location[0], location[1]);
				}
			});

		} else { // 剧集
			AlbumHolder albumHolder = (AlbumHolder) holder;
			// Albums are shown only when infoBean, itemInfos and its data list are non-null and
			// the list is non-empty. Otherwise the holder is cleared.
			if (infoBean == null || infoBean.itemInfos == null
					|| infoBean.itemInfos.data == null || !(infoBean.itemInfos.data.size() != 0)) {
				// The placeholder is shown and listeners are removed so a reused holder does not
				// open the previous entry.
				albumHolder.videoimg.setImageResource(R.drawable.shutu_moren);
				albumHolder.videoimg.setOnClickListener(null);
				albumHolder.title.setText("");
				albumHolder.vedio_time.setText("");
				albumHolder.vedio_content.setText("");
				albumHolder.titleBar.setOnClickListener(null);
				return;
			}
			
			SubscribeBean.UserInfo.ItemInfos.AlbumInfo tudouAlbumInfo = infoBean.itemInfos.data
					.get(0);
			if (mBaseActivity != null) {
				// 视频图片
				albumHolder.videoimg
						.setImageResource(R.drawable.shutu_moren);
				// The album card's picture comes from the entry's vertPic, not from the album
				// item.
				mBaseActivity.getImageWorker().displayImage(
						infoBean.vertPic,
						albumHolder.videoimg);
			}
			// Opens the show's detail page, using the entry id as a SHOWID.
			albumHolder.videoimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					SubscribeFragment.mRefreshKey = false;
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("refercode", "Subcenter|SeriesCard|uid="
							+ infoBean.code);
					Util.trackExtendCustomEvent("订阅页面剧集卡片点击",
							SubscribeFragment.class.getName(), "订阅页面剧集卡片点击",
							map);
					Youku.goDetailById(mBaseActivity, infoBean.id + "",
							Youku.Type.SHOWID, infoBean.title);
				}
			});
			// 剧集标题
			albumHolder.title.setText(infoBean.title);
			// 更新时间
			albumHolder.vedio_time.setText(infoBean.updateTime_str);
			// 更新信息
			albumHolder.vedio_content
					.setText(infoBean.updateInfo);

			// Records the same card event as the picture, then clears the update count and opens
			// the channel instead of the detail page.
			albumHolder.titleBar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Util.hasInternet()) {
						Util.showTips(R.string.none_network);
					} else {
						SubscribeFragment.mRefreshKey = false;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("refercode", "Subcenter|SeriesCard|uid="
								+ infoBean.code);
						Util.trackExtendCustomEvent("订阅页面剧集卡片点击",
								SubscribeFragment.class.getName(),
								"订阅页面剧集卡片点击", map);
						clearSubscribeCount(infoBean.id, infoBean.type);
						Youku.goChannelByid(mBaseActivity, infoBean.id + "",
								infoBean.type, infoBean.title);
					}
				}
			});

		}
	}

	/**
	 * Common base type so onCreateViewHolder can return either card; onBindViewHolder casts back
	 * to AlbumHolder or PodCastHolder.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View viewContent) {
			super(viewContent);
		}
	}

	public class AlbumHolder extends ViewHolder {
		public ImageView videoimg;// 视频
		public TextView title;// 剧集标题
		public TextView vedio_time;// 更新时间
		public TextView vedio_content;// 更新信息
		public TextView update_info;
		public View titleBar;
		
		public AlbumHolder(View converView) {
			super(converView);
			title = (TextView) converView.findViewById(R.id.vedio_title); // 剧集标题
			videoimg = (ImageView) converView.findViewById(R.id.vedio_pic); // 视频
			vedio_time = (TextView) converView.findViewById(R.id.vedio_time); // 更新时间
			vedio_content = (TextView) converView
					.findViewById(R.id.vedio_content); // 更新信息
			update_info = (TextView) converView
					.findViewById(R.id.update_info);
			titleBar = converView.findViewById(R.id.title_bar);
		}
	}

	/**
	 * An inner, non-static class, so its constructor can read the adapter's mBaseActivity to
	 * decide how many stripes exist.
	 */
	public class PodCastHolder extends ViewHolder {
		public ImageView userImage;// 用户图像
		public ImageView vuserimg;// V图标
		public TextView userName;//用户名
		public View titleBar;
		public ImageView thumbnail;// 视频图片
		public TextView stripeTop;// 视频图片的时间
		public ImageView videoimg;// 视频
		public TextView stripe_title;// 更新的视频标题
		public TextView vedio_time;// 更新时间
		public TextView vedio_content;
		public TextView update_info;
		public TextView update_num;// 更新数量
		public View stripe_more_content;
		public View stripe_4;
		public ArrayList<VedioItemHolder> lstViews;
		public ImageView share;

		
		public PodCastHolder(View converView) {
			super(converView);
			userImage = (ImageView) converView.findViewById(R.id.user_img); // 用户图像
			userName = (TextView) converView.findViewById(R.id.user_name); // 用户名
			thumbnail = (ImageView) converView.findViewById(R.id.thumbnail); // 视频图片
			stripeTop = (TextView) converView.findViewById(R.id.stripe_top); // 视频图片的时间
			titleBar = converView.findViewById(R.id.title_bar);
			vuserimg = (ImageView) converView.findViewById(R.id.vuserimg); // V图标
			videoimg = (ImageView) converView.findViewById(R.id.vedio_pic); // 视频
			vedio_time = (TextView) converView.findViewById(R.id.vedio_time); // 更新时间
			vedio_content = (TextView) converView
					.findViewById(R.id.vedio_content);
			update_info = (TextView) converView
					.findViewById(R.id.update_info);
			stripe_title = (TextView) converView
					.findViewById(R.id.stripe_title); // 更新的视频标题
			stripe_more_content = converView
					.findViewById(R.id.stripe_more_content); // 更多内容
			update_num = (TextView) converView
					.findViewById(R.id.update_num); // 更新数量
			stripe_4 = converView.findViewById(R.id.stripe_4);
			// Always holds stripes 1 to 3. Stripe 4 is added only when Youku.isHeightEnough is
			// true, so the holder has 3 or 4 stripes, fixed when it is created.
			lstViews = new ArrayList<VedioItemHolder>();
			lstViews.add(new VedioItemHolder(converView
					.findViewById(R.id.stripe_1)));
			lstViews.add(new VedioItemHolder(converView
					.findViewById(R.id.stripe_2)));
			lstViews.add(new VedioItemHolder(converView
					.findViewById(R.id.stripe_3)));
			if (true == Youku.isHeightEnough(mBaseActivity)) {
				stripe_4.setVisibility(View.VISIBLE);
				lstViews.add(new VedioItemHolder(converView
						.findViewById(R.id.stripe_4)));
			} else {
				stripe_4.setVisibility(View.GONE);
			}
			share = (ImageView) converView.findViewById(R.id.share);
		}

		/**
		 * Looks up its views inside one stripe's subtree, so ids such as thumbnail and stripe_top
		 * resolve to the stripe's own views, not to the card's.
		 */
		public class VedioItemHolder {
			public ImageView thumbnail;// 视频图片
			public View allView;
			public TextView stripe_top;// 视频图片的时间
			public TextView podcast_title;// 视频图片底下的标题
			public TextView play_times; // 播放数量

			public VedioItemHolder(View view) {
				allView = view;
				thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				stripe_top = (TextView) view.findViewById(R.id.stripe_top);
				podcast_title = (TextView) view
						.findViewById(R.id.podcast_title);
				play_times = (TextView) view.findViewById(R.id.play_times);
			}
		}
	}
}
