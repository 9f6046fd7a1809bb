/*
 * Holds one lazily created LoginManagerImpl, shared as an ILogin through synchronized getInstance.
 */
package com.youku.service.login;

public abstract class LoginManager implements ILogin {
	private static ILogin instance;

	public static final synchronized ILogin getInstance() {
		if (instance == null)
			instance = new LoginManagerImpl();
		return instance;
	}
}
