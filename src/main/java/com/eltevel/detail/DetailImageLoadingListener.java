package com.eltevel.detail;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading listener of the detail page: users handle only the loaded bitmap.
 */
public abstract class DetailImageLoadingListener extends SimpleImageLoadingListener {

    @Override
    public abstract void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
