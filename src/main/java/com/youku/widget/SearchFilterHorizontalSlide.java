/*
 * Shows a horizontally scrolling row of text tabs, one per string given to setStrings, and keeps
 * one of them styled as selected. setStrings passes the left and right cover images and the screen
 * width to the PageHorizontalScrollView, then rebuilds every tab and marks the one at currPage. A
 * tab click or a setCurrPage call moves currPage, restyles all tabs through changePageStyle and
 * reports the index to the registered OnSearchDirectFilterSelect. The host context must be an
 * Activity, because the constructor casts it.
 */
package com.youku.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.xoom.android.R;
import com.youku.util.Util;

import java.util.ArrayList;

public class SearchFilterHorizontalSlide extends LinearLayout{
      
    private LayoutInflater mInflater;
    private View view;
    private ImageView pageCoverLeftMan = null;
    private ImageView pageCoverRightMan = null;
    private PageHorizontalScrollView pageHorizontalMan = null;
    private LinearLayout pageScrollviewMan = null;
    private ArrayList<String> strings = new ArrayList<String>();
    /**
     * Index of the selected tab. It survives setStrings calls, so a rebuilt list highlights the
     * same position again; a value outside the list leaves no tab highlighted.
     */
    private int currPage = 0;
    private Activity activity;
    public SearchFilterHorizontalSlide(Context context) {
        this(context, null);
    }
    
    public SearchFilterHorizontalSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A non-Activity context fails here with ClassCastException. The activity is used later
        // for the screen width, inflation and text styles.
        activity=(Activity) context;
        initView();
        
    }

    private void initView() {
        String infServiString = Context.LAYOUT_INFLATER_SERVICE;  
        mInflater = (LayoutInflater)getContext().getSystemService(infServiString); 
        // With attachToRoot true the layout is added as this view's child and the returned view is
        // this layout itself, so the lookups below search inside it.
        view =  mInflater.inflate(R.layout.search_filter_horizontal_slide, this,true);
        pageCoverLeftMan = (ImageView) view.findViewById(R.id.pageCoverLeftMan);
        pageCoverRightMan = (ImageView) view.findViewById(R.id.pageCoverRightMan);
        pageHorizontalMan = (PageHorizontalScrollView) view.findViewById(R.id.pageHorizontalMan);
        pageScrollviewMan = (LinearLayout) view.findViewById(R.id.pageScrollviewMan);
    }
    
    public ArrayList<String> getStrings() {
        return strings;
    }

    public void setStrings(ArrayList<String> string) {
        // The list is kept by reference, so the click handler scans whatever it holds at click
        // time. Null is accepted and produces no tabs.
        this.strings = string;
        pageHorizontalMan.setCoverLeftImage(pageCoverLeftMan);
        pageHorizontalMan.setCoverRightImage(pageCoverRightMan);
        
        int totalWidth = com.youku.util.Util.getScreenWidth(activity);
        pageHorizontalMan.setScreenWidth(totalWidth);
        
        // Old tabs are removed first, so repeated calls replace the tabs instead of appending to
        // them.
        pageScrollviewMan.removeAllViews();
        if (this.strings != null) {
            for (int i = 0; i < this.strings.size(); i++) {
                View viewPageItem = LayoutInflater.from(activity).inflate(
                        R.layout.searchdirect_item_more_layout_page_item, null);
                TextView more_page_item_txt = (TextView) viewPageItem.findViewById(R.id.more_page_item_txt);
                View more_page_item_color = (View) viewPageItem.findViewById(R.id.more_page_item_color);
                more_page_item_txt.setText(strings.get(i));
                // Only the selected tab is styled here. The others keep the item layout's default
                // look until changePageStyle gives them the normal style.
                if (i == currPage) {
                    more_page_item_txt.setTextAppearance(activity, R.style.search_bside_filter_select);
                    more_page_item_color.setVisibility(View.VISIBLE);
                }
                more_page_item_txt.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // The tab's index is found by matching its text against the list without
                        // regard to case, not by its position. With duplicate titles each match
                        // fires in turn: currPage ends at the last match and the listener is
                        // called once per match.
                        if(Util.isGoOn("search_click_key")){
                            String text = ((TextView)v).getText().toString();
                            ArrayList<String> pageText = SearchFilterHorizontalSlide.this.strings;
                            for (int j = 0; j < pageText.size(); j++) {
                                
                                if(pageText.get(j).equalsIgnoreCase(text)){
                                    currPage = j;
                                    
                                    changePageStyle(j, pageScrollviewMan);
                    
                                    if(onSearchDirectFilterSelect != null){
                                        onSearchDirectFilterSelect.onSelect(currPage);
                                    }
                                }
                            }
                        }
                    }
                });
                pageScrollviewMan.addView(viewPageItem);
            }
        }
    }

    /**
     * Unlike a click, this notifies the listener before restyling and does not check the index. An
     * out-of-range index leaves every tab in the normal style.
     */
    public void setCurrPage(int currPage) {
        this.currPage = currPage;
        if(onSearchDirectFilterSelect != null){
            onSearchDirectFilterSelect.onSelect(currPage);
        }
        changePageStyle(currPage, pageScrollviewMan);
    }

    /**
     * Walks every child of the given row. Child j gets the select style and a visible color bar,
     * and all others get the normal style with an INVISIBLE bar, which still keeps its space in
     * the layout.
     */
    private void changePageStyle(int j, LinearLayout pageScrollviewLayout) {
        for (int i = 0; i < pageScrollviewLayout.getChildCount(); i++) {
            View view = pageScrollviewLayout.getChildAt(i);
            TextView morePageItemTxt = (TextView) view.findViewById(R.id.more_page_item_txt);
            View more_page_item_color = (View) view.findViewById(R.id.more_page_item_color);
            if (i == j) {
                morePageItemTxt.setTextAppearance(activity, R.style.search_bside_filter_select);
                more_page_item_color.setVisibility(View.VISIBLE);
            } else {
                morePageItemTxt.setTextAppearance(activity, R.style.search_bside_filter_normal);
                more_page_item_color.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * Optional; every place that notifies it checks for null first.
     */
    private OnSearchDirectFilterSelect onSearchDirectFilterSelect;
    
    
    public void setOnSearchDirectFilterSelect(
            OnSearchDirectFilterSelect onSearchDirectFilterSelect) {
        this.onSearchDirectFilterSelect = onSearchDirectFilterSelect;
    }

    public interface OnSearchDirectFilterSelect{
        public void onSelect(int position);
    }

}
