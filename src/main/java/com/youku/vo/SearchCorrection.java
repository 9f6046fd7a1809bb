/*
 * Holds a search correction: the corrected word, its kind and the original keyword.
 */
package com.youku.vo;

public class SearchCorrection
{
	public String	corr_word;
	public String	corr_type;
	public String	key_word;
}
