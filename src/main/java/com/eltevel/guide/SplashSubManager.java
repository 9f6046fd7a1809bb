/*
 * Holds, as a single shared instance, the guide-subscription data used by the splash flow. The
 * first getInstance call builds the object, and its constructor starts an HTTP request when the
 * device is online. The request's callback later fills guideSub and results from the JSON reply.
 * Callers also keep a map of subscribed tabs keyed by podcast_user_id, plus a selected-tab list
 * that setSelectedTabs filters against that map. Until a reply arrives, guideSub is null and
 * results is an empty list; after a failed request both become null.
 */
package com.eltevel.guide;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.GuideSub;
import com.youku.vo.GuideSubResult;
import com.youku.vo.GuideTab;

import java.util.ArrayList;
import java.util.HashMap;

public class SplashSubManager {

    private static final String TAG = "Splash_Manager";
    private static SplashSubManager instance;
    /**
     * Subscribed tabs keyed by podcast_user_id. setSelectedTabs keeps only tabs whose id is a key
     * here, and isContains checks the map for null before using it.
     */
    private HashMap<String, GuideTab> subedsTab = new HashMap<String, GuideTab>();
    private ArrayList<GuideTab> selectedTabs = new ArrayList<GuideTab>();
    /**
     * Public static arrays of five drawable ids each. Any code can read or overwrite their
     * entries, and the same index addresses the same position in both arrays.
     */
    public static int[] title_res = {R.drawable.title_card_bagua, R.drawable.title_card_doubi, R.drawable.title_card_shaoqian,
        R.drawable.title_card_lehuo, R.drawable.title_card_zhaifu};
    public static int[] cardImage_res = {R.drawable.card_bagua_guide_small, R.drawable.card_doubi_guide_small, 
        R.drawable.card_shaqian_guide_small, R.drawable.card_lehuo_guide_small, R.drawable.card_zhaifu_guide_small};
    
    
    private OnGoInAppListener onGoInAppListener;
    
    public interface OnGoInAppListener{
        public void onGoIn();
    }
    public OnGoInAppListener getOnGoInAppListener(){
        return onGoInAppListener;
    }
    
    private GuideSub guideSub;
    public GuideSub getGuideSub() {
        return guideSub;
    }

    public void setGuideSub(GuideSub guideSub) {
        this.guideSub = guideSub;
    }
    private ArrayList<GuideSubResult> results = new ArrayList<GuideSubResult>();

    public void addAttention(ArrayList<GuideTab> ids,OnAddAttention onAddAttention){
        
    }
    
    public interface OnAddAttention{
        public void onFinish();
    }
    
    public void canelAttention(GuideTab tab,OnCancelAttention onCancelAttention){
        
    }
    
    public interface OnCancelAttention{
        public void onFinish();
    }
    public ArrayList<GuideSubResult> getResults() {
        return results;
    }

    public void setResults(ArrayList<GuideSubResult> results) {
        this.results = results;
    }
    private ArrayList<Activity> activities;
    public ArrayList<Activity> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<Activity> activities) {
        this.activities = activities;
    }

    public HashMap<String, GuideTab> getSubedsTab() {
        return subedsTab;
    }

    public void setSubedsTab(HashMap<String, GuideTab> subedsTab) {
        this.subedsTab = subedsTab;
    }

    private SplashSubManager() {
        getSubData();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The first call also
     * starts the network fetch through the constructor; later calls return the same object without
     * fetching again.
     */
    public synchronized static SplashSubManager getInstance() {
        if (instance == null) {
            Logger.d(TAG, "getInstance()");
            instance = new SplashSubManager();
        }
        return instance;
    }

    /**
     * When Util.hasInternet is false this does nothing, leaving guideSub and results as they were.
     * Otherwise the data arrives later through the callback, so callers can't read fresh data
     * right after this returns.
     */
    public void getSubData() {
        if (Util.hasInternet()) {
            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getGuideSub());
            httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                @Override
                public void onSuccess(HttpRequestManager request) {
                    String data = request.getDataString();
                    Logger.d(TAG, "getSubData : " + data);
                    // Replaces guideSub and results on each success. results then points at the
                    // list inside the parsed GuideSub, so both share one list.
                    guideSub = JSON.parseObject(data, GuideSub.class);
                    setResults(guideSub.result);
                }
                @Override
                public void onFailed(String decription) {
                    Logger.d(TAG, "failReason : " + decription);
                    // On failure both fields become null, so getResults can return null afterward
                    // even though results starts as an empty list.
                    guideSub = null;
                    setResults(null);
                }
            });
        }
    }
    /**
     * containsValue compares with GuideTab's equals across all map values. On a match the tab is
     * stored again under its podcast_user_id, so the entry for that id becomes this instance.
     * Returns false for a null tab or a null map.
     */
    public boolean isContains(GuideTab tab){
        boolean contains = false;
        if(null != tab && null != getSubedsTab() && getSubedsTab().containsValue(tab)){
            getSubedsTab().put(tab.podcast_user_id, tab);
            contains = true;
        }
        return contains;
    }
    /**
     * Creates an empty list if the field is null, so callers always get a list.
     */
    public ArrayList<GuideTab> getSelectedTabs(){
        if(null == selectedTabs){
            selectedTabs = new ArrayList<GuideTab>();
        }
        return selectedTabs;
    }
    /**
     * Keeps the existing list object and refills it instead of storing the argument; a null
     * argument simply leaves it empty. Example: given tabs with ids "1" and "2" while subedsTab
     * holds only key "1", the list ends up holding just the "1" tab.
     */
    public void setSelectedTabs(ArrayList<GuideTab> selectedTabs){
        if(null != this.selectedTabs){
            this.selectedTabs.clear();
        }
        
        if(null == selectedTabs){
            this.selectedTabs.clear();
        }else{
            int length = selectedTabs.size();
            for (int i = 0; i < length; i++) {
                GuideTab tab = selectedTabs.get(i);
                // Only tabs already present in subedsTab under their podcast_user_id are kept, in
                // input order.
                if(subedsTab.containsKey(tab.podcast_user_id)){
                    this.selectedTabs.add(selectedTabs.get(i));
                }
            }
        }
    }
}
