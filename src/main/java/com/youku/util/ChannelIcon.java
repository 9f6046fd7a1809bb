/*
 * Maps integer channel ids to display names and to three sets of drawable resource ids: a normal
 * icon, a pressed icon and a bottom-navigation icon. The static block fills all four maps once,
 * when the class is loaded, so the lookup methods need no setup call. Both lookup methods fold
 * every id of 10000 or more onto the 10000 entry before reading a map, and return null for an id
 * that has no entry.
 */
package com.youku.util;

import com.eltevel.xoom.android.R;

import java.util.HashMap;

public class ChannelIcon {
	
    /**
     * Public and mutable, keyed by the same 19 ids as the three icon maps.
     */
    public static HashMap<Integer, String> channelName;//频道名称
	/**
	 * Read by getMoreChannelImage when isSelected is false.
	 */
	private static HashMap<Integer, Integer> channelDrawableMap;//频道默认图标
	/**
	 * Read by getMoreChannelImage when isSelected is true.
	 */
	private static HashMap<Integer, Integer> channelSelectedDrawableMap;//频道选中图标
	/**
	 * Read only by getMainChannelImage.
	 */
	private static HashMap<Integer, Integer> channelMainDrawableMap;//主页底部的导航图标
	
	
	static{
		// Each init method builds a new map, so the four are independent of each other, but all of
		// them have finished before any static lookup can run.
		initInternalNormalChannelImage();
		initInternalPressChannelImage();
		initMailChannelImage();
		initChannelName();
	}

	/**
	 * The same 19 ids are keyed in all four maps; an id added to only one map gets an icon from
	 * that lookup and null from the others.
	 */
	private static void initInternalNormalChannelImage(){
		channelDrawableMap = new HashMap<Integer, Integer>();
		channelDrawableMap.put(5, R.drawable.home_funny_normal);
		channelDrawableMap.put(1, R.drawable.home_variety_normal);
		channelDrawableMap.put(29, R.drawable.home_hot_normal);
		channelDrawableMap.put(15, R.drawable.home_sports_normal);
		channelDrawableMap.put(28, R.drawable.home_documentary_normal);
		channelDrawableMap.put(32, R.drawable.home_fashion_normal);
		channelDrawableMap.put(3, R.drawable.home_life_normal);
		channelDrawableMap.put(26, R.drawable.home_car_normal);
		channelDrawableMap.put(10, R.drawable.home_game_normal);
		channelDrawableMap.put(21, R.drawable.home_science_normal);
		channelDrawableMap.put(25, R.drawable.home_grow_normal);
		channelDrawableMap.put(14, R.drawable.home_music_normal);
		channelDrawableMap.put(22, R.drawable.home_movie_normal);
		channelDrawableMap.put(30, R.drawable.home_tv_normal);
		channelDrawableMap.put(9, R.drawable.home_animation_normal);
		channelDrawableMap.put(31, R.drawable.home_disport_normal);
		channelDrawableMap.put(99, R.drawable.home_originality_normal);
		channelDrawableMap.put(422, R.drawable.home_vip_normal);
		channelDrawableMap.put(10000, R.drawable.home_huodong_normal);
	}
	private static void initInternalPressChannelImage(){
		channelSelectedDrawableMap = new HashMap<Integer, Integer>();
		channelSelectedDrawableMap.put(5, R.drawable.home_funny_press);
		channelSelectedDrawableMap.put(1, R.drawable.home_variety_press);
		channelSelectedDrawableMap.put(29, R.drawable.home_hot_press);
		channelSelectedDrawableMap.put(15, R.drawable.home_sports_press);
		channelSelectedDrawableMap.put(28, R.drawable.home_documentary_press);
		channelSelectedDrawableMap.put(32, R.drawable.home_fashion_press);
		channelSelectedDrawableMap.put(3, R.drawable.home_life_press);
		channelSelectedDrawableMap.put(26, R.drawable.home_car_press);
		channelSelectedDrawableMap.put(10, R.drawable.home_game_press);
		channelSelectedDrawableMap.put(21, R.drawable.home_science_press);
		channelSelectedDrawableMap.put(25, R.drawable.home_grow_press);
		channelSelectedDrawableMap.put(14, R.drawable.home_music_press);
		channelSelectedDrawableMap.put(22, R.drawable.home_movie_press);
		channelSelectedDrawableMap.put(30, R.drawable.home_tv_press);
		channelSelectedDrawableMap.put(9, R.drawable.home_animation_press);
		channelSelectedDrawableMap.put(31, R.drawable.home_disport_press);
		channelSelectedDrawableMap.put(99, R.drawable.home_originality_press);
		channelSelectedDrawableMap.put(422, R.drawable.home_vip_press);
		channelSelectedDrawableMap.put(10000, R.drawable.home_huodong_press);
	}
	

	private static void initMailChannelImage(){//获取主页底部的导航图片
    	channelMainDrawableMap = new HashMap<Integer, Integer>();
		channelMainDrawableMap.put(5, R.drawable.home_funny_select);
		channelMainDrawableMap.put(1, R.drawable.home_variety_select);
		channelMainDrawableMap.put(29, R.drawable.home_hot_select);
		channelMainDrawableMap.put(15, R.drawable.home_sports_select);
		channelMainDrawableMap.put(28, R.drawable.home_documentary_select);
		channelMainDrawableMap.put(32, R.drawable.home_fashion_select);
		channelMainDrawableMap.put(3, R.drawable.home_life_select);
		channelMainDrawableMap.put(26, R.drawable.home_car_seletc);
		channelMainDrawableMap.put(10, R.drawable.home_game_select);
		channelMainDrawableMap.put(21, R.drawable.home_science_select);
		channelMainDrawableMap.put(25, R.drawable.home_grow_select);
		channelMainDrawableMap.put(14, R.drawable.home_music_select);
		channelMainDrawableMap.put(22, R.drawable.home_movie_select);
		channelMainDrawableMap.put(30, R.drawable.home_tv_select);
		channelMainDrawableMap.put(9, R.drawable.home_animation_select);
		channelMainDrawableMap.put(31, R.drawable.home_disport_select);
		channelMainDrawableMap.put(99, R.drawable.home_originality_select);
		channelMainDrawableMap.put(422, R.drawable.home_vip_seletc);
		channelMainDrawableMap.put(10000, R.drawable.home_huodong_select);
	}
	
	/** 频道分类名初始化   */
	private static void initChannelName(){
		channelName = new HashMap<Integer, String>();
		channelName.put(5, "Funny");
		channelName.put(1, "Variety");
		channelName.put(29, "Hot");
		channelName.put(15, "Sports");
		channelName.put(28, "Documentary");
		channelName.put(32, "Fashion");
		channelName.put(3, "Life");
		channelName.put(26, "Car");
		channelName.put(10, "Game");
		channelName.put(21, "Science");
		channelName.put(25, "Grow");
		channelName.put(14, "Music");
		channelName.put(22, "Movie");
		channelName.put(30, "Tv");
		channelName.put(9, "Animation");
		channelName.put(31, "Disport");
		channelName.put(99, "Originality");
		channelName.put(10000, "Huodong");
		channelName.put(422, "VIP");
	}
	
	/** 根据频道id取图标资源 **/
	public static Integer getMoreChannelImage(Integer cid,boolean isSelected) {
		// Ids of 10000 and up share the 10000 icon, e.g. 10005 becomes 10000 and gets the huodong
		// icon, while 7 has no key and returns null; a null cid throws NullPointerException when
		// it is unboxed for this comparison.
		if(cid>=10000){
			cid = 10000;
		}
		// The flag only chooses between the pressed map and the normal map; the id handling is
		// identical for both.
		if(isSelected){
			return channelSelectedDrawableMap.get(cid);
		}else{
			return channelDrawableMap.get(cid);
		}
    }
	/**主页底部的导航图标*/
	public static Integer getMainChannelImage(Integer cid) {
		Integer channelId=cid;
		// Same folding as getMoreChannelImage, e.g. 12000 reads the 10000 entry, while 422 is
		// looked up as is.
		if (cid >= 10000) {
			channelId = 10000;
		}
		return channelMainDrawableMap.get(channelId);
	}
}
