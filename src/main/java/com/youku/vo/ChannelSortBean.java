/*
 * Groups three sources of sortable channel data. Each getter reads through its bean field, so that
 * field must be set before it is called.
 */
package com.youku.vo;

import java.util.ArrayList;

/**
 * 用来存储排序的频道
 *
 */
public class ChannelSortBean {

	public Channels channelBean;
	public EditorRecommand recommandBean;
	public MyTag tagBean;
	

	public ArrayList<Channel> getChannels() {
		return channelBean.channels;
	}

	public ArrayList<Tags> getRecommandTags() {
		return recommandBean.tags;
	}

	public ArrayList<Tags> getTags() {
		return tagBean.tags;
	}

}
