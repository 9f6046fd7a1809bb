/*
 * Shows a grid of videos for one tab picked from a list of tabs. The caller passes in the tabs,
 * optionally with a starting page. setCurrentPage then picks that tab, points videos at the tab's
 * list and refreshes the grid. Each cell comes from one layout that holds both a poster block and
 * a text-only block, and the tab's show_type decides which block is shown and filled. Tapping a
 * cell passes that video's source, name and iid to SearchManager.playLineOrApp.
 */
package com.youku.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.fragment.SearchManager;
import com.eltevel.xoom.android.R;
import com.youku.vo.TABS;
import com.youku.vo.TabsVideos;

import java.util.ArrayList;

public class ASideManGridViewAdapter extends BaseAdapter {
	/**
	 * 该adapter有两种布局
	 * type_0	有海报图
	 * type_1	无海报图（纯文字）
	 */
	private final int TYPE_0 = 0;
	private final int TYPE_1 = 1;
	TABS tab;
    private String playMode;
	ArrayList<TABS> tabs = new ArrayList<>();
	ArrayList<TabsVideos> videos = new ArrayList<>();
	Activity activity;
	LayoutInflater inflater;
	int page;
	String title;
	/**
	 * When true, getCount caps the cells according to show_type. When false, every video of the
	 * current tab is counted.
	 */
	private boolean isHide = true;

	public ASideManGridViewAdapter(Activity activity, boolean isHide) {
		this.isHide = isHide;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		page = 0;
	}

	public ASideManGridViewAdapter(Activity activity) {
		this(activity, true);
	}

	public void setASideGridViewTabs(ArrayList<TABS> tabs) {
		setASideGridViewTabs(tabs, 0);
	}

	/**
	 * A page of 0 is replaced by the index of the first tab whose is_default is 1. For example, if
	 * the default flag is on the third tab, page becomes 2. Any non-zero page is used as given.
	 */
	public void setASideGridViewTabs(ArrayList<TABS> tabs, int page) {
		this.tabs = tabs;
		this.page = page;
		if (page == 0) {
			for (int i = 0; i < this.tabs.size(); i++) {
				if (tabs.get(i).is_default == 1) {
					page = i;
					break;
				}
			}
		}
		setCurrentPage(page);
	}

	public void setCurrentPage(int page) {
		this.page = page;
		setResultPostion(page);
		notifyDataSetChanged();
	}
	
	/**
	 * An index at or past the end of tabs is ignored, so tab and videos keep their previous
	 * values.
	 */
	public void setResultPostion(int resultPostion) {
		if (resultPostion < tabs.size()) {
			tab = tabs.get(resultPostion);
			videos = tab.videos;
		}
	}
	
	@Override
	public int getCount() {
		// With isHide true, 7 videos give 4 cells for show_type 0 and 7 cells for show_type 1. Any
		// other show_type, or no tab, gives 0 cells.
		int size = 0;
		if(!isHide){
			size = videos.size();
		} else {
			if(tab != null && tab.show_type == TYPE_0){//有海报，显示不超过4个
				if(videos != null){
					if(videos.size() < 4){
						size = videos.size();
					}else{
						size = 4;
					}
				}
			}else if(tab != null && tab.show_type == TYPE_1){//没有海报，显示不超过10个
				if(videos != null){
					if(videos.size() >= 10 ){
						size = 10;
					}else{
						size = videos.size();
					}
				}
			}
		}
		return size;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Every cell shares the current tab's type. It must be 0 or 1 to stay below
		// getViewTypeCount.
		return tab.show_type;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.searchdirect_man_gridview_item, null);
			initViewHolder(convertView, holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		initView(position, holder, getItemViewType(position));

		// The listener is set again on every bind because the view may be recycled for another
		// position. It reads videos when the cell is tapped, not when the cell is bound.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchManager.playLineOrApp(activity, videos.get(position).source, videos.get(position) .name, videos.get(position).iid);
			}
		});
		
		return convertView;
	}
	
	private void initView(int pos, ViewHolder holder, int type) {
		switch (type) {
		case TYPE_0:
			holder.noMusicRel.setVisibility(View.VISIBLE);
			holder.musicRel.setVisibility(View.GONE);
			// The placeholder is set before the image worker loads the poster, so a recycled cell
			// does not briefly show the previous video's image. The cast requires the activity to
			// be a BaseActivity.
			holder.manDirectImg.setImageResource(R.drawable.hengtu_moren);
			((BaseActivity)activity).getImageWorker().displayImage(videos.get(pos).img, holder.manDirectImg);
			holder.manDirectTitle.setText(videos.get(pos).name);
			holder.manDirectShort.setText(videos.get(pos).genre);
			holder.manDirectTime.setText(videos.get(pos).stripe_top);
			break;
		case TYPE_1:
			holder.noMusicRel.setVisibility(View.GONE);
			holder.musicRel.setVisibility(View.VISIBLE);
			holder.musicTxt.setText(videos.get(pos).name);
			break;
		default:
			break;
		}
	}
	
	private void initViewHolder(View view, ViewHolder holder) {
		holder.noMusicRel = (RelativeLayout) view.findViewById(R.id.noMusicRel);
		holder.manDirectImg = (ImageView) view.findViewById(R.id.manDirectImg);
		holder.manDirectTitle = (TextView) view.findViewById(R.id.manDirectTitle);
		holder.manDirectShort = (TextView) view.findViewById(R.id.manDirectShort);
		holder.manDirectTime = (TextView) view.findViewById(R.id.manDirectTime);
		holder.musicRel = (RelativeLayout) view.findViewById(R.id.musicRel);
		holder.musicBtn = (ImageView) view.findViewById(R.id.musicBtn);
		holder.musicTxt = (TextView) view.findViewById(R.id.musicTxt);
		
		view.setTag(holder);
	}
	
	class ViewHolder {
		private RelativeLayout noMusicRel;
		private ImageView manDirectImg;
		private TextView manDirectTitle;
		private TextView manDirectShort;
		private TextView manDirectTime;
		private RelativeLayout musicRel;
		private ImageView musicBtn;
		private TextView musicTxt;
	}

	public String getPlayMode() {
		return playMode;
	}

	public void setPlayMode(String playMode) {
		this.playMode = playMode;
	}
}
