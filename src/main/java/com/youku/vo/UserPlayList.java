/*
 * Wraps a list of UserPlayItem entries; data stays null until assigned.
 */
package com.youku.vo;

import java.util.ArrayList;

public class UserPlayList {
	
	public ArrayList<UserPlayItem> data;

}
