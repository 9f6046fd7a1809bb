/*
 * One guide section: a title and its podcast user tabs.
 */
package com.youku.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class GuideSubResult implements Serializable {
	public String guide_title;
	public ArrayList<GuideTab> tabs;
}
