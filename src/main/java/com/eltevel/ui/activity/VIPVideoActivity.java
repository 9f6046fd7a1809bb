/*
 * Shows VIP channel content in a two-page pager, with a horizontal strip of tab labels kept in
 * step with it. onCreate looks up the views and then calls initData. initData finds the VIP
 * channel in the static HomeActivity.channelsdata list and hands it to loadVIPChanelSubClassData.
 * That method builds the tab list, creates the pager adapter, inflates one label per tab into
 * subClassItems and links the two both ways: tapping a label selects its page, and selecting a
 * page restyles the labels and scrolls the strip. Label index and page index stay equal because
 * both come from the same realTabs order.
 */
package com.eltevel.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.adapter.ClassifyFragmentStatePagerAdapter;
import com.eltevel.ui.fragment.ChannelFragment;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.ChannelItem;
import com.youku.vo.ChannelTab;
import com.youku.widget.PageHorizontalScrollView;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.List;

public class VIPVideoActivity extends BaseActivity {
	private Context mContext;
	private LinearLayout subClassItems;
	private ViewPager channelViewPager;
	private ClassifyFragmentStatePagerAdapter classifyViewpageAdapter;
	private PageHorizontalScrollView channelSubClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vip_layout);
		mContext = this;
		// buildView has to run before initData, because loading the tabs uses channelSubClass,
		// subClassItems and channelViewPager, and those are only looked up in buildView.
		buildView();
		initData();
	}

	private ImageView backView;

	private void buildView() {
		channelSubClass = (PageHorizontalScrollView) findViewById(R.id.channel_subclass);
		int totalWidth = Util.getWitdth(this);
		channelSubClass.setScreenWidth(totalWidth);

		subClassItems = (LinearLayout) findViewById(R.id.subclass_items);
		channelViewPager = (ViewPager) findViewById(R.id.channelviewpager);
		backView = (ImageView) findViewById(R.id.leftImgBack);
		backView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

	/**
	 * Builds nothing when the shared channel list is null or empty. Only the first channel whose
	 * cid equals ChannelFragment.VIP_CID is loaded, and if no channel matches, no tabs are added.
	 */
	public void initData() {
		if (HomeActivity.channelsdata == null
				|| HomeActivity.channelsdata.size() == 0) {
			return;
		}
		for (int i = 0; i < HomeActivity.channelsdata.size(); i++) {
			if (HomeActivity.channelsdata.get(i).getCid() == ChannelFragment.VIP_CID) {
				ChannelItem channelItem = HomeActivity.channelsdata.get(i);
				loadVIPChanelSubClassData(channelItem);
				break;
			}
		}
	}

	/**
	 * A null item leaves the screen untouched. Otherwise the pager and labels are rebuilt from
	 * scratch.
	 */
	private void loadVIPChanelSubClassData(final ChannelItem curChannelItem) {
		if (curChannelItem == null) {
			return;
		}
		final List<ChannelTab> realTabs = new ArrayList<ChannelTab>();
		channelSubClass.setVisibility(View.VISIBLE);
		// Both tabs filter on the channel's first tag id and differ only in sort key: quality for
		// the first, pubTime for the second. Their order in realTabs fixes their page and label
		// index as 0 and 1.
		ChannelTab tabAll = new ChannelTab();
		tabAll.setName("最具人气");
		tabAll.setBrief_filters("");
		tabAll.setBrief_sort_by("quality");
		realTabs.add(tabAll);
		tabAll.setBrief_filters(curChannelItem.getFirstTagId());
		tabAll.pageType = ChannelFragment.CLASSIFY_SUBCLASS_TYPE;

		ChannelTab tabChoicen = new ChannelTab();
		tabChoicen.setName("最新发布");
		tabChoicen.setBrief_filters("");
		tabChoicen.setBrief_sort_by("pubTime");
		realTabs.add(tabChoicen);
		tabChoicen.setBrief_filters(curChannelItem.getFirstTagId());
		tabChoicen.pageType = ChannelFragment.CLASSIFY_SUBCLASS_TYPE;

		// take the display flag from channel 22
		for (int i = 0; i < HomeActivity.channelsdata.size(); i++) {
			if (HomeActivity.channelsdata.get(i).getCid() == 22) {
				int display_flag = HomeActivity.channelsdata.get(i)
						.getDisplay_flag();
				// curChannelItem is the object held in HomeActivity.channelsdata, so this also
				// overwrites the flag in the shared list. If no channel has cid 22, the flag is
				// left unchanged.
				curChannelItem.setDisplay_flag(display_flag);
				break;
			}
		}

		// Clears old labels so that a repeated call doesn't leave extra labels whose indexes no
		// longer match the pages.
		subClassItems.removeAllViews();
		classifyViewpageAdapter = new ClassifyFragmentStatePagerAdapter(
				mContext, getSupportFragmentManager(), realTabs);
		classifyViewpageAdapter.setChannelItem(curChannelItem);
		channelViewPager.setAdapter(classifyViewpageAdapter);
		channelViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// With two labels and position 1, label 0 gets the normal style and a
						// hidden bottom bar, and label 1 gets the selected style and a visible
						// bar.
						for (int i = 0; i < subClassItems.getChildCount(); i++) {
							TextView textView = (TextView) subClassItems
									.getChildAt(i).findViewById(
											R.id.channel_filter_item);
							View view = subClassItems.getChildAt(i)
									.findViewById(R.id.bottom_bar);
							if (i == position) {
								textView.setTextAppearance(
										mContext,
										R.style.channel_selectedfilter_word);
								view.setVisibility(View.VISIBLE);
							} else {
								textView.setTextAppearance(
										mContext,
										R.style.channel_filter_word);
								view.setVisibility(View.GONE);
							}
						}

						channelSubClass.scrollToCurrent(position,
								subClassItems.getChildCount(),
								subClassItems.getChildAt(position));
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		// Runs on every layout pass and is never removed, so the strip scrolls back to the current
		// page's label whenever the labels are laid out again, including their first layout.
		subClassItems.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						channelSubClass.scrollToCurrent(channelViewPager
								.getCurrentItem(),
								subClassItems.getChildCount(),
								subClassItems.getChildAt(channelViewPager
										.getCurrentItem()));
					}
				});
		for (int i = 0; i < realTabs.size(); i++) {
			View convertView = LayoutInflater.from(mContext).inflate(
					R.layout.channel_filter_erji_item, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			convertView.setLayoutParams(lp);
			TextView tv = (TextView) convertView
					.findViewById(R.id.channel_filter_item);
			tv.setText(realTabs.get(i).getName());
			subClassItems.addView(convertView);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finds the tapped label's index by identity and selects that page. The
					// page-change listener then does the restyling.
					for (int i = 0; i < subClassItems.getChildCount(); i++) {
						if (v == subClassItems.getChildAt(i)) {
							channelViewPager.setCurrentItem(i);
							break;
						}
					}
				}
			});
		}

		// Label 0 is styled here directly rather than through onPageSelected. getChildAt(0) exists
		// because realTabs always holds two entries.
		int curItem = 0;
		channelViewPager.setCurrentItem(curItem);
		TextView textView = (TextView) subClassItems.getChildAt(curItem)
				.findViewById(R.id.channel_filter_item);
		textView.setTextAppearance(
				mContext,
				R.style.channel_selectedfilter_word);
		classifyViewpageAdapter.notifyDataSetChanged();

		YoukuLoading.dismiss();
	}
}
