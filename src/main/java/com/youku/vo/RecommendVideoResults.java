/*
 * Holds a recommendation response: a status, the recommended items, and request details. The
 * details record where the list came from, its page and the user ids involved.
 */
package com.youku.vo;

import java.util.ArrayList;

public class RecommendVideoResults {

	public ArrayList<RecommendVideoInfo> recommendItems;
	
	public String status;
	
	public RVReqInfo reqInfo;
	
	public class RVReqInfo{
		/**
		 * 该条推荐视频的来源，可能为空（目前是测试用参数，请忽略）
		 */
		public String ord;
		/**
		 * 线上ABTest版本号（目前是测试用参数，请忽略）
		 */
		public String abver;
		/**
		 * ABTest子流程编号（目前是测试用参数，请忽略）
		 */
		public String apt;
		/**
		 * matrix通过多返回的字段，来免去secret字段的传输请求(目前是测试用参数，请忽略，此参数需优先获取PAT、以便传递给阿布)
		 */
		public String md;
		/**
		 * 该推荐返回的req_id（目前是测试用参数，请忽略）
		 */
		public String req_id;
		/**
		 * 返回结果页码，第 x 页的 y 条数据（目前是测试用参数，请忽略）
		 */
		public String pg;
		/**
		 * 交互用户的群组id
		 */
		public String juid;
		/**
		 * 交互用户id
		 */
		public String yjuid;
		/**
		 * 用户id
		 */
		public String userid;
	}
	
	
	
}
