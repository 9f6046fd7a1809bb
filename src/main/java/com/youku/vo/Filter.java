/*
 * A titled filter with a category and a list of orders that starts empty.
 */
package com.youku.vo;

import java.util.ArrayList;

public class Filter {
	public String title;
	public String cat;
	public ArrayList<Order> orders = new ArrayList<Order>();
}
