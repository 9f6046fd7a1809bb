// Stands for the video player SDK's player (com.youku.player.plugin): plain stand-in, decodes nothing; it holds the current video, position and state, advances on a main-Looper timer and calls the overlays back; it keeps the danmaku texts sent to it.
package com.youku.player.plugin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baseproject.utils.AesUtils;
import com.eltevel.android.Youku;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.youku.http.TudouURLContainer;
import com.youku.player.goplay.GoplayException;
import com.youku.player.goplay.Profile;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.util.PlayerUtil;
import com.youku.uplayer.MediaPlayerProxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayerDelegate {
	/** Timer step: the position advances this many ms each time. */
	private static final int TICK = 1000;

	public VideoUrlInfo videoInfo;
	public String nowVid;
	public MediaPlayerProxy mediaPlayer = new MediaPlayerProxy();
	public PluginManager pluginManager = new PluginManager();
	public Orientation currentOriention = Orientation.VERTICAL;
	public boolean isFullScreen;
	public boolean isComplete;
	public boolean isADShowing;
	public boolean isStartPlay;
	public boolean isChangeLan;
	public boolean isReleased;
	public boolean isPause;
	public boolean hasRight = true;
	public boolean onChangeOrient;
	/** The danmaku texts sent to the player, in order. */
	public final List<String> sentDanmaku = new ArrayList<String>();

	private final Activity activity;
	private final ViewGroup container;
	private PluginOverlay smallPlugin;
	private PluginOverlay fullPlugin;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Bumped by every play call and release, so that callbacks of an older one are dropped. */
	private int token;
	private int position;
	private boolean playing;
	private boolean prepared;
	private boolean realStarted;

	/** container: the small player's area of the activity's layout. */
	public MediaPlayerDelegate(Activity activity, ViewGroup container) {
		this.activity = activity;
		this.container = container;
	}

	/** The small overlay goes into the container; the full-screen one is shown over the window by goFullScreen. */
	public void addPlugins(PluginOverlay small, PluginOverlay fullScreen) {
		smallPlugin = small;
		fullPlugin = fullScreen;
		pluginManager.plugins.add(small);
		pluginManager.plugins.add(fullScreen);
		container.addView(small, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		small.onPluginAdded();
	}

	public void playTudouVideo(String vid, int format, int point, String playlistCode, String langCode, boolean noAdv) {
		playNet(vid, false, format, point, playlistCode, langCode);
	}

	public void playTudouVideo(String vid, String password, int format, int point, boolean noAdv) {
		playNet(vid, false, format, point, null, null);
	}

	public void playTudouVideo(String vid, int format, boolean noAdv) {
		playNet(vid, false, format, 0, null, null);
	}

	public void playTudouAlbum(String albumId, int point, String langCode, boolean noAdv) {
		playNet(albumId, true, 4, point, null, langCode);
	}

	public void playTudouAlbum(String albumId, boolean noAdv) {
		playNet(albumId, true, 4, 0, null, null);
	}

	/** A local video is one the download manager has cached. */
	public void playVideo(String vid, boolean isLocal) {
		if (!isLocal) {
			playNet(vid, false, 4, 0, null, null);
			return;
		}
		DownloadInfo d = DownloadManager.getInstance().getDownloadInfo(vid);
		playLocalVideo(vid, d == null ? null : d.savePath + (Youku.isHighEnd ? "/youku.m3u8" : "/1.3gp"),
				d == null ? null : d.title, d == null ? 0 : d.playTime * 1000, false, 0);
	}

	/** Plays a cached file: title from the arguments, length and episode from its cache record. */
	public void playLocalVideo(String vid, String url, String title, int point, boolean noAdv, int from) {
		begin(vid);
		JSONObject o = new JSONObject();
		DownloadInfo d = DownloadManager.getInstance().getDownloadInfo(vid);
		try {
			if (d != null) {
				o.put("totalseconds", d.seconds).put("media_type", d.mMediaType).put("seriesmode", d.seriesmode)
						.put("album_info", new JSONObject().put("albumid", d.showid).put("videoseq", d.show_videoseq).put("title", d.showname));
			}
			o.put("title", title);
		} catch (JSONException e) {
		}
		VideoUrlInfo info = new VideoUrlInfo(vid, "local", false, point, o);
		info.cachePath = url;
		info.isLocalWaterMark = d != null && d.isShowWatermark;
		final int t = token;
		handler.post(() -> {
			if (t != token) {
				return;
			}
			if (url == null || !new File(url).exists()) {
				videoInfo = info;
				isStartPlay = false;
				pluginManager.each(p -> p.onErrorListener(1006, 0));
			} else {
				infoGetted(t, info);
			}
		});
	}

	private void begin(String id) {
		release();
		isReleased = false;
		nowVid = id;
		isComplete = false;
		isStartPlay = true;
		hasRight = true;
		realStarted = false;
		pluginManager.each(p -> p.onVideoInfoGetting());
	}

	/** Fetches the video info from the server (an album plays the episode its detail names) off the main thread. */
	private void playNet(final String id, final boolean album, final int format, final int point, final String playlistCode, final String langCode) {
		begin(id);
		final int t = token;
		new Thread() {
			@Override
			public void run() {
				VideoUrlInfo info = null;
				GoplayException noRight = null;
				try {
					String vid = id;
					if (album) {
						vid = new JSONObject(get(TudouURLContainer.getVideoNewDetailURL(id, true))).getJSONObject("detail").getString("iid");
					}
					String body = get(TudouURLContainer.getVideoUrlTudou(vid, 0, format, langCode != null ? langCode : Profile.langCode));
					JSONObject o;
					try {
						o = new JSONObject(body);
					} catch (JSONException e) {
						o = new JSONObject(new String(AesUtils.decrypt(Base64.decode(body, Base64.DEFAULT), "YOUR_AES_KEY"), "UTF-8"));
					}
					int code = o.optInt("code");
					if (!"failed".equals(o.optString("status"))) {
						info = new VideoUrlInfo(vid, "net", album, point, o);
						info.playlistCode = playlistCode;
					} else if (code == -101 || code == -103 || code == -104 || code == -112) {
						noRight = new GoplayException();
						noRight.webUrl = o.optString("weburl");
					}
				} catch (Exception e) {
				}
				final VideoUrlInfo fInfo = info;
				final GoplayException fNoRight = noRight;
				handler.post(() -> {
					if (t != token) {
						return;
					}
					if (fInfo != null) {
						infoGetted(t, fInfo);
					} else {
						isStartPlay = false;
						// The asked video stays the current one, at the point asked, so that a retry plays it again.
						videoInfo = new VideoUrlInfo(id, "net", album, point, new JSONObject());
						videoInfo.playlistCode = playlistCode;
						if (fNoRight != null) {
							hasRight = false;
							pluginManager.each(p -> p.onPlayNoRightVideo(fNoRight));
						} else {
							pluginManager.each(p -> p.onVideoInfoGetFail(true));
						}
					}
				});
			}
		}.start();
	}

	private static String get(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(15000);
		c.setRequestProperty("User-Agent", Youku.User_Agent);
		if (PlayerUtil.isLogin()) {
			c.setRequestProperty("Cookie", PlayerUtil.getCookie());
		}
		try {
			if (c.getResponseCode() != 200) {
				throw new IOException("HTTP " + c.getResponseCode() + " " + url);
			}
			return new String(c.getInputStream().readAllBytes(), "UTF-8");
		} finally {
			c.disconnect();
		}
	}

	private void infoGetted(int t, VideoUrlInfo info) {
		if (t != token) {
			return;
		}
		boolean change = videoInfo == null || !info.getVid().equals(videoInfo.getVid());
		videoInfo = info;
		isChangeLan = false;
		if (change) {
			pluginManager.each(p -> p.onVideoChange());
		}
		pluginManager.each(p -> p.onVideoInfoGetted());
		handler.post(() -> prepare(t));
	}

	/** Loading, prepared, real start (once a video) and loaded from videoInfo's progress, then the timer runs. */
	private void prepare(int t) {
		if (t != token || videoInfo == null) {
			return;
		}
		position = videoInfo.getProgress();
		pluginManager.each(p -> p.onLoadingListener());
		pluginManager.each(p -> p.OnPreparedListener());
		if (t != token) {
			return;
		}
		prepared = true;
		playing = true;
		isPause = false;
		isStartPlay = true;
		// The first picture of the video comes before the end of its buffering.
		if (!realStarted) {
			realStarted = true;
			pluginManager.each(p -> p.onRealVideoStart());
			pluginManager.each(p -> p.onRealVideoStarted());
		}
		if (t != token) {
			return;
		}
		pluginManager.each(p -> p.onLoadedListener());
		handler.removeCallbacks(tick);
		if (playing) {
			handler.postDelayed(tick, TICK);
		}
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!playing || videoInfo == null) {
				return;
			}
			int duration = videoInfo.getDurationMills();
			final int now = position = Math.min(position + TICK, duration);
			pluginManager.each(p -> p.OnCurrentPositionChangeListener(now));
			if (!playing || videoInfo == null) {
				return;
			}
			pluginManager.each(p -> p.onBufferingUpdateListener(duration <= 0 ? 100 : (int) Math.min(100, (position + 30000L) * 100 / duration)));
			// A time trial stops at its end while the video stays unpaid.
			if (videoInfo.mPayInfo != null && "time".equalsIgnoreCase(videoInfo.mPayInfo.trail.type)
					&& position >= videoInfo.mPayInfo.trail.time * 1000) {
				pause();
			} else if (position >= duration) {
				playing = false;
				pluginManager.each(p -> p.onCompletionListener());
			} else if (playing) {
				handler.postDelayed(this, TICK);
			}
		}
	};

	public boolean isPlaying() {
		return playing;
	}

	/** Resumes a paused video; after release it loads the current video again from its progress. */
	public void start() {
		if (videoInfo == null || playing) {
			return;
		}
		if (isReleased) {
			isReleased = false;
			final int t = ++token;
			handler.post(() -> prepare(t));
		} else if (prepared) {
			playing = true;
			isPause = false;
			pluginManager.each(p -> p.onStart());
			handler.removeCallbacks(tick);
			handler.postDelayed(tick, TICK);
		}
	}

	public void pause() {
		if (playing) {
			playing = false;
			isPause = true;
			handler.removeCallbacks(tick);
			pluginManager.each(p -> p.onPause());
		}
	}

	public void release() {
		token++;
		handler.removeCallbacks(tick);
		playing = false;
		prepared = false;
		isPause = false;
		isReleased = true;
	}

	public void retry() {
		release();
		start();
	}

	public void seekTo(int ms) {
		position = Math.max(0, ms);
		if (prepared) {
			pluginManager.each(p -> p.OnSeekCompleteListener());
		}
	}

	public void seekToHistory() {
		if (videoInfo != null) {
			seekTo(videoInfo.getProgress());
		}
	}

	public int getCurrentPosition() {
		return position;
	}

	/** 0 super, 1 high, 2 standard: the stream is loaded again at the same position. */
	public void changeVideoQuality(int quality) {
		Profile.videoQuality = quality;
		if (prepared && videoInfo != null) {
			videoInfo.setProgress(position);
			release();
			start();
		}
	}

	public void finishActivity() {
		release();
		activity.finish();
	}

	/** The next load counts as a first start again (onRealVideoStart). */
	public void setFirstUnloaded() {
		realStarted = false;
	}

	public void onVVBegin() {
	}

	public void onVVEnd() {
	}

	/** Ends the video now, as when it plays to its end. */
	public void onComplete() {
		handler.removeCallbacks(tick);
		playing = false;
		if (videoInfo != null) {
			position = videoInfo.getDurationMills();
		}
		pluginManager.each(p -> p.onCompletionListener());
	}

	public void onEnd() {
		handler.removeCallbacks(tick);
		playing = false;
	}

	public void clearEnd() {
		isComplete = false;
	}

	public void goFullScreen() {
		if (isFullScreen || fullPlugin == null) {
			return;
		}
		isFullScreen = true;
		onChangeOrient = true;
		currentOriention = Orientation.LAND;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(fullPlugin,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		smallPlugin.setVisible(false);
		fullPlugin.setVisible(true);
		fullPlugin.onPluginAdded();
	}

	public void goSmall() {
		if (!isFullScreen) {
			return;
		}
		isFullScreen = false;
		onChangeOrient = true;
		currentOriention = Orientation.VERTICAL;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((ViewGroup) fullPlugin.getParent()).removeView(fullPlugin);
		fullPlugin.setVisible(false);
		smallPlugin.setVisible(true);
		smallPlugin.onPluginAdded();
	}

	public void playCompleteGoSmall() {
		goSmall();
	}

	/** The stand-in follows no orientation sensor, so there is nothing to switch off. */
	public void setOrientionDisable() {
	}

	/** Keeps the text of a danmaku sent from the page; the stand-in draws no danmaku. */
	public void sendDanmaku(int size, int pos, int color, String text) {
		sentDanmaku.add(text);
	}
}
