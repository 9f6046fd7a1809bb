/*
 * A LinearLayout that inflates discovery_square_item on construction and exposes the three
 * DiscoverySquareCell views it contains as public fields, so a caller can fill each cell.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.eltevel.xoom.android.R;

public class DiscoverySquareItem extends LinearLayout
{
	private LayoutInflater mInflater; // 布局管理
	public DiscoverySquareCell mDiscoverySquareCell1 = null;
	public DiscoverySquareCell mDiscoverySquareCell2 = null;
	public DiscoverySquareCell mDiscoverySquareCell3 = null;
	
	public DiscoverySquareItem(Context context) {
		super(context);
		init(); // 初始化方法
	}

	public DiscoverySquareItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(); // 初始化方法
	}
	
	void init()
	{
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.discovery_square_item, this, true);
		// The casts require the three ids in the layout to be DiscoverySquareCell views; any other
		// view type at those ids throws ClassCastException here.
		mDiscoverySquareCell1 = (DiscoverySquareCell) findViewById(R.id.recom_channel_item1);
		mDiscoverySquareCell2 = (DiscoverySquareCell) findViewById(R.id.recom_channel_item2);
		mDiscoverySquareCell3 = (DiscoverySquareCell) findViewById(R.id.recom_channel_item3);
	}
	
	
}
