/*
 * Holds one page of channel-square tag results with total, page, size and code fields.
 */
package com.youku.vo;

import java.util.ArrayList;

public class ChannalSquareTagItems {
    public int total;
    public int pg;
    public int pz;
    public int code;
    /**
     * Starts as an empty list, so an object built by default never holds a null list.
     */
    public ArrayList<DiscoveryChannelItem> results = new ArrayList<DiscoveryChannelItem>();
}
