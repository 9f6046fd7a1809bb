/*
 * A synchronized one-second throttle: an allowed call at t=0 refuses t=999ms and allows t=1000ms,
 * and a refused call does not move the window.
 */
package com.eltevel.alipay.util;

/**
 * 支付宝调用的工具方法
 */
public class AlipayUtils {
	// 两次调用之间的最短间隔
	private static final long CALL_INTERVAL = 1000;
	private static long lastCallTime = 0;

	/**
	 * 防止短时间内重复调用：距离上次被允许的调用不足1秒时返回false
	 */
	public static synchronized boolean checkCallEvent() {
		long now = System.currentTimeMillis();
		if (now - lastCallTime < CALL_INTERVAL) {
			return false;
		}
		lastCallTime = now;
		return true;
	}
}
