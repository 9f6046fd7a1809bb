/*
 * Runs the search screen's data flow as one shared instance: a show search fills the direct-result
 * lists, then a paged UGC video search fills the video list, and the handler gets message 888 when
 * the video step ends. excueGetShow parses the show response and calls getCateIds to build the
 * category labels. It then calls checkAttentions to mark followed items and calls excueGetUgc,
 * which uses the server's corrected key when one is given. setUGCData copies the video page into
 * ugcItems. Static helpers open playback by play mode, make round avatar bitmaps, show a number
 * dialog, and fetch suggest words, hot words and history.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltevel.android.Youku;
import com.eltevel.service.attention.AttentionManager;
import com.eltevel.service.attention.IAttention;
import com.eltevel.ui.activity.BuildInBrowserActivity;
import com.eltevel.ui.activity.SearchActivity;
import com.eltevel.xoom.android.R;
import com.youku.adapter.SearchResultAdapter;
import com.youku.data.SQLiteManagerTudou;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuDialogFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DropWordResult;
import com.youku.vo.SearchDirectDao;
import com.youku.vo.SearchDirectDaoShowItem;
import com.youku.vo.SearchDirectDaoShowset;
import com.youku.vo.SearchHistoryHotWord;
import com.youku.vo.SearchHotWordV4;
import com.youku.vo.SearchUgcDao;
import com.youku.vo.SokuPodcast;
import com.youku.vo.TabsVideoSource;
import com.youku.vo.TudouUGC;
import com.youku.vo.UGCFilter;
import com.youku.vo.UGCSort;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Process-wide singleton. The result lists, dao objects, page and handler live on the one
 * instance, so every screen that uses it reads the same latest search.
 */
@SuppressWarnings("deprecation")
public class SearchManager {
	public static final String TAG = SearchManager.class.getSimpleName();
	public static final String SEARCH_TAB_STRING = "search_tab";
	
	/**
	 * Created on the first getInstance call and never replaced, so it keeps the SearchActivity
	 * passed on that first call.
	 */
	private static SearchManager instance;
	
	public OnDataDoneListener onDataDoneListener;
	
	private SearchResultAdapter adapter;
	
	/**
	 * Latest key given to setKey; setKey compares it case-insensitively with the next key to
	 * decide whether to drop cached results.
	 */
	private String key;// 搜索key
	/**
	 * Page of the latest UGC request, stored before the network check; the failure callback reads
	 * it to reset ugcTotal only for page 1.
	 */
	int page;
	
	/**
	 * Both direct lists are cleared at the start of each show response and on its failure; an item
	 * is added to the showable list only when its hide field is 0, while the full list takes every
	 * item.
	 */
	public ArrayList<SearchDirectDaoShowItem> showableDirectItem = new ArrayList<SearchDirectDaoShowItem>();//搜索直接结果中筛选出的需要显示的
	public ArrayList<SearchDirectDaoShowItem> AllDirectItem = new ArrayList<SearchDirectDaoShowItem>();//推荐结果中所有的结果，包括频道
	/**
	 * Replaced only when a UGC response carries a non-empty sort list, so an empty or missing list
	 * keeps the previous value.
	 */
	public ArrayList<UGCSort> ugcSort;

	/**
	 * Same rule as ugcSort: an empty or missing filter list in a response leaves the earlier
	 * filters in place.
	 */
	public ArrayList<UGCFilter> ugcFilters;

	/**
	 * Total from the last successful UGC response; a failed page-1 request sets it to 0, while
	 * later pages that fail leave it unchanged.
	 */
	public int ugcTotal;
	public SearchHotWordV4 hotWordV4;

	/**
	 * Receives what=888 after every UGC attempt: arg1 is 5 on success and 0 (the Message default)
	 * after no-network or a failure, so the receiver can tell the two apart.
	 */
	private Handler handler;

	private ArrayList<TudouUGC> ugcItems = new ArrayList<TudouUGC>();// ugc结果
	private SearchDirectDao directDao;
	private SearchUgcDao ugcDao;
	/**
	 * A failure message equal to this text is not shown as a tip in the UGC failure path.
	 */
	private String fail_reason = "获取数据失败，请稍后重试";

	/**
	 * Static values shared by all callers; the three other_site arrays are filled together by
	 * setOtherSiteData and line up by index.
	 */
	public static String aaid = "";
	public static String kref = "";
	public static String[] other_site_names = null;
	public static int[] other_site_ids = null;
	public static int[] other_site_resids = null;
	
	/**
	 * Play-mode codes compared case-insensitively with the mode string in both playLineOrApp
	 * methods; mode "3" matches a branch that does nothing.
	 */
	public static final String PLAY_MODE_EMBEDDED_PLAYER = "0";
	public static final String PLAY_MODE_STANDALONE_PLAYER = "1";
	public static final String PLAY_MODE_INSIDE_APP = "2";
	public static final String PLAY_MODE_REDIRECTED_FROM_EMBEDDED_PLAY = "3";
	
	/**
	 * Written by the show-item playLineOrApp: either the URL it opened, "app" for in-app detail,
	 * or a notice text when the URL is empty. vid holds the item id for the in-app paths.
	 */
	private static String modeurl = "app";
	private static String vid = "k";
	
	/**
	 * Labels in the form "name(count)" built by getCateIds; set to null when the results span
	 * fewer than two categories, so readers must check for null.
	 */
	public ArrayList<String> cateIds = new ArrayList<String>();
	
	private SearchActivity context;
	
	/**
	 * Values of cate_id in direct results. getCateByCateId names only some of them; the rest, such
	 * as 10 to 13, 15, 16 and 19, all share the "其它" label.
	 */
	public static final int CATE_ID_TV = 1;
	public static final int CATE_ID_MOVIE = 2;
	public static final int CATE_ID_ARTS = 3;
	public static final int CATE_ID_CARTOON = 5;
	public static final int CATE_ID_MAN = 6;
	public static final int CATE_ID_EDU = 8;
	public static final int CATE_ID_RECORD = 9;
	public static final int CATE_ID_LIST = 10;
	public static final int CATE_ID_ALBUM = 11;
	public static final int CATE_ID_DIV = 12;
	public static final int CATE_ID_EPG = 13;
	public static final int CATE_ID_IMP = 14;
	public static final int CATE_ID_AWARDS = 15;//奖项
	public static final int CATE_ID_MOVIE_SET = 16;//成部合集
	public static final int CATE_ID_INFO = 17;
	public static final int CATE_ID_BIG_WORD = 19;

	/**
	 * Set by getCateIds to the last index whose cate_id is CATE_ID_IMP; when a result set has no
	 * such item, it is left at its previous value.
	 */
	public int impIndex = -1;//self channel index in directDao.results
	
	public IAttention iatttention = AttentionManager.getInstance();
	
	/**
	 * Counts direct results per category label with a HashMap and returns labels like "电视剧(2)",
	 * plus a "全部" entry with the total. Items with CATE_ID_IMP are left out of both the counts and
	 * the total. Example: cate_ids [1,1,2,14,7] give impIndex 3 and len 4, with counts 电视剧 2, 电影 1
	 * and 其它 1 (7 has no case of its own), plus 全部 4. Requires directDao to be set, since results
	 * is read directly.
	 */
	public ArrayList<String> getCateIds() {
		@SuppressWarnings("rawtypes")
		HashMap cateIdMap = new HashMap();
		cateIdMap.clear();
		// len starts at the full size and loses one for each self-channel item, so "全部" counts
		// only the items that appear in the named categories.
		int len = directDao.results.size();
		for (int i = 0; i < directDao.results.size(); i++) {
			if (this.directDao.results.get(i).cate_id == CATE_ID_IMP) {
				impIndex = i;
				len -= 1;
			} else {
				String key = getCateByCateId(this.directDao.results.get(i).cate_id);

				if (cateIdMap.containsKey(key)) {
					int n = (Integer) cateIdMap.get(key);
					cateIdMap.put(key, n + 1);
				} else {
					cateIdMap.put(key, 1);
				}
			}
		}

		// With zero or one distinct label no category choice is needed; the field is nulled too,
		// so callers see the same null.
		if (cateIdMap.size() == 0 || cateIdMap.size() == 1) {
			cateIds = null;
			return cateIds;
		}
		// Added after the size check so that "全部" itself never lifts a single category over the
		// threshold.
		cateIdMap.put("全部", len);
		
		cateIds = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		Iterator<Map.Entry<String, Integer>> iter = cateIdMap.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			int val = (Integer) entry.getValue();
			String cate = key + "(" + val + ")";
			cateIds.add(cate);
		}
		return cateIds;
	}

	/**
	 * Turns a label back into an id with getCateIdByCate and filters directDao.results by it. For
	 * "全部(4)" the id is 0 and the full results list is returned as is, self-channel items
	 * included, or null if no dao is loaded. For a label mapped to -1, it keeps every item whose
	 * id maps to "其它", for example cate_ids 7 and 10 alike.
	 */
	public ArrayList<SearchDirectDaoShowItem> getResultByCateId(String cate) {
		ArrayList<SearchDirectDaoShowItem> resultByCate = null;
		int cateId = getCateIdByCate(cate);
		if (cateId == 0) {
			if (directDao != null) {
				return directDao.results;
			} else {
				return resultByCate;
			}
		}

		resultByCate = new ArrayList<SearchDirectDaoShowItem>();
		resultByCate.clear();
		for (int i = 0; i < this.directDao.results.size(); i++) {
			if (this.directDao.results.get(i).cate_id == cateId
					|| (cateId == -1 && "其它".equals(getCateByCateId(this.directDao.results.get(i).cate_id)))) {
				resultByCate.add(this.directDao.results.get(i));
			}
		}

		return resultByCate;
	}

	/**
	 * Many-to-one mapping: every id without its own case falls into the default, so "其它" covers
	 * several different cate_id values.
	 */
	private String getCateByCateId(int id) {
		String cate;
		switch (id) {
			case CATE_ID_TV:
				cate = "电视剧";
				break;
			case CATE_ID_MOVIE:
				cate = "电影";
				break;
			case CATE_ID_ARTS:
				cate = "综艺";
				break;
			case CATE_ID_CARTOON:
				cate = "动漫";
				break;
			case CATE_ID_MAN:
				cate = "人物";
				break;
			case CATE_ID_EDU:
				cate = "教育";
				break;
			case CATE_ID_RECORD:
				cate = "纪录片";
				break;
			case CATE_ID_INFO:
				cate = "资讯";
				break;
			case CATE_ID_IMP:
				cate = "自频道";
				break;
			default:
				cate = "其它";
				break;
		}

		return cate;
	}

	/**
	 * Matches by substring because labels carry a count suffix, e.g. "电影(3)" gives CATE_ID_MOVIE;
	 * the first name found wins. "全部" gives 0 and any unmatched label, including "其它", gives -1.
	 * Neither 0 nor -1 is a cate_id that getCateByCateId names.
	 */
	private int getCateIdByCate(String cate) {
		int cateId;

		if (cate.contains("电视剧")) {
			cateId = CATE_ID_TV;
		} else if (cate.contains("电影")) {
			cateId = CATE_ID_MOVIE;
		} else if (cate.contains("综艺")) {
			cateId = CATE_ID_ARTS;
		} else if (cate.contains("动漫")) {
			cateId = CATE_ID_CARTOON;
		} else if (cate.contains("人物")) {
			cateId = CATE_ID_MAN;
		} else if (cate.contains("教育")) {
			cateId = CATE_ID_EDU;
		} else if (cate.contains("纪录片")) {
			cateId = CATE_ID_RECORD;
		} else if (cate.contains("资讯")) {
			cateId = CATE_ID_INFO;
		} else if (cate.contains("全部")) {
			cateId = 0;
		} else if (cate.contains("自频道")) {
			cateId = CATE_ID_IMP;
		} else {
			cateId = -1;// 其它
		}

		return cateId;
	}

	private SearchManager(SearchActivity context) {
		this.context = context;
	}
	
	/**
	 * Synchronized so concurrent first calls create one instance; later calls ignore their
	 * argument and return the instance bound to the first activity.
	 */
	public static synchronized SearchManager getInstance(SearchActivity c) {
		if (instance == null) {
			instance = new SearchManager(c);
		}
		return instance;
	}

	
	
	/**
	 * Completion hooks for the two checkAttentions overloads: the list overload reports through
	 * onFinishVideo and the podcast overload through onFinishChannel.
	 */
	public interface ICheckAttention{
		public void onFinishVideo(ArrayList<SearchDirectDaoShowItem> result);
		public void onFinishChannel(SokuPodcast result);
	}
	/**
	 * Gathers follow-check ids in two parallel lists. Self-channel items send id with type 2, and
	 * other items whose sources have is_tudou 1 and a non-null aid send aid with type 1. After one
	 * isAttention query it sets isAttention to 3 when the response code is 1 and to 1 otherwise,
	 * matching ids case-insensitively. Items not in the response keep their value. Each branch,
	 * including failure and no ids, ends in onFinishVideo with the same list object.
	 */
	public void checkAttentions(final ArrayList<SearchDirectDaoShowItem> result,final ICheckAttention icheck){
		ArrayList<String> uids = new ArrayList<String>();
		ArrayList<Integer> types = new ArrayList<Integer>();
		
		for (int i = 0; i < result.size(); i++) {
			if(result.get(i).cate_id == CATE_ID_IMP){//自频道
				if(!TextUtils.isEmpty(result.get(i).id)){
					types.add(2);
					uids.add(result.get(i).id);
				}
			}else{
				if(result.get(i).sources != null){
					if (result.get(i).sources.is_tudou == 1 && result.get(i).sources.aid != null) {
						types.add(1);
						uids.add(result.get(i).sources.aid);
					}
				}
			}
		}
		
		// When no item qualifies, the network query is skipped and the caller is told right away,
		// so excueGetShow's chain still reaches the UGC request.
		if(uids != null && uids.size() != 0){
			iatttention.isAttention(context, uids, types,new IAttention.GetCallBack() {
				@Override
				public void onSucess(ArrayList<IAttention.Results> data) {
					if(data != null && result != null){
						// Compares every result with every response entry; an item matched by
						// several entries ends with the state of the last one.
						for (int i = 0; i < result.size(); i++) {
							for (int j = 0; j < data.size(); j++) {
								if (result.get(i).cate_id == CATE_ID_IMP) {//自频道
									if(result.get(i).id != null && result.get(i).id.equalsIgnoreCase(String.valueOf(data.get(j).id))){
										if (data.get(j).code == 1) {
											result.get(i).isAttention = 3;//已关注
										}else {
											result.get(i).isAttention = 1;//没关注
										}
									}
								} else {
									if (result.get(i).sources != null) {
										if (result.get(i).sources.is_tudou == 1 && result.get(i).sources.aid != null) {
											if (result.get(i).sources.aid.equalsIgnoreCase(String.valueOf(data.get(j).id))) {
												if (data.get(j).code == 1) {
													result.get(i).isAttention = 3;//已关注
												} else {
													result.get(i).isAttention = 1;//没关注
												}
											}
										}
									}
								}
							}
						}
						icheck.onFinishVideo(result);
					}else{
						icheck.onFinishVideo(result);
					}
				}

				@Override
				public void onFail(String errinfo) {
					icheck.onFinishVideo(result);
				}
			});
		}else{
			icheck.onFinishVideo(result);
		}
		
	}
	/**
	 * Checks follow state for podcast users. uids gets one entry per user, while types always
	 * holds the single value 2. result.items is read here before any null check, so it must be
	 * non-null. On success, code 1 sets ATTENTION_STATE 2 and isAttention true, and any other code
	 * sets 3 and false, matching by numeric equality. These state numbers differ from the video
	 * overload, where 3 means followed.
	 */
	public void checkAttentions(final SokuPodcast result,final ICheckAttention icheck) {
		ArrayList<String> uids = new ArrayList<String>();
		ArrayList<Integer> types = new ArrayList<Integer>();
		types.add(2);
		for (int i = 0; i < result.items.size(); i++) {
			uids.add(result.items.get(i).userId + "");
		}
		if(uids != null && uids.size() != 0){
			iatttention.isAttention(context, uids, types,new IAttention.GetCallBack() {
				@Override
				public void onSucess(ArrayList<IAttention.Results> data) {
					if (data != null && result != null && result.items != null) {
						for (int i = 0; i < result.items.size(); i++) {
							for (int j = 0; j < data.size(); j++) {
								if (result.items.get(i).userId == data.get(j).id){
									if (data.get(j).code == 1) {
										result.items.get(i).ATTENTION_STATE = 2;//已关注
										result.items.get(i).isAttention = true;
									} else {
										result.items.get(i).ATTENTION_STATE = 3;//没关注
										result.items.get(i).isAttention = false;
									}
								}
							}
						}
						// After the follow states are set, entries whose userId matches the
						// logged-in user's id as text are flagged isSelf.
						if(UserBean.getInstance().isLogin()){
							String uid = UserBean.getInstance().getUserId();
							for(int i = 0; i < result.items.size(); i++){
								if(uid.equalsIgnoreCase(result.items.get(i).userId + "")){
									result.items.get(i).isSelf = true;
								}
							}
						}
						icheck.onFinishChannel(result);
					}else{
						icheck.onFinishChannel(result);
					}
				}

				@Override
				public void onFail(String errinfo) {
					icheck.onFinishChannel(result);
				}
			});
		}else{
			icheck.onFinishChannel(result);
		}
		
	}
	/**
	 * Follows a podcast user with type 2 and the user's profile fields, the same type that
	 * checkAttentions uses for user ids.
	 */
	public void addPodcastAttention(Activity a,SokuPodcast.User user,IAttention.CallBack callback){
		iatttention.addAttention(a, String.valueOf(user.userId),user.username,
		user.nickname, user.userpicurl, String.valueOf(user.uploadCount), user.isVuser, null,
		2, callback);
	}
	/**
	 * Follows a show by its sources.aid with type 1, matching the video check; show.sources must
	 * be non-null.
	 */
	public void addVideoAttention(SearchDirectDaoShowItem show,IAttention.CallBack callback){
		iatttention.addAttention(context, show.sources.aid, null, null,
				show.vimg, null, false, show.title, 1, callback);
	}
	/**
	 * The type should match the one used when following: 1 for a show aid, 2 for a user id.
	 */
	public void cancelAttention(String id,int type,IAttention.CallBack callback){
		iatttention.cancelAttention(context, id, type, callback);
	}

	
	/**
	 * Only logs the screen size and display metrics; it stores and returns nothing.
	 */
	public static void getDensity(Activity a){
		int screenWidth = a.getWindowManager().getDefaultDisplay().getWidth(); 
		int screenHeight = a.getWindowManager().getDefaultDisplay().getHeight(); 
		Logger.e("getDensity -- ", "screenWidth=" + screenWidth + "; screenHeight=" + screenHeight);
		DisplayMetrics dm = new DisplayMetrics();
		dm = a.getResources().getDisplayMetrics();
		float density = dm.density;
		int densityDPI = dm.densityDpi;    
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		Logger.e("getDensity -- ", "xdpi=" + xdpi + "; ydpi=" + ydpi);
		Logger.e("getDensity -- ", "density=" + density + "; densityDPI=" + densityDPI); 
	}
	
	/**
	 * Starts a new search. It stops early when Util.isGoOn(key, 1000L) returns false, when there
	 * is no network (tip shown, loading dismissed) or when the key is empty or all spaces.
	 * Otherwise it requests show results. Both success and failure go on to excueGetUgc, so the
	 * handler always ends up with a 888 message once the request has been sent.
	 */
	public void excueGetShow(final String key, boolean isNoqc) {
		Logger.d(TAG, "excueGetShow(): key = " + key + ";isNoqc = " + isNoqc);

		if (!Util.isGoOn(key, 1000L)) {
			return;
		}
		if (!Util.isGoOn("excueGetShow")) {
		}
		if (!Util.hasInternet()) {
			YoukuLoading.dismiss();
			Util.showTips(R.string.none_network);

			return;
		}

		if (TextUtils.isEmpty(key) || key.trim().length() == 0) {
			YoukuLoading.dismiss();
			Util.showTips("搜索关键字不能为空");
			
			return ;
		}

		final IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
    	final HttpIntent httpIntent = new HttpIntent(TudouURLContainer.searchShow(key, isNoqc),true);

		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {			
				
				// Drops the previous search's direct state before parsing, so a failed status
				// leaves empty lists instead of stale ones.
				showableDirectItem.clear();
				AllDirectItem.clear();
				setDirectDao(null);
				
				String str = httpRequestManager.getDataString();
				Logger.d("search_3.7", "excueGetShow---onSuccess : str : " + str);					
				setDirectDao(JSON.parseObject(str, SearchDirectDao.class));
				
				// Only a status of "success", in any letter case, fills the lists; any other
				// status leaves them empty but still leads to the UGC request.
				if (!TextUtils.isEmpty(getDirectDao().status) && "success".equalsIgnoreCase(getDirectDao().status)) {
					// Runs before the loop so that cateIds and impIndex match the new results
					// before any item is shown.
					getCateIds();
					for (int i = 0; i < directDao.results.size(); i++) {
						SearchDirectDaoShowItem object = directDao.results.get(i);
						// dealWithSources runs first, and the play mode is set only when sources
						// is non-null after that call.
						object.dealWithSources();
						if (object.sources != null) {
							object.sources.setItemPlayMode();
						}
						if (object.hide == 0) {
							showableDirectItem.add(object);
						}
						AllDirectItem.add(object);
					}
				}

				// Checks follow state on every item, hidden ones included, and reassigns
				// AllDirectItem to the returned list before the UGC request.
				checkAttentions(AllDirectItem,new ICheckAttention(){
					@Override
					public void onFinishVideo(ArrayList<SearchDirectDaoShowItem> result) {
						AllDirectItem = result;
						String qcKey = key;
						if (getDirectDao() != null && getDirectDao().correction != null) {
							
							// Example: with corr_type "replace" and a non-empty corr_word, the UGC
							// search uses corr_word instead of the typed key. Any other corr_type,
							// or an empty word, keeps the typed key.
							if (!TextUtils.isEmpty(getDirectDao().correction.corr_type)
									&& !TextUtils.isEmpty(getDirectDao().correction.corr_word)
									&& "replace".equalsIgnoreCase(getDirectDao().correction.corr_type)) {
								qcKey = getDirectDao().correction.corr_word;
							}
						}
						excueGetUgc(qcKey, false);
					}

					@Override
					public void onFinishChannel(SokuPodcast result) {}
					
				});

			}

			@Override
			public void onFailed(String failReason) {
				Logger.d("search_3.7", "excueGetShow---onFailed");
				showableDirectItem.clear();
				AllDirectItem.clear();
				if (cateIds != null) {
					cateIds.clear();
				}
				setDirectDao(null);
				excueGetUgc(key, false);
			}
		});
	}

	/**
	 * 执行请求ugc第一页，默认排序，无筛选
	 */
	public void excueGetUgc(final String key, boolean loading) {
		// First page with empty sort and filter strings, which TudouURLContainer.searchUGC takes
		// as the defaults.
		excueGetUgc(key, 1, "", "", loading);
	}

	/**
	 * 执行请求ugc
	 * 
	 * @param page 当前页码
	 * @param ob
	 *            排序
	 * @param filter
	 *            筛选条件
	 */
	public void excueGetUgc(final String key, final int page, final String ob,
			final String filter, boolean showLoading) {
		this.page = page;

		if (!Util.hasInternet()) {
			YoukuLoading.dismiss();
			Util.showTips(R.string.none_network);
			if (handler != null) {
				// No request is made, but the handler is still told after 100 ms with arg1 0, the
				// same signal that a failed request gives.
				handler.sendEmptyMessageDelayed(888, 100);
			}
			return;
		}

		// A filter event is tracked only when a non-empty filter is applied on page 1, not when
		// paging through filtered results.
		if(!TextUtils.isEmpty(filter) && page == 1){
			 HashMap<String, String> extend = new HashMap<String, String>();
			 extend.put("refercode", "search|resultFilter||key=" + key + "&type=");
			 Util.trackExtendCustomEvent("结果筛选", SearchResultFragment.class.getName(), "搜索页-筛选", extend);
		}
		
		final String ugcUrl = TudouURLContainer.searchUGC(key, page, ob, filter); 
		Logger.d("search_3.7", "excueGetUgc --- " + ugcUrl);
		
		
		final IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
    	final HttpIntent httpIntent = new HttpIntent(ugcUrl);

		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {			
								
				String str = httpRequestManager.getDataString();
				Logger.d("search_3.7", "excueGetUgc---onSuccess--" + str);	
				
				// Reads wirelessSearchResult.total before setUGCData, then sends 888 with arg1 5
				// once the list has been refilled.
				ugcDao = JSON.parseObject(str,SearchUgcDao.class);
				ugcTotal = ugcDao.wirelessSearchResult.total;
				setUGCData();
				
				Message msg = new Message();
				msg.arg1 = 5;
				msg.what = 888;
				if (handler != null) {
					handler.sendMessage(msg);
				}				
			}

			@Override
			public void onFailed(String failReason) {
				Logger.d("search_3.7", "excueGetUgc---onFailed");
				
				// Items are cleared for every failed page, but the total is reset only for page 1.
				ugcItems.clear();

				if (SearchManager.this.page == 1) {
					ugcTotal = 0;
				}
				// The tracked event name follows the sort key: "total_pv" gives "最火", "createtime"
				// gives "最新", and anything else, empty included, gives "综合".
				String sortStr = "综合";
				if (!TextUtils.isEmpty(ob) && ob.equalsIgnoreCase("total_pv")) {
					sortStr = "最火";
				} else if (!TextUtils.isEmpty(ob) && ob.equalsIgnoreCase("createtime")) {
					sortStr = "最新";
				} else {
					sortStr = "综合";
				}
				// 请求失败
				Util.trackExtendCustomEvent("搜索页" + sortStr + "视频列表出错", SearchResultFragment.class.getName(), "搜索页-"+sortStr+"视频列表加载出错");
				if (!TextUtils.isEmpty(failReason)
						&& !fail_reason.equals(failReason)) {
					Util.showTips(failReason);
				}
				if (handler != null) {
					handler.sendEmptyMessageDelayed(888, 100);
				}
			}
		});
	}



	/**
	 * 设置ugc数据
	 */
	private void setUGCData(){

		// Clears and refills the same ugcItems list object, so anyone holding the list from
		// getUgcItems sees only the newest page; earlier pages are not kept. An empty or missing
		// items list leaves it empty and keeps the old sort and filter lists.
		ugcItems.clear();
		if (ugcDao == null || ugcDao.wirelessSearchResult.items == null
				|| ugcDao.wirelessSearchResult.items.size() == 0) {
			return;
		}
		ArrayList<TudouUGC> tempUgcItems = ugcDao.wirelessSearchResult.items;
		int ugcSize = tempUgcItems.size();
		for (int i = 0; i < ugcSize; i++) {

			ugcItems.add(tempUgcItems.get(i));
		}
				
		// 排序和筛选列表
		if (ugcDao.wirelessSearchResult.sort != null
				&& ugcDao.wirelessSearchResult.sort.size() != 0) {
			ugcSort = ugcDao.wirelessSearchResult.sort;
		}
		if (ugcDao.wirelessSearchResult.filter != null
				&& ugcDao.wirelessSearchResult.filter.size() != 0) {
			ugcFilters = ugcDao.wirelessSearchResult.filter;
		}
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key, boolean isNoqc) {
		// Cached results are dropped only when a previous key exists and differs ignoring case;
		// the same key again still runs a new search.
		if (!TextUtils.isEmpty(getKey()) && !getKey().equalsIgnoreCase(key)) {
			setDirectDao(null);
			ugcDao = null;
		}
		this.key = key;	
		excueGetShow(this.key, isNoqc);
	}

	// *******************************get & set

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Returns the live list that setUGCData clears and refills.
	 */
	public ArrayList<TudouUGC> getUgcItems() {
		return ugcItems;
	}

	public void setUgcItems(ArrayList<TudouUGC> ugcItems) {
		this.ugcItems = ugcItems;
	}

	public SearchDirectDao getDirectDao() {
		return directDao;
	}

	public void setDirectDao(SearchDirectDao directDao) {
		this.directDao = directDao;
	}

 

	public SearchResultAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(SearchResultAdapter adapter) {
		this.adapter = adapter;
	} 
	

	/**
	 * Fills the three parallel arrays from resources. Resource ids come through a TypedArray,
	 * giving 0 for any entry that is not a resource, and the array is recycled once it has been
	 * read.
	 */
	public static void setOtherSiteData(Context c) {
		other_site_ids = c.getResources().getIntArray(R.array.other_site_ids);
		other_site_names = c.getResources().getStringArray(R.array.other_site_names);
		
		TypedArray mTypedArray = c.getResources().obtainTypedArray(R.array.other_site_resids);
		int length = mTypedArray.length();
		other_site_resids = new int[length];
		for (int i = 0; i < length; i++) {
			other_site_resids[i] = mTypedArray.getResourceId(i, 0);
		}
		mTypedArray.recycle();
	}



	/**
	 * 
	 * @Description: 按播放模式跳转播放
	 * void
	 */
	public static void playLineOrApp(Activity mActivity, SearchDirectDaoShowset item, int postion, String mode) {
		if (!Util.hasInternet()) {
			// 无网络
			Util.showTips(R.string.none_network);

		} else {
			if (mode == null) {
				modeurl = "app";
				vid = String.valueOf(item.iid);
				
				Youku.goDetailById(mActivity, "" + item.iid, Youku.Type.VIDEOID, item.title);
			} else {
				if (PLAY_MODE_EMBEDDED_PLAYER.equalsIgnoreCase(mode)) {
					if (!TextUtils.isEmpty(item.url)) {						
						modeurl = item.url;
						
						Intent it = new Intent(mActivity,BuildInBrowserActivity.class);	
						it.putExtra("url", item.url);
						it.putExtra("haveShareBtn", false);
						mActivity.startActivity(it);
					} else {
						modeurl = "url为空";
						Util.showTips("视频暂时无法播放");
					}
				} else if (PLAY_MODE_STANDALONE_PLAYER.equalsIgnoreCase(mode)) {
					try {		
						modeurl = item.url;
						
						Intent it=new Intent("android.intent.action.VIEW",Uri.parse(item.url));
						mActivity.startActivity(it);
					} catch (ActivityNotFoundException e) {
						Util.showTips("视频暂时无法播放");
					}
				} else if (PLAY_MODE_INSIDE_APP.equalsIgnoreCase(mode)) {
					modeurl = "app";
					vid = String.valueOf(item.iid);
					Youku.goDetailById(mActivity, String.valueOf(item.iid), Youku.Type.VIDEOID, item.title);
				} else if (PLAY_MODE_REDIRECTED_FROM_EMBEDDED_PLAY.equalsIgnoreCase(mode)) {
				}
			}
		}
	}

	/**
	 * 搜索结果其他来源数据单集数据处理
	 */
	public static void playLineOrApp(Activity mActivity, TabsVideoSource source, String name, String iid) {
		if (!Util.hasInternet()) {
			// 无网络
			Util.showTips(R.string.none_network);

		} else {
			if (iid != null) {
				Youku.goDetailById(mActivity, iid, Youku.Type.VIDEOID, name);
			} else {
				if (source.play_mode == null) {
					if(!TextUtils.isEmpty(source.aid)){
						Youku.goDetailById(mActivity, source.aid, Youku.Type.SHOWID, name);
					}
				} else {
					String play_mode = source.play_mode;
					if (PLAY_MODE_EMBEDDED_PLAYER.equalsIgnoreCase(play_mode)) {
						if (!TextUtils.isEmpty(source.url)) {
							Intent it = new Intent(mActivity,BuildInBrowserActivity.class);
							it.putExtra("haveShareBtn", false);
							it.putExtra("url", source.url);
							mActivity.startActivity(it);
						} else {
							Util.showTips("视频暂时无法播放");
						}
					} else if (PLAY_MODE_STANDALONE_PLAYER.equalsIgnoreCase(play_mode)) {
						try {
							Intent it=new Intent("android.intent.action.VIEW",Uri.parse(source.url));
							mActivity.startActivity(it);
						} catch (ActivityNotFoundException e) {
							Util.showTips("视频暂时无法播放");
						}
					} else if (PLAY_MODE_INSIDE_APP.equalsIgnoreCase(play_mode)) {
						Youku.goDetailById(mActivity, source.aid, Youku.Type.SHOWID, name);
					} else if (PLAY_MODE_REDIRECTED_FROM_EMBEDDED_PLAY.equalsIgnoreCase(play_mode)) {
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing without a handler. Both outcomes send what=2: on success obj is the parsed
	 * result tagged with the key it was requested for, and on failure obj is null.
	 */
	public void excueSuggestWords(final String key, final Handler suggestHandler) {
		if (suggestHandler == null) {
			return;
		}

		final ArrayList<String> words = new ArrayList<String>();

		final IHttpRequest httpRequest = YoukuService.getService(
				IHttpRequest.class, true);
		final HttpIntent httpIntent = new HttpIntent(TudouURLContainer
				.getSuggestWordsUrl(key));
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String str = httpRequestManager.getDataString();
				DropWordResult result = JSON.parseObject(str,DropWordResult.class);
				result.key = key;
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = result;
				suggestHandler.sendMessage(msg);
			}

			@Override
			public void onFailed(String failReason) {
				suggestHandler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * Shows the number-setting dialog as a cancelable bottom-style fragment under the tag
	 * "SetNum"; a null bundle leaves its arguments unset.
	 */
	public static void showSetDialog(Activity aActivity, Bundle aBundle) {

		SearchSetNumFragment aDialog = new SearchSetNumFragment();
		aDialog.mIsCancelable = true;
		aDialog.mShowStyle = YoukuDialogFragment.TUDOU_STYLE_BOTTOM;

		if (aBundle != null) {
			aDialog.setArguments(aBundle);
		}

		FragmentTransaction ft = aActivity.getFragmentManager().beginTransaction();
		aDialog.show(ft, "SetNum");
	}
	
	/**
	 * Makes a circular bitmap from the largest square. Wide images are cropped in the centre and
	 * tall ones from the top. Example: 200x100 gives roundPx 50, clip 50, source (50,0,150,100)
	 * and a 100x100 output. For 100x200 the source is (0,0,100,100). Integer division rounds down,
	 * so a 201x100 image has clip 50 and a 101-pixel source scaled onto 100.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {  
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        float roundPx;  
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;  
        if (width <= height) {  
            roundPx = width / 2;  
            top = 0;  
            bottom = width;  
            left = 0;  
            right = width;  
            height = width;  
            dst_left = 0;  
            dst_top = 0;  
            dst_right = width;  
            dst_bottom = width;  
        } else {  
            roundPx = height / 2;  
            float clip = (width - height) / 2;  
            left = clip;  
            right = width - clip;  
            top = 0;  
            bottom = height;  
            width = height;  
            dst_left = 0;  
            dst_top = 0;  
            dst_right = height;  
            dst_bottom = height;  
        }  
          
        Bitmap output = Bitmap.createBitmap(width,  
                height, Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(output);  
      
        final int color = 0xff424242;  
        final Paint paint = new Paint();  
        final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);  
        final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);  
        final RectF rectF = new RectF(dst);  
      
        paint.setAntiAlias(true);  
      
        // Clears to transparent and draws the rounded rectangle as a mask; with SRC_IN the source
        // bitmap is kept only where the mask was drawn, so the grey colour never shows.
        canvas.drawARGB(0, 0, 0, 0);  
        paint.setColor(color);  
        // 画出圆形调整图状  
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
      
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        canvas.drawBitmap(bitmap, src, dst, paint);  
        return output;  
    }
	
	/**
	 * After loading, the view shows the round version and its tag is set to the URL; a null bitmap
	 * shows the default head image and clears the tag. Start, failure and cancel are ignored.
	 */
	public static void setRoundImg(ImageLoader worker,final ImageView img,final String url){		
		worker.displayImage(url, img, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (loadedImage != null) {
					img.setImageBitmap(toRoundBitmap(loadedImage));
					img.setTag(url);
				} else {
					img.setImageResource(R.drawable.head_100);
					img.setTag(null);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
	/**
	 * 
	 * public void getHotWords()
	 * @Description: 获取热搜词
	 */
	public void getHotWords(final OnDataDoneListener l) {
		final IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
    	final HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getHotWordsUrl());
    	
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String str = httpRequestManager.getDataString();
				
				Logger.d("SearchManager", "getHotWords--" + str);
				
				hotWordV4 = JSON.parseObject(str, SearchHotWordV4.class);
				if(hotWordV4.results == null){
					hotWordV4.results = hotWordV4.new HotWordsList();
				}
				
				hotWordV4.results.setShowHotType("");
				
				l.onDone(1);
			}
			
			@Override
			public void onFailed(String failReason) {
				l.onDone(4);
				
				Util.trackExtendCustomEvent("搜索页搜索热词加载失败", SearchActivity.class.getName(), "搜索页-热词加载失败");
				if ("请求失败，请稍后再试 ".equals(failReason) || "请求失败，请稍后再试 ".equals(failReason)) {
					Util.showTips("请求失败，请稍后再试 ");
				} else if (!failReason.contains("5")) {
					Util.showTips(failReason);
				}
			}
		});
	}

    /**
     * 历史记录
     */
	public ArrayList<SearchHistoryHotWord> getHistoryList(){
		ArrayList<SearchHistoryHotWord> hislist = new ArrayList<SearchHistoryHotWord>();
		if(SQLiteManagerTudou.getAllSearchHistory()) {
			hislist = SQLiteManagerTudou.getSearchHistory();
		}
		
		return hislist;
	}
	
	/**
	 * Status values sent by getHotWords: 1 after a successful parse and 4 after a failure.
	 */
	public interface OnDataDoneListener{
		public void onDone(int status); 
	}
}
