/*
 * Contract for favourite-video operations. Both callback classes have empty default methods, so
 * callers override only what they need.
 */
package com.eltevel.service.favourite;

import android.content.Context;

import com.youku.vo.FavouriteVideoResult;

import java.util.ArrayList;

public interface IFavourite {
    /**
     * Receives an item code, null for batch deletes, or an error constant or failure reason on
     * some add and delete failures.
     */
    public static class CallBack {
        public void onSucess(String itemCode) {
        };

        public void onFail(String itemCode) {
        };
    }

    /**
     * Passed to onFail when a local add fails.
     */
    public static final String ADD_FAV_ERROR_RESET = "您已收藏该视频";
    /**
     * Passed to onFail when a server add fails.
     */
    public static final String ADD_FAV_ERROR_OTHER = "其他错误";

    public void deleteFavrite(final Context context,
            String itemCode,
            CallBack callBack);

    public void deleteFavrite(Context context,
            final ArrayList<String> list,
            CallBack callBack);

    public void addToFavrite(String itemCode,
            String title,
            String totaltime,
            String picurl,
            CallBack callBack);

    public void getFavriteList(Context context,
            final int page,
            final GetListCallBack callBack);

    public static class GetListCallBack {
        /**
         * isFromLocal is true only when page 1 was read from the URL cache.
         */
        public void onSucess(FavouriteVideoResult favouritevideoresult, boolean isFromLocal) {
        };

        public void onFail(String errinfo) {
        };
    }

    public void uploadLocalFavrite();

    public void deleteLocalFavrite();

    public void onUserLoginCallBack();

    public void onUserQuitCallBack();

    public void isFavrite(String itemCode, final CallBack callback);

}
