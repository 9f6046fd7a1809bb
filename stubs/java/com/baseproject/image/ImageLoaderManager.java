// Stand-in for the base library's ImageLoaderManager (com.baseproject.image): working replacement handing out the Universal Image Loader, with a default configuration if the app set none.
package com.baseproject.image;

import android.app.ActivityThread;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderManager {
	public static synchronized ImageLoader getInstance() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(ActivityThread.currentApplication()));
		}
		return loader;
	}
}
