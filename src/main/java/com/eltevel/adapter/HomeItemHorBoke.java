/*
 * Inflates a two-cell card layout and, once at construction, collects each cell's thumbnail, top
 * stripe, title and owner nickname views into two caches: viewCache for the first cell and
 * viewCache2 for the second. No method here writes video data; callers fill the cells through
 * these public fields. The constructors don't set baseContext.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

public class HomeItemHorBoke extends HomeItemType {
	private LayoutInflater mInflater;
	public View bgLayout;
	public View item1;
	public View item2;
	public HomeItemViewCache viewCache;
	public HomeItemViewCache viewCache2; 
	
	public HomeItemHorBoke(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public HomeItemHorBoke(Context context) {
		super(context);
		init();
	}
	
	void init() {
		String s = Context.LAYOUT_INFLATER_SERVICE;
		mInflater = (LayoutInflater) getContext().getSystemService(s);
		mInflater.inflate(R.layout.home_item_hor_boke, this, true);
		item1  = findViewById(R.id.item1);
		item2  = findViewById(R.id.item2);
		bgLayout = findViewById(R.id.bg_layout);
		
		
		// findViewById searches the whole inflated tree, so the second cell needs its own ids,
		// which end in 2, to avoid returning the first cell's views.
		viewCache = new HomeItemViewCache();
		viewCache.thumbnail = (ImageView) findViewById(R.id.thumbnail);
		viewCache.stripe_top = (TextView) findViewById(R.id.stripe_top);
		viewCache.title_1line = (TextView) findViewById(R.id.title_1line);
		// In this layout the alias slot holds the owner nickname view.
		viewCache.alias = (TextView) findViewById(R.id.owner_nick);
		
		viewCache2 = new HomeItemViewCache();
		viewCache2.thumbnail = (ImageView) findViewById(R.id.thumbnail2);
		viewCache2.stripe_top = (TextView) findViewById(R.id.stripe_top2);
		viewCache2.title_1line = (TextView) findViewById(R.id.title_1line2);
		viewCache2.alias = (TextView) findViewById(R.id.owner_nick2);
		
	}
	
	
}
