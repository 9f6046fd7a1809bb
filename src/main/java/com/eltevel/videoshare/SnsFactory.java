/*
 * Hands out SnsProduct instances by name from one factory that is created on first use.
 */
package com.eltevel.videoshare;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * SnsProduct的工厂类，创建不同的SnsProduct的实例
 * 
 */
public class SnsFactory {
	private static SnsFactory instance = null;
	public static final String SNS_NAME_SINASHARE = "SinaShare";
	public static final String SNS_NAME_WX_FRIEND_SHARE = "WxFriendShare";

	private SnsFactory() {
	}

	public static SnsFactory getFactory() {
		if (instance == null) {
			instance = new SnsFactory();
		}
		return instance;
	}

	/**
	 * Unknown names give null; the intent is used only by WxFriendShare, and each call builds a
	 * new product.
	 */
	public SnsProduct getSnsProduct(Context context, Handler handler,
			String SnsName, Intent intent) {
		SnsProduct snsProduct = null;
		if (SNS_NAME_SINASHARE.equals(SnsName)) {
			snsProduct = new SinaShare(context, handler);
		} else if (SNS_NAME_WX_FRIEND_SHARE.equals(SnsName)) {
			 snsProduct = new WxFriendShare(context, handler, intent);
		}
		return snsProduct;
	}

}
