package com.youku.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Review notices: {"data": {"list": [{"msgId", "createTime" (ms), "msg": {"title", "content"
 * (HTML)}}]}}.
 */
public class ReviewMsgList implements Serializable {
    private static final long serialVersionUID = 1L;
    public ReviewData data = new ReviewData();

    /** Never null. */
    public ArrayList<ReviewData.NewReviewMessageItem> getDataList() {
        if (data == null) {
            data = new ReviewData();
        }
        if (data.list == null) {
            data.list = new ArrayList<ReviewData.NewReviewMessageItem>();
        }
        return data.list;
    }

    public static class ReviewData implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<NewReviewMessageItem> list = new ArrayList<NewReviewMessageItem>();

        public static class NewReviewMessageItem implements Serializable {
            private static final long serialVersionUID = 1L;
            public String msgId;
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
