/*
 * Holds a membership flag and a list of per-platform membership records, whose times and remaining
 * days stay plain strings. VipResult is non-static and is used for UserBean.vipInfo.
 */
package com.youku.vo;

import java.util.ArrayList;

public class isVipResult {

    // 会员状态
    public boolean vip_member;
    
    // 会员类型信息
    public ArrayList<VipResult> results;

    public class VipResult {
        /** 会员状态到期时间 */
        public String endtime;

        /** 会员在线订购链接 */
        public String icon;

        /** 会员订购平台超类 */
        public String platform;

        /** 会员订购平台名称 */
        public String member_name;

        /** 会员状态开始时间 */
        public String starttime;
        
        /** 会员提醒通知 */
        public String mini_icon;

        public String remain_days;
        
        public String member_type;
    }
}
