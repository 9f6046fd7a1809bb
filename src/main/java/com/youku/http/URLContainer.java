/*
 * Builds the request URLs for the video app's API, statistics, push and ad services, and holds the
 * shared domains, result codes and push action codes. Most builders start from the query string
 * that getStatisticsParameter caches in statistic, so that method must run before getInitURL,
 * getCMSSwitchURL, getStatVVBegin, getStatVVEnd and getPushFeedbackForReceiveURL, or those URLs
 * carry the text "null". Signed URLs hash "METHOD:path:timestamp:secret" with MD5 and add _t_, e
 * and _s_ parameters. Device, user and version details come from static fields read at the moment
 * each URL is built.
 */
package com.youku.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.eltevel.android.Youku;
import com.youku.analytics.data.Device;
import com.youku.config.Profile;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DeviceInfo;
import com.youku.vo.UserBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class URLContainer {

	/**
	 * Has no initial value here; getIndexLoop and both statis/vv builders put it directly in front
	 * of a path, so it must end with "/".
	 */
	public static String YOUKU_STATIC_DOMAIN;
	public static String YOUKU_WIRELESS_DOMAIN;
	public static String YOUKU_WIRELESS_CMS = "http://api.videoportal.example/openapi-cms/ipad/";
	public static String MMA_CONFIG_HOST = "http://10.10.221.200/manage/sdkconfig.xml";
	public static final String OFFICAL_MMA_CONFIG_HOST = "http://valf.atm.videoportal.example/sdkconfig.xml";
	public static String YOUKU_PUSH_DOMAIN = "http://10.103.13.33/";
	public static final String OFFICIAL_YOUKU_STATIC_DOMAIN = "http://statis.api.videoportal.example/";
	public static final String OFFICIAL_YOUKU_WIRELESS_DOMAIN = "http://api.videoportal.example/openapi-wireless/";
	public static final String OFFICIAL_YOUKU_PUSH_DOMAIN = "http://push.m.videoportal.example/";
	public static final String TUDOU_AD_DOMAIN_REAL = "http://ad.api.videoshare.example";
	public static final String TUDOU_AD_DOMAIN_TEST = "http://test1.api.videoshare.example";
	/**
	 * Has no initial value here; getAdStartpageUrl puts it in front of ADV_START, which begins
	 * with "/".
	 */
	public static String TUDOU_AD_DOMAIN;
	public static String MQTT_HOST = "203.0.113.10";
	public static final String OFFICIAL_MQTT_HOST = "mqtt.m.videoportal.example";
	public static final String TEST_MQTT_HOST = "203.0.113.10";
	public static final String TEST_YOUKU_DOMAIN = "http://api.videoshare.example/";
	public static final String TEST_YOUKU_WIRELESS_DOMAIN = "http://test1.api.videoportal.example/openapi-wireless/";
	public static final String TEST_YOUKU_PUSH_DOMAIN = "http://10.103.13.33/";
	public static final String FORMAT_3GP = "2";
	public static final String FORMAT_3GPHD = "4";
	public static final String FORMAT_FLV = "5";
	public static final int audiolang = 1;
	/****************************
	 * 反馈及给APP评分
	 ****************************/
	public static final String FEEDBACK_URL = "http://api.videoportal.example/issue_report/ios"; // 反馈Url
	
	public static String REVIEW_URL = "https://play.google.com/store/apps/details?id=com.youku.phone&write_review=true"; // 评分
	/**
	 * Cached query string filled by getStatisticsParameter and pasted, unchanged, after "?" in
	 * several builders.
	 */
	public static String statistic;
	/****************************
	 * 统计接口
	 ****************************/
	public static final String INDEX_LOOP = "statis/index_loop?";

	/**
	 * Result codes come in success and fail pairs, and none of the values below repeat, so one
	 * handler can switch on them safely.
	 */
	public static final int SEARCH_SUCCESS = 1106;
	public static final int SEARCH_FAIL = 1107;

	public static final int HOTWORDS_SUCCESS = 1108;
	public static final int HOTWORDS_FAIL = 1109;

	public static final int SEARCH_SUGGEST_SUCCESS = 1110;
	public static final int SEARCH_SUGGEST_FAIL = 1111;
	
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";

	/**
	 * 简单巡航
	 */
	public static final int HOME_SUCCESS = 901;
	public static final int HOME_LOCAL_SUCCESS = 902;
	public static final int UPLOAD_LOCAL_SUCCESS = 903;
	public static final int HOME_FAIL = 900;
	
	public static final int INIT_FAIL = 800;
	public static final int INIT_SUCCESS = 801;
	/**
	 * 筛选接口
	 */
	public static final int FILTER_FAIL = 700;
	public static final int FILTER_SUCCESS = 701;
	/**
	 * 频道接口
	 */
	public static final int CHANNEL_FAIL = 1300;
	public static final int CHANNEL_SUCCESS = 1301;
	
	public static final int ORDER_FAIL = 600;
	public static final int ORDER_SUCCESS = 601;
	/**
	 * 收藏接口
	 */
	public static final int FAV_FAIL = 500;
	public static final int FAV_SUCCESS = 501;
	/**
	 * 收藏列表接口
	 */
	public static final int FAV_LIST_FAIL = 1100;
	public static final int FAV_LIST_SUCCESS = 1101;
	/**
	 * 观看历史接口
	 */
	public static final int HISTORY_FAIL = 1103;
	/**
	 * In this pair the success code is lower than the fail code, unlike most pairs here.
	 */
	public static final int HISTORY_SUCCESS = 1102;
	/**
	 * 上传观看历史列表接口
	 */
	public static final int UPLOAD_LIST_FAIL = 1105;
	public static final int UPLOAD_LIST_SUCCESS = 1104;
	/**
	 * 推广应用
	 */
	public static final int PROMOTED_APP_SUCCESS = 1114;
	public static final int PROMOTED_APP_FAIL = 1115;
	
	/**
	 * 请求推荐词
	 */
	public static final int SEARCH_RECOMMEND_SUCCESS = 1116;
	public static final int SEARCH_RECOMMEND_FAIL = 1117;
	
	/**
	 * 请求专辑视频
	 */
	public static final int COLLECTION_SUCCESS = 1118;
	public static final int COLLECTION_FAIL = 1119;
	
	public static final int SEARCHDIRECT_SUCCESS = 1120;
	public static final int SEARCHDIRECT_FAIL = 1121;

	/**
	 * 推送：收集手机信息
	 */
	public static final int ACTION_APP_START = 1;
	public static final int ACTION_LOGIN = 2;
	public static final int ACTION_LOGOUT = 3;
	public static final int ACTION_CHANGE = 4;
	
	
	/**
	 * Sent as the e parameter so the server knows how _s_ was hashed.
	 */
	private static final String SECRET_TYPE = "md5";
	public static final String NEWSECRET = "YOUR_API_SECRET";
	private static final String ADV_START = "/adv/startpage";


	public static final int PZ = 30;

	/**
	 * Returns the given path followed by "?" and the signed query, so the caller must put the
	 * domain in front. Only METHOD and the path are hashed; the pid, guid, mac, imei, ver,
	 * operator and network values are not covered by _s_.
	 */
	public static String getYoukuSecretParameter(String METHOD, String url) {
		StringBuilder staicString = new StringBuilder();
		staicString.append("pid=").append("YOUR_PID");
		if (!TextUtils.isEmpty(Youku.GUID)) {
			staicString.append("&guid=").append(Youku.GUID);
		}
		staicString.append("&mac=").append(Device.mac).append("&imei=")
				.append(Device.imei).append("&ver=")
				.append(Youku.versionName);
		String initData = staicString.toString();
		
		// Seconds since the epoch plus the offset held in TudouURLContainer.TIMESTAMP; the same
		// value is both hashed and sent as _t_, so the two always match.
		long tmp = System.currentTimeMillis() / 1000
				+ TudouURLContainer.TIMESTAMP;
		String timeStamp = String.valueOf(tmp);
		// For GET and "/feedback/active/42" at time 1000, the hashed text is
		// "GET:/feedback/active/42:1000:" followed by the secret constant.
		String num = METHOD + ":" + url + ":" + timeStamp + ":"
				+ NEWSECRET;
		String numSecret = md5(num);
		StringBuilder s = new StringBuilder();
		s.append(url).append("?");
		s.append(initData);
		s.append("&_t_=").append(timeStamp);
		s.append("&e=").append(SECRET_TYPE);
		s.append("&_s_=").append(numSecret);
		if (!TextUtils.isEmpty(Device.operator)) {
			s.append("&operator=").append(Device.operator);
		}
		if (!TextUtils.isEmpty(Device.network)) {
			// Only network is URL-encoded; operator and the device fields above are appended as
			// they are.
			s.append("&network=").append(URLEncoder(Device.network));
		}
		return s.toString();
	}

	/**
	 * Returns the lowercase hex MD5 of s, 32 characters for the 16-byte digest, or "" if the
	 * algorithm is unavailable. The bytes come from the platform default charset.
	 */
	public static String md5(String s) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns a negative byte into 0 to 255; byte -1 gives "ff", and
				// byte 10 gives "a", which the loop below pads to "0a".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			Logger.e("URLContainer.md5()", e);
		}
		return "";
	}

	/**
	 * Returns "" for null or empty input, the UTF-8 form-encoding otherwise, for example "WIFI 4G"
	 * becomes "WIFI+4G", and the input unchanged if encoding throws.
	 */
	public static String URLEncoder(String s) {
		if (s != null && !"".equals(s)) {
			try {
				s = java.net.URLEncoder.encode(s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			} catch (NullPointerException n) {
			}
		} else {
			s = "";
		}
		return s;
	}
	
	
	
	/**
	 * Stores the shared query in statistic instead of returning it. Each optional field is added
	 * only when it is non-empty, and none of the values are encoded.
	 */
	public static void getStatisticsParameter(){
		StringBuilder sb = new StringBuilder();
		sb.append("pid=").append("YOUR_PID");
		if (!TextUtils.isEmpty(Youku.GUID)) {
			sb.append("&guid=").append(Youku.GUID);
		}
		if (!TextUtils.isEmpty(DeviceInfo.MAC)) {
			sb.append("&mac=").append(DeviceInfo.MAC);
		}

		if (!TextUtils.isEmpty(DeviceInfo.IMEI)) {
			sb.append("&imei=").append(DeviceInfo.IMEI);
		}
		if (!TextUtils.isEmpty(Profile.VER)) {
			sb.append("&ver=" + Profile.VER);
		}
		if (!TextUtils.isEmpty(DeviceInfo.OPERATOR)) {
			sb.append("&operator=" + DeviceInfo.OPERATOR);
		}
		if(!TextUtils.isEmpty(TudouURLContainer.getNetworkType())){
			sb.append("&network=" + TudouURLContainer.getNetworkType());
		}
		statistic = sb.toString();
		Logger.d("statistic", statistic);
	}
	
	/**
	 * 初始化接口
	 */
	public static String getInitURL() {
		// statistic begins with pid and has no leading "&", so it sits directly after "?"; the
		// device values after it are not encoded.
		String sUrl = TudouURLContainer.TUDOU_HOST + "/v4_4/initial?" 
				+ statistic
						+ "&brand=" + DeviceInfo.BRAND
						+ "&btype=" + DeviceInfo.MODEL
						+ "&os=Android&os_ver=" + Build.VERSION.RELEASE
						+ "&wt=" + DeviceInfo.WIDTH + "&ht=" + DeviceInfo.HEIGHT
						+ "&imsi=" + DeviceInfo.IMSI + "&mobile=" + DeviceInfo.MOBILE
						+ "&uuid=" + DeviceInfo.UUID + "&time=" + DeviceInfo.ACTIVE_TIME;
		return sUrl;
	}
	
	/**
	 * 内容版本号
	 */
	public static String getCMSSwitchURL() {
		String sUrl = TudouURLContainer.TUDOU_HOST + "/v4_6/switches?" + statistic;
		return sUrl;
	}

	/*
	 * 点击统计
	 */
	public static String getIndexLoop(int location, String title) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(YOUKU_STATIC_DOMAIN).append("statis/index_loop?").append("pid=").append("YOUR_PID");
		if (!TextUtils.isEmpty(Youku.GUID)) {
			sBuilder.append("&guid=").append(Youku.GUID);
		}
		if (!TextUtils.isEmpty(Profile.VER)) {
			sBuilder.append("&ver=" + Profile.VER);
		}
		// The caller's position is counted from zero and sent counted from one: location 0 becomes
		// location=1.
		sBuilder.append("&location=").append((location + 1));
		try {
			// "&title=" is appended before the title is encoded, so if encoding throws, the
			// parameter stays in the URL with an empty value.
			sBuilder.append("&title=").append(URLEncoder.encode(title, "utf-8"));
		 }catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		 }
		sBuilder.append("&network=").append(TudouURLContainer.getNetworkType());
		if (!TextUtils.isEmpty(DeviceInfo.OPERATOR)) {
			sBuilder.append("&operator=" + DeviceInfo.OPERATOR);
		}
		long tmp = System.currentTimeMillis() / 1000
				+ TudouURLContainer.TIMESTAMP;
		String timeStamp = String.valueOf(tmp);
		String num = URLContainer.METHOD_POST + ":" + "/statis/index_loop" + ":"
				+ timeStamp + ":" + "YOUR_API_SECRET";
		String numSecret = Util.md5(num);
		sBuilder.append("&_t_=").append(timeStamp);
		sBuilder.append("&e=").append(URLContainer.SECRET_TYPE);
		sBuilder.append("&_s_=").append(numSecret);
		String loopUrl = sBuilder.toString();
		Logger.d("TAG_TUDOU", "loopUrl==================" + loopUrl);
		return loopUrl;
	}
	
	
	/**
	 * VVEndUrl is pasted directly after statistic, so it must start with "&". Logged-in users also
	 * get user_id; this method builds the same URL as getStatVVEnd.
	 */
	public static String getStatVVBegin(String VVEndUrl) {
		String resVVEndUrl = "";
		if(UserBean.getInstance().isLogin()){
			resVVEndUrl = YOUKU_STATIC_DOMAIN + "statis/vv?" + statistic
			+ VVEndUrl + "&user_id=" + UserBean.getInstance().getUserId();
		}else{
			resVVEndUrl = YOUKU_STATIC_DOMAIN + "statis/vv?" + statistic
			+ VVEndUrl;
		}
		return resVVEndUrl;
	}
	public static String getStatVVEnd(String VVEndUrl) {
		String resVVEndUrl = "";
		if(UserBean.getInstance().isLogin()){
			resVVEndUrl = YOUKU_STATIC_DOMAIN + "statis/vv?" + statistic
			+ VVEndUrl + "&user_id=" + UserBean.getInstance().getUserId();
		}else{
			resVVEndUrl = YOUKU_STATIC_DOMAIN + "statis/vv?" + statistic
			+ VVEndUrl;
		}
		return resVVEndUrl;
	}

	/**
	 * token is the device id with "5" appended as text, and grade is "1" on high-end devices and
	 * "9" otherwise.
	 */
	public static String getPushCollectionURL(int action, String status) {
		StringBuilder s = new StringBuilder();
		s.append(
				YOUKU_PUSH_DOMAIN
						+ "collect-api/v1/guid_devices?app=5&platform=4&action=")
				.append(action).append("&gdid=").append(Device.gdid).append("&guid=")
				.append(Device.guid).append("&pid=").append("YOUR_PID")
				.append("&version=").append(Youku.versionName)
				.append("&token=").append(Device.deviceid + "5")
				.append("&grade=")
				.append(Youku.isHighEnd ? "1" : "9")
				.append("&test=");
		if ((Youku.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
		}
		s.append("0");
		s.append("&payload_type=1,3,4,5,6");
		// user_id is read from the stored "uid" preference, and only for login and logout.
		if (action == ACTION_LOGIN || action == ACTION_LOGOUT) {
			s.append("&user_id=").append(Youku.getPreference("uid"));
		}
		// status is added only for ACTION_CHANGE with a non-null status; other actions ignore it.
		if (action == ACTION_CHANGE && status != null) {
			s.append("&status=").append(status);
		}
		String url = s.toString();
		Logger.d("getPushCollectionURL", "action===" + action + "===" + url);
		return url;
	}

	/**
	 * mid goes into the path without encoding, and statistic supplies the query after "?".
	 */
	public static String getPushFeedbackForReceiveURL(String mid) {
		StringBuilder s = new StringBuilder();
		s.append(YOUKU_PUSH_DOMAIN).append("feedback/recv/").append(mid).append("?")
				.append(statistic)
				.append("&token=").append(Device.deviceid + "5");
		String url = s.toString();
		Logger.d("getPushFeedbackForReceiveURL", url);
		return url;
	}

	/**
	 * Only "/feedback/active/" + mid is signed. token and action come after the signature and are
	 * not covered by it. The domain's trailing "/" is left out, as the signed path starts with one.
	 */
	public static String getPushFeedbackForOpenURL(String mid, String action) {
		StringBuilder s = new StringBuilder();
		// Copies all of the domain but its last character; an empty domain gives an end index of
		// -1, and append throws IndexOutOfBoundsException.
		s.append(YOUKU_PUSH_DOMAIN, 0, YOUKU_PUSH_DOMAIN.length() - 1)
				.append(getYoukuSecretParameter("GET", "/feedback/active/" + mid))
				.append("&token=").append(Device.deviceid + "5")
				.append("&action=")
				.append(action);
		String url = s.toString();
		Logger.d("Push_getPushFeedbackForOpenURL", url);
		return url;
	}
	
    /**
     * The ad URL is the ad domain, the path and the signed parameters from
     * TudouURLContainer.getTuDouParameter, then the device fields. The screen size is sent twice,
     * as width and height and as dvw and dvh.
     */
    public static String getAdStartpageUrl(int width, int height) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(TUDOU_AD_DOMAIN).append(ADV_START);
        sBuilder.append(TudouURLContainer.getTuDouParameter(URLContainer.METHOD_GET, ADV_START));
        sBuilder.append("&site=-1").append("&version=1.0");
        sBuilder.append("&width=").append(width);
        sBuilder.append("&height=").append(height);
        sBuilder.append("&imei=").append(Device.imei);
        sBuilder.append("&mac=").append(Device.mac);
        // ANDROID_ID is read from the settings provider through the application context on each
        // call.
        sBuilder.append("&aid=").append(Settings.Secure.getString(Youku.context.getContentResolver(), Settings.Secure.ANDROID_ID));
        sBuilder.append("&net=").append(TudouURLContainer.getMinuteNetworkType());
        if (!TextUtils.isEmpty(DeviceInfo.OPERATOR)) {
            sBuilder.append("&isp=" + DeviceInfo.OPERATOR);
        }
        // vc=0 is added only when Util.hasInternet reports a connection; otherwise the parameter
        // is left out.
        if (Util.hasInternet()) {
            sBuilder.append("&vc=0");
        }
        sBuilder.append("&mdl=").append(DeviceInfo.MODEL);
        sBuilder.append("&dvw=").append(width);
        sBuilder.append("&dvh=").append(height);
        sBuilder.append("&dprm=").append(Youku.context.getResources().getDisplayMetrics().xdpi);
        sBuilder.append("&osv=").append(Build.VERSION.RELEASE);
        
        String sUrl = sBuilder.toString();
        return sUrl;
    }

    /**
     * Returns the device's natural orientation by comparing the current rotation with the current
     * configuration. A phone turned 90 degrees and shown in landscape fails both tests and gives
     * PORTRAIT. A tablet at rotation 0 shown in landscape matches the first test and gives
     * LANDSCAPE.
     */
    public static int getDeviceDefaultOrientation(Context context) {  
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		
		Configuration config = context.getResources().getConfiguration();  
		
		int rotation = windowManager.getDefaultDisplay().getRotation();  
		
		return ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&  
		config.orientation == Configuration.ORIENTATION_LANDSCAPE)  
		|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&  
		config.orientation == Configuration.ORIENTATION_PORTRAIT) ?  
		Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;  
	}  
}
