/*
 * Pairs a title with a list of Tags, and the list is created empty.
 */
package com.youku.vo;

import java.util.ArrayList;

public class MyTag {
	public String title;
	public ArrayList<Tags> tags = new ArrayList<Tags>();
}
