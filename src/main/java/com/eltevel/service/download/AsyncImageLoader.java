package com.eltevel.service.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.eltevel.android.Youku;

import java.io.File;

/**
 * Thumbnails of the cache lists: the task's 1.png when it is there, else it is fetched in the
 * background (DownloadUtils.createVideoThumbnail, which asks the lists to refresh when done).
 */
public class AsyncImageLoader {

	private static AsyncImageLoader instance;

	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	/**
	 * The picture at localPath, or null while it is being fetched from imgUrl.
	 */
	public Drawable loadDrawable(ImageView imageView, final String imgUrl, String localPath, final DownloadInfo info) {
		File file = new File(localPath);
		if (file.isFile() && file.length() > 0) {
			Bitmap bitmap = BitmapFactory.decodeFile(localPath);
			if (bitmap != null) {
				return new BitmapDrawable(Youku.context.getResources(), bitmap);
			}
		}
		// A deleted task's card may still be drawn: its folder is gone and is not made again.
		if (!TextUtils.isEmpty(imgUrl) && !info.isThumbnailDownloading && new File(info.savePath).isDirectory()) {
			info.isThumbnailDownloading = true;
			new Thread("loadDrawable") {
				@Override
				public void run() {
					DownloadUtils.createVideoThumbnail(imgUrl, info.savePath);
					info.isThumbnailDownloading = false;
				}
			}.start();
		}
		return null;
	}
}
