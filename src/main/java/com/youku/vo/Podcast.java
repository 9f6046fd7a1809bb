/*
 * Holds a page of subscriptions. Each entry has display fields and flags for running, subscribed
 * and delete state, plus a JSON source string. getUpdateCount reads an update count for the
 * entry's type from that string.
 */
package com.youku.vo;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Podcast {
	public String msg;
	public int code;
	public Users data = new Users();
	
	public class Users{
		public ArrayList<Subs> subs = new ArrayList<Subs>();
		public int page;
		public int total;
		
		public class Subs{
			public String uname;
			public String title;
			public boolean isVuser;
			public String upic;
			public String smallPic;
			public String unic;
			public String subedNum;
			public String totalCount;
			/**订阅数**/
			public int uploadcount;
			/**数据源详情，json格式需转换后方可使用**/
			public String detaSourceDetails;
	        
	        /**类型，1为预告，2为最新**/
	        public int type;
			
			/**专辑id**/
	        public int id;	        
	        
	        public String lastItemTitle;
	        /** 对于专辑而言，true为追剧，false为追预告 **/
	        public boolean isrunning = false;
	        
	        /** true表示已经订阅了，false表示取消订阅了  **/
	        public boolean issubs= true;
	        
	        /** true表示要从列表中删除  **/
	        public boolean isdelete = false;
	        
	        
	        /**
	         * Returns 0 when the source string is empty, cannot be parsed, or has no block for the
	         * entry's type. Only type 1 or 2 can give a nonzero count.
	         */
	        public int getUpdateCount(){
	        	int updateCount = 0;
	        	if(detaSourceDetails == null || TextUtils.isEmpty(detaSourceDetails)){
	        		return updateCount;
	        	}
	        	// Rewrites every quoted "1" and "2" into "t1" and "t2" and stores the result back
	        	// in the field. A second call finds nothing more to replace. Example:
	        	// {"1":{"updateCount":3}} becomes {"t1":{"updateCount":3}}.
	        	detaSourceDetails = detaSourceDetails.replace("\"1\"", "\"t1\"").replace("\"2\"", "\"t2\"");
	        	JSONObject obj = null;
	        	try {
					obj = new JSONObject(detaSourceDetails);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        	// With type 1, the example above yields 3. A missing updateCount key inside the
	        	// block gives 0 through optInt.
	        	if(obj != null && obj.optJSONObject("t1") != null && type == 1){
	        		updateCount = obj.optJSONObject("t1").optInt("updateCount");
	        	}
	        	else if(obj != null && obj.optJSONObject("t2") != null && type == 2){
	        		updateCount = obj.optJSONObject("t2").optInt("updateCount");
	        	}
	        	
	        	return updateCount;
	        }
}
	}
}
