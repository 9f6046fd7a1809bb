/*
 * A two-page pager under a tab indicator, holding a playlist list at index 0 and a comment view at
 * index 1, topped by a subscription header chosen by video type. onFinishInflate builds the pages
 * and tab titles and keeps the comment tab's count updated from loaded comments. setData inflates
 * the header, binds the playlist adapter and loads comments once; the listeners set through
 * setVideoItemClickListener and setOnCoverImageClickListener are read there, so they must be set
 * first. onVideoChange clears and reloads comments for a new item, taking the id from the
 * controller's current video when it has one.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailController;
import com.eltevel.detail.adapter.DetailInteractionPagerAdapter;
import com.eltevel.detail.adapter.VideoPlaylistChAdapter;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.player.module.VideoUrlInfo;
import com.youku.vo.DetailSeris;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.SeriesVideo;
import com.youku.vo.TudouComment;
import com.youku.vo.UserBean;
import com.youku.widget.TabPageIndicator;

import java.util.ArrayList;

public class VideoPlaylistCHPage extends FrameLayout {

	private static final String TAG = VideoPlaylistCHPage.class.getSimpleName();

	private DetailController mController;
	private ViewPager mViewPager;
	private TabPageIndicator mPageIndicator;
	private ListView mPlayListView;
	private AdapterView.OnItemClickListener mItemClickLis;
	private VideoPlaylistChAdapter mPlayListAdapter;
	private DetailSeris mDetailSeris;
	private SubscriptionView mSubscriptionView;
	private NewVideoDetail mVideoDetail;
	private VideoCommentView mCommentView;
	private String mItemCode;
	private boolean mCommentViewInited = false;
	private DetailRightPanel.OnCoverImageClickListener mOnCoverImageClickListener;
	/**
	 * Casts the context to DetailActivity, so the view can only be inflated inside that activity.
	 */
	public VideoPlaylistCHPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		DetailActivity activity = (DetailActivity) getContext();
		mController = activity.getController();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mPageIndicator = (TabPageIndicator) findViewById(R.id.detail_video_playlist_tabpage_indicator);
		mViewPager = (ViewPager) findViewById(R.id.detail_video_playlist_viewpage);
		mPageIndicator.setTabItemLayoutResId(R.layout.detail_interaction_tab_item_autowidth);
		mPageIndicator.setShowCursor(true);
		ArrayList<View> mChilds = new ArrayList<View>();
		mPlayListView = new ListView(getContext());
		mPlayListView.setDivider(new ColorDrawable(Color.argb(0xFF, 0xbf, 0xbf, 0xbf)));
		mPlayListView.setDividerHeight(1);// 分割线大小
		mPlayListView.setSelector(new ColorDrawable(0));// 去ListView黄色选择阴影
		mCommentView = (VideoCommentView) LayoutInflater.from(getContext()).inflate(
				R.layout.detail_video_comment_view, null);

		// Page order here must match the title list: playlist first, comments second.
		mChilds.add(mPlayListView);
		mChilds.add(mCommentView);
		final DetailInteractionPagerAdapter adapter = new DetailInteractionPagerAdapter(getContext(), mChilds);
		final ArrayList<String> titles = new ArrayList<String>();
		titles.add("播放列表");
		// Placeholder shown until the first comment page reports a total.
		titles.add("评论(0)");
		adapter.setTitles(titles);
		mViewPager.setAdapter(adapter);
		mPageIndicator.setViewPager(mViewPager);
		// Only first-page loads (loadMore false) touch the title; removing index 1 and appending
		// puts the new title back at index 1 since the list holds two entries, and a null bean
		// resets it to zero.
		mCommentView.setOnCommentLoadedListener(new VideoCommentView.OnCommentLoadedListener() {

			@Override
			public void onCommentLoaded(TudouComment bean, boolean loadMore) {
				Logger.d(TAG, "onCommentLoaded comment = " + bean + " add = " + loadMore);
				if (bean != null) {
					if (!loadMore) {
						titles.remove(1);
						titles.add("评论(" + bean.total + ")");
						mPageIndicator.notifyDataSetChanged();
					}
				} else {
					if (!loadMore) {
						titles.remove(1);
						titles.add("评论(0)");
						mPageIndicator.notifyDataSetChanged();
					}
				}
			}
		});
	}

	public void setCommentItemClickListener(VideoCommentItem.OnCommentItemClickListener lis) {
		mCommentView.setCommentItemClickListener(lis);
	}

	/**
	 * Marks comments as loaded so a later setData does not request them again.
	 */
	public void onVideoChange(String itemCode) {
		Logger.d(TAG, "onVideoChange currentItem = " + mViewPager.getCurrentItem());
		mCommentView.clear();
		mItemCode = itemCode;
		mCommentView.updateData(getVideoId(mItemCode));
		mCommentViewInited = true;
	}

	public void setUserLoginStatus(boolean isLoggedIn, UserBean user) {
		if (mCommentView != null) {
			mCommentView.setUserLoginStatus(isLoggedIn, user);
		}
	}

	/**
	 * Prefers the vid of the controller's current video and falls back to def, e.g. with no
	 * current info the item code is returned unchanged.
	 */
	private String getVideoId(final String def) {
		String ret = def;
		VideoUrlInfo info = mController.getCurrentVideoInfo();
		if (info != null && !TextUtils.isEmpty(info.getVid())) {
			ret = info.getVid();
		}
		Logger.d(TAG, "getVideoId ret = " + ret + " def = " + def);
		return ret;
	}

	public void setData(NewVideoDetail detail, DetailSeris data, Youku.VideoType type) {
		Logger.d(TAG, "setData type = " + type.name());
		mVideoDetail = detail;
		mDetailSeris = data;
		// Must run before mSubscriptionView is used below, since it looks that view up.
		inflateViews(type);
		mPlayListAdapter = new VideoPlaylistChAdapter(getContext(), mDetailSeris);
		mPlayListView.setAdapter(mPlayListAdapter);
		// The listener is read only here, so one set after setData is not applied until the next
		// setData.
		mPlayListView.setOnItemClickListener(mItemClickLis);
		mSubscriptionView.setData(detail, mDetailSeris, type);
		// Loads comments once, only if onVideoChange has not already done so and some id is
		// available.
		if (!mCommentViewInited && !TextUtils.isEmpty(getVideoId(mItemCode))) {
			mCommentView.updateData(getVideoId(mItemCode));
			mCommentViewInited = true;
		}

	}

	public void setVideoItemClickListener(AdapterView.OnItemClickListener lis) {
		mItemClickLis = lis;
	}

	/**
	 * Needs setData to have run, because it reads mPlayListAdapter; re-selecting the current
	 * position returns early.
	 */
	public void setSelection(final int position, boolean scroll) {
		Logger.d(TAG, "setSelection position = " + position);
		if (mPlayListView != null) {
			if (position == mPlayListAdapter.getSelection()) {
				Logger.d(TAG, "setSelection position = " + position + ", return");
			} else {
				if (scroll) {
					// Posted so the scroll runs after pending layout work, while the highlight
					// update below applies at once.
					post(new Runnable() {

						@Override
						public void run() {
							mPlayListView.setSelection(position);
						}
					});
				}
				mPlayListAdapter.setSelection(position);
				// 通知刷新，改变正在播放条目颜色
				mPlayListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns null until setData has created the adapter.
	 */
	public SeriesVideo getSeriesVideoByPosition(final int position) {
		SeriesVideo ret = null;
		if (mPlayListAdapter != null) {
			ret = (SeriesVideo) mPlayListAdapter.getItem(position);
		}
		return ret;
	}

	private void inflateViews(Youku.VideoType videoType) {
		LayoutInflater tInflater = LayoutInflater.from(getContext());
		// Types other than PLAYLIST, UGC and ALBUM inflate no header; both layouts are attached to
		// this view and must contain detail_video_subscription_playlist.
		if (videoType == Youku.VideoType.PLAYLIST || videoType == Youku.VideoType.UGC) {
			tInflater.inflate(R.layout.detail_video_subscription_playlist, this);
		} else if (videoType == Youku.VideoType.ALBUM) {
			tInflater.inflate(R.layout.detail_video_subscription_album, this);
		}
		mSubscriptionView = (SubscriptionView) findViewById(R.id.detail_video_subscription_playlist);
		// Reads the cover listener at inflate time, so it must be set before setData.
		mSubscriptionView.setOnCoverImageClickListener(mOnCoverImageClickListener);
	}

	/**
	 * Forwards to the header, which exists only after setData.
	 */
	public void onGetAttention(NewVideoDetail detail, boolean success) {
		mSubscriptionView.onGetAttention(detail, success);
	}

	public void setOnCoverImageClickListener(DetailRightPanel.OnCoverImageClickListener lis) {
		this.mOnCoverImageClickListener = lis;
	}

	public void onAttentionChange(NewVideoDetail detail, boolean added) {
		mSubscriptionView.onAttentionChange(detail, added);
	}
}
