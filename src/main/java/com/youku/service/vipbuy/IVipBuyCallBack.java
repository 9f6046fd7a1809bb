/*
 * Declares one callback, onDismiss, with no arguments and no result.
 */
package com.youku.service.vipbuy;

public interface IVipBuyCallBack {
    public void onDismiss();
}
