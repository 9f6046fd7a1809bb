package com.youku.vo;

/**
 * Counts such as fans_count and subedNum are held as strings, so parse them before doing any
 * arithmetic.
 */
public class ChannelPodcast {
	public String fans_count;//  "fans_count"
	public String gender;//  "gender": "male",
	public String homeurl;//  "homeurl"
	public String lut;//  "lut"
	public String nickname;//  "nickname"
	public String subedNum;//  "subedNum"
	public String userId;//  "userId"
	public String username;//  "username"
	public String userpicurl;//  "userpicurl"
	public String aboutMyself;//"aboutMyself"
	public boolean v;//  "v": 1,  1表示 加v     0 表示 普通用户
}
