/*
 * Holds goods data for a video: a vid, an error code and nested lists of commodity, shop and
 * commodity-activity entries. Each entry carries title, image, price, type and purchase-link
 * fields. isEmpty and the count getters treat null lists as empty.
 */
package com.eltevel.detail.vo;

import java.util.ArrayList;

public class GoodsInfo {
    public String mVid;
    public int error;
    public Goods goods;
    
    /**
     * Returns true for a null GoodsInfo, null goods, or all three lists null or empty. For
     * example, an empty commodity list with one shop entry gives false.
     */
    public static boolean isEmpty(GoodsInfo gi) {
        boolean isEmpty = true;
        if (gi != null && gi.goods != null) {
            if((gi.goods.mCommodity != null && gi.goods.mCommodity.size() > 0) || (gi.goods.mShop != null && gi.goods.mShop.size() > 0) || (gi.goods.mCommodityActivities != null && gi.goods.mCommodityActivities.size() > 0)) {
                isEmpty = false;
            }
        }
        return isEmpty;
    }
    
    /**
     * A non-static inner class, so each instance needs an enclosing GoodsInfo. The same holds for
     * GoodsDetail within Goods.
     */
    public class Goods {
        public ArrayList<GoodsDetail> mCommodity;
        public ArrayList<GoodsDetail> mShop;
        public ArrayList<GoodsDetail> mCommodityActivities;
        
        public int getCommodityCount() {
            return mCommodity != null ? mCommodity.size() : 0;
        }
        
        public int getShopCount() {
            return mShop != null ? mShop.size() : 0;
        }
        
        public int getCommodityActivitiesCount() {
            return mCommodityActivities != null ? mCommodityActivities.size() : 0;
        }
        
        public class GoodsDetail {
            public static final String TYPE_COMMODITY = "type.commodity";
            public static final String TYPE_SHOP = "type.shop";
            
            public static final String BUY_DOMAIN_TYPE_TAOBAO = "taobao.com";
            public static final String BUY_DOMAIN_TYPE_TMALL = "tmall.com";
            
            public String title;
            public String img;
            public String price;
            public String market_price;
            
            public String type;
            
            public String buy_url;
            public String buy_domain;
            public String buy_domain_img;
        }
    }
}
