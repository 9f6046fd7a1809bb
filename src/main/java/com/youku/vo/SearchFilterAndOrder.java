/*
 * Keeps one shared set of search filters with their display titles, plus a sort order and its
 * display text. Filters go in through addFilter and come out as one query string from getFilter,
 * and clearFilter resets all four pieces of state at once.
 */
package com.youku.vo;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SearchFilterAndOrder {

	private static SearchFilterAndOrder fo;

	public String order = "";
	private String orderText = "";

	private HashMap<String, String> filter = new HashMap<String, String>();
	private HashMap<String, String> title = new HashMap<String, String>();

	private SearchFilterAndOrder() {
	}

	/**
	 * Creates the instance on the first call, and every later call returns that same object.
	 */
	public static SearchFilterAndOrder getInstance() {
		if (fo == null) {
			fo = new SearchFilterAndOrder();
		}
		return fo;
	}

	/**
	 * Joins entries as key:value pairs separated by |, URL-encoding each value and skipping empty
	 * keys, so {area: "a b"} gives area:a+b; pair order follows HashMap iteration.
	 */
	public String getFilter() {
		String tempFilter = "";
		if (filter != null && filter.size() != 0) {
			Set<Map.Entry<String, String>> s = filter.entrySet();
			Iterator<Map.Entry<String, String>> it = s.iterator();
			Map.Entry<String, String> entry;
			while (it.hasNext()) {
				entry = it.next();
				if (!"".equals(entry.getKey())) {
					tempFilter += entry.getKey() + ":"
							+ URLEncoder.encode(entry.getValue()) + "|";
				}
			}

			// Drops the trailing separator left by the last pair.
			if (!TextUtils.isEmpty(tempFilter))
				tempFilter = tempFilter.substring(0, tempFilter.length() - 1);
		}
		return tempFilter;
	}

	/**
	 * Returns the live map, so changes made by the caller alter the shared filter state.
	 */
	public HashMap<String, String> getFilterMap() {
		return filter;
	}

	/**
	 * Same effect as a plain put: any earlier value for the key is replaced.
	 */
	public void addFilter(String title, String item) {
		if (filter.containsKey(title)) {
			filter.remove(title);
		}
		filter.put(title, item);
	}

	public void addFilterTitle(String fieldName, String value) {
		if (getTitle().containsKey(fieldName)) {
			getTitle().remove(fieldName);
		}
		getTitle().put(fieldName, value);
	}

	public void deleteFilterTitle(String fieldName) {
		getTitle().remove(fieldName);
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String ob) {
		order = ob;
	}

	public void clearFilter() {
		filter.clear();
		getTitle().clear();
		order = "";
		orderText = "";
	}

	public boolean isContainKey(String key) {
		return filter.containsKey(key);
	}

	public boolean isContainValue(String value) {
		return filter.containsValue(value);
	}

	public void deleteItem(String title) {
		filter.remove(title);
	}

	public HashMap<String, String> getTitle() {
		return title;
	}

	public String getOrderText() {
		return orderText;
	}

	public void setOrderText(String orderText) {
		this.orderText = orderText;
	}

}
