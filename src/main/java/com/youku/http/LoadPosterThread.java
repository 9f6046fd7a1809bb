/*
 * Loads one poster's bitmap on a background thread, using a copy in the local pictures directory
 * when one exists and otherwise downloading the poster's small image URL. run stores the result in
 * the poster and marks progress in loadState: 1 while loading, 0 on failure, 2 on success. On
 * success it notifies the callback, or sends a broadcast if there is none. Each downloaded image
 * is also saved as a JPEG under the same name the cache lookup compares against.
 */
package com.youku.http;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eltevel.android.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Poster;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class LoadPosterThread extends Thread {
	private Poster p;
	private ImageCallBack callBack;

	private static final int BUFFER_IO_SIZE = 8000;

	public interface ImageCallBack {
		public void imageLoaded(String imgUrl);
	}

	public LoadPosterThread(Poster p, ImageCallBack callBack) {
		this.p = p;
		this.callBack = callBack;
		this.setName("LoadPosterThread");
	}

	@Override
	public void run() {
		p.loadState = 1;
		p.img = loadImageFromUrl(p);
		Util.ot("Success :" + p.img);
		if (p.img == null) {
			p.loadState = 0;
		} else {
			p.loadState = 2;
			if (callBack != null) {
				callBack.imageLoaded(p.small_img);
			} else {
				Youku.context.sendBroadcast(new Intent("com.eltevel.IMAGE_SUCCESS"));
			}
		}
	}

	private Bitmap loadImageFromUrl(Poster p) {
		try {
			// list() returns null when the directory is missing or unreadable; the
			// NullPointerException this causes is caught below, so the code falls through to the
			// download.
			String[] list = Youku.DIRECTORY_PICTURES.list();
			for (int i = 0; i < list.length; i++) {

				String pic_name = Util.getPosterImgUrlTrait(p);
				if (pic_name.equals(list[i])) {
					Bitmap bitmap = BitmapFactory.decodeFile(Youku.DIRECTORY_PICTURES.getAbsolutePath() + File.separator + pic_name);
					// If a cached file with a matching name cannot be decoded, the loop goes on
					// and the image is downloaded again.
					if (bitmap != null) {
						return bitmap;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bitmap bitmap;
		BufferedInputStream is = null;
		try {
			URL url = new URL(p.small_img);
			is = new BufferedInputStream(url.openStream(), BUFFER_IO_SIZE);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(baos, BUFFER_IO_SIZE);
			copy(is, bos);
			bos.flush();
			// decodeByteArray returns null for bytes that are not an image; saveBmpToSD then skips
			// the save, and run resets loadState to 0.
			bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
			saveBmpToSD(bitmap, Util.getPosterImgUrlTrait(p));
		} catch (IOException e) {
			Logger.e("LoadPosterThread.loadImageFromUrl()", e);
			bitmap = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Logger.e("LoadPosterThread.loadImageFromUrl()", e);
				}
			}
		}
		return bitmap;
	}

	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[256];
		while (true) {
			int l = in.read(b);
			// read returns -1 only at the end of the stream, so the whole body is copied in chunks
			// of up to 256 bytes.
			if (l < 0) {
				break;
			}
			out.write(b, 0, l);
		}
	}

	private void saveBmpToSD(Bitmap bm, String id) {
		// 把图片保存在SD卡中。并起一个模板的名字。
		if (bm != null) {
			// Without an SD card the bitmap is still returned but not cached, so the next load
			// downloads it again.
			if (Util.hasSDCard()){
				try {
					File file = new File(Youku.DIRECTORY_PICTURES, id);
					file.createNewFile();
					OutputStream outStream = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					outStream.flush();
					outStream.close();
				} catch (FileNotFoundException e) {
					Logger.e("LoadPosterThread.saveBmpToSD()", e);
				} catch (IOException e) {
					Logger.e("LoadPosterThread.saveBmpToSD()", e);
				} catch (Exception e) {
					Logger.e("LoadPosterThread.saveBmpToSD()", e);
				}
			}
		}
	}
}
