/*
 * Holds one game advertised by a poster: its name, id, package, version code and name, class name,
 * description, logo and download address, all as strings.
 */
package com.youku.vo;

public class PosterGameInfomation {
	/**
	 * 游戏名
	 * */
	public String game_name;
	/**
	 * 游戏id
	 * */
	public String game_original_id;
	/**
	 * 包名
	 * */
	public String game_package_name;
	/**
	 * 版本号
	 * */
	public String game_version_code;
	/**
	 * 版本名字
	 * */
	public String game_version_name;
	/**
	 * 返回id
	 * */
	public String game_class_name;
	/**
	 * 游戏描述
	 * */
	public String game_description;
	/**
	 *  游戏logo
	 * */
	public String game_logo;
	/**
	 * 游戏下载地址
	 * */
	public String game_url;
	
	
}
