// Stand-in for the Tencent open SDK's UiError (com.tencent.tauth): plain stand-in (the stand-in never fails).
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
