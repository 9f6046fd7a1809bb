/*
 * Holds a video's detail record and offers three ways to ask whether another object points at the
 * same content. Each check first branches on a type (album or not, or the VideoType built from
 * each side), then compares album ids, item ids or user ids. Every check returns false for a null
 * argument.
 */
package com.youku.vo;

import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.youku.player.module.VideoUrlInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class NewVideoDetail implements Serializable {

    private static final long serialVersionUID = -2581574845107740012L;
    public Detail detail = new Detail();
    public String status;

    public class Detail implements Serializable {
        private static final long serialVersionUID = -8645730610051187634L;
        public String title;
        public String desc;
        public String img;
        public String img_cover;
        public String img_type;
        public String img_default;
        public String item_img;
        public String tips;
        public String episodemode;
        public String publicType;
        public String source;
        public int extFlag;
        public String username;
        public String duration;
        public int total_down;
        public int total_up;
        public int showdate;
        public String state;
        public String iid;
        public String aid;
        public String total_vv;
        public int episode_total; // 集数
        public boolean user_is_official; // 是否官方认证
        public String user_play_times;
        public String user_desc;
        public String short_desc;

        public String plid;
        public int cid;
        public String cats;
        public String area;
        public String type; // 显示的视频类型
        public String tag_type;
        public int limit;
        public boolean local; // 是否加载本地视频
        public int is_trailer;
        public String videosize;
        public String releasedata; // 上映时间
        public String channel_pic; // 背景图
        public String stripe_bottom; // 字幕角标

        public int total_fav; // 收藏数
        public int total_comment; // 评论数
        public int reputation;
        public int subed_num;

        public int needMoney; // 收费视频价格

        /**
         * Starts at -1, so code can tell whether the data ever set it.
         */
        public int completed = -1;

        public ArrayList<String> characters = new ArrayList<String>();
        public ArrayList<String> categories = new ArrayList<String>();
        public ArrayList<String> director = new ArrayList<String>();
        public ArrayList<String> voiceActors = new ArrayList<String>();
        public ArrayList<String> actors = new ArrayList<String>();
        public boolean isVuser;
        public int userid;

        public int format_flag;
    }

    /**
     * Only the argument's type decides the branch: an "album" compares aid values, anything else
     * compares userid. Example: both userid 1024 gives "1024" equal to "1024", so true.
     */
    public boolean attentionEquals(NewVideoDetail video) {
        boolean isEquals = false;
        if (video != null) {
            if ("album".equals(video.detail.type)) {
                isEquals = video.detail.aid.equals(this.detail.aid) ? true : false;
            } else {
                // Turning both ints into strings gives the same result as comparing the ints
                // directly.
                isEquals = (video.detail.userid + "").equals(this.detail.userid + "") ? true : false;
            }
        }

        return isEquals;
    }

    /**
     * Both sides must map to the same VideoType. ALBUM and DIANYING compare album ids, PLAYLIST
     * and UGC compare item ids, and any other matching type stays false.
     */
    public boolean videoEquals(VideoUrlInfo vui) {
        boolean isEquals = false;
        if (vui != null) {
            Youku.VideoType thisType = Youku.VideoType.create(this);
            Youku.VideoType tvVideoType = Youku.VideoType.create(vui);
            if (thisType == tvVideoType) {
                if (thisType == Youku.VideoType.ALBUM || thisType == Youku.VideoType.DIANYING) {// 专辑相等
                    // A null aid matches only a null albumID, so two missing ids count as the same
                    // album.
                    isEquals = detail.aid != null ? detail.aid.equals(vui.albumID) : vui.albumID == null;
                } else if (thisType == Youku.VideoType.PLAYLIST || thisType == Youku.VideoType.UGC) {// 单视频相等
                    isEquals = detail.iid.equals(vui.getVid()) ? true : false;
                }
            }
        }
        return isEquals;

    }

    /**
     * For an album argument, this detail must also be an album, and the aid must be non-empty and
     * equal. Otherwise both iids must be non-empty and equal, so two empty ids never match.
     */
    public boolean detailEquals(NewVideoDetail video) {
        boolean isEquals = false;
        if (video != null) {
            if ("album".equals(video.detail.type)) {// 专辑
                isEquals = "album".equals(this.detail.type) && !TextUtils.isEmpty(video.detail.aid) && video.detail.aid.equals(this.detail.aid) ? true : false;
            } else {
                isEquals = !TextUtils.isEmpty(video.detail.iid) && !TextUtils.isEmpty(this.detail.iid) && video.detail.iid.equals(this.detail.iid) ? true : false;
            }
        }
        return isEquals;
    }
}
