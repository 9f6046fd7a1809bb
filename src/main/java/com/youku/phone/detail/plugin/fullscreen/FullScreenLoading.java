/*
 * Drives the full-screen loading overlay. initSeekLoading looks up the tip, title, progress-bar
 * and background views inside the supplied container, and it must run before setTitle, showLoading
 * or hideLoading, because those dereference the fields it fills. showLoading reveals the overlay
 * and decides from the plugin's firstLoaded and changeVideoQuality flags whether the title line
 * shows, while hideLoading hides both layers. A Handler keeps a seekcount counter that cycles on a
 * timer while SHOW_LOADING arrives and climbs toward 90 on HIDE_LOADING before hiding the
 * background.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltevel.xoom.android.R;
import com.youku.widget.Loading;

public class FullScreenLoading {
	/**
	 * Message codes understood by seekHandler; the two values must stay distinct because
	 * handleMessage treats anything other than SHOW_LOADING as a hide request.
	 */
	public static final int HIDE_LOADING = 1112;
	public static final int SHOW_LOADING = 1111;
	View containerView;
	String text;
	private TextView playNameTextView;
	private Loading playLoadingBar;
	View seekBackground;
	View seekLoadingContainerView,rootview;
	private View loadingTipView;
	PluginFullScreenPlay pluginFullScreenPlay;

	public FullScreenLoading(View containerView, String text,PluginFullScreenPlay pluginFullScreenPlay) {
		 this.containerView = containerView;
		 this.text = text;
		 this.pluginFullScreenPlay = pluginFullScreenPlay;
	}
	
	void initSeekLoading() {
		loadingTipView = containerView.findViewById(R.id.loading_tips);
		rootview = containerView.findViewById(R.id.load_seekbar_container);
		playNameTextView = (TextView)containerView.findViewById(R.id.detail_play_load_name);
		playLoadingBar = (Loading)containerView.findViewById(R.id.loading_seekbar);
		// Clearing the seek background here means only the Loading bar's own drawable is drawn
		// behind the progress animation.
		playLoadingBar.setBackgroundResource(R.drawable.player_loading);
		seekLoadingContainerView = containerView.findViewById(R.id.seek_loading_bg);
		seekLoadingContainerView.setBackgroundDrawable(null);
	}
	
	@SuppressLint("NewApi")
	public void setTitle(String text) {
		playNameTextView.setText(text);
		// Tests the view's resulting text rather than the argument, so both null and an empty
		// string hide the tip and the title together.
		if(TextUtils.isEmpty(playNameTextView.getText())){
			loadingTipView.setVisibility(View.GONE);
			playNameTextView.setVisibility(View.GONE);
		}else{
			loadingTipView.setVisibility(View.VISIBLE);
			playNameTextView.setVisibility(View.VISIBLE);
		}
	}

	public void showLoading() {
		rootview.setVisibility(View.VISIBLE);
		// Returns early when the background is already visible, so repeated calls only re-show
		// rootview and neither reset seekcount nor re-evaluate the title.
		if(seekLoadingContainerView != null){
			if(seekLoadingContainerView.getVisibility() != View.GONE)
				return;
			seekLoadingContainerView.setVisibility(View.VISIBLE);
			seekcount = 0;
		}
		// During the first load or a quality change the title is hidden even if a name has been
		// set.
		if(pluginFullScreenPlay.firstLoaded || pluginFullScreenPlay.changeVideoQuality){
			loadingTipView.setVisibility(View.GONE);
			playNameTextView.setVisibility(View.GONE);
		}else{
			if(TextUtils.isEmpty(playNameTextView.getText())){
				loadingTipView.setVisibility(View.GONE);
				playNameTextView.setVisibility(View.GONE);
			}else{
				loadingTipView.setVisibility(View.VISIBLE);
				playNameTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void hideLoading() {
		rootview.setVisibility(View.GONE);
		seekLoadingContainerView.setVisibility(View.GONE);
	}
	
	
	private int seekcount = 0;
	@SuppressLint("HandlerLeak")
	private Handler seekHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			pluginFullScreenPlay.context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// While the activity is paused all pending ticks are dropped, which ends the
					// self-reposting loop until a new message is sent.
					if (pluginFullScreenPlay.context.onPause) {
						seekHandler.removeCallbacksAndMessages(null);
						return;
					}
					if(msg.what == SHOW_LOADING){
						// SHOW_LOADING wraps at 95 and then adds 2 every 100 ms, so the count runs
						// 2, 4, …, 96, 2, …
						if(seekcount >= 95)
							seekcount = 0;
						seekcount +=2;
						seekHandler.sendEmptyMessageDelayed(SHOW_LOADING,100);
					} else {
						// HIDE_LOADING cancels pending show ticks and adds 10 every 50 ms until 90
						// is reached; starting from 40 it steps 50, 60, 70, 80, 90 and hides on
						// the following tick.
						removeMessages(SHOW_LOADING);
						
						if(seekcount>=90)
    					    seekLoadingContainerView.setVisibility(View.GONE);
						else{
							seekcount +=10;
							seekHandler.sendEmptyMessageDelayed(HIDE_LOADING,50);
						}
					}
				}
			});
		};
	};
	
}
