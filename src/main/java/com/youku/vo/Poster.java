/*
 * Describes a home-page poster or advertisement: image URLs in several sizes, link ids, an
 * optional game block, and a load state for its bitmap. target_type is set through setTargetType,
 * and setCurrentType then uses it together with vid to choose videotype.
 */
package com.youku.vo;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.youku.util.Util;

import java.lang.ref.SoftReference;

public class Poster {

    // 下载图片后将图片显示在软引用上边
    public SoftReference<Bitmap> softRefImg;
    /**
     * Can hold a strong reference to the bitmap, unlike softRefImg, which lets the system reclaim
     * it when memory is low.
     */
    public Bitmap img;
    /** 保存图片url，PAD版首页广告需要使用 */
    public String url;
    public String type;
    public String playlist_code;
    public float starNum;
    public int target_type;
    /** 小图url */
    public String small_img;
    /** 大图url */
    public String big_img;

    public String desc;
    public String title;
    public String vid;
    public String tid;
    // 视频类型
    public Youku.Type videotype;
    public int browser_for_url_type;

    public PosterGameInfomation game_information;
    /** 包含id的url的数量 */
    public int url_include_ids_count;

    /**
     * The three loadState values. A new poster starts at STAT_FALID until loading begins.
     */
    public static final int STAT_FALID = 0;
    public static final int STAT_LOADING = 1;
    public static final int STAT_LOADED = 2;

    // 是否加载
    public int loadState = STAT_FALID;

    // ********************************* add for pad homepage *******************************/
    /** pad大广告图，1452*578 */
    public String bigImageforPad;
    /** pad横板推荐大图，862*289 */
    public String horSmallImageforPad;
    /** pad竖板推荐大图，376*289 */
    public String verSmallImageforPad;
    /** pad首页大广告图，1452*578 */
    public String image_1452_578_forPad;
    /** pad首页推荐区广告，726*289 */
    public String image_726_289_forPad;
    
    /**
     * 用于设置targetType，请不要直接赋值给target_type
     * @param targetType
     */
    public void setTargetType(String targetType){
        // Turns the string form into the int code through Util.getTargetType, which is why
        // target_type should not be assigned directly.
        this.target_type = Util.getTargetType(targetType);
    }

    /**
     * 设置广告跳转type
     * @param type
     */
    public void setType(String type){
        this.type = type;
    }
    
    /**
     * Call it after setTargetType and after vid is filled, because it reads both. Codes 4, 6 and 7
     * give GAME. Otherwise a non-empty vid gives VIDEOID, and everything else falls back to
     * SHOWID.
     */
    public void setCurrentType(){
        //正片广告需要对vid。showid都做判断
        if (target_type == 4 || target_type == 7 || target_type == 6) {
            // 游戏广告
            videotype = Youku.Type.GAME;
        }else if (!TextUtils.isEmpty(vid)) {
            videotype = Youku.Type.VIDEOID;
        }else {
            videotype = Youku.Type.SHOWID;
        }
    }
}
