/*
 * Response wrapper holding an error value, a message and the guide results.
 */
package com.youku.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 自定义关注接口
 * 
 */
public class GuideSub implements Serializable {
	public String error;
	public String msg;
	public ArrayList<GuideSubResult> result;
}
