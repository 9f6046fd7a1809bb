/*
 * Builds request URLs for a set of API endpoints under TUDOU_HOST, builds form bodies for several
 * POST calls, and reports the active network type. Every endpoint method passes a path and
 * alternating key/value strings to get or post, which hand them to url; url signs the method and
 * path through URLContainer and appends each value URL-encoded. TUDOU_HOST and TIMESTAMP are
 * static state shared by all calls, so TUDOU_HOST must be set before any URL is built. updateUrl
 * lets an already built URL be signed again later. The network helpers read Youku.context and
 * return "" when there is no connected network.
 */
package com.youku.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.eltevel.upload.UploadInfo;
import com.youku.vo.FavouriteVideo;
import com.youku.vo.Page;
import com.youku.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Builders of the API URLs on TUDOU_HOST. Each URL is signed the way
 * URLContainer.getYoukuSecretParameter signs: _t_ is the local clock plus TIMESTAMP, _s_ is
 * md5(METHOD:path:_t_:secret). Arguments follow the signature, URL-encoded.
 */
public class TudouURLContainer {

	/** Set by Youku.setServer; no trailing "/". */
	public static String TUDOU_HOST;
	/** Server clock minus local clock, in seconds. */
	public static long TIMESTAMP;

	/**
	 * Appends kv as key=value pairs after the signed part; keys go in raw and values go through
	 * URLContainer.URLEncoder. The loop runs only while i + 1 < kv.length, so an odd trailing key
	 * is dropped and an empty kv yields just host plus signature. For example get("/v4/channels",
	 * "ver", "4.1") gives TUDOU_HOST, then the signed "/v4/channels" string, then "&ver=4.1". Only
	 * method and path reach the signer, so the arguments never enter the signature.
	 */
	private static String url(String method, String path, String... kv) {
		// new StringBuilder(null) throws NullPointerException, so TUDOU_HOST has to be assigned
		// before the first call.
		StringBuilder sb = new StringBuilder(TUDOU_HOST);
		sb.append(URLContainer.getYoukuSecretParameter(method, path));
		for (int i = 0; i + 1 < kv.length; i += 2) {
			// Each pair starts with "&" because the signed part has already opened the query
			// string.
			sb.append("&").append(kv[i]).append("=").append(URLContainer.URLEncoder(kv[i + 1]));
		}
		return sb.toString();
	}

	private static String get(String path, String... kv) {
		return url(URLContainer.METHOD_GET, path, kv);
	}

	private static String post(String path, String... kv) {
		return url(URLContainer.METHOD_POST, path, kv);
	}

	/**
	 * Uses the same pairing as url but puts no "&" before the first pair, giving a standalone form
	 * body: body("a", "1", "b", "2") is "a=1&b=2", and no arguments give "".
	 */
	private static String body(String... kv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			sb.append(i == 0 ? "" : "&").append(kv[i]).append("=").append(URLContainer.URLEncoder(kv[i + 1]));
		}
		return sb.toString();
	}

	/**
	 * Comma-joins the string form of each element, so a list of 3 and 7 becomes "3,7" and an empty
	 * list becomes "".
	 */
	private static String join(List<?> list) {
		return TextUtils.join(",", list);
	}

	/**
	 * "?pid=...&_t_=...&e=md5&_s_=..." for path, to be appended right after it.
	 */
	public static String getTuDouParameter(String method, String path) {
		// Cutting path.length() characters relies on the signed string starting with the path
		// itself; what remains is the query part to append after path.
		return URLContainer.getYoukuSecretParameter(method, path).substring(path.length());
	}

	/**
	 * Signs url again with the current clock (after TIMESTAMP was corrected by a 410 reply).
	 */
	public static String updateUrl(String url, String method) {
		int q = url.indexOf('?');
		int start = url.indexOf('/', url.indexOf("://") + 3);
		// With no query, no path, or a first "/" that lies inside the query string, there is no
		// path to sign, and the URL comes back unchanged.
		if (q < 0 || start < 0 || start > q) {
			return url;
		}
		String path = url.substring(start, q);
		// A fresh signature for the same method and path picks up the current TIMESTAMP. Its _t_
		// and _s_ values are copied over the old ones, and every other argument stays as it was.
		String fresh = URLContainer.getYoukuSecretParameter(method, path);
		// Each pattern stops at the next "&", so only the first _t_ and _s_ values are swapped.
		// method should be the one the URL was first signed with, since it is part of the signed
		// input.
		return url.replaceFirst("_t_=[^&]*", "_t_=" + param(fresh, "_t_"))
				.replaceFirst("_s_=[^&]*", "_s_=" + param(fresh, "_s_"));
	}

	/**
	 * Returns the value after key= up to the next "&" or the end of the string; key must occur in
	 * query. With "?pid=1&_t_=100&e=md5&_s_=ab", "_t_" gives "100", and "_s_", being last, gives
	 * "ab".
	 */
	private static String param(String query, String key) {
		int i = query.indexOf(key + "=") + key.length() + 1;
		int end = query.indexOf('&', i);
		return end < 0 ? query.substring(i) : query.substring(i, end);
	}

	/**
	 * Yields null when Youku.context is unset or the connectivity service is unavailable;
	 * getActiveNetworkInfo itself returns null when no network is active.
	 */
	private static NetworkInfo activeNetwork() {
		if (Youku.context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) Youku.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * "WIFI", "MOBILE" (the active network's type name) or "" without a connection.
	 */
	public static String getNetworkType() {
		NetworkInfo info = activeNetwork();
		// getTypeName is the platform's name for the network type, such as "WIFI" or "MOBILE"; a
		// network that exists but is not connected also gives "".
		return info == null || !info.isConnected() ? "" : info.getTypeName();
	}

	/**
	 * "WIFI", "2G", "3G" or "4G", or "" without a connection.
	 */
	public static String getMinuteNetworkType() {
		NetworkInfo info = activeNetwork();
		if (info == null || !info.isConnected()) {
			return "";
		}
		// Any connection that is not mobile, not only Wi-Fi, returns its type name here.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return info.getTypeName();
		}
		// Only mobile subtypes are classified. GPRS, EDGE, CDMA and 1xRTT count as 2G and LTE as
		// 4G; every other value, including UMTS, HSPA and NETWORK_TYPE_UNKNOWN, falls through to
		// 3G.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "3G";
		}
	}

	/****************************
	 * 首页 / 应用
	 ****************************/
	public static String getHomeV4_2() {
		return get("/v4/home");
	}

	public static String getTudouChannelV4_1(String ver) {
		return get("/v4/channels", "ver", ver);
	}

	public static String getGuideSub() {
		return get("/v4/guide/subs");
	}

	/** The discovery tab's page: DiscoveryData. */
	public static String getDiscoveryUrl() {
		return get("/v4/discovery");
	}

	public static String getRankingChannellist() {
		return get("/v4/ranking/channels");
	}

	public static String checkVersionName(String pid, String ver) {
		// The pid argument is sent under the key "app_pid".
		return get("/v4/app/version", "app_pid", pid, "ver", ver);
	}

	public static String getCategoryList() {
		return get("/v4/upload/categories");
	}

	public static String getFeedBackUrl() {
		return get("/v4/feedback");
	}

	/****************************
	 * 频道
	 ****************************/
	public static String getFilterChannelVediosV4(String tagId, String tagType) {
		return get("/v4/channel/filters", "tagId", tagId, "tagType", tagType);
	}

	public static String getUGCChannelVediosV4(String tagId, String tagType, String filter, String pg, String pz,
			String sort) {
		return get("/v4/channel/videos", "tagId", tagId, "tagType", tagType, "filter", filter, "pg", pg, "pz", pz,
				"sort", sort);
	}

	public static String getLabelTopChannelVedios(String moduleId, String prototypeId, String pz, String pg) {
		return get("/v4/channel/module", "module_id", moduleId, "prototype_id", prototypeId, "pz", pz, "pg", pg);
	}

	public static String getSelectionChannelVedios(String cid) {
		return get("/v4/channel/selection", "cid", cid);
	}

	public static String getActivityArea(int cid, String ver) {
		// "" + cid turns the int into its decimal text, the same conversion used for every numeric
		// argument in these builders.
		return get("/v4/channel/activity", "cid", "" + cid, "ver", ver);
	}

	public static String getClassifySchedule(String cid) {
		return get("/v4/channel/schedule", "cid", cid);
	}

	public static String getRowPieceTableUrl(String cid) {
		return get("/v4/channel/timetable", "cid", cid);
	}

	public static String getChannelRankinglist(int cid, int pz) {
		return get("/v4/ranking/channel", "cid", "" + cid, "pz", "" + pz);
	}

	public static String getChannelSquareClassfies() {
		return get("/v4/square/tags");
	}

	public static String getChannelSquareClassfyItems(String keywords, int gender, int fc, int qualityUser,
			String userType, String orderField, String orderType, int pg, int pz) {
		// qualityUser is sent under the key "quality", and every int is sent as decimal text.
		return get("/v4/square/users", "keywords", keywords, "gender", "" + gender, "fc", "" + fc, "quality",
				"" + qualityUser, "user_type", userType, "order_field", orderField, "order_type", orderType, "pg",
				"" + pg, "pz", "" + pz);
	}

	/****************************
	 * 搜索
	 ****************************/
	public static String searchShow(String key, boolean noqc) {
		// noqc is sent as "1" or "0".
		return get("/v4/search/show", "kw", key, "noqc", noqc ? "1" : "0");
	}

	public static String searchUGC(String key, int pg, String ob, String filter) {
		return get("/v4/search/videos", "kw", key, "pg", "" + pg, "ob", ob, "filter", filter);
	}

	public static String searchBokeUrlTudou(String key, int pg) {
		return get("/v4/search/users", "kw", key, "pg", "" + pg);
	}

	public static String getSuggestWordsUrl(String key) {
		return get("/v4/search/suggest", "kw", key);
	}

	public static String getHotWordsUrl() {
		return get("/v4/search/hotwords");
	}

	/****************************
	 * 详情与播放
	 ****************************/
	public static String getVideoNewDetailURL(String id, boolean isAlbum) {
		return get("/v4/detail", "id", id, "album", isAlbum ? "1" : "0");
	}

	public static String getSeriesListURLV3_3(String albumId, int pg, int desc) {
		return get("/v4/album/episodes", "aid", albumId, "pg", "" + pg, "desc", "" + desc);
	}

	public static String getplaylistURL(String playlistCode) {
		return get("/v4/playlist/items", "code", playlistCode);
	}

	public static String getVideoRecomment(String code, String cid, int pz, int pg, Youku.VideoType type) {
		// A null type still sends the "type" key, with an empty value; otherwise the name of the
		// enum constant is sent.
		return get("/v4/recommend", "code", code, "cid", cid, "pz", "" + pz, "pg", "" + pg, "type",
				type == null ? "" : type.name());
	}

	public static String getNextVideoUrl(String vid, String playlistCode) {
		// With a playlist code this overload uses "/v4/next"; the single-argument overload below
		// uses "/v4/next_episode".
		return get("/v4/next", "vid", vid, "plcode", playlistCode);
	}

	public static String getNextVideoUrl(String vid) {
		return get("/v4/next_episode", "vid", vid);
	}

	public static String getGoods(String vid) {
		return get("/v4/goods", "vid", vid);
	}

	public static String getItemSum(String vid) {
		return get("/v4/goods/sum", "vid", vid);
	}

	public static String getExposureVVUrl(String itemId, String albumId, int albumItemLength) {
		return get("/v4/stat/exposure", "itemId", itemId, "albumId", albumId, "len", "" + albumItemLength);
	}

	public static String getVideoUrlTudou(String vid, int tudouFormat, int format, String langcode) {
		return get("/v4/play/segs", "vid", vid, "tf", "" + tudouFormat, "format", "" + format, "lang", langcode);
	}

	public static String getDanmuListUrl() {
		return get("/v4/danmu");
	}

	public static String getSaosaoUrl(String text) {
		return get("/v4/qrcode", "text", text);
	}

	public static String getCrashUrl(double latitude, double longitude) {
		return get("/v4/shake", "lat", "" + latitude, "lng", "" + longitude);
	}

	/****************************
	 * 评论
	 ****************************/
	public static String getCommentListURL(String code, int pg) {
		return get("/v4/comments", "code", code, "pg", "" + pg);
	}

	public static String getAddCommentURL(String code, String content) {
		// The comment text travels in the GET query, URL-encoded like any other value.
		return get("/v4/comment/add", "code", code, "content", content);
	}

	public static String getReplayCommentURL(String code, String commentId, String content) {
		return get("/v4/comment/reply", "code", code, "cid", commentId, "content", content);
	}

	/****************************
	 * 用户
	 ****************************/
	public static String getLoginUrl() {
		// Signed as POST with no arguments; the credentials are built separately by
		// getLoginMapStr.
		return post("/v4/user/login");
	}

	public static String getLoginMapStr(UserBean user) {
		// Builds a form body with no leading "&"; padding and enc are the values of getPadding and
		// getEnc turned into text.
		return body("email", user.getEmail(), "passwd", user.getPassWord(), "padding", "" + user.getPadding(), "enc",
				"" + user.getEnc());
	}

	public static String getRegistUrl() {
		return post("/v4/user/register");
	}

	public static String getRegistMapStr(UserBean user) {
		// Has the same shape as the login body but adds nickname and leaves out enc.
		return body("email", user.getEmail(), "nickname", user.getNickName(), "passwd", user.getPassWord(),
				"padding", "" + user.getPadding());
	}

	public static String getSpeedLoginUrl() {
		return post("/v4/user/login/mobile");
	}

	public static String getSpeedLoginMapStr(UserBean user) {
		// Builds the same mobile-and-code body as getPhoneRegistMapStr.
		return body("mobile", user.getPhoneNumber(), "code", user.getVertifiyCode());
	}

	public static String getPhoneRegistUrl() {
		return post("/v4/user/register/mobile");
	}

	public static String getPhoneRegistMapStr(UserBean user) {
		return body("mobile", user.getPhoneNumber(), "code", user.getVertifiyCode());
	}

	public static String getPwdSetUrl() {
		return post("/v4/user/password");
	}

	public static String getPwdSetMapStr(UserBean user) {
		// The body carries uid, yktk and the new passwd, in that order.
		return body("uid", user.getUserId(), "yktk", user.getYktk(), "passwd", user.getPassWord());
	}

	public static String getScanLoginUrl() {
		return post("/v4/user/login/qrcode");
	}

	public static String getScanLoginMapStr(String code) {
		return body("code", code);
	}

	public static String getScanAuthorizeUrl() {
		return post("/v4/user/qrcode/authorize");
	}

	public static String getScanAuthorizeMapStr(String code) {
		return body("code", code);
	}

	public static String autoLoginUrl() {
		return get("/v4/user/check");
	}

	public static String getVerificationCodeUrl(String mobile, String clazz) {
		return get("/v4/user/smscode", "mobile", mobile, "type", clazz);
	}

	public static String getVerificationCodeExistUrl(String mobile) {
		// Uses the same endpoint as getVerificationCodeUrl with type fixed to "0".
		return get("/v4/user/smscode", "mobile", mobile, "type", "0");
	}

	public static String getThreeLogin(int clazz, String pid) {
		// A POST whose arguments ride in the signed URL rather than in a separate body.
		return post("/v4/user/login/third", "type", "" + clazz, "openid", pid);
	}

	public static String getUserInfo(String uid) {
		return get("/v4/user/info", "uid", uid);
	}

	public static String getUserPlaylists(String uid, String pg) {
		return get("/v4/user/playlists", "uid", uid, "pg", pg);
	}

	public static String getUserUploadedUrl_V4(String uid, Page page, boolean byTime) {
		// page must be non-null; byTime selects "time" and false selects "hot".
		return get("/v4/user/videos", "uid", uid, "pg", "" + page.getPageNo(), "pz", "" + page.getPageSize(),
				"order", byTime ? "time" : "hot");
	}

	/****************************
	 * 会员与支付
	 ****************************/
	public static String getVipMemberUrl() {
		return get("/v4/vip/member");
	}

	public static String isVipMember() {
		// Builds exactly the same URL as getVipMemberUrl.
		return get("/v4/vip/member");
	}

	public static String getVipInfoUrl() {
		return post("/v4/vip/packages");
	}

	/**
	 * The caller splits this at "?" into the POST URL and the body.
	 */
	public static String getVipDoPayUrl(String price, int periods, String channel, long timeSpan, String psId,
			String desc, String discount) {
		// periods and timeSpan become decimal text. The pairs follow the signed part in this
		// order, which is the order the body has once the caller splits it off.
		return post("/v4/vip/order", "price", price, "periods", "" + periods, "pay_channel", channel, "timespan",
				"" + timeSpan, "vip_id", psId, "desc", desc, "discount", discount);
	}

	public static String getTradeUrl(String tradeId) {
		return post("/v4/vip/trade", "trade_id", tradeId);
	}

	/****************************
	 * 收藏与播放历史
	 ****************************/
	public static String getUpdateMyFavouriteUrl(String code, String op) {
		// codes may hold several codes joined by commas, as the list overload passes them.
		return post("/v4/fav/update", "op", op, "codes", code);
	}

	public static String getUpdateMyFavouriteUrl(ArrayList<?> videos, String op) {
		ArrayList<String> codes = new ArrayList<String>();
		// A FavouriteVideo entry contributes its itemCode; any other object, including a String,
		// contributes String.valueOf of itself, so a null entry becomes "null".
		for (Object o : videos) {
			codes.add(o instanceof FavouriteVideo ? ((FavouriteVideo) o).itemCode : String.valueOf(o));
		}
		// An empty list sends an empty codes value.
		return getUpdateMyFavouriteUrl(join(codes), op);
	}

	/**
	 * Despite its name this is the favourite list.
	 */
	public static String getAddMyFavouriteUrl(int pg, int pz) {
		return get("/v4/fav/list", "pg", "" + pg, "pz", "" + pz);
	}

	public static String getPlayHistoryUrl(int pg, int pz, int all) {
		// The all argument is sent under the key "type".
		return get("/v4/history/list", "pg", "" + pg, "pz", "" + pz, "type", "" + all);
	}

	/**
	 * Contains "itemId=<code>&", which PlayhistoryManagerImp reads back from the URL.
	 */
	public static String getAddPlayHistoryUrl(String itemCode, int lvt, int done) {
		// itemId must stay the first pair. It then sits right after the signature and is followed
		// by "&lvt", which keeps "itemId=<code>&" in the URL; the code appears there URL-encoded.
		return get("/v4/history/add", "itemId", itemCode, "lvt", "" + lvt, "done", "" + done);
	}

	public static String getUpdatePlayHistoryUrl(String op, String ids) {
		return get("/v4/history/update", "op", op, "ids", ids);
	}

	/****************************
	 * 关注与订阅 (type 1 专辑, 2 播客)
	 ****************************/
	public static String getAddAttention(String id, int type) {
		// Sends one id and one type; the list overloads send comma-joined lists under the same
		// keys.
		return get("/v4/sub/add", "ids", id, "types", "" + type);
	}

	public static String getAddAttention(ArrayList<String> ids, int type) {
		// A single type value is sent however many ids the list holds.
		return get("/v4/sub/add", "ids", join(ids), "types", "" + type);
	}

	public static String getAddAttention(ArrayList<String> ids, ArrayList<Integer> types) {
		// ids and types are joined separately, each in its list order.
		return get("/v4/sub/add", "ids", join(ids), "types", join(types));
	}

	public static String getDeleteAttention(String id, int type) {
		return get("/v4/sub/delete", "ids", id, "types", "" + type);
	}

	public static String getDeleteAttention(ArrayList<String> ids, ArrayList<Integer> types) {
		return get("/v4/sub/delete", "ids", join(ids), "types", join(types));
	}

	public static String getAskAttention(ArrayList<String> ids, ArrayList<String> types) {
		// Here types is a list of strings, joined the same way as ids.
		return get("/v4/sub/check", "ids", join(ids), "types", join(types));
	}

	public static String getAttentionInfo(String id) {
		return get("/v4/sub/info", "id", id);
	}

	public static String getAttentionListUrl(String uid, int pg) {
		return get("/v4/sub/list", "uid", uid, "pg", "" + pg);
	}

	public static String getSubscribeUrl(int pg, int pz, int n, long lastTime, boolean album) {
		// lastTime is sent as the decimal text of the long, and album as "1" or "0".
		return get("/v4/sub/updates", "pg", "" + pg, "pz", "" + pz, "n", "" + n, "last_time", "" + lastTime,
				"album", album ? "1" : "0");
	}

	public static String getLocalSubscribeUrl(int pg, int pz, int n, String aids, String ugcIds, boolean album) {
		// aids and ugcIds are passed through as single values, under the keys "aids" and "uids".
		return get("/v4/sub/updates/local", "pg", "" + pg, "pz", "" + pz, "n", "" + n, "aids", aids, "uids", ugcIds,
				"album", album ? "1" : "0");
	}

	public static String getSubscribeStatusUrl() {
		return get("/v4/sub/status");
	}

	public static String getSubscribeUpdateCount() {
		return get("/v4/sub/updates/count");
	}

	public static String clearSubscribeUpdateCount() {
		// This form sends no arguments; the overload below adds one id and type to the same POST
		// path.
		return post("/v4/sub/updates/clear");
	}

	public static String clearSubscribeUpdateCount(int id, int type) {
		return post("/v4/sub/updates/clear", "id", "" + id, "type", "" + type);
	}

	/****************************
	 * 消息
	 ****************************/
	public static String getNotifyList() {
		return get("/v4/msg/system");
	}

	public static String GET_MESSAGE(String type, String pg, String pz) {
		// All three arguments are sent as given strings.
		return get("/v4/msg/review", "type", type, "pg", pg, "pz", pz);
	}

	public static String getPrivateMsgList(String uid, int pg, int pz) {
		return get("/v4/msg/private", "uid", uid, "pg", "" + pg, "pz", "" + pz);
	}

	public static String getPrivateMsgDetail(String uid, String other) {
		return get("/v4/msg/private/detail", "uid", uid, "other", other);
	}

	public static String SendPrivateMsg(String uid, String other, String content) {
		return get("/v4/msg/private/send", "uid", uid, "other", other, "content", content);
	}

	public static String deletePrivateMsg(String uid, String other) {
		return get("/v4/msg/private/delete", "uid", uid, "other", other);
	}

	public static String deletePrivateMsgItem(String id) {
		// Deletes by a single item id, where deletePrivateMsg takes a uid and other pair.
		return get("/v4/msg/private/delete_item", "id", id);
	}

	public static String getFreshCount(String uid) {
		return get("/v4/msg/fresh", "uid", uid);
	}

	public static String updateFreshCount() {
		return get("/v4/msg/fresh/clear");
	}

	/****************************
	 * 上传
	 ****************************/
	public static String getUploadUrl(UploadInfo info) {
		// info must be non-null; category and size become decimal text, and the tag is sent under
		// "tags".
		return get("/v4/upload/create", "title", info.getTitle(), "desc", info.getDesc(), "tags", info.getTag(),
				"category", "" + info.getCategory(), "md5", info.getMd5(), "size", "" + info.getSize());
	}

	public static String getUploadedUrl(Page page) {
		return get("/v4/upload/list", "pg", "" + page.getPageNo(), "pz", "" + page.getPageSize());
	}

	public static String getUploadedUrl(String email, Page page) {
		// Uses the same path as getUploadedUrl(Page) with an email pair placed before the paging
		// pairs.
		return get("/v4/upload/list", "email", email, "pg", "" + page.getPageNo(), "pz", "" + page.getPageSize());
	}

	public static String getCheckingUrl(Page page) {
		// Sends the same paging pairs as getUploadedUrl, to the "checking" path.
		return get("/v4/upload/checking", "pg", "" + page.getPageNo(), "pz", "" + page.getPageSize());
	}
}
