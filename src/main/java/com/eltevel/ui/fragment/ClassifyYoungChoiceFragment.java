/*
 * Shows a channel's curated tab: a header gallery of one large poster plus small posters, above a
 * pull-to-refresh list of grouped videos. getChoicenessData first posts any cached response for
 * the channel URL, then fetches it over the network. Both paths send the raw text to mHandler,
 * which parses it into the shared static poster and selection lists and calls buildChoisenPage to
 * fill the header and the list adapter. Tapping a poster opens a detail screen by show or video
 * id, or a view intent for a plain URL. The fragment's arguments must carry the channel tab and
 * channel item before onCreate runs.
 */
package com.eltevel.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltevel.adapter.ChannelListAdapter;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.xoom.android.R;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.vo.ChannelItem;
import com.youku.vo.ChannelTab;
import com.youku.vo.Poster;
import com.youku.widget.YoukuImageView;
import com.youku.widget.YoukuLoading;

public class ClassifyYoungChoiceFragment extends YoukuFragment {
	/**
	 * Set once the header gallery is attached, so later successful loads don't add it to the list
	 * again.
	 */
	private boolean isAddHead = false;
	public HomeActivity mContext;
	/**
	 * Message codes for mHandler; both loading paths post the response string or the failure to
	 * it, so the views are only touched on the handler's thread.
	 */
	private static final int GET_CHOSENDATA_FAILED = 100002;
	private static final int GET_CHOSENDATA_SUCCESSFULL = 100001;

	/**
	 * Slot view ids for the horizontal layout's four small posters; slot k shows poster k+1,
	 * because poster 0 is the large one.
	 */
	private final int[] mHorSmallPostView = {
		R.id.channel_hor_image_1,R.id.channel_hor_image_2,R.id.channel_hor_image_3,R.id.channel_hor_image_4
	};
	/**
	 * Last image URL loaded into each horizontal slot, used to skip reloading an unchanged image
	 * on refresh.
	 */
	private final String[] mHorSmallPostViewUrl = new String[4];
	/**
	 * Slot view ids for the vertical layout's three small posters, indexed the same way as the
	 * horizontal ones.
	 */
	private final int[] mVarSmallPostView = {
		R.id.channel_var_image_1,R.id.channel_var_image_2,R.id.channel_var_image_3
	};
	private final String[] mVarSmallPostViewUrl = new String[3];
	/**
	 * Last URL loaded into the large poster, compared before reloading it.
	 */
	private String mPostBigImageUrl;

	private ImageView noResultImageView;
	private View noResult;
	/**
	 * Built with no looper argument, so it runs on the looper of the thread that constructs the
	 * fragment; network callbacks reach the views only through it.
	 */
	public Handler mHandler = new Handler() {

		@Override  
		public void handleMessage(Message msg) {  
			switch (msg.what) {
			case GET_CHOSENDATA_SUCCESSFULL:
				// A cached response arrives without any pull gesture, so the refresh animation is
				// only ended when one is running.
				if(channelChoisenView.isRefreshing()){
					channelChoisenView.onRefreshComplete();
				}
				noResult.setVisibility(View.GONE);
				channelChoisenView.setVisibility(View.VISIBLE);
				try {
					String seletions = (String) msg.obj;
					// Parsing fills the shared poster and selection lists that buildChoisenPage
					// reads; a response that fails to parse throws here and lands in the retryable
					// empty state below.
					new ParseJson().parseChannelSelsetionData(seletions,curChannelItem);

					buildChoisenPage();

				} catch (Exception e) {  
					noResultImageView.setImageResource(R.drawable.icon_empty_1);
					noResult.setVisibility(View.VISIBLE);
					// Clickable so a tap on the empty view triggers a reload through the listener
					// set in buildView.
					noResult.setClickable(true);
					e.printStackTrace();
					channelChoisenView.setVisibility(View.GONE);
				}
				YoukuLoading.dismiss();
				break;
			case GET_CHOSENDATA_FAILED:
				channelChoisenView.onRefreshComplete();
				// The icon tells offline apart from a server failure: no_internet when there is no
				// connection, the generic empty icon otherwise.
				if (Util.hasInternet()) {
					noResultImageView.setImageResource(R.drawable.icon_empty_1);
				} else {
					noResultImageView.setImageResource(R.drawable.no_internet);
				}
				noResult.setVisibility(View.VISIBLE);
				noResult.setClickable(true);
				channelChoisenView.setVisibility(View.GONE);
				Util.trackExtendCustomEvent("分类页精选tab加载失败", ChannelFragment.class.getName(), "分类页精选tab加载失败");
				YoukuLoading.dismiss();
				break;
			}  
		}  
	};

	private ChannelItem curChannelItem;
	private ChannelTab ct;

	private PullToRefreshListView channelChoisenView;
	private View mChosenView;
	private ChannelListAdapter channellistadpter;

	private View mTopGallery;
	private View mPostBigImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments must hold both serialized keys; the tab is only used in log tags, while the
		// channel item drives the request URL and the layout choice.
		Bundle bb = getArguments();
		ct = (ChannelTab) bb.getSerializable("curChannelTab");
		curChannelItem = (ChannelItem) bb.getSerializable("curChannelItem");

		Logger.d("channelviewpage onCreate", ct.getBrief_filters() + "  chosen");


		// The host must be a HomeActivity, or this cast throws; getSource relies on it for the
		// channel name.
		mContext = (HomeActivity)getActivity();

		super.onCreate(savedInstanceState);
	}


	/**
	 * Lives on the fragment instance, so the progress indicator shows only on the first view
	 * creation, not on later rebuilds of the view by the same instance.
	 */
	private boolean isUpdata = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Logger.d("channelviewpage onCreateView", ct.getBrief_filters() + "  chosen");

		mChosenView = inflater.inflate(R.layout.fragment_classify_chosen, container, false);
		// Order matters: buildView sets channelChoisenView before showProgress below, and
		// initGallery inflates the header that buildChoisenPage attaches later.
		buildView();
		initGallery(inflater, container);
		if(isUpdata){
			channelChoisenView.showProgress();
			isUpdata = false;
		}
		return mChosenView;
	}


	/**
	 * True until a cached response has been posted; after that getChoicenessData goes straight to
	 * the network, and the offline branch posts a failure only while it is still true.
	 */
	private boolean loadLocalData = true;
	private void buildView() {
		channelChoisenView = (PullToRefreshListView) mChosenView.findViewById(R.id.channelScrollContainer);
		channelChoisenView.setOnRefreshListener(listrefreshListener);
		channelChoisenView.setClickable(false);


		noResult = mChosenView.findViewById(R.id.channelFilterNoResult);
		noResultImageView = (ImageView) mChosenView.findViewById(R.id.play_history_none);
		// The empty view retries the whole load; buildChoisenPage makes it unclickable when data
		// arrived but held nothing to show.
		noResult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				YoukuLoading.show(mContext);
				getChoicenessData();
			}
		});
	}

	private void initGallery(LayoutInflater inflater,ViewGroup container){

		// An odd display_flag picks the vertical poster layout with three small slots, and an even
		// one picks the horizontal layout with four; a negative odd flag gives -1 in Java and so
		// gets the horizontal layout.
		if(curChannelItem.getDisplay_flag() % 2 ==1){
			mTopGallery = inflater.inflate(R.layout.classify_post_ver_layout, container, false);		
		}else{
			mTopGallery = inflater.inflate(R.layout.classify_post_hor_layout, container, false);	
		}
		mTopGallery.setClickable(false);
		mPostBigImage = mTopGallery.findViewById(R.id.channel_big_image);
	}


	private void getChoicenessData() {
		// The cache is keyed by the formatted URL, while the request itself uses the raw one.
		String channelUrl = TudouURLContainer.getActivityArea(curChannelItem.getCid(), Youku.versionName);
		String formatUri = Youku.formatURL(channelUrl);
		// Example: on the first open with a cached entry, the cache is posted at once and the
		// network request still goes out, so the page is drawn twice, first from cache and then
		// from the fresh response.
		if (!TextUtils.isEmpty(Youku.getPreference(formatUri))&&loadLocalData) {

			try {

				String cacheDataStr = Youku.readUrlCacheFromLocal(formatUri);

				Message message = new Message();
				message.what = GET_CHOSENDATA_SUCCESSFULL;
				message.obj = cacheDataStr;

				// Cleared before sending, so any later call, such as a pull-to-refresh, skips the
				// cache.
				loadLocalData = false;
				mHandler.sendMessage(message);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (Util.hasInternet()) {
			IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);

			HttpIntent httpIntent = new HttpIntent(channelUrl);
			httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

				@Override
				public void onSuccess(HttpRequestManager httpRequestManager) {

					String str = httpRequestManager.getDataString();

					Message message = new Message();
					message.what = GET_CHOSENDATA_SUCCESSFULL;
					message.obj = str;

					mHandler.sendMessage(message);
				}

				@Override
				public void onFailed(String failReason) {
					Util.showTips("请求失败，请稍后再试 ");
					mHandler.sendEmptyMessage(GET_CHOSENDATA_FAILED);
				}
			});
		} else {
			// Offline with the cache already shown, no failure is posted, so the cached page stays
			// visible; otherwise the failure view appears.
			if(loadLocalData){
				mHandler.sendEmptyMessage(GET_CHOSENDATA_FAILED);
			}
			if(channelChoisenView.isRefreshing()){
				channelChoisenView.onRefreshComplete();
			}
			Util.showTips(R.string.none_network_history);
		}
	}


	private void buildChoisenPage(){
		// With no posters and no selection groups, the empty icon is shown unclickable, so there
		// is nothing to retry.
		if(Youku.POSTER_CHANNELIMAGE_COUNT == 0 && Youku.channelSelection.size()==0){
			noResultImageView.setImageResource(R.drawable.icon_empty);
			noResult.setVisibility(View.VISIBLE);
			noResult.setClickable(false);
			channelChoisenView.setVisibility(View.GONE);
			return;
		}else{
			//初始化通栏海报
			if(Youku.POSTER_CHANNELIMAGE_COUNT != 0){
				initPoster();
				try{
					channelChoisenView.setVisibility(View.VISIBLE);
					// addHeaderView adds a new header on each call, so the flag keeps it to one;
					// passing false makes the header not selectable.
					if(!isAddHead){
						AbsListView.LayoutParams LP = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
						mTopGallery.setLayoutParams(LP);
						channelChoisenView.addHeaderView(mTopGallery, null, false);
						isAddHead = true;
					}
				}catch(Exception e){
					Logger.e("Youku", "ChannelFragment.buildPage()", e);
				}
			}else{
				channelChoisenView.setVisibility(View.VISIBLE);
			}

			//设置channel list 信息
			boolean isContainInfo = false;
			if(Youku.channelSelection != null && Youku.channelSelection.size() > 0){

				int num = Youku.channelSelection.size();
				// Looks for any group with at least one video; if every group is empty, an adapter
				// with no data is installed instead.
				for(int i = 0; i < num; i++){
					if(Youku.channelSelection.get(i).videoList.size() != 0){
						isContainInfo = true;
					}
				}
				if(isContainInfo){
					channellistadpter = new ChannelListAdapter(mActivity, curChannelItem);
					channellistadpter.setData(Youku.channelSelection);
					// A new adapter is built and installed on each load that has videos, replacing
					// the previous one.
					channelChoisenView.setAdapter(new HeaderViewListAdapter(null, null,channellistadpter));
				}else{
					channellistadpter = new ChannelListAdapter();
					channelChoisenView.setAdapter(new HeaderViewListAdapter(null, null,channellistadpter));
				}
			}else{
				// Reached with a null or empty selection list: an existing adapter is given that
				// list, otherwise an empty adapter is installed.
				if(channellistadpter!=null){
					channellistadpter.setData(Youku.channelSelection);
				}else{
					channellistadpter = new ChannelListAdapter();
					channelChoisenView.setAdapter(new HeaderViewListAdapter(null, null,channellistadpter));
				}
			}

		}
	}

	/**
	 * 初始化海报图
	 */
	private void initPoster() {
		// Poster 0 always fills the large slot, and small slot k reads poster k+1. A slot whose
		// poster is missing makes get(k+1) throw, and that slot is hidden. Example: four posters
		// in horizontal mode fill slots 0 to 2 with posters 1 to 3 and hide slot 3.
		setBigImagePosterData();
		if(curChannelItem.getDisplay_flag() % 2 == 1){
			int i = 0;
			for(; i < mVarSmallPostView.length; i++){
				try {
					setVarSmallImagePosterData(i);
				} catch (Exception e) {
					mTopGallery.findViewById(mVarSmallPostView[i]).setVisibility(View.INVISIBLE);
				}
			}
			for(int j = i; j < mVarSmallPostView.length; j++){
				mTopGallery.findViewById(mVarSmallPostView[j]).setVisibility(View.INVISIBLE);
			}
		}else{
			int i = 0;
			for(; i < mHorSmallPostView.length; i++){
				try {
					setHorSmallImagePosterData(i);
				} catch(Exception e){
					mTopGallery.findViewById(mHorSmallPostView[i]).setVisibility(View.INVISIBLE);
				}
			}
			for(int j = i; j < mHorSmallPostView.length; j++){
				mTopGallery.findViewById(mHorSmallPostView[j]).setVisibility(View.INVISIBLE);
			}
		}
	}


	private void setBigImagePosterData(){
		YoukuImageView imageView = (YoukuImageView) mPostBigImage.findViewById(R.id.channel_image);
		TextView titleTextView = (TextView) mPostBigImage.findViewById(R.id.title);
		TextView subTitleTextView = (TextView) mPostBigImage.findViewById(R.id.sub_title);

		// The image loads only when the stored URL is empty or differs, so a refresh with the same
		// poster doesn't reload it; the title and description are always reset.
		if (TextUtils.isEmpty(mPostBigImageUrl) || !mPostBigImageUrl.equals(Youku.channelPoster.get(0).bigImageforPad)) {
			mPostBigImageUrl = Youku.channelPoster.get(0).bigImageforPad;
			((BaseActivity)getActivity()).getImageWorker().displayImage(Youku.channelPoster.get(0).bigImageforPad, imageView);
		}
		titleTextView.setText(Youku.channelPoster.get(0).title);
		subTitleTextView.setText(Youku.channelPoster.get(0).desc);


		final Poster poster = Youku.channelPoster.get(0);
		mPostBigImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					String url =  poster.url;
					// Without a URL the poster routes by id. A show-type poster opens its show by
					// tid. Otherwise a non-empty tid opens the video by vid when
					// url_include_ids_count is 2 and the show by tid when it is not, and an empty
					// tid opens the video by vid. A URL instead goes to whichever app handles the
					// view intent.
					if (TextUtils.isEmpty(url)) {
						if (poster.videotype.equals(Youku.Type.SHOWID)) {
							Youku.goDetailById(getActivity(), poster.tid, poster.videotype, poster.title,poster.playlist_code);
							HomeActivity.trackExtendCustomEvent("4+1视频点击", "4+1视频点击",getSource(poster.vid,poster.tid,poster.playlist_code));
							return;
						}
						if (!TextUtils.isEmpty(poster.tid)) {
							if (poster.url_include_ids_count == 2) {
								Youku.goDetailById(getActivity(), poster.vid, Youku.Type.VIDEOID, poster.title,poster.playlist_code);
							} else {
								Youku.goDetailById(getActivity(), poster.tid, Youku.Type.SHOWID, poster.title,poster.playlist_code);
							}
						} else {
							Youku.goDetailById(getActivity(), poster.vid, Youku.Type.VIDEOID, poster.title,poster.playlist_code);
						}
						HomeActivity.trackExtendCustomEvent("4+1视频点击", "4+1视频点击",getSource(poster.vid,poster.tid,poster.playlist_code));
					} else {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);

					}
				} catch (Exception e) {
				}

			}
		});
	}
	/**
	 * 设置横版小海报的数据
	 * @param i 小海报位置
	 */
	private void setHorSmallImagePosterData(int i){
		View view = mTopGallery.findViewById(mHorSmallPostView[i]);
		// get(i+1) throws when there are fewer posters than slots; initPoster catches that and
		// hides the slot.
		final Poster poster = Youku.channelPoster.get(i+1);
		view.setVisibility(View.VISIBLE);
		YoukuImageView imageView = (YoukuImageView) view.findViewById(R.id.thumbnail);
		TextView titleTextView = (TextView)view.findViewById(R.id.stripe_top);

		// Same reload-only-on-change check as the large poster, per slot.
		if (TextUtils.isEmpty(mHorSmallPostViewUrl[i]) || !mHorSmallPostViewUrl[i].equals(poster.horSmallImageforPad)) {
			mHorSmallPostViewUrl[i] = poster.horSmallImageforPad;
			((BaseActivity)getActivity()).getImageWorker().displayImage(poster.horSmallImageforPad, imageView);
		}
		titleTextView.setText(poster.title);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					String url =  poster.url;
					// Same routing as the large poster's click handler.
					if (TextUtils.isEmpty(url)) {
						if (poster.videotype.equals(Youku.Type.SHOWID)) {
							Youku.goDetailById(getActivity(), poster.tid,poster.videotype, poster.title,poster.playlist_code);
							HomeActivity.trackExtendCustomEvent("4+1视频点击", "4+1视频点击",getSource(poster.vid,poster.tid,poster.playlist_code));
							return;
						}
						if (!TextUtils.isEmpty(poster.tid)) {
							if(poster.url_include_ids_count == 2) {
								Youku.goDetailById(getActivity(), poster.vid, Youku.Type.VIDEOID, poster.title,poster.playlist_code);
							} else {
								Youku.goDetailById(getActivity(), poster.tid, Youku.Type.SHOWID, poster.title,poster.playlist_code);
							}
						} else {
							Youku.goDetailById(getActivity(), poster.vid,Youku.Type.VIDEOID, poster.title,poster.playlist_code);
						}
						HomeActivity.trackExtendCustomEvent("4+1视频点击", "4+1视频点击",getSource(poster.vid,poster.tid,poster.playlist_code));
					} else {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				} catch (Exception e) {
				}

			}
		});
	}

	/**
	 * 设置竖版小海报的数据
	 * @param i 小海报位置
	 */
	private void setVarSmallImagePosterData(int i){
		View view = mTopGallery.findViewById(mVarSmallPostView[i]);
		final Poster poster = Youku.channelPoster.get(i+1);
		view.setVisibility(View.VISIBLE);
		YoukuImageView imageView = (YoukuImageView) view.findViewById(R.id.thumbnail);
		TextView titleTextView = (TextView)view.findViewById(R.id.title_1line);
		TextView subTitleTextView = (TextView) view.findViewById(R.id.alias);

		if (TextUtils.isEmpty(mVarSmallPostViewUrl[i]) || !mVarSmallPostViewUrl[i].equals(poster.verSmallImageforPad)) {
			mVarSmallPostViewUrl[i] = poster.verSmallImageforPad;
			((BaseActivity)getActivity()).getImageWorker().displayImage(poster.verSmallImageforPad, imageView);
		}
		// The vertical slot shows the one-line title and alias texts, so the top stripe is hidden.
		view.findViewById(R.id.stripe_top).setVisibility(View.GONE); 
		titleTextView.setText(poster.title);
		subTitleTextView.setText(poster.desc);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					String url =  poster.url;
					// Same routing as the large poster's click handler.
					if (TextUtils.isEmpty(url)) {
						if (poster.videotype.equals(Youku.Type.SHOWID)) {
							Youku.goDetailById(getActivity(), poster.tid,poster.videotype, poster.title,poster.playlist_code);
							HomeActivity.trackExtendCustomEvent("4+1视频点击", "4+1视频点击",getSource(poster.vid,poster.tid,poster.playlist_code));
							return;
						}
						if (!TextUtils.isEmpty(poster.tid)) {
							if (poster.url_include_ids_count == 2) {
								Youku.goDetailById(getActivity(), poster.vid, Youku.Type.VIDEOID, poster.title,poster.playlist_code);
							} else {
								Youku.goDetailById(getActivity(), poster.tid, Youku.Type.SHOWID, poster.title,poster.playlist_code);
							}
						} else {
							Youku.goDetailById(getActivity(), poster.vid,Youku.Type.VIDEOID, poster.title,poster.playlist_code);
						}
						HomeActivity.trackExtendCustomEvent("4+1视频点击","4+1视频点击",getSource(poster.vid,poster.tid,poster.playlist_code));
					} else {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				} catch (Exception e) {
				}

			}
		});
	}

	/**
	 * listview 下拉刷新监听
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listrefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		// Pulling down reruns the whole load, cache check included; pulling up does nothing.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			getChoicenessData();
			Util.trackExtendCustomEvent("分类页"+curChannelItem.getName()+"分类精选tab下拉刷新"
					,ChannelFragment.class.getName(),"分类页-"+curChannelItem.getName()+"分类精选tab下拉刷新");

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	};

	
	@Override
	public void onStop() {
		Logger.d("channelviewpage onStop", ct.getBrief_filters() + "  chosen");
		super.onStop();
	}

	@Override
	public void onDestroyView() {

		Logger.d("channelviewpage onDestroyView", ct.getBrief_filters() + "  chosen");

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {

		Logger.d("channelviewpage onDestroy", ct.getBrief_filters() + "  chosen");
		Youku.clearPostList(Youku.channelPoster);
		super.onDestroy();
	}
	
	/**
	 * Builds a tracking source string: the channel name plus HotVideo|, then itemCode, albumID and
	 * playlistCode for each non-empty id, with & only between parts. Example: vid empty, tid t and
	 * playlist p give HotVideo|albumID=t&playlistCode=p after the name.
	 */
	private String getSource(String vid,String tid,String plalistCode){
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(mContext.getCurChannelName(HomeActivity.curChannelOrderNumber, true)).append("HotVideo|");
		
		if(!TextUtils.isEmpty(vid)){
			sBuilder.append("itemCode=").append(vid);
		}
		if(!TextUtils.isEmpty(tid)){
			if(!TextUtils.isEmpty(vid)){
				sBuilder.append("&albumID=").append(tid);
			}else{
				sBuilder.append("albumID=").append(tid);
			}
		}
		if(!TextUtils.isEmpty(plalistCode)){
			if(TextUtils.isEmpty(vid) && TextUtils.isEmpty(tid)){
				sBuilder.append("playlistCode=").append(plalistCode);
			}else{
				sBuilder.append("&playlistCode=").append(plalistCode);
			}
		}
		String sRet = sBuilder.toString();
		return sRet ;
	}
}
