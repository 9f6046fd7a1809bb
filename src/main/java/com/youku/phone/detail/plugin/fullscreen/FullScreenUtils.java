/*
 * Static helpers for the full-screen player: fastjson parsing of episode lists, time formatting, a
 * network check with a settings prompt, a vv exposure request, and the end-of-episode dialog. The
 * dialog is the only helper with a real flow. Either of its buttons fetches the next video id for
 * the current download. The online choice then plays that id in place, while the cache choice
 * queues it for download and finishes the activity. getCacheLastFormat supplies that cache path
 * with a format derived from the saved cache-quality text.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.eltevel.android.Youku;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.OnPreparedCallback;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.detail.DetailUtil;
import com.youku.player.module.VVPlayInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DetailVideoSeriesList;
import com.youku.widget.TudouDialog;

import java.util.ArrayList;

public class FullScreenUtils {
	/**
	 * Turns each JSON element into a DetailVideoSeriesList. An element that throws, for example
	 * one that is not an object, is logged and skipped, so the result can be shorter than array. A
	 * null array gives an empty list.
	 */
	public static ArrayList<DetailVideoSeriesList> getJsonDetailSeriesList(JSONArray array){
		ArrayList<DetailVideoSeriesList> videoSeriesLists=new ArrayList<DetailVideoSeriesList>();
		if(array!=null){
			for(int i=0;i<array.size();i++){
				try {
					JSONObject itemObject=array.getJSONObject(i);
					DetailVideoSeriesList mDetailVideoSeriesList=new DetailVideoSeriesList();
					// Absent keys fall back to the helper defaults, "" for strings and 0 for ints,
					// so a sparse item still yields an entry.
					mDetailVideoSeriesList.setId(FullScreenUtils.getJsonValue(itemObject, "videoid"));
					mDetailVideoSeriesList.setTitle(FullScreenUtils.getJsonValue(itemObject, "title"));
					mDetailVideoSeriesList.setDesc(FullScreenUtils.getJsonValue(itemObject, "desc"));
					mDetailVideoSeriesList.setShow_videoseq(FullScreenUtils.getJsonInt(itemObject, "show_videoseq"));
					mDetailVideoSeriesList.setShow_videostage(FullScreenUtils.getJsonValue(itemObject, "show_videostage"));
					// The JSON boolean is stored as 1 or 0, and a missing is_new counts as 0.
					if (FullScreenUtils.getJsonBoolean(itemObject, "is_new")) {
						mDetailVideoSeriesList.setIsNew(1);
					}else {
						mDetailVideoSeriesList.setIsNew(0);
					}
					
					mDetailVideoSeriesList.setLimited(FullScreenUtils.getJsonInt(itemObject, "limit"));
					
					// guest is filled only when it is present as an array. Otherwise it is set to
					// null explicitly, not to an empty list.
					if(itemObject.containsKey("guest") && itemObject.getJSONArray("guest")!=null){
						mDetailVideoSeriesList.setGuest(FullScreenUtils.getJsonArrayList(itemObject.getJSONArray("guest")));
					}else {
						mDetailVideoSeriesList.setGuest(null);
					}
					videoSeriesLists.add(mDetailVideoSeriesList);
				} catch (Exception e) {
					Logger.e("Youku","FullScreenUtils#getJsonDetailSeriesList()",e);
				}
			}
		}
		return videoSeriesLists;
	}
	/**
	 * Returns "" when the key is absent or reading it throws JSONException. A null json throws
	 * NullPointerException, which is not caught here.
	 */
	public static String getJsonValue(JSONObject json, String key) {
		String data = "";
		try {
			if (json.containsKey(key)) {
				data = json.getString(key);
			}
		} catch (JSONException e) {
			Logger.e("Youku","FullScreenUtils#getJsonValue()",e);
		}
		return data;
	}
	/**
	 * Same pattern as getJsonValue, with 0 as the fallback.
	 */
	public static int getJsonInt(JSONObject json, String key) {
		int data = 0;
		try {
			if (json.containsKey(key)) {
				data = json.getIntValue(key);
			}
		} catch (JSONException e) {
			Logger.e("Youku","FullScreenUtils#getJsonInt()",e);
		}
		return data;
	}
	/**
	 * Same pattern as getJsonValue, with false as the fallback.
	 */
	public static boolean getJsonBoolean(JSONObject json, String key) {
		boolean data = false;
		try {
			if (json.containsKey(key)) {
				data = json.getBoolean(key);
			}
		} catch (JSONException e) {
			Logger.e("Youku","FullScreenUtils#getJsonBoolean()",e);
		}
		return data;
	}
	/**
	 * Collects the name field of each object element. Elements that fail to read are dropped
	 * silently, and items without a name contribute "".
	 */
	public static ArrayList<String> getJsonArrayList(JSONArray array){
		ArrayList<String> datas=new ArrayList<String>();
		if(array!=null && array.size()>0){
			for(int i=0;i<array.size();i++){
				try {
					JSONObject itemJsonObject=array.getJSONObject(i);
					datas.add(getJsonValue(itemJsonObject, "name"));
				} catch (Exception e) {
				}
			}
		}

		return datas;
	}
	/**
	 * 生成 00:00:00 格式的时间
	 * @param millseconds
	 */
	public static String getFormatTime(long millseconds){
		// The sub-second remainder is truncated. Example: 3725000 ms is 3725 s, so hour is 1, min
		// is 62 - 60 = 2 and sec is 3725 - 3600 - 120 = 5, giving 01:02:05. Hours are not capped,
		// so 100 hours or more print three digits.
		long seconds = millseconds / 1000;
		StringBuffer buf = new StringBuffer();
		long hour = seconds/3600;
		long min = seconds/60 - 60 * hour; 
		long sec = seconds - 3600 * hour - 60 * min;
		if(hour< 10) {
			buf.append("0");
		}
		buf.append(hour).append(":");
		
		if(min< 10) {
			buf.append("0");
		}
		buf.append(min).append(":");

		if(sec< 10) {
			buf.append("0");
		}
		buf.append(sec);
		return buf.toString();
	}
	
	/**
	 * 判断网络是否已连接
	 */
	public static boolean hasInternet(Context context){
        // Returns true as soon as any listed network reports CONNECTED. A missing service or a
        // null list counts as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo[] info = manager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
	
	/**
	 * 提示 用户开网弹出框
	 * @param activity
	 */
	public static void alertNetWorkSet(final Activity activity){
		if (!activity.isFinishing()) {
			TudouDialog dialog = new TudouDialog(activity);
			// Cancel finishes the activity, so declining leaves the screen. Confirm opens system
			// settings and leaves the activity running: the general settings page from API 14, the
			// wireless page below that.
			dialog.setNormalNegtiveBtn(R.string.cancel, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
			dialog.setNormalPositiveBtn(R.string.confirm, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Build.VERSION.SDK_INT >= 14){
						activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
	                }else {
	                	activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	                }
				}
			});
			dialog.setCanceledOnTouchOutside(true);
			dialog.setMessage(activity.getString(R.string.AlertDialog_no_network));
			dialog.show();
		}
	}
	
	/**
	 * 是否 续播下一集
	 * @param context
	 * @param currentInfo
	 */
	public static void showPlayNextDialog(final DetailActivity context,final DownloadInfo currentInfo,final MediaPlayerDelegate mMediaPlayerDelegate,final PluginFullScreenPlay pluginFullScreenPlay){
		final String CONTINUTE_PLAY = "在线续播";
		final String CACHE_PLAY = "立即缓存";
		// Both buttons request the same next-video URL for currentInfo.videoid. They differ only
		// in what they do with the returned next_code.
		final TudouDialog dialog =new TudouDialog(context);
		dialog.setNormalPositiveBtn(CONTINUTE_PLAY, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if(Util.isGoOn("setNormalPositiveBtn")) {
                    IHttpRequest nextVidRequest = (IHttpRequest) YoukuService.getService(IHttpRequest.class, true);
                    HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getNextVideoUrl(currentInfo.videoid));
                    nextVidRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                        @Override
                        public void onSuccess(HttpRequestManager httpRequestManager) {
                            String str = httpRequestManager.getDataString();
                            try {
                                org.json.JSONObject jsobj = new org.json.JSONObject(str);
                                String nextVid = jsobj.optString("next_code");
                                jsobj.optString("next_title");
                                // An empty next_code is treated as the last episode: a tip is
                                // shown and the plugin's activity, if set, is finished.
                                if (TextUtils.isEmpty(nextVid)) {
                                    Util.showTips("当前已是最新一集");
                                    if (pluginFullScreenPlay.context != null) {
                                        pluginFullScreenPlay.context.finish();
                                    }
                                } else {
                                    // playType is set to "net" before the next id starts, so the
                                    // "local" checks elsewhere in this package no longer match it.
                                    // resetFirstPlay runs before playTudouVideo, and the detail
                                    // data is reloaded afterwards.
                                    mMediaPlayerDelegate.videoInfo.playType = "net";
                                    pluginFullScreenPlay.resetFirstPlay();
                                    mMediaPlayerDelegate.playTudouVideo(nextVid, 4, false);
                                    context.getDetailLayoutData(true, true);
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                // A response that is not valid JSON sends the player to its end
                                // page instead, as a request failure below also does.
                                pluginFullScreenPlay.goEndPage();
                                dialog.dismiss();
                                Logger.e("Youku", "FullScreenUtils#showPlayNextDialog()", e);
                            }
                        }

                        @Override
                        public void onFailed(String failReason) {
                            pluginFullScreenPlay.goEndPage();
                            Util.showTips(failReason);
                            dialog.dismiss();
                        }
                    });
                }
			}
		});
		dialog.setNormalNegtiveBtn(CACHE_PLAY, new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The cache button disables itself on the first press, and no branch here enables
				// it again.
				v.setEnabled(false);
				v.setClickable(false);
                if(Util.isGoOn("setNormalNegtiveBtn")) {
                    IHttpRequest nextVidRequest = (IHttpRequest) YoukuService.getService(IHttpRequest.class, true);
                    HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getNextVideoUrl(currentInfo.videoid));
                    nextVidRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                        @Override
                        public void onSuccess(HttpRequestManager httpRequestManager) {
                            String str = httpRequestManager.getDataString();
                            try {
                                org.json.JSONObject jsobj = new org.json.JSONObject(str);
                                String nextVid = jsobj.optString("next_code");
                                String title = jsobj.optString("next_title");
                                if (TextUtils.isEmpty(nextVid)) {
                                    Util.showTips("当前已是最新一集");
                                    if (pluginFullScreenPlay.context != null) {
                                        pluginFullScreenPlay.context.finish();
                                    }
                                } else {
                                    // An id that DownloadManager already knows is not queued
                                    // twice. The user is told, and the activity finishes.
                                    if (DownloadManager.getInstance().existsDownloadInfo(nextVid)) {
                                        Util.showTips("该视频已添加到缓存队列");
                                        if (pluginFullScreenPlay.context != null) {
                                            pluginFullScreenPlay.context.finish();
                                        }
                                    } else {
                                        Util.showTips("正在添加到缓存队列请稍候");
                                        String lanuage = pluginFullScreenPlay.mMediaPlayerDelegate.videoInfo.getVideoLanguage();
                                        int format = 0;
                                        // Maps the current quality to a download format code: 0 to
                                        // 7, 1 to 1, 2 to 5, anything else to 0. This value is
                                        // used only for Youku-type videos; other types take
                                        // getCacheLastFormat instead.
                                        switch (mMediaPlayerDelegate.videoInfo.getCurrentQuality()) {
                                            case 0:
                                                format = 7;
                                                break;
                                            case 1:
                                                format = 1;
                                                break;
                                            case 2:
                                                format = 5;
                                                break;

                                            default:
                                                break;
                                        }
                                        Youku.startCache(nextVid, title, lanuage, mMediaPlayerDelegate.videoInfo.getType() == VideoUrlInfo.YOUKU_TYPE ? Youku.FromType.Youku : Youku.FromType.Tudou,
                                                mMediaPlayerDelegate.videoInfo.getType() == VideoUrlInfo.YOUKU_TYPE ? format : getCacheLastFormat(), new OnPreparedCallback() {

                                                    @Override
                                                    public void onfinish(boolean is4g) {

                                                    }

                                                    @Override
                                                    public void onOnePrepared() {
                                                        // The activity closes only once the download has
                                                        // been prepared. A failure leaves it open, and
                                                        // nothing further happens here.
                                                        super.onOnePrepared();
                                                        context.finish();
                                                    }

                                                    @Override
                                                    public void onOneFailed() {
                                                        super.onOneFailed();
                                                    }
                                                });

                                    }
                                }
                            } catch (Exception e) {
                                Logger.e("Youku", "FullScreenUtils.showPlayNextDialog(...).new OnClickListener() {...}.onClick(...).new IHttpRequestCallBack() {...}#onSuccess()", e);
                            }


                        }

                        @Override
                        public void onFailed(String failReason) {
                            // Unlike the online branch, a failed request here only shows the
                            // reason and leaves the dialog and player as they are.
                            Util.showTips(failReason);
                        }
                    });
                }
			}
		});
		dialog.setMessage("是否续播下一集");
		dialog.setCanceledOnTouchOutside(false);
		// Touching outside does not cancel the dialog, but any other cancel ends the player
		// activity through the delegate.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				mMediaPlayerDelegate.finishActivity();
			}
		});
		dialog.show();
	}
	private static final String TEXT_FLV = "标清";
	private static final String TEXT_HD = "高清";
	private static final String TEXT_HHD = "超清";
	/**
	 * 读取格式，默认是高清
	 */
	private static int getCacheLastFormat() {
		// Maps the saved cache-quality text to a format code: 标清 to 5, 高清 to 1, 超清 to 7. An empty
		// or unrecognised value keeps the default of 1.
		int last_format_level = 1;
		String text = Youku.getPreference("Cache_Format");
		if (!TextUtils.isEmpty(text)) {
			if (text.equals(TEXT_FLV)) {
				last_format_level = 5;
			} else if (text.equals(TEXT_HD)) {
				last_format_level = 1;
			} else if (text.equals(TEXT_HHD)) {
				last_format_level = 7;
			}
		}
		return last_format_level;
	}

	public static void goDownload(final Activity context, MediaPlayerDelegate mediaPlayerDelegate) {
		int format = DetailUtil.readCachedFormat(context);
		if (Youku.isHighEnd) {
			if (format != 0) {
			} else {
			}
		} else {
		}
	}

	public static void vvExposure(VVPlayInfo vvinfo){
		if(vvinfo!=null){
			// The exposure request is sent with no callback, so its result is ignored. A null
			// vvinfo sends nothing.
			IHttpRequest request = (IHttpRequest) YoukuService.getService(IHttpRequest.class,
					true);
			HttpIntent httpIntent =new HttpIntent(TudouURLContainer.getExposureVVUrl(
					vvinfo.getItemId(), vvinfo.getAlbumID(),
					vvinfo.getAlbumItemLength()));
			request.request(httpIntent, null);
		}
	}

	/**
	 * 生成 00:00 格式的时间 忽略时
	 * @param millseconds
	 * @return
	 */
	public static String getFormatTimeForGesture(long millseconds){
		// Hours fold into the minutes instead of being printed. Example: 3725000 ms is 3725 s,
		// which gives minutes 62 and seconds 5, so the output is 62:05.
		long tempSeconds = millseconds / 1000;
		StringBuffer buf = new StringBuffer();
		long seconds = tempSeconds%60;
		long minutes = tempSeconds/60;
		if(minutes< 10) {
			buf.append("0");
		}
		buf.append(minutes).append(":");
		if(seconds< 10) {
			buf.append("0");
		}
		buf.append(seconds);
		return buf.toString();
	}
}
