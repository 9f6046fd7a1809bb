package com.eltevel.service.attention;

import android.app.Activity;
import android.os.Handler;

import com.youku.vo.Podcast;

import java.util.ArrayList;

/**
 * Results are delivered through the callbacks, not return values. SHOW_TYPE (1) and PODCAST_TYPE
 * (2) are the type values these methods take.
 */
public interface IAttention {

    // 关注类型
    // 节目
    public static final int SHOW_TYPE = 1;
    // 主播
    public static final int PODCAST_TYPE = 2;

    /**
     * 检查是否已经关注过
     *
     * @param showid
     * @param cb
     */
    @Deprecated
    public void isAttention(Activity activity, String showid, CallBack cb);

    /**
     * 读取是否已关注的列表
     *
     * @param ids
     * @param types
     * @param cb
     */
    public void isAttention(Activity activity, ArrayList<String> ids,
            ArrayList<Integer> types, GetCallBack cb);

    /**
     * 添加订阅
     *
     * @param id
     * @param title
     * @param image
     * @param newIfno
     * @param newIfnoid
     * @param isAlbumCanPlay
     * @param aid
     * @param sumtime
     * @param cb
     */
    public void addAttention(Activity activity, String id,
            String title, String image, String newIfno, String newIfnoid,
            boolean isAlbumCanPlay, String aid, int sumtime, CallBack cb);

    /**
     * 添加多个订阅
     *
     * @param activity
     * @param ids
     * @param titles
     * @param images
     * @param newInfos
     * @param newInfoIds
     * @param aids
     * @param sumtimes
     * @param cb
     */
    public void addAttention(Activity activity, ArrayList<String> ids,
            ArrayList<String> titles, ArrayList<String> images,
            ArrayList<String> newInfos, ArrayList<String> newInfoIds,
            ArrayList<String> aids, ArrayList<Integer> sumtimes, GetCallBack cb);

    /**
     * 取消订阅
     *
     * @param showid
     * @param type
     * @param cb
     */
    public void cancelAttention(Activity activity, String showid, int type, CallBack cb);

    /**
     * 取消订阅多个
     *
     * @param activity
     * @param ids
     * @param types
     * @param cb
     */
    public void cancelAttention(Activity activity, ArrayList<String> ids, ArrayList<Integer> types, CallBack cb);

    /**
     * 获取我的订阅列表
     *
     * @param pn
     * @param cb
     */
    public void getAttentionList(Activity activity, int pn, GetListCallBack cb);

    /**
     * 获取我的关注列表,包含订阅
     *
     * @param activity
     * @param pn
     * @param cb
     */
    public void getAttentionListByAtt(Activity activity, int pn, IAttention.GetListCallBack cb);

    /**
     * 用户登录后的回调
     */
    public void onUserLoginCallBack(Handler mHandler);

    /**
     * 用户退出后的回调
     */
    public void onUserQuitCallBack();
    
    /**
     * This takes no callback, so the outcome is not reported to the caller.
     */
    public void uploadLocalAttention();
    
    public void deleteLocalAttention();

    /**
     * onSucess and onFail are abstract and their spelling is fixed. Renaming either breaks every
     * subclass.
     */
    public abstract class CallBack {

        public abstract void onSucess(String value);

        public abstract void onFail(String value);
    }

    /**
     * GetCallBack delivers one Results entry per queried or added item rather than a single
     * string.
     */
    public abstract class GetCallBack {

        public abstract void onSucess(ArrayList<Results> ids);

        public abstract void onFail(String value);
    }

    public abstract class GetListCallBack {

        public abstract void onSucess(Podcast value);

        public abstract void onFail(String value);
    }

    /**
     * This is compared as a plain string, so the exact text "SUCCESS" matters to callers.
     */
    public static final String CANCEL_ATTENTION_SUCCESS = "SUCCESS";

    public static final String FAIL_ERROR_NETWORK = "NETWORK";

    public static final String FAIL_ERROR_SQL = "SQL";

    public static final String FAIL_ERROR_SERVICE = "SERVICE";

    /**
     * A class nested in an interface is implicitly public static, so it can be created without an
     * outer instance.
     */
    public class Results {

        public int id;

        /**
         * The code stays -1 unless the producer assigns one, so -1 means no result code was set.
         */
        public int code = -1;

        public String desc;
    }

}
