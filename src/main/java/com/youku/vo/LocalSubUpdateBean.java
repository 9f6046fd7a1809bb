/*
 * Holds a page of update info for locally subscribed users: a page size and one entry per user.
 * Each entry carries the user's latest-update summary and a list of video items.
 */
package com.youku.vo;

import java.util.ArrayList;

/**
 * 订阅用户更新列表bean-本地订阅用户使用
 */
public class LocalSubUpdateBean {
    public int pz;
    public ArrayList<LocalUpdateUser> results = new ArrayList<LocalSubUpdateBean.LocalUpdateUser>();

    public class LocalUpdateUser {
        public String code;
        public String podcast_user_id;
        public String album_id;
        public String title;
        public String smallPic;
        public long update_time;
        public String latest_update;
        public String playLink;
        public String subed_count;
        public String channelized_type;
        public boolean isVuser;
        public String formatTotalTime;
        public int pageNumber;
        public int totalNumberOfElements;
        /**
         * Created empty, so code that reads it can iterate without a null check until something
         * replaces the list.
         */
        public ArrayList<Data> data = new ArrayList<LocalSubUpdateBean.LocalUpdateUser.Data>();

        public class Data {
            public String bigPic;
            public String title;
            public String itemID;
            public String code;
            public String playNum;
            public String playtimes;
            public String playLink;
            public boolean isFavourite;
            public String updateTime_str;
            public String formatTotalTime;
            public String albumPic;
        }
    }
}
