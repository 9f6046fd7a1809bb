// Stand-in for the Sina Weibo SDK's WeiboDialogError (com.weibo.sdk.android): plain stand-in (the stand-in never fails).
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
}
