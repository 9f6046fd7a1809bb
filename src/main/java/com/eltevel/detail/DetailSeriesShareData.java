/*
 * Keeps one album's series data in static fields and shares clones of it with callers. It also
 * declares IseriesShareData, the callback type that both share classes use. getSeriesData returns
 * the cached data when the album id matches; otherwise it cancels a pending request for another id
 * and fetches with the given desc. On a cache hit, tag picks which registered listener is told.
 * After a fresh fetch, every listener is told unless a one-off callback was passed. clear() resets
 * everything and makes late responses be ignored.
 */
package com.eltevel.detail;

import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.network.IHttpRequest.IHttpRequestCallBack;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.vo.DetailSeris;

public class DetailSeriesShareData {

    private static final String TAG = DetailSeriesShareData.class.getSimpleName();

    private static DetailSeris detailseris;

    private static IHttpRequest httpRequest;

    private static IseriesShareData seriesGetData;

    private static IseriesShareData cacheGetData;

    private static IseriesShareData fullscreenGetData;

    private static String albumID;

    private static boolean isClear = false;

    /**
     * Returns the live cached object, not a clone; it is null before the first successful fetch
     * and after clear().
     */
    public static DetailSeris getDetailseris() {
        return detailseris;
    }

    public static void clear() {
        Logger.d("DetailSeriesShareData", "clear");
        if (detailseris != null) {
            detailseris.serieslist.clear();
            detailseris.langlist.clear();
            detailseris = null;
        }
        if (httpRequest != null) {
            httpRequest.cancel();
        }
        isClear = true;
        albumID = null;
        httpRequest = null;
        seriesGetData = null;
        cacheGetData = null;
        fullscreenGetData = null;
    }

    public static synchronized void getSeriesData(String albumid, int desc, int tag) {
        getSeriesData(albumid, desc, tag, null);
    }

    public static synchronized void getSeriesData(String albumid, int desc, int tag, IseriesShareData iseries) {
        // The new RuntimeException is passed only so the log records the caller's stack trace.
        Logger.d(TAG, "getSeriesData albumId = " + albumid, new RuntimeException());
        if (albumid == null) {
            return;
        }
        isClear = false;
        if (httpRequest != null && !albumid.equals(albumID)) {
            httpRequest.cancel();
        }
        if (detailseris == null) {
            albumID = albumid;
            fetchData(desc, iseries);
        } else {
            // The cache is keyed only by album id: a repeat call with the same id but another desc
            // returns the data cached under the earlier desc.
            if (!albumid.equals(albumID)) {
                detailseris = null;
                albumID = albumid;
                fetchData(desc, iseries);
            } else {
                if (iseries != null) {
                    iseries.onSuccess(DetailSeris.cloneSeris(detailseris));
                } else {
                    // tag routes the cached data to one listener: 0 the series listener, 1 the
                    // cache listener, 2 the fullscreen listener; any other value notifies nobody.
                    notifyDataSuccess(tag);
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
     * Example: from = 2 with all three listeners set calls only fullscreenGetData; each call gets
     * a fresh clone.
     */
    private static void notifyDataSuccess(int from) {
        Logger.d("test2", "DetailSeriesShareData notifyDataSuccess");
        if (seriesGetData != null && from == 0) {
            seriesGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
        }
        if (cacheGetData != null && from == 1) {
            cacheGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
        }
        if (fullscreenGetData != null && from == 2) {
            fullscreenGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
        }
    }

    /**
     * Used after a fresh fetch; it notifies every registered listener, whatever tag the request
     * carried.
     */
    private static void notifyDataSuccess() {
        Logger.d("test2", "DetailSeriesShareData notifyDataSuccess");
        if (seriesGetData != null) {
            seriesGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
        }
        if (cacheGetData != null) {
            cacheGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
        }
        if (fullscreenGetData != null) {
            fullscreenGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
        }
    }

    private static void notifyDataFail(String failReason) {
        Logger.d("DetailSeriesShareData", "notifyDataFail");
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

    private static void fetchData(final int desc, final IseriesShareData call) {
        Logger.d(TAG, "fetchData");
        httpRequest = YoukuService.getService(IHttpRequest.class, true);
        // The URL takes the current albumID, a fixed second argument of 1, and desc, so albumID
        // must be set before this call.
        com.youku.network.HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getSeriesListURLV3_3(albumID, 1, desc), true);
        httpRequest.request(httpIntent, new IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                Logger.d(TAG, "fetchData onSuccess");
                try {
                    // Responses that arrive after clear() are dropped without notifying anyone.
                    if (!isClear) {
                        String str = httpRequestManager.getDataString();
                        ParseJson parsejson = new ParseJson(str);
                        // The same desc that built the URL is passed to the parser.
                        detailseris = parsejson.parseVideoSeris_ForV3_3(desc);
                        if (call != null) {
                            call.onSuccess(DetailSeris.cloneSeris(detailseris));
                        } else {
                            notifyDataSuccess();
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "", e);
                    if (call != null) {
                        // A parse or callback exception reports "Exception" to a one-off callback
                        // but an empty reason to the listeners.
                        call.onFail("Exception");
                    } else {
                        notifyDataFail("");
                    }
                }
            }

            @Override
            public void onFailed(String failReason) {
                Logger.d(TAG, "fetchData onFailed");
                if (call != null) {
                    call.onFail(failReason);
                } else {
                    notifyDataFail(failReason);
                }
            }

        });
    }

    /**
     * onSuccess receives a clone of the cached data. onFail receives the network layer's reason,
     * or "Exception" or an empty string after a parse failure.
     */
    public static interface IseriesShareData {
        void onSuccess(DetailSeris detailseris);

        void onFail(String failReason);
    }
}
