/*
 * Holds one channel's settings and exposes its sub-page tabs. These come from one of two lists,
 * chosen by label_top_state. getTabs either returns tabs as stored or builds new ChannelTab
 * objects from label_tops, so the flag decides which list callers see. setScheduleList adds a
 * schedule tab to the front of whichever list getTabs reads from. It does this only when
 * is_listing is 1 and cid is 9 or 30, and each call prepends one new tab.
 */
package com.youku.vo;

import com.eltevel.ui.fragment.ChannelFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelItem implements Serializable{
	
   private String name;// "name"
   private String type;// "type": "newchannel",
   private int cid;// "cid": 0,
   private int display_flag;
   private String selected_icon; //"selected_icon"
   private String icon;//  "icon"
   private List<ChannelTab> tabs;//"tabs"
   private String show_operation; //"show_operation": "1",
   private boolean isSelected;
   private String firstTagId;
   private String tagType;//"tagType": "tag/label",
   private String normal_icon_for_v_4;
   public String normal_icon_for_apad_v_4;
   public String selected_icon_for_apad_v_4;
   public String image_at_top;//title bar 背景
   public String image_at_bottom;// 选中态图片
   private String default_order_by;//  "default_order_by": "realtime",
   public int is_listing;// 是否显示节目表
   public List<ChannelLabelTab> label_tops;  // 一级分类页一级tab 数据
   public boolean label_top_state;  //  子频道的 子页面 有无一级tab 标识
   public boolean top_state;  //  某一子页面 是否有二级tab 标识
   public  int the_whole_state; // 频道统一是否显示二级tab 标识
   
   public void setNormal_icon_for_v_4(String normal_icon_for_v_4) {
	   this.normal_icon_for_v_4 = normal_icon_for_v_4;
   }
   
   public void setDisplay_flag(int display_flag) {
       this.display_flag = display_flag;
   }
   
   public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }
    
    public String getSelected_icon() {
        return selected_icon;
    }

    public void setSelected_icon(String selected_icon) {
        this.selected_icon = selected_icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
    

    
    /**
     * When label_top_state is true, a new list is built on every call, so edits to the returned
     * list do not reach label_tops. Only module_id, module_prototype_id, name and pageType are
     * carried over, and is_selected is not. Example: two label_tops give two new ChannelTab
     * objects in the same order.
     */
    public List<ChannelTab> getTabs() {
    	// 若模板有一级分页 , 将ChannelLabelTab转为 ChannelTab
	    	if (label_top_state) {
	    	    List<ChannelTab> cts = new ArrayList<ChannelTab>();
	    	    for (int i = 0; i < label_tops.size(); i++) {
	    		ChannelTab ct = new ChannelTab();
	    		ct.module_id = label_tops.get(i).module_id;
	    		ct.module_prototype_id = label_tops.get(i).module_prototype_id;
	    		ct.setName(label_tops.get(i).name);
	    		ct.pageType = label_tops.get(i).pageType;
	    		cts.add(ct);
	    	    }
	    	    return cts;
	    	} else {
		        // Otherwise the stored tabs list itself is returned, so callers work on the same
		        // object the field holds.
		        return tabs;
		}
    }

    public void setTabs(List<ChannelTab> tabs) {
        this.tabs = tabs;
    }
    
    public String getShow_operation() {
        return show_operation;
    }

    public void setShow_operation(String show_operation) {
        this.show_operation = show_operation;
    }

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	 public String getFirstTagId() {
	        return firstTagId;
	    }

	    public void setFirstTagId(String firstTagId) {
	        this.firstTagId = firstTagId;
	    }
	    
	    public String getTagType() {
		return tagType;
	    }

	    public void setTagType(String tagType) {
		this.tagType = tagType;
	    }
	    public String getNormal_icon_for_v_4() {
	    
            return normal_icon_for_v_4;
    }
	    
	public int getDisplay_flag() {
	    return display_flag;
	}
	
	public String getDefault_order_by() {
	    return default_order_by;
	}
	
	/**
	 * equals is called on the literal, so a null default_order_by does not throw. Any value other
	 * than "quality", including null, gives the second label.
	 */
	public String getDefault_order_by_name(){
		return "quality".equals(default_order_by)?"最具人气":"最新发布";
	}
	
	public void setDefault_order_by(String default_order_by) {
	    this.default_order_by = default_order_by;
	}
	
	/**
	 * For any other is_listing or cid value nothing changes. The new tab's name depends on whether
	 * cid is 9 or 30, and its pageType is always CLASSIFY_SUBCLASS_SCHEDULE.
	 */
	public void setScheduleList() {
		      
		 if (is_listing == 1 && (cid == 9||cid == 30)) {
			 // The tab goes into the list getTabs will read: label_tops when label_top_state is
			 // true, otherwise tabs. Either way it shows first.
			 if (label_top_state) {
				 ChannelLabelTab clt = new ChannelLabelTab();
				 if (cid == 9) {
					 clt.name = "追番表";
				 }else {
					 clt.name = "追剧表";
				 }
				
				 clt.pageType = ChannelFragment.CLASSIFY_SUBCLASS_SCHEDULE;
				 // A new list holds the schedule tab at index 0 followed by the old entries, and
				 // then replaces the field. Example: label_tops [A, B] becomes [schedule, A, B].
				 ArrayList<ChannelLabelTab> list = new ArrayList<ChannelLabelTab>();
				 list.add(clt);
				 list.addAll(label_tops);
				 label_tops = list;
			 }else {
				 ChannelTab clt = new ChannelTab();
				 if (cid == 9) {
					 clt.setName("追番表");
				 }else {
					 clt.setName("追剧表");
				 }				 
				 clt.pageType = ChannelFragment.CLASSIFY_SUBCLASS_SCHEDULE;
				 ArrayList<ChannelTab> list = new ArrayList<ChannelTab>();
				 list.add(clt);
				 // Here the fallback path reads tabs, so tabs must be non-null before this call.
				 list.addAll(tabs);
				 tabs = list;
			 }                  
		 }
	 }
}
