// Stand-in for the Tencent open SDK's IRequestListener (com.tencent.tauth): plain stand-in.
package com.tencent.tauth;

import com.tencent.open.utils.HttpUtils_2;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public interface IRequestListener {
	void onComplete(JSONObject response);

	void onIOException(IOException e);

	void onMalformedURLException(MalformedURLException e);

	void onJSONException(JSONException e);

	void onConnectTimeoutException(ConnectTimeoutException e);

	void onSocketTimeoutException(SocketTimeoutException e);

	void onHttpStatusException(HttpUtils_2.HttpStatusException e);

	void onNetworkUnavailableException(HttpUtils_2.NetworkUnavailableException e);

	void onUnknowException(Exception e);
}
