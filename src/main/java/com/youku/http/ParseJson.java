/*
 * Turns server JSON responses into app model objects in two ways: field-by-field reads through
 * org.json and JsonUtils, and whole-object binding through fastjson's JSON.parseObject. The text
 * comes from the constructor or setJsonString, and most parse methods rebuild the shared
 * jsonObject field from it, so one instance can be reused for several responses.
 * parseChannelSelsetionData is the exception and takes its text as an argument. The home and
 * channel parsers mostly replace static lists, counters and flags on Youku that other code reads,
 * rather than returning data. The home parser also starts a poster-download thread for each banner
 * and then deletes picture files that match no current poster.
 */
package com.youku.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.eltevel.alipay.entity.DoPayData;
import com.eltevel.alipay.entity.TradeInfo;
import com.eltevel.android.Youku;
import com.eltevel.ui.fragment.ChannelFragment;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.vo.Channel;
import com.youku.vo.ChannelItem;
import com.youku.vo.ChannelPodcast;
import com.youku.vo.ChannelSelection;
import com.youku.vo.DetailRecomment;
import com.youku.vo.DetailSeris;
import com.youku.vo.HomeChannel;
import com.youku.vo.Poster;
import com.youku.vo.PosterGameInfomation;
import com.youku.vo.SubscribeBean;
import com.youku.vo.UnSubBean;
import com.youku.vo.UploadVideoinfo;
import com.youku.vo.VideoInfo;
import com.youku.vo.VideoInfoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {

  /**
   * Root object of the most recent parse. Each parse that builds one overwrites it, so it only
   * reflects the last call.
   */
  protected JSONObject jsonObject;
  /**
   * Input text for every parse method except parseChannelSelsetionData. setJsonString lets one
   * instance parse a new response.
   */
  private String jsonString;
  private Channel channel;

  public void setJsonString(String jsonString) {
    this.jsonString = jsonString;
  }

  public ParseJson(String jsonString, Channel channel) {
    this.channel = channel;
    this.jsonString = jsonString;
  }

  public ParseJson(String jsonString) {
    this.jsonString = jsonString;
  }

  public ParseJson() {
  }

  /**
   * Fills Youku.poster from "banner" and builds Youku.homeChannels plus the flat row list
   * Youku.videoInfoItems from "boxes". Each box yields one header row followed by rows that group
   * its videos according to display_type. Returns true on success. It returns false when a
   * JSONException occurs, for example when "banner", "boxes" or a box's "videos" is missing.
   * Static lists filled before the failure keep what they already hold.
   */
  public boolean parseHome1() {

    boolean isHomeJsonParseOk = true;
    try {
      jsonObject = new JSONObject(jsonString);
      // 获取主页数据
      JSONArray banners = jsonObject.getJSONArray("banner");
      // cleanPosterTrash later indexes Youku.poster from 0 up to this count, so every banner must
      // end up as one poster in the list.
      Youku.POSTER_IMAGE_COUNT = banners.length();
      // clear old poster
      Youku.clearPostList(Youku.poster);

      for (int k = 0; k < Youku.POSTER_IMAGE_COUNT; k++) {
        JSONObject bannerObject = JsonUtils.getJsonObject(banners, k);
        Poster poster = new Poster();
        poster.vid = JsonUtils.getJsonString(bannerObject, "iid");
        // small_img takes the 1452x578 URL, and getPosterImgUrlTrait builds the kept file name
        // from small_img, so poster files are matched against this URL.
        poster.small_img = JsonUtils.getJsonString(bannerObject, "image_1452_578");
        poster.image_1452_578_forPad = JsonUtils.getJsonString(bannerObject, "image_1452_578");
        poster.title = JsonUtils.getJsonString(bannerObject, "title");
        poster.big_img = JsonUtils.getJsonString(bannerObject, "big_img");
        poster.playlist_code = JsonUtils.getJsonString(bannerObject, "plid");

        poster.setType(JsonUtils.getJsonString(bannerObject, "type"));

        poster.tid = JsonUtils.getJsonString(bannerObject, "aid");
        poster.url = JsonUtils.getJsonString(bannerObject, "url");
        poster.desc = JsonUtils.getJsonString(bannerObject, "short_desc");

        poster.url_include_ids_count =
        JsonUtils.getInt(bannerObject, "url_include_ids_count", 1);
        poster.browser_for_url_type =
            JsonUtils.getInt(bannerObject, "browser_for_url_type", 1);

        // Runs after setType has been given the raw "type" string. The GAME check below then reads
        // the poster's videotype.
        poster.setTargetType(poster.type);
        poster.setCurrentType();

        // get game_information
        if (poster.videotype == Youku.Type.GAME) {
          // The nested object is turned back into text and bound by fastjson. When it is absent,
          // game_information is left unset.
          JSONObject game_information =
              JsonUtils.getJsonObject(bannerObject, "game_information");
          if (game_information != null) {
            PosterGameInfomation infomation =
                JSON.parseObject(game_information.toString(), PosterGameInfomation.class);
            poster.game_information = infomation;
          }
        }

        // The poster is added first, and then its image download thread is started.
        Youku.poster.add(poster);
        // download poster image
        new LoadPosterThread(poster, null).start();
      }

      // clean trash images
      cleanPosterTrash();

      // 获取首页数据
      JSONArray datalist = jsonObject.getJSONArray("boxes");
      // Both static lists are replaced rather than appended to, so home data from an earlier call
      // is dropped.
      Youku.homeChannels = new ArrayList<HomeChannel>();
      Youku.videoInfoItems = new ArrayList<VideoInfoItem>();
      for (int i = 0; i < datalist.length(); i++) {// 首页一共有备个频道
        JSONObject dataObject = JsonUtils.getJsonObject(datalist, i);

        boolean is_podcast_channel = JsonUtils.getJsonBoolean(dataObject, "is_podcast");

        String title = JsonUtils.getJsonString(dataObject, "title");

        int ipad_display_type = JsonUtils.getJsonInt(dataObject, "ipad_display_type");

        String cid = JsonUtils.getJsonString(dataObject, "cid");

        String sub_title = JsonUtils.getJsonString(dataObject, "sub_title");

        // 每个版块显示的视频数量
        int videoCount = JsonUtils.getJsonInt(dataObject, "video_count_for_ipad_index_page");

        String redirect_type = JsonUtils.getJsonString(dataObject, "redirect_type");

        String url_for_more_link = JsonUtils.getJsonString(dataObject, "url_for_more_link");

        // This local HomeChannel named channel shadows the field of the same name for the rest of
        // the loop body.
        HomeChannel channel = new HomeChannel(title);
        channel.isPodcastChannel = is_podcast_channel;
        channel.display_type = ipad_display_type;
        channel.channelCid = cid;
        channel.sub_title = sub_title;
        channel.redirect_type = redirect_type;
        channel.url_for_more_link = url_for_more_link;
        // getJSONArray throws when "videos" is missing, which aborts the whole parse with a false
        // result.
        JSONArray dataResult = dataObject.getJSONArray("videos");

        for (int j = 0; j < dataResult.length(); j++) {

          JSONObject videoObject = dataResult.getJSONObject(j);
          VideoInfo vi = new VideoInfo();
          vi.vid = JsonUtils.getJsonString(videoObject, "iid");
          vi.big_img =
              JsonUtils.getJsonString(videoObject, "big_img");
          vi.vv =
              getVv(JsonUtils.getJsonString(videoObject, "pv"));
          vi.owner_nickname =
              JsonUtils.getJsonString(videoObject, "owner_nick");
          vi.title =
              JsonUtils.getJsonString(videoObject, "title");
          vi.short_desc =
              JsonUtils.getJsonString(videoObject, "short_desc");
          vi.small_img =
              JsonUtils.getJsonString(videoObject, "small_img");
          vi.stripe_top =
              JsonUtils.getJsonString(videoObject, "stripe_b_r");

          vi.playlist_code =
              JsonUtils.getJsonString(videoObject, "plid");
          vi.showid =
              JsonUtils.getJsonString(videoObject, "aid");
          vi.image_800x450 =
              JsonUtils.getJsonString(videoObject, "image_800x450");
          vi.setType(JsonUtils.getJsonString(videoObject, "type"));
          // VIP频道做标记
          if (!TextUtils.isEmpty(cid)) {
            // cid must equal the decimal text of VIP_CID exactly. When it matches, every video in
            // this box is flagged as a VIP video.
            if (cid.equals(String.valueOf(ChannelFragment.VIP_CID))) {
              vi.isVipVideo = true;
            }
          }

          channel.videoList.add(vi);
        }

        // len is the smaller of the parsed video count and the box's display count. For example,
        // 10 videos with a count of 6 gives 6 shown videos, and the rest are dropped.
        int len =
            channel.videoList.size() >= videoCount ? videoCount : channel.videoList.size();
        if (len == 0) continue;
        // Both branches below set this to true, so the header row is the one marked first and the
        // row loops leave isFirstItem alone.
        boolean haveSetStart = false;

        // A named box gets an itemType 0 header carrying name, cid, sub title and more-link data.
        // An unnamed box gets a bare itemType 5 row.
        if (!TextUtils.isEmpty(channel.channelName)) {

          VideoInfoItem itemBlank = new VideoInfoItem();
          itemBlank.itemType = 0;
          itemBlank.channelName = channel.channelName;
          itemBlank.channelCid = channel.channelCid;
          // 副标题 如 “最IN精彩” “最IN综艺”
          itemBlank.sub_title = channel.sub_title;
          itemBlank.isFirstItem = true;

          itemBlank.redirect_type = channel.redirect_type;
          itemBlank.url_for_more_link = channel.url_for_more_link;

          haveSetStart = true;

          Youku.videoInfoItems.add(itemBlank);

          if (len <= 0) {
            itemBlank.isLastItem = true;
          }
        } else {
          VideoInfoItem itemNoTitle = new VideoInfoItem();
          itemNoTitle.itemType = 5;

          Youku.videoInfoItems.add(itemNoTitle);

          itemNoTitle.isFirstItem = true;

          haveSetStart = true;

          if (len <= 0) {
            itemNoTitle.isLastItem = true;
          }

        }

        // Packs up to four videos per itemType 1 row. Each pass takes index j and then advances j
        // up to three times, and the loop header moves past the last index taken. With len 6 the
        // rows are videos 0–3 and 4–5.
        if (channel.display_type == 1) {// 类型 1：2图2文型

          VideoInfoItem videoInfoItem = null;
          for (int j = -1; ++j < len;) {
            videoInfoItem = new VideoInfoItem();

            if (!haveSetStart) {
              videoInfoItem.isFirstItem = true;
            }

            videoInfoItem.channelName = channel.channelName;
            // The row is added before it is filled. It is the same object, so later adds still
            // show up in the list.
            Youku.videoInfoItems.add(videoInfoItem);

            videoInfoItem.isLastItem = false;

            if (channel.isPodcastChannel) {
              videoInfoItem.itemType = 1;
            } else {
              videoInfoItem.itemType = 1;
            }

            if (j < len)
              videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
            else
              break;
            if (++j < len)
              videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
            else
              break;
            if (++j < len)
              videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
            else
              break;
            if (++j < len)
              videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
            else
              break;

          }
          // Non-null whenever len > 0. It marks the final row of this box as last.
          if (null != videoInfoItem) {
            videoInfoItem.isLastItem = true;
          }

        }

        // Same scheme as type 1, but with six videos per itemType 2 row. With len 8 the rows are
        // videos 0–5 and 6–7.
        if (channel.display_type == 3) {// 类型 3：6图型

          VideoInfoItem videoInfoItem = null;

          for (int j = -1; ++j < len;) {

            videoInfoItem = new VideoInfoItem();

            if (!haveSetStart) {
              videoInfoItem.isFirstItem = true;
            }

            videoInfoItem.channelName = channel.channelName;
            videoInfoItem.itemType = 2;
            videoInfoItem.isLastItem = false;

            Youku.videoInfoItems.add(videoInfoItem);

            if (j < len)
              videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
            else
              break;
            if (++j < len)
              videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
            else
              break;
            if (++j < len)
              videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
            else
              break;
            if (++j < len)
              videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
            else
              break;
            if (++j < len)
              videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
            else
              break;
            if (++j < len)
              videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
            else
              break;

          }

          if (null != videoInfoItem) {
            videoInfoItem.isLastItem = true;
          }
        }

		// One itemType 7 row takes videos 0–4, or fewer when len is smaller. The loop below then
		// packs the rest four at a time into itemType 1 rows. With len 7 the rows are 0–4 and 5–6.
		if (channel.display_type == 2) {// 类型 2：大图型
          VideoInfoItem videoInfoItem = null;
          int j = 0;

	          videoInfoItem = new VideoInfoItem();

	          if (!haveSetStart) {
	            videoInfoItem.isFirstItem = true;
	          }

	          videoInfoItem.channelName = channel.channelName;
	          videoInfoItem.itemType = 7;
	          // These checks leave j at 4 whatever len is, so the follow-on loop starts at index
	          // 5. For len ≤ 5 it makes no rows.
	          if (j < len)
	          videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
			 if (++j < len)
	          videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
	         if (++j < len)
	          videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
	         if (++j < len)
	          videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
	         if (++j < len)
	          videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
	          
	          Youku.videoInfoItems.add(videoInfoItem);
          // Continues from the index after the large row. Here each row is added to the list after
          // its first video, and the remaining adds mutate that row in place.
          for (j = j; ++j < len;) {
             videoInfoItem = new VideoInfoItem();
             videoInfoItem.itemType = 1;
             if (j < len)
	          videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
	          else
	          break;
	          Youku.videoInfoItems.add(videoInfoItem);
	          if (++j < len)
	          videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
	          else
	          break;
	          if (++j < len)
	          videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
	          else
	          break;
	          if (++j < len)
	          videoInfoItem.videoInfoItemList.add(channel.videoList.get(j));
	          else
	          break;
          }
          // When no follow-on row was made, this marks the large row itself as last.
          if (null != videoInfoItem) {
            videoInfoItem.isLastItem = true;
          }
        }
        // Added only after its rows are built. Boxes skipped by the len check never reach this
        // line.
        Youku.homeChannels.add(channel);
      }
      return isHomeJsonParseOk;
    } catch (JSONException e) {
      isHomeJsonParseOk = false;
      // Both the raw input text and the exception are logged. Exceptions other than JSONException
      // are not caught and propagate to the caller.
      Logger.e("ParseJson.parseHome()", jsonString);
      Logger.e("ParseJson.parseHome()", e);
    }

    return isHomeJsonParseOk;
  }

  /**
   * Returns "" only for the exact zero-plays string. Anything else, including null, comes back
   * unchanged.
   */
  private String getVv(String sVV) {
    if ("播放:0".equals(sVV)) {
      return "";
    }
    return sVV;
  }

  /**
   * 只保留当前海报的图片，其他图片清理
   */
  private void cleanPosterTrash() {
    try {
      ArrayList<String> trash = new ArrayList<String>();
      int i = 0, j;
      boolean isContainInPoster = false;
      // list() names entries relative to the directory. A full path is rebuilt from the absolute
      // path before deleting.
      String[] pics = Youku.DIRECTORY_PICTURES.list();

      // Every directory entry is checked. An entry is kept when its name matches a current
      // poster's trait name, and all other entries are queued for deletion. Any exception,
      // including a null directory listing, is only logged.
      for (i = 0; i < pics.length; i++) {
        isContainInPoster = false;
        for (j = 0; j < Youku.POSTER_IMAGE_COUNT; j++) {
          // Deletion only starts after the scan finishes, so an exception here, such as too few
          // posters for POSTER_IMAGE_COUNT, means nothing is deleted.
          Poster p = Youku.poster.get(j);
          // The inner loop never breaks, so each file is compared against every current poster.
          String pic_name = getPosterImgUrlTrait(p);
          if (pics.length > i && pics[i].equals(pic_name)) {
            isContainInPoster = true;
          }
        }

        if (pics.length > i && isContainInPoster == false) {
          // The path is the directory's absolute path, a separator and the entry's name.
          trash.add(Youku.DIRECTORY_PICTURES.getAbsolutePath() + File.separator
              + Youku.DIRECTORY_PICTURES.list()[i]);
        }
      }

      for (i = 0; i < trash.size(); i++) {
        String filePath = trash.get(i);
        // Entries whose path ends in "apkDownload" are always kept. The boolean result of delete()
        // is ignored, so entries it cannot remove, such as non-empty directories, stay.
        if (filePath.endsWith("apkDownload") == false) {
          new File(filePath).delete();
        }
      }
      trash.clear();
    } catch (Exception e) {
      Logger.e("ParseJson.cleanPosterTrash()", e);
    }
  }

  /**
   * Joins vid, "_" and the part of small_img after the last "/". For example, vid "v1" with
   * ".../a/b.jpg" gives "v1_b.jpg", and a URL with no "/" is used whole. cleanPosterTrash keeps
   * only files whose names equal this value.
   */
  public static String getPosterImgUrlTrait(Poster p) {
    return p.vid + "_" + p.small_img.substring(p.small_img.lastIndexOf("/") + 1);
  }

  public boolean isSub() {
    boolean isSub = false;
    try {
      jsonObject = new JSONObject(jsonString);
      int isRec = JsonUtils.getJsonInt(jsonObject, "is_rec");
      // Subscribed only when is_rec reads as 0. Any failure, including unreadable JSON, counts as
      // not subscribed.
      isSub = 0 == isRec;
    } catch (Exception e) {
      isSub = false;
    }
    return isSub;
  }

  public List<SubscribeBean> parseSubscrbeBean() {

    List<SubscribeBean> subscribeBeans = new ArrayList<SubscribeBean>();
    try {
      jsonObject = new JSONObject(jsonString);
      // A missing "data" array yields an empty list.
      JSONArray array = JsonUtils.getJsonArray(jsonObject, "data");
      if (array != null) {
        for (int i = 0; i < array.length(); i++) {
          JSONObject subObject = JsonUtils.getJsonObject(array, i);
          // Binding is done by fastjson, whose exceptions are not the org.json JSONException
          // caught below, so they propagate.
          SubscribeBean subscribeBean =
              JSON.parseObject(subObject.toString(), SubscribeBean.class);
          subscribeBeans.add(subscribeBean);
        }
      }
    } catch (JSONException e) {
      // On an org.json failure the beans collected so far are still returned.
      e.printStackTrace();
    }
    return subscribeBeans;
  }

  public List<UnSubBean> parseUnSubBean() {

    List<UnSubBean> unSubBeans = new ArrayList<UnSubBean>();
    try {
      jsonObject = new JSONObject(jsonString);
      // Reads "results" rather than "data", binding each element with fastjson like
      // parseSubscrbeBean.
      JSONArray array = JsonUtils.getJsonArray(jsonObject, "results");

      for (int i = 0; i < array.length(); i++) {
        JSONObject subObject = JsonUtils.getJsonObject(array, i);
        UnSubBean subAlreadyBean = JSON.parseObject(subObject.toString(), UnSubBean.class);
        unSubBeans.add(subAlreadyBean);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return unSubBeans;
  }

  /**
   * {"seriesmode", "playlist_name", "total", ..., "serieslist":[SeriesVideo], "langlist":[...]}.
   * An episode without video_stage is numbered from its place, counting down when desc is 1.
   */
  public DetailSeris parseVideoSeris_ForV3_3(int desc) {
    DetailSeris seris = JSON.parseObject(jsonString, DetailSeris.class);
    // serieslist must be present. Its size is read once, and entries are only changed in place,
    // never removed.
    int size = seris.serieslist.size();
    for (int i = 0; i < size; i++) {
      if (seris.serieslist.get(i).video_stage == 0) {
        // Numbers come from list position, not from the neighbours' stages. With total 20 and desc
        // 1, index 3 becomes 17. With any other desc it becomes 4.
        seris.serieslist.get(i).video_stage = desc == 1 ? seris.total - i : i + 1;
      }
    }
    return seris;
  }

  /**
   * {"pg", "pz", "total", "relatedlist":[RelatedVideo]}.
   */
  public DetailRecomment parseVideoRecommend() {
    return JSON.parseObject(jsonString, DetailRecomment.class);
  }

  /**
   * The same answer, keeping only the albums (entries with a showid).
   */
  public DetailRecomment parseVideoRecommendByAlbum() {
    DetailRecomment recomment = parseVideoRecommend();
    // Walks backwards so remove(i) never shifts entries not yet visited. For [a, b, c] with b and
    // c lacking a showid, index 2 is removed and then index 1.
    for (int i = recomment.relatedlist.size() - 1; i >= 0; i--) {
      if (TextUtils.isEmpty(recomment.relatedlist.get(i).showid)) {
        recomment.relatedlist.remove(i);
      }
    }
    return recomment;
  }

  /**
   * {"multiPageResult":{"page":{"pageNo","pageSize","totalCount","pageCount"},"results":[Info]}}.
   */
  public UploadVideoinfo parseUploadVideoinfo_V4() {
    return JSON.parseObject(jsonString, UploadVideoinfo.class);
  }

  /**
   * Fills Youku.channelPoster, POSTER_CHANNELIMAGE_COUNT, channelSelection, isContainPodcast and
   * isContainNewvideo from {"has_new", "posters":[...], "boxes":[{"title","videos":[...],
   * "podcasts":[ChannelPodcast]}]}. Channels with an odd display_flag show the vertical pictures.
   */
  public void parseChannelSelsetionData(String json, ChannelItem item) throws JSONException {
    // Parses the argument, not jsonString, but still overwrites jsonObject.
    jsonObject = new JSONObject(json);
    // Vertical for odd flags such as 3, not for even flags such as 2. Java's % gives -1 for
    // negative odd flags, so those are not vertical.
    boolean vertical = item != null && item.getDisplay_flag() % 2 == 1;
    // getJSONArray throws for a missing "posters" or "boxes", and the exception goes to the
    // caller. Static fields already changed stay changed.
    JSONArray posters = jsonObject.getJSONArray("posters");
    Youku.clearPostList(Youku.channelPoster);
    for (int i = 0; i < posters.length(); i++) {
      JSONObject posterObject = posters.getJSONObject(i);
      Poster poster = new Poster();
      poster.vid = JsonUtils.getJsonString(posterObject, "iid");
      poster.tid = JsonUtils.getJsonString(posterObject, "aid");
      poster.playlist_code = JsonUtils.getJsonString(posterObject, "plid");
      poster.title = JsonUtils.getJsonString(posterObject, "title");
      poster.desc = JsonUtils.getJsonString(posterObject, "short_desc");
      poster.url = JsonUtils.getJsonString(posterObject, "url");
      poster.small_img = JsonUtils.getJsonString(posterObject, "small_img");
      poster.bigImageforPad = JsonUtils.getJsonString(posterObject, "big_img");
      poster.horSmallImageforPad = JsonUtils.getJsonString(posterObject, "hor_img");
      poster.verSmallImageforPad = JsonUtils.getJsonString(posterObject, "ver_img");
      poster.setType(JsonUtils.getJsonString(posterObject, "type"));
      poster.url_include_ids_count = JsonUtils.getInt(posterObject, "url_include_ids_count", 1);
      poster.browser_for_url_type = JsonUtils.getInt(posterObject, "browser_for_url_type", 1);
      poster.setTargetType(poster.type);
      poster.setCurrentType();
      Youku.channelPoster.add(poster);
    }
    // The count is taken from the filled list itself, so it always matches channelPoster's size.
    Youku.POSTER_CHANNELIMAGE_COUNT = Youku.channelPoster.size();

    Youku.isContainNewvideo = JsonUtils.getJsonBoolean(jsonObject, "has_new");
    // Reset for each response and set again only when some box carries podcasts.
    Youku.isContainPodcast = false;
    Youku.channelSelection = new ArrayList<ChannelSelection>();
    JSONArray boxes = jsonObject.getJSONArray("boxes");
    for (int i = 0; i < boxes.length(); i++) {
      JSONObject box = boxes.getJSONObject(i);
      ChannelSelection selection = new ChannelSelection(JsonUtils.getJsonString(box, "title"));
      JSONArray videos = JsonUtils.getJsonArray(box, "videos");
      // A box without "videos" still becomes a selection, with an empty video list.
      for (int j = 0; videos != null && j < videos.length(); j++) {
        JSONObject videoObject = videos.getJSONObject(j);
        VideoInfo vi = new VideoInfo();
        vi.vid = JsonUtils.getJsonString(videoObject, "iid");
        vi.title = JsonUtils.getJsonString(videoObject, "title");
        vi.small_img = JsonUtils.getJsonString(videoObject, vertical ? "ver_img" : "small_img");
        vi.stripe_top = JsonUtils.getJsonString(videoObject, "stripe_b_r");
        vi.alias = JsonUtils.getJsonString(videoObject, "alias");
        // Unlike the home parser, the play count is stored without getVv.
        vi.vv = JsonUtils.getJsonString(videoObject, "pv");
        vi.playlist_code = JsonUtils.getJsonString(videoObject, "plid");
        vi.setType(JsonUtils.getJsonString(videoObject, "type"));
        // Read after setType has processed "type". For videoType 1 the "aid" value replaces the
        // "iid" stored above.
        if (vi.videoType == 1) {
          vi.vid = JsonUtils.getJsonString(videoObject, "aid");
        }
        selection.videoList.add(vi);
      }
      JSONArray podcasts = JsonUtils.getJsonArray(box, "podcasts");
      if (podcasts != null && podcasts.length() > 0) {
        // The podcast array is turned back into text and bound as a list by fastjson.
        selection.channelPodcasts.addAll(JSON.parseArray(podcasts.toString(), ChannelPodcast.class));
        Youku.isContainPodcast = true;
      }
      Youku.channelSelection.add(selection);
    }
  }

  /**
   * {"status":"success","data":{"trade_id","channel_params","pay_channel"}}; null otherwise.
   */
  public DoPayData parseDoPayData() {
    try {
      jsonObject = new JSONObject(jsonString);
      JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
      // Returns null unless status is exactly "success" and a "data" object exists.
      if (!"success".equals(JsonUtils.getJsonString(jsonObject, "status")) || data == null) {
        return null;
      }
      DoPayData doPayData = new DoPayData();
      doPayData.setTrade_id(JsonUtils.getJsonString(data, "trade_id"));
      doPayData.setChannel_params(JsonUtils.getJsonString(data, "channel_params"));
      doPayData.setPay_channel(JsonUtils.getJsonString(data, "pay_channel"));
      return doPayData;
    } catch (JSONException e) {
      Logger.e("ParseJson.parseDoPayData()", e);
      return null;
    }
  }

  /**
   * {"data":{"trade_id","state"}}; null when unreadable.
   */
  public TradeInfo parseTradeInfo() {
    try {
      jsonObject = new JSONObject(jsonString);
      TradeInfo tradeInfo = new TradeInfo();
      // Only the state is copied into the result. A missing "data" throws, and null is returned.
      tradeInfo.setState(JsonUtils.getJsonString(jsonObject.getJSONObject("data"), "state"));
      return tradeInfo;
    } catch (JSONException e) {
      Logger.e("ParseJson.parseTradeInfo()", e);
      return null;
    }
  }

  /**
   * The "code" of an error body, e.g. -4 for {"code":-4}; 0 when unreadable.
   */
  public int parseResponseFailCode() {
    try {
      jsonObject = new JSONObject(jsonString);
      // optInt gives 0 for a missing or non-numeric code and converts numeric strings such as
      // "-4". A real code of 0 therefore looks the same as an unreadable body.
      return jsonObject.optInt("code");
    } catch (Exception e) {
      return 0;
    }
  }
}
