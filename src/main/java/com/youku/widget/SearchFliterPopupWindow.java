/*
 * Builds a dropdown popup of search filter choices from a list of UGCFilter groups and records
 * each chosen value in the shared SearchFilterAndOrder instance. The constructor inflates the
 * popup layout. When filters is non-empty, initUGCfilterData adds one titled group per category
 * and creates the PopupWindow; with a null or empty list no window is created and show does
 * nothing. bindFilterItems lays out each group's items in horizontal lines that wrap by measured
 * text width. Tapping an item updates that category in fo and passes fo's filter string to the
 * callback. The static _view keeps the last constructed instance so the static dismiss can close
 * its popup.
 */
package com.youku.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.image.Utils;
import com.eltevel.ui.fragment.SearchResultFragment;
import com.eltevel.xoom.android.R;
import com.youku.vo.SearchFilterAndOrder;
import com.youku.vo.UGCFilter;
import com.youku.vo.UGCFilterItems;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SearchFliterPopupWindow {
	private PopupWindow pw;
	private View viewpw = null;
	SearchFilterAndOrder fo = SearchFilterAndOrder.getInstance();
	private String filterStr = "";
	private Handler mHandler2;
	private Context cont;
	private Message msg;
	private SearchResultFragment.IUgcFilterCallBack callback;
	private TextView filterBtn;
	/**
	 * Each constructor call overwrites this, so only the most recent instance can be closed
	 * through dismiss().
	 */
	private static SearchFliterPopupWindow _view;
	private LinearLayout searchFliterItem;
	ArrayList<UGCFilter> filters;
	private RelativeLayout scrollView;

	public SearchFliterPopupWindow(Context c, SearchResultFragment.IUgcFilterCallBack callback,
			Handler mh2, ArrayList<UGCFilter> filters) {
		_view = this;
		this.mHandler2 = mh2;
		this.callback = callback;
		this.cont = c;
		this.filters = filters;
		viewpw = ((LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.search_filter_popup_window, null);
		scrollView = (RelativeLayout)viewpw.findViewById(R.id.ScrollView1);	
		initView();
	}

	private void initView() {
		searchFliterItem = (LinearLayout) viewpw
				.findViewById(R.id.search_fliter_item);
		// 设置数据
		if (filters == null || filters.size() == 0) {
		} else {
			initUGCfilterData(filters);
		}
	}

	public void initUGCfilterData(ArrayList<UGCFilter> filters) {
		
		// Public and can be called again, but each call appends more groups to searchFliterItem
		// and replaces pw with a new PopupWindow.
		int size = filters.size();
		
		for (int i = 0; i < size; i++) {
			View filterRowView = LayoutInflater.from(cont).inflate(R.layout.search_filter_item, null);
			TextView filterSubTitle = (TextView) filterRowView.findViewById(R.id.search_filter_item_subtitle);
			LinearLayout filterItemWrapper = (LinearLayout) filterRowView.findViewById(R.id.search_filter_item_wrapper);
			
			// Only the three known categories get a subtitle and items. A filter with any other
			// cat still adds a row, with its subtitle left as inflated and no items.
			if("vtype".equalsIgnoreCase(filters.get(i).cat)){
				filterSubTitle.setText("清晰度");
				// 创建清晰度项
				bindFilterItems(filters.get(i).items, filterItemWrapper,"vtype");
			} else if ("timescope".equalsIgnoreCase(filters.get(i).cat)) {
				filterSubTitle.setText("时长");
				// 创建时长项
				bindFilterItems(filters.get(i).items, filterItemWrapper,"timescope");
			} else if ("cateids".equalsIgnoreCase(filters.get(i).cat)) {
				filterSubTitle.setText("类别");
				// 创建类别项
				bindFilterItems(filters.get(i).items, filterItemWrapper,"cateids");
			}	
			searchFliterItem.addView(filterRowView);
			}
		
		// The size comes from fixed dimension resources. bindFilterItems subtracts padding from
		// this same width, so the wrapped lines fit the popup.
		pw = new PopupWindow(viewpw, (int) cont.getResources().getDimension(R.dimen.tudou_732px),(int) cont.getResources().getDimension(R.dimen.tudou_600px));
		pw.setFocusable(true);
		
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pw.setBackgroundDrawable(dw);// 在窗口外点击可消除，除非使用背景图片		
		pw.update();	
		// On any dismissal, whether by an outside tap or by the static dismiss, sends empty
		// message 204 to the handler passed in and resets the filter button color that show set.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mHandler2.sendEmptyMessage(204);
				if(filterBtn != null){
					filterBtn.setTextColor(0xff8d8d8d);
				}
			}
		});
	}
	
	/**
	 * Lays out one category's items as tappable labels wrapped into horizontal lines. The
	 * available width is the popup width minus the horizontal padding of the popup root, the
	 * scroll container and parent. Each item's width is its measured text width plus the side
	 * margin on both sides. Example: with 600 px available and items of 250, 250 and 200 px, the
	 * running sum goes 250, 500, then 700; that exceeds 600, so the third item starts a new line
	 * and the sum resets to 200.
	 */
	private void bindFilterItems(ArrayList<UGCFilterItems> items,LinearLayout parent,final String cat) {
		float itemSumWidth = 0;
		float filterItemWrapperWidth = cont.getResources().getDimension(R.dimen.tudou_732px) - viewpw.getPaddingLeft()- viewpw.getPaddingRight() - scrollView.getPaddingLeft()-scrollView.getPaddingRight()-parent.getPaddingLeft()-parent.getPaddingRight();
		int size = items.size();
		TextView tv;
		float conditionItemLeft = cont.getResources().getDimension(R.dimen.tudou_15px);
			
		final List<View> selectViewtxts = new ArrayList<View>();

		//创建新行
		LinearLayout rowView = new LinearLayout(cont);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		rowView.setLayoutParams(params);
		rowView.setOrientation(LinearLayout.HORIZONTAL);	
		// The first line is added even when items is empty, so a category with no items still
		// leaves one empty line.
		parent.addView(rowView);
		
		LinearLayout currentRowView = rowView;
  		// A temporary TextView styled like the items, used only to read the text size for
  		// measuring.
  		tv = new TextView(cont);
		tv.setTextAppearance(cont, R.style.search_filter_word);
		
		float textSize = tv.getTextSize();
		
		boolean isfirst = true;
		for (int j = 0; j < size; j++) {
			final UGCFilterItems temp = items.get(j);
			String name = temp.title;
			int textWidth = Utils.getTextWidth(name, textSize);
			float currentItemWidth = textWidth + conditionItemLeft * 2;
			tv = initItemTextView(name,currentItemWidth);
			
			// The first item starts highlighted as the default choice. No fo call is made for this
			// category until a tap.
			if(isfirst){
				isfirst = false;
				tv.setTextAppearance(cont, R.style.channel_selectedfilter_condition_word);
				tv.setBackgroundResource(R.drawable.bg_home_shaixuan);
			} 
			selectViewtxts.add(tv);
			
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// All items of one category share selectViewtxts. A tap resets every sibling
					// to the normal style and plain background, then highlights the tapped item;
					// other categories are not touched.
					for (@SuppressWarnings("rawtypes")
					Iterator iterator = selectViewtxts.iterator(); iterator
							.hasNext();) {
						View selectviewtxt = (View) iterator.next();
						((TextView) selectviewtxt)
								.setTextAppearance(cont,
										R.style.channel_filter_condition_word);

						((TextView) selectviewtxt).setBackgroundColor(Color
								.parseColor("#fafafa"));
					}

					((TextView) v).setTextAppearance(cont,
							R.style.channel_selectedfilter_condition_word);

					((TextView) v).setBackgroundResource(R.drawable.bg_home_shaixuan);
					// These values remove the category's filter and title from fo, clearing any
					// earlier choice for cat. Any other value is passed to addFilter and
					// addFilterTitle under cat.
					if("".equals(temp.value) || "0-0".equals(temp.value)||"0".equals(temp.value)){
						fo.deleteItem(cat);
						fo.deleteFilterTitle(cat);
					}else{
						fo.addFilter(cat, temp.value);
						fo.addFilterTitle(cat, temp.title);
					}
					// The callback receives fo's whole filter string after each tap, not just this
					// item's value.
					filterStr = fo.getFilter();
					if (callback != null) {
						callback.onClick(filterStr);
					}
				}
			});
			
			itemSumWidth +=  currentItemWidth;
			if (itemSumWidth <= filterItemWrapperWidth) {
				currentRowView.addView(tv);
			} else {
				// When a line overflows, the running sum restarts at this item's width. An item
				// wider than the whole line still goes alone onto its own new line.
				itemSumWidth = currentItemWidth;
				
				LinearLayout newRowView = new LinearLayout(cont);
				newRowView.setLayoutParams(params);
				newRowView.setOrientation(LinearLayout.HORIZONTAL);
				parent.addView(newRowView);
				currentRowView = newRowView;
				currentRowView.addView(tv);
			}
		}
	}
	
	/**
	 * Builds one centered, single-line item whose width is fixed to currentItemWidth. It reapplies
	 * the style's text size in pixel units, the same size bindFilterItems measured with.
	 */
	private  TextView initItemTextView(String name, float currentItemWidth){
		TextView tv = new TextView(cont);
		//分别设置tvTxt的间距
		int paddingTopBottom = (int) cont.getResources().getDimension(R.dimen.tudou_9px);
		tv.setTextAppearance(cont, R.style.search_filter_word);
		tv.setSingleLine(true);
		tv.setGravity(Gravity.CENTER);
		float textSize = tv.getTextSize();
		tv.setText(name);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);		
		//找准文字上下左右的padding
		tv.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
		
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams((int)currentItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(itemParams);
		return tv;
	}

	/**
	 * Does nothing if the popup was never created or is already showing. Otherwise it recolors the
	 * filter button and anchors the popup below RelateView with no offset.
	 */
	public void show(View RelateView) {
		if (pw != null && !pw.isShowing()) {
			if(filterBtn!= null){
				filterBtn.setTextColor(0xffff7500);
			}
			pw.showAsDropDown(RelateView, 0, 0);
		}
	}

	/**
	 * Acts on the last constructed instance. Returns true only if that popup was showing and got
	 * dismissed, which also fires its dismiss listener. Any exception is caught and reported as
	 * false.
	 */
	public static boolean dismiss() {
		try {
			if(_view != null && _view.pw != null && _view.pw.isShowing()){
				_view.pw.dismiss();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public boolean isShowing() {
		return pw.isShowing();
	}
	
	/**
	 * Optional; when set, show and dismissal recolor it.
	 */
	public void setFilterBtn(TextView filterBtn){
		this.filterBtn = filterBtn;
	}

}
