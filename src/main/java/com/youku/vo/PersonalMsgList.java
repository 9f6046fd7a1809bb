/*
 * Holds one page of the private-message inbox: a message and code, a data block with items and
 * paging info, and an edit-mode flag. Each item keeps a reference to a PersonalMsgList and reads
 * isEditStatus from it. Changing the flag once updates what every linked item reports. The
 * null-aware getters on the outer class return null while data is missing.
 */
package com.youku.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalMsgList implements Serializable {
    private static final long serialVersionUID = -4371142027169050359L;

    public String msg;
    public int code;
    public Data data;
    /**
     * Read live by each item's isEdit, so setting it changes every item linked to this list
     * without touching the items.
     */
    public boolean isEditStatus = false;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Returns null, not an empty list, when data is absent.
     */
    public ArrayList<Data.PersonalMsgItem> getMsgList() {
        return data == null ? null : data.msgList;
    }

    public Data.ListPage getListPage() {
        return data == null ? null : data.listPage;
    }

    public class Data {
        public ArrayList<PersonalMsgItem> msgList;
        public ListPage listPage;

        public ArrayList<PersonalMsgItem> getMsgList() {
            return msgList;
        }

        public void setMsgList(ArrayList<PersonalMsgItem> msgList) {
            this.msgList = msgList;
        }

        public ListPage getListPage() {
            return listPage;
        }

        public void setListPage(ListPage listPage) {
            this.listPage = listPage;
        }

        /**
         * Points every item at the given list, so their isEdit follows that list's flag instead of
         * their creator's. It needs msgList to be non-null.
         */
        public void setperlist(PersonalMsgList perlist) {
            for (int i = 0; i < msgList.size(); i++) {
                PersonalMsgItem perMsgItem = msgList.get(i);
                perMsgItem.perlist = perlist;
            }
        }

        /**
         * Paging info: pg is the page number, pz the page size, and totalNumberOfElements the full
         * count across pages.
         */
        public class ListPage {
            public int totalNumberOfElements;
            public int pz;
            public int pg;

            public int getPz() {
                return pz;
            }

            public void setPz(int pz) {
                this.pz = pz;
            }

            public int getTotalNumberOfElements() {
                return totalNumberOfElements;
            }

            public void setTotalNumberOfElements(int totalNumberOfElements) {
                this.totalNumberOfElements = totalNumberOfElements;
            }

            public int getPg() {
                return pg;
            }

            public void setPg(int pg) {
                this.pg = pg;
            }
        }

        public class PersonalMsgItem {
            public String pic;
            public String latesttime;
            public String updateTime_str;
            public String latestcontent;
            public String privatemsgid;
            public String nickname;
            public String userId;
            /**
             * Defaults to the PersonalMsgList that owns the Data this item was created in.
             * setperlist can re-point it.
             */
            public PersonalMsgList perlist = PersonalMsgList.this;

            public String getLatesttime() {
                return latesttime;
            }

            public void setLatesttime(String latesttime) {
                this.latesttime = latesttime;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUpdateTime_str() {
                return updateTime_str;
            }

            public void setUpdateTime_str(String updateTime_str) {
                this.updateTime_str = updateTime_str;
            }

            public String getPrivatemsgid() {
                return privatemsgid;
            }

            public void setPrivatemsgid(String privatemsgid) {
                this.privatemsgid = privatemsgid;
            }

            public String getLatestcontent() {
                return latestcontent;
            }

            public void setLatestcontent(String latestcontent) {
                this.latestcontent = latestcontent;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public boolean isEdit() {
                return perlist.isEditStatus;
            }
        }
    }
}
