package com.eltevel.xoom.android.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.UploadManagerActivity;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.upload.UploadDB;
import com.eltevel.upload.UploadProcessor;
import com.eltevel.upload.UploadUtil;
import com.eltevel.xoom.android.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Upload a picked video; its progress, pause and resume in the uploading list. */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoTest extends UploadTestSupport {

	@Test
	public void pickFillAndSliceUploadAVideo() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		login("bob@example.com", "bob12345");
		File file = camera("trip.mp4");
		byte[] bytes = video(file, 200000, 7);

		UploadManagerActivity form = pickVideo(openUploadTab(), file);
		// The title is still empty here, so the form must stay open and show upload_must; submit
		// below then fills this same form.
		byText(form.getWindow().getDecorView(), "上传").performClick();
		idle(1);
		assertEquals("a missing title is refused", form.getString(R.string.upload_must),
				ShadowToast.getTextOfLatestToast());

		submit(form, "山里的早晨");
		// Only when no task runs and the queue is empty has the server got the whole file, which
		// is then compared byte for byte with the 200000 random bytes written by video().
		waitFor("upload finished", () -> !UploadProcessor.isUploading() && UploadProcessor.getTasks().isEmpty());
		assertArrayEquals(bytes, StandInServer.uploadedFile(itemOf("山里的早晨")));
		JSONObject params = lastRequest("/v4/upload/create");
		assertEquals("山里的早晨", params.getString("title"));
		assertEquals("拍于周末", params.getString("desc"));
		// Position 3, chosen in submit, is expected to arrive as category 3.
		assertEquals("3", params.getString("category"));
		// submit typed only 旅行, yet the expected tags list one more tag before it.
		assertEquals("游戏,旅行", params.getString("tags"));
	}

	@Test
	public void shootAVideoThenGoBack() throws Exception {
		// No network is set and nothing is submitted: the form is left through its back arrow, and
		// only that it finishes is checked.
		login("bob@example.com", "bob12345");
		File file = camera("shot.mp4");
		video(file, 1000, 3);
		UploadManagerActivity form = pickVideo(openUploadTab(), file, "拍摄视频");
		ImageView back = (ImageView) form.findViewById(R.id.back_icon);
		assertNotNull("the back arrow shows its picture", back.getDrawable());
		back.performClick();
		assertTrue(form.isFinishing());
	}

	@Test
	public void uploadingListShowsProgressAndPausesAndResumes() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		login("bob@example.com", "bob12345");
		File file = camera("river.mp4");
		// A 1000000-byte file gives the upload thread many percent steps, so a progress strictly
		// between 0 and 100 can be caught.
		byte[] bytes = video(file, 1000000, 11);
		UserInformationActivity user = openUploadTab();
		UploadManagerActivity form = pickVideo(user, file);
		int creates = count("/v4/upload/create");
		GridView list;
		// While this block holds the lock the upload thread cannot save its task, so its progress
		// stays fixed while the row is read and tapped.
		synchronized (UploadDB.class) {
			submit(form, "河边散步");
			list = openUploadingList(user);
			letUploadRunUntil("some progress", () -> UploadProcessor.getUploadingTask() != null
					&& UploadProcessor.getUploadingTask().getProgress() > 0);
			idle(1);
			View row = row(list, 0);
			assertEquals("河边散步", text(row, R.id.txtTitle));
			assertEquals("上传中", text(row, R.id.txtStatus));
			int shown = Integer.parseInt(text(row, R.id.txtProgress).replace("%", ""));
			assertTrue("progress " + shown, shown > 0 && shown < 100);
			tap(list, 0);
		}
		// Waits up to 10 s for the current processor thread to end before the row is expected to
		// show as paused.
		UploadProcessor.mUploadProcessor.join(10000);
		idle(1);
		assertEquals("暂停中", text(row(list, 0), R.id.txtStatus));
		assertEquals("点击继续", text(row(list, 0), R.id.txtDes));
		String item = itemOf("河边散步");
		// A paused task has not finished, so the server holds no file for its item yet.
		assertNull(StandInServer.uploadedFile(item));

		// The second tap resumes the task; join now waits for the rest of the file.
		tap(list, 0);
		UploadProcessor.mUploadProcessor.join(10000);
		idle(1);
		assertEquals(View.VISIBLE, user.getFragmentManager().findFragmentByTag("Uploading").getView()
				.findViewById(R.id.imgNone).getVisibility());
		// Exactly one create call since before submit means resuming reused the server task made
		// by the first run.
		assertEquals("the same server task went on", creates + 1, count("/v4/upload/create"));
		assertArrayEquals(bytes, StandInServer.uploadedFile(item));
	}

	@Test
	public void anUploadQueuedWhileTheEmptyUploadingListWasLeftShowsOnReturn() throws Exception {
		login("bob@example.com", "bob12345");
		File file = camera("later.mp4");
		video(file, 60000, 14);
		Intent tab = new Intent(app(), UserInformationActivity.class)
				.putExtra(UserInformationActivity.USER_INFOR_TYPE, UserInformationActivity.USER_UPLOAD);
		// Built directly rather than through open(), so the test can pause and resume the screen
		// itself; finally destroys it.
		ActivityController<UserInformationActivity> c = Robolectric.buildActivity(UserInformationActivity.class, tab).setup();
		try {
			UserInformationActivity user = c.get();
			waitFor("uploaded list", () -> ((ListView) user.findViewById(R.id.mainList)).getAdapter() != null);
			GridView list = openUploadingList(user);
			// With no tasks the uploading grid is hidden.
			assertEquals(View.GONE, list.getVisibility());
			// the user leaves the screen; an upload queued without a network waits
			c.pause();
			network(-1);
			// upload() returns once the engine is no longer uploading, with the task still stored
			// in UploadDB.
			upload(file, "回来再传", UploadUtil.getFileMD5String(file.getPath()));
			c.resume();
			idle(1);
			// The task was queued while the screen was paused, so only resuming it can bring the
			// grid back into view with the row.
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals("回来再传", text(row(list, 0), R.id.txtTitle));
			assertEquals("等待中", text(row(list, 0), R.id.txtStatus));
		} finally {
			c.pause().stop().destroy();
		}
	}

	@Test
	public void deleteTheRunningAndAWaitingUpload() throws Exception {
		login("bob@example.com", "bob12345");
		File first = camera("first.mp4");
		video(first, 60000, 12);
		File second = camera("second.mp4");
		video(second, 1000000, 13);
		network(-1);
		// The 60000-byte first video is queued with no network. It stays stored with status 3, and
		// the 1000000-byte second one is then held mid-upload under the lock.
		upload(first, "先拍的", UploadUtil.getFileMD5String(first.getPath()));
		assertEquals(3, UploadDB.getAll().get(0).getStatus());
		network(ConnectivityManager.TYPE_WIFI);
		UploadProcessor running;
		synchronized (UploadDB.class) {
			running = queueUpload(second, "后拍的", UploadUtil.getFileMD5String(second.getPath()));
			letUploadRunUntil("some progress", () -> UploadProcessor.getUploadingTask() != null
					&& UploadProcessor.getUploadingTask().getProgress() > 0);
			UserInformationActivity user = openUploadTab();
			GridView list = openUploadingList(user);
			// Row 0 is the waiting first task, row 1 the running second one.
			assertEquals("等待中", text(row(list, 0), R.id.txtStatus));
			assertEquals("上传中", text(row(list, 1), R.id.txtStatus));
			View page = user.getFragmentManager().findFragmentByTag("Uploading").getView();
			// 编辑 puts the page into selection mode, so the two taps select rows rather than pause
			// them, and delete_count counts them.
			byText(page, "编辑").performClick();
			tap(list, 0);
			tap(list, 1);
			assertEquals("2", text(page, R.id.delete_count));
			page.findViewById(R.id.delete_video).performClick();
			// Confirms the deletion in the dialog that delete_video opens.
			ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
			idle(1);
			assertEquals(View.VISIBLE, page.findViewById(R.id.imgNone).getVisibility());
			assertEquals("暂无上传中视频", text(page, R.id.txt_none));
		}
		// Once the lock is released, the deleted running task's thread is joined. No task may
		// remain, nothing may be uploading, and the server must never have been asked to finish an
		// upload.
		running.join(10000);
		idle(1);
		assertTrue(UploadDB.getAll().isEmpty());
		assertFalse(UploadProcessor.isUploading());
		assertTrue(StandInServer.requests("/v4/upload/finish").isEmpty());
	}
}
