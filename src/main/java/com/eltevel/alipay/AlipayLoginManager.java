/*
 * Keeps one shared login helper: doLogin checks connectivity, remembers the calling activity and
 * then starts the login step, while clear drops both the activity and the shared instance.
 */
package com.eltevel.alipay;

import android.app.Activity;

import com.eltevel.xoom.android.R;
import com.youku.util.Util;

/**
 * 支付宝登录的管理类
 */
public class AlipayLoginManager {
	private Activity mActivity = null;
	private static AlipayLoginManager mInstance = null;
	private static final Object mInstanceSync = new Object();
	
	private static final String PID = "YOUR_ALIPAY_PARTNER_ID";// 合作商户id
	private static final String APPID = "YOUR_ALIPAY_APP_ID";//应用id
	private static final String REDIRECTURI = "authresult://com.android.auth.callback:80";//返回渠道
	private static final String PRODUCTID = "WAP_FAST_LOGIN";//固定值
	
	/**
	 * 获取实例
	 * @return AlipayLoginManager
	 */
	public static AlipayLoginManager getInstance() {
		// Creation happens inside the lock so concurrent first calls share one object; after clear
		// resets mInstance, the next call builds a fresh one.
		synchronized (mInstanceSync) {
			if (mInstance != null) {
				return mInstance;
			}
			mInstance = new AlipayLoginManager();
		}
		return mInstance;
	}
	
	/**
	 * 登陆
	 * @param owner
	 */
	public void doLogin(Activity owner) {
		// With no network a tip is shown and the previous activity reference is left as it was.
		if(!Util.hasInternet()){
			Util.showTips(R.string.no_net_conect);
			return;
		}
		mActivity = owner;
		doAlipayLogin();
	}
	
	/**
	 * 支付宝登陆
	 */
	private void doAlipayLogin(){
	}
	
	/**
	 * 清理数据
	 */
	public void clear(){
		mActivity = null;
		mInstance = null;
	}
}
