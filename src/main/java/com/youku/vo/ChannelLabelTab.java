/*
 * One first-level tab from label_tops, which ChannelItem.getTabs copies into a ChannelTab.
 */
package com.youku.vo;

import com.eltevel.ui.fragment.ChannelFragment;

import java.io.Serializable;

public class ChannelLabelTab implements Serializable{
	public String module_id;
	public String module_prototype_id;
	public String name;
	public int pageType =ChannelFragment.CLASSIFY_SUBCLASS_TYPE;
	public boolean is_selected;

}
