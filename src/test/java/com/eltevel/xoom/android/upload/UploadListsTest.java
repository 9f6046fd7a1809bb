/*
 * Fills the upload history through real uploads, then checks the upload tab's list layout and the
 * failed-review page. The list has a header row with the uploading and failed counts, then date
 * header rows, each followed by rows holding up to two videos. Older entries are expected to come
 * from the test server under dates 4, 12 and 40 days back.
 */
package com.eltevel.xoom.android.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.upload.UploadUtil;
import com.eltevel.xoom.android.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The uploaded videos (passed and processing, by date) and the uploads that failed review. */
@RunWith(RobolectricTestRunner.class)
public class UploadListsTest extends UploadTestSupport {

	@Test
	public void uploadedListsByDateAndTheFailedReviewList() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		login("xiaowang@example.com", "wang1234");
		File dish = camera("dish.mp4");
		video(dish, 70000, 3);
		// The first two uploads share this md5, so the second is the one that fails review as a
		// duplicate.
		String md5 = UploadUtil.getFileMD5String(dish.getPath());
		upload(dish, "糖醋排骨", md5);
		upload(dish, "糖醋排骨 又一遍", md5);
		// An md5 made up of hex digits differs from the file's real hash; that upload is expected
		// to stay processing.
		upload(dish, "还在处理的视频", "0123456789abcdef0123456789abcdef");

		UserInformationActivity user = openUploadTab();
		ListView list = (ListView) user.findViewById(R.id.mainList);
		View top = row(list, 0);
		// The header row's two cells show the uploading count and the failed count.
		assertEquals("上传中（1）", text(top.findViewById(R.id.item1), R.id.txtTitle));
		assertEquals("上传失败（1）", text(top.findViewById(R.id.item2), R.id.txtTitle));
		// today: the upload still processing first, then the one that passed; older videos under their dates
		assertEquals("今天", text(row(list, 1), R.id.upload_date));
		View today = row(list, 2);
		assertEquals("还在处理的视频", text(today.findViewById(R.id.home_item1), R.id.txtTitle));
		// A video still processing hides its play count, while the passed one shows "播放:0".
		assertEquals(View.INVISIBLE, today.findViewById(R.id.home_item1).findViewById(R.id.txtTimes).getVisibility());
		assertEquals("糖醋排骨", text(today.findViewById(R.id.home_item2), R.id.txtTitle));
		assertEquals("播放:0", text(today.findViewById(R.id.home_item2), R.id.txtTimes));
		String[] dates = new String[3];
		int i = 0;
		for (int days : new int[] {4, 12, 40}) {
			// The long literal keeps the arithmetic from overflowing. 40 days in milliseconds is
			// 3,456,000,000, which is more than an int can hold.
			dates[i++] = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
		}
		assertEquals(dates[0], text(row(list, 3), R.id.upload_date));
		assertEquals("十分钟学会红烧肉", text(row(list, 4).findViewById(R.id.home_item1), R.id.txtTitle));
		assertEquals("10:00", text(row(list, 4).findViewById(R.id.home_item1), R.id.txtTime));
		assertEquals(dates[1], text(row(list, 5), R.id.upload_date));
		assertEquals(dates[2], text(row(list, 7), R.id.upload_date));
		assertEquals("红烧鱼块", text(row(list, 8).findViewById(R.id.home_item1), R.id.txtTitle));
		// Nine rows: the header row, four date headers and four video rows (indices 2, 4, 6 and
		// 8).
		assertEquals(9, list.getAdapter().getCount());

		row(list, 4).findViewById(R.id.home_item1).performClick();
		Intent detail = shadowOf(user).getNextStartedActivity();
		assertEquals("v102", detail.getStringExtra("video_id"));

		top.findViewById(R.id.item2).performClick();
		idle(1);
		// The failed-review page is found under the fragment tag "Login", as the app registers it.
		DialogFragment failedPage = (DialogFragment) user.getFragmentManager().findFragmentByTag("Login");
		GridView failed = (GridView) failedPage.getView().findViewById(android.R.id.list);
		// The adapter is set before its data arrives, so the wait needs a non-empty count too.
		waitFor("the failed list", () -> failed.getAdapter() != null && failed.getAdapter().getCount() > 0);
		assertEquals(1, failed.getAdapter().getCount());
		assertEquals("糖醋排骨 又一遍", text(row(failed, 0), R.id.txtTitle));
		assertEquals("请勿上传相同视频", text(row(failed, 0), R.id.txtDes));
		failedPage.dismiss();
	}
}
