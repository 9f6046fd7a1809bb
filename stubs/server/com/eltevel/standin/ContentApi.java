package com.eltevel.standin;

import static com.eltevel.standin.StandInServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The catalogue side of the stand-in server: start-up, home, channels, ranking, search, detail,
 * playback and download, comments, QR codes, plus static files (pictures, segments, APK).
 */
class ContentApi {

	/**
	 * Several keys end in "/" and their handlers cut that prefix off q.path, for example
	 * substring(5) for "/img/" and substring(3) for "/u/". Those handlers therefore expect the
	 * request path to begin with the key. How a request is matched to a key is decided by whoever
	 * reads this map.
	 */
	static void register(Map<String, StandInServer.Handler> r) {
		// start-up, statistics, push and ads (URLContainer)
		r.put("/v4_4/initial", ContentApi::initial);
		// Gives the same switch values that initial repeats under "switches" and "all_switchs", so
		// both routes report the same state.
		r.put("/v4_6/switches", q -> o("push_service_recover_switch", 1, "game_switch", 0));
		r.put("/adv/startpage", ContentApi::startpage);
		// One shared handler serves every statistics, impression and feedback path in the loop
		// below. It reads nothing from the request and only answers success.
		StandInServer.Handler ok = q -> o("status", "success");
		for (String path : new String[] {"/adv/impression", "/statis/index_loop", "/statis/vv", "/v4/stat/exposure",
				"/collect-api/v1/guid_devices", "/feedback/"}) {
			r.put(path, ok);
		}
		// An empty config element, with the XML content type set explicitly.
		r.put("sdkconfig.xml", q -> new Reply(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><config/>"
				.getBytes(StandardCharsets.UTF_8), "text/xml"));
		// files
		r.put("/img/", q -> new Reply(200, png(q.path.substring(5).replace(".png", "")), "image/png"));
		// Returns a short text body labelled as an APK, so a download of "/files/x" completes with
		// a file named by the path.
		r.put("/files/", q -> new Reply(200, ("stand-in file " + q.path).getBytes(StandardCharsets.UTF_8),
				"application/vnd.android.package-archive"));
		// A segment URL redirects to the matching media path: "/seg/abc/1" gives substring(5) =
		// "abc/1" and Location base() + "/media/abc/1", which the media handler below serves.
		r.put("/seg/", q -> new Reply(302, new byte[0], "text/plain").header("Location",
				base() + "/media/" + q.path.substring(5)));
		r.put("/media/", ContentApi::media);
		r.put("/v4/feedback", ContentApi::feedback);
		// Returns a one-line page holding the nick; an unknown uid gives an empty body, because
		// nick returns "".
		r.put("/u/", q -> new Reply(200, ("<html><body>" + nick(q.path.substring(3)) + "</body></html>")
				.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
		// The video page shows only the title that video() returns for the code after "/v/".
		r.put("/v/", q -> new Reply(200, ("<html><body>" + video(q.path.substring(3)).getString("title") + "</body></html>")
				.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
		// home and app
		r.put("/v4/home", ContentApi::home);
		r.put("/v4/channels", q -> o("status", "success", "results", channelList()));
		r.put("/v4/guide/subs", ContentApi::guide);
		r.put("/v4/ranking/channels", ContentApi::rankingChannels);
		r.put("/v4/ranking/channel", ContentApi::ranking);
		r.put("/v4/app/version", ContentApi::version);
		// The upload categories are passed through unchanged from the data file.
		r.put("/v4/upload/categories", q -> o("data", data.getJSONArray("categories")));
		// channels
		r.put("/v4/channel/filters", ContentApi::filters);
		r.put("/v4/channel/videos", ContentApi::channelVideos);
		r.put("/v4/channel/module", ContentApi::moduleVideos);
		r.put("/v4/channel/selection", ContentApi::selection);
		r.put("/v4/channel/activity", ContentApi::selection);
		r.put("/v4/channel/schedule", ContentApi::schedule);
		r.put("/v4/channel/timetable", ContentApi::schedule);
		r.put("/v4/square/tags", q -> o("status", 1, "channelSquareTagList", squareTags()));
		r.put("/v4/square/users", ContentApi::squareUsers);
		r.put("/v4/discovery", ContentApi::discovery);
		// search
		r.put("/v4/search/show", ContentApi::searchShow);
		r.put("/v4/search/videos", ContentApi::searchVideos);
		r.put("/v4/search/users", ContentApi::searchUsers);
		r.put("/v4/search/suggest", ContentApi::suggest);
		r.put("/v4/search/hotwords", q -> o("status", "success", "results", data.getJSONObject("hotwords")));
		// detail and playback
		r.put("/v4/detail", ContentApi::detail);
		r.put("/v4/album/episodes", ContentApi::episodeList);
		r.put("/v4/playlist/items", ContentApi::playlistItems);
		r.put("/v4/recommend", ContentApi::recommend);
		r.put("/v4/next", ContentApi::nextVideo);
		r.put("/v4/next_episode", ContentApi::nextEpisode);
		r.put("/v4/goods", ContentApi::goods);
		// hasGoods is 1 exactly when the goods table has a key equal to vid; the list under that
		// key may still be empty.
		r.put("/v4/goods/sum", q -> o("data", o("hasGoods", data.getJSONObject("goods").containsKey(q.s("vid")) ? 1 : 0)));
		r.put("/v4/play/segs", ContentApi::segs);
		r.put("/v4/danmu", ContentApi::danmu);
		r.put("/v4/qrcode", ContentApi::qrcode);
		r.put("/v4/shake", ContentApi::shake);
		// comments
		r.put("/v4/comments", ContentApi::commentList);
		r.put("/v4/comment/add", ContentApi::addComment);
		r.put("/v4/comment/reply", ContentApi::addComment);
	}

	// ------------------------------------------------------------------ catalogue views

	static boolean isAlbum(JSONObject e) {
		// Album records are told apart from videos only by having an "episodes" key. An episode is
		// a video carrying "aid", and it still counts as a video here.
		return e.containsKey("episodes");
	}

	static String code(JSONObject e) {
		// An album has no code of its own, so it gets "<aid>e1"; aid "12" gives "12e1". A plain
		// video answers with its stored code.
		return isAlbum(e) ? e.getString("aid") + "e1" : e.getString("code");
	}

	static String aid(JSONObject e) {
		// For a plain video with no "aid" key this gives "" rather than null, so JSON answers
		// carry an empty string.
		return isAlbum(e) ? e.getString("aid") : e.getString("aid") == null ? "" : e.getString("aid");
	}

	/**
	 * An album's time is the newest time among its episodes, so a fresh episode moves the whole
	 * album up in a time sort. An album with no episodes gets 0.
	 */
	static long time(JSONObject e) {
		if (!isAlbum(e)) {
			return e.getLongValue("time");
		}
		long t = 0;
		for (JSONObject v : episodes(e.getString("aid"))) {
			t = Math.max(t, v.getLongValue("time"));
		}
		return t;
	}

	static String pic(JSONObject e) {
		return isAlbum(e) ? img("a_" + e.getString("aid")) : img("v_" + e.getString("code"));
	}

	static String vpic(JSONObject e) {
		return isAlbum(e) ? img("av_" + e.getString("aid")) : pic(e);
	}

	/** The corner text: episodes of an album, otherwise the length. */
	static String stripe(JSONObject e) {
		// A plain video shows its length through clock(duration).
		if (!isAlbum(e)) {
			return clock(e.getIntValue("duration"));
		}
		int n = episodes(e.getString("aid")).size();
		// A one-episode album shows its year. Otherwise n counts the episodes: with n = 12, a
		// completed album (completed 1) shows "12集全" and any other value shows "更新至12集".
		return n == 1 ? e.getString("year") : e.getIntValue("completed") == 1 ? n + "集全" : "更新至" + n + "集";
	}

	static String nick(String uid) {
		JSONObject u = users.get(uid);
		return u == null ? "" : u.getString("nick");
	}

	/** Albums and plain videos of a channel (by cid, or carrying its first tag), most played first. */
	static List<JSONObject> entries(JSONObject channel, String sort) {
		// A channel is matched by cid or by its first tag. The extra activity_tags are applied
		// only to plain videos further down, not to albums.
		int cid = channel.getIntValue("cid");
		int tag = channel.getIntValue("firstTagId");
		JSONArray extra = arr(channel, "activity_tags");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : albums.values()) {
			if (a.getIntValue("cid") == cid || arr(a, "tags").contains(tag)) {
				out.add(a);
			}
		}
		// The videos map is walked under its own lock, as every loop over it in this class does.
		synchronized (videos) {
			for (JSONObject v : videos.values()) {
				boolean tagged = arr(v, "tags").contains(tag);
				for (Object t : extra) {
					tagged |= arr(v, "tags").contains(t);
				}
				// Videos that carry "aid" are album episodes and are left out, so an album shows
				// up once, through its own record.
				if (!v.containsKey("aid") && (v.getIntValue("cid") == cid || tagged)) {
					out.add(v);
				}
			}
		}
		// "quality" and any other sort name not listed in sort() give the most-played order.
		sort(out, sort);
		return out;
	}

	static void sort(List<JSONObject> list, String sort) {
		// Three names sort newest first by time(), which for an album is its newest episode.
		// Anything else, including null, sorts by pv, highest first.
		if ("pubTime".equals(sort) || "createtime".equals(sort) || "time".equals(sort)) {
			list.sort(Comparator.comparingLong((JSONObject e) -> time(e)).reversed());
		} else {
			list.sort(Comparator.comparingLong((JSONObject e) -> e.getLongValue("pv")).reversed());
		}
	}

	/**
	 * The key is compared as a string with both cid and firstTagId, so the client may pass either.
	 * The data's channel order decides which one wins when the two collide.
	 */
	static JSONObject channel(String key) {
		for (JSONObject c : data.getJSONArray("channels").toJavaList(JSONObject.class)) {
			if (key.equals(c.getString("cid")) || key.equals(c.getString("firstTagId"))) {
				return c;
			}
		}
		// An unknown key ends the whole request with 404 and code -3, because Fail leaves the
		// handler.
		throw new Fail(404, o("code", -3, "msg", "频道不存在"));
	}

	/** Keeps the entries that carry every tag id of filter ("2201,2212"; -1 and blanks mean any). */
	static List<JSONObject> filter(List<JSONObject> list, String filter) {
		// Only parts made entirely of digits act as filters. "2201,-1" keeps entries tagged 2201,
		// and an empty filter keeps everything, because "".split(",") gives [""].
		List<JSONObject> out = new ArrayList<>();
		next: for (JSONObject e : list) {
			for (String f : filter.split(",")) {
				if (f.trim().matches("\\d+") && !arr(e, "tags").contains(Integer.parseInt(f.trim()))) {
					continue next;
				}
			}
			out.add(e);
		}
		return out;
	}

	static JSONObject filterVideo(JSONObject e) {
		// Plain videos report aid 0. Both portrait fields use vpic, which falls back to the
		// landscape picture for videos.
		return o("title", e.getString("title"), "iid", code(e), "aid", isAlbum(e) ? e.getIntValue("aid") : 0,
				"picUrl_200x112", pic(e), "picUrl_448x252", pic(e), "picUrl_200x300", vpic(e), "picUrl_448x672", vpic(e),
				"stripe_b_r", stripe(e), "sub_title", e.getString("desc"), "pv", String.valueOf(e.getLongValue("pv")));
	}

	// ------------------------------------------------------------------ start-up

	static Object initial(Req q) {
		JSONObject v = data.getJSONObject("version");
		// Parts that are not numeric count as 0 when comparing, so "4.6" against "4.6.1" is older
		// and makes update.type 2; an equal or newer client gets 0.
		boolean newer = compareVersions(q.s("ver"), v.getString("latest")) < 0;
		return o("status", "success", "code", 0, "server_time", now(), "guid", q.s("guid"), "format", "json",
				"soft_decoder", true, "app_market_control", 0,
				"update", o("version", v.getString("latest"), "download", base() + v.getString("file"), "desc",
						v.getString("message"), "market", "", "type", newer ? 2 : 0),
				"switches", o("push_service_recover_switch", 1, "game_switch", 0),
				"all_switchs", o("push_service_recover_switch", 1, "game_switch", 0));
	}

	static int compareVersions(String a, String b) {
		// Compares part by part and pads the shorter version with zeros, so "4.6" equals "4.6.0".
		// It returns as soon as one part differs: "4.10" against "4.9" compares 10 with 9 and
		// gives 1.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int n = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (m != n) {
				return Integer.compare(m, n);
			}
		}
		return 0;
	}

	static Object version(Req q) {
		JSONObject v = data.getJSONObject("version");
		boolean newer = compareVersions(q.s("ver"), v.getString("latest")) < 0;
		// Only an older client gets the download URL and should_upgrade true; others get the fixed
		// up-to-date message and an empty URL.
		return o("client_current_version", q.s("ver"), "message", newer ? v.getString("message") : "已是最新版本",
				"new_version_file_url", newer ? base() + v.getString("file") : "", "should_upgrade", newer,
				"upgrade_to_version", v.getString("latest"));
	}

	static Object startpage(Req q) {
		// One start and one end tracking URL is made per configured impression, numbered n =
		// 1..count. A count of 0 leaves both arrays empty.
		JSONArray sus = new JSONArray(), sue = new JSONArray();
		for (int i = 1; i <= data.getJSONObject("ad").getIntValue("impressions"); i++) {
			sus.add(o("U", base() + "/adv/impression?ev=start&n=" + i, "SDK", 0));
			sue.add(o("U", base() + "/adv/impression?ev=end&n=" + i, "SDK", 0));
		}
		return o("partner", new JSONArray(), "adv_page", o("VAL", List.of(o("RS",
				img(data.getJSONObject("ad").getString("image")), "SUS", sus, "SUE", sue))));
	}

	/** The form page; a POST keeps its text (with the sender, if logged in) and refuses an empty one. */
	static Object feedback(Req q) {
		String head = "意见反馈";
		// A POST whose content trims to empty falls through to the form with a prompt heading and
		// status 400. A GET gets the same form with 200.
		if ("POST".equals(q.method) && !q.s("content").trim().isEmpty()) {
			// q.uid is stored as given, so a feedback sent without login keeps a null uid.
			feedbacks.add(o("content", q.s("content").trim(), "uid", q.uid, "time", now()));
			String html = "<html><body><h3>感谢您的反馈</h3><p>我们已收到您的意见。</p></body></html>";
			return new Reply(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
		} else if ("POST".equals(q.method)) {
			head = "请填写反馈内容";
		}
		String html = "<html><body><h3>" + head + "</h3><form method=\"post\" action=\"/v4/feedback\">"
				+ "<textarea name=\"content\"></textarea><button type=\"submit\">提交</button></form></body></html>";
		return new Reply("POST".equals(q.method) ? 400 : 200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	// ------------------------------------------------------------------ home and channels

	static Object home(Req q) {
		JSONArray banners = new JSONArray();
		// A banner entry written as a string is an id looked up by banner(); any other entry is
		// taken as a link object.
		for (Object id : data.getJSONObject("home").getJSONArray("banners")) {
			banners.add(id instanceof String ? banner((String) id) : link((JSONObject) id));
		}
		JSONArray boxes = new JSONArray();
		for (JSONObject b : data.getJSONObject("home").getJSONArray("boxes").toJavaList(JSONObject.class)) {
			JSONArray items = new JSONArray();
			// Each box takes the first count entries of its channel by pv, through page(…, 1,
			// count).
			for (JSONObject e : page(entries(channel(b.getString("cid")), "quality"), 1, b.getIntValue("count"))) {
				items.add(o("iid", code(e), "aid", aid(e), "type", isAlbum(e) ? "album" : "video", "title",
						e.getString("title"), "short_desc", e.getString("desc"), "small_img", pic(e), "big_img", vpic(e),
						"image_800x450", pic(e), "pv", "播放:" + e.getLongValue("pv"), "owner_nick", nick(e.getString("uid")),
						"stripe_b_r", stripe(e), "plid", ""));
			}
			boxes.add(o("title", b.getString("title"), "sub_title", b.getString("sub_title"), "cid", b.getString("cid"),
					"is_podcast", false, "ipad_display_type", b.getIntValue("display_type"),
					"video_count_for_ipad_index_page", b.getIntValue("count"), "redirect_type", "cid",
					"url_for_more_link", "", "videos", items));
		}
		return o("status", "success", "banner", banners, "boxes", boxes);
	}

	/** A poster for an album id, a video code or a playlist code. */
	static JSONObject banner(String id) {
		// The id is looked up as an album, then a video, then a playlist, and the first hit
		// decides every field below.
		JSONObject a = albums.get(id), v = videos.get(id), p = playlists.get(id);
		String title = a != null ? a.getString("title") : v != null ? v.getString("title") : p.getString("title");
		String desc = a != null ? a.getString("desc") : v != null ? v.getString("desc") : nick(p.getString("uid"));
		// An album poster has no item id. A playlist poster opens the playlist's first item.
		String iid = a != null ? "" : v != null ? id : p.getJSONArray("items").getString(0);
		return o("type", a != null ? "album" : v != null ? "video" : "playlist", "iid", iid, "aid", a != null ? id : "",
				"plid", p != null ? id : "", "title", title, "short_desc", desc, "url", "", "image_1452_578",
				img("b_" + id), "big_img", img("b_" + id), "hor_img", img("bh_" + id), "ver_img", img("bv_" + id),
				"url_include_ids_count", 1, "browser_for_url_type", 1);
	}

	/** A poster that opens a web page of the server ({"url": path, "title", "desc"}). */
	static JSONObject link(JSONObject l) {
		// The url is made absolute with base(), and every link poster shares the "b_link" picture.
		return o("type", "url", "iid", "", "aid", "", "plid", "", "title", l.getString("title"), "short_desc",
				l.getString("desc"), "url", base() + l.getString("url"), "image_1452_578", img("b_link"), "big_img",
				img("b_link"), "url_include_ids_count", 1, "browser_for_url_type", 1);
	}

	static JSONArray channelList() {
		JSONArray out = new JSONArray();
		for (JSONObject c : data.getJSONArray("channels").toJavaList(JSONObject.class)) {
			// Each channel is copied into an ordered JSONObject before filters and activity_tags
			// are removed, so the shared data keeps them for filters() and entries().
			JSONObject item = new JSONObject(true);
			item.putAll(c);
			item.remove("filters");
			item.remove("activity_tags");
			item.put("icon", img("ch_" + c.getString("cid")));
			item.put("selected_icon", img("chs_" + c.getString("cid")));
			out.add(item);
		}
		return out;
	}

	static Object filters(Req q) {
		// tagId may be either a cid or a first tag id, because channel() accepts both.
		JSONObject c = channel(q.s("tagId"));
		return o("msg", "success", "items", arr(c, "filters"), "sort", data.getJSONArray("sorts"));
	}

	static Object channelVideos(Req q) {
		// total is the filtered count before paging. Paging defaults to page 1 with 30 entries.
		List<JSONObject> list = filter(entries(channel(q.s("tagId")), q.s("sort")), q.s("filter"));
		return filterVideos(list, q.i("pg", 1), q.i("pz", 30));
	}

	static Object moduleVideos(Req q) {
		// module_id names the channel and prototype_id is used as the tag filter; modules always
		// list newest first.
		List<JSONObject> list = filter(entries(channel(q.s("module_id")), "pubTime"), q.s("prototype_id"));
		return filterVideos(list, q.i("pg", 1), q.i("pz", 30));
	}

	static JSONObject filterVideos(List<JSONObject> list, int pg, int pz) {
		JSONArray items = new JSONArray();
		for (JSONObject e : page(list, pg, pz)) {
			items.add(filterVideo(e));
		}
		return o("msg", "success", "total", list.size(), "items", items);
	}

	/** The 精选 page: posters, then a podcast box (when the channel has uploaders), newest and hottest. */
	static Object selection(Req q) {
		JSONObject c = channel(q.s("cid"));
		// hot and fresh are the same channel entries in two orders. Posters take the top five by
		// pv.
		List<JSONObject> hot = entries(c, "quality"), fresh = entries(c, "pubTime");
		JSONArray posters = new JSONArray();
		for (JSONObject e : page(hot, 1, 5)) {
			posters.add(banner(isAlbum(e) ? e.getString("aid") : e.getString("code")));
		}
		JSONArray boxes = new JSONArray();
		JSONArray podcasts = new JSONArray();
		List<String> seen = new ArrayList<>();
		// fresh is newest first, so each uploader is added once, at their newest plain video, and
		// "lut" is that video's age. Uploaders missing from users are skipped.
		for (JSONObject e : fresh) {
			String uid = e.getString("uid");
			if (!isAlbum(e) && users.containsKey(uid) && !seen.contains(uid)) {
				seen.add(uid);
				JSONObject u = users.get(uid);
				podcasts.add(o("userId", uid, "username", u.getString("username"), "nickname", u.getString("nick"),
						"userpicurl", img("u_" + uid), "fans_count", String.valueOf(fans(uid)), "subedNum",
						String.valueOf(fans(uid)), "lut", since(e.getLongValue("time")), "aboutMyself", u.getString("about"),
						"gender", u.getIntValue("gender") == 2 ? "female" : "male", "homeurl", "", "v", u.getBooleanValue("isVuser")));
			}
		}
		if (!podcasts.isEmpty()) {
			boxes.add(o("title", "热门播客", "podcasts", podcasts));
		}
		boxes.add(o("title", "最新", "videos", selectionVideos(page(fresh, 1, 12))));
		boxes.add(o("title", "最热", "videos", selectionVideos(page(hot, 1, 12))));
		// has_new is true exactly when the podcast box is present.
		return o("status", "success", "has_new", !podcasts.isEmpty(), "posters", posters, "boxes", boxes);
	}

	static JSONArray selectionVideos(List<JSONObject> list) {
		JSONArray out = new JSONArray();
		for (JSONObject e : list) {
			out.add(o("iid", code(e), "aid", aid(e), "type", isAlbum(e) ? "album" : "video", "title", e.getString("title"),
					"small_img", pic(e), "ver_img", vpic(e), "stripe_b_r", stripe(e), "alias", e.getString("desc"),
					"pv", String.valueOf(e.getLongValue("pv")), "plid", ""));
		}
		return out;
	}

	/** Seven days from today; each day lists the channel's (cid 0: every channel's) albums that update on that weekday. */
	static Object schedule(Req q) {
		// cid "0" leaves all null, and each album is then checked against its own channel, which
		// always matches. Otherwise only albums of the asked channel pass.
		JSONObject all = "0".equals(q.s("cid")) ? null : channel(q.s("cid"));
		String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		JSONArray days = new JSONArray();
		for (int i = 0; i < 7; i++) {
			// now() and DAY are in seconds, as setTimeInMillis(t * 1000) shows. Day i is i days
			// after the current moment.
			long t = now() + i * DAY;
			java.util.Calendar cal = java.util.Calendar.getInstance();
			cal.setTimeInMillis(t * 1000);
			// Calendar counts Sunday as 1, so weekday runs 0 (Sunday) to 6 and indexes names. An
			// album's weekday is taken mod 7, so both 7 and 0 mean Sunday.
			int weekday = cal.get(java.util.Calendar.DAY_OF_WEEK) - 1;
			JSONArray list = new JSONArray();
			for (JSONObject a : albums.values()) {
				JSONObject c = all != null ? all : channel(a.getString("cid"));
				if (a.getIntValue("cid") == c.getIntValue("cid") && a.containsKey("weekday") && a.getIntValue("weekday") % 7 == weekday) {
					int n = episodes(a.getString("aid")).size();
					list.add(o("album_id", a.getString("aid"), "title", a.getString("title"), "channel_name",
							c.getString("name"), "area_name", a.getString("area"), "pic_url", img("a_" + a.getString("aid")),
							"bic_pic_url", img("b_" + a.getString("aid")), "picurl_200_300", img("av_" + a.getString("aid")),
							"update_episode", a.getIntValue("completed") == 1 ? n + "集全" : "更新至" + n + "集",
							"is_update", a.getIntValue("completed") == 1 ? 0 : 1));
				}
			}
			days.add(o("date", date(t, "MM-dd"), "week", names[weekday], "weekday", String.valueOf(weekday), "isStart",
					i == 0, "isEnd", i == 6, "album", list));
		}
		return o("data", days);
	}

	static Object rankingChannels(Req q) {
		JSONArray out = new JSONArray();
		for (JSONObject c : data.getJSONArray("channels").toJavaList(JSONObject.class)) {
			// Only channels with cid below 400 get a ranking. The subtitle is the title of the
			// channel's most-played entry, or "" when it has none.
			if (c.getIntValue("cid") < 400) {
				List<JSONObject> top = entries(c, "quality");
				out.add(o("channel_id", c.getIntValue("cid"), "title", c.getString("name") + "榜", "sub_title",
						top.isEmpty() ? "" : top.get(0).getString("title"), "img_link", img("rank_" + c.getString("cid"))));
			}
		}
		return o("status", "success", "results", out);
	}

	static Object ranking(Req q) {
		JSONObject c = channel(q.s("cid"));
		JSONArray items = new JSONArray();
		int rank = 0;
		// Only the first page is ranked, with pz defaulting to 20, so rank runs 1..pz.
		for (JSONObject e : page(entries(c, "quality"), 1, q.i("pz", 20))) {
			items.add(o("aid", isAlbum(e) ? e.getIntValue("aid") : 0, "title", e.getString("title"), "img_link", vpic(e),
					"playtimes", String.valueOf(e.getLongValue("pv")), "update", stripe(e), "item_code", code(e),
					"notice", e.getString("desc"), "play_link", base() + "/v/" + code(e), "rank", ++rank));
		}
		return o("results", o("channel_id", c.getIntValue("cid"), "channel_name", c.getString("name"), "items", items));
	}

	// ------------------------------------------------------------------ uploaders

	static int fans(String uid) {
		// subs holds one map per follower, keyed "type:id". An uploader's fans are the followers
		// whose map has "2:" + uid, type 2 being the uploader follows.
		int n = 0;
		for (Map<String, JSONObject> m : subs.values()) {
			n += m.containsKey("2:" + uid) ? 1 : 0;
		}
		return n;
	}

	static long views(String uid) {
		long n = 0;
		for (JSONObject v : videosOf(uid)) {
			n += v.getLongValue("pv");
		}
		return n;
	}

	static boolean follows(String me, String id, int type) {
		// A caller without a login (me null) follows nobody.
		return me != null && subsOf(me).containsKey(type + ":" + id);
	}

	static JSONArray squareTags() {
		JSONArray out = new JSONArray();
		for (JSONObject t : data.getJSONArray("square").toJavaList(JSONObject.class)) {
			JSONObject tag = new JSONObject(true);
			// The square tag is copied so that adding picUrl leaves the shared data unchanged.
			tag.putAll(t);
			tag.put("picUrl", img("sq_" + t.getString("id")));
			out.add(tag);
		}
		return out;
	}

	static Object squareUsers(Req q) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject u : users.values()) {
			// Empty keywords and gender 0 both mean any. Users with no videos are dropped, which
			// keeps videosOf(uid).get(0) below from meeting an empty list.
			boolean kw = q.s("keywords").isEmpty() || has(u.getString("tags"), q.s("keywords"));
			boolean gender = q.i("gender", 0) == 0 || q.i("gender", 0) == u.getIntValue("gender");
			if (kw && gender && !videosOf(u.getString("uid")).isEmpty()) {
				list.add(u);
			}
		}
		boolean byViews = "view_count".equals(q.s("order_field"));
		// order_field "view_count" sorts by total plays of the uploader's videos; anything else
		// sorts by fan count. Both sorts are highest first.
		list.sort(Comparator.comparingLong((JSONObject u) -> byViews ? views(u.getString("uid")) : fans(u.getString("uid"))).reversed());
		JSONArray out = new JSONArray();
		for (JSONObject u : page(list, q.i("pg", 1), q.i("pz", 20))) {
			String uid = u.getString("uid");
			JSONObject v = videosOf(uid).get(0);
			// isAttention is 0 when the caller follows the uploader and 2 otherwise. sub_status
			// uses the 1/0 form of the same fact.
			out.add(o("type", 2, "id", u.getIntValue("uid"), "nick", u.getString("nick"), "name", u.getString("username"),
					"pic", img("u_" + uid), "about_myself", u.getString("about"), "subed_count", String.valueOf(fans(uid)),
					"view_count", String.valueOf(views(uid)), "video_count", String.valueOf(videosOf(uid).size()),
					"isVuser", u.getBooleanValue("isVuser"), "isAttention", follows(q.uid, uid, 2) ? 0 : 2,
					"sub_status", follows(q.uid, uid, 2) ? 1 : 0,
					"first_item", o("icode", v.getString("code"), "title", v.getString("title"), "pubDate",
							date(v.getLongValue("time"), "yyyy-MM-dd"), "totalTime", String.valueOf(v.getIntValue("duration")),
							"formatTotalTime", clock(v.getIntValue("duration")), "playUrl", base() + "/v/" + v.getString("code"),
							"picUrl", pic(v), "playTimes", String.valueOf(v.getLongValue("pv")), "itemID", v.getString("code").hashCode())));
		}
		return o("code", 0, "total", list.size(), "pg", q.i("pg", 1), "pz", q.i("pz", 20), "results", out);
	}

	/** The discovery page (DiscoveryData): per square tag, the uploaders it finds. */
	static Object discovery(Req q) {
		JSONArray groups = new JSONArray();
		for (JSONObject t : data.getJSONArray("square").toJavaList(JSONObject.class)) {
			// Each square tag's stored queryCondition is applied with the same keyword, gender and
			// has-videos rules that squareUsers uses.
			JSONObject c = t.getJSONObject("expression").getJSONObject("queryCondition");
			JSONArray items = new JSONArray();
			for (JSONObject u : users.values()) {
				String uid = u.getString("uid");
				if ((c.getString("keywords").isEmpty() || has(u.getString("tags"), c.getString("keywords")))
						&& (c.getIntValue("gender") == 0 || c.getIntValue("gender") == u.getIntValue("gender"))
						&& !videosOf(uid).isEmpty()) {
					items.add(o("uidCode", uid, "userId", u.getLongValue("uid"), "userName", u.getString("username"),
							"nickName", u.getString("nick"), "userPic", img("u_" + uid), "url", base() + "/u/" + uid,
							"vuser", u.getBooleanValue("isVuser")));
				}
			}
			groups.add(o("title", t.getString("title"), "items", items));
		}
		return o("code", 0, "results", o("channel", groups));
	}

	static Object guide(Req q) {
		JSONArray out = new JSONArray();
		for (JSONObject g : data.getJSONArray("guide").toJavaList(JSONObject.class)) {
			JSONArray tabs = new JSONArray();
			for (Object uid : g.getJSONArray("uids")) {
				// The uid values in the guide data are cast to String, so they must be stored as
				// JSON strings.
				tabs.add(o("podcast_user_id", uid, "podcast_user_nick", nick((String) uid), "avatar", img("u_" + uid),
						"sub_status", follows(q.uid, (String) uid, 2) ? 1 : 0));
			}
			out.add(o("guide_title", g.getString("guide_title"), "tabs", tabs));
		}
		return o("error", "0", "msg", "success", "result", out);
	}

	// ------------------------------------------------------------------ search

	/** The client's category ids (SearchResultAdapter): 1 TV, 2 film, 3 variety, 5 cartoon, 6 person, 14 own channel. */
	static int cateId(String cid) {
		// Channel 22 maps to 2, 31 to 3 and 9 to 5. Every other cid, unknown ones included, is
		// given 1.
		return "22".equals(cid) ? 2 : "31".equals(cid) ? 3 : "9".equals(cid) ? 5 : 1;
	}

	/**
	 * Direct results: an uploader whose nick is the key (own channel, cate 14), an actor who is the
	 * key (person, cate 6, a tab of shows per channel), then the albums by title or actor. Own-site
	 * items carry no play_mode, so the client opens them in the app.
	 */
	static Object searchShow(Req q) {
		String kw = q.s("kw");
		JSONArray results = new JSONArray();
		for (JSONObject u : users.values()) {
			String uid = u.getString("uid");
			// An own-channel result needs the nick to equal kw exactly and the uploader to have at
			// least one video. Up to four of their videos are shown.
			if (kw.equals(u.getString("nick")) && !videosOf(uid).isEmpty()) {
				JSONArray vs = new JSONArray();
				for (JSONObject v : page(videosOf(uid), 1, 4)) {
					// Durations go out in milliseconds as strings: a 90-second video gives
					// "90000".
					vs.add(o("title", v.getString("title"), "duration", String.valueOf(v.getIntValue("duration") * 1000), "link",
							base() + "/v/" + v.getString("code"), "playtimes", String.valueOf(v.getLongValue("pv")), "idCode",
							v.getString("code"), "thumbnail", pic(v)));
				}
				results.add(o("id", uid, "cate_id", 14, "name", u.getString("nick"), "isVuser", u.getBooleanValue("isVuser"),
						"small_image_url", img("u_" + uid), "total_vv", String.valueOf(views(uid)), "followers_count",
						"订阅:" + fans(uid), "video_count", String.valueOf(videosOf(uid).size()), "hide", 0,
						"userVideoList", o("data", vs)));
			}
		}
		// A LinkedHashMap keeps channels in the order their first matching album was met, which
		// fixes the tab order below.
		java.util.Map<String, JSONArray> roles = new java.util.LinkedHashMap<>();
		for (JSONObject a : albums.values()) {
			// A person result needs kw to equal an actor entry exactly. The album list further
			// down matches actors through has() instead.
			if (arr(a, "actors").contains(kw)) {
				String cat = channel(a.getString("cid")).getString("name");
				roles.computeIfAbsent(cat, k -> new JSONArray()).add(o("name", a.getString("title"), "img", img("a_" + a.getString("aid")),
						"v_img", img("av_" + a.getString("aid")), "year", a.getString("year"), "stripe_top", stripe(a), "genre", cat,
						"source", o("site_id", 1, "is_tudou", 1, "aid", a.getString("aid"), "site_name", "本站")));
			}
		}
		if (!roles.isEmpty()) {
			JSONArray tabs = new JSONArray();
			for (java.util.Map.Entry<String, JSONArray> e : roles.entrySet()) {
				// Only the first tab is marked default, since tabs is still empty when that tab is
				// added.
				tabs.add(o("name", e.getKey(), "is_default", tabs.isEmpty() ? 1 : 0, "count", e.getValue().size(), "show_type", 1,
						"videos", e.getValue()));
			}
			// The person id and picture are derived from the keyword's hash, so the same keyword
			// always gives the same id.
			results.add(o("id", "p" + Math.abs(kw.hashCode()), "cate_id", 6, "name", kw, "thumb", img("p_" + Math.abs(kw.hashCode())),
					"occupation", "演员", "area", "内地", "hide", 0, "tabs", tabs));
		}
		for (JSONObject a : albums.values()) {
			if (has(a.getString("title"), kw) || arr(a, "actors").stream().anyMatch(x -> has((String) x, kw))) {
				JSONArray items = new JSONArray();
				for (JSONObject v : episodes(a.getString("aid"))) {
					items.add(o("iid", v.getString("code"), "title", v.getString("title"), "show_seq", v.getIntValue("stage"),
							"show_stage", String.valueOf(v.getIntValue("stage")), "url", base() + "/v/" + v.getString("code")));
				}
				results.add(o("id", a.getString("aid"), "title", a.getString("title"), "name", a.getString("title"),
						"img", img("av_" + a.getString("aid")), "vimg", img("av_" + a.getString("aid")), "year", a.getString("year"),
						"area", a.getString("area"), "genre", channel(a.getString("cid")).getString("name"), "brief",
						a.getString("desc"), "notice", stripe(a), "total_vv", String.valueOf(a.getLongValue("pv")),
						"stripe_top", stripe(a), "cate_id", cateId(a.getString("cid")), "hide", 0,
						"sources", o("site_id", 1, "is_tudou", 1, "site_name", "本站", "aid", a.getString("aid"), "items", items,
								"item_count", items.size(), "reversed", 0)));
			}
		}
		// Everything is returned as one page, with pz set to the number of results.
		return o("status", "success", "pg", 1, "pz", results.size(), "results", results);
	}

	static Object searchVideos(Req q) {
		String kw = q.s("kw");
		List<JSONObject> list = new ArrayList<>();
		synchronized (videos) {
			for (JSONObject v : videos.values()) {
				boolean duration = inScope(v.getIntValue("duration"), q.s("filter"));
				// Title, description and the uploader's nick are searched. Album episodes are
				// included here, unlike in entries().
				if ((has(v.getString("title"), kw) || has(v.getString("desc"), kw) || has(nick(v.getString("uid")), kw)) && duration) {
					list.add(v);
				}
			}
		}
		// ob "createtime" gives newest first; "", "playtimes" or anything else sorts by pv.
		sort(list, q.s("ob"));
		JSONArray items = new JSONArray();
		for (JSONObject v : page(list, q.i("pg", 1), 20)) {
			String uid = v.getString("uid");
			items.add(o("itemCode", v.getString("code"), "itemid", v.getString("code"), "title", v.getString("title"),
					"picurl", pic(v), "pic_hd", pic(v), "playtimes", String.valueOf(v.getLongValue("pv")), "owner", uid,
					"owner_username", nick(uid), "description", v.getString("desc"), "totaltime",
					String.valueOf(v.getIntValue("duration") * 1000), "isVuser", users.containsKey(uid) && users.get(uid).getBooleanValue("isVuser"),
					"plateId", v.getString("cid"), "isalbum", v.containsKey("aid") ? "1" : "0", "playUrl", base() + "/v/" + v.getString("code")));
		}
		// These are the sort and filter values the client offers, and they feed back into ob and
		// filter on the next request.
		JSONArray sort = JSON.parseArray("[{\"title\":\"综合\",\"value\":\"\"},{\"title\":\"最新发布\",\"value\":\"createtime\"},{\"title\":\"最多播放\",\"value\":\"playtimes\"}]");
		JSONArray filter = JSON.parseArray("[{\"cat\":\"timescope\",\"value\":\"timescope\",\"items\":[{\"value\":\"0\",\"title\":\"全部\"},"
				+ "{\"value\":\"0-10\",\"title\":\"10分钟以下\"},{\"value\":\"10-0\",\"title\":\"10分钟以上\"}]}]");
		return o("status", "success", "wirelessSearchResult", o("pg", q.i("pg", 1), "pz", 20, "total", list.size(),
				"items", items, "sort", sort, "filter", filter));
	}

	/** The client's filter "timescope:min-max|..." in minutes (max 0: no upper bound). */
	static boolean inScope(int seconds, String filter) {
		// The first part shaped "timescope:min-max" decides the result. "timescope:0-10" keeps 0 ≤
		// s < 600, and "timescope:10-0" keeps s ≥ 600 with no upper bound. With no such part every
		// length passes, including the client's "0", which has no dash.
		for (String part : filter.split("\\|")) {
			if (part.startsWith("timescope:") && part.substring(10).matches("\\d+-\\d+")) {
				String[] r = part.substring(10).split("-");
				int min = Integer.parseInt(r[0]) * 60, max = Integer.parseInt(r[1]) * 60;
				return seconds >= min && (max == 0 || seconds < max);
			}
		}
		return true;
	}

	static Object searchUsers(Req q) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject u : users.values()) {
			// Nick, username and tags are searched through has(), and every matching user is
			// listed even without videos.
			if (has(u.getString("nick"), q.s("kw")) || has(u.getString("username"), q.s("kw")) || has(u.getString("tags"), q.s("kw"))) {
				list.add(u);
			}
		}
		JSONArray items = new JSONArray();
		for (JSONObject u : page(list, q.i("pg", 1), 20)) {
			String uid = u.getString("uid");
			List<JSONObject> vs = videosOf(uid);
			// isAttention is a boolean here, unlike the 0/2 number in squareUsers. lut is "" for a
			// user with no videos.
			items.add(o("userId", u.getIntValue("uid"), "username", u.getString("username"), "nickname", u.getString("nick"),
					"userpicurl", img("u_" + uid), "isAttention", follows(q.uid, uid, 2), "aboutMyself", u.getString("about"),
					"uploadCount", String.valueOf(vs.size()), "subedNum", String.valueOf(fans(uid)), "isVuser",
					u.getBooleanValue("isVuser"), "isSelf", uid.equals(q.uid), "lut", vs.isEmpty() ? "" : since(vs.get(0).getLongValue("time"))));
		}
		return o("results", o("pg", q.i("pg", 1), "pz", 20, "page", q.i("pg", 1), "total", list.size(), "items", items));
	}

	static Object suggest(Req q) {
		JSONArray out = new JSONArray();
		// Albums come first, then plain videos; episodes are left out by the "aid" check.
		for (JSONObject a : albums.values()) {
			if (has(a.getString("title"), q.s("kw"))) {
				out.add(o("name", a.getString("title"), "cate", channel(a.getString("cid")).getString("name"), "aid", a.getString("aid")));
			}
		}
		synchronized (videos) {
			for (JSONObject v : videos.values()) {
				if (!v.containsKey("aid") && has(v.getString("title"), q.s("kw"))) {
					out.add(o("name", v.getString("title"), "cate", "视频", "aid", ""));
				}
			}
		}
		return o("key", q.s("kw"), "total", out.size(), "results", out);
	}

	// ------------------------------------------------------------------ detail and playback

	static Object detail(Req q) {
		String id = q.s("id");
		JSONObject a = albums.get(id);
		JSONObject v = a == null ? videos.get(id) : null;
		// A video that belongs to an album is answered as that album only when album=1 is asked;
		// otherwise it is answered as the single video.
		if (a == null && v != null && v.containsKey("aid") && "1".equals(q.s("album"))) {
			a = albums.get(v.getString("aid"));
		}
		if (a == null && v == null) {
			throw new Fail(404, o("status", "failed", "code", -3, "msg", "视频不存在"));
		}
		JSONObject d;
		if (a != null) {
			String aid = a.getString("aid");
			List<JSONObject> eps = episodes(aid);
			// iid is the first episode's code, so eps.get(0) needs at least one episode.
			// episodemode is "number" for more than one episode and "chinese" for one. A paid
			// album gets limit 1 and needMoney 5.
			d = o("type", "album", "aid", aid, "iid", eps.get(0).getString("code"), "title", a.getString("title"), "desc",
					a.getString("desc"), "short_desc", a.getString("desc"), "img", img("av_" + aid), "img_cover", img("a_" + aid),
					"item_img", img("a_" + aid), "channel_pic", img("b_" + aid), "cid", a.getIntValue("cid"), "cats",
					channel(a.getString("cid")).getString("name"), "area", a.getString("area"), "releasedata", a.getString("year"),
					"showdate", a.getIntValue("year"), "categories", tagNames(a), "director", arr(a, "director"), "actors",
					arr(a, "actors"), "episode_total", eps.size(), "completed",
					a.getIntValue("completed"), "episodemode", eps.size() > 1 ? "number" : "chinese", "total_vv",
					String.valueOf(a.getLongValue("pv")), "duration", String.valueOf(a.getIntValue("duration")),
					"limit", a.getBooleanValue("paid") ? 1 : 0, "needMoney", a.getBooleanValue("paid") ? 5 : 0,
					"stripe_bottom", stripe(a), "userid", 0, "username", "");
		} else {
			String uid = v.getString("uid");
			JSONObject u = users.get(uid);
			d = o("type", v.containsKey("aid") ? "album" : "video", "aid", v.containsKey("aid") ? v.getString("aid") : "",
					"iid", v.getString("code"), "title", v.getString("title"), "desc", v.getString("desc"), "short_desc",
					v.getString("desc"), "img", pic(v), "img_cover", pic(v), "item_img", pic(v), "cid", v.getIntValue("cid"),
					"duration", String.valueOf(v.getIntValue("duration")), "total_vv", String.valueOf(v.getLongValue("pv")),
					"showdate", Integer.parseInt(date(v.getLongValue("time"), "yyyy")), "limit", v.getBooleanValue("paid") ? 1 : 0,
					"userid", u == null ? 0 : u.getIntValue("uid"), "username", nick(uid), "isVuser",
					u != null && u.getBooleanValue("isVuser"), "user_desc", u == null ? "" : u.getString("about"),
					"subed_num", fans(uid), "plid", playlistOf(v.getString("code")));
			// A plain video has aid "", which is expected to find no album, so it keeps its own
			// fields.
			JSONObject of = albums.get(d.getString("aid"));
			if (of != null) {
				// an album's episode carries the album's credits, as the album's answer gives them
				d.putAll(o("area", of.getString("area"), "releasedata", of.getString("year"), "showdate", of.getIntValue("year"),
						"categories", tagNames(of), "director", arr(of, "director"), "actors", arr(of, "actors"),
						"channel_pic", img("b_" + of.getString("aid"))));
			}
		}
		// Counts are keyed on iid, which for an album is its first episode's code. Comments and
		// favourites on later episodes are not counted here.
		String code = d.getString("iid");
		d.put("total_comment", comments(code).size());
		int favCount = 0;
		// favs holds one map per user, and the count is the number of users whose map holds the
		// code.
		for (Map<String, Long> f : favs.values()) {
			favCount += f.containsKey(code) ? 1 : 0;
		}
		d.put("total_fav", favCount);
		// the formats it is served in, as the cache window reads them: 标清 1, 高清 2, 超清 4, added up
		d.put("format_flag", (FORMATS.contains("flvhd") ? 1 : 0) + (FORMATS.contains("mp4") ? 2 : 0)
				+ (FORMATS.contains("hd2") ? 4 : 0));
		// With the current FORMATS this always gives 1 + 2 + 4 = 7.
		return o("status", "success", "detail", d);
	}

	/** Names of an album's type tags (the first filter of its channel). */
	static List<String> tagNames(JSONObject a) {
		List<String> out = new ArrayList<>();
		// Only the channel's first filter group is read. A channel with no filters gives an empty
		// list.
		JSONArray filters = channel(a.getString("cid")).getJSONArray("filters");
		for (JSONObject t : filters.isEmpty() ? List.<JSONObject>of() : filters.getJSONObject(0).getJSONArray("secondTags").toJavaList(JSONObject.class)) {
			if (arr(a, "tags").contains(t.getIntValue("id"))) {
				out.add(t.getString("name"));
			}
		}
		return out;
	}

	static String playlistOf(String code) {
		// The first playlist holding the code wins; "" means the video is in none.
		for (JSONObject p : playlists.values()) {
			if (p.getJSONArray("items").contains(code)) {
				return p.getString("code");
			}
		}
		return "";
	}

	static JSONObject seriesVideo(JSONObject v) {
		// duration stays in seconds here, unlike the millisecond strings in search.
		return o("videoid", v.getString("code"), "title", v.getString("title"), "img", pic(v), "duration",
				v.getIntValue("duration"), "playtimes", String.valueOf(v.getLongValue("pv")), "nickname", nick(v.getString("uid")),
				"limit", v.getBooleanValue("paid") ? 1 : 0, "video_stage", v.getIntValue("stage"), "publishDate",
				date(v.getLongValue("time"), "yyyy-MM-dd"), "vcode", v.getString("code"));
	}

	static Object episodeList(Req q) {
		JSONObject a = albums.get(q.s("aid"));
		if (a == null) {
			throw new Fail(404, o("status", "failed", "code", -3, "msg", "专辑不存在"));
		}
		List<JSONObject> eps = episodes(a.getString("aid"));
		// desc=1 reverses the episode order, and seriesmode and the counts stay the same.
		if (q.i("desc", 0) == 1) {
			java.util.Collections.reverse(eps);
		}
		JSONArray list = new JSONArray();
		for (JSONObject v : eps) {
			list.add(seriesVideo(v));
		}
		return o("status", "success", "seriesmode", eps.size() > 1 ? "number" : "chinese", "cid", a.getString("cid"),
				"showcats", channel(a.getString("cid")).getString("name"), "pg", 1, "pz", list.size(), "total", list.size(),
				"completed", a.getIntValue("completed") == 1, "serieslist", list,
				"langlist", List.of(o("lang", "国语", "langCode", "guoyu", "is_default", true)));
	}

	static Object playlistItems(Req q) {
		JSONObject p = playlists.get(q.s("code"));
		if (p == null) {
			throw new Fail(404, o("status", "failed", "code", -3, "msg", "播单不存在"));
		}
		JSONArray list = new JSONArray();
		// Items keep the playlist's stored order, and each code is resolved through video().
		for (Object c : p.getJSONArray("items")) {
			list.add(seriesVideo(video((String) c)));
		}
		return o("status", "success", "seriesmode", "ugc", "playlist_name", p.getString("title"), "pg", 1, "pz",
				list.size(), "total", list.size(), "serieslist", list);
	}

	/**
	 * For an album, or a video of one (a film, whatever the type asked): other albums of its channel; for a video
	 * outside albums: videos of the same channel or uploader.
	 */
	static Object recommend(Req q) {
		String code = q.s("code");
		// code is tried as both a video and an album. A video of an album is replaced by its
		// album, so the album branch runs.
		JSONObject v = videos.get(code), a = albums.get(code);
		if (a == null && v != null && v.containsKey("aid")) {
			a = albums.get(v.getString("aid"));
		}
		List<JSONObject> list = new ArrayList<>();
		if (a != null) {
			for (JSONObject x : albums.values()) {
				// The identity check leaves out the album itself.
				if (x != a && x.getIntValue("cid") == a.getIntValue("cid")) {
					list.add(x);
				}
			}
		} else if (v != null) {
			synchronized (videos) {
				for (JSONObject x : videos.values()) {
					// Episodes are excluded, and a video matches on the same channel or the same
					// uploader.
					if (x != v && !x.containsKey("aid") && (x.getIntValue("cid") == v.getIntValue("cid")
							|| x.getString("uid").equals(v.getString("uid")))) {
						list.add(x);
					}
				}
			}
		}
		sort(list, "quality");
		JSONArray out = new JSONArray();
		// pg is forced to at least 1 and pz defaults to 12. reputation is the fixed 8.5 for every
		// entry.
		for (JSONObject e : page(list, Math.max(1, q.i("pg", 1)), q.i("pz", 12))) {
			out.add(o("videoid", code(e), "showid", isAlbum(e) ? e.getString("aid") : "", "title", e.getString("title"),
					"img", vpic(e), "img_16_9", pic(e), "strip_bottom", stripe(e), "pv", String.valueOf(e.getLongValue("pv")),
					"pv_pr", String.valueOf(e.getLongValue("pv")), "reputation", 8.5));
		}
		return o("pg", Math.max(1, q.i("pg", 1)), "pz", q.i("pz", 12), "total", list.size(), "relatedlist", out);
	}

	/** The next video: in a playlist when plcode names one, else the next episode. */
	static Object nextVideo(Req q) {
		JSONObject p = playlists.get(q.s("plcode"));
		JSONObject n = null;
		if (p != null) {
			// The next playlist item follows vid. A vid missing from the playlist, or its last
			// item, leaves n null, which makes next_video null.
			int i = p.getJSONArray("items").indexOf(q.s("vid"));
			if (i >= 0 && i + 1 < p.getJSONArray("items").size()) {
				n = video(p.getJSONArray("items").getString(i + 1));
			}
		} else {
			n = nextOf(video(q.s("vid")));
		}
		return o("next_video", n == null ? null : o("itemCode", n.getString("code"), "title", n.getString("title")),
				"playlist_code", p == null ? "" : p.getString("code"));
	}

	static JSONObject nextOf(JSONObject v) {
		if (v.containsKey("aid")) {
			for (JSONObject e : episodes(v.getString("aid"))) {
				// The next episode is the one whose stage is one higher. A plain video, or an
				// album's last episode, gives null.
				if (e.getIntValue("stage") == v.getIntValue("stage") + 1) {
					return e;
				}
			}
		}
		return null;
	}

	static Object nextEpisode(Req q) {
		JSONObject n = nextOf(video(q.s("vid")));
		// Without a next episode both fields are "" rather than null.
		return o("next_code", n == null ? "" : n.getString("code"), "next_title", n == null ? "" : n.getString("title"));
	}

	/** The caller renames the numeric keys "8", "10", "11" by their literal text, so the spacing matters. */
	static Object goods(Req q) {
		JSONArray list = data.getJSONObject("goods").getJSONArray(q.s("vid"));
		JSONArray commodity = new JSONArray(), shop = new JSONArray();
		// A missing vid gives an empty list. Each item is copied, so setting img and buy_url
		// leaves the shared goods data unchanged.
		for (JSONObject g : list == null ? List.<JSONObject>of() : list.toJavaList(JSONObject.class)) {
			JSONObject item = new JSONObject(true);
			item.putAll(g);
			item.put("img", img("g_" + g.getString("title").hashCode()));
			item.put("buy_url", base() + "/v4/feedback");
			item.put("buy_domain_img", img("d_" + g.getString("buy_domain")));
			("type.shop".equals(g.getString("type")) ? shop : commodity).add(item);
		}
		// The answer is returned as a ready string, with the arrays serialized by json().
		return "{\"error\": 0, \"goods\": {\"8\": " + json(commodity) + ", \"10\": " + json(shop)
				+ ", \"11\": []}}";
	}

	/** An album's audio languages (国语 when it names none); the one asked for (else the first) plays. */
	static JSONArray langs(JSONObject a, String lang) {
		JSONArray out = new JSONArray();
		// A missing album, as for a plain video, or an album without "langs" falls back to a
		// single 国语 entry.
		JSONArray all = a != null && a.containsKey("langs") ? a.getJSONArray("langs") : JSONArray.parseArray("[{\"langcode\":\"guoyu\",\"lang\":\"国语\"}]");
		boolean asked = false;
		for (JSONObject l : all.toJavaList(JSONObject.class)) {
			asked |= l.getString("langcode").equals(lang);
		}
		for (JSONObject l : all.toJavaList(JSONObject.class)) {
			// If lang is one of the album's codes, only that entry has isplay true. Otherwise only
			// the first does, because out is empty only on the first pass.
			// VideoUrlInfo.getVideoLanguage returns the first isplay code it finds.
			out.add(o("isplay", asked ? l.getString("langcode").equals(lang) : out.isEmpty(), "langcode", l.getString("langcode"),
					"lang", l.getString("lang")));
		}
		return out;
	}

	/** The formats every video is served in. */
	static final List<String> FORMATS = List.of("mp4", "3gphd", "flvhd", "flv", "3gp", "hd2");

	/**
	 * Download data, Base64(AES(json)). A paid video the user (cookie) has not paid for gets its album's trial as
	 * "pay_info", or a plain failure when the album names no trial.
	 */
	static Object segs(Req q) throws Exception {
		JSONObject v = videos.get(q.s("vid"));
		if (v == null) {
			// These failures go out as plain JSON, not encrypted. MediaPlayerDelegate tries a
			// plain parse before it decrypts, so it reads both forms.
			return o("status", "failed", "code", -106, "msg", "没有资源");
		}
		JSONObject a = v.containsKey("aid") ? albums.get(v.getString("aid")) : null;
		boolean unpaid = v.getBooleanValue("paid") && !isVip(q.uid);
		if (unpaid && (a == null || !a.containsKey("trial"))) {
			// -112 is one of the codes MediaPlayerDelegate turns into onPlayNoRightVideo rather
			// than a plain failure.
			return o("status", "failed", "code", -112, "msg", "版权受限");
		}
		String code = v.getString("code");
		// A logged-in request records the play in history. It keeps the earlier lvt, clears done
		// and stamps time, which shake() later uses to find the latest play.
		if (q.uid != null) {
			JSONObject h = historyOf(q.uid).get(code);
			historyOf(q.uid).put(code, o("code", code, "lvt", h == null ? 0 : h.getIntValue("lvt"), "done", 0, "time", now()));
		}
		JSONArray segs = new JSONArray();
		// Each video is given two segments of duration / 2 seconds each, with integer division: 61
		// s gives 30 + 30.
		for (int n = 1; n <= 2; n++) {
			segs.add(o("id", n, "size", segSize(code, n), "seconds", v.getIntValue("duration") / 2, "url",
					base() + "/seg/" + code + "/" + n));
		}
		JSONObject results = new JSONObject(true);
		// Every format key shares the same segment list. VideoUrlInfo reads flvhd, mp4 and hd2
		// among these keys, so it reports SD, HD and HD2 as all available.
		for (String fmt : FORMATS) {
			results.put(fmt, o("segs", segs));
		}
		JSONObject answer = o("status", "ok", "type", "youku", "title", v.getString("title"), "weburl", base() + "/v/" + code,
				"totalseconds", v.getIntValue("duration"), "item_img_16_9", pic(v), "media_type", "视频", "seriesmode",
				v.containsKey("aid") ? "1" : "0", "cid", v.getIntValue("cid"), "results", results, "audiolang", langs(a, q.s("lang")));
		// The player's fields (API.md, player): the next episode, head/tail marks of a TV episode, and the
		// trial of a paid video the user has not paid for (it may then not be cached).
		JSONObject next = nextOf(v);
		if (next != null) {
			answer.put("next_video", o("itemCode", next.getString("code"), "title", next.getString("title")));
		}
		// Only episodes of cid 30 albums get marks, in milliseconds as VideoUrlInfo reads them.
		// The head is at 90 s, the hot mark at the middle (d * 500) and the tail 120 s before the
		// end: d = 1500 gives 750000 and 1380000.
		if (a != null && a.getIntValue("cid") == 30) {
			int d = v.getIntValue("duration");
			answer.put("points", List.of(o("start", 90000, "type", "head", "title", "片头"), o("start", d * 500, "type", "hot",
					"title", "精彩看点"), o("start", (d - 120) * 1000, "type", "tail", "title", "片尾")));
		}
		// unpaid can only reach this point with an album that has a trial, because of the return
		// above. PayInfo reads the trial's type, time and episodes, and a "time" trial makes the
		// player pause at time * 1000 ms. limit 1 is what VideoUrlInfo.getLimit returns.
		if (unpaid) {
			answer.put("pay_info", o("trail", a.getJSONObject("trial"), "coprice", "5", "oriprice", "10", "show_paid", 0,
					"support_mon", true));
			answer.put("limit", 1);
		}
		if (a != null) {
			// total is the album's stored "episodes" field, not the length of the episodes() list.
			answer.put("album_info", o("title", a.getString("title"), "videoseq", v.getIntValue("stage"), "videostage",
					v.getIntValue("stage"), "total", a.getIntValue("episodes"), "subtitle", v.getString("title"), "albumid",
					a.getString("aid"), "cat", channel(a.getString("cid")).getString("name"), "img", img("av_" + a.getString("aid"))));
		}
		return new Reply(200, encrypt(json(answer)).getBytes(StandardCharsets.UTF_8), "text/plain");
	}

	/** /media/<code>/<n>: the segment's bytes, from the Range start when one is asked. */
	static Object media(Req q) {
		// "/media/abc/2" gives substring(7) = "abc/2". Only the two segments that segs() hands out
		// exist.
		String[] parts = q.path.substring(7).split("/");
		if (parts.length != 2 || !videos.containsKey(parts[0]) || !parts[1].matches("[12]")) {
			throw new Fail(404, o("code", -3));
		}
		int size = segSize(parts[0], Integer.parseInt(parts[1]));
		String range = q.range;
		// Only "bytes=N-" and "bytes=N-M" set the start, and M is ignored, so the body always runs
		// to the end. A suffix range such as "bytes=-500" starts at 0.
		long from = range.matches("bytes=\\d+-\\d*") ? Long.parseLong(range.substring(6, range.indexOf('-'))) : 0;
		// A start past the end is clamped to size, which gives an empty body.
		from = Math.min(from, size);
		byte[] out = new byte[(int) (size - from)];
		for (int i = 0; i < out.length; i++) {
			out[i] = segByte(parts[0], Integer.parseInt(parts[1]), from + i);
		}
		// Any non-empty Range header gives 206 with a Content-Range, even when its start could not
		// be read.
		Reply r = new Reply(range.isEmpty() ? 200 : 206, out, "video/mp4");
		return range.isEmpty() ? r : r.header("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
	}

	static Object danmu(Req q) {
		JSONArray results = new JSONArray();
		synchronized (videos) {
			// Each video with at least one comment is listed, and its comment texts are used as
			// its danmaku bodies.
			for (JSONObject v : videos.values()) {
				List<JSONObject> cs = comments(v.getString("code"));
				if (!cs.isEmpty()) {
					JSONArray body = new JSONArray();
					for (JSONObject c : cs) {
						body.add(c.getString("text"));
					}
					results.add(o("title", v.getString("title"), "image_448_252", pic(v), "played_times",
							String.valueOf(v.getLongValue("pv")), "video_id", v.getString("code"), "short_discription",
							v.getString("desc"), "play_url", base() + "/v/" + v.getString("code"), "danmu_num",
							String.valueOf(cs.size()), "type", v.containsKey("aid") ? "album" : "video", "danmu_body", body));
				}
			}
		}
		return o("msg", "success", "results", results);
	}

	/** A scanned text from the QR table: 1 video, 2 uploader, 3 login code, 4 web page. */
	static Object qrcode(Req q) {
		for (JSONObject c : data.getJSONArray("qrcodes").toJavaList(JSONObject.class)) {
			// The first QR row whose text equals the scanned text wins.
			if (c.getString("text").equals(q.s("text"))) {
				JSONObject out = o("status", "success", "msg", "success", "category", c.getString("category"), "code",
						c.getString("code"), "uid", c.getString("uid"), "point", c.getString("point"));
				// A stored url is a server path and is made absolute with base().
				if (c.containsKey("url")) {
					out.put("url", base() + c.getString("url"));
				}
				if (c.containsKey("itemCode")) {
					JSONObject v = video(c.getString("itemCode"));
					out.putAll(o("itemCode", v.getString("code"), "title", v.getString("title"), "item_img_big", pic(v),
							"img_cover", pic(v), "desc", v.getString("desc"), "cid", v.getString("cid"), "type",
							v.containsKey("aid") ? "album" : "video", "lang", "guoyu", "playlistCode", playlistOf(v.getString("code"))));
					// A video that belongs to an album also gets the album id, title and its
					// episode stage.
					if (v.containsKey("aid")) {
						JSONObject a = albums.get(v.getString("aid"));
						out.putAll(o("albumid", a.getString("aid"), "album_title", a.getString("title"), "show_videostage",
								String.valueOf(v.getIntValue("stage")), "show_videoseq", v.getIntValue("stage")));
					}
				}
				return out;
			}
		}
		return o("status", "failed", "msg", "没有找到二维码信息", "category", "");
	}

	/**
	 * A shake hands over the video watched last on another screen (the play history the server got
	 * last, the shaking user's own when the request carries a login): status 1, else 0.
	 */
	static Object shake(Req q) {
		JSONObject last = null;
		// Each user's history map is locked while it is read. Without a login every user's history
		// is searched; with one, only the caller's.
		for (Map.Entry<String, Map<String, JSONObject>> e : history.entrySet()) {
			synchronized (e.getValue()) {
				for (JSONObject h : e.getValue().values()) {
					if ((q.uid == null || q.uid.equals(e.getKey()))
							&& (last == null || h.getLongValue("time") >= last.getLongValue("time"))) {
						last = h;
					}
				}
			}
		}
		if (last == null) {
			return o("status", 0);
		}
		JSONObject v = video(last.getString("code"));
		String aid = v.containsKey("aid") ? v.getString("aid") : "";
		// optime is the stored lvt of that play, and juid is "0" without a login.
		return o("status", 1, "itemCode", v.getString("code"), "vitemCode", v.getString("code"), "title",
				v.getString("title"), "pic", pic(v), "url", base() + "/v/" + v.getString("code"), "optime",
				last.getLongValue("lvt"), "totaltime", v.getIntValue("duration"), "albumId", aid, "albumCode", aid,
				"valbumCode", aid, "playlistCode", playlistOf(v.getString("code")), "juid", q.uid == null ? "0" : q.uid,
				"lang", "guoyu");
	}

	// ------------------------------------------------------------------ comments

	static Object commentList(Req q) {
		List<JSONObject> all = comments(q.s("code"));
		// Reversed so that the comment stored last comes first.
		java.util.Collections.reverse(all);
		int pg = Math.max(1, q.i("pg", 1)), pz = 20;
		JSONArray list = new JSONArray();
		for (JSONObject c : page(all, pg, pz)) {
			String uid = c.getString("uid");
			JSONObject u = users.get(uid);
			list.add(o("id", c.getString("id"), "commentId", c.getString("id"), "videoid", q.s("code"), "content",
					c.getString("text"), "time", since(c.getLongValue("time")), "create_at", (int) c.getLongValue("time"),
					"uid", uid, "userID", uid, "username", nick(uid), "nickname", nick(uid), "userpic", img("u_" + uid),
					"avatar", img("u_" + uid), "isVuser", u != null && u.getBooleanValue("isVuser"), "status", 0));
		}
		// The page size is fixed at 20. hasmore is pg * pz < total, so 45 comments give true on
		// page 2 (40 < 45) and false on page 3.
		return o("status", "success", "itemCode", q.s("code"), "pg", pg, "pz", pz, "total", all.size(), "hasmore",
				pg * pz < all.size(), "data", list);
	}

	/** Adds a comment (or a reply, which quotes the comment it answers). */
	static Object addComment(Req q) {
		// The comment path and the reply path answer in different shapes. Replies get a status and
		// desc, plain comments a multiResult with an errorCode: -1 without login, -2 for empty
		// text and 0 on success.
		boolean reply = q.path.endsWith("reply");
		if (q.uid == null) {
			return reply ? o("status", "failed", "desc", "请先登录")
					: o("multiResult", o("results", List.of(o("errorCode", -1, "errorStr", "请先登录"))));
		}
		video(q.s("code"));
		String text = q.s("content").trim();
		if (text.isEmpty()) {
			return reply ? o("status", "failed", "desc", "评论不能为空")
					: o("multiResult", o("results", List.of(o("errorCode", -2, "errorStr", "评论不能为空"))));
		}
		if (reply) {
			// A reply quotes the nick of the comment whose id equals cid. If no comment matches,
			// the text is stored unquoted.
			for (JSONObject c : comments(q.s("code"))) {
				if (c.getString("id").equals(q.s("cid"))) {
					text = "回复@" + nick(c.getString("uid")) + ": " + text;
				}
			}
		}
		// The id comes from next(), and time from now(); commentList and danmu read the comment
		// back through comments(code).
		comments.add(o("id", "" + next(), "code", q.s("code"), "uid", q.uid, "text", text, "time", now()));
		return reply ? o("status", "success", "desc", "回复成功")
				: o("multiResult", o("results", List.of(o("errorCode", 0, "errorStr", ""))));
	}
}
