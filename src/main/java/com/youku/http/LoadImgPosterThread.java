/*
 * Fetches one image over HTTP on its own thread. It writes the bytes to a file, decodes that file,
 * and passes the result to a callback that the caller sets before start.
 */
package com.youku.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eltevel.android.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image into a directory, saved under Util.getPosterImgUrlTrait(url), and hands
 * the decoded bitmap (null when the download or decoding failed) to the callback, on this thread.
 */
public class LoadImgPosterThread extends Thread {
    /** Where the start-page ad image is kept. */
    public static String POSTER_DIR = new File(Youku.context.getFilesDir(), "startpage").getAbsolutePath();

    private final String url;
    private final String dir;
    /**
     * Read only at the end of run, so it must be set before start for run to see it.
     */
    private ImageCallBack callBack;

    public interface ImageCallBack {
        public void imageLoaded(Bitmap bitmap);
    }

    public LoadImgPosterThread(String url, String dir) {
        super("LoadImgPosterThread");
        this.url = url;
        this.dir = dir;
    }

    public void setImageCallBack(ImageCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            File file = new File(dir, Util.getPosterImgUrlTrait(url));
            // Creates any missing directories above the file. Existing ones are left as they are.
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("User-Agent", Youku.User_Agent);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            // Copies until read returns -1 or 0. Each run overwrites the file.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            // Decodes what was written to disk. Bytes that are not an image give null.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            // Any failure, including a bad URL or an HTTP error, leaves bitmap null, and the
            // callback still receives it.
            Logger.e("LoadImgPosterThread", url, e);
        }
        if (callBack != null) {
            callBack.imageLoaded(bitmap);
        }
    }
}
