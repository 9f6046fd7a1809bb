/*
 * Holds, as a lazily created shared instance, the current channel filter selections: a key/value
 * map, a V4 value list, a sort order and display titles. The mutators call setChanged but never
 * notifyObservers, so observers learn of changes only when a caller notifies them. Each of the two
 * clear methods resets only its own filter store plus the order fields.
 */
package com.youku.vo;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

public class ChannelFilterAndOrder extends Observable{
	
	
	//当前选中的筛选所用的别名
	private String myfilters;
	
	public String getMyfilters() {
		return myfilters;
	}

	public void setMyfilters(String myfilters) {
		this.myfilters = myfilters;
	}

	private static ChannelFilterAndOrder fo;
	public static ChannelFilterAndOrder getInstance(){
		if(fo == null){
			fo = new ChannelFilterAndOrder();
		}
		return fo;
	}

	private ArrayList<String> filterV4 ;
	{
	    filterV4 = new ArrayList<String>();
	}
	/**
	 * 拼接筛选条件 key:value|key:value
	 */
	public String getFilter(){
		// Joins entries as key:value separated by "|", URL-encoding values and skipping empty
		// keys. For example, {area:US, year:2012} gives "area:US|year:2012" in HashMap order. The
		// trailing "|" is cut, and an empty map yields "".
		String tempFilter = "";
		if(filter!=null&&filter.size()!=0){
			Set<Map.Entry<String, String>> set = filter.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();
			Map.Entry<String, String> entry = null;
			while (it.hasNext()) {
				entry  = (Map.Entry<String, String>) it.next();
				if(!"".equals(entry.getKey())){
					tempFilter += entry.getKey()+":"+URLEncoder.encode(entry.getValue())+"|";
				}
			}
			if(!TextUtils.isEmpty(tempFilter)){
				tempFilter = tempFilter.substring(0, tempFilter.length()-1);
			}
		}
		return tempFilter;
	}
	
	public String getFilterV4(){
	    // Joins values with commas in insertion order and keeps duplicates, so three adds of a, b,
	    // b give "a,b,b".
	    StringBuffer strbuf = new StringBuffer();
	    for(int i=0;i<filterV4.size();i++){
	        strbuf.append(filterV4.get(i));
	        if(i!=filterV4.size()-1){
	            strbuf.append(",");
	        }
	    }
	    return strbuf.toString();
	}
	
	public HashMap<String, String> getFilterMap(){
		// Returns the live map, so edits made through it skip setChanged.
		return filter;
	}
	public void addFilter(String key,String value){
		if(filter.containsKey(key)){
			filter.remove(key);
		}
		filter.put(key, value);
		this.setChanged();
	}
	
	public void addFilterV4(String value){
	    filterV4.add(value);
	    this.setChanged();
	}
	
	public void clearFilterV4(){
	    filterV4.clear();
        // Also resets the order and its text, but leaves the key/value filter map untouched.
        order = "";
        orderText = "";
        this.setChanged();
	}
	
	/**
	 * Title edits never call setChanged.
	 */
	public void addFilterTitle(String key,String value){
		if(getTitle().containsKey(key)){
			getTitle().remove(key);
		}
		getTitle().put(key, value);
	}
	public void deleteFilterTitle(String key){
		getTitle().remove(key);
	}
	public String order = "" ;

	public String getOrder() {
		return order;
	}

	public void setOrder(String ob) {
		this.order = ob;
		this.setChanged();
	}
	
	public void clearFilter(){
		// Clears the map, titles and order, but not the V4 list.
		filter.clear();
		getTitle().clear();
		order = "";
		orderText = "";
		this.setChanged();
	}
	private HashMap<String,String> filter ;
	{
		filter = new HashMap<String, String>();
	}
	public boolean isContainKey(String key){
		return filter.containsKey(key);
	}
	public boolean isContainValue(String value){
		return filter.containsValue(value);
	}
	public void deleteItem(String key){
		filter.remove(key);
		this.setChanged();
	}
	private HashMap<String,String> title ;
	{
		title = new HashMap<String, String>();
	}

	public HashMap<String, String> getTitle() {
		return title;
	}
	
	private String orderText = "";

	public String getOrderText() {
		return orderText;
	}

	public void setOrderText(String orderText) {
		this.orderText = orderText;
	}
	
}
