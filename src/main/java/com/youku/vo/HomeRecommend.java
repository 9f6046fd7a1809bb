/*
 * Holds a home recommendation response: a status string and a list of groups, each group holding
 * rows of cells, and each cell an array of HomeBean items.
 */
package com.youku.vo;

import java.util.ArrayList;

public class HomeRecommend {
    public ArrayList<HomeGroup> results;
    public String status;
    
    public class HomeGroup{
        public String group;
        public ArrayList<Cell> cells;
    }
    
    public class Cell{
        public HomeBean[] cell;
    }
}
