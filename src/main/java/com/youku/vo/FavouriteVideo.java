package com.youku.vo;

import com.eltevel.android.Youku;

import java.util.ArrayList;

public class FavouriteVideo {
	 public String title ; //     "title": "小猫从洗衣机里跑出来了",
     public String alias ; // "alias": "XODM1MDAzMzIw",
     public String pubDate ;
     public int playTimes ;
     public int ownerId ; //     "ownerId"
     public String ownerName ; //     "ownerName"
     public String ownerURL ; //     "ownerURL"
     /**
      * A compact date-time string such as "20131031234314", while favourite_time holds epoch
      * milliseconds such as 1383157750625. Do not mix the two forms.
      */
     public String favor_time ; //     "favor_time": "20131031234314",
     public int definition ;//     "definition": 1,
     public boolean downEnable ; //     "downEnable": true
     public int commentCount ; // "commentCount": 326,
     public int favorall ; //"favorall": 11,
     public int channelId ; //"channelid": 88,
     public String picUrl_16_9 ; //  "picUrl_16_9"
     public String bigPicUrl ; // 大图 "bigPicUrl"
     public ArrayList<String> picChoiceUrl ;
     public boolean secret ; // "secret": true ,
     public boolean isdelete ; // "isdelete": true ,
     public int videoHome ;
     public Youku.Type type;
     /**
      * A long holding milliseconds. Do not convert it to int, or it will overflow.
      */
     public long favourite_time ;//"favourite_time": 1383157750625 ,
     public String itemId ; //"itemId": "508f6250adf54dde8256d9869d8639ff",
     public String itemCode; //"itemCode": "9730db7011eb4d1782ae",
     public String location ;// "location": "中国大陆",
     public String pointStr;
     public String html5Url; // 非会员Url
     public String itemUrl; // "itemUrl"
     /**
      * 判断是否v用户
      */
     public boolean isVuser ;// isVuser":1
     /**
      * 视频关联的标签
      */
     public String  tags;
     /**
      * An int with no default beyond 0, so 0 can mean either unknown or an empty duration.
      */
     public int totalTime;
     public String addPlaylistTime; //"addPlaylistTime": "20131101213754",
     public String ownerNickname; // "ownerNickname"
     public String outerPlayerUrl;
     public String ownerPic; //"ownerPic"
     public String description; //"description"
     /**
      * -1 means no position has been assigned yet. Check for it before using the value as a list
      * index.
      */
     public int position = -1; //标识当前item数据的位置，编辑状态时的选择动作会使用
     public String mediaType;
     /**
      * Starts false, and nothing here sets it.
      */
     public boolean isNeedShowDate = false;
     
	
}
