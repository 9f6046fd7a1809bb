/*
 * Holds a status value and the list of channel square tags that comes with it.
 */
package com.youku.vo;

import java.util.ArrayList;

public class ChannelSquareClassfy {
    public int status;
    public ArrayList<ChannelSquareTag> channelSquareTagList;
}
