/*
 * Describes one channel listing and its paging state, and can be sent across processes as a
 * Parcelable. setType maps the channel type to a video or show id kind. The paging methods build
 * page URLs by appending the page number to url. writeToParcel and the Parcel constructor must use
 * the same field order.
 */
package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.eltevel.android.Youku;

import java.util.ArrayList;
import java.util.List;

public class Channel implements Parcelable {

    public String     channelName;
    public String     channelType;  // 频道类型show或video
    public Youku.Type videotype;
    public String     channelCid; // 频道Id

    public List<VideoInfo> videoList;
    public static final int MAX_ITEM = 100;

    public String     url;       // 栏目url

    public int        totalVideo = -1;
    public int        nowPage = 1;
    public int        Pagesize = 30; // 每页显示数量
    public String     icon; // Channel icon URL
    public int        color;
    
    public int        isFavInt; // Channel is favorite
    public boolean        isFav; // Channel is favorite
    public int bgColor;
    public int type;
    public String sub_title;
    public int clickCount;
    public boolean isFetching;
    
    public void setType(String channelType){
        this.channelType = channelType;
        // Any value other than "video", including null, maps to SHOWID.
        if("video".equals(channelType)){
            videotype = Youku.Type.VIDEOID;
        }else{
            videotype = Youku.Type.SHOWID;
        }
    }
    public Channel() {
        videoList = new ArrayList<VideoInfo>();
    }

    public Channel(String name) {
        channelName = name;
        videoList = new ArrayList<VideoInfo>();
    }

    public boolean isgetnextPage() {
        // Returns true while the total is unknown (-1) or not yet covered. For example, with a
        // total of 75 and a page size of 30, page 2 gives 75 > 60, true, and page 3 gives 75 > 90,
        // false.
        return totalVideo == -1 ? true : totalVideo > Pagesize * nowPage ? true : false;
    }

    public String nextPage() {
        // Increments the page before building the URL, so page 1 yields url + "2". rollBackPage
        // undoes that increment.
        return url + String.valueOf(++nowPage);
    }

    public String nowPage() {
        return url + String.valueOf(nowPage);
    }

    public void rollBackPage() {
        nowPage--;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelName);
        dest.writeString(channelType);
        dest.writeString(channelCid);
        dest.writeInt(totalVideo);
        dest.writeInt(nowPage);
        dest.writeString(url);
        dest.writeInt(Pagesize);
        dest.writeList(videoList);
        dest.writeString(icon);
        dest.writeInt(isFavInt);
    }

    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    public Channel(Parcel source) {

        channelName = source.readString();
        channelType = source.readString();
        channelCid = source.readString();
        totalVideo = source.readInt();
        nowPage = source.readInt();
        url = source.readString();
        Pagesize = source.readInt();
        videoList = source.readArrayList(VideoInfo.class.getClassLoader());
        isFetching = false;
        icon = source.readString();
        isFavInt = source.readInt();
        // isFav is rebuilt from isFavInt, where only 1 means true. isFetching is always reset to
        // false.
        isFav = isFavInt == 1 ? true : false;
    }

}
