/*
 * Provides HTTP helpers for an Android client. It sends GET and POST requests in the background
 * and reports the status code and body to a Handler, checks the result codes in JSON replies,
 * captures cookies, downloads images and fetches strings synchronously. The public getNetInfoBy*
 * methods validate the URL with parseUrl and then submit getNetInfoMain to a thread pool.
 * getNetInfoMain stores cookies in the shared Youku.COOKIE. On HTTP 410 it resets the shared
 * TudouURLContainer.TIMESTAMP offset and retries with the URL from TudouURLContainer.updateUrl,
 * and downloadUri handles 410 the same way over HttpURLConnection.
 */
package com.youku.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.youku.http.TudouURLContainer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetUtils {
	/**
	 * In milliseconds (15 s), used by the static block as both the connect timeout and the socket
	 * read timeout in mHttpParameters.
	 */
	private final static int CONNECT_TIMEOUT = 15000;

	public static final String FORMAL_HOST = "http://mobile-api.example/";

	/**
	 * Each endpoint ends with "?", so a query string can be appended directly.
	 */
	public static String LOGIN = FORMAL_HOST + "login?";
	public static String VERIFICATION = FORMAL_HOST + "authcode?";
	public static String REGIST = FORMAL_HOST + "register?";
	public static String UPLOAD_STEP1 = FORMAL_HOST + "uploadaddress?";
	public static String UPLOAD_SUCESS = FORMAL_HOST + "uploadsuccess?";
	public static String UPLOADING = FORMAL_HOST + "uploading?";
	public static String UPLOAD_FAIL = FORMAL_HOST + "uploadfail?";
	
	public static String TEST_HOST = "http://test-api.example:81/";
	
	public static String NEW_LOGIN=TEST_HOST+"user/login?";
	
	

	private static final int HTTP_PARTIAL = 206;

	private static final String CONTENT_TYPE = "Content-Type";
	public static final String MIME_FORM_ENCODED = "application/x-www-form-urlencoded";
	/**
	 * Built once in the static block and set on requests by getNetInfoMain and performDownLoadPic;
	 * downloadString passes it to the client constructor instead.
	 */
	private static HttpParams mHttpParameters;

	static {
		mHttpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mHttpParameters,
				CONNECT_TIMEOUT);
		HttpConnectionParams
				.setSoTimeout(mHttpParameters, CONNECT_TIMEOUT);
	}

	/**
	 * Maps sys_code to a status: null or empty gives NOT_EXIST_ERROR, SYSTEM_CODE_OK gives
	 * SERVER_OK, and any other value gives SERVER_ERROR.
	 */
	private static int isSystemCodeOK(String sys) {
		int OK = StatusUtils.SERVER_OK;
		if (TextUtils.isEmpty(sys)) {
			OK = StatusUtils.NOT_EXIST_ERROR;
		} else if (!sys.equals(StatusUtils.SYSTEM_CODE_OK)) {
			OK = StatusUtils.SERVER_ERROR;
		}
		return OK;
	}

	/**
	 * Same mapping as isSystemCodeOK, except the value that counts as success is
	 * BUSINESS_CODE_NOBUSINESS.
	 */
	private static int isBusinessCodeOK(String business) {
		int OK = StatusUtils.SERVER_OK;
		if (TextUtils.isEmpty(business)) {
			OK = StatusUtils.NOT_EXIST_ERROR;
		} else if (!business.equals(StatusUtils.BUSINESS_CODE_NOBUSINESS)) {
			OK = StatusUtils.SERVER_ERROR;
		}
		return OK;
	}

	/**
	 * True only when both codes map to SERVER_OK; otherwise it shows one tip, with a system code
	 * failure taking precedence. For example, a good sys_code with a missing business_code shows
	 * the NOT_EXIST_ERROR text.
	 */
	public static boolean isServerOK(JSONObject json) {
		boolean isOk = false;
		String business_code = JsonUtils.getJsonString(json, "business_code");
		String sys_code = JsonUtils.getJsonString(json, "sys_code");
		int sCode = isSystemCodeOK(sys_code);
		int bCode = isBusinessCodeOK(business_code);
		if (sCode == StatusUtils.SERVER_OK && bCode == StatusUtils.SERVER_OK) {
			isOk = true;
		} else if (sCode != StatusUtils.SERVER_OK) {
			Util.showTips(StatusUtils.NET_INFO.get(sCode));
		} else if (bCode != StatusUtils.SERVER_OK) {
			Util.showTips(StatusUtils.NET_INFO.get(bCode));
		} else {
			Util.showTips(StatusUtils.NET_INFO.get(sCode));
		}
		return isOk;
	}
	
	/**
	 * Same two-code check as isServerOK but shows no tip.
	 */
	public static boolean isServerOKChild(JSONObject json) {
		boolean isOk = false;
		String business_code = JsonUtils.getJsonString(json, "business_code");
		String sys_code = JsonUtils.getJsonString(json, "sys_code");
		int sCode = isSystemCodeOK(sys_code);
		int bCode = isBusinessCodeOK(business_code);
		if (sCode == StatusUtils.SERVER_OK && bCode == StatusUtils.SERVER_OK) {
			isOk = true;
		} 
		return isOk;
	}

	/**
	 * True only for a non-null string that java.net.URL accepts; the getHost and getPort results
	 * are discarded, so constructing the URL is the actual check.
	 */
	private static boolean parseUrl(String strUrl) {
		boolean ret = false;

		if (strUrl != null) {
			try {
				URL url = new URL(strUrl);
				url.getHost();
				url.getPort();
				ret = true;
			} catch (MalformedURLException e) {
				ret = false;
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Sends jsonInfo as the raw POST body.
	 */
	public static void getNetInfoByPost(final Handler aHandler,
			final String strUrl, String jsonInfo) {
		getNetInfo(strUrl, null, aHandler, jsonInfo, true);
	}

	/**
	 * Sends the map as a UTF-8 form-encoded POST body.
	 */
	public static void getNetInfoByPost(final Handler aHandler,
			final String strUrl, HashMap<String, String> aHashMap) {
		getNetInfo(strUrl, aHashMap, aHandler, null, true);
	}

	public static void getNetInfoByGet(final Handler aHandler,
			final String strUrl) {
		getNetInfo(strUrl, null, aHandler, null, false);
	}

	/**
	 * An invalid URL is reported as 144 on the caller's thread and no request is made; otherwise
	 * the work runs on the pool. type true means POST.
	 */
	private static void getNetInfo(final String strUrl,
			final HashMap<String, String> postInfo, final Handler handler,
			final String jsonInfo, final boolean type) {
		if (!parseUrl(strUrl)) {
			handler.sendEmptyMessage(144);
		} else {
			ThreadUtil.getTheadPool(true).submit(new Runnable() {

				@Override
				public void run() {
					getNetInfoMain(strUrl, postInfo, handler, jsonInfo, type);
				}
			});
		}
	}
   
	/**
	 * Runs on a pool thread. The Message is obtained up front so that the finally block can always
	 * send it, with what holding the HTTP status, or 169 for a timeout, or 144 for any other
	 * exception; obj holds the body only for a 200 response.
	 */
	private static void getNetInfoMain(final String strUrl,
			final HashMap<String, String> postInfo, final Handler handler,
			final String jsonInfo, final boolean type) {
		HttpPost mHttpPost = null;
		HttpGet mHttpGet = null;

		// The client gets empty parameters; the timeouts come from mHttpParameters set on each
		// request.
		BasicHttpParams httpParameters = new BasicHttpParams();
		DefaultHttpClient mHttpClient;
		HttpResponse response;
		int statusCode;
		Message message = handler.obtainMessage();

		// Collects the Set-Cookie header values, concatenated without separators.
		String value = "";
		
		try {
			mHttpClient = new DefaultHttpClient(httpParameters);

			if (type) {
				mHttpPost = new HttpPost(strUrl);
				mHttpPost.setParams(mHttpParameters);
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// The map is used only when jsonInfo is null, so JSON takes precedence if both are
				// given; with neither, the POST has no body.
				if (postInfo != null && jsonInfo == null) {
					for (String key : postInfo.keySet()) {
						nvps.add(new BasicNameValuePair(key, postInfo.get(key)));
					}
					UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(
							nvps, HTTP.UTF_8);
					mHttpPost.setEntity(urlEntity);
				} else if (jsonInfo != null) {
					StringEntity entity = new StringEntity(jsonInfo,
							HTTP.UTF_8);
					mHttpPost.setEntity(entity);
				}

				// The form-encoded Content-Type is added even when the body is JSON.
				mHttpPost.addHeader(CONTENT_TYPE, MIME_FORM_ENCODED);
				mHttpPost.addHeader("User-Agent", Youku.User_Agent);
				response = mHttpClient.execute(mHttpPost);
			} else {
				mHttpGet = new HttpGet(strUrl);
				mHttpGet.setParams(mHttpParameters);
				mHttpGet.addHeader("User-Agent", Youku.User_Agent);
				response = mHttpClient.execute(mHttpGet);
			}

			statusCode = response.getStatusLine().getStatusCode();
			Logger.d("test1", "getCookie statusCode " + statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				// Overwrites Youku.COOKIE from the client's cookie store; the raw Set-Cookie
				// headers are used only if that produces an empty string.
				getCookie(mHttpClient);
				if(TextUtils.isEmpty(Youku.COOKIE)){
					Header[] header = response.getHeaders("Set-Cookie");
					if (header != null) {
						for (int i = 0; i < header.length; i++) {
							value += header[i].getValue();
						}
						Youku.COOKIE = value;
					}
				}
				String backStr = EntityUtils.toString(response.getEntity());
				message.obj = backStr;
			} else if (statusCode == 410) {
				// the body holds the server time; keep the clock offset and retry with a re-signed url
				String errorRes = EntityUtils.toString(response.getEntity());
				Logger.d("TAG_TUDOU", "HTTP_GONE410=======" + errorRes);
				// The offset is in seconds: server time minus device time. For example, a body of
				// "1000005.0" at a device time of 1000000 s gives a TIMESTAMP of 5.
				TudouURLContainer.TIMESTAMP = (long) Double
						.parseDouble(errorRes)
						- (System.currentTimeMillis() / 1000);
				// The recursive call sends its own message, so the handler receives the retry's
				// result and then this call's message with what set to 410 and no obj.
				getNetInfoMain(TudouURLContainer.updateUrl(strUrl,
						type ? "POST" : "GET"), postInfo, handler, jsonInfo,
						type);
			} else {
				Logger.e("Youku",
						"NetUtils Error code = " + statusCode + " url = "
								+ strUrl);
			}
			
			// Set after the branches, so a non-200 status is reported with a null obj.
			message.what = statusCode;
		} catch (SocketTimeoutException e) {
			// Must come before the IOException catch, because SocketTimeoutException is a subclass
			// of it.
			message.what = 169;
		} catch (SocketException e) {
			message.what = 144;
		} catch (ClientProtocolException e) {
			message.what = 144;
		} catch (IOException e) {
			message.what = 144;
		} catch (Exception e) {
			message.what = 144;
		} finally {
			// Sending happens first, then abort releases the connection; both run whether the
			// request succeeded or threw.
			handler.sendMessage(message);
			if (mHttpPost != null) {
				mHttpPost.abort();
			}
			if (mHttpGet != null) {
				mHttpGet.abort();
			}
		}

	}
	
	/**
	 * Builds "name=value;" pairs, skipping cookies with an empty name or value, then stores the
	 * result in Youku.COOKIE and saves it under the preference key "COOKIE". For example, a=1 and
	 * b=2 give "a=1;b=2;", and an empty store gives "".
	 */
	public static void getCookie(DefaultHttpClient httpClient){
		Logger.d("test1", "getCookie start");
		List<Cookie> cookies=httpClient.getCookieStore().getCookies();
		Logger.d("test1", "getCookie end cookiesize= "+cookies.size());
        StringBuffer sb=new StringBuffer();
        for(int i=0; i<cookies.size(); i++){
        	Cookie cookie=cookies.get(i);
        	String cookieName=cookie.getName();
        	String cookieValue=cookie.getValue();
        	if(!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)){
        		sb.append(cookieName+"=");
        		sb.append(cookieValue+";");
        	}
        }
        Logger.d("test1", "getCookie end cookie length= "+sb.length());
        Youku.COOKIE=sb.toString();
        Youku.savePreference("COOKIE", Youku.COOKIE);
	}

	/**
	 * Unlike getNetInfo, the URL is validated on the pool thread. Success sends what=200 with the
	 * Bitmap in obj, which may be null if BitmapFactory cannot decode the data; every failure path
	 * sends 144.
	 */
	public static void performDownLoadPic(final Handler aHandler,
			final String url) {
		ThreadUtil.getTheadPool(true).submit(new Runnable() {
			
			@Override
			public void run() {
				if (!parseUrl(url)) {
					aHandler.sendEmptyMessage(144);
				} else {
					HttpGet httpget = null;
					try {
						httpget = new HttpGet(url);

						DefaultHttpClient httpclient = new DefaultHttpClient();
						httpget.setParams(mHttpParameters);
						HttpResponse response = httpclient.execute(httpget);
						
						if (response != null) {
							int statusCode = response.getStatusLine()
									.getStatusCode();

							if (statusCode == HttpStatus.SC_OK) {
								HttpEntity entity = response.getEntity();
								if (entity != null) {
									Bitmap bt = decodeToBitmap(entity);
									// Called after decoding because decodeToBitmap reads the
									// content into its own buffer first.
									entity.consumeContent();
									Message message = aHandler.obtainMessage();
									message.what = 200;
									message.obj = bt;
									aHandler.sendMessage(message);
								} else {
									aHandler.sendEmptyMessage(144);
								}
							} else {
								aHandler.sendEmptyMessage(144);
							}
						} else {
							aHandler.sendEmptyMessage(144);
						}
					} catch (SocketTimeoutException e) {
						aHandler.sendEmptyMessage(144);
					} catch (SocketException e) {
						aHandler.sendEmptyMessage(144);
					} catch (ClientProtocolException e) {
						aHandler.sendEmptyMessage(144);
					} catch (IOException e) {
						aHandler.sendEmptyMessage(144);
					} catch (Exception e) {
						aHandler.sendEmptyMessage(144);
					} finally {
						if (httpget != null) {
							httpget.abort();
						}
					}
				}
			}
		});
		
	}

	/**
	 * BufferedHttpEntity reads the whole response into memory, so decoding works on a complete,
	 * repeatable stream.
	 */
	public static Bitmap decodeToBitmap(HttpEntity entity)
			throws IllegalStateException, IOException {
		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
		InputStream is = bufHttpEntity.getContent();
		return BitmapFactory.decodeStream(is);
	}

	/**
	 * Blocks the calling thread and returns the body only for a 200 response; other statuses and
	 * protocol or IO errors return null.
	 */
	public static String downloadString(String url) {
		String s = null;
		DefaultHttpClient httpclient = new DefaultHttpClient(mHttpParameters);
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = httpclient.execute(httpget);
			if(response != null) {
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					final HttpEntity entity = response.getEntity();
					if (entity != null) {
						s = EntityUtils.toString(response.getEntity());
					}
				}
			} else {
				if (httpget != null) {
					httpget.abort();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Synchronous HttpURLConnection variant with a 20 s read timeout and a 30 s connect timeout;
	 * it returns null when there is no network, for statuses other than 200 and 410, and on caught
	 * exceptions. When isSetCookie is true, Youku.COOKIE is sent.
	 */
	public static String downloadUri(String uri, String method, boolean isSetCookie) {
		String result = null;
		InputStream is = null;
		if (Util.hasInternet()) {
			try {
				URL url = new URL(uri);
				Logger.d("HttpRequestManager#downloadUri()", uri);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(20000);
				conn.setConnectTimeout(30000);
				conn.setRequestMethod(method);
				conn.setDoInput(true);
				if (isSetCookie) {
					conn.setRequestProperty("Cookie", Youku.COOKIE);
				}
				conn.setRequestProperty("User-Agent", Youku.User_Agent);
				conn.connect();
				int response = conn.getResponseCode();
				// 200
				if (response == HttpStatus.SC_OK) {
					is = conn.getInputStream();
					result = Util.convertStreamToString(is);
				}
				// 410
				else if (response == 410) {
					is = conn.getErrorStream();
					double a = Double.parseDouble(Util.convertStreamToString(is));
					TudouURLContainer.TIMESTAMP = (long) a
							- (System.currentTimeMillis() / 1000);
					// Retries recursively with the same method and cookie flag; this call's stream
					// is closed in the finally block only after the retry returns.
					result = downloadUri(TudouURLContainer.updateUrl(uri, method), method, isSetCookie);
				}
			} catch (MalformedURLException e) {
				// http request malformed exception
			} catch (ProtocolException e) {
				/* Request method is not supported */
			} catch (SocketTimeoutException e) {
				// http connection time out
			} catch (IOException e) {
				// Error in http connection
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return result;
	}
}
