/*
 * Wrapper holding one SokuPodcast page under the field results.
 */
package com.youku.vo;

public class SearchPodcast {

	public SokuPodcast results;
}
