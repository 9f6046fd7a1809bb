/*
 * Plain data holder for the start-page ad response, with string and int arrays and a list of
 * nested Partner entries, each pairing a pid with a url.
 */
package com.youku.vo;

import java.util.ArrayList;

public class AdStartpage {
    public String   RS;
    public String[] SUE;
    public String[] SUS;
    public int[]    SUSSDK;
    public int[]    SUESDK;
    public ArrayList<Partner> partner;
    public static class Partner{
        public String pid;
        public String url;
    }
}
