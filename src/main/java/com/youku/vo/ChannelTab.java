package com.youku.vo;

import com.eltevel.ui.fragment.ChannelFragment;

import java.io.Serializable;

/**
 * A sub-page of a channel: its name, the filter and sort it starts with, the page kind, and the
 * module ids of a label-top page.
 */
public class ChannelTab implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String brief_filters;
    private String brief_sort_by;
    public String module_id;
    public String module_prototype_id;
    public int pageType = ChannelFragment.CLASSIFY_SUBCLASS_TYPE;
    public boolean is_selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief_filters() {
        return brief_filters;
    }

    public void setBrief_filters(String brief_filters) {
        this.brief_filters = brief_filters;
    }

    public String getBrief_sort_by() {
        return brief_sort_by;
    }

    public void setBrief_sort_by(String brief_sort_by) {
        this.brief_sort_by = brief_sort_by;
    }
}
