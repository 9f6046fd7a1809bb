/*
 * Holds storage figures as text, which start as empty strings rather than null, plus an int
 * progress value that starts at 0.
 */
package com.youku.vo;

public class Room {
	public String freeS = "";
	public String freey = "";
	public String total = "";
	
	public int mProgress = 0;
}
