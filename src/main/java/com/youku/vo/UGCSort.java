/*
 * Sort option pairing a title with a value string.
 */
package com.youku.vo;

public class UGCSort {

	public String title;
	public String value;
}
