/*
 * Uploads play history stored on the device once a user logs in, deleting each local record after
 * its upload succeeds. onUserLoginCallBack loads the records on a new thread and sends the last
 * one first. Each request's callback then sends the next, walking the list from the end toward
 * index 0. The list, current index, current record and retry count are static, so every instance
 * shares one upload run.
 */
package com.eltevel.service.playhistory;

import com.youku.data.SQLiteManager;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.vo.HistoryVideo;

import java.util.ArrayList;

/**
 * 播放记录服务类
 * 
 */
public class PlayhistoryManagerImp implements PlayHistoryManager {

	/**
	 * Records of the current run; getLocalData also assigns it, and both callbacks clear it when
	 * the run ends.
	 */
	private static ArrayList<HistoryVideo> playhistoryUpload;

	/**
	 * Index of the record in flight; it counts down, so with 3 records the uploads go 2, 1, 0.
	 */
	private static int uploadLocation = 0;
	private static HistoryVideo uploadData;
	/**
	 * Failed attempts on the current record; reset to 0 on success or when the record is skipped.
	 */
	private static int reUploadCount = 0;

	public static final synchronized PlayHistoryManager getInstance() {
		return new PlayhistoryManagerImp();
	}

	@Override
	public void onUserLoginCallBack() {
		Thread thread = new Thread() {
			public void run() {
				playhistoryUpload = getLocalData();
				// getLocalData returns null when there are no records, so this check covers the
				// empty case.
				if (playhistoryUpload != null
						&& playhistoryUpload.size() != 0) {
					uploadLocation = playhistoryUpload.size() - 1;
					uploadData = playhistoryUpload.get(uploadLocation);
					onUserLoginCallbackImp(uploadData);
				}
			}
		};
		thread.start();
	}

	/**
	 * 从本地数据库中取出播放历史记录
	 * 
	 * @return 返回一个包含播放记录的 HistoryVideo 类的列表，没有记录时返回 null
	 */
	public static ArrayList<HistoryVideo> getLocalData() {
		// Parses the raw rows from the local database into history objects; an empty result gives
		// null rather than an empty list.
		ArrayList<HistoryVideo> playhistory = HistoryVideo
				.parseLocalPlayHistory(SQLiteManager.getLocalPlayHistory());
		if (playhistory.size() != 0) {
			playhistoryUpload = playhistory;
			Logger.d("TAG", "playhistory==========" + playhistory.toString());
			return playhistoryUpload;
		} else {
			return null;
		}
	}

	/**
	 * 字符串中取出itemId
	 * 
	 * @param Uri
	 *            从中取itemId的字符串
	 * @return 返回取得的itemId 未找到时返回 null
	 */
	public static String getItemId(String Uri) {
		String itemId = null;
		if (Uri.isEmpty())
			return itemId;

		int index = Uri.indexOf("itemId=");
		if (index < 0 || Uri.indexOf("&", index) == -1)
			return itemId;

		// 7 is the length of "itemId="; for "a?itemId=42&x=1" the index is 2, giving substring(9,
		// 11) = "42".
		itemId = Uri.substring(index + 7, Uri.indexOf("&", index));
		return itemId;
	}

	/**
	 * 实现上传服务，递归上传所有记录，并更新本地数据库
	 * 
	 * @param data
	 *            待上传的数据
	 */
	private static void onUserLoginCallbackImp(final HistoryVideo data) {
		IHttpRequest httpRequest = (IHttpRequest) YoukuService
				.getService(IHttpRequest.class);
		HttpIntent intent = new HttpIntent(
				TudouURLContainer.getAddPlayHistoryUrl(data.itemCode,
						data.lvt, data.done), true);
		Logger.d("Youku", "updataLocalPlayhistory url = "
				+ TudouURLContainer.getAddPlayHistoryUrl(data.itemCode,
						data.lvt, data.done));
		httpRequest
				.request(intent, new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager requestMgr) {
						synchronized (requestMgr.uri) {
							reUploadCount = 0;
							// Moving to the previous record first means that with 1 record, 0
							// becomes -1 and the run ends.
							uploadLocation--;
							Logger.d("TAG", "uploadLocation==========" + uploadLocation);
							String itemID = getItemId(requestMgr.uri);
							Logger.d("testplayhistory", " " + itemID);
							// Deletes by the itemId parsed from the request URI, wrapped as
							// ('id').
							SQLiteManager.deletePlayHistoryByVids("('" + itemID
									+ "')");
							Logger.d("TAG", "Playhistory==========" + playhistoryUpload.toString());
							if (uploadLocation <= -1
									|| uploadLocation >= playhistoryUpload
											.size()) {
								uploadData = null;
								playhistoryUpload.clear();
							} else {
								uploadData = playhistoryUpload
										.get(uploadLocation);
								onUserLoginCallbackImp(uploadData);
							}
						}
					}

					@Override
					public void onFailed(String reason) {
						reUploadCount++;
						Logger.d("Youku", "updataLocalPlayhistory error");
						// After the first failure and two resends of uploadData, the index is
						// pre-decremented to the previous record, or the run ends at index 0.
						if (reUploadCount >= 3) {
							// 重试次数用尽，跳到下一条记录
							reUploadCount = 0;
							if (uploadLocation <= 0
									|| playhistoryUpload.get(--uploadLocation) == null) {
								uploadData = null;
								playhistoryUpload.clear();
							} else {
								uploadData = playhistoryUpload
										.get(uploadLocation);
								onUserLoginCallbackImp(uploadData);
							}
						} else {
							// Fewer than three failures, so the same record is sent again.
							onUserLoginCallbackImp(uploadData);
						}
					}

				});

	}

}
