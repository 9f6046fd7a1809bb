/*
 * Lists membership offers: a total, plus per-platform results, each with its own price options.
 * The nested classes are non-static, so each needs an enclosing instance. Price is an int and
 * sale_price a string, parsed separately.
 */
package com.youku.vo;

import java.util.ArrayList;

public class VipInfo {
    
    public int total;
    
    public ArrayList<VipInfoResult> results;

    public class VipInfoResult {
        
        public String platform;
        
        public String vip_id;
        
        public String vip_name;
        
        public ArrayList<Price_Info> price_info;
        
        public class Price_Info {
            
            public String sale_price;
            
            public int price;
            
            public int periods;
            
            public String title;
            
            public int timespan;
            
            public float discount;
            
        }
        
    }
    
}
