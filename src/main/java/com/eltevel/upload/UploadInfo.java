/*
 * Holds one upload's metadata and progress, and tells an optional UploadListener about changes
 * from its setters. setStatus turns a new status into one callback. setUploadedSize reports
 * changes in the whole percent and, at most once a second, the speed. The four V4 server values
 * have their own fields and are mirrored in jsonV4: genJsonV4 packs them, and readJsonV4 unpacks
 * them when UploadDB reads a row. getUploadedItem and getCheckingItem build server list items with
 * display fields only. The parcel covers every field except the listener, lastSpeedTime and
 * mSliceInfos.
 */
package com.eltevel.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;

import com.youku.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One upload: a local task (uiType 4) with its slices and listener, or an item of the server's
 * lists (uiType 5 passed, 6 processing). Status: -1 queued, 0 uploading, 1 done, 2 failed, 3 waiting,
 * 4 cancelled, 5 paused; 6 only travels in the broadcast sent after a delete.
 */
public class UploadInfo implements Parcelable, Cloneable {

	private String title;
	private String desc;
	private String tag;
	private int category;
	private String filePath;
	private String taskId;
	private String md5;
	private long size;
	private long uploadedSize;
	/**
	 * New tasks and server items start as queued.
	 */
	private int status = -1;
	private long createTime;
	private String url;
	private String targetHost;
	private String targetIpAddr;
	private int exceptionCode;
	private String progurlV4;
	private String finupurlV4;
	private String tokenV4;
	private String itemidV4;
	/**
	 * Package-private so UploadDB can read and write it directly. It stays null until genJsonV4
	 * runs or a non-null string is read.
	 */
	String jsonV4;
	private int uiType;
	private boolean isEdit;
	private boolean isChecked;
	private int mpsStatus;
	private String delReason;
	/**
	 * Not parceled. A clone shares the same listener.
	 */
	private UploadListener uploadListener;
	/**
	 * Starts at 0, so the first byte count reported after a listener is set fires a speed
	 * callback.
	 */
	private long lastSpeedTime;

	public String icode;
	public String picUrl;
	public String playTimes;
	public long totalTime;
	public String pubDate;
	public List<SliceInfo> mSliceInfos;

	public UploadInfo() {
	}

	@Override
	public UploadInfo clone() {
		try {
			// super.clone copies fields one by one. The slice list is copied so adding or removing
			// slices on the clone does not change the original, but the SliceInfo objects are
			// shared.
			UploadInfo info = (UploadInfo) super.clone();
			if (mSliceInfos != null) {
				info.mSliceInfos = new ArrayList<SliceInfo>(mSliceInfos);
			}
			return info;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, because this class implements Cloneable.
			throw new AssertionError(e);
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getUploadedSize() {
		return uploadedSize;
	}

	/**
	 * Tells the listener when the whole percent changes, and about the speed at most once a second.
	 */
	public void setUploadedSize(long uploadedSize) {
		// Progress is taken before the assignment so the two can be compared. Example: with size
		// 1000, going from 5 to 15 bytes moves 0% to 1% and fires onProgressChange, while 15 to 19
		// stays at 1% and does not.
		int old = getProgress();
		this.uploadedSize = uploadedSize;
		if (uploadListener == null) {
			return;
		}
		if (getProgress() != old) {
			uploadListener.onProgressChange();
		}
		long now = System.currentTimeMillis();
		// Measured by wall clock against the last speed callback, not the last byte update.
		if (now - lastSpeedTime >= 1000) {
			lastSpeedTime = now;
			uploadListener.onUploadSpeedChange();
		}
	}

	public int getStatus() {
		return status;
	}

	/**
	 * The listener hears only a change of status.
	 */
	public void setStatus(int status) {
		// Setting the same status again is ignored. -1, 6 and other values are stored but have no
		// callback case.
		if (this.status == status) {
			return;
		}
		this.status = status;
		if (uploadListener == null) {
			return;
		}
		switch (status) {
		case 0:
			uploadListener.onStart();
			break;
		case 1:
			uploadListener.onFinish();
			break;
		case 2:
			uploadListener.onException();
			break;
		case 3:
			uploadListener.onWait();
			break;
		case 4:
			uploadListener.onCancel();
			break;
		case 5:
			uploadListener.onPause();
			break;
		}
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTargetHost() {
		return targetHost;
	}

	public void setTargetHost(String targetHost) {
		this.targetHost = targetHost;
	}

	public String getTargetIpAddr() {
		return targetIpAddr;
	}

	public void setTargetIpAddr(String targetIpAddr) {
		this.targetIpAddr = targetIpAddr;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}

	public void setExceptionCode(int exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

	public String getProgurlV4() {
		return progurlV4;
	}

	public void setProgurlV4(String progurlV4) {
		this.progurlV4 = progurlV4;
	}

	public String getFinupurlV4() {
		return finupurlV4;
	}

	public void setFinupurlV4(String finupurlV4) {
		this.finupurlV4 = finupurlV4;
	}

	public String getTokenV4() {
		return tokenV4;
	}

	public void setTokenV4(String tokenV4) {
		this.tokenV4 = tokenV4;
	}

	public String getItemidV4() {
		return itemidV4;
	}

	public void setItemidV4(String itemidV4) {
		this.itemidV4 = itemidV4;
	}

	/**
	 * Packs the four server values into the one string UploadDB keeps (column jsonv4).
	 */
	public void genJsonV4() {
		JSONObject o = new JSONObject();
		try {
			// JSONObject.put with a null value leaves the key out, so unset values are absent from
			// the string.
			o.put("progurl", progurlV4).put("finupurl", finupurlV4).put("token", tokenV4).put("itemid", itemidV4);
		} catch (JSONException e) {
		}
		jsonV4 = o.toString();
	}

	void readJsonV4(String json) {
		jsonV4 = json;
		// With null, or JSON that loadJson cannot parse, the four fields keep their previous
		// values.
		JSONObject o = json == null ? null : JsonUtils.loadJson(json);
		if (o != null) {
			// optString with a null fallback returns null for a missing key, matching a key that
			// genJsonV4 left out.
			progurlV4 = o.optString("progurl", null);
			finupurlV4 = o.optString("finupurl", null);
			tokenV4 = o.optString("token", null);
			itemidV4 = o.optString("itemid", null);
		}
	}

	public int getUiType() {
		return uiType;
	}

	public void setUiType(int uiType) {
		this.uiType = uiType;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public int getMpsStatus() {
		return mpsStatus;
	}

	public String getDelReason() {
		return delReason;
	}

	public void setDelReason(String delReason) {
		this.delReason = delReason;
	}

	public void setUploadListener(UploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}

	/**
	 * Whole percent uploaded; 100 only when every byte is sent.
	 */
	public int getProgress() {
		// Integer division rounds down. For example, size 2000 and 1999 bytes give 199900 / 2000 =
		// 99. A size of 0 or less gives 0 instead of dividing by zero.
		return size <= 0 ? 0 : (int) (uploadedSize * 100 / size);
	}

	/**
	 * False once the task is done (1) or cancelled (4).
	 */
	public boolean stateMaybeChange() {
		// Every other status, including failed and paused, may still change.
		return status != 1 && status != 4;
	}

	/**
	 * A frame of the video, or null when none can be read.
	 */
	public static Bitmap getThumbImg(Context context, String path) {
		// The retriever is released in the finally block whether a frame is returned or not.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			return retriever.getFrameAtTime();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * An item of passed_items in the uploaded list.
	 */
	public static UploadInfo getUploadedItem(JSONObject o) {
		UploadInfo info = new UploadInfo();
		info.icode = JsonUtils.getJsonString(o, "itemCode");
		info.title = JsonUtils.getJsonString(o, "title");
		info.picUrl = JsonUtils.getJsonString(o, "picUrl");
		// optLong gives 0 when totalTime is missing.
		info.totalTime = o.optLong("totalTime");
		info.playTimes = JsonUtils.getJsonString(o, "playTimes");
		info.pubDate = JsonUtils.getJsonString(o, "pubDate");
		return info;
	}

	/**
	 * An item of the list of uploads that failed review.
	 */
	public static UploadInfo getCheckingItem(JSONObject o) {
		UploadInfo info = new UploadInfo();
		info.title = JsonUtils.getJsonString(o, "title");
		info.mpsStatus = JsonUtils.getJsonInt(o, "mpsStatus");
		info.delReason = JsonUtils.getJsonString(o, "delReason");
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match CREATOR exactly. Adding a field means writing and reading it
		// at the same position.
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(tag);
		dest.writeInt(category);
		dest.writeString(filePath);
		dest.writeString(taskId);
		dest.writeString(md5);
		dest.writeLong(size);
		dest.writeLong(uploadedSize);
		dest.writeInt(status);
		dest.writeLong(createTime);
		dest.writeString(url);
		dest.writeString(targetHost);
		dest.writeString(targetIpAddr);
		dest.writeInt(exceptionCode);
		dest.writeString(progurlV4);
		dest.writeString(finupurlV4);
		dest.writeString(tokenV4);
		dest.writeString(itemidV4);
		dest.writeString(jsonV4);
		dest.writeInt(uiType);
		// Booleans are written as 1 or 0, which CREATOR compares with 1.
		dest.writeInt(isEdit ? 1 : 0);
		dest.writeInt(isChecked ? 1 : 0);
		dest.writeInt(mpsStatus);
		dest.writeString(delReason);
		dest.writeString(icode);
		dest.writeString(picUrl);
		dest.writeString(playTimes);
		dest.writeLong(totalTime);
		dest.writeString(pubDate);
	}

	public static final Parcelable.Creator<UploadInfo> CREATOR = new Parcelable.Creator<UploadInfo>() {
		@Override
		public UploadInfo createFromParcel(Parcel source) {
			// Read in the order writeToParcel writes.
			UploadInfo info = new UploadInfo();
			info.title = source.readString();
			info.desc = source.readString();
			info.tag = source.readString();
			info.category = source.readInt();
			info.filePath = source.readString();
			info.taskId = source.readString();
			info.md5 = source.readString();
			info.size = source.readLong();
			info.uploadedSize = source.readLong();
			// The field is set directly, not through setStatus, so no listener is called.
			info.status = source.readInt();
			info.createTime = source.readLong();
			info.url = source.readString();
			info.targetHost = source.readString();
			info.targetIpAddr = source.readString();
			info.exceptionCode = source.readInt();
			info.progurlV4 = source.readString();
			info.finupurlV4 = source.readString();
			info.tokenV4 = source.readString();
			info.itemidV4 = source.readString();
			info.jsonV4 = source.readString();
			info.uiType = source.readInt();
			info.isEdit = source.readInt() == 1;
			info.isChecked = source.readInt() == 1;
			info.mpsStatus = source.readInt();
			info.delReason = source.readString();
			info.icode = source.readString();
			info.picUrl = source.readString();
			info.playTimes = source.readString();
			info.totalTime = source.readLong();
			info.pubDate = source.readString();
			return info;
		}

		@Override
		public UploadInfo[] newArray(int size) {
			return new UploadInfo[size];
		}
	};
}
