/*
 * Checks the uploader page that Youku.goPodcast opens, Podcast2Activity with its PodcastPage: the
 * cover info, the tabs of videos and playlists, item taps that open DetailActivity, paging of
 * uploaded videos and following. open() starts the page from the intent goPodcast sends and waits
 * until both the follower count and the first video page have arrived, so the tests start with
 * page 1 shown. A guest's follow goes to the local table, while a logged-in user's follow changes
 * that user's subs on the server and leaves the local table unchanged.
 */
package com.eltevel.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.detail.widget.PodcastPage;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.Podcast2Activity;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManagerTudou;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The uploader page (Podcast2Activity with PodcastPage), opened as Youku.goPodcast opens it. */
@RunWith(RobolectricTestRunner.class)
public class BrowsePodcastTest extends BrowseBase {

	private Podcast2Activity open(String uid, String nick) throws Exception {
		Youku.goPodcast(app(), uid, nick, "attention");
		// goPodcast starts from the application, not an activity, so the intent is read from the
		// app's started queue.
		Intent intent = startedAnywhere();
		assertEquals(Podcast2Activity.class.getName(), intent.getComponent().getClassName());
		Podcast2Activity podcast = start(intent);
		PodcastPage page = (PodcastPage) podcast.findViewById(R.id.podcast2_video_attention_list);
		// The follower count and the video list come in separate replies, so both are waited for.
		waitFor("uploader info", () -> !TextUtils.isEmpty(text(podcast, R.id.detail_podcast_cover_atte_count))
				&& page.mVideoInfos.multiPageResult.results.size() > 0);
		return podcast;
	}

	private static String text(Podcast2Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Both lists live inside the same AttentionListView; the video one is shown first.
	 */
	private static AbsListView videos(Podcast2Activity a) {
		return ((com.eltevel.detail.widget.AttentionListView) a.findViewById(R.id.detail_attention_list_view)).getVideoList();
	}

	private static AbsListView playlists(Podcast2Activity a) {
		return ((com.eltevel.detail.widget.AttentionListView) a.findViewById(R.id.detail_attention_list_view)).getPlaylistList();
	}

	@Test
	public void uploaderPageShowsInfoVideosPlaylistsAndFollows() throws Exception {
		Podcast2Activity podcast = open("1003", "厨房小王");
		assertEquals("厨房小王", text(podcast, R.id.detail_podcast_cover_title));
		// the playlist count comes with its own reply
		waitFor("the tab counts", () -> {
			String tabs = texts(podcast.findViewById(R.id.detail_attention_list_view)).toString();
			return tabs.contains("视频(3)") && tabs.contains("豆单(1)");
		});
		// Three videos, matching the 视频(3) tab count.
		assertEquals(3, videos(podcast).getAdapter().getCount());
		assertTrue(listed(videos(podcast)), listed(videos(podcast)).contains("十分钟学会红烧肉"));
		// The playlist list fills only after its tab is tapped.
		podcast.findViewById(R.id.detail_attention_playlist_tab).performClick();
		waitFor("playlists", () -> playlists(podcast).getAdapter() != null && playlists(podcast).getAdapter().getCount() == 1);
		assertTrue(listed(playlists(podcast)), listed(playlists(podcast)).contains("周末美食合集"));

		// A null view is enough: the click handler uses only the position.
		videos(podcast).performItemClick(null, 0, 0);
		Intent video = started(podcast);
		assertEquals(DetailActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("v102", video.getStringExtra("video_id"));
		playlists(podcast).performItemClick(null, 0, 0);
		Intent playlist = started(podcast);
		// A playlist opens DetailActivity on its first video v102, with the playlist code pl1
		// added.
		assertEquals("v102", playlist.getStringExtra("video_id"));
		assertEquals("pl1", playlist.getStringExtra("playlistCode"));

		// a guest follows through the local table; the page covers what lies beneath it
		assertTrue(podcast.findViewById(R.id.podcast2_video_attention_list).isOpaque());
		assertFalse(SQLiteManagerTudou.isAttention("1003"));
		// Taps go through the whole window so the 订阅 button is found wherever it sits; its label
		// turns to 已订阅 once followed.
		android.view.View page = podcast.getWindow().getDecorView();
		click(page, "订阅");
		waitFor("local follow", () -> SQLiteManagerTudou.isAttention("1003") && find(page, "已订阅") != null);
		click(page, "已订阅");
		waitFor("local unfollow", () -> !SQLiteManagerTudou.isAttention("1003"));
	}

	@Test
	public void uploadedVideosLoadMoreAndLoggedInFollowGoesToTheServer() throws Exception {
		login("bob@example.com", "bob12345");
		Podcast2Activity podcast = open("1006", "萌宠日记");
		// Page 1 holds 30 videos, the page size the request sent.
		assertEquals(30, videos(podcast).getAdapter().getCount());
		assertEquals("30", lastRequest("/v4/user/videos").getString("pz"));
		AbsListView list = videos(podcast);
		// Selects the last of the 30 rows and idles, then hands an idle scroll state to
		// PodcastPage to ask for page 2.
		list.setSelection(29);
		shadowOf(Looper.getMainLooper()).idle();
		// Lets a second pass so the scroll is not taken as too soon after the first load.
		aSecondLater();
		PodcastPage page = (PodcastPage) podcast.findViewById(R.id.podcast2_video_attention_list);
		page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Page 2 adds 5 videos, giving 35.
		waitFor("page 2", () -> videos(podcast).getAdapter().getCount() == 35);
		assertEquals("2", lastRequest("/v4/user/videos").getString("pg"));

		// The same button follows, then unfollows; each change is seen in user 1002's subs on the
		// server.
		podcast.findViewById(R.id.subscriptionbutton_btn).performClick();
		waitFor("follow on the server", () -> StandInServer.store("1002").getJSONArray("subs").toString().contains("\"1006\""));
		assertFalse(SQLiteManagerTudou.isAttention("1006"));
		podcast.findViewById(R.id.subscriptionbutton_btn).performClick();
		waitFor("unfollow on the server", () -> !StandInServer.store("1002").getJSONArray("subs").toString().contains("\"1006\""));
	}
}
