/*
 * A full-screen overlay showing the current video's title and a grid of related videos fetched in
 * the background; back, replay, item and dismiss events go to a Callbacks listener. Child views
 * are looked up in onFinishInflate, so it must be inflated from a layout with those ids before
 * setVideoInfo or showLoading runs. setVideoInfo starts a YouMayLikeTask. Its Handler receives
 * message 77 with a JSON string on success or 78 on failure, and the handler moves the page
 * between loading, error and grid states through showLoading.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.eltevel.xoom.android.R;
import com.youku.http.ParseJson;
import com.youku.player.module.VideoUrlInfo;
import com.youku.vo.DetailRecomment;
import com.youku.vo.RelatedVideo;
import com.youku.widget.Loading;

public class FullScreenEndPage extends FrameLayout{
	
	private static final String TAG = FullScreenEndPage.class.getSimpleName();
	
	private View mErrorView;
	private Loading mLoading;
	private Button mBackBtn;
	private Button mReplayBtn;
	private TextView mVideoTitle;
	private GridView mYouMayLikeGrid;
	
	private Callbacks mCallbacks;
	
	/**
	 * Only the latest fetch is kept; starting a new one cancels any that has not finished.
	 */
	private YouMayLikeTask mRelatedVideoTask;
	
	/**
	 * Also read by the grid-item and error-view click handlers, which expect it to have been set.
	 */
	VideoUrlInfo mVideoUrlInfo;
	
	public FullScreenEndPage(Context context){
		this(context, null);
	}
	
	public FullScreenEndPage(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public FullScreenEndPage(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public boolean isShowing(){
		return getVisibility() == View.VISIBLE;
	}
	
	public void setVideoInfo(VideoUrlInfo videoInfo){
		// The title is cleared before the null check, so passing null blanks the title without
		// starting a fetch.
		clear();
		mVideoUrlInfo = videoInfo;
		if(mVideoUrlInfo != null){
			mVideoTitle.setText(mVideoUrlInfo.getTitle());
			getRelatedVideoDataAsyn(mVideoUrlInfo.getVid());
		}
	}
	
	private void updateViews(DetailRecomment relatedVideos){
		YoukuMayLikeAdapter adpter = new YoukuMayLikeAdapter(relatedVideos.relatedlist, LayoutInflater.from(getContext()), null);
		mYouMayLikeGrid.setAdapter(adpter);
	}
	
	private void getRelatedVideoDataAsyn(String vid){
		// A pending or running task is cancelled with interruption before its replacement starts;
		// a finished one is simply replaced.
		if(mRelatedVideoTask != null 
				&& mRelatedVideoTask.getStatus() != AsyncTask.Status.FINISHED){
			Logger.d(TAG, "getRelatedVideoDataAsyn mRelatedVideoTask state = " + mRelatedVideoTask.getStatus().name());
			mRelatedVideoTask.cancel(true);
		}
		
		// Shows the spinner and hides the grid and error view until the handler reports back.
		showLoading(true, false);
		mRelatedVideoTask = new YouMayLikeTask(vid);
		// A no-argument Handler binds to the calling thread's looper, so this must be called on a
		// thread with a looper, normally the UI thread, where results are then delivered.
		mRelatedVideoTask.execute(new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch (msg.what) {
				case 77:
					Logger.d(TAG, "mRelatedVideoTask YOU_MAY_LIKE_SUCCESS");
					try {
						ParseJson parseJson = new ParseJson((String)msg.obj);
						DetailRecomment relatedVideoResult = parseJson.parseVideoRecommend();
						// 没有相关视频时保持加载状态
						if(relatedVideoResult == null 
								|| relatedVideoResult.relatedlist == null
								|| relatedVideoResult.relatedlist.size() == 0){
							break;
						}
						updateViews(relatedVideoResult);
					} catch (Exception e) {
					}
					// A parse exception is swallowed and still reaches this call, so the grid is
					// shown with whatever adapter it already had.
					showLoading(false, false);
					break;
				case 78:
					Logger.d(TAG, "mRelatedVideoTask YOU_MAY_LIKE_FAIL");
					showLoading(false, true);
					break;
				}
			}
		});
	}
	
	public void showLoading(boolean loading, boolean error){
		Logger.d(TAG, "showLoading loading = " + loading + " error = " + error);
		// The error flag takes priority and leaves only the error view visible; otherwise exactly
		// one of the spinner and the grid is visible.
		if(error){
			mLoading.setVisibility(View.GONE);
			mErrorView.setVisibility(View.VISIBLE);
			mYouMayLikeGrid.setVisibility(View.GONE);
		}else{
			mLoading.setVisibility(loading? View.VISIBLE: View.GONE);
			mErrorView.setVisibility(View.GONE);
			mYouMayLikeGrid.setVisibility(loading? View.GONE: View.VISIBLE);
		}
	}
	
	public void clear(){
		mVideoTitle.setText("");
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		
		mErrorView = findViewById(R.id.plugin_fullscreen_endpage_error);
		mLoading = (Loading)findViewById(R.id.plugin_fullscreen_endpage_loading);
		mBackBtn = (Button)findViewById(R.id.plugin_fullscreen_endpage_btn_back);
		mReplayBtn = (Button)findViewById(R.id.plugin_fullscreen_endpage_btn_replay);
		mVideoTitle = (TextView)findViewById(R.id.plugin_fullscreen_endpage_title);
		mYouMayLikeGrid = (GridView)findViewById(R.id.plugin_fullscreen_endpage_grid);
		
		mBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				if(mCallbacks != null){
					mCallbacks.onBackBtnClick();
				}
			}
		});
		
		mReplayBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				if(mCallbacks != null){
					mCallbacks.onReplayBtnClick();
				}
			}
		});
		
		mYouMayLikeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mCallbacks != null){
					RelatedVideo relatedVideo = (RelatedVideo)parent.getAdapter().getItem(position);
					// Passes the clicked item's video id together with the current video's
					// playlist code.
					mCallbacks.onYouMayLikeClick(relatedVideo.videoid, mVideoUrlInfo.playlistCode);
				}
			}
		});
		
		mErrorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error view retries the fetch for the same video id.
				getRelatedVideoDataAsyn(mVideoUrlInfo.getVid());
			}
		});
	}
	
	public void setCallbacks(Callbacks callbacks){
		mCallbacks = callbacks;
	}
	
	public void show(){
		show(true);
	}
	
	/**
	 * Only hide notifies onDismiss; show makes the page visible without any callback.
	 */
	public void hide(){
		show(false);
		if(mCallbacks != null){
			mCallbacks.onDismiss();
		}
	}
	
	private void show(boolean show){
		setVisibility(show? View.VISIBLE: View.GONE);
	}
	
	/**
	 * Hooks the host implements; each is called from a click handler or from hide, and only when a
	 * listener is set.
	 */
	interface Callbacks{
		public void onBackBtnClick();
		public void onReplayBtnClick();
		public void onYouMayLikeClick(String vid, String playlistCode);
		public void onDismiss();
	}
}
