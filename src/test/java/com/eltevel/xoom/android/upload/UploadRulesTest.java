/*
 * Tests the upload and cache rules against the test server: resuming a half-sent upload, retrying
 * a failed one, refusing a file changed after its md5 was taken, taking the server's clock, and
 * resuming a cache stopped by full storage. Each test counts the server's slice requests first, so
 * later assertions see only the bids sent afterwards. Uploads run on UploadProcessor's thread, so
 * tests join it before checking what the server holds.
 */
package com.eltevel.xoom.android.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.android.Youku;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.upload.UploadDB;
import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadProcessor;
import com.eltevel.upload.UploadUtil;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.util.NetUtils;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules that uploading and caching rest on. */
@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest extends UploadTestSupport {

	@Test
	public void aHalfUploadedFileGoesOnFromWhereTheServerStopped() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		login("bob@example.com", "bob12345");
		File file = camera("lake.mp4");
		byte[] bytes = video(file, 150000, 21);
		// an earlier run created the upload, sent slice 0 and 1000 bytes of slice 1, and was stopped
		UploadInfo info = new UploadInfo();
		info.setTitle("湖");
		info.setDesc("");
		info.setTag("旅行");
		info.setCategory(4);
		info.setFilePath(file.getPath());
		info.setTaskId("0001");
		info.setCreateTime(System.currentTimeMillis());
		info.setMd5(UploadUtil.getFileMD5String(file.getPath()));
		info.setSize(bytes.length);
		// The upload is created with the same GET the app uses. The reply supplies the slice URL,
		// progress and finish URLs, token and item id that a stored task needs.
		JSONObject created = JSONObject.parseObject(NetUtils.downloadUri(TudouURLContainer.getUploadUrl(info), "GET", true));
		info.setUrl(created.getString("uploadingurl"));
		info.setTargetHost(info.getUrl());
		info.setProgurlV4(created.getString("progurl"));
		info.setFinupurlV4(created.getString("finupurl"));
		info.setTokenV4(created.getString("token"));
		info.setItemidV4(created.getString("itemid"));
		info.genJsonV4();
		// Slices are 65536 bytes. Bid 0 is sent whole and bid 1 gets only its first 1000 bytes.
		post(info, 0, Arrays.copyOfRange(bytes, 0, 65536));
		post(info, 1, Arrays.copyOfRange(bytes, 65536, 66536));
		// 66536 is 65536 plus 1000, the bytes the server holds so far. Status 0 leaves the task
		// for the uploading list to pick up.
		info.setUploadedSize(66536);
		info.setStatus(0);
		UploadDB.insert(info);
		int slices = count("/v4/upload/slice");

		openUploadingList(openUploadTab());
		// Waits up to ten seconds for the processor thread to end before polling the server.
		UploadProcessor.mUploadProcessor.join(10000);
		waitFor("the upload", () -> StandInServer.uploadedFile(info.getItemidV4()) != null);
		assertArrayEquals(bytes, StandInServer.uploadedFile(info.getItemidV4()));
		assertEquals("slice 0 is not sent again", List.of("1", "2"), bids(slices));
		boolean asked = false;
		for (JSONObject r : StandInServer.requests("/v4/upload/progress")) {
			// A progress request for bid 1 shows the resumed upload asked where slice 1 stopped
			// instead of sending it again from byte 0.
			asked |= "1".equals(r.getJSONObject("params").getString("bid"));
		}
		assertTrue("asked how much of slice 1 the server holds", asked);
	}

	/** The slices sent since the first count slice requests. */
	private static List<String> bids(int count) {
		List<JSONObject> all = StandInServer.requests("/v4/upload/slice");
		List<String> sent = new ArrayList<>();
		// Only requests after the first count are kept, so earlier test steps do not show up.
		for (JSONObject r : all.subList(count, all.size())) {
			sent.add(r.getJSONObject("params").getString("bid"));
		}
		return sent;
	}

	private static void post(UploadInfo info, int bid, byte[] body) throws Exception {
		// Builds the same slice query the app sends: token, item id, bid and full file size.
		HttpURLConnection c = (HttpURLConnection) new URL(info.getUrl() + "?tk=" + info.getTokenV4() + "&iid="
				+ info.getItemidV4() + "&si=2&ver=1&ft=json&bid=" + bid + "&fs=" + info.getSize()).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/java-achive");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void aFailedUploadIsRetriedFromTheList() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		login("bob@example.com", "bob12345");
		File file = camera("hill.mp4");
		byte[] bytes = video(file, 150000, 22);
		// The server fails the next slice request once. That makes the first upload end with
		// status 2 and no file held on the server.
		StandInServer.failNext("/v4/upload/slice", 1);
		upload(file, "山", UploadUtil.getFileMD5String(file.getPath()));
		assertEquals(2, UploadDB.getAll().get(0).getStatus());
		assertNull(StandInServer.uploadedFile(itemOf("山")));

		int slices = count("/v4/upload/slice");
		// opening the uploading list tries a failed upload again: only the slice that failed goes out
		GridView list = openUploadingList(openUploadTab());
		UploadProcessor.mUploadProcessor.join(10000);
		waitFor("uploaded", () -> StandInServer.uploadedFile(itemOf("山")) != null);
		assertArrayEquals(bytes, StandInServer.uploadedFile(itemOf("山")));
		// Only bid "0" goes out on retry, and the finished upload leaves the uploading list empty.
		assertEquals(List.of("0"), bids(slices));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aFileChangedAfterItsMd5WasTakenIsRefused() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		login("bob@example.com", "bob12345");
		File file = camera("field.mp4");
		video(file, 100000, 23);
		String md5 = UploadUtil.getFileMD5String(file.getPath());
		// The file is written again with another seed after its md5 was taken, so the stored hash
		// no longer matches the bytes.
		video(file, 100000, 24);
		upload(file, "田野", md5);
		assertEquals(2, UploadDB.getAll().get(0).getStatus());
		assertNull(StandInServer.uploadedFile(itemOf("田野")));
		int slices = count("/v4/upload/slice");
		// tried again from the uploading list: the whole file goes out again and is refused again
		GridView list = openUploadingList(openUploadTab());
		UploadProcessor.mUploadProcessor.join(10000);
		idle(1);
		// The whole file is sent again as bids 0 and 1, then refused again; status stays 2 and the
		// row shows the waiting label.
		assertEquals(List.of("0", "1"), bids(slices));
		assertEquals(2, UploadDB.getAll().get(0).getStatus());
		assertNull(StandInServer.uploadedFile(itemOf("田野")));
		assertEquals("等待中", text(row(list, 0), R.id.txtStatus));
	}

	@Test
	public void aStaleClockIsSetRightByTheServersAnswer() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		login("bob@example.com", "bob12345");
		freeSpace(1000);
		// The server's clock runs 3600 ahead of the device's. After the cache and the upload,
		// TudouURLContainer.TIMESTAMP must sit within 5 of that offset.
		StandInServer.setClockOffset(3600);
		Youku.startCache("v101", "小猫从洗衣机里跑出来了", null, Youku.FromType.Tudou, 1, null);
		waitFor("cached", () -> DownloadManager.getInstance().isDownloadFinished("v101"));
		File file = camera("sea.mp4");
		byte[] bytes = video(file, 70000, 25);
		upload(file, "海", UploadUtil.getFileMD5String(file.getPath()));
		assertArrayEquals(bytes, StandInServer.uploadedFile(itemOf("海")));
		assertEquals(3600, TudouURLContainer.TIMESTAMP, 5);
	}

	@Test
	public void cachingStopsWhenStorageIsFullAndGoesOnFromTheByteItReached() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		// With no free space the cache stops in state 2 and shows the storage-full toast.
		freeSpace(0);
		Youku.startCache("v101", "小猫从洗衣机里跑出来了", null, Youku.FromType.Tudou, 1, null);
		waitFor("stopped", () -> DownloadManager.getInstance().existsDownloadInfo("v101")
				&& DownloadManager.getInstance().getDownloadInfo("v101").getState() == 2);
		idle(1);
		assertEquals("存储空间不足，请清理后再缓存", ShadowToast.getTextOfLatestToast());
		UserInformationActivity user = openCacheTab();
		ListView list = (ListView) user.findViewById(R.id.listview);
		View row = row(list, 0);
		assertEquals("4.0 KB/44.8 KB", text(row, R.id.cache_content1_time));
		// 4.0 KB of 44.8 KB is about 8.9 percent, and the bar shows 8.
		assertEquals(8, ((ProgressBar) row.findViewById(R.id.downloadProgress1)).getProgress());

		freeSpace(1000);
		row.findViewById(R.id.cache_content_1).performClick();
		// With space back, the first tap pauses the stopped task (state 3) and a second tap a
		// second later resumes it.
		waitFor("paused", () -> DownloadManager.getInstance().getDownloadInfo("v101").getState() == 3);
		assertEquals("已暂停", text(row(list, 0), R.id.cache_state1));
		aSecondLater();
		row(list, 0).findViewById(R.id.cache_content_1).performClick();
		waitFor("cached", () -> DownloadManager.getInstance().isDownloadFinished("v101"));
		// segment 1 went on from byte 4096: the file is whole, not a fresh copy appended to the first 4 KB
		assertArrayEquals(served("v101", 1), cached("v101", 1));
		assertArrayEquals(served("v101", 2), cached("v101", 2));
	}
}
