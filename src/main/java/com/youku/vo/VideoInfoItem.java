/*
 * One row of a video list: itemType picks the layout, and the row holds up to three VideoInfo
 * slots plus a general list. Header text, a channel id and a more-link address describe the row's
 * title area. The first and last flags start false.
 */
package com.youku.vo;

import java.util.ArrayList;

public class VideoInfoItem {

    // 一列三个video的情况，data_type==1
    public static final int TYP_HOR = 1;

    // 图片比较大的一个视频，data_type == 2
    public static final int TYP_VER = 2;

    // 详情页推荐视频，图片小，左边大图右边三张小图，Data_type == 3
    public static final int TYP_PAPER = 3;

    // 图片比较宽，data_type == 4
    public static final int TYP_HOR_BOKE = 4;

    // 无titile的布局（俩行），data_type == 5
    public static final int TYP_NO_TITLE = 5;

    // 图片比较宽，无title，data_type == 6
    public static final int TYP_HOR_NO_TITLE = 6;

    // 图片比较宽，左边一个大图，右边三个小图，data_type == 7
    public static final int TYP_HOR_PAPER = 7;

    // 空白区域
    public static final int TYP_BLANK = 0;
    
    /**
     * Created empty, so it is never null on a new instance; the three single slots start null.
     */
    public ArrayList<VideoInfo> videoInfoItemList = new ArrayList<VideoInfo>();

    public VideoInfo videoInfoItem1;

    public VideoInfo videoInfoItem2;

    public VideoInfo videoInfoItem3;

    public int itemType;

    public boolean isLastItem = false;

    public boolean isFirstItem = false;
    
    public String channelName;

    // 灰色小线的文字
    public String sub_title;

    public String channelCid;

    public String redirect_type;

    // 点击灰色小线跳转到栏目中去的地址
    public String url_for_more_link;
    
}
