/*
 * Fetches the recommendations for one video id on a background thread and reads the whole 200 body
 * as UTF-8 text. It then reports to the Handler given to execute on the UI thread. Any non-200
 * status or exception becomes a null result, which is sent as the failure message.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.youku.http.TudouURLContainer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the videos recommended after the given one. The handler passed to execute gets what 77
 * with the response JSON string in obj, or 78 when the request fails. A cancelled task sends
 * nothing.
 */
public class YouMayLikeTask extends AsyncTask<Handler, Void, String> {
	private static final String TAG = YouMayLikeTask.class.getSimpleName();
	private static final int YOU_MAY_LIKE_SUCCESS = 77;
	private static final int YOU_MAY_LIKE_FAIL = 78;

	private String mVid;
	private Handler mHandler;

	public YouMayLikeTask(String vid) {
		mVid = vid;
	}

	@Override
	protected String doInBackground(Handler... params) {
		// execute must be given at least one Handler. It is kept in a field because onPostExecute
		// has only the result.
		mHandler = params[0];
		String url = TudouURLContainer.getVideoRecomment(mVid, "", 16, 1, Youku.VideoType.UGC);
		Logger.d(TAG, "doInBackground url = " + url);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Any status other than 200 counts as failure, including redirects that were not
			// followed.
			if (connection.getResponseCode() != 200) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// Decoded only after the whole body is buffered, so a multi-byte character split
			// across reads stays intact.
			return out.toString("UTF-8");
		} catch (Exception e) {
			Logger.e(TAG, "doInBackground", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = Message.obtain();
		if (result != null) {
			msg.what = YOU_MAY_LIKE_SUCCESS;
			msg.obj = result;
		} else {
			msg.what = YOU_MAY_LIKE_FAIL;
		}
		// Runs on the UI thread, and only when the task was not cancelled.
		mHandler.sendMessage(msg);
	}
}
