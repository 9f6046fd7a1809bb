/*
 * Builds a card row of six video cells, item0 to item5, and fills it from a VideoInfoItem.
 * setValues sets the card background from the first and last flags, then tries each list index 0
 * to 5 in turn. For each index, setItemValue shows and fills the cell and setCellClickListener
 * wires it; any exception hides that cell. The constructors run init before assigning baseContext,
 * which works because only setItemValue uses baseContext.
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

public class HomeItemVer extends HomeItemType {
	private LayoutInflater mInflater;
	private View homeItemVerView;
	
	public View bgLayout;
	public View item0;
	public View item1;
	public View item2;
	public View item3;
	public View item4;
	public View item5;
	public HomeItemViewCache viewCache;
	
	
	public HomeItemVer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		// The cast throws ClassCastException unless the context is a BaseActivity; setItemValue
		// loads thumbnails through it.
		baseContext = (BaseActivity)context;
	}
	
	public HomeItemVer(Context context) {
		super(context);
		init();
		baseContext = (BaseActivity)context;
	}
	
	void init() {
		String s = Context.LAYOUT_INFLATER_SERVICE;
		mInflater = (LayoutInflater) getContext().getSystemService(s);
		mInflater.inflate(R.layout.home_item_ver, this, true);
		homeItemVerView = findViewById(R.id.channel_flag_container);
		item1  = findViewById(R.id.home_item1);
		item2  = findViewById(R.id.home_item2);
		item3  = findViewById(R.id.home_item3);
		item4  = findViewById(R.id.home_item4);
		item5  = findViewById(R.id.home_item5);
		item0  = findViewById(R.id.home_item0);
		bgLayout = findViewById(R.id.bg_layout);
	}

	public void setItemValue(View view , VideoInfo vInfo) {
		// Shows the cell again after an earlier bind with a shorter list hid it.
		view.setVisibility(View.VISIBLE);
		viewCache = new HomeItemViewCache();
		viewCache.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		viewCache.stripe_top = (TextView) view.findViewById(R.id.stripe_top);
		viewCache.title_1line = (TextView) view.findViewById(R.id.title_1line);
		viewCache.alias = (TextView) view.findViewById(R.id.alias);
		viewCache.vipVideoLogo = (ImageView) view.findViewById(R.id.vip_video_logo);
		baseContext.getImageWorker().displayImage(vInfo.small_img,viewCache.thumbnail);
		viewCache.stripe_top.setText(vInfo.stripe_top);
		viewCache.title_1line.setText(vInfo.title);
		// Unlike the alias line in the four-cell row, this one shows short_desc as given and has
		// no fallback to vv.
		viewCache.alias.setText(vInfo.short_desc);
		if(vInfo.isVipVideo)
		{
			viewCache.vipVideoLogo.setVisibility(View.VISIBLE);
		 
		}
		else
		{
			viewCache.vipVideoLogo.setVisibility(View.GONE);
			 
		}
	}

	public void setValues(VideoInfoItem videoInfoItem)
	{
		// Alone gives bg_card, first only bg_card01, middle bg_card02, last only bg_card03.
		if(videoInfoItem.isFirstItem && videoInfoItem.isLastItem)
		{
			homeItemVerView.setBackgroundResource(R.drawable.bg_card);
		}
	    else if(videoInfoItem.isFirstItem && ! videoInfoItem.isLastItem)
		{
			homeItemVerView.setBackgroundResource(R.drawable.bg_card01);
		}
	    else if(!videoInfoItem.isFirstItem && !videoInfoItem.isLastItem)
		{
			homeItemVerView.setBackgroundResource(R.drawable.bg_card02);
		}
	    else if(!videoInfoItem.isFirstItem && videoInfoItem.isLastItem)
		{
			homeItemVerView.setBackgroundResource(R.drawable.bg_card03);
		} 
		
		// With 4 entries, item0 to item3 are filled and wired, while get(4) and get(5) throw and
		// hide item4 and item5. An exception inside setItemValue after it makes the cell visible
		// still ends with the cell hidden, because the catch sets INVISIBLE.
		try {
			setItemValue(item0,videoInfoItem.videoInfoItemList.get(0));
			setCellClickListener(item0, videoInfoItem.videoInfoItemList.get(0),videoInfoItem);
		} catch (Exception e) {
			item0.setVisibility(View.INVISIBLE);
		}
		
		try {
			setItemValue(item1,videoInfoItem.videoInfoItemList.get(1));
			setCellClickListener(item1, videoInfoItem.videoInfoItemList.get(1),videoInfoItem);
		} catch (Exception e) {
			item1.setVisibility(View.INVISIBLE);
		}
		
		try {
			setItemValue(item2,videoInfoItem.videoInfoItemList.get(2));
			setCellClickListener(item2, videoInfoItem.videoInfoItemList.get(2),videoInfoItem);
		} catch (Exception e) {
			item2.setVisibility(View.INVISIBLE);
		}
		
		try {
			setItemValue(item3,videoInfoItem.videoInfoItemList.get(3));
			setCellClickListener(item3, videoInfoItem.videoInfoItemList.get(3),videoInfoItem);
		} catch (Exception e) {
			item3.setVisibility(View.INVISIBLE);
		}
		
		try {
			setItemValue(item4,videoInfoItem.videoInfoItemList.get(4));
			setCellClickListener(item4, videoInfoItem.videoInfoItemList.get(4),videoInfoItem);
		} catch (Exception e) {
			item4.setVisibility(View.INVISIBLE);
		}
		
		try {
			setItemValue(item5,videoInfoItem.videoInfoItemList.get(5));
			setCellClickListener(item5, videoInfoItem.videoInfoItemList.get(5),videoInfoItem);
		} catch (Exception e) {
			item5.setVisibility(View.INVISIBLE);
		}
	}
	
}
