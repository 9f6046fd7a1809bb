/*
 * A sort bar that sits above search results. It shows up to three sort choices taken from a list
 * of UGCSort entries and highlights the one whose value matches the shared SearchFilterAndOrder
 * order. When a choice is tapped, the bar passes its tag and the current position to the fragment
 * callback, then stores the chosen value as the shared order. The highlight is only redrawn by the
 * next setUgcHeader call.
 */
package com.eltevel.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.xoom.android.R;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.SearchFilterAndOrder;
import com.youku.vo.UGCSort;
import com.youku.widget.SearchFliterPopupWindow;

import java.util.ArrayList;

public class SearchResultUGCHeader extends LinearLayout{
	
	private Context con;
	private LayoutInflater mInflater;
	private static String tag = "SearchResultUGCHeader";
	private SearchResultFragment.IUgcSortCallBack callback;
	private TextView filter1,filter2,filter3;
	private RelativeLayout moreFilter;
	public TextView moreFilterText;
	private View ugcOb1Color,ugcOb2Color,ugcOb3Color,header;
	private int currPosition = 0;
	public static final int CHANNEL_FILTER_PWDISMISS = 203 + 1;
	private ArrayList<UGCSort> usort;
	 
	SearchFliterPopupWindow pop;
	/**
	 * This is the shared filter and order object; setUgcHeader reads its order and the click
	 * listener writes it.
	 */
	SearchFilterAndOrder fo = SearchFilterAndOrder.getInstance();
	String ugcob = null;
	public SearchResultUGCHeader(Context con,SearchResultFragment.IUgcSortCallBack callback) {
		super(con);
		this.con = con;
		this.callback = callback;
		mInflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated layout to this view, and inflate then
		// returns this view, so header and this are the same object.
		header = mInflater.inflate(R.layout.fragment_search_result_ugc_header, this);
		initview();
	}
	
	/**
	 * init view
	 */
	private void initview(){
		filter1 = (TextView)header.findViewById(R.id.ugcOb1);
		filter2 = (TextView)header.findViewById(R.id.ugcOb2);
		filter3 = (TextView)header.findViewById(R.id.ugcOb3);
		ugcOb1Color = (View)header.findViewById(R.id.ugcOb1Color);
		ugcOb2Color = (View)header.findViewById(R.id.ugcOb2Color);
		ugcOb3Color = (View)header.findViewById(R.id.ugcOb3Color);
		
		moreFilter = (RelativeLayout)header.findViewById(R.id.filter);
		// Passing null still makes the view clickable under the View API, so it takes taps without
		// acting on them.
		header.findViewById(R.id.woca).setOnClickListener(null);
		moreFilterText = (TextView)header.findViewById(R.id.filterRight);
		// This tag is what the callback gets when the text is tapped; the three sort views get
		// their tags from setUgcHeader.
		moreFilterText.setTag("filter");
		filter1.setOnClickListener(sortListener);
		filter2.setOnClickListener(sortListener);
		filter3.setOnClickListener(sortListener);
		moreFilterText.setOnClickListener(sortListener);
		
	}
	
	/**
	 * set data on view
	 * @param size
	 * @param usort
	 */
	public void setUgcHeader(String size,ArrayList<UGCSort> usort){
		if(size!=null&&Integer.parseInt(size)==0){
			
		}
		// A null or empty list returns early and leaves the labels, styles and tags as they were.
		if(usort==null||usort.size()==0)
			return;
		// Index 0, 1 and 2 fill the three slots in order. Any further entries are only logged, so
		// a list of five sets three slots and logs twice.
		for(int i=0;i<usort.size();i++){
			if(i==0){
				
				// The value is compared to fo.order ignoring case. For example, a value of "Hot"
				// matches an order of "hot" and gets the selected style and a visible underline
				// view.
				if(usort.get(i).value!=null&&usort.get(i).value.equalsIgnoreCase(fo.order)){
					filter1.setTextAppearance(con, R.style.search_result_filter_title_select);
					ugcOb1Color.setVisibility(View.VISIBLE);
				}else{
					filter1.setTextAppearance(con, R.style.search_result_filter_title);
					ugcOb1Color.setVisibility(View.INVISIBLE);
				}
				fourToTwo(usort.get(i).title,filter1);
				// The value becomes the view's tag, and onClick later reads it back as the new
				// order.
				filter1.setTag(usort.get(i).value);
			}else if(i==1){
				if(usort.get(i).value!=null&&usort.get(i).value.equalsIgnoreCase(fo.order)){
					ugcOb2Color.setVisibility(View.VISIBLE);
					filter2.setTextAppearance(con, R.style.search_result_filter_title_select);
				}else{
					ugcOb2Color.setVisibility(View.INVISIBLE);
					filter2.setTextAppearance(con, R.style.search_result_filter_title);
				}
				fourToTwo(usort.get(i).title,filter2);
				filter2.setTag(usort.get(i).value);
			}else if(i==2){
				if(usort.get(i).value!=null&&usort.get(i).value.equalsIgnoreCase(fo.order)){
					ugcOb3Color.setVisibility(View.VISIBLE);
					filter3.setTextAppearance(con, R.style.search_result_filter_title_select);
				}else{
					ugcOb3Color.setVisibility(View.INVISIBLE);
					filter3.setTextAppearance(con, R.style.search_result_filter_title);
				}
				fourToTwo(usort.get(i).title,filter3);
				filter3.setTag(usort.get(i).value);
			}else{
				Logger.d(tag , "正版视频搜索结果排序大于四个");
			}
		}
	}
	
	/**
	 * four filter to two filter
	 * @param str
	 * @param view
	 */
	private void fourToTwo(String str,TextView view){
		// An empty title or a null view leaves the existing text. Three known titles are swapped
		// for fixed replacement labels, and any other title is shown as given.
		if(!TextUtils.isEmpty(str)&&view!=null){
			if("人气最旺".equals(str)){
				view.setText("最多播放");
			}else if("最新更新".equals(str)){
				view.setText("最新发布");
			}else if("相关性".equals(str)){
				view.setText("综合排序");
			}else{
				view.setText(str);
			}
		}
	}
	/**
	 * sort
	 */
	View.OnClickListener sortListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// If Util.isGoOn rejects the click, nothing happens: the callback is not called and
			// the order is not changed.
			if(!Util.isGoOn("search_click_key")){
				return;
			}
			Logger.d(tag,"v.getTag()--"+v.getTag());
			if (callback != null) {
				Logger.d(tag,"currPosition--"+String.valueOf(currPosition));
				// The callback runs before fo.order is updated, so a callback that reads the
				// shared order still sees the old value. A view with a null tag is passed as the
				// string "null".
				callback.onClick(moreFilterText, String.valueOf(v.getTag()), currPosition);
			}
			switch (v.getId()) {
			case R.id.ugcOb1:
				Logger.d(tag, "ugcOb1");
				Util.trackExtendCustomEvent("搜索页综合按钮点击", SearchResultFragment.class
						.getName(), "搜索页-综合");
				// Only the three sort views change fo.order; other ids leave it unchanged.
				fo.order = String.valueOf(v.getTag());

				break;
			case R.id.ugcOb2:
				Logger.d(tag, "ugcOb2");
				Util.trackExtendCustomEvent("搜索页最火按钮点击", SearchResultFragment.class
						.getName(), "搜索页-最火");
				fo.order = String.valueOf(v.getTag());
				break;
			case R.id.ugcOb3:
				Logger.d(tag, "ugcOb3");
				Util.trackExtendCustomEvent("搜索页最新按钮点击", SearchResultFragment.class
						.getName(), "搜索页-最新");
				fo.order = String.valueOf(v.getTag());
				
				break;
			case R.id.filter:
				Logger.d(tag, "filter");

				break;
			}
		}
	};
	
	/**
	 * set the current sort position passed to the callback
	 * @param p
	 */
	public void setCurrPosition(int p){
		// The value is not checked, and it is passed unchanged to each later callback.
		this.currPosition = p;
	}
}
