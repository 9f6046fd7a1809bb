/*
 * Checks the settings page against storage and mobile-data rules for caching and uploading. A
 * stale memory-card path from preferences must fall back to the phone's storage with no choice
 * shown. Both mobile-data switches start off, so on mobile data a cache and an upload are left
 * waiting. Turning each switch on lets the waiting work finish: the cache by itself, the upload
 * once the uploading list is opened.
 */
package com.eltevel.xoom.android.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.eltevel.android.Youku;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.UserSettingActivity;
import com.eltevel.upload.UploadDB;
import com.eltevel.upload.UploadProcessor;
import com.eltevel.upload.UploadUtil;
import com.eltevel.xoom.android.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Where caches are kept, and mobile data for caching and uploading (settings). */
@RunWith(RobolectricTestRunner.class)
public class UploadSettingsTest extends UploadTestSupport {

	@Test
	public void storagePlaceAndMobileDataForCachingAndUploading() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		login("bob@example.com", "bob12345");
		freeSpace(1000);
		String phone = Environment.getExternalStorageDirectory().getAbsolutePath();
		// a memory card chosen on an older system, gone now
		Youku.saveCPreference("download_file_path", new File(phone, "../card").getPath());

		UserSettingActivity settings = open(UserSettingActivity.class, new Intent(app(), UserSettingActivity.class));
		assertEquals("only the phone's storage: no choice offered", View.GONE,
				settings.findViewById(R.id.user_setting_left_memory).getVisibility());
		// DownloadManager uses the phone's storage path instead of the stale card path.
		assertEquals(phone, DownloadManager.getInstance().getCurrentDownloadSDCardPath());
		ImageView cacheSwitch = (ImageView) settings.findViewById(R.id.user_flow_download_image);
		ImageView uploadSwitch = (ImageView) settings.findViewById(R.id.user_flow_upload_image);
		// The switch pictures are identified by the drawable resource they were made from; both
		// start on the off picture.
		assertEquals(R.drawable.bt_set_awitch_off, shadowOf(cacheSwitch.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.bt_set_awitch_off, shadowOf(uploadSwitch.getDrawable()).getCreatedFromResId());

		// on mobile data, without leave, caching and uploading wait
		Youku.startCache("v101", "小猫从洗衣机里跑出来了", null, Youku.FromType.Tudou, 1, null);
		File file = camera("park.mp4");
		byte[] bytes = video(file, 100000, 5);
		upload(file, "公园", UploadUtil.getFileMD5String(file.getPath()));
		// The upload is refused with the not-Wi-Fi toast and stored with status 3, the waiting
		// state here.
		assertEquals(Youku.context.getString(R.string.not_wifi_tips_upload_no), ShadowToast.getTextOfLatestToast());
		assertEquals(3, UploadDB.getAll().get(0).getStatus());
		waitFor("the cache task", () -> DownloadManager.getInstance().existsDownloadInfo("v101"));
		// The cache task exists but stays in state -1 while mobile data is not allowed.
		assertEquals(-1, DownloadManager.getInstance().getDownloadInfo("v101").getState());

		cacheSwitch.performClick();
		assertEquals(R.drawable.bt_set_awitch_on, shadowOf(cacheSwitch.getDrawable()).getCreatedFromResId());
		waitFor("cached over mobile data", () -> DownloadManager.getInstance().isDownloadFinished("v101"));
		assertArrayEquals(served("v101", 1), cached("v101", 1));
		// The cache lands under tudoupad/offlinedata/<vid>/ in the phone's storage, with a
		// trailing slash.
		assertEquals(phone + "/tudoupad/offlinedata/v101/",
				DownloadManager.getInstance().getDownloadInfo("v101").savePath);

		uploadSwitch.performClick();
		assertEquals(R.drawable.bt_set_awitch_on, shadowOf(uploadSwitch.getDrawable()).getCreatedFromResId());
		// the uploading list starts the waiting upload
		GridView uploading = openUploadingList(openUploadTab());
		// The upload switch alone does not send anything. Opening the uploading list starts the
		// processor thread, which is joined before checking the server.
		UploadProcessor.mUploadProcessor.join(10000);
		waitFor("uploaded over mobile data", () -> StandInServer.uploadedFile(itemOf("公园")) != null);
		assertArrayEquals(bytes, StandInServer.uploadedFile(itemOf("公园")));
	}
}
