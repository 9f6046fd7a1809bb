/*
 * One selectable option of a UGCFilter: a value paired with a title.
 */
package com.youku.vo;

public class UGCFilterItems {

	public String value;
	public String title;

}
