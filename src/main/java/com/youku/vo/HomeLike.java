/*
 * Holds a status and results, where each result is an array of HomeBean items.
 */
package com.youku.vo;

import java.util.ArrayList;

public class HomeLike {
	public String status;
	public ArrayList<HomeBean[]> results;
}
