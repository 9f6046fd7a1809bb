/*
 * Builds a card row with a lead cell, item0, and four smaller cells, and fills it from a
 * VideoInfoItem. setValues sets the card background from the first and last flags. It then tries
 * to fill, wire and show each cell for list indexes 0 to 4; any exception hides that cell,
 * including a failed get past the end of the list. setItemValue checks the view's identity: item0
 * gets the title, short description, VIP badge and the 800x450 image, while the other cells get
 * the small image with the title in their stripe.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.xoom.android.R;
import com.youku.vo.VideoInfo;
import com.youku.vo.VideoInfoItem;

public class HomeItemHorPaper extends HomeItemType {
	private LayoutInflater mInflater;
	public View bgLayout; 
	public View item0;
	public View item1;
	public View item2;
	public View item3;
	public View item4;
	public HomeItemViewCache viewCache;
	public HomeItemViewCache viewCache2;
	private View homeItemHorPaperView;
	
	
	public HomeItemHorPaper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.baseContext = (BaseActivity)context;
		init();
	}
	
	public HomeItemHorPaper(Context context) {
		super(context);
		this.baseContext = (BaseActivity)context;
		init();
	}
	
	void init() {
		String s = Context.LAYOUT_INFLATER_SERVICE;
		mInflater = (LayoutInflater) getContext().getSystemService(s);
		mInflater.inflate(R.layout.home_item_hor_paper, this, true);
		homeItemHorPaperView = findViewById(R.id.channel_flag_container);
		item0  = findViewById(R.id.home_item0);
		item1  = findViewById(R.id.home_item1);
		item2  = findViewById(R.id.home_item2);
		item3  = findViewById(R.id.home_item3);
		item4  = findViewById(R.id.home_item4);
		bgLayout = findViewById(R.id.bg_layout);
	}
	
	public void setValues(VideoInfoItem videoInfoItem)
	{
		
		// The flag branches map the flags as follows: alone gives bg_card, first only bg_card01,
		// middle bg_card02, last only bg_card03.
		if(videoInfoItem.isFirstItem && videoInfoItem.isLastItem)
		{
			homeItemHorPaperView.setBackgroundResource(R.drawable.bg_card);
		}
	    else if(videoInfoItem.isFirstItem && ! videoInfoItem.isLastItem)
		{
			homeItemHorPaperView.setBackgroundResource(R.drawable.bg_card01);
		}
	    else if(!videoInfoItem.isFirstItem && !videoInfoItem.isLastItem)
		{
			homeItemHorPaperView.setBackgroundResource(R.drawable.bg_card02);
		}
	    else if(!videoInfoItem.isFirstItem && videoInfoItem.isLastItem)
		{
			homeItemHorPaperView.setBackgroundResource(R.drawable.bg_card03);
		} 
		// When the list is shorter than the index, get throws IndexOutOfBoundsException and the
		// catch hides the cell. For example, with 3 entries item0 to item2 are shown and item3 and
		// item4 are hidden. Any other exception thrown while filling the cell also hides it.
		try {
			setItemValue(item0,videoInfoItem.videoInfoItemList.get(0));
			setCellClickListener(item0, videoInfoItem.videoInfoItemList.get(0),videoInfoItem);
			// setItemValue here never sets visibility, so this line reshows a cell that an earlier
			// bind hid; it runs only after filling and wiring succeed.
			item0.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			item0.setVisibility(View.INVISIBLE);
		}
		
		try {
			setItemValue(item1,videoInfoItem.videoInfoItemList.get(1));
			setCellClickListener(item1, videoInfoItem.videoInfoItemList.get(1),videoInfoItem);
			item1.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			item1.setVisibility(View.INVISIBLE);
		}
		
		try {
			setItemValue(item2,videoInfoItem.videoInfoItemList.get(2));
			setCellClickListener(item2, videoInfoItem.videoInfoItemList.get(2),videoInfoItem);
			item2.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			item2.setVisibility(View.INVISIBLE);
		}
		
		try {
			setItemValue(item3,videoInfoItem.videoInfoItemList.get(3));
			setCellClickListener(item3, videoInfoItem.videoInfoItemList.get(3),videoInfoItem);
			item3.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			item3.setVisibility(View.INVISIBLE);
		}
		
		try {
			setItemValue(item4,videoInfoItem.videoInfoItemList.get(4));
			setCellClickListener(item4, videoInfoItem.videoInfoItemList.get(4),videoInfoItem);
			item4.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			item4.setVisibility(View.INVISIBLE);
		}
		
		
	}
	
	
	public void setItemValue(View view , VideoInfo vInfo) {
		viewCache = new HomeItemViewCache();
		// This is a reference comparison, so only the exact item0 view takes the lead-cell branch.
		if(view == item0) {
			viewCache.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			viewCache.title_1line = (TextView) view.findViewById(R.id.title_1line);
			viewCache.alias = (TextView) view.findViewById(R.id.alias);
			viewCache.vipVideoLogo = (ImageView) view.findViewById(R.id.vip_video_logo);
			viewCache.title_1line.setText(vInfo.title);
			viewCache.alias.setText(vInfo.short_desc);
			
			if(vInfo.isVipVideo)
			{
				viewCache.vipVideoLogo.setVisibility(View.VISIBLE);
				
			}
			else
			{
				viewCache.vipVideoLogo.setVisibility(View.GONE);
			}
			// The lead cell loads the wide 800x450 image; the small cells below load small_img.
			baseContext.getImageWorker().displayImage(vInfo.image_800x450,viewCache.thumbnail);
			
		}else {
			viewCache.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			viewCache.stripe_top = (TextView) view.findViewById(R.id.stripe_top);
			viewCache.vipVideoLogo = (ImageView) view.findViewById(R.id.vip_video_logo);
			baseContext.getImageWorker().displayImage(vInfo.small_img,viewCache.thumbnail);
			// Small cells show the title in stripe_top and never look up title_1line or alias.
			viewCache.stripe_top.setText(vInfo.title);
			if(vInfo.isVipVideo)
			{
				viewCache.vipVideoLogo.setVisibility(View.VISIBLE);
			}
			else
			{
				viewCache.vipVideoLogo.setVisibility(View.GONE);
			}
		}
	}
	
}
