/*
 * Holds one video's detail data: counts, descriptive text, a list of sites, related and series
 * lists, addresses and audio languages. The three lookup methods scan site_items linearly and stop
 * at the first match. Each of them needs site_items to be non-null.
 */
package com.youku.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoDetail {
    public int total_fav;

    public int total_up;

    public int total_down;

    public String total_vv;

    public int total_comment;

    public String title;

    public String username;

    public String siteId;

    public String videoid;

    public String showid;

    public String img_type;

    public String img;

    public String defaultTab;

    public String area;

    /**
     * Must be set before any lookup method runs. An item with a null id or title throws in the
     * scans when it is reached before a match.
     */
    public ArrayList<Site> site_items;

    public String stripe_bottom;

    public String desc;

    public String showdate;

    public String style;

    public String director;

    public String performer;

    public String original;

    public String releasedate;

    int total;

    public int episode_total;

    public String genre;

    public static class Site {
        String title;

        String id;

        String icon;
    }

    /**
     * Returns the title of the first site whose id equals the argument, ignoring case, or null
     * when none matches. A null argument never matches, because equalsIgnoreCase(null) is false.
     */
    public String getSitName(String id) {
        String site = null;
        for (int i = 0; i < this.site_items.size(); i++) {
            if (this.site_items.get(i).id.equalsIgnoreCase(id)) {
                site = this.site_items.get(i).title;
                break;
            }
        }
        return site;
    }

    /**
     * True when any site's title equals the fixed title, ignoring case, or its id equals "14". The
     * title is tested first, so a null title throws before its id is checked.
     */
    public boolean siteHasYouku() {
        boolean hasYouku = false;
        for (int i = 0; i < this.site_items.size(); i++) {
            if (this.site_items.get(i).title.equalsIgnoreCase("优酷")
                    || this.site_items.get(i).id.equalsIgnoreCase("14")) {
                hasYouku = true;
                break;
            }
        }
        return hasYouku;
    }

    /**
     * Same scan as getSitName, but it returns the matching site's icon field, or null when no id
     * matches.
     */
    public String getSiteUrl(String id) {
        String url = null;
        for (int i = 0; i < this.site_items.size(); i++) {
            if (this.site_items.get(i).id.equalsIgnoreCase(id)) {
                url = this.site_items.get(i).icon;
                break;
            }
        }
        return url;
    }

    public ArrayList<RelatedVideo> relatedList;

    public String seriesmode;

    public int pz;

    public int curpg;

    public int totlepg;

    public ArrayList<SeriesVideo> seriesList;

    public float reputation;

    public String item_img;

    int source_site;

    public int format_flag;

    /** 分享地址 */
    public String vcode;

    /**
     * The fields are package-private, so only code in this package can read them.
     */
    public static class Address {

        String url;

        int order;

        int video_type;
    }

    /** 视频列表 */
    public ArrayList<Address> addresses;

    public boolean hasSeries;

    public int inner_site;

    public int default_site;

    public String singer;

    public String host;

    public String voice;

    public String pubdate;

    public String station;

    /** 生长史上次浏览位置 */
    public int history_stage;

    /** 生长史上次浏览vid */
    public String history_vid;

    /** 生长史上次浏览title */
    public String history_title;

    /** U酷频道的类型 */
    public String cats;

    /** 分享限制,1:分享 */
    public int limit = -1;

    /** 语音语种 获取 */
    public ArrayList<Language> audiolang;

    /**
     * Serializable, so language entries can be passed whole where serialization is used.
     */
    public static class Language implements Serializable {
        public String lang;

        public String langcode;

        public String vid;
    }
}
