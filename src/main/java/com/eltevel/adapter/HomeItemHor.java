/*
 * Builds a home-screen card row of four video cells and fills it from a VideoInfoItem. setValues
 * picks the card background from the item's first and last flags, then fills and wires as many
 * cells as the list has entries and hides the rest. setItemValue looks up each cell's child views
 * on every call and writes them into the shared viewCache field, and setCellClickListener from
 * HomeItemType attaches the tap handling. Both constructors cast the context to BaseActivity
 * before init, so the row can only be created from such an activity, and baseContext is ready for
 * image loading.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.xoom.android.R;
import com.youku.vo.VideoInfo;
import com.youku.vo.VideoInfoItem;

public class HomeItemHor extends HomeItemType {
	private LayoutInflater mInflater;
	public View bgLayout;
	public View item1;
	public View item2;
	public View item3;
	public View item4;
	public HomeItemViewCache viewCache;
	public HomeItemViewCache viewCache2; 
	private View homeItemHorView;
	
	public HomeItemHor(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException for any other context; setItemValue needs baseContext
		// to load thumbnails.
		this.baseContext = (BaseActivity)context;
		init();
	}
	
	public HomeItemHor(Context context) {
		super(context);
		this.baseContext = (BaseActivity)context;
		init();
	}
	
	void init() {
		String s = Context.LAYOUT_INFLATER_SERVICE;
		mInflater = (LayoutInflater) getContext().getSystemService(s);
		// attachToRoot is true, so the layout becomes this view's children and the findViewById
		// calls below search it.
		mInflater.inflate(R.layout.home_item_hor, this, true);
		
		// This container is the view whose background setValues swaps.
		homeItemHorView = findViewById(R.id.channel_flag_container);
		
		item1  = findViewById(R.id.home_item1);
		item2  = findViewById(R.id.home_item2);
		item3  = findViewById(R.id.home_item3);
		item4  = findViewById(R.id.home_item4);
		bgLayout = findViewById(R.id.bg_layout);
	}
	
	public void setValues(VideoInfoItem videoInfoItem)
	{
		// The four branches cover every combination of the two flags, so exactly one runs: alone
		// gives bg_card, first only bg_card01, middle bg_card02, last only bg_card03.
		if(videoInfoItem.isFirstItem && videoInfoItem.isLastItem)
		{
			homeItemHorView.setBackgroundResource(R.drawable.bg_card);
		}
	    else if(videoInfoItem.isFirstItem && ! videoInfoItem.isLastItem)
		{
			homeItemHorView.setBackgroundResource(R.drawable.bg_card01);
		}
	    else if(!videoInfoItem.isFirstItem && !videoInfoItem.isLastItem)
		{
			homeItemHorView.setBackgroundResource(R.drawable.bg_card02);
		}
	    else if(!videoInfoItem.isFirstItem && videoInfoItem.isLastItem)
		{
			homeItemHorView.setBackgroundResource(R.drawable.bg_card03);
		} 
	    
		// The cell count follows the list size; for example, with 2 entries item1 and item2 are
		// filled and wired while item3 and item4 are hidden. A size of 0 or above 4 matches no
		// branch, so every cell keeps its earlier content, visibility and listener.
		if(videoInfoItem.videoInfoItemList.size() == 1){
			// INVISIBLE keeps the hidden cells' space, so the shown cells stay in their places.
			item2.setVisibility(View.INVISIBLE);
			item3.setVisibility(View.INVISIBLE);
			item4.setVisibility(View.INVISIBLE);
			setItemValue(item1,videoInfoItem.videoInfoItemList.get(0));
			setCellClickListener(item1, videoInfoItem.videoInfoItemList.get(0),videoInfoItem);
		}
		if(videoInfoItem.videoInfoItemList.size() == 2){
			item3.setVisibility(View.INVISIBLE);
			item4.setVisibility(View.INVISIBLE);
			setItemValue(item1,videoInfoItem.videoInfoItemList.get(0));
			setItemValue(item2,videoInfoItem.videoInfoItemList.get(1));
			setCellClickListener(item1, videoInfoItem.videoInfoItemList.get(0),videoInfoItem);
			setCellClickListener(item2, videoInfoItem.videoInfoItemList.get(1),videoInfoItem);
		}
		if(videoInfoItem.videoInfoItemList.size() == 3){
			item4.setVisibility(View.INVISIBLE);
			setItemValue(item1,videoInfoItem.videoInfoItemList.get(0));
			setItemValue(item2,videoInfoItem.videoInfoItemList.get(1));
			setItemValue(item3,videoInfoItem.videoInfoItemList.get(2));
			setCellClickListener(item1, videoInfoItem.videoInfoItemList.get(0),videoInfoItem);
			setCellClickListener(item2, videoInfoItem.videoInfoItemList.get(1),videoInfoItem);
			setCellClickListener(item3, videoInfoItem.videoInfoItemList.get(2),videoInfoItem);
		}
		if(videoInfoItem.videoInfoItemList.size() == 4){
			setItemValue(item1,videoInfoItem.videoInfoItemList.get(0));
			setItemValue(item2,videoInfoItem.videoInfoItemList.get(1));
			setItemValue(item3,videoInfoItem.videoInfoItemList.get(2));
			setItemValue(item4,videoInfoItem.videoInfoItemList.get(3));
			setCellClickListener(item1, videoInfoItem.videoInfoItemList.get(0),videoInfoItem);
			setCellClickListener(item2, videoInfoItem.videoInfoItemList.get(1),videoInfoItem);
			setCellClickListener(item3, videoInfoItem.videoInfoItemList.get(2),videoInfoItem);
			setCellClickListener(item4, videoInfoItem.videoInfoItemList.get(3),videoInfoItem);
		}
	}
	
	public void clearValue() {

	}
	
	
	public void setItemValue(View view , VideoInfo vInfo) {
		// Shows the cell again, since a previous bind with a shorter list may have hidden it.
		view.setVisibility(View.VISIBLE);
		// A fresh cache is made on each call, so viewCache ends up holding only the last cell
		// filled.
		viewCache = new HomeItemViewCache();
		viewCache.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		viewCache.stripe_top = (TextView) view.findViewById(R.id.stripe_top);
		viewCache.title_1line = (TextView) view.findViewById(R.id.title_1line);
		viewCache.alias = (TextView) view.findViewById(R.id.alias);
		viewCache.vipVideoLogo = (ImageView) view.findViewById(R.id.vip_video_logo);
		baseContext.getImageWorker().displayImage(vInfo.small_img,viewCache.thumbnail);
		viewCache.stripe_top.setText(vInfo.stripe_top);
		viewCache.stripe_top.setGravity(Gravity.BOTTOM | Gravity.RIGHT );
		viewCache.title_1line.setText(vInfo.title);
		if(vInfo.isVipVideo)
		{
			viewCache.vipVideoLogo.setVisibility(View.VISIBLE);
			
		}
		else
		{
			viewCache.vipVideoLogo.setVisibility(View.GONE);
		}
		// The alias line shows short_desc and falls back to vv when short_desc is null or empty.
		if(TextUtils.isEmpty(vInfo.short_desc))
		{
			viewCache.alias.setText(vInfo.vv);
		}
		else
		{
			viewCache.alias.setText(vInfo.short_desc);
		}
		
		}
	
}
