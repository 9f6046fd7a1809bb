/*
 * Holds six public string fields describing one list entry.
 */
package com.youku.vo;

public class UserPlayItem {

    public String title;
    public String duration;
    public String link;
    public String playtimes;
    public String idCode;
    public String thumbnail;
    
}
