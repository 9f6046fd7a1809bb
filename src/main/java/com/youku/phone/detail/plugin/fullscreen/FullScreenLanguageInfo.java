/*
 * Supplies the language choices for the full-screen player. For non-local play, initLanData reads
 * the video's languages once and shows the language holder only when there is more than one. It
 * also writes the displayed language's name into the plugin's videolan label. LanguageAdapter
 * lists the same cached list and highlights the row whose name equals that label, so initLanData
 * must run first or the adapter shows nothing.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevel.xoom.android.R;
import com.youku.player.goplay.Language;
import com.youku.player.plugin.MediaPlayerDelegate;

import java.util.ArrayList;

public class FullScreenLanguageInfo{
	MediaPlayerDelegate mMediaPlayerDelegate;
	SharedPreferences sp;
	LayoutInflater mLayoutInflater;
	PluginFullScreenPlay pluginFullScreenPlay; 
	ArrayList<Language> languages;
	LanguageAdapter adapter;
	public FullScreenLanguageInfo(PluginFullScreenPlay pluginFullScreenPlay, MediaPlayerDelegate mMediaPlayerDelegate, SharedPreferences sp, LayoutInflater mLayoutInflater){
		this.mMediaPlayerDelegate = mMediaPlayerDelegate;
		this.pluginFullScreenPlay = pluginFullScreenPlay;
		this.sp = sp;
		this.mLayoutInflater = mLayoutInflater;
	}
		
	protected void initLanData() {
		// Local playback is skipped entirely, leaving holder visibility and hasMultiLan as they
		// were.
		if (!"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
			// The first non-null list is cached, so later calls reuse it instead of asking
			// videoInfo again.
			if (languages == null) {
				languages = mMediaPlayerDelegate.videoInfo.getLanguage();
			}
			if (languages != null && languages.size() > 1) {
				pluginFullScreenPlay.hasMultiLan = true;
				pluginFullScreenPlay.videoLanHolder.setVisibility(View.VISIBLE);
				// If several entries have isDisplay set, the last one's name ends up in the label.
				for (Language lan : languages) {
					if (lan.isDisplay) {
						pluginFullScreenPlay.videolan.setText(lan.lang);
					}
				}
			} else {
				pluginFullScreenPlay.videoLanHolder.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Creates one adapter lazily and returns that same instance on every later call.
	 */
	public LanguageAdapter getAdapter() {
		if (adapter == null) {
			adapter = new LanguageAdapter();
		} else {
			return adapter;
		}
		return adapter;
	}
	
	protected void lanTabSelected() {
	}	

	class LanguageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return languages != null ? languages.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return languages != null ? languages.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewholder = null;
			// A recycled row reuses the holder stored in its tag, so its text view is not looked
			// up again.
			if (convertView != null) {
				viewholder = (ViewHodler) convertView.getTag();
			} else {
				convertView = mLayoutInflater.inflate(
						R.layout.item_list_fullplayer_lan, null);
				viewholder = new ViewHodler();
				viewholder.tv = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewholder);
			}
			// Matching is by display name against the label rather than by position, so the
			// highlight follows whatever initLanData wrote; each entry's lang must be non-null.
			if(languages.get(position).lang.equals(pluginFullScreenPlay.videolan.getText().toString())){
				viewholder.tv.setTextColor(0xFFFF6600);
			}else{
				viewholder.tv.setTextColor(Color.WHITE);
			}
			viewholder.tv.setText(languages.get(position).lang);
			return convertView;
		}

		class ViewHodler {
			TextView tv;
		}
	}
	
}
