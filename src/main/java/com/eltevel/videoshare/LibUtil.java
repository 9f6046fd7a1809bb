/*
 * Static helpers shared by the share screens: they bind Sina Weibo and Tencent accounts through
 * their SDKs, keep each account's token, expiry and open id in the default SharedPreferences, and
 * later read those keys back to decide whether an account is bound or to build API tokens. Binding
 * results reach the caller only as Message.what codes from TudouShareConstants, posted to its
 * Handler through sendMessage. The Tencent clients are static fields created lazily by
 * checkTencent and reused by the bind, bound-check and clear methods. Other helpers show a confirm
 * dialog, debounce repeated events, turn bitmaps into PNG bytes, and query installed packages and
 * network state.
 */
package com.eltevel.videoshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.eltevel.xoom.android.R;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.youku.widget.TudouDialog;
import com.youku.widget.TudouDialog.TYPE;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频库公用工具类
 * 
 */
public class LibUtil {

	/**
	 * Comma-separated permission list passed as the scope of the Tencent login in
	 * boundTencentWeibo.
	 */
	public static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends" +
			",add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info" +
			",get_intimate_friends_weibo,match_nick_tips_weibo";
	/**
	 * Created once when the class loads, from the consumer key and redirect URL; boundSinaWeibo
	 * authorizes through this shared instance.
	 */
	public static Weibo mWeibo = Weibo.getInstance(
			TudouShareConstants.SINA_WEIBO_CONSUMER_KEY,
			TudouShareConstants.SINA_WEIBO_REDIRECT_URL);
	/**
	 * Stays null until checkTencent creates it; the Tencent Weibo bind, the bound check and the
	 * clear branch all reuse this one client.
	 */
	public static Tencent mTencentWeibo; 
	/**
	 * Only isQQZoneBound creates this client, and only when the QQ app is installed; the qqzone
	 * branch of clearTokenAndCookie calls logout on it, so that check must have run first.
	 */
	public static Tencent mTencentQQZone; 
	// 用于判断某段代码的头2次的间隔时间
	public static Map<String, String> TimeMap = new HashMap<String, String>();
	
	/**
	 * 新浪微博绑定
	 * @param context
	 * @param handler
	 */
	public static void boundSinaWeibo(final Context context, final Handler handler) {
		// The SDK drives the authorization UI and reports back through this listener; each outcome
		// except cancel posts one code to the handler.
		mWeibo.authorize(context, new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException arg0) {
				sendMessage(TudouShareConstants.BIND_FAILED, handler);
			}

			@Override
			public void onError(WeiboDialogError arg0) {
				sendMessage(TudouShareConstants.BIND_ERROR, handler);
			}

			@Override
			public void onComplete(Bundle arg0) {
				// The keys access_token and expires_in are the same ones isWeiboBound,
				// readAccessToken and clearTokenAndCookie use, so renaming one means renaming all
				// of them.
				String eAccessToken = arg0.getString("access_token");
				String eExpiresIn = arg0.getString("expires_in");
				SharedPreferences sharedPreferences
					= PreferenceManager.getDefaultSharedPreferences(context);
				Editor editor = sharedPreferences.edit();
				editor.putString("access_token", eAccessToken);
				editor.putString("expires_in", eExpiresIn);
				// commit writes synchronously, so the token is stored before BIND_SUCCEED reaches
				// the handler and any bound check it triggers.
				editor.commit();
				sendMessage(TudouShareConstants.BIND_SUCCEED, handler);
			}

			// Cancelling posts nothing, so the handler gets no message in that case.
			@Override
			public void onCancel() {
			}
		});
	}
	
	
	/**
	 * 腾讯微博绑定
	 * @param context
	 * @param handler
	 */
	public static void boundTencentWeibo(final Context context,final Handler handler) {
		mTencentWeibo = checkTencent(context, mTencentWeibo);
		// The context is cast to Activity, so this must be called with an Activity; results come
		// back through the listener below.
		mTencentWeibo.login((Activity)context, SCOPE, new IUiListener() {

			@Override
			public void onCancel() {
				Log.d("testqq2", "onCancel");
			}

			@Override
			public void onComplete(Object o) {
				JSONObject jo = (JSONObject) o;
				Log.d("testqq2", "onComplete");
				// If openid, access_token or expires_in is missing, getString throws, nothing is
				// saved and no message is posted to the handler.
				try {
					String tencentOpenId = jo.getString("openid");
					String tencentweiboAccessToken = jo.getString("access_token");
					String tencentweiboExpireIn = jo.getString("expires_in");
					SharedPreferences sharedPreferences
						= PreferenceManager.getDefaultSharedPreferences(context);
					Editor editor = sharedPreferences.edit();
					// Saved under the tencentweibo_ keys that isTencentWeiboBound reads back and
					// clearTokenAndCookie removes.
					editor.putString("tencentweibo_open_id", tencentOpenId);
					editor.putString("tencentweibo_access_token", tencentweiboAccessToken);
					editor.putString("tencentweibo_expires_in", tencentweiboExpireIn);
					editor.commit();
					sendMessage(TudouShareConstants.TENCENTWEIBO_BIND_SUCCEED, handler);
				} catch (JSONException e) {
					Log.d("testqq2", "onComplete error");
					e.printStackTrace();
				}
				
			}

			@Override
			public void onError(UiError arg0) {
				Log.d("testqq2", arg0.errorDetail + "  " + arg0.errorMessage);
				sendMessage(TudouShareConstants.TENCENTWEIBO_BIND_ERROR, handler);
			}
		});
	}
	
	/**
	 * 新浪微博是否已经绑定
	 * 
	 * @param context
	 * @return boolean 是否已绑定
	 */
	public static boolean isWeiboBound(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String accessToken = sharedPreferences.getString("access_token", null);
		String expireIn = sharedPreferences.getString("expires_in", null);
		// Bound only means both strings were saved; the expiry is not compared with the clock
		// here.
		return sharedPreferences != null && accessToken != null
				&& expireIn != null;
	}
	
	/**
	 * QQ空间是否已经绑定
	 * @param context
	 * @return boolean 是否已绑定
	 */
	public static boolean isQQZoneBound(Context context){
		boolean result = false;
		// Without the QQ client package the account counts as unbound and the preferences are not
		// read at all.
		if(isInstall(context,"com.tencent.mobileqq")){
			mTencentQQZone = checkTencent(context, mTencentQQZone);
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			String accessToken = sharedPreferences.getString("qqzone_access_token", null);
			String expireIn = sharedPreferences.getString("qqzone_expires_in", null);
			String openID = sharedPreferences.getString("qqzone_open_id", null);
			 // The stored open id and token are loaded into the client so isSessionValid can judge
			 // them; missing keys give nulls.
			 mTencentQQZone.setOpenId(openID);
			 mTencentQQZone.setAccessToken(accessToken, expireIn);
			result = mTencentQQZone.isSessionValid();
		}
		return result;
	}
	
	/**
	 * 腾讯微博是否已经绑定
	 * @param context
	 * @return boolean 是否已绑定
	 */
	public static boolean isTencentWeiboBound(Context context) {
		// Same pattern as the QQ zone check, but no installed app is required and the client is
		// created here if needed.
		mTencentWeibo = checkTencent(context,mTencentWeibo);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String accessToken = sharedPreferences.getString("tencentweibo_access_token", null);
		String expireIn = sharedPreferences.getString("tencentweibo_expires_in", null);
		String openID = sharedPreferences.getString("tencentweibo_open_id", null);
		mTencentWeibo.setOpenId(openID);
		mTencentWeibo.setAccessToken(accessToken, expireIn);
		return mTencentWeibo.isSessionValid();
	}
	
	/**
	 * 获取新浪微博 accessToken
	 * @param context
	 * @return
	 */
	public static Oauth2AccessToken readAccessToken(Context context){
		Oauth2AccessToken token;
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String accessToken = sharedPreferences.getString("access_token", null);
		String expireIn = sharedPreferences.getString("expires_in", null);
		// There is no null check: when nothing is stored, the token is still built, from nulls,
		// and callers such as SinaShare get that object.
		token = new Oauth2AccessToken(accessToken, expireIn);
		return token;
	}
	
	/**
	 * 清空授权信息
	 * @param context
	 */
	public static void clearTokenAndCookie(Context context,String type){

		// The type is trimmed and compared with sinaweibo, qqzone or tencentweibo; any other value
		// does nothing.
		if(type.trim().equals("sinaweibo")){
			//先清空cookie
			CookieSyncManager.createInstance(context);
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeAllCookie();
			//再清空SharedPreferences
			SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
			Editor editor = sharedPreferences.edit();
			// Putting null is the same as removing the key, so isWeiboBound returns false after
			// this commit.
			editor.putString("access_token", null);
			editor.putString("expires_in", null);
			editor.commit();
		}
		else
		if(type.trim().equals("qqzone")){
			// Logs the SDK session out first, then drops the saved qqzone_ keys so isQQZoneBound
			// no longer restores them.
			mTencentQQZone .logout(context);
			SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
			Editor editor = sharedPreferences.edit();
			editor.putString("qqzone_access_token", null);
			editor.putString("qqzone_expires_in", null);
			editor.putString("qqzone_open_id", null);
			editor.commit();
		}
		else
		if(type.trim().equals("tencentweibo")){
			mTencentWeibo.logout(context);
			SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
			Editor editor = sharedPreferences.edit();
			editor.putString("tencentweibo_access_token", null);
			editor.putString("tencentweibo_expires_in", null);
			editor.putString("tencentweibo_open_id", null);
			editor.commit();
		}
	}


	/**
	 * 注册应用到微信
	 * 
	 * @param api
	 * @return boolean 注册结果
	 */
	public static boolean registerApp(IWXAPI api) {
		return api.registerApp(TudouShareConstants.WX_APP_ID);
	}

	/**
	 * 第三方分享
	 * @param context
	 * @param content 包含视频分享链接的文字
	 */
	public static void share2Other(Context context, String content) {
		Intent other = new Intent(Intent.ACTION_SEND);
		other.setType("text/plain");
		other.putExtra(Intent.EXTRA_TEXT, content);
		// Wraps the plain-text send intent in a chooser titled with the prompt.
		Intent exeOther = Intent.createChooser(other, "请选择：");
		try {
			context.startActivity(exeOther);
		} catch (Exception e) {
			// startActivity throws when nothing can handle the intent; the user then sees a toast
			// instead of a crash.
			Toast.makeText(context, "没有可分享客户端", Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * 弹注框
	 * @param context
	 * @param mes 弹注框的显示信息
	 * @param aIAlertDelete 用入区分点击效果的接口(用于退出时的确认框)
	 * @param tag 用于区分不同的对话框
	 * @param status  判断是否有二个按钮
	 * @return  TudouDialog
	 */
	public static TudouDialog popUpDialog(final Context context, String mes,
			final IAlertPositive aIAlertDelete, final int tag,boolean status) {
		// 组装
		final TudouDialog ab = new TudouDialog(context, TYPE.normal);
		ab.setMessage(mes);
		// The confirm button is always added; it calls alertPositive with the tag when a listener
		// was given, and dismisses the dialog either way.
		ab.setNormalPositiveBtn(R.string.confirm, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (aIAlertDelete != null) {
					aIAlertDelete.alertPositive(tag);
				}
				ab.dismiss();
			}
		});
		// With status false the dialog has only the confirm button and alertNagative is never
		// called.
		if(status){
			ab.setNormalNegtiveBtn(R.string.cancel, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (aIAlertDelete != null) {
						aIAlertDelete.alertNagative(tag);
					}
					ab.dismiss();
				}
			});			
		}
		// The dialog is already showing when returned, so callers use the return value only to
		// dismiss or inspect it.
		ab.show();
		return ab;
	}
	
	/**
	 * 图片转化成数组
	 * @param bmp
	 * @param needRecycle 是否需要释放原始数据
	 * @return byte[] 转换结果
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bmp.compress(CompressFormat.PNG, 100, output);
		// Recycling waits until after compress, which still needs the pixels; an already recycled
		// bitmap is left alone.
		if (needRecycle && !bmp.isRecycled()) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 发送信息给handler的api
	 * @param flag flag必须是内存中的唯一值，若重复的话，事件会发乱
	 * @param handler
	 */
	public static void sendMessage(final int flag, final Handler handler) {
		// Each call builds a new Message that carries only what; handler must not be null.
		Message message = new Message();
		message.what = flag;
		handler.sendMessage(message);
	}
	
	/**
	 * 是否继续事件的操作
	 * @param Key
	 * @return boolean true:完成执行的操作 false:不执行操作
	 */
	public static boolean isGoOn(String Key) {
		// Uses a one second window.
		return isGoOn(Key, 1000);
	}
	
	/**
	 * Returns false when the same key was last seen within time ms, true otherwise; every call
	 * stores the current time for the key, even when it returns false. Example with time 1000: a
	 * first call at 0 gives true, one at 400 gives false and moves the mark to 400, one at 1600
	 * gives true. Clearing the map keeps only the latest key, so checking key B between two calls
	 * for key A makes the second A call return true.
	 */
	public static boolean isGoOn(String Key, long time) {
		boolean result = true;
		if (TimeMap.containsKey(Key)) {
			if (System.currentTimeMillis()
					- Long.parseLong(TimeMap.get(Key)) > time) {
				TimeMap.clear();
				TimeMap.put(Key, "" + (System.currentTimeMillis()));
				result = true;
			} else {
				TimeMap.clear();
				TimeMap.put(Key,""
								+ (System.currentTimeMillis()));
				result = false;
			}
		} else {
			TimeMap.put(Key, ""
							+ (System.currentTimeMillis()));
			result = true;
		}
		return result;
	}
	
	/**
	 * 初使化腾讯相关库
	 * @param context
	 * @param mTencent
	 * @return
	 */
	public static Tencent checkTencent(Context context, Tencent mTencent) {
		// Returns the given client unchanged when it is non-null, otherwise a new one for the
		// Tencent app id; callers must assign the result back to their field, as the static fields
		// do.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(TudouShareConstants.Tencent_APP_ID,
					context);
		}
		return mTencent;
	}
	
	
	/**
	 * 判断某应用是否已安装
	 * @param context
	 * @param pakageName 某APP的应用包名
	 * @return 是否已安装
	 */

	public static boolean isInstall(Context context,String pakageName){

		// Flags 0 fetch only basic info for every installed package; each one is also logged.
		List<PackageInfo> pinfo = context.getPackageManager()  
                .getInstalledPackages(0);     
        List<String> pName = new ArrayList<String>();      
        if(pinfo != null){     
            for(int i = 0; i < pinfo.size(); i++){     
                String pn = pinfo.get(i).packageName;
                Log.d("testqq2", pn + "   " + pinfo.get(i).versionName + "   " + pinfo.get(i).versionCode);
                pName.add(pn);     
            }     
        }     
        // Exact match on the untrimmed name, unlike getAppVersion, which trims.
        return pName.contains(pakageName);		
	}
	
	/**
	 * 判断某应用是否已安装，返回版本号码(获取不到时返回-1)
	 * @param context
	 * @param pakageName 某APP的应用包名
	 * @return 某应用的版本号
	 */
	public static int getAppVersion(Context context , String pakageName){
		
		List<PackageInfo> pinfo = context.getPackageManager()  
                .getInstalledPackages(0);    
        if(pinfo != null){     
            for(int i = 0; i < pinfo.size(); i++){     
                String pn = pinfo.get(i).packageName;     
                // Returns the versionCode of the first package whose trimmed name equals the
                // argument.
                if(pn.trim().equals(pakageName)){
                	return pinfo.get(i).versionCode;
                }
            }     
        } 
        return -1;
	}
	 /**
	  * 判断是否有网络可使用
	  * @param con
	  * @return 是否有网络可使用
	  */
	 public static boolean hasInternet(Context con) { 
	  // Returns true when any listed network reports CONNECTED; a missing service or an absent
	  // list counts as offline.
	  ConnectivityManager m = (ConnectivityManager) con 
	     .getSystemService(Context.CONNECTIVITY_SERVICE); 
	  if (m == null) { 
	   return false; 
	  } 
	  NetworkInfo[] info = m.getAllNetworkInfo(); 
	  if (info == null) { 
	   return false; 
	  } 
	  for (int i = 0; i < info.length; i++) { 
	   if (info[i].getState() == NetworkInfo.State.CONNECTED) { 
	    return true; 
	   } 
	  } 
	  return false; 
	 } 

}
