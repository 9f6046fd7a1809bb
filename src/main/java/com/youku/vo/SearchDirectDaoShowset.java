/*
 * Holds one episode of a show: its play mode, item id, sequence number as a BigInteger, title, URL
 * and stage label. The paging step in SearchDirectDaoShowItem uses the stage label to name each
 * page range.
 */
package com.youku.vo;

import java.io.Serializable;
import java.math.BigInteger;

public class SearchDirectDaoShowset implements Serializable {
    private static final long serialVersionUID = 1L;

    public String play_mode;

    public String iid;

    public BigInteger show_seq;

    public String title;

    public String url;

    // 第几期，综艺用到
    public String show_stage;
}
