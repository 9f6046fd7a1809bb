/*
 * Shows the episode buttons for one page of a show list as a grid. pageData maps a page number to
 * that page's list of entries, and page selects which list getCount and getView read. Each button
 * is labelled with the entry's show_seq. It is enabled and playable when the entry has an iid or a
 * url. Otherwise it is greyed, struck through and disabled.
 */
package com.youku.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baseproject.utils.Logger;
import com.eltevel.ui.fragment.SearchManager;
import com.eltevel.xoom.android.R;
import com.youku.vo.SearchDirectDaoShowItem;
import com.youku.vo.SearchDirectDaoShowset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * b面页码
 * 
 */
public class BSideGridViewAdapter extends BaseAdapter {
	SearchDirectDaoShowItem results;
	Activity activity;
	LayoutInflater inflater;
	private int resultPostion = 0;
	int page;
	String title;
    private String playMode;

	/**
	 * The constructor and setResultPostion both take this map from results.pageData.
	 * setBSideGridViewPageData can replace it directly.
	 */
	Map<Integer, ArrayList<SearchDirectDaoShowset>> pageData = new HashMap<>();

	public BSideGridViewAdapter(Activity activity,
			SearchDirectDaoShowItem results) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.results = results;
		pageData = results.pageData;
		page = 0;
	}

	public void setBSideGridViewPageData(
			Map<Integer, ArrayList<SearchDirectDaoShowset>> pageData) {
		// page goes back to 0 so the current page number always refers to the new map.
		page = 0;
		this.pageData = pageData;
		notifyDataSetChanged();
	}

	public void setCurrentPage(int page) {
		this.page = page;
		notifyDataSetChanged();
	}

	public int getResultPostion() {
		return resultPostion;
	}

	public void setResultPostion(int resultPostion) {
		this.resultPostion = resultPostion;
		// Reloads the map from the results object given at construction, so changes made there
		// show only after this call.
		pageData = results.pageData;
		Logger.d("dazhu", "GRIDVIEW.setResultPostion - pageData : " + pageData.toString());

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (pageData == null || pageData.size() == 0) {
			return 0;
		} else {
			// A non-empty map is expected to hold an entry for the current page.
			return pageData.get(page).size();
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.searchdirect_more_item_gridview_item, null);
			holder.btn = (Button) convertView.findViewById(R.id.more_show_button);
			holder.btnRel = (RelativeLayout) convertView.findViewById(R.id.btnRel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.btn.setText("" + pageData.get(page).get(position).show_seq);

		// This amounts to "iid or url is non-empty". For example, an empty iid with url "x" gives
		// an enabled button, while both empty gives a disabled one.
		if ((TextUtils.isEmpty(pageData.get(page).get(position).iid) && !TextUtils.isEmpty(pageData.get(page).get(position).url))
				|| !TextUtils.isEmpty(pageData.get(page).get(position).iid)) {
			holder.btn.setTextAppearance(activity, R.style.search_bside_gridview_item);
			// Clears the strike-through flag that a recycled, disabled button may still carry.
			holder.btn.getPaint().setFlags(0);
			holder.btn.setEnabled(true);
			holder.btn.setClickable(true);
			
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The play mode always comes from the first entry of page 0, whatever page is
					// shown.
					SearchManager.playLineOrApp(activity, pageData.get(page).get(position), position, pageData.get(0).get(0).play_mode);
					
					Map<String, String> stats_alias = new HashMap<>();
				}
			});
		} else {
			holder.btn.setTextColor(0xffd0d0d0);
			holder.btn.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.btn.setEnabled(false);
			holder.btn.setClickable(false);
		}

		return convertView;
	}

	class ViewHolder {
		private Button btn;
		private RelativeLayout btnRel;
	}

	public String getPlayMode() {
		return playMode;
	}

	public void setPlayMode(String playMode) {
		this.playMode = playMode;
	}
}
