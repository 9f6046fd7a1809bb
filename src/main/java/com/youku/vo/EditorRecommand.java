/*
 * A titled list of recommended tags that starts empty.
 */
package com.youku.vo;

import java.util.ArrayList;

public class EditorRecommand {
	public String title;
	public ArrayList<Tags> tags = new ArrayList<Tags>();
}
