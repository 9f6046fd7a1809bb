package com.eltevel.standin;

import static com.eltevel.standin.ContentApi.*;
import static com.eltevel.standin.StandInServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The account side of the stand-in server: login family, VIP and trades, favourites, history,
 * subscriptions, messages and the slice upload. The user is the one whose login cookie
 * (yktk=token, set at login) the request carries.
 */
class UserApi {

	static final List<JSONObject> reviews = java.util.Collections.synchronizedList(new ArrayList<>());
	static final Random random = new Random();

	static void loadReviews() {
		reviews.clear();
		for (JSONObject m : data.getJSONObject("messages").getJSONArray("review").toJavaList(JSONObject.class)) {
			m.put("time", ago(m.getIntValue("age")));
			reviews.add(m);
		}
	}

	static void register(Map<String, StandInServer.Handler> r) {
		loadReviews();
		// login family
		r.put("/v4/user/login", UserApi::login);
		r.put("/v4/user/register", UserApi::register);
		r.put("/v4/user/login/mobile", UserApi::mobileLogin);
		r.put("/v4/user/register/mobile", UserApi::mobileLogin);
		r.put("/v4/user/password", UserApi::password);
		r.put("/v4/user/smscode", UserApi::smscode);
		r.put("/v4/user/check", q -> o("is_login", q.uid != null));
		r.put("/v4/user/login/third", UserApi::third);
		r.put("/v4/user/login/qrcode", UserApi::qrLogin);
		r.put("/v4/user/qrcode/authorize", UserApi::qrAuthorize);
		r.put("/v4/user/info", UserApi::info);
		r.put("/v4/user/playlists", UserApi::playlistsOf);
		r.put("/v4/user/videos", UserApi::videosOfUser);
		// VIP and pay
		r.put("/v4/vip/member", UserApi::member);
		r.put("/v4/vip/packages", q -> o("total", data.getJSONArray("vip").size(), "results", data.getJSONArray("vip")));
		r.put("/v4/vip/order", UserApi::order);
		r.put("/v4/vip/trade", UserApi::trade);
		// favourites and history
		r.put("/v4/fav/update", UserApi::fav);
		r.put("/v4/fav/list", UserApi::favList);
		r.put("/v4/history/list", UserApi::historyList);
		r.put("/v4/history/add", UserApi::historyAdd);
		r.put("/v4/history/update", UserApi::historyUpdate);
		// subscriptions
		r.put("/v4/sub/add", UserApi::subAdd);
		r.put("/v4/sub/delete", UserApi::subDelete);
		r.put("/v4/sub/check", UserApi::subCheck);
		r.put("/v4/sub/info", q -> o("is_sub", follows(q.uid, q.s("id"), 1) || follows(q.uid, q.s("id"), 2) ? 1 : 0));
		r.put("/v4/sub/list", UserApi::subList);
		r.put("/v4/sub/updates", UserApi::updates);
		r.put("/v4/sub/updates/local", UserApi::localUpdates);
		// has_sub_update: the subscriptions have something to show in the update stream (unseen ones are /v4/sub/updates/count)
		r.put("/v4/sub/status", q -> o("has_sub", q.uid != null && !subsOf(q.uid).isEmpty(), "has_sub_update",
				q.uid != null && subsList(q.uid, 0).stream().anyMatch(s -> !itemsOf(s).isEmpty()), "is_login", q.uid != null));
		r.put("/v4/sub/updates/count", q -> o("msg", "success", "data", updateCount(q.user().getString("uid"))));
		r.put("/v4/sub/updates/clear", UserApi::clearUpdates);
		// messages
		r.put("/v4/msg/system", UserApi::system);
		r.put("/v4/msg/review", UserApi::review);
		r.put("/v4/msg/private", UserApi::conversations);
		r.put("/v4/msg/private/detail", UserApi::conversation);
		r.put("/v4/msg/private/send", UserApi::send);
		r.put("/v4/msg/private/delete", UserApi::deleteConversation);
		r.put("/v4/msg/private/delete_item", UserApi::deleteMessage);
		r.put("/v4/msg/fresh", UserApi::fresh);
		r.put("/v4/msg/fresh/clear", q -> {
			freshSeen.put(q.user().getString("uid"), now());
			return o("msg", "success");
		});
		// upload
		r.put("/v4/upload/create", UserApi::uploadCreate);
		r.put("/v4/upload/progress", UserApi::uploadProgress);
		r.put("/v4/upload/slice", UserApi::uploadSlice);
		r.put("/v4/upload/finish", UserApi::uploadFinish);
		r.put("/v4/upload/list", UserApi::uploadList);
		r.put("/v4/upload/checking", UserApi::uploadChecking);
	}

	// ------------------------------------------------------------------ login family

	static JSONObject userJson(JSONObject u) {
		String uid = u.getString("uid");
		return o("nickname", u.getString("nick"), "username", u.getString("username"), "userpic", img("u_" + uid),
				"isVuser", u.getBooleanValue("isVuser"), "vip_member", isVip(uid));
	}

	/** The login answer: a new token, sent as the yktk cookie and in data.yktk. */
	static String token(String uid) {
		String token = "tk" + next() + Long.toHexString(random.nextLong());
		tokens.put(token, uid);
		return token;
	}

	static Reply loggedIn(JSONObject u) {
		String uid = u.getString("uid");
		String token = token(uid);
		JSONObject body = o("msg", "success", "code", 0, "status", 1, "tudouId", uid,
				"data", o("uid", uid, "userId", uid, "yktk", token, "is_passwd_set", u.getString("password") == null ? 0 : 1),
				"user", userJson(u));
		return new Reply(200, json(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8")
				.header("Set-Cookie", "yktk=" + token + "; Path=/");
	}

	static JSONObject newUser(String username, String nick) {
		String uid = "" + (2000 + next());
		JSONObject u = o("uid", uid, "username", username, "nick", nick, "gender", 0, "isVuser", false, "about", "", "tags", "");
		users.put(uid, u);
		return u;
	}

	static Object login(Req q) {
		String id = uidOf(q.s("email"));
		if (id == null) {
			return o("msg", "用户不存在", "code", -6);
		}
		JSONObject u = users.get(id);
		String pw = "1".equals(q.s("enc")) ? decryptPassword(q.s("passwd")) : q.s("passwd");
		if (u.getString("password") == null || !u.getString("password").equals(pw)) {
			return o("msg", "用户名或密码错误", "code", -2);
		}
		return loggedIn(u);
	}

	static Object register(Req q) {
		String email = q.s("email"), nick = q.s("nickname"), pw = decryptPassword(q.s("passwd"));
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.\\w+")) {
			return o("status", 2, "msg", "邮箱格式不正确");
		}
		if (uidOf(email) != null) {
			return o("status", 0, "msg", "该邮箱已注册");
		}
		for (JSONObject u : users.values()) {
			if (nick.equals(u.getString("nick"))) {
				return o("status", 2, "msg", "昵称已被使用");
			}
		}
		if (pw == null || pw.length() < 6) {
			return o("status", 2, "msg", "密码至少6位");
		}
		JSONObject u = newUser(email.substring(0, email.indexOf('@')), nick);
		u.put("email", email);
		u.put("password", pw);
		return loggedIn(u);
	}

	/** Quick login by phone code; on /register/mobile a new number gets an account without password. */
	static Object mobileLogin(Req q) {
		String mobile = q.s("mobile");
		if (!q.s("code").equals(smsCodes.get(mobile))) {
			return o("msg", "验证码错误", "code", -2);
		}
		smsCodes.remove(mobile);
		String id = uidOf(mobile);
		if (id == null && q.path.endsWith("register/mobile")) {
			JSONObject u = newUser("m" + mobile, "用户" + mobile.substring(mobile.length() - 4));
			u.put("mobile", mobile);
			id = u.getString("uid");
		}
		return id == null ? o("msg", "该手机号未注册", "code", -6) : loggedIn(users.get(id));
	}

	static Object password(Req q) {
		String uid = q.uid != null ? q.uid : tokens.get(q.s("yktk"));
		if (uid == null) {
			return o("msg", "请先登录", "code", -1);
		}
		String pw = q.s("passwd").trim();
		if (pw.length() < 6) {
			return o("msg", "密码至少6位", "code", -2);
		}
		users.get(uid).put("password", pw);
		String token = token(uid);
		return new Reply(200, json(o("msg", "success", "code", 0, "data", o("yktk", token)))
				.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8").header("Set-Cookie", "yktk=" + token + "; Path=/");
	}

	/** type 0: for registering (the number must be new); otherwise for logging in (it must exist). */
	static Object smscode(Req q) {
		String mobile = q.s("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return o("msg", "手机号不正确", "code", 100);
		}
		boolean known = uidOf(mobile) != null;
		if ("0".equals(q.s("type")) && known) {
			return o("msg", "该手机号已注册", "code", 101);
		}
		if (!"0".equals(q.s("type")) && !known) {
			return o("msg", "该手机号未注册", "code", -6);
		}
		smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
		return o("msg", "success", "code", 0);
	}

	/** Sign-in through a partner (2 Weibo, 3 QQ): the account bound to the openid, made on first use. */
	static Object third(Req q) {
		int type = q.i("type", 0);
		if (q.s("openid").isEmpty()) {
			throw new Fail(400, o("code", -2, "msg", "参数错误"));
		}
		for (JSONObject u : users.values()) {
			for (JSONObject t : arr(u, "third").toJavaList(JSONObject.class)) {
				if (t.getIntValue("type") == type && q.s("openid").equals(t.getString("openid"))) {
					return loggedIn(u);
				}
			}
		}
		JSONObject u = newUser(q.s("openid"), (type == 3 ? "QQ用户" : "微博用户") + Math.abs(q.s("openid").hashCode() % 10000));
		u.put("third", new JSONArray(List.of(o("type", type, "openid", q.s("openid")))));
		return loggedIn(u);
	}

	static boolean isLoginCode(String code) {
		for (JSONObject c : data.getJSONArray("qrcodes").toJavaList(JSONObject.class)) {
			if ("3".equals(c.getString("category")) && code.equals(c.getString("code"))) {
				return true;
			}
		}
		return false;
	}

	/** Logs in as the user who authorised the code: 1 unknown code, 2 not authorised yet. */
	static Object qrLogin(Req q) {
		String uid = qrAuthorized.get(q.s("code"));
		if (uid == null) {
			return o("msg", "failed", "code", isLoginCode(q.s("code")) ? 2 : 1);
		}
		return loggedIn(users.get(uid));
	}

	/** The logged-in user authorises a login code: 1 unknown code, 6 already authorised. */
	static Object qrAuthorize(Req q) {
		String uid = q.user().getString("uid");
		if (!isLoginCode(q.s("code"))) {
			return o("msg", "failed", "code", 1);
		}
		if (qrAuthorized.putIfAbsent(q.s("code"), uid) != null) {
			return o("msg", "failed", "code", 6);
		}
		return o("msg", "success", "code", 0);
	}

	static JSONObject known(String uid) {
		JSONObject u = users.get(uid);
		if (u == null) {
			throw new Fail(404, o("code", -6, "msg", "用户不存在"));
		}
		return u;
	}

	static Object info(Req q) {
		JSONObject u = known(q.s("uid"));
		String uid = u.getString("uid");
		boolean sub = follows(q.uid, uid, 2);
		return o("id", u.getIntValue("uid"), "nick", u.getString("nick"), "pic", img("u_" + uid), "isVuser",
				u.getBooleanValue("isVuser"), "about_myself", u.getString("about"), "view_count", String.valueOf(views(uid)),
				"subed_count", String.valueOf(fans(uid)), "video_count", String.valueOf(videosOf(uid).size()),
				"is_sub", sub ? 1 : 0, "subFlag", sub ? 1 : 0, "homeUrl", base() + "/u/" + uid, "home_pic", img("home_" + uid),
				"homeQrcode", img("qr_" + uid));
	}

	static Object playlistsOf(Req q) {
		known(q.s("uid"));
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject p : playlists.values()) {
			if (q.s("uid").equals(p.getString("uid"))) {
				mine.add(p);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject p : page(mine, q.i("pg", 1), 20)) {
			JSONObject first = video(p.getJSONArray("items").getString(0));
			long pv = 0;
			for (Object c : p.getJSONArray("items")) {
				pv += video((String) c).getLongValue("pv");
			}
			list.add(o("lid", p.getString("code"), "lcode", p.getString("code"), "title", p.getString("title"), "picUrl",
					pic(first), "coverPicUrl", pic(first), "updateDate", date(ago(p.getIntValue("age")), "yyyy-MM-dd"),
					"playTimes", String.valueOf(pv), "itemsCount", String.valueOf(p.getJSONArray("items").size()),
					"subTimes", "0", "firstItem", o("itemId", first.getString("code"), "title", first.getString("title"),
							"icode", first.getString("code"))));
		}
		return o("code", 0, "msg", "success", "data", o("totalPlaylistCount", mine.size(), "list", list));
	}

	static Object videosOfUser(Req q) {
		known(q.s("uid"));
		List<JSONObject> all = videosOf(q.s("uid"));
		if ("hot".equals(q.s("order"))) {
			all.sort(Comparator.comparingLong((JSONObject v) -> v.getLongValue("pv")).reversed());
		}
		int pz = Math.max(1, q.i("pz", 20));
		JSONArray results = new JSONArray();
		for (JSONObject v : page(all, q.i("pg", 1), pz)) {
			results.add(o("mediaType", "video", "itemCode", v.getString("code"), "title", v.getString("title"), "picUrl",
					pic(v), "picUrl_16_9", pic(v), "bigPicUrl", pic(v), "totalTime", String.valueOf(v.getIntValue("duration") * 1000),
					"playTimes", String.valueOf(v.getLongValue("pv")), "total_vv", String.valueOf(v.getLongValue("pv")),
					"pubDate", date(v.getLongValue("time"), "yyyy-MM-dd"), "channelId", v.getIntValue("cid")));
		}
		return o("multiPageResult", o("page", o("pageNo", q.i("pg", 1), "pageSize", pz, "totalCount", all.size(),
				"pageCount", (all.size() + pz - 1) / pz), "results", results));
	}

	// ------------------------------------------------------------------ VIP and pay

	static Object member(Req q) {
		JSONArray results = new JSONArray();
		if (isVip(q.uid)) {
			long until = vipUntil.get(q.uid);
			results.add(o("member_type", "1", "member_name", "会员", "platform", "android", "icon", img("vip"), "mini_icon",
					img("vip_mini"), "starttime", date(now(), "yyyy-MM-dd HH:mm:ss"), "endtime",
					date(until, "yyyy-MM-dd HH:mm:ss"), "remain_days", String.valueOf((until - now() + DAY - 1) / DAY)));
		}
		return o("vip_member", isVip(q.uid), "results", results);
	}

	/** Opens an unpaid trade for a package's price; only StandInServer.setTradePaid pays it. */
	static Object order(Req q) {
		String uid = q.user().getString("uid");
		for (JSONObject pkg : data.getJSONArray("vip").toJavaList(JSONObject.class)) {
			for (JSONObject price : pkg.getJSONArray("price_info").toJavaList(JSONObject.class)) {
				if (pkg.getString("vip_id").equals(q.s("vip_id")) && price.getIntValue("periods") == q.i("periods", 0)) {
					String id = "T" + next();
					trades.put(id, o("trade_id", id, "uid", uid, "state", "1", "price", q.s("price"), "periods",
							price.getIntValue("periods"), "timespan", price.getIntValue("timespan")));
					String params = "out_trade_no=\"" + id + "\"&subject=\"" + pkg.getString("vip_name") + price.getString("title")
							+ "\"&total_fee=\"" + price.getString("sale_price") + "\"";
					return o("status", "success", "data", o("trade_id", id, "channel_params", params, "pay_channel",
							q.s("pay_channel")));
				}
			}
		}
		return o("status", "failed", "msg", "套餐不存在");
	}

	static Object trade(Req q) {
		q.user();
		JSONObject t = trades.get(q.s("trade_id"));
		if (t == null || !t.getString("uid").equals(q.uid)) {
			throw new Fail(404, o("code", -3, "msg", "订单不存在"));
		}
		return o("status", "success", "data", o("trade_id", t.getString("trade_id"), "state", t.getString("state")));
	}

	// ------------------------------------------------------------------ favourites and history

	/** op add (one code: -3 unknown, -4 already), del, or che ("code:1" when it is a favourite). */
	static Object fav(Req q) {
		Map<String, Long> mine = favsOf(q.user().getString("uid"));
		List<String> codes = q.list("codes");
		switch (q.s("op")) {
		case "add":
			if (codes.size() == 1) {
				video(codes.get(0));
				if (mine.containsKey(codes.get(0))) {
					throw new Fail(400, o("code", -4, "msg", "已经收藏过了"));
				}
			}
			for (String c : codes) {
				if (videos.containsKey(c)) {
					mine.putIfAbsent(c, now());
				}
			}
			return o("code", "0", "msg", "success");
		case "del":
			for (String c : codes) {
				mine.remove(c);
			}
			return o("code", "0", "msg", "success");
		case "che":
			String c = codes.isEmpty() ? "" : codes.get(0);
			return o("msg", "success", "data", c + ":" + (mine.containsKey(c) ? 1 : 0));
		default:
			throw new Fail(400, o("code", -2, "msg", "参数错误"));
		}
	}

	static Object favList(Req q) {
		Map<String, Long> mine = favsOf(q.user().getString("uid"));
		List<Map.Entry<String, Long>> all;
		synchronized (mine) {
			all = new ArrayList<>(mine.entrySet());
		}
		all.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		JSONArray result = new JSONArray();
		for (Map.Entry<String, Long> f : page(all, q.i("pg", 1), q.i("pz", 30))) {
			JSONObject v = video(f.getKey());
			String uid = v.getString("uid");
			result.add(o("itemCode", v.getString("code"), "itemId", v.getString("code"), "alias", v.getString("code"), "title",
					v.getString("title"), "description", v.getString("desc"), "picUrl_16_9", pic(v), "bigPicUrl", pic(v),
					"pubDate", date(v.getLongValue("time"), "yyyy-MM-dd"), "playTimes", watched(q, v), "totalTime",
					v.getIntValue("duration") * 1000, "channelId", v.getIntValue("cid"), "ownerId", users.containsKey(uid) ? Integer.parseInt(uid) : 0,
					"ownerName", nick(uid), "ownerNickname", nick(uid), "ownerPic", img("u_" + uid), "commentCount",
					comments(v.getString("code")).size(), "favor_time", since(f.getValue()), "favourite_time",
					f.getValue() * 1000, "mediaType", "video", "downEnable", !v.getBooleanValue("paid")));
		}
		return o("data", o("count", all.size(), "page", o("totalCount", all.size()), "result", result));
	}

	/** Where the user stopped watching v, in seconds (0 if never watched): the list shows it as "观看至". */
	static int watched(Req q, JSONObject v) {
		JSONObject h = historyOf(q.user().getString("uid")).get(v.getString("code"));
		return h == null ? 0 : h.getIntValue("lvt");
	}

	/** type 1: episodes only; otherwise everything, last watched first. */
	static Object historyList(Req q) {
		Map<String, JSONObject> mine = historyOf(q.user().getString("uid"));
		List<JSONObject> all = new ArrayList<>();
		synchronized (mine) {
			for (JSONObject h : mine.values()) {
				if (q.i("type", 0) != 1 || video(h.getString("code")).containsKey("aid")) {
					all.add(h);
				}
			}
		}
		all.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
		int pz = Math.max(1, q.i("pz", 30));
		JSONArray results = new JSONArray();
		for (JSONObject h : page(all, q.i("pg", 1), pz)) {
			JSONObject v = video(h.getString("code"));
			boolean stage = v.containsKey("aid");
			results.add(o("itemCode", v.getString("code"), "title", v.getString("title"), "picUrl", pic(v), "img_hd", pic(v),
					"showid", stage ? v.getString("aid") : "", "isstage", stage ? 1 : 0, "stage", v.getIntValue("stage"),
					"aid", stage ? 1 : 0, "vcode", v.getString("code"), "lvt", h.getIntValue("lvt"), "done", h.getIntValue("done"),
					"totalTime", v.getIntValue("duration") * 1000, "view_at", since(h.getLongValue("time")),
					"device", 2));
		}
		return o("multiPageResult", o("results", results, "page", o("pageNo", q.i("pg", 1), "pageSize", pz,
				"totalCount", all.size(), "pageCount", (all.size() + pz - 1) / pz)));
	}

	static Object historyAdd(Req q) {
		JSONObject v = video(q.s("itemId"));
		historyOf(q.user().getString("uid")).put(v.getString("code"), o("code", v.getString("code"), "lvt",
				q.i("lvt", 0), "done", q.i("done", 0), "time", now()));
		return o("status", "success", "code", 0);
	}

	/** op del (ids "a,b"), trunc (everything) or truncalbum (the episodes). */
	static Object historyUpdate(Req q) {
		Map<String, JSONObject> mine = historyOf(q.user().getString("uid"));
		synchronized (mine) {
			if ("trunc".equals(q.s("op"))) {
				mine.clear();
			} else if ("truncalbum".equals(q.s("op"))) {
				mine.keySet().removeIf(c -> videos.containsKey(c) && videos.get(c).containsKey("aid"));
			} else if ("del".equals(q.s("op"))) {
				mine.keySet().removeAll(q.list("ids"));
			} else {
				throw new Fail(400, o("code", -2, "msg", "参数错误"));
			}
		}
		return o("status", "success", "code", 0);
	}

	// ------------------------------------------------------------------ subscriptions (type 1 album, 2 uploader)

	static int typeAt(Req q, int i) {
		List<String> types = q.list("types");
		return Integer.parseInt(types.isEmpty() ? "2" : types.get(Math.min(i, types.size() - 1)));
	}

	static Object idValue(String id) {
		return id.matches("\\d+") ? Long.parseLong(id) : id;
	}

	static Object subAdd(Req q) {
		String me = q.user().getString("uid");
		JSONArray results = new JSONArray();
		List<String> ids = q.list("ids");
		for (int i = 0; i < ids.size(); i++) {
			String id = ids.get(i);
			int type = typeAt(q, i);
			if (type == 2 && id.equals(me)) {
				results.add(o("id", idValue(id), "code", -5, "desc", "不能关注自己"));
			} else if (type == 1 ? !albums.containsKey(id) : !users.containsKey(id)) {
				results.add(o("id", idValue(id), "code", -6, "desc", "不存在"));
			} else if (follows(me, id, type)) {
				results.add(o("id", idValue(id), "code", -3, "desc", "-3"));
			} else {
				subscribe(me, id, type, now());
				results.add(o("id", idValue(id), "code", 0, "desc", "success"));
			}
		}
		return o("results", results);
	}

	static Object subDelete(Req q) {
		String me = q.user().getString("uid");
		List<String> ids = q.list("ids");
		for (int i = 0; i < ids.size(); i++) {
			subsOf(me).remove(typeAt(q, i) + ":" + ids.get(i));
		}
		return o("msg", "success", "code", 0);
	}

	static Object subCheck(Req q) {
		String me = q.user().getString("uid");
		JSONArray results = new JSONArray();
		List<String> ids = q.list("ids");
		for (int i = 0; i < ids.size(); i++) {
			boolean f = follows(me, ids.get(i), typeAt(q, i));
			results.add(o("id", idValue(ids.get(i)), "code", f ? 1 : 0, "desc", f ? "success" : "-1"));
		}
		return o("results", results);
	}

	/** What a subscription shows: the album's episodes or the uploader's videos, newest first. */
	static List<JSONObject> itemsOf(JSONObject sub) {
		List<JSONObject> items = sub.getIntValue("type") == 1 ? episodes(sub.getString("id")) : videosOf(sub.getString("id"));
		items.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
		return items;
	}

	static int newItems(JSONObject sub) {
		int n = 0;
		for (JSONObject v : itemsOf(sub)) {
			n += v.getLongValue("time") > sub.getLongValue("cleared") ? 1 : 0;
		}
		return n;
	}

	static int updateCount(String uid) {
		int n = 0;
		for (JSONObject s : subsList(uid, 0)) {
			n += newItems(s);
		}
		return n;
	}

	/** A user's subscriptions of a type (0: all), most recently updated first. */
	static List<JSONObject> subsList(String uid, int type) {
		List<JSONObject> out = new ArrayList<>();
		Map<String, JSONObject> mine = subsOf(uid);
		synchronized (mine) {
			for (JSONObject s : mine.values()) {
				if (type == 0 || s.getIntValue("type") == type) {
					out.add(s);
				}
			}
		}
		out.sort(Comparator.comparingLong((JSONObject s) -> itemsOf(s).isEmpty() ? 0 : itemsOf(s).get(0).getLongValue("time")).reversed());
		return out;
	}

	static String subTitle(JSONObject s) {
		return s.getIntValue("type") == 1 ? albums.get(s.getString("id")).getString("title") : nick(s.getString("id"));
	}

	static String subPic(JSONObject s) {
		return img((s.getIntValue("type") == 1 ? "a_" : "u_") + s.getString("id"));
	}

	static String counts(JSONObject s) {
		return "{\"" + s.getIntValue("type") + "\":{\"updateCount\":" + newItems(s) + "}}";
	}

	static Object subList(Req q) {
		String uid = q.s("uid").isEmpty() ? q.user().getString("uid") : q.s("uid");
		List<JSONObject> all = subsList(uid, 0);
		JSONArray out = new JSONArray();
		for (JSONObject s : page(all, q.i("pg", 1), 20)) {
			List<JSONObject> items = itemsOf(s);
			String id = s.getString("id");
			JSONObject u = users.get(id);
			out.add(o("type", s.getIntValue("type"), "id", idValue(id), "title", subTitle(s), "smallPic", subPic(s), "upic",
					subPic(s), "uname", u == null ? "" : u.getString("username"), "unic", subTitle(s), "isVuser",
					u != null && u.getBooleanValue("isVuser"), "subedNum", String.valueOf(s.getIntValue("type") == 2 ? fans(id) : 0),
					"totalCount", String.valueOf(items.size()), "uploadcount", items.size(), "detaSourceDetails", counts(s),
					"lastItemTitle", items.isEmpty() ? "" : items.get(0).getString("title")));
		}
		return o("msg", "success", "code", 0, "data", o("subs", out, "page", q.i("pg", 1), "total", all.size()));
	}

	static JSONObject item(JSONObject v) {
		return o("code", v.getString("code"), "itemID", v.getString("code"), "title", v.getString("title"), "bigPic", pic(v),
				"albumPic", pic(v), "playLink", base() + "/v/" + v.getString("code"), "formatTotalTime",
				clock(v.getIntValue("duration")), "playtimes", String.valueOf(v.getLongValue("pv")), "playNum",
				String.valueOf(v.getLongValue("pv")), "updateTime_str", since(v.getLongValue("time")), "isFavourite", false);
	}

	/** The update stream (album=1: albums only, else all) plus recommendations of what is not followed. */
	static Object updates(Req q) {
		JSONArray list = new JSONArray();
		List<JSONObject> mine = q.uid == null ? new ArrayList<>() : subsList(q.uid, "1".equals(q.s("album")) ? 1 : 0);
		for (JSONObject s : page(mine, q.i("pg", 1), Math.max(1, q.i("pz", 10)))) {
			int type = s.getIntValue("type");
			List<JSONObject> items = itemsOf(s);
			JSONArray latest = new JSONArray();
			for (JSONObject v : page(items, 1, Math.max(1, q.i("n", 1)))) {
				latest.add(item(v));
			}
			JSONObject first = items.isEmpty() ? null : items.get(0);
			String id = s.getString("id");
			list.add(o("type", type, "id", idValue(id), "title", subTitle(s), "smallPic", subPic(s), "vertPic",
					img("av_" + id), "code", first == null ? "" : first.getString("code"), "updateInfo",
					first == null ? "" : first.getString("title"), "updateTime", first == null ? 0 : first.getLongValue("time") * 1000,
					"updateTime_str", first == null ? "" : since(first.getLongValue("time")), "detaSourceDetails", counts(s),
					"isVuser", users.containsKey(id) && users.get(id).getBooleanValue("isVuser"),
					"itemInfos", type == 1 ? o("data", latest) : o("items", o("data", latest))));
		}
		JSONArray rec = new JSONArray();
		for (JSONObject u : users.values()) {
			String uid = u.getString("uid");
			List<JSONObject> vs = videosOf(uid);
			if (!vs.isEmpty() && !follows(q.uid, uid, 2) && !uid.equals(q.uid)) {
				JSONObject v = vs.get(0);
				rec.add(o("podcast_user_id", uid, "album_id", "", "title", u.getString("nick"), "avatar", img("u_" + uid),
						"video_count", String.valueOf(vs.size()), "subed_count", String.valueOf(fans(uid)), "latest_update",
						since(v.getLongValue("time")), "isVuser", u.getBooleanValue("isVuser"), "last_item", o("bigPic", pic(v),
								"title", v.getString("title"), "code", v.getString("code"), "playLink", base() + "/v/" + v.getString("code"),
								"formatTotalTime", clock(v.getIntValue("duration")))));
			}
		}
		return o("is_login", q.uid != null, "is_rec", list.isEmpty(), "data", list, "results", rec);
	}

	/** Updates of what a guest follows on the device: aids (album=1) or uids. */
	static Object localUpdates(Req q) {
		boolean album = "1".equals(q.s("album"));
		JSONArray results = new JSONArray();
		for (String id : q.list(album ? "aids" : "uids")) {
			if (album ? !albums.containsKey(id) : !users.containsKey(id)) {
				continue;
			}
			JSONObject s = o("id", id, "type", album ? 1 : 2, "cleared", 0);
			List<JSONObject> items = itemsOf(s);
			JSONArray latest = new JSONArray();
			for (JSONObject v : page(items, 1, Math.max(1, q.i("n", 1)))) {
				latest.add(item(v));
			}
			JSONObject first = items.isEmpty() ? null : items.get(0);
			results.add(o("code", first == null ? "" : first.getString("code"), "album_id", album ? id : "", "podcast_user_id",
					album ? "" : id, "title", subTitle(s), "smallPic", subPic(s), "update_time",
					first == null ? 0 : first.getLongValue("time") * 1000, "latest_update", first == null ? "" : first.getString("title"),
					"playLink", first == null ? "" : base() + "/v/" + first.getString("code"), "subed_count",
					String.valueOf(album ? 0 : fans(id)), "channelized_type", album ? "album" : "user", "isVuser",
					!album && users.get(id).getBooleanValue("isVuser"), "formatTotalTime",
					first == null ? "" : clock(first.getIntValue("duration")), "pageNumber", 1, "totalNumberOfElements",
					items.size(), "data", latest));
		}
		return o("pz", q.i("pz", 10), "results", page(results, q.i("pg", 1), Math.max(1, q.i("pz", 10))));
	}

	static Object clearUpdates(Req q) {
		String me = q.user().getString("uid");
		for (JSONObject s : subsList(me, 0)) {
			if (q.s("id").isEmpty() || (s.getString("id").equals(q.s("id")) && s.getIntValue("type") == q.i("type", 0))) {
				s.put("cleared", now());
			}
		}
		return o("msg", "success", "code", 0);
	}

	// ------------------------------------------------------------------ messages

	static Object system(Req q) {
		JSONArray out = new JSONArray();
		for (JSONObject m : data.getJSONObject("messages").getJSONArray("system").toJavaList(JSONObject.class)) {
			long t = ago(m.getIntValue("age"));
			out.add(o("id", m.getIntValue("id"), "type", m.getIntValue("type"), "title", m.getString("title"), "text_body",
					m.getString("body"), "time", date(t, "yyyy-MM-dd HH:mm"), "updateTime_str", since(t)));
		}
		return o("result", out);
	}

	static List<JSONObject> reviewsOf(String uid) {
		List<JSONObject> out = new ArrayList<>();
		synchronized (reviews) {
			for (JSONObject m : reviews) {
				if (uid.equals(m.getString("uid"))) {
					out.add(m);
				}
			}
		}
		out.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
		return out;
	}

	static Object review(Req q) {
		List<JSONObject> all = reviewsOf(q.user().getString("uid"));
		JSONArray list = new JSONArray();
		for (JSONObject m : page(all, q.i("pg", 1), q.i("pz", 30))) {
			list.add(o("msgId", m.getString("msgId"), "createTime", String.valueOf(m.getLongValue("time") * 1000), "msg",
					o("title", m.getString("title"), "content", m.getString("content"))));
		}
		return o("msg", "success", "code", 0, "data", o("total", all.size(), "dataList", list));
	}

	static List<JSONObject> visible(String me) {
		List<JSONObject> out = new ArrayList<>();
		synchronized (privates) {
			for (JSONObject m : privates) {
				if ((me.equals(m.getString("from")) || me.equals(m.getString("to"))) && !arr(m, "deleted").contains(me)) {
					out.add(m);
				}
			}
		}
		out.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
		return out;
	}

	static String other(JSONObject m, String me) {
		return me.equals(m.getString("from")) ? m.getString("to") : m.getString("from");
	}

	/** The conversations of the logged-in user, each with its latest message. */
	static Object conversations(Req q) {
		String me = q.user().getString("uid");
		Map<String, JSONObject> latest = new java.util.LinkedHashMap<>();
		for (JSONObject m : visible(me)) {
			latest.putIfAbsent(other(m, me), m);
		}
		List<JSONObject> all = new ArrayList<>(latest.values());
		int pz = q.i("pz", 30);
		JSONArray list = new JSONArray();
		for (JSONObject m : page(all, q.i("pg", 1), pz)) {
			String uid = other(m, me);
			list.add(o("userId", uid, "nickname", nick(uid), "pic", img("u_" + uid), "privatemsgid", m.getString("id"),
					"latestcontent", m.getString("text"), "latesttime", String.valueOf(m.getLongValue("time") * 1000),
					"updateTime_str", since(m.getLongValue("time"))));
		}
		return o("msg", "success", "code", 0, "data", o("msgList", list, "listPage", o("totalNumberOfElements",
				all.size(), "pz", pz, "pg", q.i("pg", 1))));
	}

	/** Messages between the logged-in user and other, newest first. */
	static Object conversation(Req q) {
		String me = q.user().getString("uid");
		JSONArray list = new JSONArray();
		for (JSONObject m : visible(me)) {
			if (other(m, me).equals(q.s("other"))) {
				String from = m.getString("from");
				list.add(o("privatemsgid", m.getString("id"), "senderId", from, "sendernickname", nick(from), "senderpic",
						img("u_" + from), "content", m.getString("text"), "addTime", date(m.getLongValue("time"), "yyyy-MM-dd HH:mm"),
						"updateTime_str", since(m.getLongValue("time"))));
			}
		}
		return o("msg", "success", "code", 0, "data", o("msgList", list));
	}

	static Object send(Req q) {
		String me = q.user().getString("uid");
		known(q.s("other"));
		if (q.s("content").trim().isEmpty()) {
			throw new Fail(400, o("code", -2, "msg", "内容不能为空"));
		}
		String id = "" + next();
		privates.add(o("id", id, "from", me, "to", q.s("other"), "text", q.s("content"), "time", now()));
		return o("code", 0, "msg", "success", "addMessageId", id);
	}

	static Object deleteConversation(Req q) {
		String me = q.user().getString("uid");
		for (JSONObject m : visible(me)) {
			if (other(m, me).equals(q.s("other"))) {
				hide(m, me);
			}
		}
		return o("code", 0, "msg", "success");
	}

	static void hide(JSONObject m, String me) {
		JSONArray deleted = arr(m, "deleted");
		deleted.add(me);
		m.put("deleted", deleted);
	}

	static Object deleteMessage(Req q) {
		String me = q.user().getString("uid");
		for (JSONObject m : visible(me)) {
			if (m.getString("id").equals(q.s("id"))) {
				hide(m, me);
				return o("code", 0, "msg", "success");
			}
		}
		throw new Fail(404, o("code", -3, "msg", "消息不存在"));
	}

	/** Unread counts since the last updateFreshCount: "1" system, "3" review, "6" private. */
	static Object fresh(Req q) {
		String me = q.user().getString("uid");
		long seen = freshSeen.getOrDefault(me, 0L);
		int system = 0, review = 0, priv = 0;
		for (JSONObject m : data.getJSONObject("messages").getJSONArray("system").toJavaList(JSONObject.class)) {
			system += ago(m.getIntValue("age")) > seen ? 1 : 0;
		}
		for (JSONObject m : reviewsOf(me)) {
			review += m.getLongValue("time") > seen ? 1 : 0;
		}
		for (JSONObject m : visible(me)) {
			priv += me.equals(m.getString("to")) && m.getLongValue("time") > seen ? 1 : 0;
		}
		return o("msg", "success", "data", o("1", system, "3", review, "6", priv));
	}

	// ------------------------------------------------------------------ upload (upload.md 2b)

	static final int SLICE = 64 * 1024;

	static Object uploadCreate(Req q) {
		String uid = q.user().getString("uid");
		long size = Long.parseLong(q.s("size").matches("\\d+") ? q.s("size") : "0");
		if (q.s("title").trim().isEmpty() || size <= 0 || !q.s("md5").matches("[0-9a-fA-F]{32}")) {
			return o("result", false, "msg", "参数错误");
		}
		Upload up = new Upload();
		up.uid = uid;
		up.itemId = "u" + next();
		up.token = Long.toHexString(random.nextLong());
		up.title = q.s("title");
		up.desc = q.s("desc");
		up.tags = q.s("tags");
		up.category = q.i("category", 1);
		up.md5 = q.s("md5").toLowerCase();
		up.size = size;
		up.sliceSize = SLICE;
		up.sliceCount = (int) ((size + SLICE - 1) / SLICE);
		up.slices = new ByteArrayOutputStream[up.sliceCount];
		for (int i = 0; i < up.sliceCount; i++) {
			up.slices[i] = new ByteArrayOutputStream();
		}
		uploads.put(up.itemId, up);
		return o("result", true, "token", up.token, "itemid", up.itemId, "uploadingurl", base() + "/v4/upload/slice",
				"progurl", base() + "/v4/upload/progress", "finupurl", base() + "/v4/upload/finish");
	}

	static Upload upload(Req q) {
		Upload up = uploads.get(q.s("iid"));
		if (up == null || !up.token.equals(q.s("tk")) || !String.valueOf(up.size).equals(q.s("fs"))) {
			throw new Fail(403, o("result", false, "code", -5, "msg", "上传凭证无效"));
		}
		return up;
	}

	static long sliceLength(Upload up, int i) {
		return i == up.sliceCount - 1 ? up.size - (long) i * up.sliceSize : up.sliceSize;
	}

	static Object uploadProgress(Req q) {
		Upload up = upload(q);
		if (q.p.containsKey("bid")) {
			int bid = q.i("bid", -1);
			if (bid < 0 || bid >= up.sliceCount) {
				throw new Fail(400, o("result", "error", "content", 0));
			}
			return o("result", "ok", "content", up.slices[bid].size());
		}
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < up.sliceCount; i++) {
			digits.append(up.slices[i].size() == sliceLength(up, i) ? '1' : '0');
		}
		return o("result", "ok", "content", up.sliceSize + "," + up.sliceCount + "," + digits);
	}

	/** Appends the body to slice bid; more bytes than the slice holds is refused. */
	static Object uploadSlice(Req q) {
		Upload up = upload(q);
		int bid = q.i("bid", -1);
		if (bid < 0 || bid >= up.sliceCount || up.slices[bid].size() + q.body.length > sliceLength(up, bid)) {
			throw new Fail(400, o("result", "error", "msg", "分片越界"));
		}
		up.slices[bid].writeBytes(q.body);
		return o("result", "ok", "content", up.slices[bid].size());
	}

	/**
	 * Checks the assembled size and MD5 (a whole file whose MD5 is wrong is dropped: all of it must be sent again); a
	 * file whose MD5 another finished upload has fails review as a duplicate.
	 */
	static Object uploadFinish(Req q) throws Exception {
		Upload up = upload(q);
		byte[] file = assemble(up);
		if (file.length != up.size || !md5(file).equals(up.md5) || !up.md5.equalsIgnoreCase(q.s("md5"))) {
			for (int i = 0; file.length == up.size && i < up.sliceCount; i++) {
				up.slices[i].reset();
			}
			return o("result", false, "msg", "文件校验失败");
		}
		for (Upload other : uploads.values()) {
			if (other != up && other.finished && other.md5.equals(up.md5)) {
				up.duplicate = true;
			}
		}
		up.finished = true;
		if (!up.duplicate) {
			Object tag = data.getJSONObject("category_tags").get(String.valueOf(up.category));
			videos.put(up.itemId, o("code", up.itemId, "title", up.title, "desc", up.desc, "cid", 99, "uid", up.uid, "pv", 0,
					"duration", 0, "tags", new JSONArray(tag == null ? List.of() : List.of(tag)), "time", now()));
			reviews.add(o("msgId", "r" + next(), "uid", up.uid, "title", "上传视频审核通过",
					"content", "<p>你的视频《" + up.title + "》已通过审核</p>", "time", now()));
		}
		return o("result", true);
	}

	/** The user's videos (passed) and the uploads not finished yet (processing). */
	static Object uploadList(Req q) {
		String uid = q.user().getString("uid");
		List<JSONObject> passed = videosOf(uid);
		JSONArray items = new JSONArray(), processing = new JSONArray();
		for (JSONObject v : page(passed, q.i("pg", 1), Math.max(1, q.i("pz", 30)))) {
			items.add(o("itemCode", v.getString("code"), "title", v.getString("title"), "picUrl", pic(v), "totalTime",
					v.getIntValue("duration") * 1000L, "playTimes", v.getLongValue("pv"), "pubDate",
					date(v.getLongValue("time"), "yyyy-MM-dd")));
		}
		for (Upload up : uploads.values()) {
			if (uid.equals(up.uid) && !up.finished) {
				processing.add(o("title", up.title, "pubdate", date(now(), "yyyy-MM-dd")));
			}
		}
		return o("msg", "success", "passed_count", passed.size(), "processing_count", processing.size(), "passed_items",
				q.i("pz", 30) == 0 ? new JSONArray() : items, "processing_items", processing);
	}

	/** Uploads that failed review (duplicates, mpsStatus -118). */
	static Object uploadChecking(Req q) {
		String uid = q.user().getString("uid");
		List<JSONObject> failed = new ArrayList<>();
		for (Upload up : uploads.values()) {
			if (uid.equals(up.uid) && up.finished && up.duplicate) {
				failed.add(o("title", up.title, "mpsStatus", -118, "delReason", "重复上传"));
			}
		}
		return o("msg", "success", "data", o("count", failed.size(), "result",
				q.i("pz", 30) == 0 ? new ArrayList<>() : page(failed, q.i("pg", 1), q.i("pz", 30))));
	}
}
