// Stand-in for the Tencent open SDK's IUiListener (com.tencent.tauth): plain stand-in.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
