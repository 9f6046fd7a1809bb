package com.youku.vo;

/**
 * Package-private query filters; fc and qualityUser default to 0.
 */
class QueryCondition {
	    public String keywords;
	    public String[] userCategories;
	    public int gender;
	    public String userType;
	    /**
	     * <p>0 : 不查询;
	     * <p>1 : 查询广告置顶用户;
	     * <p>2 : 查询广告和领航包换用户.
	     */
	    public int fc = 0;
	    
		//用户优质程度
		//若加此字段，则表示查询运营推荐的优质用户，置空则表示查找包含所有等级的用户
		public int qualityUser = 0;
	}
