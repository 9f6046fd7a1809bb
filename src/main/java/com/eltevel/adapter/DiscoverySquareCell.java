/*
 * A RelativeLayout that inflates discovery_square_cell into itself on construction and exposes its
 * preview image, title and badge image as public fields for the caller to fill.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

public class DiscoverySquareCell extends RelativeLayout
{
	private LayoutInflater mInflater; // 布局管理
	
	/**
	 * Looked up by id in init; callers set content on these fields directly, because the cell has
	 * no binding method of its own.
	 */
	public ImageView mImgMain = null;
	public TextView mTxtTitle = null;
	public ImageView mImgV = null;
	
	public DiscoverySquareCell(Context context) {
		super(context);
		init(); // 初始化方法
	}

	public DiscoverySquareCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(); // 初始化方法
	}
	
	void init()
	{
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.discovery_square_cell, this, true);
		mImgMain = (ImageView) findViewById(R.id.imgMain);
        mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        mImgV = (ImageView) findViewById(R.id.imgV);
	}
	
	
}
