/*
 * Set of string parameters whose log and site fields start with fixed values.
 */
package com.youku.vo;

public class SokuKubox {
	public String log = "31";
	public final String site = "2";

	public String ki;
	public String aaid;
	public String pos;
	public String ok;
	public String k;
}
