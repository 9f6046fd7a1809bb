/*
 * Keeps one playlist's series data in static fields, fetched over HTTP and handed out only as
 * clones. getSeriesData reuses the cache when the playlist code matches. Otherwise it cancels an
 * in-flight request for another code and fetches again. A result goes to the one-off callback when
 * one is given, or else to each of the three registered listeners. clear() drops the cache,
 * cancels the request, unregisters the listeners and sets isClear, so a late response is ignored
 * until the next getSeriesData.
 */
package com.eltevel.detail;

import com.eltevel.detail.DetailSeriesShareData.IseriesShareData;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.network.IHttpRequest.IHttpRequestCallBack;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.vo.DetailSeris;

public class DetailPlaylistShareData {

    private static final String TAG = DetailPlaylistShareData.class
            .getSimpleName();

	/**
	 * The single cached result for playlistCode; callers never receive this object itself, only
	 * copies from cloneSeris.
	 */
	private static DetailSeris detailseris;

    private static IHttpRequest httpRequest;

    private static IseriesShareData seriesGetData;

    private static IseriesShareData cacheGetData;

    private static IseriesShareData fullscreenGetData;

    private static String playlistCode;

    /**
     * Set by clear() and reset by getSeriesData; the success callback checks it so a response
     * arriving after clear() is discarded.
     */
    private static boolean isClear = false;

    public static void clear() {
        if (detailseris != null) {
            // The lists are emptied before the reference is dropped.
            detailseris.serieslist.clear();
            detailseris.langlist.clear();
            detailseris = null;
        }
        if (httpRequest != null) {
            httpRequest.cancel();
        }

        isClear = true;
        playlistCode = null;
        httpRequest = null;
        seriesGetData = null;
        cacheGetData = null;
        fullscreenGetData = null;
    }

    /**
     * Synchronized on the class, but fetch callbacks run later and outside this lock.
     */
    public static synchronized void getSeriesData(String playlistcode) {
        getSeriesData(playlistcode, null);
    }

    public static synchronized void getSeriesData(String playlistcode,
            IseriesShareData iseries) {
        Logger.d(TAG, "getSeriesData playlistcode = " + playlistcode);
        if (playlistcode == null)
            return;
        isClear = false;
        // A pending request is cancelled only when the code changes; a repeat call for the same
        // code leaves it running.
        if (httpRequest != null && !playlistcode.equals(playlistCode)) {
            httpRequest.cancel();
        }
        if (detailseris == null) {
            playlistCode = playlistcode;
            fetchData(iseries);
        } else {
            // Example: with "A" cached, a call for "B" sets the code to "B", drops the cache and
            // fetches. A call for "A" instead delivers a clone at once, without network.
            if (!playlistCode.equals(playlistcode)) {
                playlistCode = playlistcode;
                detailseris = null;
                fetchData(iseries);
            } else {
                Logger.d("test2",
                        "DetailSeriesShareData getSeriesData notifyDataSuccess");
                if (iseries != null) {
                    iseries.onSuccess(DetailSeris.cloneSeris(detailseris));
                } else {
                    notifyDataSuccess();
                }
            }
        }
        Logger.d(TAG, "getSeriesData end");
    }

    public static void setSerisInterface(IseriesShareData iseries) {
        seriesGetData = iseries;
    }

    public static void setCacheSerisInterface(IseriesShareData iseries) {
        cacheGetData = iseries;
    }

    public static void setfullSerisInterface(IseriesShareData iseries) {
        fullscreenGetData = iseries;
    }

    /**
     * Each listener gets its own clone, so changes made by one listener are not seen by another.
     */
    private static void notifyDataSuccess() {
        if (seriesGetData != null) {
            Logger.d("test2",
                    "DetailSeriesShareData seriesGetData notifyDataSuccess");
            seriesGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
        }
        if (cacheGetData != null) {
            Logger.d("test2",
                    "DetailSeriesShareData cacheGetData notifyDataSuccess");
            cacheGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
        }
        if (fullscreenGetData != null) {
            Logger.d("test2",
                    "DetailSeriesShareData fullscreenGetData notifyDataSuccess");
            fullscreenGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
        }
    }

    private static void notifyDataFail(String failReason) {
        if (seriesGetData != null) {
            seriesGetData.onFail(failReason);
        }
        if (cacheGetData != null) {
            cacheGetData.onFail(failReason);
        }
        if (fullscreenGetData != null) {
            fullscreenGetData.onFail(failReason);
        }
    }

    private static void fetchData() {
        fetchData(null);
    }

    /**
     * Uses the current playlistCode, so callers set it first; the request is kept so a later call
     * or clear() can cancel it.
     */
    private static void fetchData(final IseriesShareData call) {
        Logger.d(TAG, "fetchData");
        httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(
                TudouURLContainer.getplaylistURL(playlistCode), true);
        httpRequest.request(httpIntent, new IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                Logger.d(TAG, "fetchData onSuccess");
                try {
                    if (!isClear) {
                        String str = httpRequestManager.getDataString();
                        detailseris = new ParseJson(str)
                                .parseVideoSeris_ForV3_3(0);
                        // Parsed with argument 0, then flagged as playlist data before any
                        // listener sees it.
                        detailseris.isPlayList = true;
                        Logger.d("test2",
                                "DetailSeriesShareData fetchData notifyDataSuccess");
                        if (call != null) {
                            call.onSuccess(DetailSeris.cloneSeris(detailseris));
                        } else {
                            notifyDataSuccess();
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "", e);
                    if (call != null) {
                        call.onFail("Exception");
                    } else {
                        notifyDataFail("");
                    }
                }
            }

            @Override
            public void onFailed(String failReason) {
                // Not gated by isClear; after clear() the listeners are null, so only a one-off
                // callback hears this failure.
                Logger.d(TAG, "fetchData onFailed");
                if (call != null) {
                    call.onFail(failReason);
                } else {
                    notifyDataFail(failReason);
                }
            }
        });
    }
}
