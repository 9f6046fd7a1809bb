/*
 * Drives the detail page through sharing a playing video and caching episodes of a show, under
 * Robolectric. Each test opens the page through goDetailById with the shared open helper. It then
 * waits, through playing, until the player runs the expected vid, clicks a toolbar button and
 * inspects the dialog that ShadowDialog reports last. The cache test also sets up mounted external
 * storage with block stats and waits for the episode grid to fill. It then checks which episodes
 * land in the DownloadManager singleton and deletes them at the end.
 */
package com.eltevel.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.eltevel.android.Youku;
import com.eltevel.detail.widget.VideoCacheWindow;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.ShareBindActivity;
import com.eltevel.xoom.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Share a video from its detail page; cache episodes from it. */
@RunWith(RobolectricTestRunner.class)
public class DetailShareAndCacheTest extends DetailTestSupport {

    @Test
    public void shareOpensTheShareDialog() {
        // VIDEOID opens one video. playing then waits until the player holds that same vid and
        // lets one second of playback pass before the share button is pressed.
        DetailActivity a = open(h -> Youku.goDetailById(h, "v102", Youku.Type.VIDEOID, "十分钟学会红烧肉"));
        playing(a, "v102", 1);
        click(a.findViewById(R.id.detail_btn_share));
        Dialog share = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the dialog created last, so the instanceof check ties the share
        // button to ShareBindActivity.
        assertTrue("the share dialog", share instanceof ShareBindActivity && share.isShowing());
        // The click goes to the parent of the matched label, the item view that holds it.
        click((View) texts(share.getWindow().getDecorView(), "更多").get(0).getParent());
        // Choosing that item must start the system chooser, read as the activity's next started
        // intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void theCacheWindowHandsTheChosenEpisodesToTheDownloadManager() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ShadowStatFs takes the total, free and available block counts in that order, so 524288
        // total with 262144 free and available are registered for the storage directory.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2048 * 256, 1024 * 256, 1024 * 256);
        // SHOWID opens the show 5001, and playing waits for its first episode, 5001e1.
        DetailActivity a = open(h -> Youku.goDetailById(h, "5001", Youku.Type.SHOWID, "长安十二时辰"));
        playing(a, "5001e1", 1);
        click(a.findViewById(R.id.detail_btn_cache));
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue("the cache window", window instanceof VideoCacheWindow && window.isShowing());
        assertEquals("高清", ((Spinner) window.findViewById(R.id.detail_videocache_format_spinner)).getSelectedItem());
        GridView episodes = (GridView) window.findViewById(R.id.detail_video_cache_album_gridview);
        // The episodes load later, so the grid must show six children before clickItem can find
        // the labels 2 and 3.
        waitFor("the episodes", () -> episodes.isShown() && episodes.getChildCount() == 6);
        clickItem(episodes, "2");
        clickItem(episodes, "3");
        click(window.findViewById(R.id.detail_video_cache_submit_btn));
        // Submission reaches the DownloadManager asynchronously, so both ids are polled. Each id
        // is the show id, then e, then the label's number: label 2 gives 5001e2.
        waitFor("the download manager has both", () -> DownloadManager.getInstance().getDownloadInfo("5001e2") != null
                && DownloadManager.getInstance().getDownloadInfo("5001e3") != null);
        DownloadInfo second = DownloadManager.getInstance().getDownloadInfo("5001e2");
        assertEquals("长安十二时辰 第2集", second.title);
        assertNull("episode 4 was not chosen", DownloadManager.getInstance().getDownloadInfo("5001e4"));
        // Deletes the two caches this test created through the DownloadManager singleton.
        DownloadManager.getInstance().deleteCaches(new String[] {"5001e2", "5001e3"});
    }
}
