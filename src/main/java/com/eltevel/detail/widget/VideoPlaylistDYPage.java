/*
 * Shows a two-tab detail page for a video series. The tabs are built in onFinishInflate: a
 * ViewPager holds an episode ListView and a comment view, and a fixed "brief" area holds the
 * cover, title, credits and a collapsible description. setData calls clear first, then fills the
 * brief views from NewVideoDetail, installs a fresh VideoPlaylistChAdapter and asks the activity's
 * controller for the attention state. Comments load through getVideoId, which prefers the
 * controller's current video id over the stored item code. The host context must be a
 * DetailActivity, and onFinishInflate must run before setData or clear, since both dereference the
 * views it looks up.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailController;
import com.eltevel.detail.DetailImageLoadingListener;
import com.eltevel.detail.Test;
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

public class VideoPlaylistDYPage extends LinearLayout {

	private static final String TAG = VideoPlaylistDYPage.class.getSimpleName();

	private NewVideoDetail mVideoDetail;
	private DetailSeris mDetailSeris;
	private DetailController mController;

	@SuppressWarnings("unused")
	private Resources mRes;

	private ImageView mImage;
	private ImageView mBtnAddShortcut;
	private TextView mTitle;
	private TextView mDirector;
	private TextView mActors;
	private TextView mCategory;
	private TextView mShowDate;
	private TextView mArea;
	private TextView mDesc;
	private TextView mDescForTest;
	private ImageView mExpandBtn;

	private ListView mPlayListView;

	private VideoPlaylistChAdapter mPlayListAdapter;

	private TabPageIndicator mPageIndicator;
	private ViewPager mViewPager;
	private VideoCommentView mCommentView;

	private AdapterView.OnItemClickListener mItemClickLis;
	private DetailRightPanel.OnCoverImageClickListener mOnCoverImageClickListener;

	/**
	 * Set true after the first comment load and never set back to false here, so only the first
	 * setData loads comments; later loads come from onVideoChange.
	 */
	private boolean mCommentViewInited = false;

	/**
	 * Whether the description is currently shown in full; both the description and arrow click
	 * handlers flip it.
	 */
	private boolean mExpanded = false;

	/**
	 * Set by the post-layout line count check in setBriefViews; while false, clicks on the
	 * description or the arrow do nothing.
	 */
	private boolean mExpandedAble = false;

	public VideoPlaylistDYPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException if this view is inflated under any other context; the
		// cached controller is what getVideoId reads.
		DetailActivity activity = (DetailActivity) getContext();
		mController = activity.getController();
	}

	public void setData(NewVideoDetail videoDetail, DetailSeris detailSeris, Youku.VideoType videoType) {
		// Resetting first drops the previous cover bitmap, tag and click listener so the old cover
		// does not linger while the new image loads asynchronously.
		clear();
		// The detail's iid becomes the fallback id for getVideoId when the controller has no
		// current video id.
		mItemCode = videoDetail.detail.iid;
		mVideoDetail = videoDetail;
		mDetailSeris = detailSeris;
		setBriefViews(videoDetail);
		// A new adapter is created on every call, so any previous episode selection is discarded.
		mPlayListAdapter = new VideoPlaylistChAdapter(getContext(), mDetailSeris);
		mPlayListView.setAdapter(mPlayListAdapter);
		mPlayListView.setOnItemClickListener(mItemClickLis);
		refreshAttentionState(videoDetail);
		// The comment view is loaded only once per page lifetime and only when a non-empty id is
		// available; an empty id leaves mCommentViewInited false so a later setData can retry.
		if (!mCommentViewInited && !TextUtils.isEmpty(getVideoId(mItemCode))) {
			mCommentView.updateData(getVideoId(mItemCode));
			mCommentViewInited = true;
		}
	}

	public void refreshAttentionState(NewVideoDetail videoDetail) {

		// The controller is fetched from the activity again here rather than using mController; a
		// null controller skips the lookup.
		DetailController tController = ((DetailActivity) getContext()).getController();
		if (tController != null) {
			tController.getAttentionAsync((DetailActivity) getContext(), videoDetail);
		}
	}

	public void setVideoItemClickListener(AdapterView.OnItemClickListener lis) {
		mItemClickLis = lis;
	}

	/**
	 * Returns early when the adapter already marks this position. With setToTop the scroll is
	 * posted to the next frame, but the adapter highlight is updated immediately.
	 */
	public void setSelection(final int position, boolean setToTop) {
		Logger.d(TAG, "setSelection position = " + position);
		if (mPlayListView != null) {
			if (position == mPlayListAdapter.getSelection()) {
				Logger.d(TAG, "setSelection position = " + position + ", return");
				return;
			}
			if (setToTop) {
				post(new Runnable() {

					@Override
					public void run() {
						mPlayListView.setSelection(position);
					}

				});
			}
			mPlayListAdapter.setSelection(position);
			mPlayListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Resets only the brief views to the placeholder text; the adapter, mDescForTest and the
	 * expand state are left as they are.
	 */
	public void clear() {
		mVideoDetail = null;
		mDetailSeris = null;
		mImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		mImage.setOnClickListener(null);
		mImage.setTag(null);
		mTitle.setText("暂无");
		mDirector.setText("暂无");
		mActors.setText("暂无");
		mCategory.setText("暂无");
		mShowDate.setText("暂无");
		mArea.setText("暂无");
		mDesc.setText("暂无");
	}

	/**
	 * Returns null when setData has not yet installed an adapter.
	 */
	public SeriesVideo getSeriesVideoByPosition(int position) {
		SeriesVideo video = null;
		if (mPlayListAdapter != null) {
			video = (SeriesVideo) mPlayListAdapter.getItem(position);
		}
		return video;
	}

	private void setBriefViews(final NewVideoDetail videoDetail) {
		((DetailActivity) getContext()).dismissAddShortcutClingDY(false);
		// On a successful load the bitmap is shown. Unless Test.isBlack() is true, it is also
		// stored as the image's tag, and the add-shortcut cling is shown when no shortcut exists
		// for this title.
		ImageLoader.getInstance().loadImage(videoDetail.detail.channel_pic, new DetailImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					mImage.setImageBitmap(loadedImage);
					if (!Test.isBlack()) {
						mImage.setTag(loadedImage);
						if (!Test.hasShortcut(videoDetail.detail.title)) {
							((DetailActivity) getContext()).showFirstAddShortcutClingDY();
						}
					}
				}
			}
		});

		// Delegates to the cover listener with the current mVideoDetail. When that listener
		// returns true, the add-shortcut hint is hidden. The listener must be set before the first
		// click.
		mImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean ret = mOnCoverImageClickListener.onCoverImageClick(mImage, mVideoDetail);
				if (ret && mBtnAddShortcut != null && !Test.isBlack()) {
					mBtnAddShortcut.setVisibility(View.GONE);
				}
			}
		});

		mTitle.setText(TextUtils.isEmpty(videoDetail.detail.title) ? "暂无" : videoDetail.detail.title);
		// Each list-valued field goes through Test.getStringToArrayList and falls back to the
		// placeholder when the result is empty.
		String tDirector = Test.getStringToArrayList(videoDetail.detail.director);
		mDirector.setText(TextUtils.isEmpty(tDirector) ? "暂无" : tDirector);
		String tActors = Test.getStringToArrayList(videoDetail.detail.actors);
		mActors.setText(TextUtils.isEmpty(tActors) ? "暂无" : tActors);
		String tCategory = Test.getStringToArrayList(videoDetail.detail.categories);
		mCategory.setText(TextUtils.isEmpty(tCategory) ? "暂无" : tCategory);
		mShowDate.setText(TextUtils.isEmpty("" + videoDetail.detail.showdate) ? "暂无" : "" + videoDetail.detail.showdate);
		mArea.setText(TextUtils.isEmpty(videoDetail.detail.area) ? "暂无" : videoDetail.detail.area);
		mDesc.setText(TextUtils.isEmpty(videoDetail.detail.desc) ? "暂无" : videoDetail.detail.desc);
		// The hidden measuring view gets the raw description without the placeholder, so its line
		// count reflects the real text.
		mDescForTest.setText(videoDetail.detail.desc);

		// Line count is only known after layout, so check it on the next frame
		post(new Runnable() {

			@Override
			public void run() {
				int line = getLineNum(videoDetail.detail.desc);
				if (line > 2) {
					mExpandedAble = true;
					mExpandBtn.setVisibility(View.VISIBLE);
				}
				else {
					mExpandedAble = false;
					mExpandBtn.setVisibility(View.GONE);
				}
			}
		});
		refreshBtnAddShortcur(videoDetail);
	}

	/**
	 * Reads the measuring view's line count, which is only meaningful after layout. Returns 0 when
	 * mDesc is null.
	 */
	private int getLineNum(String desc) {
		int line = 0;
		if (mDesc != null) {
			line = mDescForTest.getLineCount();
			Logger.d(TAG, "getLineCount = " + line);
		}
		return line;
	}

	public void setOnCoverImageClickListener(DetailRightPanel.OnCoverImageClickListener lis) {
		mOnCoverImageClickListener = lis;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		
		/* "播放列表" tab页 */
		mPageIndicator = (TabPageIndicator) findViewById(R.id.detail_video_playlist_tabpage_indicator);
		mViewPager = (ViewPager) findViewById(R.id.detail_video_playlist_viewpage);
		mPageIndicator.setTabItemLayoutResId(R.layout.detail_interaction_tab_item_autowidth);
		mPageIndicator.setShowCursor(true);
		// Page order matters: index 0 is the playlist and index 1 the comments, matching the
		// indexes of the titles list below.
		ArrayList<View> mChilds = new ArrayList<View>();
			// 选集区
		mPlayListView = new ListView(getContext());
		mPlayListView.setDivider(new ColorDrawable(Color.argb(255, 191, 191, 191)));
		mPlayListView.setDividerHeight(1);
		mPlayListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mPlayListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		// Inflated without a parent; it receives its layout parameters when the pager adapter adds
		// it.
		mCommentView = (VideoCommentView) LayoutInflater.from(getContext()).inflate(R.layout.detail_video_comment_view,
				null);
		mChilds.add(mPlayListView);
		mChilds.add(mCommentView);
		DetailInteractionPagerAdapter adapter = new DetailInteractionPagerAdapter(getContext(), mChilds);
		final ArrayList<String> titles = new ArrayList<String>();
		titles.add("播放列表");
		titles.add("评论");
		adapter.setTitles(titles);
		mViewPager.setAdapter(adapter);
		mPageIndicator.setViewPager(mViewPager);
		// On a fresh load, not a load-more, the comment title is replaced: a total of 15 yields
		// "评论(15)" and a null result yields "评论(0)". remove(1) followed by add keeps it at index 1
		// only because the list holds exactly two titles.
		mCommentView.setOnCommentLoadedListener(new VideoCommentView.OnCommentLoadedListener() {

			@Override
			public void onCommentLoaded(TudouComment result, boolean loadMore) {
				Logger.d(TAG, "onCommentLoaded comment = " + result + " add = " + loadMore);
				if (result != null) {
					if (!loadMore) {
						titles.remove(1);
						titles.add("评论" + "(" + result.total + ")");
						mPageIndicator.notifyDataSetChanged();
					}
				} else {
					if (!loadMore) {
						titles.remove(1);
						titles.add("评论" + "(0)");
						mPageIndicator.notifyDataSetChanged();
					}
				}
			}
		});

		/* "详情" tab页 */
		mImage = (ImageView) findViewById(R.id.detail_video_playlist_dy_image);
		mBtnAddShortcut = (ImageView) findViewById(R.id.detail_video_add_shortcut_hint);
		mTitle = (TextView) findViewById(R.id.detail_video_playlist_dy_title);
		mDirector = (TextView) findViewById(R.id.detail_video_playlist_dy_director);
		mActors = (TextView) findViewById(R.id.detail_video_playlist_dy_actors);
		mCategory = (TextView) findViewById(R.id.detail_video_playlist_dy_category);
		mShowDate = (TextView) findViewById(R.id.detail_video_playlist_dy_showdate);
		mArea = (TextView) findViewById(R.id.detail_video_playlist_dy_area);
		mDesc = (TextView) findViewById(R.id.detail_video_playlist_dy_desc);
		mDescForTest = (TextView) findViewById(R.id.detail_video_playlist_dy_desc_for_test);
		mExpandBtn = (ImageView) findViewById(R.id.detail_video_playlist_expand_btn);

		// Collapsing restores the fixed heights of the description and its ScrollView parent, with
		// 2 lines and an end ellipsis. Expanding uses WRAP_CONTENT and MATCH_PARENT with up to
		// 2000 lines. The parent cast requires mDesc to sit directly in a ScrollView.
		mDesc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mExpandedAble) {
					final ViewGroup.LayoutParams lp = mDesc.getLayoutParams();
					final ViewGroup.LayoutParams scrollViewLP = ((ScrollView) mDesc.getParent()).getLayoutParams();
					if (mExpanded) {
						lp.height = getResources().getDimensionPixelSize(R.dimen.tudou_78px);
						scrollViewLP.height = getResources().getDimensionPixelSize(R.dimen.tudou_84px);

						mExpandBtn.setImageResource(R.drawable.details_arrow_icon);
						mDesc.setMaxLines(2);
						mDesc.setEllipsize(TextUtils.TruncateAt.END);

					} else {
						lp.height = LayoutParams.WRAP_CONTENT;
						scrollViewLP.height = LayoutParams.MATCH_PARENT;
						mExpandBtn.setImageResource(R.drawable.details_arrowup_icon);

						mDesc.setMaxLines(2000);
						mDesc.setEllipsize(null);
					}
					mDesc.setLayoutParams(lp);
					((ScrollView) mDesc.getParent()).setLayoutParams(scrollViewLP);
					mExpanded = !mExpanded;
				}
			}
		});
		// Same toggle as tapping the description, except that the ellipsize setting is left
		// unchanged.
		mExpandBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mExpandedAble) {

					final ViewGroup.LayoutParams lp = mDesc.getLayoutParams();
					final ViewGroup.LayoutParams scrollViewLP = ((ScrollView) mDesc.getParent()).getLayoutParams();
					if (mExpanded) {
						lp.height = getResources().getDimensionPixelSize(R.dimen.tudou_78px);
						scrollViewLP.height = getResources().getDimensionPixelSize(R.dimen.tudou_84px);

						mExpandBtn.setImageResource(R.drawable.details_arrow_icon);
						mDesc.setMaxLines(2);
					} else {
						lp.height = LayoutParams.WRAP_CONTENT;
						scrollViewLP.height = LayoutParams.MATCH_PARENT;
						mExpandBtn.setImageResource(R.drawable.details_arrowup_icon);
						mDesc.setMaxLines(2000);
					}

					mDesc.setLayoutParams(lp);
					((ScrollView) mDesc.getParent()).setLayoutParams(scrollViewLP);
					mExpanded = !mExpanded;
				}
			}
		});
		// Starts collapsed at the fixed height so the initial layout agrees with mExpanded being
		// false.
		ViewGroup.LayoutParams lp = mDesc.getLayoutParams();
		lp.height = getResources().getDimensionPixelSize(R.dimen.tudou_78px);
		mDesc.setLayoutParams(lp);
	}

	/**
	 * 刷新加入快捷方式按钮的显示状态
	 */
	public void refreshBtnAddShortcur(NewVideoDetail newVideoDetail) {
		// The hint is hidden first and shown again only for ALBUM or DIANYING types with no
		// shortcut for the title; when Test.isBlack() is true the visibility is left untouched.
		if (mBtnAddShortcut != null && !Test.isBlack()) {
			Youku.VideoType type = Youku.VideoType.create(newVideoDetail);
			mBtnAddShortcut.setVisibility(View.GONE);
			if ((type != null && (type == Youku.VideoType.ALBUM || type == Youku.VideoType.DIANYING))
					&& (!Test.hasShortcut(newVideoDetail.detail.title))) {
				mBtnAddShortcut.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setUserLoginStatus(boolean login, UserBean user) {
		if (mCommentView != null) {
			mCommentView.setUserLoginStatus(login, user);
		}
	}

	public void setCommentItemClickListener(VideoCommentItem.OnCommentItemClickListener lis) {
		mCommentView.setCommentItemClickListener(lis);
	}

	private String mItemCode;

	/**
	 * 影片切换时的回调
	 */
	public void onVideoChange(String currentItem) {
		// Logs the pager's current tab index, not the new item code.
		Logger.d(TAG, "onVideoChange currentItem = " + mViewPager.getCurrentItem());
		// Clears the old comments before loading the new id and marks comments as initialised, so
		// a later setData will not reload them.
		mCommentView.clear();
		mItemCode = currentItem;
		mCommentView.updateData(getVideoId(mItemCode));
		mCommentViewInited = true;
	}

	/**
	 * Example: when the controller's current video info has vid "abc", that is returned whatever
	 * def is; a null info or empty vid returns def unchanged.
	 */
	private String getVideoId(String def) {
		String ret = def;
		VideoUrlInfo videoUrlInfo = mController.getCurrentVideoInfo();
		if (videoUrlInfo != null && !TextUtils.isEmpty(videoUrlInfo.getVid())) {
			ret = videoUrlInfo.getVid();
		}
		Logger.d(TAG, "getVideoId ret = " + ret + " def = " + def);
		return ret;
	}
}
