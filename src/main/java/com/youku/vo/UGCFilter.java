/*
 * Filter category with its current value and the UGCFilterItems it offers.
 */
package com.youku.vo;

import java.util.ArrayList;

public class UGCFilter {
	public String cat;
	public String value;

	public ArrayList<UGCFilterItems> items;
}
