/*
 * Shows one page of a search result's showsets as a list of buttons, one per entry. pageData maps
 * a page number to that page's entries, and page picks which list getCount and getView read. The
 * map comes from the SearchDirectDaoShowItem given to the constructor and is reloaded from it in
 * setResultPostion. setBSideListViewPageData swaps in a new map, and setCurrentPage switches
 * pages, each followed by a refresh. Tapping a playable entry hands it to
 * SearchManager.playLineOrApp.
 */
package com.youku.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.baseproject.utils.Logger;
import com.eltevel.ui.fragment.SearchManager;
import com.eltevel.xoom.android.R;
import com.youku.vo.SearchDirectDaoShowItem;
import com.youku.vo.SearchDirectDaoShowset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Listview适配器
 * 
 */

public class BSideListViewAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private int resultPostion = 0;
    /**
     * Key into pageData for the page on screen; the map must hold a list under this key or
     * getCount and getView fail.
     */
    int page;
    String title;
    SearchDirectDaoShowItem results;
    /**
     * Same map object as results.pageData after construction or setResultPostion, not a copy, so
     * changes made through results show here on the next refresh.
     */
    Map<Integer, ArrayList<SearchDirectDaoShowset>> pageData = new HashMap<Integer, ArrayList<SearchDirectDaoShowset>>();
    Activity activity;

    class ViewHolder {
        private Button btn;
    }

    public BSideListViewAdapter(Activity activity, SearchDirectDaoShowItem listSearchMoreResult) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.results = listSearchMoreResult;// 初始化传进来的值
        this.pageData = listSearchMoreResult.pageData;
        this.page = 0;// 默认取第一组
    }

    public void setBSideListViewPageData(Map<Integer, ArrayList<SearchDirectDaoShowset>> arrayList2) {
        // Page goes back to 0 because the new map may hold fewer pages than the old one.
        this.page = 0;
        this.pageData = arrayList2;// 重置为新传入的一组数据
        notifyDataSetChanged();
    }

    public void setCurrentPage(int p) {
        this.page = p;
        notifyDataSetChanged();
    }

    /**
     * @return the resultPostion
     */
    public int getResultPostion() {
        return resultPostion;
    }

    /**
     * 记录位置，并重新取 results 中的 pageData 刷新列表
     * 
     * @param resultPostion
     *            the resultPostion to set
     */
    public void setResultPostion(int resultPostion) {
        this.resultPostion = resultPostion;
        // Re-reads results.pageData, so a map the owner has put into results since construction
        // replaces whatever setBSideListViewPageData set.
        this.pageData = results.pageData;
        Logger.d("kestrel", "LISTVIEW.setResultPostion - pageData : " + pageData.toString());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts only the current page's entries; for example a page list of 20 items gives 20
        // rows.
        return pageData.get(page).size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the showset; callers must look the entry up in
        // pageData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A new row is inflated only when no recycled view is passed; otherwise the holder
            // stored in its tag is reused.
            convertView = inflater.inflate(R.layout.searchdirect_more_item_listview_item, null);

            holder.btn = (Button) convertView.findViewById(R.id.more_arts_button);
            convertView.findViewById(R.id.btnLine).setPadding(1, 1, 1, 1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置播放集名称，cate_id 为 3 且有 show_seq 时前面加上 show_stage
        if (pageData.get(page).get(position).show_seq != null && cate_id == 3) {
            // With cate_id 3, show_stage 5 and title "Ep", the label is "  5   Ep"; any other
            // cate_id shows only the title.
            holder.btn.setText("  " + (pageData.get(page).get(position).show_stage) + "   "
                    + pageData.get(page).get(position).title);
        } else {
            holder.btn.setText("  " + pageData.get(page).get(position).title);
        }

        // 有iid，或iid为空但url不为空时可点击播放，否则置灰并加删除线
        if ((TextUtils.isEmpty(pageData.get(page).get(position).iid) && !TextUtils.isEmpty(pageData.get(page).get(position).url))
                || !TextUtils.isEmpty(pageData.get(page).get(position).iid)) {
            holder.btn.setTextAppearance(activity, R.style.search_bside_gridview_item);
            // Recycled rows may still carry the strike-through flags set in the disabled branch,
            // so they are cleared here.
            holder.btn.getPaint().setFlags(0);
            holder.btn.setEnabled(true);
            holder.btn.setClickable(true);
            holder.btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // play_mode 取第一组第一项的
                    SearchManager.playLineOrApp(activity, pageData.get(page).get(position), position,
                            pageData.get(0).get(0).play_mode);

                    Map<String, String> map = new HashMap<String, String>();
                }
            });
        } else {
            holder.btn.setTextColor(0xFFD0D0D0);
            holder.btn.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.btn.setEnabled(false);
            holder.btn.setClickable(false);
        }
        return convertView;
    }

    /**
     * Starts at 0, so the stage prefix only appears after setCateId(3); setCateId does not
     * refresh, so the change shows on the next bind.
     */
    private int cate_id;

    public void setCateId(int cateId) {
        this.cate_id = cateId;
    }

}
