/*
 * Shows a two-page pager, with a grid of series episodes and a comment view, next to a
 * subscription view inflated for a playlist or an album. onFinishInflate builds the grid, the
 * comment view and the tab titles. setData later inflates the subscription layout, binds the
 * series adapter and starts the first comment load, so the listeners given to
 * setVideoItemClickListener and setOnCoverImageClickListener must be set before setData. onMeasure
 * fits the grid's column count to the pager width, and onVideoChange and setSelection keep
 * comments and the highlighted episode in step with the playing video, whose id comes from the
 * activity's DetailController.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.android.Youku.VideoType;
import com.eltevel.detail.DetailController;
import com.eltevel.detail.adapter.DetailInteractionPagerAdapter;
import com.eltevel.detail.adapter.VideoPlaylistNumAdapter;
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

public class VideoPlaylistNumPage extends FrameLayout {
	private static final String TAG = VideoPlaylistNumPage.class.getSimpleName();
	
	private ViewPager mViewPager;
	private TabPageIndicator mPageIndicator;
	private GridView mPlayListView;
	/**
	 * Last measured pager width; starting at 0 makes the first real measurement recompute the
	 * column count.
	 */
	private int mPagerItemWidth = 0;
	private SubscriptionView mSubscriptionView;
	private DetailRightPanel.OnCoverImageClickListener mOnCoverImageClickListener;
	private VideoPlaylistNumAdapter mPlayListAdapter;
	private DetailSeris mDetailSeris;
	private AdapterView.OnItemClickListener mItemClickLis;
	private NewVideoDetail mVideoDetail;
	private VideoCommentView mCommentView;
	private String mItemCode;
	/**
	 * Set once comments have been requested, so later setData calls do not reload them;
	 * onVideoChange reloads regardless.
	 */
	private boolean mCommentViewInited = false;
	
	private Resources mRes = getResources();
	private int mPlayListViewMarginLeft;
	private int mPlayListViewMarginRight;
	private int mPlayListItemWidth;
	private int mPlayListItemSpace;
	private DetailController mController;

	public VideoPlaylistNumPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The hosting context must be a DetailActivity, otherwise this cast throws
		// ClassCastException.
		DetailActivity tActivity = (DetailActivity) getContext();
		mController = tActivity.getController();
		
		// These pixel sizes feed the grid padding, column width and spacing, and the column-count
		// formula in onMeasure.
		mPlayListViewMarginLeft = mRes.getDimensionPixelSize(R.dimen.tudou_21px);
		mPlayListViewMarginRight = mRes.getDimensionPixelSize(R.dimen.tudou_9px);
		mPlayListItemWidth = mRes.getDimensionPixelSize(R.dimen.tudou_111px);
		mPlayListItemSpace = mRes.getDimensionPixelSize(R.dimen.tudou_15px);
	}
	
	public void setData(NewVideoDetail detail, DetailSeris series, VideoType type) {
		// The item's iid is only the fallback id; getVideoId prefers the controller's current
		// video id.
		mItemCode = detail.detail.iid;
		mVideoDetail = detail;
		mDetailSeris = series; 
		// Must run before the subscription view is used below, because inflateViews is what
		// assigns mSubscriptionView.
		inflateViews(type);
		mPlayListAdapter = new VideoPlaylistNumAdapter(getContext(), mDetailSeris);
		mPlayListView.setAdapter(mPlayListAdapter);
		// The listener stored by setVideoItemClickListener is read here, so a listener set after
		// setData never reaches the grid.
		mPlayListView.setOnItemClickListener(mItemClickLis);
		mSubscriptionView.setData(detail, series, Youku.VideoType.ALBUM);
		
		// Comments load only on the first setData that resolves a non-empty id.
		if(!mCommentViewInited && !TextUtils.isEmpty(getVideoId(mItemCode))){
			mCommentView.updateData(getVideoId(mItemCode));
			mCommentViewInited = true;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpace, int heightMeasureSpace) {
		super.onMeasure(widthMeasureSpace, heightMeasureSpace);
		
		// Recomputes columns only when the pager width changes, so repeated measure passes cost
		// nothing.
		int tWidth = mViewPager.getMeasuredWidth();
		if (mPagerItemWidth != tWidth) {
			mPagerItemWidth = tWidth;
			int validWidth = mPagerItemWidth - mPlayListViewMarginLeft*2;
			// Fits N columns where N items plus N-1 gaps fit the width. For example, a 720px pager
			// with a 21px margin, 111px items and 15px spacing gives 720-42=678, then (678+15)/126
			// = 5.
			mPlayListView.setNumColumns((validWidth + mPlayListItemSpace) / (mPlayListItemWidth + mPlayListItemSpace));
			Logger.d(TAG, "onMeasure widht = "+tWidth+" validWidth = "+validWidth+" mPlayListItemWidth = "+(mPlayListItemWidth+mPlayListItemSpace));
		}
	}
	
	private void inflateViews(VideoType type) {
		LayoutInflater tInflater = LayoutInflater.from(getContext());
		// Both layouts must contain the view with id detail_video_subscription_playlist, which is
		// looked up whatever the type.
		if (type == VideoType.PLAYLIST) {
			tInflater.inflate(R.layout.detail_video_subscription_playlist, this);
		} else if (type == VideoType.ALBUM) {
			tInflater.inflate(R.layout.detail_video_subscription_album, this);
		}
		mSubscriptionView = (SubscriptionView) findViewById(R.id.detail_video_subscription_playlist);
		// The cover listener is read at inflation time, so setOnCoverImageClickListener must be
		// called before setData.
		mSubscriptionView.setOnCoverImageClickListener(mOnCoverImageClickListener);
	}
	
	/**
	 * Returns the controller's current video id when it is non-empty, otherwise the given default.
	 */
	private String getVideoId(String def) {
		String ret = def;
		VideoUrlInfo info = mController.getCurrentVideoInfo();
		Logger.d(TAG, "getVideoId info = "+info);
		if (info != null) {
			Logger.d(TAG, "getVideoId info.getVid() = "+info.getVid());
			if (!TextUtils.isEmpty(info.getVid())) {
				ret = info.getVid();
			}
		}
		Logger.d(TAG, "getVideoId ret = "+ret+" def = "+def);
		return ret;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mPageIndicator = (TabPageIndicator) findViewById(R.id.detail_video_playlist_tabpage_indicator);
		mViewPager = (ViewPager) findViewById(R.id.detail_video_playlist_viewpage);
		mPageIndicator.setTabItemLayoutResId(R.layout.detail_interaction_tab_item_autowidth);
		mPageIndicator.setShowCursor(true);

		// Page order fixes the title order: index 0 is the episode grid and index 1 is the comment
		// view.
		ArrayList<View> mChilds = new ArrayList<View>();
		
		mPlayListView = new GridView(getContext());
		mPlayListView.setGravity(Gravity.CENTER);
		// Five columns is only the starting value, because onMeasure replaces it once the pager
		// width is known.
		mPlayListView.setNumColumns(5);
		mPlayListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mPlayListView.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
		mPlayListView.setColumnWidth(mPlayListItemWidth);
		mPlayListView.setHorizontalSpacing(mPlayListItemSpace);
		mPlayListView.setVerticalSpacing(mPlayListItemSpace);
		// The left size is used on three sides; onMeasure subtracts twice that value from the
		// pager width.
		mPlayListView.setPadding(mPlayListViewMarginLeft,
				mPlayListViewMarginLeft,
				mPlayListViewMarginRight,
				mPlayListViewMarginLeft);
		// Inflated without a parent, since the pager adapter attaches it as a page.
		mCommentView = (VideoCommentView) LayoutInflater.from(getContext()).inflate(R.layout.detail_video_comment_view, null);
		
		mChilds.add(mPlayListView);
		mChilds.add(mCommentView);
		DetailInteractionPagerAdapter adapter = new DetailInteractionPagerAdapter(getContext(), mChilds);
		final ArrayList<String> titles = new ArrayList<String>();
		titles.add("播放列表");
		titles.add("评论");
		adapter.setTitles(titles);
		mViewPager.setAdapter(adapter);
		mPageIndicator.setViewPager(mViewPager);
		mCommentView.setOnCommentLoadedListener(new VideoCommentView.OnCommentLoadedListener() {
			
			@Override
			public void onCommentLoaded(TudouComment comment, boolean add) {
				Logger.d(TAG, "onCommentLoaded comment = "+comment+" add = "+add);
				if (comment != null) {
					// When add is true the load appended more comments, so the count in the title
					// is left unchanged.
					if (!add) {
						// Removing index 1 and appending puts the new title back at index 1; this
						// relies on the list holding exactly two titles.
						titles.remove(1);
						titles.add("评论("+comment.total+")");
						mPageIndicator.notifyDataSetChanged();
					}
				} else {
					if (!add) {
						titles.remove(1);
						titles.add("评论(0)");
						mPageIndicator.notifyDataSetChanged();
					}
				}
				
			}
		});
	}
	
	/**
	 * The comment view only exists once onFinishInflate has run.
	 */
	public void setUserLoginStatus(boolean isLogin, UserBean user) {
		if (mCommentView != null) {
			mCommentView.setUserLoginStatus(isLogin, user);
		}
	}
	
	public void setCommentItemClickListener(VideoCommentItem.OnCommentItemClickListener lis) {
		mCommentView.setCommentItemClickListener(lis);
	}
	
	/**
	 * Clears old comments first, then always requests comments for the new video, even if they
	 * were loaded before.
	 */
	public void onVideoChange(String itemCode) {
		Logger.d(TAG, "onVideoChange currentItem = "+mViewPager.getCurrentItem()+" itemCode = "+itemCode);
		mCommentView.clear();
		mItemCode = itemCode;
		mCommentView.updateData(getVideoId(mItemCode));
		mCommentViewInited = true;
	}
	
	public void setSelection(final int position, boolean listViewScroll) {
		Logger.d(TAG, "setSelection position = "+position);
		if(mPlayListView != null){
			// Returns early when the position is already selected, so the grid neither scrolls nor
			// redraws.
			if(position == mPlayListAdapter.getSelection()){
				Logger.d(TAG, "setSelection position = "+position+", return");
				return;
			}
			
			if(listViewScroll){
				// Posting defers the scroll to a later pass of the message loop.
				post(new Runnable() {
					public void run() {
						mPlayListView.setSelection(position);
					}
				});
			}
			
			// The adapter marks the selected episode and the notify call redraws the grid.
			mPlayListAdapter.setSelection(position);
			mPlayListAdapter.notifyDataSetChanged();
			
		}
	}
	
	/**
	 * Returns null until setData has created the adapter.
	 */
	public SeriesVideo getSeriesVideoByPosition(int position){
		
		SeriesVideo svideo = null;
		if(mPlayListAdapter != null){
			svideo = (SeriesVideo) mPlayListAdapter.getItem(position);
		}
		
		return svideo;
	}
	
	/**
	 * Only stored; setData hands it to the grid.
	 */
	public void setVideoItemClickListener(AdapterView.OnItemClickListener videoItemClickLis) {
		mItemClickLis = videoItemClickLis;
	}
	
	public void onGetAttention(NewVideoDetail video, boolean isSubscribed) {
		mSubscriptionView.onGetAttention(video, isSubscribed);
	}

	public void setOnCoverImageClickListener(DetailRightPanel.OnCoverImageClickListener lis) {
		mOnCoverImageClickListener = lis;
	}

	public void onAttentionChange(NewVideoDetail video, boolean subscribeEd) {
		mSubscriptionView.onAttentionChange(video, subscribeEd);
	}

}
