// Stands for the video player SDK's VideoUrlInfo (com.youku.player.module): plain stand-in, decodes nothing; the current video, read from the video-info reply (or the cache record for a local file).
package com.youku.player.module;

import android.text.TextUtils;

import com.youku.player.goplay.Language;
import com.youku.player.goplay.Point;
import com.youku.player.goplay.Profile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class VideoUrlInfo {
	public static final int YOUKU_TYPE = 1;
	public static final int TUDOU_TYPE = 2;

	public String playlistCode;
	/** "net" or "local". */
	public String playType;
	public String nextVideoId;
	public String nextVideoTitle;
	public String vitural_type;
	public String cachePath;
	public String albumID;
	/** The video's channel id. */
	public int cid;
	public boolean isExternalVideo;
	public boolean isFaved;
	public boolean need_mark;
	public boolean isLocalWaterMark;
	public boolean isFirstLoaded;
	public boolean IsSendVV;
	public PayInfo mPayInfo;
	public Object videoAdvInfo;

	private final String vid;
	private final boolean album;
	private String title;
	private String mediaType;
	private String imgUrl;
	private String weburl;
	private String episodemode;
	private String albumTitle;
	private String itemSubtitle;
	private String channelName;
	private int type;
	private int durationMills;
	private int progress;
	private int haveNext;
	private int show_videoseq;
	private int albumItemLength;
	private int limit;
	private boolean attention;
	private boolean sd, hd, hd2;
	private final ArrayList<Language> languages = new ArrayList<Language>();
	private final ArrayList<Point> points = new ArrayList<Point>();

	/** o: the decrypted video-info reply (fields as in /work/coord/API.md). */
	public VideoUrlInfo(String vid, String playType, boolean album, int progress, JSONObject o) {
		this.vid = vid;
		this.playType = playType;
		this.album = album;
		this.progress = progress;
		title = o.optString("title");
		durationMills = (int) (o.optDouble("totalseconds", 0) * 1000);
		type = "tudou".equalsIgnoreCase(o.optString("type")) ? TUDOU_TYPE : YOUKU_TYPE;
		mediaType = o.optString("media_type");
		cid = o.optInt("cid");
		imgUrl = o.optString("item_img_16_9");
		weburl = o.optString("weburl");
		episodemode = o.optString("seriesmode");
		limit = o.optInt("limit");
		need_mark = o.optBoolean("need_mark");
		JSONObject a = o.optJSONObject("album_info");
		if (a != null) {
			albumID = a.optString("albumid");
			albumTitle = a.optString("title");
			show_videoseq = a.optInt("videoseq");
			albumItemLength = a.optInt("total");
			itemSubtitle = a.optString("subtitle");
			channelName = a.optString("cat");
		}
		JSONObject n = o.optJSONObject("next_video");
		if (n != null) {
			nextVideoId = n.optString("itemCode");
			nextVideoTitle = n.optString("title");
			haveNext = 1;
		}
		JSONObject r = o.optJSONObject("results");
		if (r != null) {
			sd = r.has("flvhd") || r.has("3gphd") || r.has("flv") || r.has("3gp") || r.has("f4v_2");
			hd = r.has("mp4") || r.has("f4v_3");
			hd2 = r.has("hd2") || r.has("f4v_4") || r.has("f4v_5");
		}
		JSONArray l = o.optJSONArray("audiolang");
		for (int i = 0; l != null && i < l.length(); i++) {
			Language lang = new Language();
			lang.lang = l.optJSONObject(i).optString("lang");
			lang.langCode = l.optJSONObject(i).optString("langcode");
			lang.isDisplay = l.optJSONObject(i).optBoolean("isplay");
			languages.add(lang);
		}
		JSONArray p = o.optJSONArray("points");
		for (int i = 0; p != null && i < p.length(); i++) {
			Point point = new Point();
			point.start = p.optJSONObject(i).optDouble("start");
			point.type = p.optJSONObject(i).optString("type");
			point.title = p.optJSONObject(i).optString("title");
			points.add(point);
		}
		if (o.optJSONObject("pay_info") != null) {
			mPayInfo = new PayInfo(o.optJSONObject("pay_info"));
		}
	}

	public String getVid() {
		return vid;
	}

	public String getTitle() {
		return title;
	}

	public String getPlayType() {
		return playType;
	}

	public int getDurationMills() {
		return durationMills;
	}

	public void setDurationMills(int durationMills) {
		this.durationMills = durationMills;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getShowId() {
		return albumID;
	}

	public String getMediaType() {
		return mediaType;
	}

	public int getHaveNext() {
		return haveNext;
	}

	public void setHaveNext(int haveNext) {
		this.haveNext = haveNext;
	}

	public boolean isCached() {
		return "local".equals(playType);
	}

	public int getType() {
		return type;
	}

	public int getShow_videoseq() {
		return show_videoseq;
	}

	public void setShow_videoseq(int show_videoseq) {
		this.show_videoseq = show_videoseq;
	}

	private Point point(String type) {
		for (Point p : points) {
			if (type.equals(p.type)) {
				return p;
			}
		}
		return null;
	}

	public boolean isHasHead() {
		return point("head") != null;
	}

	public boolean isHasTail() {
		return point("tail") != null;
	}

	public int getHeadPosition() {
		return isHasHead() ? (int) point("head").start : 0;
	}

	public int getTailPosition() {
		return isHasTail() ? (int) point("tail").start : durationMills;
	}

	public boolean isAlbum() {
		return album;
	}

	public boolean getAttention() {
		return attention;
	}

	public void setAttention(boolean attention) {
		this.attention = attention;
	}

	/** The stand-in streams nothing, so its play address never goes stale. */
	public boolean isVideoUrlOutOfDate() {
		return false;
	}

	public boolean hasSegSD() {
		return sd;
	}

	public boolean hasSegHD() {
		return hd;
	}

	public boolean hasSegHD2() {
		return hd2;
	}

	public String getWebViewUrl() {
		return weburl;
	}

	public String getWeburl() {
		return weburl;
	}

	/** The stand-in keeps no viewing history of its own. */
	public String getShow_videostage_title() {
		return null;
	}

	public String getEpisodemode() {
		return episodemode;
	}

	public int getCurrentQuality() {
		return Profile.videoQuality;
	}

	public String getimgUrl() {
		return imgUrl;
	}

	public String getItem_img_16_9() {
		return imgUrl;
	}

	/** The language code of the audio track played, else the chosen one. */
	public String getVideoLanguage() {
		for (Language lang : languages) {
			if (lang.isDisplay) {
				return lang.langCode;
			}
		}
		return Profile.langCode;
	}

	public VVPlayInfo getVVPlayInfo() {
		return new VVPlayInfo(vid, albumID, albumItemLength);
	}

	/** 1: the video may not be cached. */
	public int getLimit() {
		return limit;
	}

	public String getItemSubtitle() {
		return TextUtils.isEmpty(itemSubtitle) ? title : itemSubtitle;
	}

	public String getChannel_name() {
		return channelName;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public ArrayList<Language> getLanguage() {
		return languages;
	}

	public ArrayList<Point> getPoints() {
		return points;
	}
}
