/*
 * Binds a vertical volume bar and a mute icon to the music stream volume. The bar's scale is
 * stream steps times zoom, so progress divided by zoom gives the stream level. initSettingRight
 * builds the bar and wires its listeners; the onVolumn*, initVolume and refresh methods later
 * resync bar and icon from outside. updateVolumnIcon is the shared step that picks the icon and
 * records any nonzero level in currentSound for the next unmute.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltevel.android.Youku;
import com.eltevel.detail.widget.VideoSeekBar;
import com.eltevel.xoom.android.R;
import com.youku.util.Logger;

/**
* @ Description 音量调控 
 */
public class FullScreenAudio {
	
	private static final String TAG = FullScreenAudio.class.getSimpleName();
	private View containerView = null;
	private Activity context = null;
	private FullScreenUserAction userAction = null;
	private boolean isMute = false;
	private AudioManager am;
	private int currentSound = 0;
	private VerticalSeekBar soundBar;
	private ImageView soundIcon;
	/**
	 * Bar units per volume step; e.g. a 15-step stream with zoom 15 gives a bar max of 225.
	 */
	private int zoom = 15;
	
	public FullScreenAudio(View containerView, Activity context, FullScreenUserAction userAction, int zoom) {
		this.containerView = containerView;
		this.context = context;
		this.userAction = userAction;
		this.zoom = zoom;
		initSettingRight();
	}
	
	
	/**
	 * @Description 获取音量SeekBar
	 * @return SeekBar
	 */
	public VerticalSeekBar getBar() {
		return soundBar;
	}
	
	/**
	 * 
	* @ Description: 调音量
	 */
	public void initSettingRight(){
		// Clearing the container first keeps repeated calls from stacking bars.
		ViewGroup contain = (ViewGroup) containerView.findViewById(R.id.volumn_bar_container);
		if(contain != null){
			try {
				contain.removeAllViews();
			} catch (Exception e) {
			}
		}
		am = (AudioManager)Youku.context.getSystemService(Context.AUDIO_SERVICE);
		
		soundIcon = (ImageView) containerView.findViewById(R.id.mute);
		
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.volumbar, null);
		contain.addView(view);
		
		soundBar = (VerticalSeekBar) view.findViewById(R.id.volumn_bar);
		int padding = (int)soundBar.getResources().getDimensionPixelSize(R.dimen.tudou_15px);
		soundBar.setPadding(padding, 0, padding, 0);
		//最大音量
		soundBar.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*zoom);
		
		soundBar.setOnSeekBarChangeListener(new VideoSeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(VideoSeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(VideoSeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(VideoSeekBar seekBar,
					int progress, boolean fromUser) {
				userAction.userAction();
				int tProgress = progress;
				// A nonzero progress below one step is raised to a full step so a small drag never
				// mutes; e.g. zoom 15, progress 7 gives tProgress 15 and volume 1.
				if (progress > 0) {
					tProgress = Math.max(zoom, progress);
				}
				Logger.d(TAG, "progress = " + progress + " tProgress = " + tProgress);
				// The stream is changed only when the bar's isFromUser flag is set; otherwise just
				// the icon is updated.
				if (soundBar.isFromUser) {
					am.setStreamVolume(AudioManager.STREAM_MUSIC, tProgress/zoom, 0);
				}
				updateVolumnIcon();
			}
		});
		soundIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userAction.userAction();
				if(isMute == false){
					//点击静音
					isMute = true;
					// The audible level is saved so unmuting can restore it.
					currentSound = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					soundBar.setProgressAndThumb(0);
				}else {
					//点击去除静音
					isMute = false;
					if (currentSound >= 0) {
						// Restores the saved level; e.g. saved 5 with zoom 15 puts the bar at 75.
						// updateVolumnIcon then records it again if nonzero.
						am.setStreamVolume(AudioManager.STREAM_MUSIC, currentSound, 0);
						soundBar.setProgressAndThumb(currentSound * zoom);
						currentSound = 0;
					} else {
						am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3, 0);
						soundBar.setProgressAndThumb(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3 * zoom);
					}
				}
				updateVolumnIcon();
			}
		});
		
		// Startup state comes from the current stream level: a nonzero level clears isMute and the
		// bar shows level times zoom.
		int soundSize = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(soundSize > 0){
			isMute = false;
		}
		if(isMute){
			am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			soundBar.setProgressAndThumb(0);
		}else{
			soundBar.setProgressAndThumb(zoom * soundSize);
		}
		if(am.getRingerMode() == AudioManager.RINGER_MODE_SILENT && (!isMute)){
			isMute = false;
		}
		updateVolumnIcon();
	}
	
	public void updateVolumnIcon(){
		if(am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0){
			soundIcon.setImageResource(R.drawable.player_mute);
		}else{
			// Any audible level clears the mute flag, so a volume change made elsewhere also ends
			// mute.
			isMute = false;
			currentSound = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			soundIcon.setImageResource(R.drawable.player_volume);
		}
	}
	
	public void onVolumnUp(){
		int cur = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		cur++;
		Logger.d("test1", "onVolumnUp full cur = " + cur);
		// Only the bar moves here, clamped to the stream maximum; e.g. at 15 of 15 it stays at 15
		// * zoom, and this method makes no setStreamVolume call.
		soundBar.setProgressAndThumb(zoom * (cur > max ? max:cur));
		updateVolumnIcon();
	}
	
	public void onVolumnDown(){
		int cur = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		cur -= 1;
		// Clamped at 0 so the bar never goes negative.
		soundBar.setProgressAndThumb(zoom * (cur <= 0 ? 0 : cur));
		updateVolumnIcon();
	}
	
	public void onVolumnChange(int volume){
		Logger.d("test1", "onVolumnChange full volume = " + volume);
		// volume is taken as raw bar units already scaled by zoom, unlike onVolumnUp and
		// onVolumnDown, which multiply by zoom.
		soundBar.setProgressAndThumb(volume);
		updateVolumnIcon();
	}
	
	public void onMute(boolean isMute){
		updateVolumnIcon();
	}
	
	public void initVolume(int max,int cur,int zoom) {
		// max and cur are bar units set directly; the new zoom only affects later conversions
		// between bar units and stream steps.
		this.zoom = zoom;
		if(soundBar != null) {
			soundBar.setMax(max);
			soundBar.setProgressAndThumb(cur);
		}
		updateVolumnIcon();
	}
	
	public void refresh(){
		if(soundBar != null){
			updateVolumnIcon();
			int cur = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The bar is zeroed before zoom times the level is set, so whenever the level is
			// nonzero the second call is a change from 0.
			soundBar.setProgressAndThumb(0);
			soundBar.setProgressAndThumb(zoom * cur);
		}
	}
}
