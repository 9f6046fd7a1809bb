/*
 * A title paired with a value, both kept as strings.
 */
package com.youku.vo;

public class Order {
	public String title;
	public String value;
}
