/*
 * Shows one channel as a strip of sub-category tabs above a ViewPager whose pages come from
 * ClassifyFragmentStatePagerAdapter. initData reads the channel picked in HomeActivity and builds
 * the tab list one of three ways: two fixed tabs for the VIP channel, an activity tab plus the
 * channel's tabs for ids between 10000 and 11000, or optional ALLITEM and CHOISEN tabs plus the
 * channel's tabs for every other channel. For that last case it also requests filter conditions
 * over the network, and the result comes back through mhandler to fill ChannelFilterPopUpWindow.
 * Filter choices are kept in the static filters map and turned into the shared
 * ChannelFilterAndOrder, whose observers are then notified. buildView must run before initData,
 * because initData uses the popup and views that buildView creates.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eltevel.adapter.ClassifyFragmentStatePagerAdapter;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.vo.ChannelFilterAndOrder;
import com.youku.vo.ChannelFliterTudouV4;
import com.youku.vo.ChannelItem;
import com.youku.vo.ChannelTab;
import com.youku.widget.ChannelFilterPopUpWindow;
import com.youku.widget.PageHorizontalScrollView;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChannelFragment extends YoukuFragment {

    /**
     * Message codes for mhandler. getFilterConditionV4 posts the two result codes.
     * SET_FILTER_CONDITION_TO_GET_DATA and REGET_FILTERDATA are never sent from inside this class;
     * the handler itself is passed to ChannelFilterPopUpWindow in buildView.
     */
    public static final int GET_FILTERCONDITION_SUCCESSFULL = 90003;
    public static final int GET_FILTERCONDITON_FAILED = 90004;
    public static final int SET_FILTER_CONDITION_TO_GET_DATA = 90005;
    public static final int REGET_FILTERDATA = 90006;
    public static final int SHOW_FILTER_POPWINDOWS = 90007;

    private View channel;
    private LinearLayout subClassItems;
    private ViewPager channelViewPager;
    private PageHorizontalScrollView channelSubClass;
    private ClassifyFragmentStatePagerAdapter classifyViewpageAdapter;
    private View channel_filter_item_all;
    private TextView filterTextView;
    /**
     * Label of the synthetic whole-channel tab; it also appears in the tracking event names and
     * refercodes.
     */
    public static final String ALLITEM = "全部";

    public static final String CHOISEN = "精选";

    private View filterView;
    private ImageView filterIcon;

    /**
     * pageType values stamped on ChannelTab instances. ALL and CHOSEN are set by
     * loadcurChannelSubClassData, TYPE by the VIP loader and ACTIVITY by the activity loader.
     * onPageSelected checks for ALL to decide whether the filter bar shows, and click tracking
     * checks for TYPE.
     */
    public static int CLASSIFY_SUBCLASS_ALL = 1;

    public static int CLASSIFY_SUBCLASS_CHOSEN = 2;

    public static int CLASSIFY_SUBCLASS_SCHEDULE = 3;

    public static int CLASSIFY_SUBCLASS_TYPE = 4;

    public static int CLASSIFY_SUBCLASS_ACTIVITY = 5;

    /**
     * A channel with this cid sends initData to loadVIPChanelSubClassData instead of the filtered
     * path.
     */
    public static int VIP_CID = 422;

    public ChannelTab curChannelTab;

    public ChannelItem curChannelItem;

    /**
     * Maps a filter row index to the index of the option picked in that row. A key equal to
     * channelFliter.items.size() stands for the sort row, which comes after the tag rows. The map
     * is static, so every instance of this fragment sees the same one.
     */
    public static HashMap<Integer,Integer> filters = new HashMap<Integer,Integer>();

    private View noResultView;

    private ImageView left_img;
    private ImageView right_img;

    public OnBackListener onBackListener;

    public String ob = "2";
    private ChannelFliterTudouV4 channelFliter;
    /**
     * Shared filter-and-order holder. mhandler rewrites its order and filters, then calls
     * notifyObservers so that listeners load data again.
     */
    public ChannelFilterAndOrder filterOrder = ChannelFilterAndOrder.getInstance();

    private HomeActivity mContext;
    private ChannelFilterPopUpWindow channelFilterPopup;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Network callbacks post here so that their popup and loading-dialog work runs on that thread.
     */
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // 获取频道筛选条件成功

                case GET_FILTERCONDITION_SUCCESSFULL :
                    // Hands the parsed filter rows to the popup and resets the order to the
                    // channel's default, so a sort left over from a previous channel is dropped.
                    channelFilterPopup.setData(channelFliter, curChannelItem);
                    filterOrder.setOrder(curChannelItem.getDefault_order_by());
                    YoukuLoading.dismiss();
                    break;
                case GET_FILTERCONDITON_FAILED :
                    // On failure the popup gets null filter data. The loading dialog is dismissed
                    // on both outcomes.
                    channelFilterPopup.setData(null, curChannelItem);
                    YoukuLoading.dismiss();
                    break;
                case SET_FILTER_CONDITION_TO_GET_DATA :
                    // Rebuilds the filter query from the filters map and relies on channelFliter
                    // having been loaded. For example, with 3 tag rows, key 3 with value 1 sets
                    // the order to sort.get(1).value, and key 0 with value 2 appends
                    // items.get(0).secondTags.get(2).id as a filter.
                    filterOrder.clearFilterV4();
                    if (filters.size() > 0) {
                        Set<Integer> keys = filters.keySet();
                        Iterator<Integer> it = keys.iterator();
                        while (it.hasNext()) {
                            Integer cat = it.next();
                            if (cat == channelFliter.items.size()) {
                                String value = channelFliter.sort.get(filters.get(cat)).value;
                                filterOrder.setOrder(value);
                            } else {
                                String value = channelFliter.items.get(cat).secondTags
                                        .get(filters.get(cat)).id
                                        + "";
                                filterOrder.addFilterV4(value);
                            }
                        }
                    }
                    // If no sort row was chosen, the order would stay empty after clearFilterV4,
                    // so it falls back to the channel's default order.
                    if(TextUtils.isEmpty(filterOrder.getOrder())){
                        filterOrder.setOrder(curChannelItem.getDefault_order_by());
                    }
                    filterOrder.notifyObservers();
                    break;
                case REGET_FILTERDATA :
                    getFilterConditionV4(curChannelItem);
                    break;
                case SHOW_FILTER_POPWINDOWS:
                    // The filter popup opens only while page 0 is showing, because the filter bar
                    // belongs to the ALLITEM tab, which is always first when present.
                    if(channelViewPager.getCurrentItem()!=0) break;
                    channelFilterPopup.show(filterView);
                    break;
                default :
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a HomeActivity, or this cast throws ClassCastException.
        mContext = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // buildView has to come first: initData calls channelFilterPopup.clearData and fills views
        // that buildView looks up.
        channel = inflater.inflate(R.layout.activity_newchannel, container, false);
        buildView();
        initData();
        return channel;
    }

    public void initData() {
        // -1 means no channel has been chosen, so nothing is loaded and the views stay empty.
        if (HomeActivity.curChannelOrderNumber != -1) {
            // Drops the previous channel's filter rows, popup contents and filter values before
            // the new channel's data arrives.
            channelFliter = null;
            channelFilterPopup.clearData();
            filterOrder.clearFilterV4();
            curChannelItem = HomeActivity.channelsdata.get(HomeActivity.curChannelOrderNumber);
            // The range check uses exclusive bounds. A cid of 10500 goes to the activity loader,
            // while 10000, 11000 and 422 do not. 422 goes to the VIP loader.
            if (curChannelItem.getCid() == VIP_CID) {
                loadVIPChanelSubClassData(curChannelItem);
            } else if(curChannelItem.getCid() > 10000 && curChannelItem.getCid() < 11000) {
                loadActivityChannelSubClassData(curChannelItem);
            } else {
                // The filter request runs asynchronously, while the tabs below are built at once.
                // Its result reaches the popup later through mhandler.
                getFilterConditionV4(curChannelItem);
                loadcurChannelSubClassData(curChannelItem);
            }
        }
    }

    private void buildView() {
        // channel is narrowed to the allchannel view. All later lookups are scoped to it, and
        // onCreateView returns this view rather than the freshly inflated one.
        channel = channel.findViewById(R.id.allchannel);
        channel_filter_item_all = channel.findViewById(R.id.channel_filter_item_all);
        filterTextView = (TextView) channel.findViewById(R.id.filter_button);
        filterView = channel.findViewById(R.id.filter_area);
        filterIcon = (ImageView) channel.findViewById(R.id.filter_image);
        noResultView = channel.findViewById(R.id.channelFilterNoResult);
        // The pinned ALLITEM view sits outside the scrolling strip. Tapping it jumps to page 0,
        // where the ALLITEM tab is placed, and logs a tracking event whose refercode carries
        // position 1.
        channel_filter_item_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                channelViewPager.setCurrentItem(0);
                HashMap<String,String> params = new HashMap<String,String>();
                params.put("refercode", "category|subCategorySelect|1|ct=" + curChannelItem.getName() + "&subCt=" + ALLITEM);
                Util.trackExtendCustomEvent("分类页" + curChannelItem.getName() + "分类" + ALLITEM + "tab点击",
                        ChannelFragment.class.getName(), "分类页" + curChannelItem.getName() + "分类" + ALLITEM + "tab点击", params);
            }
        });
        channelSubClass = (PageHorizontalScrollView) channel.findViewById(R.id.channel_subclass);
        // The scroll view gets the screen width and the two side image views; scrollToCurrent uses
        // them to keep the selected tab in view.
        int totalWidth = Util.getWitdth(mContext);
        channelSubClass.setScreenWidth(totalWidth);
        left_img = (ImageView) channel.findViewById(R.id.left_img);
        right_img = (ImageView) channel.findViewById(R.id.right_img);
        channelSubClass.setLeftButton(left_img);
        channelSubClass.setRightButton(right_img);
        subClassItems = (LinearLayout) channel.findViewById(R.id.subclass_items);
        channelViewPager = (ViewPager) channel.findViewById(R.id.channelviewpager);
        // The popup receives this fragment and mhandler, so selections made in it can come back as
        // handler messages.
        channelFilterPopup = new ChannelFilterPopUpWindow(mContext, this, mhandler);
        filterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Showing is delayed by 200 ms. The SHOW_FILTER_POPWINDOWS case checks the current
                // page again when the message arrives.
                mhandler.sendEmptyMessageDelayed(SHOW_FILTER_POPWINDOWS, 200);
            }
        });
    }

    public View getfilterView() {
        return filterView;
    }

    @SuppressWarnings("deprecation")
    private void loadcurChannelSubClassData(ChannelItem curChannelItem) {
        if(curChannelItem != null) {

            final List<ChannelTab> curChannelSubClassTabs = curChannelItem.getTabs();
            List<ChannelTab> realTabs = new ArrayList<ChannelTab>();

            boolean hasAll = false;
            boolean hasChosen = false;

            if (curChannelItem.the_whole_state == 1) {
                ChannelTab tabAll = new ChannelTab();
                tabAll.setName(ALLITEM);
                tabAll.setBrief_filters("");
                tabAll.setBrief_sort_by(curChannelItem.getDefault_order_by());
                realTabs.add(tabAll);
                hasAll = true;
                tabAll.pageType = CLASSIFY_SUBCLASS_ALL;
                channel_filter_item_all.setVisibility(View.VISIBLE);
            } else {
                channel_filter_item_all.setVisibility(View.GONE);
            }
            if (curChannelItem.getShow_operation().equalsIgnoreCase("1")) {
                ChannelTab tabChoicen = new ChannelTab();
                tabChoicen.setName(CHOISEN);
                tabChoicen.setBrief_filters("");
                realTabs.add(tabChoicen);
                hasChosen = true;
                tabChoicen.pageType = CLASSIFY_SUBCLASS_CHOSEN;
            }
            realTabs.addAll(curChannelSubClassTabs);
            // Clears the strip from any earlier load, so that strip child i keeps matching page i.
            subClassItems.removeAllViews();
            classifyViewpageAdapter = new ClassifyFragmentStatePagerAdapter(mContext, getChildFragmentManager(), realTabs);
            classifyViewpageAdapter.setChannelItem(curChannelItem);
            channelViewPager.setAdapter(classifyViewpageAdapter);

            // With no tabs at all, the strip is hidden and the no-result view is shown instead of
            // an empty pager.
            if (realTabs.size() == 0) {
                channelSubClass.setVisibility(View.GONE);
                noResultView.setVisibility(View.VISIBLE);

            } else {
                channelSubClass.setVisibility(View.VISIBLE);
                noResultView.setVisibility(View.GONE);

                channelViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        // Restyles every strip item so that only the selected index shows the
                        // highlighted style and bottom bar. This depends on strip children and
                        // pages being in the same order.
                        for (int i = 0; i < subClassItems.getChildCount(); i++) {
                            TextView textView = (TextView) ((TextView) subClassItems.getChildAt(i)
                                    .findViewById(R.id.channel_filter_item));
                            View view = subClassItems.getChildAt(i).findViewById(R.id.bottom_bar);
                            if (i == arg0) {
                                textView.setTextAppearance(mContext, R.style.channel_selectedfilter_word);
                                view.setVisibility(View.VISIBLE);
                            } else {
                                textView.setTextAppearance(mContext, R.style.channel_filter_word);
                                view.setVisibility(View.GONE);
                            }
                        }
                        // The filter bar and the pinned ALLITEM highlight follow the selected
                        // page: they are shown only when that page is the ALLITEM tab.
                        if(realTabs.get(arg0).pageType == CLASSIFY_SUBCLASS_ALL) {
                            getfilterView().setVisibility(View.VISIBLE);
                            ((TextView)channel_filter_item_all.findViewById(R.id.channel_filter_item)).setTextAppearance(mContext, R.style.channel_selectedfilter_word);
                            channel_filter_item_all.findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
                        } else {
                            getfilterView().setVisibility(View.GONE);
                            ((TextView)channel_filter_item_all.findViewById(R.id.channel_filter_item)).setTextAppearance(mContext, R.style.channel_filter_word);
                            channel_filter_item_all.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
                        }
                        channelSubClass.scrollToCurrent(arg0, subClassItems.getChildCount(),
                                subClassItems.getChildAt(arg0));

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                // Scrolls the strip back to the current page whenever layout changes. Strip items
                // get their widths only after layout, so scrolling right after adding them would
                // not be accurate.
                subClassItems.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        channelSubClass.scrollToCurrent(channelViewPager.getCurrentItem(), subClassItems.getChildCount(),
                                subClassItems.getChildAt(channelViewPager.getCurrentItem()));
                    }
                });

                // Adds one strip item per tab, in page order. The click handler finds its page by
                // searching for its own position among the strip's children.
                for (int i = 0; i < realTabs.size(); i++) {
                    View convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_filter_erji_item, null);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    convertView.setLayoutParams(lp);
                    final TextView tv = ((TextView) convertView.findViewById(R.id.channel_filter_item));
                    tv.setText(realTabs.get(i).getName());
                    subClassItems.addView(convertView);
                    // The ALLITEM strip item is made INVISIBLE rather than GONE. It still takes up
                    // space, so indices and scroll offsets line up, while channel_filter_item_all
                    // stands in for it on screen.
                    if(i==0&&realTabs.get(i).pageType == CLASSIFY_SUBCLASS_ALL){
                        convertView.setVisibility(View.INVISIBLE);
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < subClassItems.getChildCount(); i++) {
                                if (v == subClassItems.getChildAt(i)) {
                                    // Switches pages without the smooth animation. The refercode
                                    // records the position one-based, so the first tab is reported
                                    // as 1.
                                    channelViewPager.setCurrentItem(i, false);
                                    HashMap<String,String> params = new HashMap<String,String>();
                                    params.put("refercode", "category|subCategorySelect|" + (i + 1) + "|ct=" + curChannelItem.getName() + "&subCt=" + tv.getText());
                                    // Tabs of TYPE pageType use one shared event name for all such
                                    // tabs; every other tab gets an event name built from its own
                                    // name.
                                    if(realTabs.get(i).pageType == CLASSIFY_SUBCLASS_TYPE) {
                                        //二级分类-类型
                                        Util.trackExtendCustomEvent("分类页" + curChannelItem.getName() + "分类二级分类点击",
                                                ChannelFragment.class.getName(), "分类页" + curChannelItem.getName() + "分类" + realTabs.get(i).getName() + "tab点击", params);
                                    } else {
                                        Util.trackExtendCustomEvent("分类页" + curChannelItem.getName() + "分类" + realTabs.get(i).getName() + "tab点击",
                                                ChannelFragment.class.getName(), "分类页" + curChannelItem.getName() + "分类" + realTabs.get(i).getName() + "tab点击", params);
                                    }
                                    break;
                                }
                            }
                        }
                    });
                }

                // load初始页数据
                int curItem = 0;
                // The default page is CHOISEN (index 1) when both synthetic tabs exist; otherwise
                // it is index 0.
                if(hasAll && hasChosen) {
                    curItem = 1;
                }
                // A tab flagged is_selected in tabs or label_tops, depending on label_top_state,
                // overrides the default. Its index is shifted by the number of synthetic tabs, and
                // the flag is cleared so it applies only once. Example: with both synthetic tabs
                // and tab 2 flagged, curItem becomes 4. If several tabs are flagged, the last one
                // wins.
                if (curChannelItem.label_top_state == false) {
                    for (int i = 0; i < curChannelItem.getTabs().size(); i++) {
                        if (curChannelItem.getTabs().get(i).is_selected) {
                            curItem = i;
                            if(hasAll) curItem++;
                            if(hasChosen) curItem++;
                            curChannelItem.getTabs().get(i).is_selected = false;
                        }
                    }
                } else {
                    for (int i = 0; i < curChannelItem.label_tops.size(); i++) {
                        if (curChannelItem.label_tops.get(i).is_selected == true) {
                            curItem = i;
                            if(hasAll) curItem++;
                            if(hasChosen) curItem++;
                            curChannelItem.label_tops.get(i).is_selected = false;
                        }
                    }
                }
                // ViewPager does not report selecting the page it is already on, so for curItem 0
                // the styling below is the only place the first highlight is applied.
                channelViewPager.setCurrentItem(curItem);
                TextView textView = (TextView) ((TextView) subClassItems.getChildAt(curItem).findViewById(R.id.channel_filter_item));
                textView.setTextAppearance(mContext, R.style.channel_selectedfilter_word);
                subClassItems.getChildAt(curItem).findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
                // Mirrors onPageSelected for the starting page: the pinned ALLITEM highlight and
                // the filter bar show only when page 0 is the ALLITEM tab.
                if(curItem == 0 && realTabs.get(curItem).pageType == CLASSIFY_SUBCLASS_ALL) {
                    ((TextView)channel_filter_item_all.findViewById(R.id.channel_filter_item)).setTextAppearance(mContext, R.style.channel_selectedfilter_word);
                    channel_filter_item_all.findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
                    getfilterView().setVisibility(View.VISIBLE);
                } else {
                    ((TextView)channel_filter_item_all.findViewById(R.id.channel_filter_item)).setTextAppearance(mContext, R.style.channel_filter_word);
                    channel_filter_item_all.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
                    getfilterView().setVisibility(View.GONE);
                }
                // Dismisses the loading dialog once the pager is populated. If the tab list is
                // empty, this method does not dismiss it.
                classifyViewpageAdapter.notifyDataSetChanged();
                YoukuLoading.dismiss();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void loadVIPChanelSubClassData(ChannelItem curChannelItem) {
        if(curChannelItem != null) {

            List<ChannelTab> realTabs = new ArrayList<ChannelTab>();

            channel_filter_item_all.setVisibility(View.GONE);
            getfilterView().setVisibility(View.GONE);
            channelSubClass.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);

            ChannelTab tabAll = new ChannelTab();
            tabAll.setName("最具人气");
            tabAll.setBrief_filters("");
            tabAll.setBrief_sort_by("quality");
            realTabs.add(tabAll);
            tabAll.setBrief_filters(curChannelItem.getFirstTagId());
            tabAll.pageType = CLASSIFY_SUBCLASS_TYPE;
            ChannelTab tabChoicen = new ChannelTab();
            tabChoicen.setName("最新发布");
            tabChoicen.setBrief_filters("");
            tabChoicen.setBrief_sort_by("pubTime");
            realTabs.add(tabChoicen);
            tabChoicen.setBrief_filters(curChannelItem.getFirstTagId());
            tabChoicen.pageType = CLASSIFY_SUBCLASS_TYPE;
            // Copies display_flag from the channel with cid 22 in channelsdata onto this channel.
            // If there is no such channel, the flag is left unchanged.
            for(int i = 0; i< HomeActivity.channelsdata.size(); i++){
                if(HomeActivity.channelsdata.get(i).getCid() == 22) {
                    int display_flag = HomeActivity.channelsdata.get(i).getDisplay_flag();
                    curChannelItem.setDisplay_flag(display_flag);
                    break;
                }
            }
            subClassItems.removeAllViews();
            classifyViewpageAdapter = new ClassifyFragmentStatePagerAdapter(mContext, getChildFragmentManager(), realTabs);
            classifyViewpageAdapter.setChannelItem(curChannelItem);
            channelViewPager.setAdapter(classifyViewpageAdapter);

            channelViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    for (int i = 0; i < subClassItems.getChildCount(); i++) {
                        TextView textView = (TextView) ((TextView) subClassItems.getChildAt(i)
                                .findViewById(R.id.channel_filter_item));
                        View view = subClassItems.getChildAt(i).findViewById(R.id.bottom_bar);
                        if (i == arg0) {
                            textView.setTextAppearance(mContext, R.style.channel_selectedfilter_word);
                            view.setVisibility(View.VISIBLE);
                        } else {
                            textView.setTextAppearance(mContext, R.style.channel_filter_word);
                            view.setVisibility(View.GONE);
                        }
                    }
                    // The filter bar stays hidden on every VIP page, because neither VIP tab is of
                    // ALL type.
                    getfilterView().setVisibility(View.GONE);
                    channelSubClass.scrollToCurrent(arg0, subClassItems.getChildCount(),
                            subClassItems.getChildAt(arg0));
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            subClassItems.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    channelSubClass.scrollToCurrent(channelViewPager.getCurrentItem(), subClassItems.getChildCount(),
                            subClassItems.getChildAt(channelViewPager.getCurrentItem()));
                }
            });

            for(int i = 0; i < realTabs.size(); i++) {

                View convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_filter_erji_item, null);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                convertView.setLayoutParams(lp);
                final TextView tv = ((TextView) convertView.findViewById(R.id.channel_filter_item));
                tv.setText(realTabs.get(i).getName());
                subClassItems.addView(convertView);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < subClassItems.getChildCount(); i++) {
                            if (v == subClassItems.getChildAt(i)) {
                                channelViewPager.setCurrentItem(i);
                                break;
                            }
                        }
                    }
                });
            }

            // load初始页数据
            int curItem = 0;
            // The VIP pager always starts on page 0. Only the text style is highlighted here, and
            // the first bottom bar is left as inflated.
            channelViewPager.setCurrentItem(curItem);
            TextView textView = (TextView) ((TextView) subClassItems.getChildAt(curItem).findViewById(R.id.channel_filter_item));
            textView.setTextAppearance(mContext, R.style.channel_selectedfilter_word);

            classifyViewpageAdapter.notifyDataSetChanged();
            YoukuLoading.dismiss();
        }
    }

    @SuppressWarnings("deprecation")
    private void loadActivityChannelSubClassData(ChannelItem curChannelItem) {
        if(curChannelItem != null) {

            final List<ChannelTab> curChannelSubClassTabs = curChannelItem.getTabs();
            List<ChannelTab> realTabs = new ArrayList<ChannelTab>();

            channel_filter_item_all.setVisibility(View.GONE);
            channelSubClass.setVisibility(View.GONE);
            noResultView.setVisibility(View.GONE);

            ChannelTab tabChoicen = new ChannelTab();
            tabChoicen.setName("精选");
            tabChoicen.setBrief_filters("");
            realTabs.add(tabChoicen);
            tabChoicen.pageType = CLASSIFY_SUBCLASS_ACTIVITY;
            realTabs.addAll(curChannelSubClassTabs);
            subClassItems.removeAllViews();
            classifyViewpageAdapter = new ClassifyFragmentStatePagerAdapter(mContext, getChildFragmentManager(), realTabs);
            classifyViewpageAdapter.setChannelItem(curChannelItem);
            channelViewPager.setAdapter(classifyViewpageAdapter);

            channelViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    for (int i = 0; i < subClassItems.getChildCount(); i++) {
                        TextView textView = (TextView) ((TextView) subClassItems.getChildAt(i)
                                .findViewById(R.id.channel_filter_item));
                        View view = subClassItems.getChildAt(i).findViewById(R.id.bottom_bar);
                        if (i == arg0) {
                            textView.setTextAppearance(mContext, R.style.channel_selectedfilter_word);
                            view.setVisibility(View.VISIBLE);
                        } else {
                            textView.setTextAppearance(mContext, R.style.channel_filter_word);
                            view.setVisibility(View.GONE);
                        }
                    }
                    // No page of an activity channel is of ALL type, so the filter bar is hidden
                    // on every selection.
                    getfilterView().setVisibility(View.GONE);
                    channelSubClass.scrollToCurrent(arg0, subClassItems.getChildCount(),
                            subClassItems.getChildAt(arg0));

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            subClassItems.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    channelSubClass.scrollToCurrent(channelViewPager.getCurrentItem(), subClassItems.getChildCount(),
                            subClassItems.getChildAt(channelViewPager.getCurrentItem()));
                }
            });



            for (int i = 0; i < realTabs.size(); i++) {
                View convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_filter_erji_item, null);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                convertView.setLayoutParams(lp);
                final TextView tv = ((TextView) convertView.findViewById(R.id.channel_filter_item));
                tv.setText(realTabs.get(i).getName());
                subClassItems.addView(convertView);
                // The first strip item is made invisible but keeps its space, which keeps strip
                // indices equal to page indices.
                if(i==0){
                    convertView.setVisibility(View.INVISIBLE);
                }
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < subClassItems.getChildCount(); i++) {
                            if (v == subClassItems.getChildAt(i)) {
                                channelViewPager.setCurrentItem(i);
                                break;
                            }
                        }
                    }
                });
            }

            // load初始页数据
            int curItem = 0;
            // Always starts on the ACTIVITY tab at index 0, so onPageSelected does not fire and
            // the text styling below is applied directly.
            channelViewPager.setCurrentItem(curItem);
            TextView textView = (TextView) ((TextView) subClassItems.getChildAt(curItem).findViewById(R.id.channel_filter_item));
            textView.setTextAppearance(mContext, R.style.channel_selectedfilter_word);

            classifyViewpageAdapter.notifyDataSetChanged();
            YoukuLoading.dismiss();
        }
    }

    /**
     * The URL is built from curChannelItem, while item is kept to check the response against. If
     * the current channel changed in the meantime, the response is dropped without sending any
     * message. Each outcome ends in a GET_FILTERCONDITION_* message, and mhandler applies it on
     * its own thread.
     */
    private void getFilterConditionV4(final ChannelItem item) {
        if(!Util.hasInternet()) {
            Util.showTips(R.string.none_network_history);
            mhandler.sendEmptyMessage(GET_FILTERCONDITON_FAILED);
        } else {
            String tempFilterUrl = TudouURLContainer.getFilterChannelVediosV4(
                    curChannelItem.getFirstTagId(), curChannelItem.getTagType());
            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            HttpIntent httpIntent = new HttpIntent(tempFilterUrl);
            httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    try {
                        if (item.getCid() == curChannelItem.getCid()) {
                            String str = httpRequestManager.getDataString();
                            // channelFliter is assigned here before the message is posted, so the
                            // success case in mhandler reads the newly parsed value. A parse
                            // exception becomes a failure message.
                            channelFliter = JSON.parseObject(str, ChannelFliterTudouV4.class);
                            Message msg = Message.obtain();
                            msg.what = GET_FILTERCONDITION_SUCCESSFULL;
                            msg.obj = item;
                            mhandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        mhandler.sendEmptyMessage(GET_FILTERCONDITON_FAILED);
                    }
                }

                @Override
                public void onFailed(String failReason) {
                    mhandler.sendEmptyMessage(GET_FILTERCONDITON_FAILED);
                }
            });
        }
    }

    /**
     * On destroy this clears Youku.channelPoster and resets Youku.channelSelection. Both are
     * static, so leftover state is not carried into the next instance.
     */
    @Override
    public void onDestroy() {
        Log.d("testDestory", "onDestroy");
        super.onDestroy();
        Youku.clearPostList(Youku.channelPoster);
        Youku.channelSelection = null;
    }


    /**
     * Returns true when the back press was handled. onBackListener is public and is never assigned
     * inside this class.
     */
    public interface OnBackListener {
        boolean onClickBackListener();
    }
    /**
     * Switches the filter label and icon between the selected and normal looks.
     */
    @SuppressWarnings("deprecation")
    public void setFitlerColor(boolean isShow){
        if(isShow){
            filterTextView.setTextAppearance(mContext, R.style.channel_selectedfilter_word);
            filterIcon.setImageResource(R.drawable.ic_home_sift_select);
        }else{
            filterTextView.setTextAppearance(mContext,R.style.channel_filter_word);
            filterIcon.setImageResource(R.drawable.ic_home_sift_normal);
        }
    }

    /**
     * Returns the pager's current page index, which is also the index of the highlighted strip
     * child.
     */
    public int getcurPostion(){
        return channelViewPager.getCurrentItem();
    }
}
