/*
 * Shows a drop-down popup of filter choices for a channel, with one row per filter category plus a
 * sort row, and reports each changed choice to the channel screen. setData or clearData feeds it
 * data; createFilterList rebuilds every row through bindFilterItems, which wraps chips into lines,
 * and initItemTextView, which builds each chip and its click handler. Rows are keyed by index:
 * category i uses key i and the sort row uses key items.size(). A chip click records a pending
 * choice, and filterSubmit commits it into the shared static ChannelFragment.filters map and posts
 * message 90005 to the handler; message 90006 asks the handler to reload data.
 */
package com.youku.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.baseproject.image.Utils;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.fragment.ChannelFragment;
import com.eltevel.ui.fragment.ClassifyFilterFragment;
import com.eltevel.xoom.android.R;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.ChannelFliterTudouV4;
import com.youku.vo.ChannelFliterTypeItemTudouV4;
import com.youku.vo.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ChannelFilterPopUpWindow {

    private Handler mHandler;
    private HomeActivity cont;
    private PopupWindow pw;
    private View popUpView;
    private LayoutInflater inflater;
    private ChannelFragment channelFragment;
    private ChannelItem curChannelItem;
    private ChannelFliterTudouV4 filterType;
    private LinearLayout selectType;
    private TextView okButton, cancellButton;
    private View scollView;
    private View noResultView;
    private Loading mLoadingView;

    /**
     * Row key to the index of that row's default chip: the sort option whose value matches the
     * channel's default order, or the tag whose id is -1.
     */
    private HashMap<Integer, Integer> defaultTextView = new HashMap<Integer, Integer>();
    /**
     * Row key to that row's chips in the order they were created; cleanColor and the cancel button
     * restyle rows through this map.
     */
    private HashMap<Integer, ArrayList<TextView>> filtersMap = new HashMap<Integer, ArrayList<TextView>>();
    private HashMap<Integer, ChannelFliterTypeItemTudouV4> selectedFilterMap = new HashMap<Integer, ChannelFliterTypeItemTudouV4>();
    private HashMap<Integer, ChannelFliterTypeItemTudouV4> tempSelectedFilterMap = new HashMap<Integer, ChannelFliterTypeItemTudouV4>();
    /**
     * Committed choices, row key to chip index, as last written into ChannelFragment.filters.
     */
    private HashMap<Integer, Integer> selectedTextView = new HashMap<Integer, Integer>();
    /**
     * Pending choices made by clicks, compared against selectedTextView to decide whether anything
     * changed.
     */
    private HashMap<Integer, Integer> tempSelectedTextView = new HashMap<Integer, Integer>();
    private ClassifyFilterFragment cfFragment;

    public ChannelFilterPopUpWindow(HomeActivity context, ChannelFragment channelFragment, Handler handler) {
        this.mHandler = handler;

        cont = context;
        this.channelFragment = channelFragment;
        // The popup is built only when a context is given; otherwise pw stays null, show and
        // dismiss do nothing, and isShowing returns false.
        if (pw == null && cont != null) {
            inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popUpView = inflater.inflate(R.layout.channel_filter_popup_window, null);
            // Width and height come from dimension resources, and bindFilterItems reuses the same
            // width to work out how much fits on one line.
            pw = new PopupWindow(popUpView, (int) cont.getResources().getDimension(R.dimen.tudou_960px),
                    (int) cont.getResources().getDimension(R.dimen.tudou_h_891px));
            initView();

            pw.setFocusable(true);
            // Gives the focusable window a background so that touches outside it and the back key
            // can dismiss it.
            pw.setBackgroundDrawable(new BitmapDrawable());
            popUpView.setFocusable(true);

            pw.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Turns the fragment's filter highlight off whenever the window closes,
                    // pairing with show turning it on.
                    channelFragment.setFitlerColor(false);
                }
            });

        }
    }

    private void initView() {

        okButton = (TextView) popUpView.findViewById(R.id.selected_ok);
        cancellButton = (TextView) popUpView.findViewById(R.id.selected_cancel);
        selectType = (LinearLayout) popUpView.findViewById(R.id.channel_fliter_item);
        scollView = popUpView.findViewById(R.id.ScrollView1);
        noResultView = popUpView.findViewById(R.id.layout_no_filterdata);
        // Tapping the empty-result view switches to the loading view and asks the handler, with
        // message 90006, to fetch the filter data again.
        noResultView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingView.setVisibility(View.VISIBLE);
                noResultView.setVisibility(View.GONE);
                // 重新请求筛选数据
                mHandler.sendEmptyMessage(90006);
            }
        });
        mLoadingView = (Loading) popUpView.findViewById(R.id.layout_no_filterdata_loading);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Nothing is committed without a network connection; a tip is shown instead.
                if (!Util.hasInternet()) {
                    Util.showTips(R.string.none_network);
                    return;
                }
                // 新旧筛选选择是否相同
                boolean sameflg = true;

                // Same comparison as filterSubmit: equal sizes, with every pending row holding the
                // same index as the committed one, means nothing changed, so no new request is
                // sent.
                if (selectedTextView.size() == tempSelectedTextView.size()) {
                    Set<Integer> keys = tempSelectedTextView.keySet();

                    for (Integer temp : keys) {
                        if (selectedTextView.containsKey(temp)) {
                            if (tempSelectedTextView.get(temp) != selectedTextView.get(temp)) {
                                sameflg = false;
                                break;
                            }
                        } else {
                            sameflg = false;
                            break;
                        }
                    }

                    if (sameflg) {
                        return;
                    }
                }
                
                // Committed choices are replaced wholesale, so rows that are no longer chosen drop
                // out of filters too.
                selectedTextView.clear();
                ChannelFragment.filters.clear();
                selectedTextView.putAll(tempSelectedTextView);

                // 遍历确定选择 整理 filters；
                Set<Integer> keySet = selectedTextView.keySet();
                Iterator<Integer> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    int temp = (Integer) iterator.next();
                    int cfi = selectedTextView.get(temp);

                    // A category row whose chosen tag has id -1 (its default) is left out of
                    // filters, while the sort row at key items.size() is always kept.
                    if (temp != filterType.items.size() && filterType.items.get(temp).secondTags.get(cfi).id != -1) {
                        ChannelFragment.filters.put(temp, cfi);
                    }
                    // 更新order;
                    if (temp == filterType.items.size()) {
                        ChannelFragment.filters.put(temp, cfi);
                    }
                }
                
                // 未选择排序时使用默认排序
                int orderTab = filterType.items.size();
                // Example: with 3 categories and no sort chosen, key 3 gets
                // defaultTextView.get(3), the index of the default sort chip.
                if (!ChannelFragment.filters.containsKey(orderTab)) {
                    ChannelFragment.filters.put(orderTab, defaultTextView.get(orderTab));
                }
                // 通知筛选完成
                mHandler.sendEmptyMessage(90005);
                
                Util.trackExtendCustomEvent("分类页" + curChannelItem.getName() + "频道筛选确定按钮点击", ChannelFragment.class
                        .getName(), "分类页-" + curChannelItem.getName() + "频道筛选确定按钮点击");
            }
        });

        cancellButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 恢复上次选择的样式
                Set<Integer> keySet = tempSelectedTextView.keySet();
                Iterator<Integer> iterator = keySet.iterator();
                // Restores each touched row to its committed chip, or to its default chip when the
                // row was never committed; both branches apply this same rule.
                if (tempSelectedTextView.size() > 0 && selectedTextView.size() > 0) {
                    while (iterator.hasNext()) {
                        int key = iterator.next();
                        // The whole row is reset first so that only one chip keeps the selected
                        // style.
                        cleanColor(key);
                        if (selectedTextView.get(key) != null) {
                            filtersMap.get(key).get(selectedTextView.get(key))
                                    .setTextAppearance(cont, R.style.channel_selectedfilter_condition_word);
                        } else if (defaultTextView.get(key) != null) {
                            filtersMap.get(key).get(defaultTextView.get(key))
                                    .setTextAppearance(cont, R.style.channel_selectedfilter_condition_word);
                        }
                    }
                } else {
                    while (iterator.hasNext()) {
                        int key = iterator.next();
                        cleanColor(key);
                        if (selectedTextView.get(key) != null) {
                            filtersMap.get(key).get(selectedTextView.get(key))
                                    .setTextAppearance(cont, R.style.channel_selectedfilter_condition_word);
                        } else {
                            if (defaultTextView.get(key) != null) {
                                filtersMap.get(key).get(defaultTextView.get(key))
                                        .setTextAppearance(cont, R.style.channel_selectedfilter_condition_word);
                            }
                        }
                    }
                }
                Util.trackExtendCustomEvent("分类页" + curChannelItem.getName() + "频道筛选取消按钮点击", ChannelFragment.class
                        .getName(), "分类页-" + curChannelItem.getName() + "频道筛选取消按钮点击");

            }
        });
    }

    // 设置筛选数据，无数据时显示无结果页
    public void setData(ChannelFliterTudouV4 filterType, ChannelItem channelItem) {
        curChannelItem = channelItem;
        // The list is shown when at least one category or sort option exists; a null or fully
        // empty data set shows the no-result view, which can be tapped to retry.
        if (filterType != null && (filterType.items.size() != 0 || filterType.sort.size() != 0)) {
            scollView.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);
            this.filterType = filterType;
            // Rebuilding drops every earlier selection, both committed and pending.
            createFilterList();
            mLoadingView.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.VISIBLE);
            scollView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
        }
    }
    
    // 清空数据并显示加载中
    public void clearData(){
        filterType=null;
        scollView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Holds this object's lock while it rebuilds the shared maps and views. The sort row is added
     * first, so it sits at the top under key items.size(), and category rows follow in order under
     * keys 0 to n-1. Each row's chip list must exist in filtersMap before bindFilterItems runs,
     * because initItemTextView appends to it.
     */
    private synchronized void createFilterList() {
        // 组装筛选数据，生成条目
        filtersMap.clear();
        selectedFilterMap.clear();
        tempSelectedFilterMap.clear();

        // 本次选择的筛选
        tempSelectedTextView.clear();

        // 已确定的筛选
        selectedTextView.clear();

        // 清空原数据
        selectType.removeAllViews();
        defaultTextView.clear();
        // sort
        if (filterType.sort != null && filterType.sort.size() != 0) {

            View item = LayoutInflater.from(cont).inflate(R.layout.search_filter_item, null);
            TextView subTitle = (TextView) item.findViewById(R.id.search_filter_item_subtitle);
            LinearLayout wapper = (LinearLayout) item.findViewById(R.id.search_filter_item_wrapper);
            subTitle.setText("排序");
            filtersMap.put(filterType.items.size(), new ArrayList<TextView>());

            bindFilterItems(filterType.items.size(), wapper);

            selectType.addView(item);
        }

        for (int i = 0; i < filterType.items.size(); i++) {

            View item = LayoutInflater.from(cont).inflate(R.layout.search_filter_item, null);

            TextView subTitle = (TextView) item.findViewById(R.id.search_filter_item_subtitle);
            LinearLayout wapper = (LinearLayout) item.findViewById(R.id.search_filter_item_wrapper);

            subTitle.setText(filterType.items.get(i).categoryTagName);
            filtersMap.put(i, new ArrayList<TextView>());
            bindFilterItems(i, wapper);

            selectType.addView(item);
        }

    }

    /**
     * Lays the chips of row i into horizontal lines inside parent, starting a new line whenever
     * the running width would pass the popup's inner width.
     */
    private void bindFilterItems(int i, LinearLayout parent) {
        LinearLayout lltemp;
        float itemsLT = 0;

        // 每行可用宽度
        float itemsTotal = (float) cont.getResources().getDimension(R.dimen.tudou_960px) - popUpView.getPaddingLeft()
                - popUpView.getPaddingRight() - parent.getPaddingLeft() - parent.getPaddingRight();

        int r = 0;
        // Row key items.size() reads from the sort list; any other key reads that category's tags.
        if (i == filterType.items.size()) {
            r = filterType.sort.size();
        } else {
            r = filterType.items.get(i).secondTags.size();
        }

        lltemp = new LinearLayout(cont);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lltemp.setLayoutParams(lp);
        lltemp.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(lltemp);

        TextView tempTextView;
        float textViewPadding = cont.getResources().getDimension(R.dimen.tudou_9px);
        int textViewTopButtomPadding = (int) (cont.getResources().getDimension(R.dimen.tudou_9px));
        // A throwaway TextView styled like a chip supplies the text size used to measure labels.
        tempTextView = new TextView(cont);
        tempTextView.setTextAppearance(cont, R.style.channel_filter_condition_word);
        float textSize = tempTextView.getTextSize();
        for (int j = 0; j < r; j++) {
            String categoryName;
            if (i == filterType.items.size()) {
                categoryName = filterType.sort.get(j).name;
            } else {
                categoryName = filterType.items.get(i).secondTags.get(j).name;

                // 不显示“可点播”分类
                if ("可点播".equals(filterType.items.get(i).secondTags.get(j).name)) {
                    // Tags named 可点播 get no chip.
                    continue;
                }

            }

            // 设置filter item属性
            int temp = Utils.getTextWidth(categoryName, textSize);
            // Chip width is the measured label plus padding on both sides.
            float itemlt = temp + 2.0F * textViewPadding;

            tempTextView = initItemTextView(i, j, textViewTopButtomPadding, textSize, itemlt);
            // The running total also counts the two margins each chip takes. Example: inner width
            // 900, padding 9 and a label 100 wide give itemlt 118 and 136 per chip; six chips
            // reach 816, and the seventh would reach 952, so it opens a new line and the total
            // restarts at 118.
            itemsLT += itemlt + textViewPadding * 2;
            if (itemsLT <= itemsTotal) {
                lltemp.addView(tempTextView);
            } else {
                // 当前行放不下，换行
                itemsLT = itemlt;

                // New lines reuse the same layout params as the first line.
                lltemp = new LinearLayout(cont);
                lltemp.setLayoutParams(lp);
                lltemp.setOrientation(LinearLayout.HORIZONTAL);
                parent.addView(lltemp);
                lltemp.addView(tempTextView);
            }
        }
    }

    /**
     * Builds the chip for entry j of row i, styles it as selected when it is the row's default,
     * and wires its click to select it and submit at once.
     */
    private TextView initItemTextView(int i, final int j, int textViewTopButtomPadding, float textSize, float itemlt) {
        TextView tempTextView;
        tempTextView = new TextView(cont);
        tempTextView.setTextAppearance(cont, R.style.channel_filter_condition_word);
        tempTextView.setSingleLine(true);
        tempTextView.setGravity(Gravity.CENTER);

        String categoryName;
        if (i == filterType.items.size()) {
            categoryName = filterType.sort.get(j).name;
            String sort = filterType.sort.get(j).value;
            // The default sort is the option whose value equals the channel's default order,
            // ignoring case.
            if (sort.equalsIgnoreCase(curChannelItem.getDefault_order_by())){
                defaultTextView.put(i, j);
                tempTextView.setTextAppearance(cont, R.style.channel_selectedfilter_condition_word);
                tempTextView.setBackgroundResource(R.drawable.bg_home_shaixuan);
            }
        } else {
            categoryName = filterType.items.get(i).secondTags.get(j).name;
            // A tag with id -1 is the category's default chip.
            if (filterType.items.get(i).secondTags.get(j).id == -1) {
                defaultTextView.put(i, j);
                tempTextView.setTextAppearance(cont, R.style.channel_selectedfilter_condition_word);
                tempTextView.setBackgroundResource(R.drawable.bg_home_shaixuan);
            }
        }

        tempTextView.setText(categoryName);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Width is fixed to the measured itemlt, and the padding value is reused as the margin on
        // all four sides, which bindFilterItems counts in its running width.
        LayoutParams tempLP = new LayoutParams((int) (itemlt), LayoutParams.WRAP_CONTENT);
        tempLP.leftMargin = textViewTopButtomPadding;
        tempLP.rightMargin = textViewTopButtomPadding;
        tempLP.bottomMargin = textViewTopButtomPadding;
        tempLP.topMargin = textViewTopButtomPadding;
        tempTextView.setLayoutParams(tempLP);

        final int i1 = i;
        final TextView tv = tempTextView;
        tempTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row is cleared first so exactly one of its chips shows as selected.
                cleanColor(i1);
                ((TextView) v).setTextAppearance(cont, R.style.channel_selectedfilter_condition_word);
                tv.setBackgroundResource(R.drawable.bg_home_shaixuan);
                if (i1 != filterType.items.size()) {
                    ChannelFliterTypeItemTudouV4 cft = filterType.items.get(i1).secondTags.get(j);
                    // A null tag removes the row's pending choice instead of recording it.
                    if (cft != null) {
                        tempSelectedTextView.put(i1, j);
                    } else {
                        tempSelectedTextView.remove(i1);
                    }
                } else {
                    tempSelectedTextView.put(i1, j);
                }

                setSelectedWord();
                // Each click commits at once, so the choice takes effect without the OK button.
                filterSubmit();
            }
        });
        // Appends in creation order; the row's list must already exist in filtersMap.
        filtersMap.get(i).add(tempTextView);
        return tempTextView;
    }

    // 将样式设为未选择状态
    private void cleanColor(int i) {
        // Restyles every chip of row i as unselected on a #fafafa background; row i must already
        // have a list in filtersMap.
        for (int j = 0; j < filtersMap.get(i).size(); j++) {
            filtersMap.get(i).get(j).setTextAppearance(cont, R.style.channel_filter_condition_word);
            filtersMap.get(i).get(j).setBackgroundColor(Color.parseColor("#fafafa"));
        }
    }

    // 设置当前已选择的文字
    private void setSelectedWord() {
        // Returns early when no choice is pending.
        if (tempSelectedTextView.size() == 0) {
            return;
        }
        // 动态生成TextView
        TextView textView;
        ImageView cutOffLineImage;
        Set<Integer> keySet = tempSelectedTextView.keySet();
        Iterator<Integer> iterator = keySet.iterator();
        float textSize = (float) cont.getResources().getDimension(R.dimen.tudou_42px);
        int padding = (int) cont.getResources().getDimension(R.dimen.tudou_6px);
        while (iterator.hasNext()) {
            int temp = iterator.next();
            Integer selectStr = tempSelectedTextView.get(temp);
            if (selectStr == null) {
                continue;
            }
            textView = new TextView(cont);
            textView.setTextColor(Color.BLACK);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER);

            if (temp == filterType.items.size()) {
                textView.setText(filterType.sort.get(selectStr).name);
            } else {
                textView.setText(filterType.items.get(temp).secondTags.get(selectStr).name);
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setPadding(padding, 0, padding, 0);
            if (iterator.hasNext()) {
                cutOffLineImage = new ImageView(cont);
                cutOffLineImage.setBackgroundResource(R.drawable.channel_filterarea_cutoffrule);
            }

        }
    }

    // 发送筛选消息
    private void filterSubmit() {
        // Commit path for chip clicks, following the same steps as the OK button.
        if (!Util.hasInternet()) {
            Util.showTips(R.string.none_network);
            return;
        }
        // 新旧筛选选择是否相同
        boolean sameflg = true;

            // Unchanged pending choices end here without posting a message. Example: committed
            // {0:2} with pending {0:2} returns, while pending {0:2, 3:1} differs in size and goes
            // on.
            if (selectedTextView.size() == tempSelectedTextView.size()) {
                Set<Integer> keys = tempSelectedTextView.keySet();

                for (Integer temp : keys) {
                    if (selectedTextView.containsKey(temp)) {
                        if (tempSelectedTextView.get(temp) != selectedTextView.get(temp)) {
                            sameflg = false;
                            break;
                        }
                    } else {
                        sameflg = false;
                        break;
                    }
                }

                if (sameflg) {
                    return;
                }
            }
        

        // 清空
        selectedTextView.clear();
        // Rebuilt from scratch each time, so filters holds only the current committed rows plus
        // the sort key.
        ChannelFragment.filters.clear();
        selectedTextView.putAll(tempSelectedTextView);

        // 遍历确定选择 整理 filters；
        Set<Integer> keySet = selectedTextView.keySet();
        Iterator<Integer> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            int temp = (Integer) iterator.next();
            int cfi = selectedTextView.get(temp);
            if (temp != filterType.items.size() && filterType.items.get(temp).secondTags.get(cfi).id != -1) {
                ChannelFragment.filters.put(temp, cfi);
            }
            
            if (temp == filterType.items.size()) {
                ChannelFragment.filters.put(temp, cfi);
            }
            
        }
        
        // 未选择排序时使用默认排序
        int orderTab = filterType.items.size();
        if (!ChannelFragment.filters.containsKey(orderTab)) {
            // Fills the sort key with the default sort chip's index when no sort was chosen.
            ChannelFragment.filters.put(orderTab, defaultTextView.get(orderTab));
        }
        // Message 90005 tells the handler that the filters are ready.
        mHandler.sendEmptyMessage(90005);
      
        Util.trackExtendCustomEvent("分类页" + curChannelItem.getName() + "频道筛选确定按钮点击",
                ChannelFragment.class.getName(), "分类页-" + curChannelItem.getName() + "频道筛选确定按钮点击");
    }

    /**
     * Toggles the popup: opens it below v when closed, and closes it when open.
     */
    public void show(View v) {
        if (pw != null && !pw.isShowing()) {
            // The -10 y offset lifts the popup 10 pixels up over the anchor.
            pw.showAsDropDown(v, 0, -10);
            Logger.d("testSize 1", popUpView.getHeight() + "");
            channelFragment.setFitlerColor(true);
            // The loading animation starts only while the loading view is visible, as it is after
            // clearData.
            if(mLoadingView.getVisibility()==View.VISIBLE){
                mLoadingView.startAnimation();
            }
        } else {
            if (pw != null)
                pw.dismiss();
        }
    }

    /**
     * Returns true only when the popup was showing and dismiss returned normally; any exception is
     * swallowed and yields false.
     */
    public boolean dismiss() {
        boolean dsmss = false;
        try {
            if (pw != null && pw.isShowing()) {
                pw.dismiss();
                dsmss = true;
            }
        } catch (Exception e) {

        }
        return dsmss;
    }

    public boolean isShowing() {
        if (pw != null)
            return pw.isShowing();
        else
            return false;
    }

    /**
     * Returns true when there is no network; the tip and the global loading dismissal happen only
     * when a context exists.
     */
    public boolean noInternet() {
        boolean flg = false;
        if (!Util.hasInternet()) {
            if (cont != null) {
                Util.showTips(R.string.download_no_network);
                YoukuLoading.dismiss();
            }
            flg = true;
        }
        return flg;
    }
 
    public void showLoading() {
        // isShown also needs every ancestor visible and the view attached, so these checks see
        // false while the popup is closed.
        if(!mLoadingView.isShown()){
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }
    
    public void dismissLoading() {
        if(mLoadingView.isShown()){
            mLoadingView.setVisibility(View.GONE);
        }
    }

}
