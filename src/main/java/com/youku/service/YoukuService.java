package com.youku.service;

import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManager;

/**
 * Hands out the service behind an interface: IHttpRequest (a request manager) and ILogin.
 * Call it on the main thread (the login manager builds Handlers).
 */
public class YoukuService {
    private static IHttpRequest sHttpRequest;

    public static <T> T getService(Class<T> clazz) {
        return getService(clazz, false);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz, boolean newInstance) {
        if (clazz == IHttpRequest.class) {
            if (newInstance) {
                return (T) new HttpRequestManager();
            }
            if (sHttpRequest == null) {
                sHttpRequest = new HttpRequestManager();
            }
            return (T) sHttpRequest;
        } else if (clazz == ILogin.class) {
            return (T) LoginManager.getInstance();
        }
        throw new IllegalArgumentException("no service for " + clazz.getName());
    }
}
