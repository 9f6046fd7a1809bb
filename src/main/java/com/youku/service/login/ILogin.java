package com.youku.service.login;

import com.youku.vo.UserBean;

/**
 * Login, registration and membership operations that report their results through callbacks.
 */
public interface ILogin {

	/**
	 * Default failure messages for login and registration.
	 */
	String FAIL_DEFAULT_LOGIN = "登录失败，请稍后重试";
	String FAIL_DEFAULT_REGIST = "注册失败，请稍后重试";

	/**
	 * 执行自动登录
	 * 
	 * @param callback
	 *            执行完成后的回调
	 */
	public void autoLogin(ICallBack callback);

	/**
	 * 执行注册
	 * 
	 * @param UserBean
	 *            user 用户信息，包括用户名，邮件等信息
	 * @param callback
	 *            执行完成后的回调
	 */
	public void register(UserBean user, ICallBack callback);

	/**
	 * 执行注册
	 * 
	 * @param UserBean
	 *            user 用户信息，包括用户名，邮件等信息
	 * @param callback
	 *            执行完成后的回调
	 */
	public void registPhone(UserBean user, ICallBack callback);

	/**
	 * 执行登录
	 * 
	 * @param UserBean
	 *            user 用户信息，包括用户名，密码等信息
	 * @param callback
	 *            执行完成后的回调
	 */
	public void login(UserBean user, ICallBack callback);
	
	/**
	 * 执行登录
	 * 
	 * @param UserBean
	 *            user 用户信息，包括用户名，密码等信息
	 * @param callback
	 *            执行完成后的回调
	 */
	public void loginPhoneSpeed(UserBean user, ICallBack callback);

	/**
	 * 执行登出
	 */
	public void logout();
	
	/**
	 * 扫描之后授权登录
	 * @param token
	 * @param callback
	 */
	public void scanAuthorize(String token,ICallBack callback);
	
	/**
	 * 扫描之后登录
	 * @param token
	 * @param callback
	 */
	public void scanLogin(String token,ICallBack callback);
	
	/**
	 * 找回密码的手机验证码
	 * @param phone
	 * @param callback
	 */
	public void getVerificationCode(String phone, String type, ICallBack callback);
	
	/**
	 * 通过手机验证找回密码
	 * @param user
	 * @param callback
	 */
	public void reversePassword(UserBean user, ICallBack callback);
	
	/**
	 * 获取会员信息
	 * @param callback
	 */
	public void updateMembership(IMembershipCallBack callback);

    /**
     * 获取会员信息的回调接口
     */
    public interface IMembershipCallBack{
        /**
         * @param user  获取到最新的会员信息
         */
        public void onResult(UserBean user);
    }
    /**
     * 登录获取Token的回调接口
     */
    public interface ICallBack{
        /**
         * 登录成功
         */
        public void onSuccess();
        /**
         * 登录失败
         * @param message
         */
        public void onFailed(String message, int responeCode);
    }
}
