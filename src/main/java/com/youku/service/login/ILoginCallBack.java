/*
 * Two-outcome callback: onSucess receives a UserBean; onCanceled carries nothing.
 */
package com.youku.service.login;

import com.youku.vo.UserBean;

public interface ILoginCallBack {
	
	public void onSucess(UserBean bean);	
	public void onCanceled();
}
