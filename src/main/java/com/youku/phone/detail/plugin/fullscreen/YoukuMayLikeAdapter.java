/*
 * Binds a list of RelatedVideo items to grid cells. Each view is inflated once and then reused,
 * and every bind sets the title and starts loading the 16:9 picture into the cell's ImageView.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.adapter.AbsAdapter;
import com.eltevel.xoom.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.vo.RelatedVideo;

import java.util.List;

/**
 * Grid of recommended videos on the end pages: a 16:9 picture and the title. Without an image
 * loader the shared one is used.
 */
public class YoukuMayLikeAdapter extends AbsAdapter<RelatedVideo> {

	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public YoukuMayLikeAdapter(List<RelatedVideo> videos, LayoutInflater inflater, ImageLoader imageLoader) {
		super(videos);
		mInflater = inflater;
		// A null loader falls back to the library singleton, which must already be configured
		// before displayImage is called.
		mImageLoader = imageLoader != null ? imageLoader : ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its inflated layout and only has its title and picture rebound
		// below.
		if (convertView == null) {
			// attachToRoot false gives the cell the parent's layout params without adding it; the
			// grid adds it itself.
			convertView = mInflater.inflate(R.layout.plugin_fullscreen_youmaylike_item, parent, false);
		}
		RelatedVideo video = getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.plugin_fullscreen_youmaylike_image);
		TextView name = (TextView) convertView.findViewById(R.id.plugin_fullscreen_youmaylike_video_name);
		name.setText(video.title);
		mImageLoader.displayImage(video.img_16_9, image);
		return convertView;
	}
}
