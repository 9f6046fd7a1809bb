/*
 * Wraps a private-message thread response, a message and code plus thread data, and gives a
 * display list in reverse of the received order. New messages are built by DetailData and added to
 * that display list, so the display list, not msgList, becomes the current view.
 */
package com.youku.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalMessageDetailList implements Serializable {

    private static final long serialVersionUID = -7260913836811917429L;

    public String msg;
    public int code;
    public DetailData data;

    public class DetailData {
        // 最上面的消息还是最新的消息
        public ArrayList<PersonalAMessage> msgList;
        /**
         * Built on the first getDisplayList call and reused after that, so later changes to
         * msgList do not show up here.
         */
        private ArrayList<PersonalAMessage> displayMsgList;

        /**
         * Copies msgList back to front once. Example: [c, b, a] becomes [a, b, c]. Returns null
         * while msgList is null.
         */
        public ArrayList<PersonalAMessage> getDisplayList() {
            if (null == displayMsgList && null != msgList) {
                displayMsgList = new ArrayList<PersonalAMessage>();
                for (int i = msgList.size() - 1; i >= 0; i--) {
                    displayMsgList.add(msgList.get(i));
                }
            }
            return displayMsgList;
        }

        /**
         * Only creates the message with a fixed time label in place of a real timestamp. It does
         * not add the message to any list.
         */
        public PersonalAMessage addAPrivateMessage(String senderId,
                String privatemsgid, String senderpic, String content,
                String sendernickname) {
            PersonalAMessage newmsg = new PersonalAMessage();
            newmsg.senderId = senderId;
            newmsg.privatemsgid = privatemsgid;
            newmsg.senderpic = senderpic;
            newmsg.content = content;
            newmsg.sendernickname = sendernickname;
            newmsg.updateTime_str = "刚刚发布";
            return newmsg;
        }

        public class PersonalAMessage {
            public String senderId;
            public String senderpic;
            public String content;
            public String privatemsgid;
            public String sendernickname;
            public String addTime;
            public String updateTime_str;
        }
    }

    public ArrayList<PersonalMessageDetailList.DetailData.PersonalAMessage> getDisplayList() {
        return data == null ? null : data.getDisplayList();
    }

    /**
     * Appends to the end of the display list. Example: [a, b, c] becomes [a, b, c, d]. It needs
     * data and msgList to be non-null before the first call, and it leaves msgList unchanged.
     */
    public void addMessage(String senderId, String privateMsgId,
            String senderPic, String content, String nickName) {
        data.getDisplayList().add(
                data.addAPrivateMessage(senderId, privateMsgId, senderPic,
                        content, nickName));
    }
}
