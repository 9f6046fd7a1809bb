/*
 * Shows one channel's curated tab as a pull-to-refresh list, with an optional poster header above
 * it. On view creation it empties the shared static Youku.channelSelection, inflates a vertical or
 * horizontal poster header, and posts any cached JSON for the channel URL to mHandler. A pull-down
 * fetches the same URL over the network. Both paths end in mHandler, which parses the JSON with
 * ParseJson and then builds the page from Youku.channelSelection, Youku.channelPoster and
 * Youku.POSTER_CHANNELIMAGE_COUNT. Per-slot URL and loaded flags skip reloading a poster image
 * that is already shown. Tips appear only when this page is the parent's current page.
 */
package com.eltevel.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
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

public class ClassifyChosenFragment extends YoukuFragment {

	/**
	 * What codes mHandler dispatches on; the failure code is success + 1, so 100002.
	 */
	private static final int GET_CHOSENDATA_SUCCESSFULL = 100001;
	private static final int GET_CHOSENDATA_FAILED = GET_CHOSENDATA_SUCCESSFULL + 1;
	private ImageView noResultImageView;
	private PullToRefreshListView channelChoisenView;
	private ChannelListAdapter channellistadpter;
	private ChannelTab ct;
	private View mChosenView;
	private ChannelItem curChannelItem;
	/**
	 * Guards addHeaderView so mTopGallery is attached to the list at most once, however often the
	 * page is rebuilt.
	 */
	private boolean isAddHead = false;
	private LayoutInflater mInflater;
	private ClassifyChosenFragment mFragment;
	private View mPostBigImage;
	/**
	 * Set only when the big image finishes loading; together with mPostBigImageUrl it decides
	 * whether setBigImagePosterData must reload the image.
	 */
	private boolean mPostBigImageIsSet = false;
	private String mPostBigImageUrl;
	/**
	 * Four horizontal slots filled from channelPoster entries 1 to 4; entry 0 always goes to the
	 * big image.
	 */
	private int[] mHorSmallPostView = { R.id.channel_hor_image_1, R.id.channel_hor_image_2, R.id.channel_hor_image_3, R.id.channel_hor_image_4 };
	/**
	 * Per-slot flag, true only after that slot's image load completed; paired by index with
	 * mHorSmallPostViewUrl.
	 */
	private boolean[] mHorSmallPostViewIsSet = { false, false, false, false };
	private String[] mHorSmallPostViewUrl = new String[4];
	/**
	 * Three vertical slots filled from channelPoster entries 1 to 3, with the same URL and
	 * loaded-flag pairing as the horizontal slots.
	 */
	private int[] mVarSmallPostView = { R.id.channel_var_image_1, R.id.channel_var_image_2, R.id.channel_var_image_3 };
	private String[] mVarSmallPostViewUrl = new String[3];
	private boolean[] mVarSmallPostViewIsSet = { false, false, false };
	private View mTopGallery;
	/**
	 * Lets the local cache be read at most once per instance; it is cleared only after a cache
	 * read succeeds.
	 */
	private boolean loadLocalData = true;
	/**
	 * Makes only the first onCreateView of this instance call showProgress; nothing in this class
	 * sets it back to true.
	 */
	private boolean isUpdata = true;
	public HomeActivity mContext;
	/**
	 * This page's index inside the parent; showtips compares it with the parent's current page.
	 */
	private int postion;
	private View noResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The arguments must be present and must hold "curChannelTab", because ct is dereferenced
		// in the log call below and in every lifecycle log.
		final Bundle b = getArguments();
		ct = (ChannelTab) b.getSerializable("curChannelTab");
		curChannelItem = (ChannelItem) b.getSerializable("curChannelItem");
		postion = b.getInt("postion");
		Logger.d("channelviewpage onCreate", ct.getBrief_filters()+"  chosen");
		// Casting to HomeActivity requires the host activity to be one; getSource later calls
		// getCurChannelName on it.
		mContext = (HomeActivity) getActivity();
		mFragment = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.d("channelviewpage onCreateView", ct.getBrief_filters()+"  chosen");

		mChosenView = inflater.inflate(R.layout.fragment_classify_chosen, container, false);
		
		// Empties the shared list before any data is parsed, so until new data arrives the failure
		// branch of mHandler treats this page as having nothing to show.
		if (Youku.channelSelection != null) {
			Youku.channelSelection.clear();
		}
		// buildView and initGallery must run first: the cached-data message is handled after
		// onCreateView returns, and it uses channelChoisenView, noResult and mTopGallery.
		buildView();
		initGallery(inflater, container);
		getLocalChoicenessData();
		if (isUpdata) {
			channelChoisenView.showProgress();
			isUpdata = false;
		}
		return mChosenView;
	}

	private void buildView() {
		// Its refresh listener is the only path to a network fetch; see listrefreshListener.
		channelChoisenView = (PullToRefreshListView) mChosenView.findViewById(R.id.channelScrollContainer);
		channelChoisenView.setOnRefreshListener(listrefreshListener);
		channelChoisenView.setClickable(false);
		noResult = mChosenView.findViewById(R.id.channelFilterNoResult);
		noResultImageView = (ImageView) mChosenView.findViewById(R.id.play_history_none);
	}

	private void initGallery(final LayoutInflater inflater, ViewGroup container) {
		// An odd display flag picks the vertical layout with three small posters, and any other
		// value picks the horizontal one with four. For example, flag 3 gives 3 % 2 == 1, so
		// vertical. Flag 2 or 0 gives horizontal, and so does flag -1, because in Java -1 % 2 is
		// -1.
		if (curChannelItem.getDisplay_flag() % 2 == 1) {
			mTopGallery = inflater.inflate(R.layout.classify_post_ver_layout, container, false);
		} else {
			mTopGallery = inflater.inflate(R.layout.classify_post_hor_layout, container, false);
		}
		mTopGallery.setClickable(false);
		mPostBigImage = mTopGallery.findViewById(R.id.channel_big_image);
	}

	@Override
	public void onStart() {
		Logger.d("channelviewpage onStart", ct.getBrief_filters()+"  chosen");
		super.onStart();
	}

	@Override
	public void onResume() {
		Logger.d("channelviewpage onResume", ct.getBrief_filters()+"  chosen");
		super.onResume();
	}

	@Override
	public void onPause() {
		Logger.d("channelviewpage onPause", ct.getBrief_filters()+"  chosen");
		super.onPause();
	}

	/**
	 * 加载本地缓存的精选数据
	 */
	private void getLocalChoicenessData() {

		// The formatted URL is the cache key, and a non-empty preference under it is the condition
		// for reading the cached body.
		final String channelUrl = TudouURLContainer.getSelectionChannelVedios(curChannelItem.getCid() + "");
		final String formatUri = Youku.formatURL(channelUrl);
		if (!TextUtils.isEmpty(Youku.getPreference(formatUri)) && loadLocalData) {
			try {
				String cacheDataStr = Youku.readUrlCacheFromLocal(formatUri);
				Message message = new Message();
				message.what = GET_CHOSENDATA_SUCCESSFULL;
				message.obj = cacheDataStr;
				// Cleared only once the read has succeeded; if readUrlCacheFromLocal throws, the
				// flag stays true and a later onCreateView tries the cache again.
				loadLocalData = false;
				mHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getChoicenessData() {
		final String channelUrl = TudouURLContainer.getSelectionChannelVedios(curChannelItem.getCid() + "");
		// With no network, no request is made; the failure message is posted at once so the
		// placeholder and retry listener are set up.
		if (Util.hasInternet()) {
			IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
			HttpIntent httpIntent = new HttpIntent(channelUrl);
			// The callbacks only post messages, so all view changes run in mHandler on its own
			// thread, whichever thread the callback runs on.
			httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

				@Override
				public void onSuccess(HttpRequestManager httpRequestManager) {
					String dataString = httpRequestManager.getDataString();
					Message message = new Message();
					message.what = GET_CHOSENDATA_SUCCESSFULL;
					message.obj = dataString;
					mHandler.sendMessage(message);

				}

				@Override
				public void onFailed(String failReason) {
					showtips("请求失败，请稍后再试 ");
					mHandler.sendEmptyMessage(GET_CHOSENDATA_FAILED);
				}
			});
		} else {
			mHandler.sendEmptyMessage(GET_CHOSENDATA_FAILED);
			showtips(R.string.none_network_history);
		}
	}

	/**
	 * One handler serves both the cached and the network data, so both go through the same
	 * parse-and-build path.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CHOSENDATA_SUCCESSFULL:
				// Cached data can arrive without an active pull, so the refresh indicator is
				// completed only if one is running.
				if (channelChoisenView.isRefreshing()) {
					channelChoisenView.onRefreshComplete();
				}
				noResult.setVisibility(View.GONE);
				channelChoisenView.setVisibility(View.VISIBLE);
				try {
					String seletions = (String) msg.obj;
					// Any exception from parsing or building falls into the catch. There the list
					// is hidden and the placeholder shows the empty icon, and a tap on it, when
					// there is network, hides the placeholder and calls showProgress again.
					new ParseJson().parseChannelSelsetionData(seletions, curChannelItem);
					buildChoisenPage();
				} catch (Exception e) {
					noResult.setVisibility(View.VISIBLE);
					noResultImageView.setImageResource(R.drawable.icon_empty_1);
					e.printStackTrace();
					noResult.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Util.hasInternet()) {
								noResult.setVisibility(View.GONE);
								channelChoisenView.setVisibility(View.VISIBLE);
								channelChoisenView.showProgress();
							} else {
								showtips(R.string.none_network_history);
							}

						}
					});
					channelChoisenView.setVisibility(View.GONE);
				}
				YoukuLoading.dismiss();
				break;

			case GET_CHOSENDATA_FAILED:
				channelChoisenView.onRefreshComplete();
				// On failure, a page that already holds selections keeps its list visible; the
				// placeholder appears only when the shared list is null or empty. The icon then
				// reflects whether there is network right now.
				if (Youku.channelSelection == null || Youku.channelSelection.size() == 0) {
					noResult.setVisibility(View.VISIBLE);
					channelChoisenView.setVisibility(View.GONE);
				} else {
					noResult.setVisibility(View.GONE);
					channelChoisenView.setVisibility(View.VISIBLE);
				}
				if (Util.hasInternet()) {
					noResultImageView.setImageResource(R.drawable.icon_empty_1);
				} else {
					noResultImageView.setImageResource(R.drawable.no_internet);
				}

				noResult.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Util.hasInternet()) {
							noResult.setVisibility(View.GONE);
							channelChoisenView.setVisibility(View.VISIBLE);
							channelChoisenView.showProgress();
						} else {
							showtips(R.string.none_network_history);
						}

					}
				});
				// Analytics event tagged with ChannelFragment's class name, not this class.
				Util.trackExtendCustomEvent("分类页精选tab加载失败", ChannelFragment.class.getName(), "分类页精选tab加载失败");
				YoukuLoading.dismiss();
				break;
			}
		}
	};

	/**
	 * build精选页面
	 */
	private void buildChoisenPage() {

		// Shows the plain empty state only when there are no posters and no selections. Its click
		// listener is cleared so that a tap does not retry.
		if (Youku.POSTER_CHANNELIMAGE_COUNT == 0 && (Youku.channelSelection == null || Youku.channelSelection.size() == 0)) {
			channelChoisenView.setVisibility(View.GONE);
			noResult.setVisibility(View.VISIBLE);
			noResultImageView.setImageResource(R.drawable.icon_empty);
			noResult.setOnClickListener(null);
		} else {
			if (Youku.POSTER_CHANNELIMAGE_COUNT != 0) {
				initPoster();
				try {
					channelChoisenView.setVisibility(View.VISIBLE);
					// Without this guard each rebuild would add mTopGallery as a header again. The
					// header is added non-selectable, with null data.
					if (!isAddHead) {
						AbsListView.LayoutParams LP = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
						mTopGallery.setLayoutParams(LP);
						channelChoisenView.addHeaderView(mTopGallery, null, false);
						isAddHead = true;
					}
				} catch (Exception e) {
					Logger.e("Youku", "ChannelFragment.buildPage()", e);
				}

			} else {
				channelChoisenView.setVisibility(View.VISIBLE);
			}

			// True if any section has a non-empty videoList; for example, section sizes [0, 3]
			// give true, and [0, 0] give false.
			boolean isContainInfo = false;
			if (Youku.channelSelection != null && Youku.channelSelection.size() > 0) {
				int num = Youku.channelSelection.size();
				for (int i = 0; i < num; i++) {
					if (Youku.channelSelection.get(i).videoList.size() != 0) {
						isContainInfo = true;
					}
				}
				if (isContainInfo) {
					channellistadpter = new ChannelListAdapter(mActivity, curChannelItem);
					channellistadpter.setData(Youku.channelSelection);
					// The adapter is wrapped with null header and footer lists; when no section
					// has videos, a fresh adapter is set without setData being called.
					channelChoisenView.setAdapter(new HeaderViewListAdapter(null, null, channellistadpter));

				} else {
					channellistadpter = new ChannelListAdapter(mActivity, curChannelItem);
					channelChoisenView.setAdapter(new HeaderViewListAdapter(null, null, channellistadpter));
				}
			} else {
				// With a null or empty selection list, an existing adapter is handed that list, or
				// else a new, empty adapter is installed.
				if (channellistadpter != null) {
					channellistadpter.setData(Youku.channelSelection);
				} else {
					channellistadpter = new ChannelListAdapter(mActivity, curChannelItem);
					channelChoisenView.setAdapter(new HeaderViewListAdapter(null, null, channellistadpter));
				}
				if (Youku.POSTER_CHANNELIMAGE_COUNT == 0) {
					showtips(R.string.channel_load_failed);
				}
			}

		}

	}

	/**
	 * Poster entry 0 fills the big image and entries from 1 up fill the small slots. Any exception
	 * while filling a slot, for example a missing poster entry, leaves that slot INVISIBLE and
	 * does not stop the other slots.
	 */
	private void initPoster() {
		setBigImagePosterData();
		if (curChannelItem.getDisplay_flag() % 2 == 1) {
			int i;
			for (i = 0; i < mVarSmallPostView.length; i++) {
				try {
					setVarSmallImagePosterData(i);
				} catch (Exception e) {
					mTopGallery.findViewById(mVarSmallPostView[i]).setVisibility(View.INVISIBLE);
				}
			}
			for (int j = i; j < mVarSmallPostView.length; j++) {
				mTopGallery.findViewById(mVarSmallPostView[j]).setVisibility(View.INVISIBLE);
			}
		} else {
			int i;
			for (i = 0; i < mHorSmallPostView.length; i++) {
				try {
					setHorSmallImagePosterData(i);
				} catch (Exception e) {
					mTopGallery.findViewById(mHorSmallPostView[i]).setVisibility(View.INVISIBLE);
				}

			}

			for (int j = i; j < mHorSmallPostView.length; j++) {
				mTopGallery.findViewById(mHorSmallPostView[j]).setVisibility(View.INVISIBLE);
			}
		}
	}

	private void setBigImagePosterData() {
		YoukuImageView imageView = (YoukuImageView) mPostBigImage.findViewById(R.id.channel_image);
		TextView titleTextView = (TextView) mPostBigImage.findViewById(R.id.title);
		TextView subTitleTextView = (TextView) mPostBigImage.findViewById(R.id.sub_title);
		// Reloads when no URL is remembered, when the poster URL changed, or when the last load
		// never completed. For example, a load that failed for the same URL leaves
		// mPostBigImageIsSet false, so the next build loads it again.
		if (TextUtils.isEmpty(mPostBigImageUrl) || !mPostBigImageUrl.equals(Youku.channelPoster.get(0).bigImageforPad) || !mPostBigImageIsSet) {
			mPostBigImageUrl = Youku.channelPoster.get(0).bigImageforPad;
			((BaseActivity) getActivity()).getImageWorker().displayImage(Youku.channelPoster.get(0).bigImageforPad, imageView, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					// Only completion marks the slot as loaded; a failed or cancelled load leaves
					// the flag false so the image is retried.
					mPostBigImageIsSet = true;
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
				}
			});
		}
		titleTextView.setText(Youku.channelPoster.get(0).title);
		subTitleTextView.setText(Youku.channelPoster.get(0).desc);

		// The poster is captured when the view is bound, so the click opens the poster that was
		// shown then, even if channelPoster is later refilled.
		final Poster poster = Youku.channelPoster.get(0);
		mPostBigImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String url = poster.url;
					// An empty url opens a detail page; otherwise the url is opened with
					// ACTION_VIEW. A SHOWID poster opens by tid. Otherwise, a non-empty tid opens
					// the vid as a video when url_include_ids_count is 2, and the tid as a show
					// for any other count. With no tid it opens the vid as a video. Exceptions,
					// for example when no activity can handle the URL, are swallowed, so the tap
					// does nothing.
					if (TextUtils.isEmpty(url)) {
						String vid = poster.vid;
						String tid = poster.tid;
						if (poster.videotype.equals(Youku.Type.SHOWID)) {
							Youku.goDetailById(getActivity(), tid, poster.videotype, poster.title, poster.playlist_code);
							HomeActivity.trackExtendCustomEvent("4+1视频点击", "4+1视频点击", getSource(vid, tid, poster.playlist_code));
						} else {
							if (!TextUtils.isEmpty(tid)) {
								if (poster.url_include_ids_count == 2) {
									Youku.goDetailById(getActivity(), vid, Youku.Type.VIDEOID, poster.title, poster.playlist_code);
								} else {
									Youku.goDetailById(getActivity(), tid, Youku.Type.SHOWID, poster.title, poster.playlist_code);
								}
							} else {
								Youku.goDetailById(getActivity(), vid, Youku.Type.VIDEOID, poster.title, poster.playlist_code);
							}
							HomeActivity.trackExtendCustomEvent("4+1视频点击", "4+1视频点击", getSource(vid, tid, poster.playlist_code));
						}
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
	 * Horizontal slot i shows channelPoster entry i + 1. The slot is made VISIBLE again because an
	 * earlier build may have hidden it.
	 */
	private void setHorSmallImagePosterData(final int i) {
		View view = mTopGallery.findViewById(mHorSmallPostView[i]);
		final Poster poster = Youku.channelPoster.get(i + 1);
		view.setVisibility(View.VISIBLE);
		YoukuImageView imageView = (YoukuImageView) view.findViewById(R.id.thumbnail);
		TextView titleTextView = (TextView) view.findViewById(R.id.stripe_top);
		// Same reload rule as the big image, kept per slot through the index i.
		if (TextUtils.isEmpty(mHorSmallPostViewUrl[i]) || !mHorSmallPostViewUrl[i].equals(poster.horSmallImageforPad) || !mHorSmallPostViewIsSet[i]) {
			mHorSmallPostViewUrl[i] = poster.horSmallImageforPad;
			((BaseActivity) getActivity()).getImageWorker().displayImage(poster.horSmallImageforPad, imageView, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					mHorSmallPostViewIsSet[i] = true;
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
				}
			});
		}
		titleTextView.setText(poster.title);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String url = poster.url;
					if (TextUtils.isEmpty(url)) {
						String vid = poster.vid;
						String tid = poster.tid;
						if (poster.videotype.equals(Youku.Type.SHOWID)) {
							Youku.goDetailById(getActivity(), tid, poster.videotype, poster.title, poster.playlist_code);
							HomeActivity.trackExtendCustomEvent("4+1视频点击", "4+1视频点击", getSource(vid, tid, poster.playlist_code));
						} else {
							if (!TextUtils.isEmpty(tid)) {
								if (poster.url_include_ids_count == 2) {
									Youku.goDetailById(getActivity(), vid, Youku.Type.VIDEOID, poster.title, poster.playlist_code);
								} else {
									Youku.goDetailById(getActivity(), tid, Youku.Type.SHOWID, poster.title, poster.playlist_code);
								}
							} else {
								Youku.goDetailById(getActivity(), vid, Youku.Type.VIDEOID, poster.title, poster.playlist_code);
							}
							HomeActivity.trackExtendCustomEvent("4+1视频点击", "4+1视频点击", getSource(vid, tid, poster.playlist_code));
						}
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
	 * Vertical slot i shows channelPoster entry i + 1 with title and description. Clicks follow
	 * the same rules as the big image.
	 */
	private void setVarSmallImagePosterData(final int i) {

		View view = mTopGallery.findViewById(mVarSmallPostView[i]);
		final Poster poster = Youku.channelPoster.get(i + 1);
		view.setVisibility(View.VISIBLE);
		YoukuImageView imageView = (YoukuImageView) view.findViewById(R.id.thumbnail);
		TextView titleTextView = (TextView) view.findViewById(R.id.title_1line);
		TextView subTitleTextView = (TextView) view.findViewById(R.id.alias);
		if (TextUtils.isEmpty(mVarSmallPostViewUrl[i]) || !mVarSmallPostViewUrl[i].equals(poster.verSmallImageforPad) || !mVarSmallPostViewIsSet[i]) {
			mVarSmallPostViewUrl[i] = poster.verSmallImageforPad;
			((BaseActivity) getActivity()).getImageWorker().displayImage(poster.verSmallImageforPad, imageView, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					mVarSmallPostViewIsSet[i] = true;
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
				}
			});
		}

		// The vertical layout hides stripe_top; the title goes to title_1line and the description
		// to alias.
		view.findViewById(R.id.stripe_top).setVisibility(View.GONE);
		titleTextView.setText(poster.title);
		subTitleTextView.setText(poster.desc);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String url = poster.url;
					if (TextUtils.isEmpty(url)) {
						String vid = poster.vid;
						String tid = poster.tid;
						if (poster.videotype.equals(Youku.Type.SHOWID)) {
							Youku.goDetailById(getActivity(), tid, poster.videotype, poster.title, poster.playlist_code);
							HomeActivity.trackExtendCustomEvent("4+1视频点击", "4+1视频点击", getSource(vid, tid, poster.playlist_code));
						} else {
							if (!TextUtils.isEmpty(tid)) {
								if (poster.url_include_ids_count == 2) {
									Youku.goDetailById(getActivity(), vid, Youku.Type.VIDEOID, poster.title, poster.playlist_code);
								} else {
									Youku.goDetailById(getActivity(), tid, Youku.Type.SHOWID, poster.title, poster.playlist_code);
								}
							} else {
								Youku.goDetailById(getActivity(), vid, Youku.Type.VIDEOID, poster.title, poster.playlist_code);
							}
							HomeActivity.trackExtendCustomEvent("4+1视频点击", "4+1视频点击", getSource(vid, tid, poster.playlist_code));
						}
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

	@Override
	public void onStop() {
		Logger.d("channelviewpage onStop", ct.getBrief_filters()+"  chosen");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Logger.d("channelviewpage onDestroyView", ct.getBrief_filters()+"  chosen");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Logger.d("channelviewpage onDestroy", ct.getBrief_filters()+"  chosen");
		// Clears the shared poster list when this fragment is destroyed, so any later build finds
		// it empty until data is parsed again.
		Youku.clearPostList(Youku.channelPoster);
		super.onDestroy();
	}

	/**
	 * Only pull-down fetches data; pull-up does nothing.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listrefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getChoicenessData();
			// The event name embeds the current channel's name.
			Util.trackExtendCustomEvent("分类页" + curChannelItem.getName() + "分类精选tab下拉刷新", ChannelFragment.class.getName(), "分类页-" + curChannelItem.getName() + "分类精选tab下拉刷新");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	};
	
	/**
	 * Builds the tracking source: the current channel name, then "HotVideo|", then itemCode,
	 * albumID and playlistCode, each only when non-empty and joined by "&". For example, vid "a",
	 * an empty tid and code "p" give "<name>HotVideo|itemCode=a&playlistCode=p". If all three are
	 * empty, only the prefix is returned.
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
			if(TextUtils.isEmpty(vid)&&TextUtils.isEmpty(tid)){
				sBuilder.append("playlistCode=").append(plalistCode);
			}else{
				sBuilder.append("&playlistCode=").append(plalistCode);
			}
		}
		String sRet = sBuilder.toString();
		return sRet;
	}
	
	/**
	 * A tip is shown when there is no parent fragment, or when the parent's current page equals
	 * postion, so pages off screen in the parent stay silent. A parent fragment must be a
	 * ChannelFragment, or the cast throws.
	 */
	private void showtips(String string) {
		if (getParentFragment()==null) {
			Util.showTips(string);
		} else if (((ChannelFragment)getParentFragment()).getcurPostion() == postion) {
			Util.showTips(string);
		}
	}
	
	/**
	 * Same page check as the String overload, for a string resource id.
	 */
	private void showtips(int string) {
		if (getParentFragment()==null) {
			Util.showTips(string);
		} else if (((ChannelFragment)getParentFragment()).getcurPostion() == postion) {
			Util.showTips(string);
		}
	}
}
