/*
 * Keeps a user's favourite videos in one of two stores, chosen per call by login state. When
 * UserBean reports a login, each operation is an HTTP request through the IHttpRequest service to
 * TudouURLContainer URLs; otherwise it runs against the local SQLiteManagerTudou table. Results
 * return through CallBack or GetListCallBack: from HTTP callbacks, from a new thread for local
 * writes, or on the calling thread for local reads. After login, local favourites are uploaded in
 * one request and cleared only if the server answers code "0". Page 1 of the list is served from
 * the URL cache first and then refreshed from the network, so its callback can fire twice.
 */
package com.eltevel.service.favourite;

import android.text.TextUtils;

import android.content.Context;
import android.util.Log;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManagerTudou;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.network.IHttpRequest.IHttpRequestCallBack;
import com.youku.service.YoukuService;
import com.youku.util.Util;
import com.youku.vo.FavouriteVideo;
import com.youku.vo.FavouriteVideoResult;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

import org.json.JSONObject;

public class FavouriteManagerImpl extends FavouriteManager {

    protected BaseActivity mActivity;

    public void addToFavrite(final String itemCode,
            final String title,
            final String totaltime,
            final String picurl,
            final CallBack callBack) {
        // Logged-in users write to the server with the "add" action. Otherwise the item is
        // inserted locally on a new thread.
        if (UserBean.getInstance().isLogin()) {
            String requestUrl = TudouURLContainer.getUpdateMyFavouriteUrl(
                    itemCode, "add");
            IHttpRequest httpRequest = YoukuService
                    .getService(IHttpRequest.class,
                            true);
            HttpIntent httpIntent = new HttpIntent(requestUrl, "POST",
                    true);

            httpRequest.request(httpIntent, new IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    String dataStr = httpRequestManager.getDataString();
                    try {
                        JSONObject jsobj = new JSONObject(dataStr);
                        // Success requires JSON code "0". A parse error passes the item code to
                        // onFail instead of an error constant.
                        if ("0".equals(jsobj.optString("code"))) {
                            callBack.onSucess(itemCode);
                        } else {
                            callBack.onFail(IFavourite.ADD_FAV_ERROR_OTHER);
                        }
                    } catch (Exception e) {
                        callBack.onFail(itemCode);
                    }

                }

                @Override
                public void onFailed(String failReason) {
                    // onFail fires before the reason is inspected. For failure code -4, onSucess
                    // also fires afterwards, so the callback sees both.
                    callBack.onFail(IFavourite.ADD_FAV_ERROR_OTHER);
                    // Two fixed reason strings map to network tips. Any other reason is parsed as
                    // a JSON failure body.
                    if (failReason.equals("亲，网络状态不给力啊")) {
                        Util.showTips(R.string.network_not_stable);
                    } else if ((failReason.equals("网络没有连接上哦"))) {
                        Util.showTips(R.string.none_network);
                    } else {
                        // The default and code -4 both equal info_toast_fav_4, which is never
                        // shown. So code -2 shows info_toast_fav_2, while code -4 or an unlisted
                        // code such as 7 shows no tip.
                        int resid = R.string.info_toast_fav_4;
                        ParseJson favaddJson = new ParseJson(failReason);
                        int code = favaddJson.parseResponseFailCode();

                        switch (code) {
                        case -1:
                            resid = R.string.info_toast_fav_1;
                            break;
                        case -2:
                            resid = R.string.info_toast_fav_2;
                            break;
                        case -3:
                            resid = R.string.info_toast_fav_3;
                            break;
                        case -4:
                            resid = R.string.info_toast_fav_4;
                            callBack.onSucess(itemCode);
                            break;
                        case -5:
                            resid = R.string.info_toast_fav_5;
                            break;
                        case -6:
                            resid = R.string.info_toast_fav_6;
                            break;
                        }
                        if (resid != R.string.info_toast_fav_4) {
                            Util.showTips(resid);
                        }
                    }
                }
            });
        } else {
            new Thread() {
                @Override
                public void run() {
                    FavouriteVideo fv = new FavouriteVideo();
                    fv.itemCode = itemCode;
                    fv.title = title;
                    fv.picUrl_16_9 = picurl;
                    // totaltime must be a decimal integer string for the local insert.
                    fv.totalTime = Integer.parseInt(totaltime);

                    boolean resu = SQLiteManagerTudou.addToFavorite(fv);
                    if (resu) {
                        callBack.onSucess(itemCode);
                    } else {
                        // A failed local insert is reported with ADD_FAV_ERROR_RESET.
                        callBack.onFail(IFavourite.ADD_FAV_ERROR_RESET);
                    }
                }
            }.start();
        }
    }

    public void deleteFavrite(final Context context,
            final String itemCode,
            final CallBack callBack) {
        // Logged-in users delete with the "del" action; otherwise the local row is removed on a
        // new thread.
        if (UserBean.getInstance().isLogin()) {
            IHttpRequest httpRequest = YoukuService
                    .getService(IHttpRequest.class,
                            true);
            String url = null;
            url = TudouURLContainer.getUpdateMyFavouriteUrl(itemCode, "del");
            HttpIntent httpIntent = new HttpIntent(url, "POST",
                    true);

            httpRequest.request(httpIntent, new IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    // Any HTTP success counts; the response body is not inspected.
                    callBack.onSucess(itemCode);
                }

                @Override
                public void onFailed(String failReason) {
                    callBack.onFail(failReason);
                }
            });
        } else {
            new Thread() {
                @Override
                public void run() {

                    try {
                        SQLiteManagerTudou.deleteFavorite(itemCode);

                    } catch (Exception e) {
                        // Only an exception counts as a local failure, and it returns so onSucess
                        // is not also called.
                        callBack.onFail(itemCode);
                        return;
                    }
                    callBack.onSucess(itemCode);
                }
            }.start();

        }
    }

    public void onUserLoginCallBack() {
        Util.trackExtendCustomEvent("收藏页云同步开始",
                LoginFragment.class.getName(), "云同步");
        // Runs right after login so local favourites move to the account.
        uploadLocalFavrite();
    }

    /**
     * Logout leaves both local and server favourites untouched.
     */
    public void onUserQuitCallBack() {
    }

    public void uploadLocalFavrite() {
        // Reads the local table on the calling thread before any request is made.
        ArrayList<FavouriteVideo> list = SQLiteManagerTudou.getFavoriteInfo();
        if (list == null || list.size() == 0) {
            return;
        }
        ArrayList<String> videolist = new ArrayList<String>();
        // Item codes are sent in reverse table order, last local entry first.
        for (int i = list.size() - 1; i >= 0; i--) {
            videolist.add(list.get(i).itemCode);
        }

        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getUpdateMyFavouriteUrl(videolist, "add"), "POST", true);
        IHttpRequest httpRequest = YoukuService
                .getService(IHttpRequest.class,
                        true);
        httpRequest.request(httpIntent, new IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String dataStr = httpRequestManager.getDataString();
                try {
                    JSONObject jsobj = new JSONObject(dataStr);
                    if ("0".equals(jsobj.optString("code"))) {
                        // Local records are cleared only on code "0". A non-zero code or
                        // unparsable reply goes to onFailed(null), which only tracks an event, so
                        // the records stay for a later upload.
                        deleteLocalFavrite();
                    } else {
                        onFailed(null);
                    }
                } catch (Exception e) {
                    onFailed(null);
                }

            }

            @Override
            public void onFailed(String failReason) {
                Util.trackExtendCustomEvent("收藏页云记录同步失败",
                        LoginFragment.class.getName(), "云同步");
            }
        });

    }

    public void deleteLocalFavrite() {
        new Thread() {
            @Override
            public void run() {
                SQLiteManagerTudou.deleteAllFavorite();
            }
        }.start();
    }

    @Override
    public void getFavriteList(final Context context,
            final int page,
            final GetListCallBack callBack) {
        if (UserBean.getInstance().isLogin()) {
            {
                // Only page 1 checks the cache. A non-empty preference under the formatted URL key
                // signals cached data.
                if (page == 1) {
                    String key = Youku
                            .formatURL(
                                    TudouURLContainer.getAddMyFavouriteUrl(
                                            page,
                                            PAGESIZE), true);
                    if (!TextUtils.isEmpty(Youku.getPreference(key))) {
                        try {
                            final String cacheDataStr = Youku
                                    .readUrlCacheFromLocal(key);
                            // throws if the cached data is not valid JSON
                            new JSONObject(cacheDataStr);
                            final FavouriteVideoResult favouritevideoresult = new FavouriteVideoResult();
                            FavouriteVideoResult resu = HttpRequestManager
                                    .parse(cacheDataStr,
                                            favouritevideoresult);
                            Log.d("testcacheFavour", "favour success");
                            // Cached data is delivered with isFromLocal true, and the network
                            // request below still runs. Cache errors are only logged.
                            callBack.onSucess(resu, true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Every page is fetched from the network when online, page 1 included.
                if (Util.hasInternet()) {
                    HttpIntent httpIntent = new HttpIntent(
                            TudouURLContainer.getAddMyFavouriteUrl(page,
                                    PAGESIZE), true);
                    IHttpRequest httpRequest = YoukuService
                            .getService(IHttpRequest.class,
                                    true);
                    httpRequest.request(httpIntent, new IHttpRequestCallBack() {

                        @Override
                        public void onSuccess(
                                HttpRequestManager httpRequestManager) {
                            httpRequestManager.getDataString();
                            FavouriteVideoResult favouritevideoresult = new FavouriteVideoResult();
                            favouritevideoresult = httpRequestManager
                                    .parse(favouritevideoresult);
                            // Network results are delivered with isFromLocal false.
                            callBack.onSucess(favouritevideoresult, false);

                        }

                        @Override
                        public void onFailed(String failReason) {
                            callBack.onFail(failReason);

                        }
                    });
                } else {
                    // Offline, the list call fails at once with an empty reason after dismissing
                    // the loading indicator.
                    YoukuLoading.dismiss();
                    Util.showTips(R.string.none_network);
                    callBack.onFail("");
                }
            }
        } else {
            // The local branch returns all rows on the calling thread, ignoring page and PAGESIZE,
            // and sets count to the row total.
            ArrayList<FavouriteVideo> favs = SQLiteManagerTudou
                    .getFavoriteInfo();
            FavouriteVideoResult favouritevideoresult = new FavouriteVideoResult();
            favouritevideoresult.data.count = favs.size();
            favouritevideoresult.data.result = favs;
            callBack.onSucess(favouritevideoresult, false);

        }
    }

    public void isFavrite(final String itemCode, final CallBack callback) {
        if (UserBean.getInstance().isLogin()) {
            // Queries the server with the "che" action.
            String url = TudouURLContainer.getUpdateMyFavouriteUrl(itemCode,
                    "che");
            IHttpRequest httpRequest = YoukuService
                    .getService(IHttpRequest.class,
                            true);
            HttpIntent httpIntent = new HttpIntent(url, "POST",
                    true);
            httpRequest.request(httpIntent, new IHttpRequestCallBack() {
                final String code = itemCode;

                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    String dataStr = httpRequestManager.getDataString();
                    try {
                        JSONObject jsobj = new JSONObject(dataStr);
                        // An item is a favourite only when msg is "success" and data splits on ":"
                        // into exactly two parts, the second containing "1". For example, "abc:1"
                        // succeeds, while "abc:0" or "1" fails. Every other case, including parse
                        // errors, ends in onFail(code).
                        if ("success".equals(jsobj.optString("msg"))) {
                            if (jsobj.optString("data").split(":").length == 2) {
                                if (jsobj.optString("data").split(":")[1]
                                        .contains("1")) {
                                    callback.onSucess(code);
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    callback.onFail(code);
                }

                @Override
                public void onFailed(String failReason) {
                    callback.onFail(code);
                }
            });
        } else {
            // The local lookup runs synchronously on the calling thread.
            boolean isfav = SQLiteManagerTudou.isFavorite(itemCode);
            if (isfav) {
                callback.onSucess(itemCode);
            } else {
                callback.onFail(itemCode);
            }
        }
    }

    @Override
    public void deleteFavrite(Context context,
            final ArrayList<String> list,
            final CallBack callBack) {
        // Batch delete: both outcomes pass null, not an item code, to onSucess, and the server
        // path reports any HTTP success as success.
        if (UserBean.getInstance().isLogin()) {
            IHttpRequest httpRequest = YoukuService
                    .getService(IHttpRequest.class,
                            true);
            HttpIntent httpIntent = new HttpIntent(
                    TudouURLContainer.getUpdateMyFavouriteUrl(list, "del"), "POST",
                    true);

            httpRequest.request(httpIntent, new IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    callBack.onSucess(null);
                }

                @Override
                public void onFailed(String failReason) {
                    callBack.onFail(failReason);
                }
            });
        } else {
            new Thread() {
                @Override
                public void run() {

                    try {
                        SQLiteManagerTudou.deleteFavorite(list);

                    } catch (Exception e) {
                        // A local batch delete that throws reports onFail(null) and returns before
                        // onSucess.
                        callBack.onFail(null);
                        return;
                    }
                    callBack.onSucess(null);
                }
            }.start();

        }
    }

}
