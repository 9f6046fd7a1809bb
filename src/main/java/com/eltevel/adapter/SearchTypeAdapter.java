/*
 * Supplies the rows of a search-type chooser, each row showing a label and an icon. The row whose
 * label matches the stored "search_tab" preference is highlighted. getView compares each label
 * with "视频" when the preference is "video", and with "自频道" otherwise. It then picks orange text
 * with a selected drawable, or white text with the plain drawable.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;

import java.util.List;

public class SearchTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> formats;
	private Context context;

	public SearchTypeAdapter(Context context, List<String> formats) {
		this.context = context;
		this.formats = formats;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Any exception from formats.size(), including a null list, is swallowed and the list
		// reports 0 rows.
		int count = 0;
		try {
			count = formats.size();
		} catch (Exception e) {
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return formats.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The passed convertView is ignored, so a new row is inflated on every call and no
		// recycled view is reused.
		convertView = inflater.inflate(R.layout.search_type_item, null, false);
		TextView searchType = (TextView) convertView
				.findViewById(R.id.format_text);
		ImageView searchImageType = (ImageView) convertView
				.findViewById(R.id.format_img);
		convertView.setTag(searchType);
		String temp;
		// An unset preference counts as "video". For example, with nothing stored and label "视频",
		// the row gets orange text and video_selected.
		if ("video".equals(Youku.getPreference("search_tab",
				"video"))) {
			temp = "视频";
		} else {
			temp = "自频道";
		}
		if (formats.get(position).equals(temp)) {
			searchType.setTextColor(0xffff7200);
			if (formats.get(position).equals("视频")) {
				searchImageType.setImageResource(R.drawable.video_selected);
			} else {
				searchImageType.setImageResource(R.drawable.channel_selected);
			}

		} else {
			searchType.setTextColor(0xffffffff);
			// Only the exact label "视频" gets video icons; any other label gets the channel icons.
			if (formats.get(position).equals("视频")) {
				searchImageType.setImageResource(R.drawable.video);
			} else {
				searchImageType.setImageResource(R.drawable.channel);
			}
		}

		searchType.setText(formats.get(position));
		return convertView;
	}
}
