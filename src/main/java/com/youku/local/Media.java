package com.youku.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * A local video and where its playback got to (a row of the local play history).
 */
public class Media {

	private final String location;
	private final long duration;
	private final long progress;
	private final String title;
	private final String thumbnailPath;

	/**
	 * duration in ms, progress in s.
	 */
	public Media(Context context, String location, long duration, long progress, String title, String thumbnailPath) {
		this.location = location;
		this.duration = duration;
		this.progress = progress;
		this.title = title;
		this.thumbnailPath = thumbnailPath;
	}

	/**
	 * The thumbnail, or null when there is none.
	 */
	public Drawable getDrawable(Context context) {
		Bitmap bitmap = TextUtils.isEmpty(thumbnailPath) ? null : BitmapFactory.decodeFile(thumbnailPath);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	public String getTitle() {
		return title;
	}

	public String getLocation() {
		return location;
	}

	public long getDuration() {
		return duration;
	}

	public long getProgress() {
		return progress;
	}
}
