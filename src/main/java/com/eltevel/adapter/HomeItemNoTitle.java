/*
 * Inflates the title-less card layout, and setValue only swaps its background according to the
 * item's first and last flags; no video cells are filled. Both constructors run init, which must
 * find homeItemNoTitle before setValue uses it.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.xoom.android.R;
import com.youku.vo.VideoInfoItem;

public class HomeItemNoTitle extends HomeItemType {

	private LayoutInflater mInflater;
	private View homeItemNoTitle;

	public HomeItemNoTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HomeItemNoTitle(Context context) {
		super(context);
		init();
	}

	void init() {
		String s = Context.LAYOUT_INFLATER_SERVICE;
		mInflater = (LayoutInflater) getContext().getSystemService(s);
		mInflater.inflate(R.layout.home_item_no_title, this, true);
		
		homeItemNoTitle = findViewById(R.id.channel_flag_container);
	}

	public void setValue(VideoInfoItem vinfoItem)
	{
		
		// Alone gives bg_card, first only bg_card01, middle bg_card02, last only bg_card03; the
		// four branches cover every flag combination.
		if(vinfoItem.isFirstItem && vinfoItem.isLastItem)
		{
			homeItemNoTitle.setBackgroundResource(R.drawable.bg_card);
		}
	    else if(vinfoItem.isFirstItem && ! vinfoItem.isLastItem)
		{
			homeItemNoTitle.setBackgroundResource(R.drawable.bg_card01);
		}
	    else if(!vinfoItem.isFirstItem && !vinfoItem.isLastItem)
		{
			homeItemNoTitle.setBackgroundResource(R.drawable.bg_card02);
		}
	    else if(!vinfoItem.isFirstItem && vinfoItem.isLastItem)
		{
			homeItemNoTitle.setBackgroundResource(R.drawable.bg_card03);
		} 
	}
	
}
