/*
 * End-to-end cache tests that drive the real activities, dialogs and download service under
 * Robolectric. Network type and free space are set through the shared support class. Each test
 * then waits on DownloadManager, the singleton every step reads task state from. Cached segment
 * bytes are compared with what the server hands out, and the cache page's rows and titles are
 * compared with the expected text. The fixed wait helpers, idle and aSecondLater, separate user
 * taps that the app handles asynchronously.
 */
package com.eltevel.xoom.android.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.eltevel.android.Youku;
import com.eltevel.detail.widget.VideoCacheWindow;
import com.eltevel.push.EmptyActivity;
import com.eltevel.push.PushMsg;
import com.eltevel.service.download.DownloadService;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.xoom.android.R;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.vo.SeriesVideo;
import com.youku.widget.UserInforTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Cache episodes from the detail page; the cache page; play a cached video offline. */
@RunWith(RobolectricTestRunner.class)
public class UploadCacheTest extends UploadTestSupport {

	@Test
	public void cacheEpisodesChosenOnTheDetailPage() throws Exception {
		// Wi-Fi and free space are set first; the later steps assume caching can start at once.
		network(ConnectivityManager.TYPE_WIFI);
		freeSpace(1000);
		Youku.goDetailById(app(), "5001", Youku.Type.SHOWID, "");
		// The detail page is opened from the intent that goDetailById queued, not created
		// directly, so the real launch extras reach it.
		DetailActivity detail = open(DetailActivity.class, shadowOf(app()).getNextStartedActivity());
		waitFor("the detail page", () -> detail.findViewById(R.id.detail_btn_cache) != null
				&& detail.findViewById(R.id.detail_btn_cache).isShown());
		detail.findViewById(R.id.detail_btn_cache).performClick();
		// The cache button shows the episode window as a dialog, so the newest dialog is taken as
		// that window.
		Dialog window = ShadowDialog.getLatestDialog();
		GridView episodes = (GridView) window.findViewById(R.id.detail_video_cache_album_gridview);
		waitFor("the episodes", () -> episodes.getAdapter() != null);
		tapEpisode(episodes, "5001e1");
		tapEpisode(episodes, "5001e2");
		Button submit = (Button) window.findViewById(R.id.detail_video_cache_submit_btn);
		// The submit button carries the count of picked episodes; two taps give "（2）".
		assertEquals("确定缓存（2）", submit.getText().toString());
		submit.performClick();
		waitFor("both cached", () -> DownloadManager.getInstance().isDownloadFinished("5001e1")
				&& DownloadManager.getInstance().isDownloadFinished("5001e2"));
		for (String vid : new String[] {"5001e1", "5001e2"}) {
			// Segments 1 and 2 of each episode must match the server's bytes exactly.
			assertArrayEquals(served(vid, 1), cached(vid, 1));
			assertArrayEquals(served(vid, 2), cached(vid, 2));
		}

		UserInformationActivity user = openCacheTab();
		ListView list = (ListView) user.findViewById(R.id.listview);
		// Row 0 groups the two episodes of one series under a single title, with the episode count
		// and the cached count.
		View row = row(list, 0);
		assertEquals("长安十二时辰", text(row, R.id.cache_content1_title));
		assertEquals("共2集", text(row, R.id.cachSeriesSig1));
		assertEquals("已缓存2个", text(row, R.id.cache_content1_time));
	}

	@Test
	public void cacheTheVideoOfAPush() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		freeSpace(1000);
		PushMsg msg = new PushMsg();
		msg.type = PushMsg.TYPE_NEWVIDEO;
		msg.mid = "m1";
		msg.itemcode = "v103";
		msg.title = "王者五杀集锦";
		// the notification's "cache" action opens EmptyActivity, which hands the video to the download service
		open(EmptyActivity.class, new Intent(app(), EmptyActivity.class)
				.putExtra("PushMsg", msg).putExtra("from", "push").putExtra("action", "DOWNLOAD"));
		// EmptyActivity is expected to start DownloadService. Robolectric records the start
		// without running it, so the service is built and given the intent by hand.
		Intent create = shadowOf(app()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), create.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, create).create().startCommand(0, 1);
		waitFor("cached", () -> DownloadManager.getInstance().isDownloadFinished("v103"));
		assertArrayEquals(served("v103", 1), cached("v103", 1));
		assertArrayEquals(served("v103", 2), cached("v103", 2));
		assertEquals("王者五杀集锦", DownloadManager.getInstance().getDownloadInfo("v103").title);
	}

	@Test
	public void cachePagePausesAllStartsAllOpensTheFolderCachesMoreAndDeletes() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		freeSpace(1000);
		// queued on mobile data, where caching waits for Wi-Fi
		queueCache("v101", "湖边的清晨");
		queueCache("5001e1", "长安十二时辰 第1集");
		queueCache("5001e2", "长安十二时辰 第2集");
		UserInformationActivity user = openCacheTab();
		ListView list = (ListView) user.findViewById(R.id.listview);
		UserInforTitle title = (UserInforTitle) user.findViewById(R.id.user_infor_title_in);
		View row = row(list, 0);
		assertEquals("长安十二时辰", text(row, R.id.cache_content1_title));
		// Both items in row 0 show the waiting state while the network is mobile.
		assertEquals("等待中", text(row, R.id.cache_state1));
		assertEquals("等待中", text(row, R.id.cache_state2));
		// Nothing has been fetched yet, so the row reads 0 B out of the full size.
		assertEquals("0 B/44.8 KB", text(row, R.id.cache_content2_time));

		byText(user.getWindow().getDecorView(), "全部暂停").performClick();
		// The states list follows getDownloads order. All three tasks at 3 pairs with the rows
		// showing the paused label below.
		waitFor("all paused", () -> states().equals(List.of(3, 3, 3)));
		row = row(list, 0);
		assertEquals("已暂停", text(row, R.id.cache_state1));
		assertEquals("已暂停", text(row, R.id.cache_state2));

		network(ConnectivityManager.TYPE_WIFI);
		aSecondLater();
		byText(user.getWindow().getDecorView(), "全部开始").performClick();
		// State 1 for all three is taken as finished, since the cached bytes are compared straight
		// after.
		waitFor("all cached", () -> states().equals(List.of(1, 1, 1)));
		assertArrayEquals(served("v101", 2), cached("v101", 2));
		row = row(list, 0);
		assertEquals("已缓存2个", text(row, R.id.cache_content1_time));
		assertEquals("湖边的清晨", text(row, R.id.cache_content2_title));

		// the series folder, and "cache more" from it
		row.findViewById(R.id.cache_content_1).performClick();
		idle(1);
		// The tag "CacheFloder" must match the one the cache page uses when it shows the folder
		// fragment.
		DialogFragment folder = (DialogFragment) user.getFragmentManager().findFragmentByTag("CacheFloder");
		GridView folderGrid = (GridView) folder.getView().findViewById(R.id.cacheGrid);
		assertEquals("长安十二时辰", text(folder.getView(), R.id.cacheFolderTilte));
		assertEquals("第1集", text(row(folderGrid, 0), R.id.cacheFloderTitle));
		assertEquals("第2集", text(row(folderGrid, 1), R.id.cacheFloderTitle));
		folder.getView().findViewById(R.id.cacheMore).performClick();
		waitFor("the cache window", () -> ShadowDialog.getLatestDialog() instanceof VideoCacheWindow);
		GridView episodes = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.detail_video_cache_album_gridview);
		waitFor("the episodes", () -> episodes.getAdapter() != null);
		tapEpisode(episodes, "5001e3");
		ShadowDialog.getLatestDialog().findViewById(R.id.detail_video_cache_submit_btn).performClick();
		// Both conditions are needed. The third episode must finish and also appear in the open
		// folder's grid, which grows from two to three items.
		waitFor("episode 3 cached and listed", () -> DownloadManager.getInstance().isDownloadFinished("5001e3")
				&& folderGrid.getAdapter().getCount() == 3);
		folder.dismiss();
		// the folder is gone before the user's next tap (its onDestroy empties the shared delete queue)
		idle(1);

		// edit, pick the video, delete
		File gone = new File(DownloadManager.getInstance().getDownloadInfo("v101").savePath);
		aSecondLater();
		assertNotNull("the edit picture shows", title.getmViewHolder().rightTxtEdit.getDrawable());
		title.getmViewHolder().rightEdit.performClick();
		row(list, 0).findViewById(R.id.cache_content_2).performClick();
		// Picking one video in edit mode sets the title bar's delete counter to 1.
		assertEquals("1", title.deleteNum.getText().toString());
		aSecondLater();
		// A second tap on the same edit control, a second after the first, carries out the delete
		// of the picked item.
		title.getmViewHolder().rightEdit.performClick();
		waitFor("deleted", () -> !DownloadManager.getInstance().existsDownloadInfo("v101")
				&& row(list, 0).findViewById(R.id.cache_content_2).getVisibility() != View.VISIBLE);
		assertEquals("长安十二时辰", text(row(list, 0), R.id.cache_content1_title));
		// The three series episodes remain after v101 is removed.
		assertEquals(3, DownloadManager.getInstance().getDownloads().size());
		// The folder check follows a fixed half-second pause rather than a waitFor.
		Thread.sleep(500);
		assertFalse("the deleted video's folder stays gone", gone.exists());
	}

	@Test
	public void playACachedVideoOffline() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		freeSpace(1000);
		Youku.startCache("v102", "十分钟学会红烧肉", null, Youku.FromType.Tudou, 1, null);
		waitFor("cached", () -> DownloadManager.getInstance().isDownloadFinished("v102"));
		// A network type of -1 is used for the offline case; the server request count taken next
		// is the baseline for the final check.
		network(-1);
		int asked = count("/v4/play/segs");

		UserInformationActivity user = openCacheTab();
		row((ListView) user.findViewById(R.id.listview), 0).findViewById(R.id.cache_content_1).performClick();
		Intent play = shadowOf(user).getNextStartedActivity();
		// The cache page marks the playback intent as local, and the detail page is opened from
		// that same intent.
		assertTrue(play.getBooleanExtra("isLocal", false));
		DetailActivity detail = open(DetailActivity.class, play);
		MediaPlayerDelegate player = delegate(detail);
		waitFor("playing", () -> player.isPlaying());
		idle(5);
		// Five idled seconds should move playback to at least 5000 milliseconds.
		assertTrue(player.getCurrentPosition() >= 5000);
		assertEquals("十分钟学会红烧肉", player.videoInfo.getTitle());
		// the cached playlist (or first segment, on a low-end device) of the video's folder
		String folder = DownloadManager.getInstance().getDownloadInfo("v102").savePath;
		// High-end devices play the folder's youku.m3u8 playlist and others play 1.3gp, so the
		// expected path depends on Youku.isHighEnd.
		assertEquals(folder + (Youku.isHighEnd ? "/youku.m3u8" : "/1.3gp"), player.videoInfo.cachePath);
		assertTrue(new File(player.videoInfo.cachePath).isFile());
		assertEquals("nothing asked of the server", asked, count("/v4/play/segs"));
		// Offline, the detail page's right panel shows its load-failed text while the cached video
		// plays.
		assertEquals("加载失败，点击重试", text(detail.getWindow().getDecorView(), R.id.detail_right_panel_error));
	}

	/**
	 * Reads the private mMediaPlayerDelegate field by reflection, so renaming that field breaks
	 * this helper with NoSuchFieldException.
	 */
	private static MediaPlayerDelegate delegate(DetailActivity detail) throws Exception {
		java.lang.reflect.Field f = DetailActivity.class.getDeclaredField("mMediaPlayerDelegate");
		f.setAccessible(true);
		return (MediaPlayerDelegate) f.get(detail);
	}

	/** Caches a video as the detail page's cache window does, once its task is stored. */
	private static void queueCache(String vid, String title) {
		Youku.startCache(vid, title, null, Youku.FromType.Tudou, 1, null);
		// startCache returns before the task is stored, so callers wait until DownloadManager
		// knows the vid.
		waitFor("the task of " + vid, () -> DownloadManager.getInstance().existsDownloadInfo(vid));
	}

	/** The states of every cache task. */
	private static List<Integer> states() {
		// The order follows getDownloads, which the tests compare against fixed lists such as [3,
		// 3, 3].
		List<Integer> out = new ArrayList<>();
		for (DownloadInfo info : DownloadManager.getInstance().getDownloads()) {
			out.add(info.getState());
		}
		return out;
	}

	/**
	 * Finds the episode by the videoid of each adapter item and taps its position. If no item
	 * matches, an AssertionError names the missing vid.
	 */
	private static void tapEpisode(GridView episodes, String vid) {
		for (int i = 0; i < episodes.getAdapter().getCount(); i++) {
			if (vid.equals(((SeriesVideo) episodes.getAdapter().getItem(i)).videoid)) {
				tap(episodes, i);
				return;
			}
		}
		throw new AssertionError("no episode " + vid);
	}
}
