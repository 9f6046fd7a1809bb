/*
 * One play-history entry, either from the server or built from local VideoInfo records. Its
 * helpers turn watch position and length into progress text, a play state and a percentage.
 * totalTime is held at 1000 times the unit of lvt, so every helper divides totalTime by 1000
 * before comparing or formatting. A remaining amount of 60 or less counts as finished.
 */
package com.youku.vo;

import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.youku.util.Util;

import java.util.ArrayList;
import java.util.List;

public class HistoryVideo{

	public String showid;//  "showid": "XNTI5NDU0Mzg4",
	public int isstage;//  "isstage": 0,
	public int stage;//  "stage": 18,
	public String view_at;//  "view_at": "20131102211645",
	public String vcode;//  "vcode": 3,
	public String title;//  "title": "遇见未知的自己",
	public String picUrl;//  "picurl"
	public int lvt;//  "lvt": 2419,
	public int totalTime;//  "totaltime": 2540,
	public String itemCode;//  "itemcode": "381b6613bf8c490088b2",
	public int playtype;//  "playtype": 0,
	public int done;//  "done": 0,
	public int device;//  "device": 2,
	public String img_hd;
	public String picUrl_t;
	public String hwclassStr;
	public Youku.Type type; //当前视频的类型
	/**
	 * 标识是否有缓存视频
	 */
	public boolean isCached;
	/**
	 * 是否是阶段视频
	 */
	public int aid;

	/**
	 * Divisor applied to the remaining amount before it is compared with 60. At 1 it leaves the
	 * value unchanged.
	 */
	public static final int Time = 1; // 剩余时间的换算单位
	public String pointStr;
	/**
	 * 标识当前item是否处于编辑状态
	 */
	public boolean isEdit = false;
	/**
	 * 标识当前item是否被选中
	 */
	public boolean isChecked = false;
	public int position = -1; //标识当前item数据的位置，编辑状态时的选择动作会使用
	public boolean isNeedShowDate = false;
	
	/**
	 * Builds the text on the first call while pointStr is empty and caches it in the field. Later
	 * calls return the cached text even if lvt changes. Example: lvt 90 and totalTime 300000
	 * format 90 and 300.
	 */
	public String getPointStr() {
		if (!TextUtils.isEmpty(pointStr)) {
			return pointStr;
		} else {
			pointStr = Util.formatTime(lvt) + "/" + Util.formatTime(totalTime / 1000);
			return this.pointStr;
		}
	}

	public void setPointStr(String pointStr) {
		this.pointStr = pointStr;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public void changeChecked() {
		isChecked = !isChecked;
	}

	/**
	 * @return the playtype
	 */
	public int getPlaytype() {

		// Unfinished entries get 1 when 60 or fewer units remain and 0 otherwise, with totalTime 0
		// forced to 0. Finished entries get 1 when not staged and 2 when staged. The field is
		// overwritten on every call. Example: done 0, totalTime 2540000 and lvt 2500 leave 40, so
		// the result is 1.
		if (done == 0) {
			if (totalTime == 0) {
				playtype = 0; 
			} else if (((totalTime / 1000) - lvt) / Time <= 60) {
				playtype = 1;
			} else {
				playtype = 0;
			}

		} else {
			if (isstage == 0) {
				playtype = 1;
			} else {
				playtype = 2;
			}
		}
		return playtype;
	}

	/**
	 * 是不是点播完成
	 */
	public boolean getIsPlaytEnd() {
		if (done != 0) {
			return true;
		}

		// With totalTime 0 the remaining amount is -lvt, which is at most 60, so such an entry
		// counts as ended.
		if (((totalTime / 1000) - lvt) / Time <= 60) {
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 首页播放历史是否绘制
	 * 
	 * @return
	 */
	public boolean getHomeIsPaint() {

		// The divisor in getPlayProportion is zero when totalTime is under 1000. The resulting
		// exception is caught and the entry is not drawn. Otherwise the entry is drawn only below
		// 95 percent.
		try {
			int percent = getPlayProportion();
			return percent < 95;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 
	 * 获取播放进度
	 * 
	 * @return
	 */
	public int getPlayProportion() {

		// An integer percentage with truncation. Example: lvt 2419 and totalTime 2540000 give
		// 241900 / 2540 = 95.
		return (lvt * 100) / (totalTime / 1000);
	}

	/**
	 * Maps each VideoInfo to a new HistoryVideo in the same order, and sets aid to 1 only when
	 * isStage is 1.
	 */
	public static ArrayList<HistoryVideo> parseLocalPlayHistory(
			List<VideoInfo> tempVideos) {
		ArrayList<HistoryVideo> historyVideos = new ArrayList<HistoryVideo>();
		for (VideoInfo tempVideo : tempVideos) {
			HistoryVideo historyVideo = new HistoryVideo();
			historyVideo.lvt = tempVideo.playTime;
			historyVideo.itemCode = tempVideo.vid;
			historyVideo.title = tempVideo.title;
			historyVideo.showid = tempVideo.showid;
			historyVideo.view_at = "" + Util.timeConversion(tempVideo.lastPlayTime);
			historyVideo.isstage = tempVideo.isStage;
			historyVideo.stage = tempVideo.stage;
			historyVideo.type = tempVideo.videotype;
			historyVideo.vcode = tempVideo.vcode;
			historyVideo.picUrl_t = tempVideo.small_img;
			if (tempVideo.isStage == 1) {
				historyVideo.aid = 1;
			} else {
				historyVideo.aid = 0;
			}
			// duration is parsed as an integer and scaled by 1000. If parsing fails, totalTime
			// stays 0.
			try {
				historyVideo.totalTime = Integer.valueOf(tempVideo.duration) * 1000;				
			} catch (Exception e) {}	
			
			historyVideos.add(historyVideo);
		}
		return historyVideos;
	}
	
}
