/*
 * Fills a given LinearLayout with rows for one tab of search results, chosen from a list of TABS.
 * setASideGridViewTabs stores the tabs and picks a start position, setCurrentPage and
 * setResultPostion select the tab, and initView rebuilds the container from the tab's videos
 * according to show_type. Type 0 adds one detailed row per video, while type 1 adds rows of up to
 * four name-only cells. Each rebuild removes all existing children first. Clicks on a cell or a
 * play button hand the video's source, name and iid to SearchManager.playLineOrApp.
 */
package com.youku.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.fragment.SearchManager;
import com.eltevel.xoom.android.R;
import com.youku.vo.TABS;
import com.youku.vo.TabsVideos;

import java.util.ArrayList;

public class ManGridViewAdapter {
	ArrayList<TabsVideos> videos = new ArrayList<TabsVideos>();
	ArrayList<TABS> tabs = new ArrayList<TABS>();
	Activity activity;

	private String playMode;
	private LinearLayout parents;
	private boolean isHide = true;
	private final int TYPE_0 = 0;
	private final int TYPE_1 = 1;
	private int type = 0;

	TABS tab;
	String title;
	/**
	 * Index of the tab last passed to setCurrentPage.
	 */
	int page;

	LayoutInflater inflater;

	public ManGridViewAdapter(Activity ctx, boolean hide, LinearLayout parents) {
		isHide = hide;
		this.activity = ctx;
		this.inflater = LayoutInflater.from(activity);
		page = 0;
		this.parents = parents;
	}

	public ManGridViewAdapter(Activity ctx, LinearLayout parents) {
		this(ctx, true, parents);
	}

	public void setASideGridViewTabs(ArrayList<TABS> tabs) {
		setASideGridViewTabs(tabs, 0);
	}

	public void setASideGridViewTabs(ArrayList<TABS> tabs, int resultPostion) {
		this.tabs = tabs;
		this.page = resultPostion;
		// with no explicit position, fall back to the tab marked as default
		if (resultPostion == 0) {
			// Position 0 is treated as "none given", so even an explicit request for the first tab
			// yields the first tab with is_default == 1 if there is one; if none is marked, it
			// stays 0.
			for (int i = 0; i < this.tabs.size(); i++) {
				if (tabs.get(i).is_default == 1) {
					resultPostion = i;
					break;
				}
			}
		}
		setCurrentPage(resultPostion);
	}

	public void setCurrentPage(int resultPostion) {
		this.page = resultPostion;
		setResultPostion(resultPostion);
	}

	public void setResultPostion(int resultPostion) {
		// Positions at or past the end of the list are ignored and leave the current views as they
		// were.
		if (resultPostion < tabs.size()) {
			tab = tabs.get(resultPostion);
			videos = tab.videos;
			initView(tab.show_type, videos);
		}
	}

	private void initView(int type, ArrayList<TabsVideos> videos) {
		// show_type values other than 0 and 1 leave the container unchanged.
		switch (type) {
		case TYPE_0:
			setManView(videos);
			break;
		case TYPE_1:
			setMVView(videos);
			break;
		default:
			break;
		}
	}

	private void setMVView(ArrayList<TabsVideos> videos) {
		// Old rows are removed so that switching tabs replaces the content rather than appending
		// to it.
		if (parents.getChildCount() > 0) {
			parents.removeAllViews();
		}
		View v;
		MVViewHolder holder;
		// rows of four items, the last row may be partial
		int size = videos.size() / 4;
		// Example: 10 videos give size 2 and yu 2, so 3 rows are built; the last row gets videos 8
		// and 9 plus two empty cells.
		int yu = videos.size() % 4;
		if (yu != 0) {
			size++;
		}
		for (int i = 0; i < size; i++) {
			v = inflater.inflate(R.layout.searchdirect_man_type1_item, null);
			// Only the partial last row sets horLine0 to horLine3 invisible; full rows keep them
			// as inflated.
			if (i == size - 1 && yu != 0) {
				switch (yu) {
				case 1:
					holder = initMVHolder(v);
					holder.horLine0.setVisibility(View.INVISIBLE);
					holder.horLine1.setVisibility(View.INVISIBLE);
					holder.horLine2.setVisibility(View.INVISIBLE);
					holder.horLine3.setVisibility(View.INVISIBLE);
					setMVItemView(holder, videos.get(i * 4), null, null, null);
					break;
				case 2:
					holder = initMVHolder(v);
					holder.horLine0.setVisibility(View.INVISIBLE);
					holder.horLine1.setVisibility(View.INVISIBLE);
					holder.horLine2.setVisibility(View.INVISIBLE);
					holder.horLine3.setVisibility(View.INVISIBLE);
					setMVItemView(holder, videos.get(i * 4),
							videos.get(i * 4 + 1), null, null);
					break;
				case 3:
					holder = initMVHolder(v);
					holder.horLine0.setVisibility(View.INVISIBLE);
					holder.horLine1.setVisibility(View.INVISIBLE);
					holder.horLine2.setVisibility(View.INVISIBLE);
					holder.horLine3.setVisibility(View.INVISIBLE);
					setMVItemView(holder, videos.get(i * 4),
							videos.get(i * 4 + 1), videos.get(i * 4 + 2), null);
					break;
				default:
					break;
				}
			} else {
				// A full row fills its four cells from videos i*4 through i*4+3.
				setMVItemView(initMVHolder(v), videos.get(i * 4),
						videos.get(i * 4 + 1), videos.get(i * 4 + 2),
						videos.get(i * 4 + 3));
			}
			parents.addView(v);
		}
	}

	private void setManView(ArrayList<TabsVideos> videos) {
		if (parents.getChildCount() > 0) {
			parents.removeAllViews();
		}
		ViewHolder holder;
		View view;
		// One freshly inflated row per video, added in list order.
		for (int i = 0; i < videos.size(); i++) {
			view = inflater.inflate(R.layout.activity_search_direct_item, null);
			holder = initViewHolder(view);
			setItemView(holder, videos.get(i));
			parents.addView(view);
		}

	}

	private void setItemView(final ViewHolder holder, final TabsVideos video) {
		if (holder != null) {
			if (activity != null) {
				((BaseActivity)activity).getImageWorker().displayImage(video.v_img, holder.imageView);
			}

			// Name, genre and stripe_top are packed in that order into the first text views,
			// skipping empty ones: with an empty genre, stripe_top lands in the second view. At
			// most three texts exist, so the fourth and fifth views always end up hidden.
			ArrayList<String> texts = new ArrayList<String>();
			if (!TextUtils.isEmpty(video.name)) {
				texts.add(video.name);
			}
			if (!TextUtils.isEmpty(video.genre)) {
				texts.add(video.genre);
			}
			if (!TextUtils.isEmpty(video.stripe_top)) {
				texts.add(video.stripe_top);
			}
			TextView[] views = new TextView[] {holder.txt_searchdirect_first_title,holder.txt_searchdirect_second , holder.txt_searchdirect_third ,
					holder.txt_searchdirect_forth, holder.txt_searchdirect_fifth};
			// All five views are cleared and hidden first, so that only the ones filled by the
			// loop below end up visible.
			holder.txt_searchdirect_first_title.setText("");
			holder.txt_searchdirect_second.setText("");
			holder.txt_searchdirect_third.setText("");
			holder.txt_searchdirect_forth.setText("");
			holder.txt_searchdirect_fifth.setText("");
			holder.txt_searchdirect_first_title.setVisibility(View.GONE);
			holder.txt_searchdirect_second.setVisibility(View.GONE);
			holder.txt_searchdirect_third.setVisibility(View.GONE);
			holder.txt_searchdirect_forth.setVisibility(View.GONE);
			holder.txt_searchdirect_fifth.setVisibility(View.GONE);
			for (int i = 0; i < texts.size(); i++) {
				views[i].setVisibility(View.VISIBLE);
				views[i].setText(texts.get(i));
			}

			// The source row is shown only when a source exists and is_tudou is not 1. Site ids
			// 1001 and 1002 get the fixed other-source text with no icon; any other site gets the
			// icon from getSourceSiteResId.
			if (video.source != null && video.source.is_tudou != 1) {
				holder.ll_searchdirect_from.setVisibility(View.VISIBLE);
				if(video.source.site_id == 1001 || video.source.site_id == 1002){
					holder.txt_searchdirect_six.setText("来源：其它");
					holder.txt_searchdirect_six.setCompoundDrawables(null, null,
							null, null);
				}else{
					setRightDrawable(holder.txt_searchdirect_six,
							getSourceSiteResId(video.source.site_id));
				}
			}
			// An empty score leaves the score view with its text from the layout.
			if (!TextUtils.isEmpty(video.score)) {
				holder.txt_searchdirect_score.setText(video.score);
			}
			
			holder.btnSearchPlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SearchManager.playLineOrApp(activity, video.source, video.name, video.iid);
				}
			});
		}
	}

	/**
	 * A null video hides its cell with INVISIBLE rather than GONE, so the remaining cells keep
	 * their place and width in the row.
	 */
	private void setMVItemView(final MVViewHolder holder,
			final TabsVideos video0, final TabsVideos video1,
			final TabsVideos video2, final TabsVideos video3) {
		if (holder != null) {
			if (video0 == null) {
				holder.musicRel0.setVisibility(View.INVISIBLE);
			} else {
				holder.musicRel0.setVisibility(View.VISIBLE);
				holder.musicTxt0.setText(video0.name);
				setOnClickListener(holder.musicRel0,video0);
			}
			if (video1 == null) {
				holder.musicRel1.setVisibility(View.INVISIBLE);
			} else {
				holder.musicRel1.setVisibility(View.VISIBLE);
				holder.musicTxt1.setText(video1.name);
				setOnClickListener(holder.musicRel1,video1);
			}
			if (video2 == null) {
				holder.musicRel2.setVisibility(View.INVISIBLE);
			} else {
				holder.musicRel2.setVisibility(View.VISIBLE);
				holder.musicTxt2.setText(video2.name);
				setOnClickListener(holder.musicRel2,video2);
			}
			if (video3 == null) {
				holder.musicRel3.setVisibility(View.INVISIBLE);
			} else {
				holder.musicRel3.setVisibility(View.VISIBLE);
				holder.musicTxt3.setText(video3.name);
				setOnClickListener(holder.musicRel3,video3);
			}

		}
	}
	private void setOnClickListener(View view,final TabsVideos video){
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchManager.playLineOrApp(activity, video.source, video.name, video.iid);
			}
		});
	}
	private void setRightDrawable(TextView state, int res) {
		// A resource id of 0, which getSourceSiteResId returns when there is no match, clears the
		// icon and shows the other-source text instead.
		if (res == 0) {
			state.setCompoundDrawables(null, null, null, null);
			state.setText("来源：其它");
			return;
		}
		Drawable drawable = activity.getResources().getDrawable(res);
		// setCompoundDrawables draws using the drawable's bounds, so they are set first, here to
		// its minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		state.setCompoundDrawables(null, null, drawable, null);
	}

	private ViewHolder initViewHolder(View v) {
		ViewHolder holder = new ViewHolder();
		holder.btnSearchPlay = (Button) v.findViewById(R.id.btnSearchPlay);
		holder.imageView = (ImageView) v.findViewById(R.id.searchdirect_item_img);
		holder.txt_searchdirect_first_title = (TextView) v.findViewById(R.id.txt_searchdirect_first_title);
		holder.txt_searchdirect_second = (TextView) v
				.findViewById(R.id.txt_searchdirect_second);
		holder.txt_searchdirect_third = (TextView) v
				.findViewById(R.id.txt_searchdirect_third);
		holder.txt_searchdirect_forth = (TextView) v
				.findViewById(R.id.txt_searchdirect_forth);
		holder.txt_searchdirect_fifth = (TextView) v
				.findViewById(R.id.txt_searchdirect_fifth);
		holder.txt_searchdirect_six = (TextView) v
				.findViewById(R.id.txt_searchdirect_six);
		holder.ll_searchdirect_from = (RelativeLayout) v
				.findViewById(R.id.ll_searchdirect_from);
		holder.txt_searchdirect_score = (TextView) v
				.findViewById(R.id.txt_searchdirect_score);
		return holder;
	}
	private MVViewHolder initMVHolder(View v) {
		MVViewHolder holder = new MVViewHolder();
		holder.musicRel0 = (LinearLayout) v.findViewById(R.id.musicRel0);
		holder.musicRel1 = (LinearLayout) v.findViewById(R.id.musicRel1);
		holder.musicTxt0 = (TextView) v.findViewById(R.id.musicTxt0);
		holder.musicTxt1 = (TextView) v.findViewById(R.id.musicTxt1);
		holder.musicRel2 = (LinearLayout) v.findViewById(R.id.musicRel2);
		holder.musicRel3 = (LinearLayout) v.findViewById(R.id.musicRel3);
		holder.musicTxt2 = (TextView) v.findViewById(R.id.musicTxt2);
		holder.musicTxt3 = (TextView) v.findViewById(R.id.musicTxt3);
		holder.horLine0 = v.findViewById(R.id.horLine0);
		holder.horLine1 = v.findViewById(R.id.horLine1);
		holder.horLine2 = v.findViewById(R.id.horLine2);
		holder.horLine3 = v.findViewById(R.id.horLine3);
		return holder;
	}

	/**
	 * Searches the parallel arrays other_site_ids and other_site_resids in SearchManager; the
	 * first matching id returns the resource at the same index, and no match returns 0.
	 */
	public int getSourceSiteResId(int sourceSite) {
		int resId = 0;
		for (int i = 0; i < SearchManager.other_site_ids.length; i++) {
			if (SearchManager.other_site_ids[i] == sourceSite) {
				resId = SearchManager.other_site_resids[i];
				break;
			}
		}

		return resId;
	}

	/**
	 * Child views of one detailed row; btnSearchPlay is typed as TextView and holds the Button
	 * found by initViewHolder.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView txt_searchdirect_first_title;
		TextView txt_searchdirect_second;
		TextView txt_searchdirect_third;
		TextView txt_searchdirect_forth;
		TextView txt_searchdirect_fifth;
		RelativeLayout ll_searchdirect_from;
		TextView txt_searchdirect_six;
		TextView txt_searchdirect_score;
		TextView btnSearchPlay;
	}

	/**
	 * The four cells of one grid row, each with its layout, its name text and its horLine view.
	 */
	class MVViewHolder {
		public LinearLayout musicRel0;
		public LinearLayout musicRel1;
		public LinearLayout musicRel2;
		public LinearLayout musicRel3;
		public TextView musicTxt0;
		public TextView musicTxt1;
		public TextView musicTxt2;
		public TextView musicTxt3;
		public View horLine0;
		public View horLine1;
		public View horLine2;
		public View horLine3;
	}
}
