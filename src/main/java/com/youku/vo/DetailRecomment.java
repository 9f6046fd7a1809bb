/*
 * Holds pg, pz, total and a related-video list that starts empty.
 */
package com.youku.vo;

import java.util.ArrayList;

public class DetailRecomment {
	
	public int pg;
	public int pz;
	public int total;
	public ArrayList<RelatedVideo> relatedlist = new ArrayList<RelatedVideo>();
}
