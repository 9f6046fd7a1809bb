/*
 * Shows a two-tab panel, with uploaded videos in a grid and playlists in a list, plus one shared
 * set of loading, error and empty views that follow whichever tab is selected. Callers report each
 * tab's loading, error and empty state through showLoadingView and showErrorView. The flags are
 * stored per tab but reach the views only while that tab is current, and setTabSelection reapplies
 * them on a switch. A touch listener on both lists first slides the whole panel vertically through
 * translationY, between 0 and mTopMarginMin - mTopMarginMax, and reports each position to a
 * listener as a fraction. setOnScrollListener must be called before setData, because setData
 * attaches whatever scroll listener is stored at that moment.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.detail.adapter.AttentionPlaylistAdapter;
import com.eltevel.detail.adapter.AttentionVideoListAdapter;
import com.eltevel.ui.activity.PodcastActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Playlists;
import com.youku.vo.UploadVideoinfo;

import java.util.HashMap;

public class AttentionListView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = AttentionListView.class.getSimpleName();
	private View mLoading;
	private View mErrorView;
	private View mEmptyView;
	private TextView mVideoCountView;
	private TextView mPlaylistCountView;
	private View mVideoCountCursor;
	private View mPlyalistCountCursor;
	private View mVideoTabItem; // 视频
	private View mPlaylistTabItem; // 播放单
	/**
	 * -1 means no tab is selected yet, so showErrorView and showLoadingView only record flags
	 * until setTabSelection runs. 0 is videos and 1 is playlists.
	 */
	private int mCurrentTabIndex = -1;
	private GridView mVideoList;
	private ListView mPlaylistList;
	private AttentionVideoListAdapter mVideoListAdapter;
	private AttentionPlaylistAdapter mPlaylistListAdapter;
	private AbsListView.OnScrollListener mOnScrollListener;
	private boolean mVideoListEmpty;
	private boolean mVideoListError;
	private boolean mVideoListLoading;
	private boolean mPlaylistListEmpty;
	private boolean mPlaylistListError;
	private boolean mPlaylistLoading;
	private UploadVideoinfo mVideoInfos;
	private Playlists mPlaylistInfos;
	private OnListViewTranslationListener mTranslationLis;

	public static interface OnListViewTranslationListener {

		public void onListViewTranslation(float percent);

	}

	public void setOnTranslationListener(OnListViewTranslationListener lis) {
		mTranslationLis = lis;
	}

	@Override
	public void setTranslationY(float translationY) {
		super.setTranslationY(translationY);
		if (mTranslationLis != null) {
			// The fraction is 1 when the panel is fully down (translation 0) and 0 when fully up.
			// For example, with min 100 and max 400 the range is -300, so a translation of -150
			// gives 1 - 0.5 = 0.5.
			float per = 1 - (float) translationY / ((float) (mTopMarginMin - mTopMarginMax));
			mTranslationLis.onListViewTranslation(per);
		}
	}

	public AttentionListView(Context context, AttributeSet attrs) {

		super(context, attrs);
		setClickable(true);
		// These dimensions must be read before any translation or touch handling, since both
		// divide by them and clamp to them.
		mTopMarginMin = getResources().getDimensionPixelSize(R.dimen.tudou_96px);
		mTopMarginMax = getResources().getDimensionPixelSize(R.dimen.tudou_420px);
		mMoveFlag = getResources().getDimensionPixelSize(R.dimen.tudou_60px);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mLoading = findViewById(R.id.detail_attention_list_loading);
		mErrorView = findViewById(R.id.detail_attention_list_error);
		mEmptyView = findViewById(R.id.detail_attention_list_empty);
		mVideoCountView = (TextView) findViewById(R.id.detail_attention_video_tab_text);
		mPlaylistCountView = (TextView) findViewById(R.id.detail_attention_playlist_text);
		mVideoCountCursor = findViewById(R.id.detail_attention_video_tab_cursor);
		mPlyalistCountCursor = findViewById(R.id.detail_attention_playlist_cursor);
		mVideoTabItem = findViewById(R.id.detail_attention_video_tab);
		mPlaylistTabItem = findViewById(R.id.detail_attention_playlist_tab);
		mVideoList = (GridView) findViewById(R.id.detail_attention_video_list);
		mPlaylistList = (ListView) findViewById(R.id.detail_attention_playlist_list);

		mVideoTabItem.setOnClickListener(this);
		mPlaylistTabItem.setOnClickListener(this);
		mErrorView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mErrorView.setVisibility(View.GONE);
				// The retry handler assumes the parent is a PodcastPage; any other parent makes
				// this cast throw.
				PodcastPage tPodcastPage = (PodcastPage) getParent();

				if (mCurrentTabIndex == 0) {
					tPodcastPage.excueGetPodcastList();
				} else if (mCurrentTabIndex == 1) {
					tPodcastPage.excueGetPlayList();
				}
				// Clears the stored error and empty flags for the current tab so its list shows
				// again while the reload runs.
				showErrorView(mCurrentTabIndex, false, false);
			}
		});

		// Both lists share one listener, so dragging either list slides the panel the same way.
		mVideoList.setOnTouchListener(mListLis);
		mPlaylistList.setOnTouchListener(mListLis);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 首次布局时增加高度，使上拉后列表仍能铺满
		if (!mAddHeight) {
			LayoutParams lp = (LayoutParams) getLayoutParams();
			// The height grows by the full slide distance, so when the panel is translated up by
			// that amount its bottom still reaches the old bottom edge. mAddHeight limits this to
			// the first layout, because setLayoutParams triggers another layout pass.
			lp.height = getHeight() + mTopMarginMax - mTopMarginMin;
			setLayoutParams(lp);

			LayoutParams lp1 = (LayoutParams) mLoading.getLayoutParams();
			// getHeight() here is still the height before the enlargement is applied, so this
			// centres the loading view in the visible area.
			lp1.topMargin = (int) ((getHeight() - getTranslationY() - mLoading.getHeight()) / 2);
			mLoading.setLayoutParams(lp1);
			mAddHeight = true;
		}
	}

	/**
	 * Set after the first layout has enlarged the height, so later layouts skip that step.
	 */
	boolean mAddHeight;

	void refreshLoadingPos() {
		Logger.d(TAG, "refreshLoadingPos");
		if (mLoading != null && mLoading.getLayoutParams() != null) {
			LayoutParams lp = (LayoutParams) mLoading.getLayoutParams();
			// By now the height includes the slide distance, so that distance is subtracted back
			// out. A negative translation moves the centre down. Example: height 1300, distance
			// 300, translation -300 and loader height 100 give (1300 - 300 + 300 - 100) / 2 = 600.
			lp.topMargin = (int) ((getHeight() - (mTopMarginMax - mTopMarginMin) - getTranslationY() - mLoading
					.getHeight()) / 2);
			Logger.d(TAG, "refreshLoadingPos getHeight() = " + getHeight() + " getTranslationY = "
					+ getTranslationY() + " lp.topMargin = " + lp.topMargin);
			mLoading.setLayoutParams(lp);
		}

	}

	/**
	 * Each call replaces both adapters with fresh ones and resets both tab counts to "0".
	 */
	public void setData(UploadVideoinfo videoInfos, Playlists playlists) {
		mVideoInfos = videoInfos;
		mPlaylistInfos = playlists;
		mVideoListAdapter = new AttentionVideoListAdapter(getContext(), mVideoInfos);
		mVideoList.setAdapter(mVideoListAdapter);
		mVideoList.setOnItemClickListener(this);
		// Uses the scroll listener stored at this moment; a later setOnScrollListener call does
		// not reach the lists.
		mVideoList.setOnScrollListener(mOnScrollListener);

		mPlaylistListAdapter = new AttentionPlaylistAdapter(getContext(), mPlaylistInfos);
		mPlaylistList.setAdapter(mPlaylistListAdapter);
		mPlaylistList.setOnItemClickListener(this);
		mPlaylistList.setOnScrollListener(mOnScrollListener);

		setVideoNumber("0");
		setPlaylistNumber("0");
	}

	public void notifyDataSetChanged(int index) {
		BaseAdapter tAdapter;
		// Any index other than 0 refreshes the playlist adapter. The adapter is null before
		// setData, in which case nothing happens.
		if (index == 0) {
			tAdapter = (BaseAdapter) mVideoList.getAdapter();
		} else {
			tAdapter = (BaseAdapter) mPlaylistList.getAdapter();
		}
		if (tAdapter != null) {
			tAdapter.notifyDataSetChanged();
		}
	}

	public AbsListView getVideoList() {
		return mVideoList;
	}

	public AbsListView getPlaylistList() {
		return mPlaylistList;
	}

	public void setVideoNumber(String number) {
		// Only the text inside the parentheses changes; callers pass the count already formatted.
		mVideoCountView.setText("视频(" + number + ")");
	}

	public void setPlaylistNumber(String number) {
		mPlaylistCountView.setText("豆单(" + number + ")");
	}

	public void setOnScrollListener(AbsListView.OnScrollListener lis) {
		mOnScrollListener = lis;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.detail_attention_video_tab:
			// Tapping the tab that is already selected does nothing.
			if (mCurrentTabIndex != 0) {
				setTabSelection(0);
			}
			break;
		case R.id.detail_attention_playlist_tab:
			if (mCurrentTabIndex != 1) {
				setTabSelection(1);
			}
			break;
		default:
			break;
		}

	}

	public boolean isError(int selection) {
		// Any selection other than 0 reports the playlist tab's flag.
		return (selection == 0 ? mVideoListError : mPlaylistListError);
	}

	public void showLoadingView(int selection, boolean loading) {
		Logger.d(TAG, "showLoadingView selection = " + selection + " loading = " + loading + " mCurrentTabIndex = "
				+ mCurrentTabIndex);
		// Selections other than 0 and 1 are ignored. For a tab that is not current, only the flag
		// changes, and setTabSelection applies it later.
		if (selection == 0) {
			mVideoListLoading = loading;
			if (mCurrentTabIndex == selection) {
				mLoading.setVisibility(mVideoListLoading ? View.VISIBLE : View.GONE);
			}
		} else if (selection == 1) {
			mPlaylistLoading = loading;
			if (mCurrentTabIndex == selection) {
				mLoading.setVisibility(mPlaylistLoading ? View.VISIBLE : View.GONE);
			}
		}

	}

	/**
	 * 根据数据显示正确的错误情况:包含error和空数据
	 * 
	 * @param selection
	 * @param error
	 * @param empty
	 */
	public void showErrorView(int selection, boolean error, boolean empty) {
		// An error hides the list and wins over empty; an empty state shows the empty view on top
		// of the still-visible list.
		if (selection == 0) {
			mVideoListError = error;
			mVideoListEmpty = empty;
			if (mCurrentTabIndex == selection) {
				// 视频
				if (mVideoListError) {
					// 显示error view
					mVideoList.setVisibility(View.GONE);
					mErrorView.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.GONE);
				} else {
					if (empty) {
						mVideoList.setVisibility(View.VISIBLE);
						mEmptyView.setVisibility(View.VISIBLE);
					} else {
						mVideoList.setVisibility(View.VISIBLE);
						mEmptyView.setVisibility(View.GONE);
					}
					mErrorView.setVisibility(View.GONE);
				}

			}
		} else if (selection == 1) {
			mPlaylistListError = error;
			mPlaylistListEmpty = empty;
			if (mCurrentTabIndex == selection) {
				// 播放单
				if (mPlaylistListError) {
					mPlaylistList.setVisibility(View.GONE);
					mErrorView.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.GONE);
				} else {
					if (empty) {
						mPlaylistList.setVisibility(View.VISIBLE);
						mEmptyView.setVisibility(View.VISIBLE);
					} else {
						mPlaylistList.setVisibility(View.VISIBLE);
						mEmptyView.setVisibility(View.GONE);
					}
					mErrorView.setVisibility(View.GONE);
				}
			}
		}

	}

	public void setTabSelection(int num) {
		// The index must be set first, because showErrorView and showLoadingView touch the views
		// only for the current tab.
		mCurrentTabIndex = num;
		if (num == 0) {
			// Selected and unselected tab text colours are fixed ARGB values.
			mVideoCountView.setTextColor(0xffff6600);
			mVideoCountCursor.setVisibility(View.VISIBLE);
			mPlaylistCountView.setTextColor(0xff4c4c4c);
			mPlyalistCountCursor.setVisibility(View.GONE);
			mVideoList.setVisibility(View.VISIBLE);
			mPlaylistList.setVisibility(View.GONE);
			showErrorView(num, mVideoListError, mVideoListEmpty);
			showLoadingView(num, mVideoListLoading);
		} else if (num == 1) {
			mVideoCountView.setTextColor(0xff4c4c4c);
			mVideoCountCursor.setVisibility(View.GONE);
			mPlaylistCountView.setTextColor(0xffff6600);
			mPlyalistCountCursor.setVisibility(View.VISIBLE);
			mVideoList.setVisibility(View.GONE);
			mPlaylistList.setVisibility(View.VISIBLE);
			showErrorView(num, mPlaylistListError, mPlaylistListEmpty);
			showLoadingView(num, mPlaylistLoading);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == mVideoList) {
			// The video adapter's items must be UploadVideoinfo.Info for this cast to succeed.
			UploadVideoinfo.Info info = (UploadVideoinfo.Info) parent.getAdapter().getItem(position);
			Logger.d(TAG, "onItemClick itemCode = " + info.itemCode + " title = " + info.title);
			Youku.goDetailById(getContext(), info.itemCode, Youku.Type.VIDEOID, info.title);
			// 统计点击
			HashMap<String, String> extend = new HashMap<String, String>();
			String tmp = "SeriesDetail|VideoClick" + "|itemCode=" + info.itemCode;
			extend.put("refercode", tmp);
			Util.trackExtendCustomEvent("剧集详情页视频点击", PodcastActivity.class.getName(), "剧集详情页视频点击", extend);
		} else if (parent == mPlaylistList) {
			Playlists.PlaylistData.ListData info = (Playlists.PlaylistData.ListData) parent.getAdapter().getItem(
					position);
			// Clicks on a playlist with no first item are ignored; otherwise the click is tracked
			// and opens that first video within the playlist.
			if (info.firstItem != null) {
				// 统计点击
				HashMap<String, String> extend = new HashMap<String, String>();
				String tmp = "SeriesDetail|VideoClick" + "|itemCode=" + info.firstItem.icode;
				extend.put("refercode", tmp);
				Util.trackExtendCustomEvent("剧集详情页视频点击", PodcastActivity.class.getName(), "剧集详情页视频点击", extend);

				Youku.goDetailById(getContext(), info.firstItem.icode, Youku.Type.VIDEOID, info.firstItem.title,
						info.lcode);
			}
		}

	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		Logger.d(TAG, "onVisibilityChanged");
		// The translation may have changed while the panel was hidden, so the loading view is
		// re-centred whenever it becomes visible.
		if (visibility == View.VISIBLE) {
			refreshLoadingPos();
		}
	}

	/**
	 * mLastMotionY is the reference for each move delta; mLastDownMotionY is the press position
	 * used for the drag threshold.
	 */
	private int mLastMotionY;
	private int mLastDownMotionY;
	private int mTopMarginMin = 0;
	private int mTopMarginMax = 0;
	/**
	 * The minimum total drag from the press point that counts as a real drag.
	 */
	private int mMoveFlag = 0;

	private OnTouchListener mListLis = new OnTouchListener() {

		// Once a drag passes mMoveFlag, the matching ACTION_UP is consumed so the list does not
		// also treat the gesture as an item click.
		private boolean mHasMovedWithMotion = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean tFlag = false;
			final int tAction = event.getAction();
			// While the current tab is loading, every touch is consumed, so its list can neither
			// scroll nor be clicked.
			if ((mVideoListLoading && mCurrentTabIndex == 0)
					|| (mPlaylistLoading && mCurrentTabIndex == 1)) {
				// 如果正在加载数据，消息被过滤
				Logger.d(TAG, "onTouch current page is Loading, drop event...");
				tFlag = true;
			} else {
				try {
					if (tAction == MotionEvent.ACTION_DOWN) {
						mLastMotionY = (int) event.getRawY();
						mLastDownMotionY = (int) event.getRawY();
					} else if (tAction == MotionEvent.ACTION_MOVE) {
						// Positive when the finger moves down, negative when it moves up, measured
						// from the previous event in raw screen coordinates.
						final int y = (int) (event.getRawY() - mLastMotionY);
						int tmpPos;
						if (y < 0) {
							// 上拉 translationY变小
							if (getTranslationY() > (mTopMarginMin - mTopMarginMax)) {
								tmpPos = (int) (getTranslationY() + y);
								// Clamps at the fully-up position. Example: limit -300,
								// translation -280 and y = -50 give -330, which becomes -300.
								if (tmpPos <= (mTopMarginMin - mTopMarginMax)) {
									tmpPos = mTopMarginMin - mTopMarginMax;
								}
								setTranslationY(tmpPos);
								tFlag = true;
								if (Math.abs(event.getRawY() - mLastDownMotionY) > mMoveFlag) {
									// 移动必须要大于最小值才有效
									mHasMovedWithMotion = true;
								}
							}
						} else {
							// 下拉，如果列表还没有移动到最上方，事件不接收
							final int firstPos = ((AbsListView) v).getFirstVisiblePosition();
							// Pulling down slides the panel only when the list is scrolled fully
							// to the top: the first item is visible with its top at 0. Otherwise
							// the list scrolls normally.
							if (firstPos == 0) {
								// latest.top is the top of list
								int top = 0;
								final View latest = ((AbsListView) v).getChildAt(0);
								if (null != latest) {
									top = latest.getTop();
								}
								if (top == 0 && getTranslationY() < 0) {
									tmpPos = (int) (getTranslationY() + y);
									// Clamps at the fully-down position, so the translation never
									// goes above 0.
									if (tmpPos > 0) {
										tmpPos = 0;
									}
									setTranslationY(tmpPos);
									tFlag = true;
									if (Math.abs(event.getRawY() - mLastDownMotionY) > mMoveFlag) {
										// 移动必须要大于最小值才有效
										mHasMovedWithMotion = true;
									}
								}
							}
						}
						// The reference is updated even when the move was not consumed, so deltas
						// never pile up across events.
						mLastMotionY = (int) event.getRawY();
					} else if (tAction == MotionEvent.ACTION_UP) {
						if (mHasMovedWithMotion) {
							tFlag = true;
						}
						mHasMovedWithMotion = false;
						mLastDownMotionY = 0;
					}
				} catch (Exception e) {
					Logger.e(TAG, "AttentionList catch Exception", e);
				}
			}
			// Returning true keeps the list from handling the event itself, for example scrolling
			// or clicking.
			if (tFlag) {
				return true;
			} else {
				return false;
			}
		}
	};
}
