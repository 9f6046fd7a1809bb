/*
 * Loads recommended videos for a code, category id and video type over HTTP and shows them in a
 * grid, switching between a loading view, an empty view, an error view and the grid.
 * getRecommendData records the request, skips a repeat of the code already on screen, parses the
 * JSON in the callback, trims the list to whole rows and hands the result to mHandler for the view
 * updates. mVisibleCode and mVisibleVideoType record what was last loaded successfully; failures
 * and empty results reset them so a retry goes through. onFinishInflate must run before any load,
 * because it looks up every child view used.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.android.Youku.VideoType;
import com.eltevel.xoom.android.R;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Util;
import com.youku.vo.DetailRecomment;
import com.youku.vo.RelatedVideo;
import com.youku.widget.Loading;

public class VideoRecommendView extends FrameLayout {

	private static final String TAG = VideoRecommendView.class.getSimpleName();

	/**
	 * The handler maps these codes to the grid, empty and error states.
	 */
	private static final int MSG_GET_RECOMMEND_SUCCESS = 1;
	private static final int MSG_GET_RECOMMEND_FAIL = 2;
	private static final int MSG_GET_RECOMMEND_NODATA = 3;

	/**
	 * Starts with an empty list so the adapter has something to count before any load.
	 */
	private DetailRecomment mDetailrecomment = new DetailRecomment();
	private GridView mRecommendGrid;
	private Loading mLoading;
	private View mEmptyView;
	private View mErrorView;
	/**
	 * The last requested parameters, which the error view's click reuses to retry.
	 */
	private String mCode = null;
	private String mCid = null;
	private VideoType mVideoType = null;
	
	/**
	 * Type and code of the data last loaded successfully; getRecommendData uses them to skip
	 * duplicate requests.
	 */
	private VideoType mVisibleVideoType = null;
	private String mVisibleCode = null;

	private OnRecommendItemClickListener mRecommendItemClickLis;
	
	/**
	 * Created with no looper, so it runs on the looper of the thread that built the view, and
	 * every view change from a request passes through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_RECOMMEND_SUCCESS:
				Logger.d(TAG, "MSG_GET_RECOMMEND_SUCCESS");
				// The adapter must be set up before the grid is made visible.
				updateLocalData((DetailRecomment) msg.obj);
				showLoading(false, false, false);
				break;

			case MSG_GET_RECOMMEND_FAIL:
				Logger.d(TAG, "MSG_GET_RECOMMEND_FAIL");
				Toast.makeText(getContext(), "获取推荐失败", Toast.LENGTH_SHORT).show();
				showLoading(false, false, true);
				break;
				
			case MSG_GET_RECOMMEND_NODATA:
				Logger.d(TAG, "MSG_GET_RECOMMEND_NODATA");
				showLoading(false, true, false);
				break;

			default:
				break;
			}
		}
	};

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * show takes priority over the other flags, and error over empty; the loading view is hidden
	 * in every non-show case.
	 */
	public void showLoading(boolean show, boolean empty, boolean error) {
		Logger.d(TAG, "showLoading show = "+show);
		if (show) {
			mLoading.setVisibility(View.VISIBLE);
			mErrorView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			mRecommendGrid.setVisibility(View.GONE);
		} else {
			mLoading.setVisibility(View.GONE);
			if (error) {
				mErrorView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				mRecommendGrid.setVisibility(View.GONE);
			} else {
				if (empty) {
					mEmptyView.setVisibility(View.VISIBLE);
					mRecommendGrid.setVisibility(View.GONE);
				} else {
					mEmptyView.setVisibility(View.GONE);
					mRecommendGrid.setVisibility(View.VISIBLE);
				}

				mErrorView.setVisibility(View.GONE);
			}
		}
	}

	public VideoRecommendView(Context context) {
		this(context, null);
	}

	public VideoRecommendView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoRecommendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRecommendItemClickLis(OnRecommendItemClickListener lis) {
		mRecommendItemClickLis = lis;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLoading = (Loading) findViewById(R.id.detail_video_recommend_loading);
		mRecommendGrid = (GridView) findViewById(R.id.detail_recommend_grid);
		mEmptyView = findViewById(R.id.detail_recommend_empty);
		mErrorView = findViewById(R.id.detail_recommend_error);
		mErrorView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retries with the stored parameters; the guard lets it through because a failure
				// reset the visible code.
				getRecommendData(mCode, mCid, mVideoType);
				
			}
		});
	}

	private void updateLocalData(DetailRecomment detailRecommed) {
		if (detailRecommed != null) {
			Logger.d(TAG, "updateLocalData recommend size = " + detailRecommed.relatedlist.size());
		} else {
			Logger.d(TAG, "updateLocalData recommend size = " + "null.");
		}
		mDetailrecomment = detailRecommed;
		updateViews();
	}

	/**
	 * Album recommendations use 6 columns and other types 4; a new adapter is set every time.
	 */
	private void updateViews() {
		int tColumnNum = 4;
		if (mVideoType == VideoType.ALBUM) {
			tColumnNum = 6;
		}
		mRecommendGrid.setNumColumns(tColumnNum);
		mRecommendGrid.setAdapter(new VideoRecommedAdapter());
	}

	/**
	 * Returns at once if the same type and a non-empty code equal to the visible code are asked
	 * for again; any other request shows the loading view and starts a new fetch.
	 */
	public synchronized void getRecommendData(final String code, String cid, final VideoType type) {
		Logger.d(TAG, "getRecommendData code = "+code+" , cid = "+cid+" , type = "+type.name());
		if(type == mVisibleVideoType && !TextUtils.isEmpty(code) && code.equals(mVisibleCode)){
			Logger.d(TAG, "getRecommendData same code, return...");
			return;
		}
		
		showLoading(true, false, false);
		mCode = code;
		mCid = cid;
		mVideoType = type;
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		String url = TudouURLContainer.getVideoRecomment(code, cid, 12, 0,
				type);
		HttpIntent httpIntent = new HttpIntent(url, true);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				try {
					String dataString = httpRequestManager.getDataString();

					ParseJson parsejson = new ParseJson(dataString);
					DetailRecomment detailRecommed = null;
					// The parser is chosen by the stored type, with a null type handled like an
					// album.
					if (mVideoType == null || mVideoType == VideoType.ALBUM) {
						detailRecommed = parsejson
								.parseVideoRecommendByAlbum();
					} else {
						detailRecommed = parsejson.parseVideoRecommend();
					}

					// An empty result clears the visible code, so any code can be
					// requested again.
					if (detailRecommed.relatedlist.size() == 0) {

						mVisibleVideoType = null;
						mVisibleCode = "";
						mHandler.sendEmptyMessage(MSG_GET_RECOMMEND_NODATA);

					} else {
						
						// Recorded only after a non-empty result, so the duplicate check applies
						// only to data actually shown.
						mVisibleVideoType = type;
						mVisibleCode = code;
						Message msg = new Message();
						// Trimmed to whole grid rows before it reaches the handler.
						msg.obj = roundRecommendSize(detailRecommed, mVideoType);
						msg.what = MSG_GET_RECOMMEND_SUCCESS;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any exception in fetching the string or parsing it, including a null list,
					// ends as a failure and resets the visible state.
					mVisibleVideoType = null;
					mVisibleCode = "";
					Logger.d(TAG, "VideoRecommendView getRecommendData fail", e);
					mHandler.sendEmptyMessage(MSG_GET_RECOMMEND_FAIL);
				} 
			}

			@Override
			public void onFailed(String failReason) {
				Logger.d(TAG, "VideoRecommendView getRecommendData onFailed reason = "+failReason);
				// A network failure resets the visible state so the same code can be requested
				// again.
				mVisibleVideoType = null;
				mVisibleCode = "";
				mHandler.sendEmptyMessage(MSG_GET_RECOMMEND_FAIL);
			}

		});
	}

	/**
	 * Copies pg and pz and keeps the largest multiple of the row size (6 for ALBUM or DIANYING,
	 * otherwise 4) once the list is longer than one row. For example 14 items of an album give 12,
	 * 5 album items stay 5, and 9 items of another type give 8; a null input gives an empty
	 * result.
	 */
	private DetailRecomment roundRecommendSize(DetailRecomment recommed,
			VideoType type) {
		DetailRecomment detailRecommed = new DetailRecomment();
		int record = (type == VideoType.ALBUM || type == VideoType.DIANYING) ?  6 : 4;
		int realSize = 0;
		if (recommed != null) {
			detailRecommed.pg = recommed.pg;
			detailRecommed.pz = recommed.pz;
			int total = 0;
			if (recommed.relatedlist != null) {
				total = recommed.relatedlist.size();
			}
			
			if(total > record){
				realSize = (total / record) * record;
			} else {
				realSize = total;
			}
			Logger.d(TAG, "roundRecommendSize total = "+total+" valid = "+realSize);
			for (int i=0; i<realSize; i++) {
				detailRecommed.relatedlist.add(recommed.relatedlist.get(i));
			}
		}

		return detailRecommed;
	}

	/**
	 * Reads mDetailrecomment each time it is called, so it reflects whatever list the last load
	 * stored.
	 */
	class VideoRecommedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDetailrecomment.relatedlist.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are taken by position from the list in getView and the click handler, not
			// through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			FrameLayout view = null;
			// Album items use the v layout and others the h layout; both load the 16:9 image.
			if (mVideoType == VideoType.ALBUM) {
				view = (FrameLayout) LayoutInflater.from(getContext())
						.inflate(R.layout.detail_video_recommend_item_v, null);
			} else {
				view = (FrameLayout) LayoutInflater.from(getContext())
						.inflate(R.layout.detail_video_recommend_item_h, null);
			}
			final DetailRecommendItemHolder holder = new DetailRecommendItemHolder(
					view);
			holder.mTitle
					.setText(mDetailrecomment.relatedlist.get(position).title);

			if (mVideoType == VideoType.ALBUM) {
				mImageLoader.displayImage(
						mDetailrecomment.relatedlist.get(position).img_16_9,
						holder.mPreview);
			} else {
				mImageLoader.displayImage(
						mDetailrecomment.relatedlist.get(position).img_16_9,
						holder.mPreview);
			}
			
			
			holder.mRoot.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click proceeds only when Util.isGoOn returns true for the key
					// onItemClick, and only if a listener has been set.
					if (Util.isGoOn("onItemClick")) {
						if (mRecommendItemClickLis != null) {
							mRecommendItemClickLis.onRecommendItemClick(
									v,
									mDetailrecomment.relatedlist
											.get(position));
						}
					}
				}
			});
			return view;
		}
	}

	/**
	 * The boolean returned by the listener is not read by this view.
	 */
	public interface OnRecommendItemClickListener {
		boolean onRecommendItemClick(View v, RelatedVideo item);
	}

}
