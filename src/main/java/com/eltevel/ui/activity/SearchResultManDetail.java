/*
 * Shows a grid of items for one show entry, with a horizontal filter choosing which page of its
 * tabs the adapter displays. The entry, title and starting page come from intent extras
 * "showitem", "title" and "currentPage". getData must run before the adapter and views are built,
 * since both read showItem and tabs. lastPagePostion follows the filter selection and is applied
 * again to both the filter and the adapter in onResume.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.xoom.android.R;
import com.youku.adapter.ASideManGridViewAdapter;
import com.youku.vo.SearchDirectDaoShowItem;
import com.youku.vo.TABS;
import com.youku.widget.SearchFilterHorizontalSlide;

import java.util.ArrayList;

public class SearchResultManDetail extends BaseActivity{
    private static String tag  ="SearchResultManDetail";
    private GridView detailGridView;
    private ASideManGridViewAdapter adapter;
    private ArrayList<TABS> tabs;
    private SearchDirectDaoShowItem showItem;
    private SearchFilterHorizontalSlide horizontal;
    private String titleString;
    private int lastPagePostion;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_result_man_detail);
        getData();
        adapter = new ASideManGridViewAdapter(this, false);
        adapter.setASideGridViewTabs(tabs);
        initView();
    }

    private void getData(){
        Intent intent = getIntent();
        // The "showitem" extra is required, because its tabs field is read on the next line.
        showItem = (SearchDirectDaoShowItem) intent.getSerializableExtra("showitem");
        tabs = showItem.tabs;
        titleString = intent.getStringExtra("title");
        // Starts on page 0 when no "currentPage" extra is given.
        lastPagePostion = intent.getIntExtra("currentPage", 0);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Both are set by onCreate, so on each resume the filter and the grid are brought back to
        // the last selected page.
        if(adapter !=null && horizontal!=null){
            horizontal.setCurrPage(lastPagePostion);
            adapter.setCurrentPage(lastPagePostion);
        }
    }
    
    @Override
    public void onStop(){
        super.onStop();
    }

    private void initTitle(){
        ((TextView)findViewById(R.id.title_text)).setText(TextUtils.isEmpty(titleString)?"人物":titleString);
        ImageView leftBack = (ImageView) findViewById(R.id.title_left_img);
        leftBack.setImageResource(R.drawable.bt_set_arrow_left);
        leftBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void initView(){
        initTitle();
        horizontal  = (SearchFilterHorizontalSlide) findViewById(R.id.searchManFilter);
        horizontal.setStrings(showItem.manPageFilter);
        horizontal.setOnSearchDirectFilterSelect(new SearchFilterHorizontalSlide.OnSearchDirectFilterSelect() {
            @Override
            public void onSelect(int pos) {
               // Each selection switches the adapter's page and is remembered so that onResume can
               // restore it.
               if(adapter !=null){
                   adapter.setCurrentPage(pos);
                   lastPagePostion = pos;
               }
            }
        });
        horizontal.setCurrPage(lastPagePostion);
        detailGridView = (GridView) findViewById(R.id.searchManDetailGridView);
        detailGridView.setAdapter(adapter);
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
