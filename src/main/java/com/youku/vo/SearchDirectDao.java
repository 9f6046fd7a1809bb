/*
 * Holds one page of direct search results, with status, page size pz, page number pg, result
 * items, and an optional spelling correction.
 */
package com.youku.vo;

import java.util.ArrayList;

public class SearchDirectDao {

    public String status;

    public int pz;

    public int pg;

    public ArrayList<SearchDirectDaoShowItem> results;
    
    public SearchCorrection correction;
    
}
