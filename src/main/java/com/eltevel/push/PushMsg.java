/*
 * Serializable holder for one push message, passed between components as the PushMsg intent extra;
 * its fields are public and set by other code.
 */
package com.eltevel.push;

import java.io.Serializable;

public class PushMsg implements Serializable {
    
    /**
     * Possible values of type. EmptyActivity sends a message's mid and type with its open
     * feedback.
     */
    public static final int TYPE_UPDATE =1;
    public static final int TYPE_CUSTOM =3;
    public static final int TYPE_NEWVIDEO = 4;
    public static final int TYPE_GAME_DOWNLOAD = 5;
    public static final int TYPE_GAME_LIST = 6;
    public static final int TYPE_GAME_DETAIL = 7;
    public String itemcode;
    public String playlistcode;
    public String updateurl;
    public String icon;
    public String updatecontent;
    public String updateversion;
    public int ver_code;
    public String videoid;
    public String title;
    public String desc;
    public int ep;
    public int type;
    public String mid;
    public String content;
    public String url;
    /**
     * Objects built with new start with "2" here; a deserialized object carries whatever value was
     * serialized.
     */
    public String source="2";
    public String imageurl;
    public String showId;
    public String albumid;
    public String showname;
    public String img;
    

    public String game_id;
    public String game_type;
    public String pkg_name;

 
}
