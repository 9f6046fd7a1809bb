/*
 * Holds one direct search hit, either a show or a person, and prepares it for display through
 * dealWithSources. For shows it takes the sources episode list and splits it into fixed-size
 * pages. Each page is stored in pageData under its index, with an "first-last" label added to
 * pageText, and the source site's drawable is chosen. For cate_id 6 it instead builds a
 * "name(count)" label for each tab. isAttention tracks follow state with the three STATE
 * constants.
 */
package com.youku.vo;

import com.eltevel.ui.fragment.SearchManager;
import com.eltevel.xoom.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchDirectDaoShowItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int STATE_NOATTENT = 1;
    public static final int STATE_ATTENTING = 2;
    public static final int STATE_ATTENTED = 3;

    public String id; // 该人物在我方自有库中的唯一id，用于抓取用户专辑列表
    public String small_image_url;// 小头像
    public String name;// 名称
    public String birthday;
    public String occupation;// 演艺身份
    public String score;// 热度分
    public String brief;// 我方自然介绍
    public String notice;// 我方排期逻辑
    public String img;// 我方封面图
    public String year;// 上映时间
    public String total_vv;
    public String followers_count;// 关注数

    public String thumb;// 人物图片地址
    public String constellation;// 星座（需在生日的基础上做解析）
    public String area;// 隶属地区
    public String genre;// 所属门类（流派）

    public String title;// 个人作品名，主要演出作品名，占位的个人签名
    public String video_count;// 个人作品（演出节目）总数

    public String stripe_top;// 角标，独剧云剧这种
    public String vv;

    public int hide;// 0 显示 //1 隐藏
    public String vimg;// 爬虫过来的小图
    
    public int cate_id; // 用搜素关键字时的类别 1电影 2电视剧 3综艺

    // 以下为tab字段（cate_id=6时填充）
    public ArrayList<TABS> tabs;
    public UserPlayList userVideoList;

    public int itemTotal; // 剧集总数
    public int pageCount; // 每页总的数目
    public int page; // 分页显示时的页数
    public int pageSize; // 分页显示的页数
    public ArrayList<String> pageText = new ArrayList<String>();
    // 播放数据集
    public SearchDirectDaoSources sources;
    // 动态分页显示数据
    public Map<Integer, ArrayList<SearchDirectDaoShowset>> pageData = new HashMap<Integer, ArrayList<SearchDirectDaoShowset>>();

    // 是否关注变量
    public int isAttention = STATE_NOATTENT;

    public boolean isVuser;
    public ArrayList<String> manPageFilter = new ArrayList<String>();

    /**
     * setPageSize must run before setPageData because it sets itemTotal, pageCount and pageSize,
     * which the paging reads. Each call appends to pageText again, so running it twice repeats the
     * labels, while pageData keys are just overwritten.
     */
    public void dealWithSources() {
        if (cate_id != 6) {
            setPageSize();
            setPageData();
            dealWithFromSite();
        } else {
            // Replaces the initial empty list, and leaves null when tabs is null.
            manPageFilter = setManPageFilter(tabs);
        }
    }

    private void setPageData() {
        // pageCount is the number of items per page, and pageSize is the number of pages.
        for (int i = 0; i < pageSize; i++) {
            pageLimit(i, pageCount);
        }
    }

    /**
     * i is the page index and j is the items per page. Example with 65 items and j = 30: page 0
     * covers indexes 0 to 29. Page 2 starts at 60, and 60 + 29 = 89 is at least 65, so it takes
     * the short branch with items 60 to 64.
     */
    private void pageLimit(int i, int j) {
        ArrayList<SearchDirectDaoShowset> list;
        String text = "";
        if (sources != null) {
            list = new ArrayList<SearchDirectDaoShowset>();
            // True when the page's last slot would reach past the final item, so the label ends at
            // item itemTotal - 1.
            if (((i * j) + j - 1) >= itemTotal) {
                text = sources.items.get(i * j).show_stage + "-"
                        + sources.items.get(itemTotal - 1).show_stage;
                for (int k = 0; k + (i * j) < itemTotal; k++) {
                    list.add(sources.items.get((i * j) + k));
                }
            } else {
                text = sources.items.get(i * j).show_stage + "-"
                        + sources.items.get((i * j) + j - 1).show_stage;
                for (int k = 0; k < j; k++) {
                    list.add(sources.items.get((i * j) + k));
                }
            }
            pageText.add(text);
            pageData.put(i, list);
        }
    }

    /**
     * Movies (1) and animation (5) use 48 per page, and every other category uses 30.
     */
    private void setPageSize() {
        switch (cate_id) {
            case 1: // 电影
                pageCount = 48;
                break;
            case 2: // 电视剧
                pageCount = 30;
                break;
            case 3: // 综艺节目
                pageCount = 30;
                break;
            case 5: // 动漫
                pageCount = 48;
                break;
            case 8: // 纪录片
                pageCount = 30;
                break;
            case 9: // 娱乐节目
                pageCount = 30;
                break;
            case 17: // 精品微电影
                pageCount = 30;
                break;
            default:
                pageCount = 30;
                break;
        }
        // If sources is null, itemTotal keeps whatever value it already had.
        if (sources != null) {
            itemTotal = sources.items.size();
        }
        // Rounds the page count up. Example: 65 / 30 gives 2 with a remainder, so 3 pages. Exactly
        // 60 gives 2, and 0 items gives 0 pages.
        if (itemTotal % pageCount == 0) {
            pageSize = itemTotal / pageCount;
        } else {
            pageSize = (itemTotal / pageCount) + 1;
        }
    }

    private void dealWithFromSite() {
        if (sources != null) {
            // When is_tudou is 1, the fixed site_tudou drawable is used. Otherwise the site id is
            // looked up.
            if (sources.is_tudou == 1) {/* 本站更新 */
                sources.site_drawable = R.drawable.site_tudou;
            } else {/* 本站爬虫 */
                sources.site_drawable = getSourceSiteResId(sources.site_id);
            }
        }
    }

    /**
     * Walks SearchManager.other_site_ids and returns the entry at the same index in
     * other_site_resids. The first match wins, and 0 means no match.
     */
    public int getSourceSiteResId(int siteid) {
        int drawableId = 0;
        for (int i = 0; i < SearchManager.other_site_ids.length; i++) {
            if (SearchManager.other_site_ids[i] == siteid) {
                drawableId = SearchManager.other_site_resids[i];
                break;
            }
        }
        return drawableId;
    }

    /**
     * Each label is the tab name followed by its video count in brackets. Example: a tab with 12
     * videos gives its name then "(12)".
     */
    public ArrayList<String> setManPageFilter(ArrayList<TABS> tabs) {
        if (tabs == null) {
            return null;
        }
        ArrayList<String> manPageFilter;
        manPageFilter = new ArrayList<String>();
        for (int i = 0; i < tabs.size(); i++) {
            StringBuilder str = new StringBuilder();
            str.append(tabs.get(i).name);
            str.append("(");
            str.append(tabs.get(i).videos.size());
            str.append(")");
            manPageFilter.add(str.toString());
        }
        return manPageFilter;
    }
}
