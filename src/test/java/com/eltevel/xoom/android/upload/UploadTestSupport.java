package com.eltevel.xoom.android.upload;

import static com.eltevel.AppTestBase.byText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.DownloadServiceManager;
import com.eltevel.standin.StandInBase;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.UploadManagerActivity;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.upload.UploadBase;
import com.eltevel.upload.UploadDB;
import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadProcessor;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManager;
import com.youku.util.Util;
import com.youku.vo.UserBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

/** What the upload area's tests share: a logged-in user, the network kind, the screens on the way, waiting. */
public abstract class UploadTestSupport extends StandInBase {

	private static final List<ActivityController<?>> screens = new ArrayList<>();

	/** Each test is a fresh start of the app: its upload and download singletons begin empty. */
	@Before
	public void freshStart() throws Exception {
		if (System.getenv("UPLOAD_LOG") != null) {
			ShadowLog.stream = System.out;
		}
		for (Class<?> c : new Class<?>[] {DownloadManager.class, DownloadServiceManager.class, UploadDB.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// A device gives the app's process an id (the download thread compares it with the process list).
		ShadowProcess.setPid(4242);
		Util.TimeMap.clear();
		TudouURLContainer.TIMESTAMP = 0;
		UploadBase.UPLOADING_TASK = null;
		UploadBase.SESSION_ERROR_TASKS.clear();
	}

	/** The device's storage is mounted with this much free space, in MB (ShadowStatFs counts 4 KB blocks). */
	protected static void freeSpace(int mb) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2048 * 256, mb * 256, mb * 256);
	}

	/** Closes the screens a test opened (the app's static screen references go with them). */
	@After
	public void closeScreens() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<?> c = screens.get(i);
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		screens.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screens.add(c);
		return c.get();
	}

	/**
	 * Runs the main looper until done holds (worker threads post their answers there, some of them delayed), its clock
	 * keeping pace with the time waited.
	 */
	protected static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Called holding UploadDB's lock: lets the upload thread run in short steps until done holds. The upload thread
	 * saves its task in UploadDB at every percent, so while the caller holds the lock it cannot get further.
	 */
	protected static void letUploadRunUntil(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			UploadDB.class.wait(1);
		}
	}

	/** Logs in through the app's login manager, as the login form does. */
	protected static void login(String email, String password) {
		UserBean user = UserBean.getInstance();
		user.setEmail(email);
		LoginFragment.genPassword(password);
		final boolean[] done = new boolean[1];
		LoginManager.getInstance().login(user, new ILogin.ICallBack() {
			@Override
			public void onSuccess() {
				done[0] = true;
			}

			@Override
			public void onFailed(String message, int responeCode) {
				throw new AssertionError("login failed: " + message);
			}
		});
		waitFor("login", () -> done[0]);
	}

	/** The active network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE; -1 for none. */
	protected static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) Youku.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (type < 0) {
			shadowOf(cm).setActiveNetworkInfo(null);
			for (NetworkInfo info : cm.getAllNetworkInfo()) {
				shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
			}
		} else {
			NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
					NetworkInfo.State.CONNECTED);
			shadowOf(cm).setActiveNetworkInfo(info);
			shadowOf(cm).setNetworkInfo(type, info);
		}
	}

	/** A user's next tap comes a while later: the app ignores repeated taps within a second (Util.isGoOn). */
	protected static void aMomentLater() {
		Util.TimeMap.clear();
	}

	protected static void idle(long seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/** A video in the camera folder: random bytes, and a frame the thumbnail reader finds. */
	protected static byte[] video(File file, int size, long seed) throws IOException {
		file.getParentFile().mkdirs();
		byte[] bytes = new byte[size];
		new Random(seed).nextBytes(bytes);
		Files.write(file.toPath(), bytes);
		ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
		return bytes;
	}

	protected static File camera(String name) {
		return new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
	}

	/** The user centre's upload entry: UserInformationActivity on tab 4, once the uploaded list has arrived. */
	protected static UserInformationActivity openUploadTab() {
		int before = StandInServer.requests("/v4/upload/list").size();
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), UserInformationActivity.class)
				.putExtra(UserInformationActivity.USER_INFOR_TYPE, UserInformationActivity.USER_UPLOAD);
		UserInformationActivity user = open(UserInformationActivity.class, tab);
		waitFor("uploaded list", () -> StandInServer.requests("/v4/upload/list").size() > before
				&& ((ListView) user.findViewById(R.id.mainList)).getAdapter() != null);
		return user;
	}

	protected static UploadManagerActivity pickVideo(Activity user, File file) {
		return pickVideo(user, file, "选择视频");
	}

	/** "+" -> how ("选择视频" or "拍摄视频") -> the picker or the camera answers with file -> the upload form opens. */
	protected static UploadManagerActivity pickVideo(Activity user, File file, String how) {
		ImageView add = (ImageView) user.findViewById(R.id.uploadAdd);
		assertNotNull("the + shows its picture", add.getDrawable());
		add.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		byText(user.getFragmentManager().findFragmentByTag("UploadPopup").getView(), how).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(user).getNextStartedActivityForResult().intent;
		shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent form = shadowOf(user).getNextStartedActivity();
		assertEquals(UploadManagerActivity.class.getName(), form.getComponent().getClassName());
		UploadManagerActivity upload = open(UploadManagerActivity.class, form);
		waitFor("channels", () -> ((Spinner) upload.findViewById(R.id.UpLoadchannelInput)).getAdapter() != null);
		return upload;
	}

	/** Fills the form (title, description, channel at position 3, a tag), ticks the agreement and submits. */
	protected static void submit(UploadManagerActivity form, String title) {
		View screen = form.getWindow().getDecorView();
		((EditText) byText(screen, "标题")).setText(title);
		((EditText) byText(screen, "简介")).setText("拍于周末");
		((Spinner) form.findViewById(R.id.UpLoadchannelInput)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) byText(screen, "标签")).setText("旅行");
		((CheckBox) form.findViewById(R.id.cbxAgreement)).setChecked(true);
		byText(screen, "上传").performClick();
		waitFor("the form to hand the task over", form::isFinishing);
	}

	/** The upload page's top row -> "上传中": the uploading list. */
	protected static GridView openUploadingList(UserInformationActivity user) {
		ListView main = (ListView) user.findViewById(R.id.mainList);
		main.getAdapter().getView(0, null, main).findViewById(R.id.item1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) user.getFragmentManager().findFragmentByTag("Uploading").getView()
				.findViewById(R.id.ListContent);
	}

	/**
	 * Queues an upload the way the upload form does once it has the file's MD5 (UploadFragment.startUpload: a stored
	 * task, then a processor for it) and returns the processor's thread.
	 */
	protected static UploadProcessor queueUpload(File file, String title, String md5) {
		UploadInfo info = new UploadInfo();
		info.setTitle(title);
		info.setDesc("");
		info.setTag("美食");
		info.setCategory(2);
		info.setFilePath(file.getPath());
		info.setTaskId((System.nanoTime() + "").substring(5));
		info.setCreateTime(System.currentTimeMillis());
		info.setMd5(md5);
		info.setSize(file.length());
		assertTrue(UploadProcessor.add(info));
		UploadProcessor processor = new UploadProcessor(info);
		processor.start();
		return processor;
	}

	/** Uploads the file through the upload engine and waits until it is done with it. */
	protected static void upload(File file, String title, String md5) throws InterruptedException {
		UploadProcessor processor = queueUpload(file, title, md5);
		processor.join(15000);
		waitFor("the upload of " + title, () -> !UploadProcessor.isUploading());
	}

	/** The server's item id of the stored task with this title. */
	protected static String itemOf(String title) {
		for (UploadInfo info : UploadDB.getAll()) {
			if (title.equals(info.getTitle())) {
				return info.getItemidV4();
			}
		}
		throw new AssertionError("no task " + title);
	}

	/** The user centre's cache entry: UserInformationActivity on tab 1, once the cache list is shown. */
	protected static UserInformationActivity openCacheTab() {
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), UserInformationActivity.class)
				.putExtra(UserInformationActivity.USER_INFOR_TYPE, UserInformationActivity.USER_CACHE);
		UserInformationActivity user = open(UserInformationActivity.class, tab);
		waitFor("cache page", () -> ((ListView) user.findViewById(R.id.listview)).getAdapter() != null
				|| user.findViewById(R.id.CachingNone).getVisibility() == View.VISIBLE);
		return user;
	}

	/** The bytes the server serves for segment n of a video. */
	protected static byte[] served(String code, int n) throws IOException {
		try (InputStream in = new URL(StandInServer.base() + "/media/" + code + "/" + n).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Segment n of a cached video as stored in its folder. */
	protected static byte[] cached(String vid, int n) throws IOException {
		DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(vid);
		return Files.readAllBytes(new File(info.savePath + n + "." + DownloadInfo.FORMAT_POSTFIX[info.format]).toPath());
	}

	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected static void tap(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
