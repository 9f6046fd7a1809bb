/*
 * Holds one user's membership record, with its dates, remaining days and icons kept as strings. It
 * is filled by parsing JSON text with fastjson.
 */
package com.youku.vo;

import com.alibaba.fastjson.JSON;

public class MembershipBean {
    
    public String member_type;
    public String starttime; 
    public String member_name;
    public String mini_icon;
    public String endtime;
    public String icon;
    public String remain_days;
    public String platform;
    /**
     * Starts false; only the parsed JSON or the caller changes it.
     */
    public boolean isMembership = false;
    
    /**
     * Maps JSON keys onto the public fields of the same name; keys without a matching field are
     * not stored.
     */
    public static MembershipBean getMembershipBean(String str){
        return JSON.parseObject(str, MembershipBean.class);
    }
    
}
