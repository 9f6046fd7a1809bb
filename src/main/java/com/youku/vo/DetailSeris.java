/*
 * Holds a series' episode list and language options. It adds a lookup of an episode's position by
 * video id and a static helper that copies a series.
 */
package com.youku.vo;

import android.text.TextUtils;

import java.util.ArrayList;

public class DetailSeris {
	public String seriesmode;
	public boolean isPlayList;
	public String playlist_name;
	public String cid;
	public String showcats;
	public int pz;
	public int pg;
	public int total;
	public boolean day_radio;
	public boolean completed;
	public String episodemode;
	public ArrayList<SeriesVideo> serieslist = new ArrayList<SeriesVideo>();
	public ArrayList<Languageinfo> langlist = new ArrayList<DetailSeris.Languageinfo>();
	
	public class Languageinfo {
		public String lang;
		public String langCode;
		public boolean is_default;
	}
	
	/**
	 * A linear scan that returns the first index whose videoid equals vid. It returns -1 when vid
	 * is null or empty or when no entry matches. Example: a vid equal to the third entry's videoid
	 * returns 2.
	 */
	public int getIndexByVid(String vid) {
		int index = -1;
		if (TextUtils.isEmpty(vid)) {
			return index;
		}
		for (int i = 0, end = serieslist.size(); i < end; i++) {
			if (vid.equals(serieslist.get(i).videoid)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * The copy gets its own lists, but the SeriesVideo and Languageinfo objects in them are shared
	 * with the source, since ArrayList.clone is shallow. episodemode and completed are not copied
	 * and keep their defaults.
	 */
	public static DetailSeris cloneSeris(DetailSeris seris) {
		DetailSeris detailseris = new DetailSeris();
		detailseris.seriesmode = seris.seriesmode;
		detailseris.isPlayList = seris.isPlayList;
		detailseris.playlist_name = seris.playlist_name;
		detailseris.cid = seris.cid;
		detailseris.showcats = seris.showcats;
		detailseris.pz = seris.pz;
		detailseris.pg = seris.pg;
		detailseris.total = seris.total;
		detailseris.day_radio = seris.day_radio;
		detailseris.serieslist.addAll(seris.serieslist);
		detailseris.langlist.addAll((ArrayList<Languageinfo>)seris.langlist.clone());
		return detailseris;
	}
}
