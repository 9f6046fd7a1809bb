/*
 * Models a review notice reply as nested serializable classes with public fields, so the whole
 * tree is serialized together; getDataList hands callers the list even when data or its list has
 * been set to null.
 */
package com.youku.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Review notices: {"data": {"total", "dataList": [{"msgId", "createTime" (ms), "msg": {"title",
 * "content" (HTML)}}]}}.
 */
public class ReviewMsgList implements Serializable {
    private static final long serialVersionUID = 1L;
    public ReviewData data = new ReviewData();

    /** Never null. */
    public ArrayList<ReviewData.NewReviewMessageItem> getDataList() {
        // data is public and can be replaced with null, so a fresh empty ReviewData is put back
        // before use.
        if (data == null) {
            data = new ReviewData();
        }
        // A null list is likewise replaced by an empty one and stored, so later calls return that
        // same list.
        if (data.dataList == null) {
            data.dataList = new ArrayList<ReviewData.NewReviewMessageItem>();
        }
        return data.dataList;
    }

    public static class ReviewData implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<NewReviewMessageItem> dataList = new ArrayList<NewReviewMessageItem>();

        public static class NewReviewMessageItem implements Serializable {
            private static final long serialVersionUID = 1L;
            public String msgId;
            /**
             * Kept as text, not a number.
             */
            public String createTime;
            public Msg msg;

            public static class Msg implements Serializable {
                private static final long serialVersionUID = 1L;
                public String title;
                public String content;
            }
        }
    }
}
