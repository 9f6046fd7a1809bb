/*
 * A video entry that can travel between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the same 14 fields in the same order and with the same types. Any
 * other field, such as isHorizon, big_img, videoType or rating, comes back at its default after a
 * round trip. setType and setImageType derive values from raw strings instead of storing them.
 */
package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.eltevel.android.Youku;
import com.youku.util.Util;

public class VideoInfo implements Parcelable {
    public String stripe_top;

    public String title;

    public String small_img;

    public String duration;

    public String vid;

    public String showid;

    public String type;

    public int state;

    public float starNum;

    public String vv;

    public String comments;

    public int playTime;

    // 图片为方形图片，否则为长方形图 default为方形 horizon为长方形
    public boolean isHorizon;

    public String vcode;

    public boolean isVipVideo = false;

    public String alias;

    // 大图的Url地址
    public String big_img;

    // 视频所在类别 如电影 纪录片
    public Youku.Type videotype;

    // ugc url_for_more_link 跳转步骤
    public int location;

    public String imageVUrl;

    public int videoHome;

    public String playlist_code;

    public int videoType;

    public String image_800x450;

    public double rating;

    public String short_desc;

    public String owner_nickname;

    public long lastPlayTime;

    public int isStage;

    public int stage;

    /**
     * Stores only the mapped number from Util.getTargetType; the type field itself is left
     * unchanged.
     */
    public void setType(String type) {
        videoType = Util.getTargetType(type);
    }

    public VideoInfo() {
    }
    
    /**
     * The reads must match writeToParcel one for one: swapping, say, the playTime int and the
     * starNum float would mix up the values.
     */
    public VideoInfo(Parcel src) {
        stripe_top = src.readString();
        title = src.readString();
        small_img = src.readString();
        duration = src.readString();
        vid = src.readString();
        showid = src.readString();
        type = src.readString();
        playTime = src.readInt();
        starNum = src.readFloat();
        state = src.readInt();
        vv = src.readString();
        comments = src.readString();
        videoHome = src.readInt();
        image_800x450 = src.readString();
    }

    /**
     * Only the exact string "horizon" sets true. Null, other case spellings or any other value
     * give false.
     */
    public void setImageType(String image_type) {
        if ("horizon".equals(image_type)) {
            isHorizon = true;
        } else {
            isHorizon = false;
        }
    }

    /**
     * Android rebuilds a VideoInfo through this field, which calls the Parcel constructor.
     */
    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Adding a field here needs the matching read at the same position in the Parcel
        // constructor.
        dest.writeString(stripe_top);
        dest.writeString(title);
        dest.writeString(small_img);
        dest.writeString(duration);
        dest.writeString(vid);
        dest.writeString(showid);
        dest.writeString(type);
        dest.writeInt(playTime);
        dest.writeFloat(starNum);
        dest.writeInt(state);
        dest.writeString(vv);
        dest.writeString(comments);
        dest.writeInt(videoHome);
        dest.writeString(image_800x450);
    }

}
