/*
 * Adds, checks, removes and lists the user's subscriptions, storing them on the server when
 * UserBean reports a login and in a local SQLite table through SQLiteManagerTudou otherwise. The
 * server path sends GET requests, built from TudouURLContainer URLs, through the IHttpRequest
 * service and answers in its callbacks, while the local path runs the database call on a new
 * Thread and hands the answer to the caller through Activity.runOnUiThread. Single changes are
 * announced with an ATTENTION_CHANGED broadcast carrying uid and state, and batch changes with a
 * bare broadcast. Most changes also raise the shared SubscribeFragment.mRefreshKey flag. After a
 * login, onUserLoginCallBack moves up to 30 local entries to the server and deletes each one the
 * server accepts.
 */
package com.eltevel.service.attention;

import android.text.TextUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.eltevel.xoom.android.R;
import com.youku.analytics.AnalyticsAgent;
import com.youku.data.SQLiteManagerTudou;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.service.login.ILoginCallBack;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.LocalAtteBean;
import com.youku.vo.Podcast;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionManagerImpl extends AttentionManager {
    protected BaseActivity mActivity;

    /**
     * Static flag shared by every instance and read only by getAttentionListByAtt. When true, the
     * next logged-in list call first delivers the cached copy of that page and then clears the
     * flag. This class only ever clears it.
     */
    public static boolean isFirstAccess = false;

    /**
     * Subscribes to one uid of the given type. The result comes back only through the callback:
     * onSucess(uid) on success, or onFail with "NETWORK" (offline or request failed), "SERVICE"
     * (server refused or response unreadable), "-5" (server code) or "SQL" (local insert failed).
     */
    public void addAttention(final Activity context, final String uid, final int type, final IAttention.CallBack callback) {
        if (UserBean.getInstance().isLogin()) {
            // The offline case is handled at once on the calling thread: no request is sent, the
            // loading indicator is dismissed and a tip is shown before the callback fails.
            if (!Util.hasInternet()) {
                YoukuLoading.dismiss();
                Util.showTips(R.string.none_network);
                callback.onFail("NETWORK");
            } else {

                // Raised before the request is sent, so the subscribe list is marked for refresh
                // even if the server later rejects the change.
                SubscribeFragment.mRefreshKey = true;
                String url = TudouURLContainer.getAddAttention(uid, type);

                IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
                HttpIntent httpIntent = new HttpIntent(url, "GET", true);
                httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                    @Override
                    public void onSuccess(HttpRequestManager httpRequestManager) {
                        String dataString = httpRequestManager.getDataString();
                        try {
                            // The response must be an object holding a "results" array. Malformed
                            // JSON, a missing "results" key, or an entry without "code" (or
                            // without "desc" when the code is neither -5 nor -3) throws, and the
                            // catch below turns it into "SERVICE".
                            JSONArray array = new JSONObject(dataString).getJSONArray("results");
                            // Entries are scanned in order and the first decisive one ends the
                            // callback. Code "-5" fails, code "-3" counts as success, and
                            // otherwise a desc of "success" succeeds while anything else moves to
                            // the next entry. Example: [{code:"1",desc:"no"},{code:"-3"}] skips
                            // the first entry and succeeds on the second.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject ob = array.getJSONObject(i);
                                if ("-5".equals(ob.getString("code"))) {
                                    callback.onFail("-5");
                                    return;
                                } else if ("-3".equals(ob.getString("code"))) {
                                    // Code "-3" is handled exactly like a success: listeners get
                                    // the change broadcast and the caller gets onSucess.
                                    sendAttentionChangeBroadcast(uid, type, true, context);
                                    callback.onSucess(uid);
                                    return;
                                } else {
                                    if (ob.getString("desc").equals("success")) {
                                        sendAttentionChangeBroadcast(uid, type, true, context);// 结果成功再发送广播。
                                        callback.onSucess(uid);
                                        return;
                                    } else {
                                        continue;
                                    }
                                }
                            }
                            // Reached when "results" is empty or no entry matched any of the three
                            // rules.
                            callback.onFail("SERVICE");
                        } catch (Exception e) {
                            callback.onFail("SERVICE");
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        // The failure reason from the request layer is dropped, so callers see
                        // only "NETWORK".
                        callback.onFail("NETWORK");
                    }

                });

            }

        } else {
            // Without a login the change goes to the local table. The insert runs on a new thread
            // so the database is not touched on the calling thread. Both outcomes are posted back
            // with runOnUiThread, so context must be a live Activity.
            new Thread() {
                @Override
                public void run() {
                    // The broadcast and refresh flag follow only a successful insert, and they are
                    // issued from this worker thread before the callback is posted.
                    if (SQLiteManagerTudou.addToAttention(uid, type)) {

                        SubscribeFragment.mRefreshKey = true;
                        sendAttentionChangeBroadcast(uid, type, true, context);
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onSucess(uid);
                            }
                        });
                    } else {

                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onFail("SQL");
                            }
                        });
                    }
                }
            }.start();

        }
    }

    /**
     * Same flow as the short overload. The server request carries only uid and type, so the extra
     * profile fields (names, picture, upload count, isVuser, title) are used only when the row is
     * written to the local table.
     */
    @Override
    public void addAttention(final Activity context, final String uid, final String uname, final String unic,
                             final String upic, final String uploadcount, final boolean isVuser, final String title,
                             final int type, final IAttention.CallBack callback) {
        if (UserBean.getInstance().isLogin()) {
            if (!Util.hasInternet()) {
                YoukuLoading.dismiss();
                Util.showTips(R.string.none_network);
                callback.onFail("NETWORK");
            } else {

                SubscribeFragment.mRefreshKey = true;

                String url = TudouURLContainer.getAddAttention(uid, type);

                IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
                HttpIntent httpIntent = new HttpIntent(url, "GET", true);
                httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                    @Override
                    public void onSuccess(HttpRequestManager httpRequestManager) {
                        String dataString = httpRequestManager.getDataString();
                        try {
                            JSONArray array = new JSONObject(dataString).getJSONArray("results");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject ob = array.getJSONObject(i);
                                if ("-5".equals(ob.getString("code"))) {
                                    callback.onFail("-5");
                                    return;
                                } else if ("-3".equals(ob.getString("code"))) {
                                    sendAttentionChangeBroadcast(uid, type, true, context);

                                    callback.onSucess(uid);

                                    return;
                                } else {
                                    if (ob.getString("desc").equals("success")) {
                                        sendAttentionChangeBroadcast(uid, type, true, context);

                                        callback.onSucess(uid);
                                        return;
                                    } else {
                                        continue;
                                    }
                                }

                            }
                            callback.onFail("SERVICE");
                        } catch (Exception e) {
                            callback.onFail("SERVICE");
                        }

                    }

                    @Override
                    public void onFailed(String failReason) {
                        callback.onFail("NETWORK");
                    }

                });

            }
        } else {

            new Thread() {
                @Override
                public void run() {
                    // This local insert stores the profile fields with the row, so local lists can
                    // show the entry without asking the server.
                    boolean resu = SQLiteManagerTudou.addToAttention(uid, uname, unic, upic, uploadcount, isVuser,
                            title, type);
                    if (resu) {
                        SubscribeFragment.mRefreshKey = true;
                        sendAttentionChangeBroadcast(uid, type, true, context);

                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onSucess(uid);
                            }
                        });
                    } else {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onFail("SQL");
                            }
                        });
                    }
                }
            }.start();

        }
    }

    /**
     * 是否已经有被关注了
     */
    @Override
    public void isAttention(final Activity context, final String uid, final IAttention.CallBack callback) {

        // Answers "is uid subscribed" through the callback: onSucess(uid) means yes. onFail(uid)
        // means no, or that the response could not be parsed. Offline gives onFail("NETWORK"), and
        // a failed request passes its raw reason to onFail.
        if (UserBean.getInstance().isLogin()) {

            if (!Util.hasInternet()) {
                YoukuLoading.dismiss();
                Util.showTips(R.string.none_network);
                callback.onFail("NETWORK");
            } else {

                // The query URL takes only the uid. No refresh flag or broadcast is raised,
                // because nothing changes.
                String url = TudouURLContainer.getAttentionInfo(uid);

                IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
                HttpIntent httpIntent = new HttpIntent(url, "GET", true);
                httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                    @Override
                    public void onSuccess(HttpRequestManager httpRequestManager) {
                        String dataString = httpRequestManager.getDataString();

                        try {
                            JSONObject jsobj = new JSONObject(dataString);
                            // optInt yields 0 when "is_sub" is missing or not numeric, so a
                            // response without the key reads as not subscribed. Any other value,
                            // such as 1, counts as subscribed.
                            int flag = jsobj.optInt("is_sub");

                            if (flag == 0) {
                                callback.onFail(uid);
                            } else {
                                callback.onSucess(uid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFail(uid);
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        callback.onFail(failReason);
                    }

                });

            }
        } else {

            new Thread() {
                @Override
                public void run() {

                    // The local lookup is by uid alone and is turned into the same onSucess(uid)
                    // or onFail(uid) pair as the server path.
                    boolean resu = SQLiteManagerTudou.isAttention(uid);
                    if (resu) {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onSucess(uid);
                            }
                        });
                    } else {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onFail(uid);
                            }
                        });
                    }
                }
            }.start();

        }
    }

    /**
     * Unsubscribes one uid and mirrors the single add: the same offline handling, the "NETWORK",
     * "SERVICE" and "SQL" failure tags, and a change broadcast, here with isatt set to false.
     */
    @Override
    public void cancelAttention(final Activity context, final String uid, final int type, final IAttention.CallBack callback) {
        if (UserBean.getInstance().isLogin()) {

            if (!Util.hasInternet()) {
                YoukuLoading.dismiss();
                Util.showTips(R.string.none_network);
                callback.onFail("NETWORK");
            } else {
                SubscribeFragment.mRefreshKey = true;

                String url = TudouURLContainer.getDeleteAttention(uid, type);

                IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
                HttpIntent httpIntent = new HttpIntent(url, "GET", true);
                httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                    @Override
                    public void onSuccess(HttpRequestManager httpRequestManager) {
                        String dataString = httpRequestManager.getDataString();
                        try {
                            JSONObject jsobj = new JSONObject(dataString);
                            // Cancel responses are read differently from add responses: success is
                            // only a top-level "msg" equal to "success", and there is no results
                            // array. Any other message, or unparsable JSON, becomes "SERVICE".
                            if ("success".equals(jsobj.optString("msg"))) {

                                sendAttentionChangeBroadcast(uid, type, false, context);// 结果成功再发送广播。
                                callback.onSucess(uid);

                            } else {
                                jsobj.optString("msg");
                                callback.onFail("SERVICE");
                            }
                        } catch (Exception e) {
                            callback.onFail("SERVICE");
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        callback.onFail("NETWORK");
                    }

                });

            }

        } else {

            new Thread() {
                @Override
                public void run() {
                    // The local delete is keyed by uid only. type is used only in the broadcast,
                    // so the local table is assumed to hold one row per uid.
                    boolean resu = SQLiteManagerTudou.deleteAttention(uid);
                    if (resu) {
                        SubscribeFragment.mRefreshKey = true;
                        sendAttentionChangeBroadcast(uid, type, false, context);
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onSucess(uid);
                            }
                        });
                    } else {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onFail("SQL");
                            }
                        });
                    }
                }
            }.start();

        }
    }

    /**
     * Cancels several subscriptions at once. uids and types are parallel lists handed to the URL
     * builder. Success reports the fixed string "SUCCESS" instead of a uid.
     */
    @Override
    public void cancelAttention(final Activity context, final ArrayList<String> uids, final ArrayList<Integer> types,
                                final IAttention.CallBack callback) {

        if (UserBean.getInstance().isLogin()) {

            if (!Util.hasInternet()) {
                YoukuLoading.dismiss();
                Util.showTips(R.string.none_network);
                callback.onFail("NETWORK");
            } else {

                // Unlike the single cancel, this path does not raise SubscribeFragment.mRefreshKey
                // before sending.
                String url = TudouURLContainer.getDeleteAttention(uids, types);

                IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
                HttpIntent httpIntent = new HttpIntent(url, "GET", true);
                httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                    @Override
                    public void onSuccess(HttpRequestManager httpRequestManager) {
                        String dataString = httpRequestManager.getDataString();
                        try {
                            JSONObject jsobj = new JSONObject(dataString);
                            if ("success".equals(jsobj.optString("msg"))) {
                                // The broadcast carries no extras, so receivers cannot tell which
                                // uids changed and must reload whatever they show.
                                Youku.context.sendBroadcast(new Intent(ATTENTION_CHANGED));//统一发送广播。
                                callback.onSucess("SUCCESS");
                            } else {
                                jsobj.optString("msg");
                                callback.onFail("SERVICE");
                            }
                        } catch (Exception e) {
                            callback.onFail("SERVICE");
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        callback.onFail("NETWORK");
                    }

                });

            }

        } else {

            new Thread() {
                @Override
                public void run() {
                    // The local batch delete raises the refresh flag but sends no broadcast. Local
                    // listeners learn of this change only through mRefreshKey.
                    boolean resu = SQLiteManagerTudou.deleteAttention(uids);
                    if (resu) {
                        SubscribeFragment.mRefreshKey = true;
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onSucess("SUCCESS");
                            }
                        });
                    } else {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onFail("SQL");
                            }
                        });
                    }
                }
            }.start();

        }
    }

    /**
     * Loads one page (pg) of the subscription list. When logged in it may first serve a cached
     * copy and then always asks the server, so the callback can fire twice. Without a login it
     * returns the whole local list and ignores pg.
     */
    @Override
    public void getAttentionListByAtt(final Activity context, final int pg, final IAttention.GetListCallBack callback) {
        if (UserBean.getInstance().isLogin()) {

            UserBean userbean = UserBean.getInstance();
            final String url = TudouURLContainer.getAttentionListUrl(userbean.getUserId(), pg);

            // The formatted URL is the key for both the cache marker in preferences and the cached
            // body. The cache is only read when the preference stored under that key is non-empty.
            final String formatUri = Youku.formatURL(url, true);
            if (isFirstAccess) {
                if (!TextUtils.isEmpty(Youku.getPreference(formatUri))) {
                    try {
                        // 初次进来先加载缓存
                        String cacheDataStr = Youku.readUrlCacheFromLocal(formatUri);
                        // Throws if the cached data is not valid JSON
                        new JSONObject(cacheDataStr);
                        // Parsing into a fresh Podcast happens only after the JSON check above has
                        // passed. Any failure here is printed and ignored, and the method goes on
                        // to the network request.
                        Podcast podcast = new Podcast();
                        Podcast podcast1 = HttpRequestManager.parse(cacheDataStr, podcast);

                        Logger.d("testcacheAttention", "favour success");
                        // This early onSucess fires before the request below, so callers must
                        // handle a second onSucess (fresh data) or onFail arriving later.
                        callback.onSucess(podcast1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared whether or not a cache entry existed, so only one call per raise of the
                // flag reads the cache.
                isFirstAccess = false;
            }

            // The flag is already false here, so this branch depends only on connectivity.
            // Example: flag raised, cache present, device offline gives onSucess(cached) followed
            // by onFail("NETWORK").
            if (!Util.hasInternet() && !isFirstAccess) {
                YoukuLoading.dismiss();
                Util.showTips(R.string.none_network);
                callback.onFail("NETWORK");
            } else {

                IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
                // The request uses the raw URL, while the cache lookup above used its formatted
                // form.
                HttpIntent httpIntent = new HttpIntent(url, "GET", true);
                httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                    @Override
                    public void onSuccess(HttpRequestManager httpRequestManager) {
                        Podcast podcast = new Podcast();
                        // HttpRequestManager fills the supplied Podcast from the response, and the
                        // result is passed through unchecked.
                        Podcast podcast2 = httpRequestManager.parse(podcast);
                        callback.onSucess(podcast2);
                    }

                    @Override
                    public void onFailed(String failReason) {
                        callback.onFail(failReason);
                    }

                });

            }

        } else {

            new Thread() {
                @Override
                public void run() {
                    try {
                        // Reads the full local list on a worker thread. Any exception is reported
                        // as onFail with its localized message, which may be null.
                        final Podcast podcast = SQLiteManagerTudou.getAttentionList();
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onSucess(podcast);
                            }
                        });
                    } catch (Exception e) {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onFail(e.getLocalizedMessage());
                            }
                        });
                    }
                }
            }.start();

        }
    }

    /**
     * Same as getAttentionListByAtt but without the cache step. The offline check comes before the
     * URL is built, so an offline call never touches UserBean's user id.
     */
    @Override
    public void getAttentionList(final Activity context, final int pg, final IAttention.GetListCallBack callback) {
        if (UserBean.getInstance().isLogin()) {

            if (!Util.hasInternet()) {
                YoukuLoading.dismiss();
                Util.showTips(R.string.none_network);
                callback.onFail("NETWORK");
            } else {

                UserBean userbean = UserBean.getInstance();
                final String url = TudouURLContainer.getAttentionListUrl(userbean.getUserId(), pg);

                IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
                HttpIntent httpIntent = new HttpIntent(url, "GET", true);
                httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                    @Override
                    public void onSuccess(HttpRequestManager httpRequestManager) {
                        Podcast podcast = new Podcast();
                        Podcast podcast1 = httpRequestManager.parse(podcast);
                        callback.onSucess(podcast1);
                    }

                    @Override
                    public void onFailed(String failReason) {
                        callback.onFail(failReason);
                    }

                });

            }

        } else {

            new Thread() {
                @Override
                public void run() {
                    try {
                        final Podcast podcast = SQLiteManagerTudou.getAttentionList();
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onSucess(podcast);
                            }
                        });
                    } catch (Exception e) {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onFail(e.getLocalizedMessage());
                            }
                        });
                    }
                }
            }.start();

        }
    }

    /**
     * Runs after a login to move local subscriptions to the server. Reading happens on a new
     * thread, each upload request is posted to the supplied handler, and every entry the server
     * accepts is deleted locally afterwards. Failures are only logged and tracked. No caller is
     * notified, and unaccepted rows stay in the local table.
     */
    @Override
    public void onUserLoginCallBack(final Handler handler) {

        new Thread() {
            public void run() {
                // Upper bound on how many local entries one sync sends.
                int MAX_LOCAL_DATA = 30;
                try {

                    Util.trackExtendCustomEvent("关注页云同步开始", LoginFragment.class.getName(), "");
                    LocalAtteBean podcast = SQLiteManagerTudou.getAttentionList1();

                    // Clamps the bound to the list size. Example: 45 local entries send the first
                    // 30, and 12 entries send all 12.
                    if (podcast.localSubs.size() <= MAX_LOCAL_DATA) {
                        MAX_LOCAL_DATA = podcast.localSubs.size();
                    }
                    final ArrayList<String> userlist = new ArrayList<String>();
                    final ArrayList<String> userlist1 = new ArrayList<String>();

                    if (podcast != null && podcast.localSubs.size() > 0) {
                        for (int i = 0; i < MAX_LOCAL_DATA; i++) {
                            // Splits entries by type: type 1 goes to userlist and is sent as type
                            // 1, and every other type goes to userlist1 and is sent as type 2.
                            // Example: types [1,2,3,1] give two uids in each list, with the type-3
                            // uid uploaded as type 2.
                            if (podcast.localSubs.get(i).type == 1) {
                                userlist.add("" + podcast.localSubs.get(i).uid);
                            } else {
                                userlist1.add("" + podcast.localSubs.get(i).uid);
                            }
                        }

                        if (userlist1.size() >= 1) {

                            // Each batch is sent as its own request from the handler's thread. The
                            // two requests are independent, so either may finish first or fail
                            // alone.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String url = TudouURLContainer.getAddAttention(userlist1, 2);

                                    IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
                                    HttpIntent httpIntent = new HttpIntent(url, "GET", true);
                                    httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                                        @Override
                                        public void onSuccess(HttpRequestManager httpRequestManager) {
                                            String dataString = httpRequestManager.getDataString();
                                            try {
                                                JSONArray array = new JSONObject(dataString).getJSONArray("results");
                                                final ArrayList<String> ids = new ArrayList<String>();
                                                for (int i = 0; i < array.length(); i++) {
                                                    JSONObject ob = array.getJSONObject(i);
                                                    // Entries with code 0 or -3 count as accepted.
                                                    // optInt with a default of -1 keeps an entry with a
                                                    // missing or non-numeric code out of the deletion
                                                    // list.
                                                    if (ob.optInt("code", -1) == 0 || ob.optInt("code", -1) == -3) {
                                                        ids.add(ob.optString("id"));
                                                    }

                                                }
                                                // Once a response parses, the accepted entries are
                                                // removed from the local table on a separate thread.
                                                new Thread() {
                                                    // Deletion gets its own thread so the database work
                                                    // stays off the thread the response callback runs
                                                    // on.
                                                    public void run() {
                                                        super.run();
                                                        delete(ids);
                                                    }
                                                }.start();
                                            } catch (Exception e1) {

                                            }
                                        }

                                        @Override
                                        public void onFailed(String failReason) {
                                            Logger.d("test3", "userlist1 data = " + failReason);
                                            // A failed upload only records an analytics event with
                                            // the user id. The local entries are left unchanged.
                                            AnalyticsAgent.trackExtendCustomEvent(Youku.context,
                                                    "关注页云记录同步失败", LoginFragment.class.getName(),
                                                    "", UserBean.getInstance().getUserId(), null);
                                        }
                                    });

                                }
                            });

                        }
                        // The same upload and deletion flow for the type-1 batch.
                        if (userlist.size() >= 1) {

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String url = TudouURLContainer.getAddAttention(userlist, 1);

                                    IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
                                    HttpIntent httpIntent = new HttpIntent(url, "GET", true);
                                    httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                                        @Override
                                        public void onSuccess(HttpRequestManager httpRequestManager) {
                                            String dataString = httpRequestManager.getDataString();
                                            try {
                                                JSONArray array = new JSONObject(dataString).getJSONArray("results");
                                                final ArrayList<String> ids = new ArrayList<String>();
                                                for (int i = 0; i < array.length(); i++) {
                                                    JSONObject ob = array.getJSONObject(i);
                                                    if (ob.optInt("code", -1) == 0 || ob.optInt("code", -1) == -3) {
                                                        ids.add(ob.optString("id"));
                                                    }

                                                }
                                                new Thread() {
                                                    public void run() {
                                                        super.run();
                                                        delete(ids);
                                                    }
                                                }.start();
                                            } catch (Exception e1) {

                                            }
                                        }

                                        @Override
                                        public void onFailed(String failReason) {
                                            // As with the other batch, failure leaves the local
                                            // rows and only logs and tracks the event.
                                            Logger.d("test3", "userlist data = " + failReason);
                                            AnalyticsAgent.trackExtendCustomEvent(Youku.context,
                                                    "关注页云记录同步失败", LoginFragment.class.getName(),
                                                    "", UserBean.getInstance().getUserId(), null);
                                        }
                                    });

                                }
                            });

                        }
                    }

                } catch (Exception e) {

                }
            }
        }.start();

    }

    /**
     * Both sync batches can reach this method from separate threads. Synchronizing on this
     * instance makes one batch's deletions finish before the other's start. Each id is deleted on
     * its own, and the per-id result is ignored.
     */
    private synchronized void delete(ArrayList<String> ids) {

        for (int i = 0; i < ids.size(); i++) {
            SQLiteManagerTudou.deleteAttention(ids.get(i));
        }
    }

    @Override
    public void onUserQuitCallBack() {
    }

    /**
     * Broadcast action shared by every change notice sent here. Single changes attach uid, isatt
     * and activityName extras, while batch changes send the bare action.
     */
    public static String ATTENTION_CHANGED = "attention_changed";

    @Override
    public void uploadLocalAttention() {

    }


    @Override
    public void deleteLocalAttention() {//删除本地关注。
        // Wipes the whole local table whatever the login state. Nothing is sent to the server and
        // no broadcast is sent.
        SQLiteManagerTudou.deleteAllAttention();
    }

    /**
     * Checks several subscriptions at once and returns one Results per server entry through
     * GetCallBack. Offline gives onFail("NETWORK"), a parse error gives onFail(null), and a
     * request failure passes its raw reason.
     */
    @Override
    public void isAttention(final Activity context, final ArrayList<String> uids, final ArrayList<Integer> types,
                            final IAttention.GetCallBack callback) {

        if (UserBean.getInstance().isLogin()) {
            if (!Util.hasInternet()) {
                YoukuLoading.dismiss();
                Util.showTips(R.string.none_network);
                callback.onFail("NETWORK");
            } else {

                // The URL builder takes types as strings. Example: [1,2] becomes ["1","2"], kept
                // parallel to uids.
                ArrayList<String> type1 = new ArrayList<String>();
                for (int i = 0; i < types.size(); i++) {
                    type1.add("" + String.valueOf(types.get(i)));
                }
                final String url = TudouURLContainer.getAskAttention(uids, type1);

                IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
                HttpIntent httpIntent = new HttpIntent(url, "GET", true);
                httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                    @Override
                    public void onSuccess(HttpRequestManager httpRequestManager) {
                        String dataString = httpRequestManager.getDataString();
                        try {
                            JSONArray array = new JSONObject(dataString).getJSONArray("results");
                            ArrayList<IAttention.Results> list = new ArrayList<IAttention.Results>();
                            for (int i = 0; i < array.length(); i++) {
                                IAttention.Results data = new IAttention.Results();
                                // The server's own code, id and desc are copied unchanged. optInt
                                // and optString return 0 or "" for missing keys, so a malformed
                                // entry still yields a Results.
                                data.code = array.getJSONObject(i).optInt("code");
                                data.id = array.getJSONObject(i).optInt("id");
                                data.desc = array.getJSONObject(i).optString("desc");
                                list.add(data);
                            }
                            callback.onSucess(list);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFail(null);
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        callback.onFail(failReason);
                    }
                });
            }
        } else {
            new Thread() {
                @Override
                public void run() {

                    // The local check uses uids only, and types are ignored. A null or empty
                    // answer is reported as onFail(null), the same as a parse error on the server
                    // path.
                    final ArrayList<IAttention.Results> resu = SQLiteManagerTudou.isAttention(uids);
                    if (resu != null && resu.size() != 0) {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onSucess(resu);
                            }
                        });
                    } else {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onFail(null);
                            }
                        });
                    }
                }
            }.start();
        }

    }

    /**
     * Subscribes several uids at once and reports one Results per uid. code 1 means the uid is now
     * subscribed and code 0 means it is not. unames, unics, upics, uploadcounts and titles are
     * used only on the local path.
     */
    @Override
    public void addAttention(final Activity context, final ArrayList<String> uids, final ArrayList<String> unames,
                             final ArrayList<String> unics, final ArrayList<String> upics, final ArrayList<String> uploadcounts,
                             final ArrayList<String> titles, final ArrayList<Integer> types, final IAttention.GetCallBack callback) {
        if (UserBean.getInstance().isLogin()) {

            if (!Util.hasInternet()) {
                YoukuLoading.dismiss();
                Util.showTips(R.string.none_network);
                callback.onFail("NETWORK");
            } else {
                // Only uids and types reach the server. Unlike the single add, the refresh flag is
                // not raised on either path.
                String url = TudouURLContainer.getAddAttention(uids, types);

                IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
                HttpIntent httpIntent = new HttpIntent(url, "GET", true);
                httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                    @Override
                    public void onSuccess(HttpRequestManager httpRequestManager) {
                        String dataString = httpRequestManager.getDataString();
                        Logger.d("TAG_TUDOU", "subs========return===" + dataString);
                        try {
                            JSONArray array = new JSONObject(dataString).getJSONArray("results");
                            ArrayList<IAttention.Results> list = new ArrayList<IAttention.Results>();
                            for (int i = 0; i < array.length(); i++) {
                                IAttention.Results data = new IAttention.Results();
                                data.id = array.getJSONObject(i).optInt("id");
                                data.desc = array.getJSONObject(i).optString("desc");
                                // Normalises the server's answer: a desc of "success" or a code of
                                // -3 becomes code 1, anything else becomes code 0.
                                if (data.desc.equals("success") || array.getJSONObject(i).optInt("code") == -3) {
                                    data.code = 1;
                                } else {
                                    data.code = 0;
                                }
                                list.add(data);
                            }
                            // Sent once the whole response has parsed, even if every entry came
                            // back with code 0.
                            Youku.context.sendBroadcast(new Intent(ATTENTION_CHANGED));
                            callback.onSucess(list);

                        } catch (Exception e) {
                            callback.onFail("SERVICE");
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        callback.onFail("NETWORK");
                    }

                });

            }
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Local rows are inserted one by one, and each insert's result becomes that
                    // uid's code. isVuser is always stored as false on this path.
                    ArrayList<IAttention.Results> list = new ArrayList<IAttention.Results>();
                    for (int i = 0; i < uids.size(); i++) {
                        IAttention.Results data = new IAttention.Results();

                        String uid = uids.get(i);
                        // A null optional list becomes "" for every uid. A non-null list, and
                        // types, must be at least as long as uids, or get(i) throws on this worker
                        // thread and no callback is posted.
                        String uname = unames == null ? "" : unames.get(i);
                        String unic = unics == null ? "" : unics.get(i);
                        String upic = upics == null ? "" : upics.get(i);
                        String uploadcount = uploadcounts == null ? "" : uploadcounts.get(i);
                        String title = titles == null ? "" : titles.get(i);
                        int type = types.get(i);
                        boolean resu = SQLiteManagerTudou.addToAttention(uid, uname, unic, upic, uploadcount, false,
                                title, type);
                        try {
                            // Results.id is numeric, so a uid such as "abc" fails to parse and
                            // keeps the id it had when created, while the row is still inserted.
                            data.id = Integer.valueOf(uid);
                        } catch (Exception e) {

                        }
                        if (resu) {
                            data.code = 1;
                        } else {
                            data.code = 0;
                        }
                        list.add(data);
                    }
                    // Only an empty uids list reaches the "SQL" failure. Otherwise the list is
                    // delivered even if every insert failed, with each failure shown as code 0.
                    if (list != null && list.size() > 0) {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onSucess(list);
                            }
                        });
                    } else {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onFail("SQL");
                            }
                        });

                    }
                }
            }.start();
        }
    }

    /**
     * Opens the login screen with callbacks that do nothing, so the login outcome never reaches
     * this class.
     */
    private void attentionLogin(Activity context) {
        LoginFragment.showLoginFragment(context, null, new ILoginCallBack() {

            @Override
            public void onSucess(UserBean aUserBean) {
            }

            @Override
            public void onCanceled() {

            }
        });
    }

    /**
     * Tells listeners that one uid changed. activityName holds the class name of the Activity that
     * made the change, uid holds the uid, and isatt is true for subscribe and false for cancel.
     * type is not included. The intent is sent through the static Youku.context, and aActivity is
     * used only for its class name.
     */
    private void sendAttentionChangeBroadcast(String uid, int type, boolean isSubed, Activity aActivity) {
        Intent intent = new Intent();
        intent.putExtra("activityName", aActivity.getClass().getName());
        intent.putExtra("uid", uid);
        intent.putExtra("isatt", isSubed);
        intent.setAction(ATTENTION_CHANGED);
        Youku.context.sendBroadcast(intent);
    }

}
