/*
 * Binds one home-feed card to a VideoInfoItem. setValue sets the channel title, picks a card
 * background from the item's first or last position, and decides whether the right-side more
 * button shows. It then looks up the item's channelCid in the static HomeActivity.channelsdata
 * list and, on a match, fills up to four sub-channel shortcuts from that channel's tabs or label
 * tops. Each shortcut click, and the more button's cid path, writes the channel's list index into
 * the static HomeActivity.curChannelOrderNumber before sending message 10003 to the activity's
 * handler.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.ChannelItem;
import com.youku.vo.ChannelLabelTab;
import com.youku.vo.ChannelTab;
import com.youku.vo.VideoInfoItem;

import java.util.HashMap;

public class HomeItemBlank extends HomeItemType {

    /**
     * Obtained in init from the context's inflater service and used only to inflate
     * home_item_blank.
     */
    private LayoutInflater mInflater;

    public TextView channelTitle;

    public ImageView iconLeft;

    /**
     * Same view as homeItemBlankView: init looks up both by channel_flag_container.
     */
    public
    View channelView;

    /**
     * Up to four sub-channel shortcuts; setValue fills slot n from entry n-1 of the matched
     * channel's list and hides the slot when that entry is missing.
     */
    public TextView subChannel1;
    public TextView subChannel2;
    public TextView subChannel3;
    public TextView subChannel4;
    /**
     * Right-side more button, shown only for cid or url redirect types.
     */
    public View more_view;
    /**
     * Set by casting the constructor's context, so this view must be created with a HomeActivity
     * context or construction throws ClassCastException.
     */
    public HomeActivity homeActivity;
    /**
     * Card container whose background setValue swaps according to the item's position.
     */
    private View homeItemBlankView;

    private int curChannelItemIndex = -1;

    /**
     * init runs before homeActivity is assigned; init does not read homeActivity, so this order
     * works.
     */
    public HomeItemBlank(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        this.homeActivity = (HomeActivity) context;
    }

    public HomeItemBlank(Context context) {
        super(context);
        init();
        this.homeActivity = (HomeActivity) context;
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so
     * findViewById can locate them.
     */
    void init() {
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.home_item_blank, this, true);
        homeItemBlankView = findViewById(R.id.channel_flag_container);
        channelTitle = (TextView) findViewById(R.id.channel_title);
        channelView = findViewById(R.id.channel_flag_container);
        iconLeft = (ImageView) findViewById(R.id.icon_left);
        more_view = findViewById(R.id.more_view);
        subChannel1 = (TextView) findViewById(R.id.subchannel1);
        subChannel2 = (TextView) findViewById(R.id.subchannel2);
        subChannel3 = (TextView) findViewById(R.id.subchannel3);
        subChannel4 = (TextView) findViewById(R.id.subchannel4);

    }

    /**
     * Reads channelName, isFirstItem, isLastItem, redirect_type, channelCid and url_for_more_link
     * from vinfoItem. The more listener keeps a reference to vinfoItem, so it sees the item's
     * fields as they are when clicked.
     */
    public void setValue(final VideoInfoItem vinfoItem) {

        channelTitle.setText(vinfoItem.channelName);
        // 背景
        if (vinfoItem.isFirstItem && vinfoItem.isLastItem) {
            // Picks one of four backgrounds from the two position flags, which together cover
            // every combination: first and last gets bg_card, first only gets bg_card01, neither
            // gets bg_card02, and last only gets bg_card03.
            homeItemBlankView.setBackgroundResource(R.drawable.bg_card);
        } else if (vinfoItem.isFirstItem && !vinfoItem.isLastItem) {
            homeItemBlankView.setBackgroundResource(R.drawable.bg_card01);
        } else if (!vinfoItem.isFirstItem && !vinfoItem.isLastItem) {
            homeItemBlankView.setBackgroundResource(R.drawable.bg_card02);
        } else if (!vinfoItem.isFirstItem && vinfoItem.isLastItem) {
            homeItemBlankView.setBackgroundResource(R.drawable.bg_card03);
        }

        //右边按钮
        if ("cid".equalsIgnoreCase(vinfoItem.redirect_type) ||
                "url".equalsIgnoreCase(vinfoItem.redirect_type)) {
            // Matching ignores case, so "CID" or "Url" also show the button; any other value,
            // including null, hides it.
            more_view.setVisibility(View.VISIBLE);
        } else {
            more_view.setVisibility(View.GONE);
        }
        // These stay null and -1 when the activity or channel list is missing or no cid matches;
        // -1 later makes the more button show a failure tip.
        ChannelItem curChannelItem = null;
        int curNumber = -1;
        if (homeActivity != null && HomeActivity.channelsdata != null) {

            for (int i = 0; i < HomeActivity.channelsdata.size(); i++) {
                // Items with an empty channelCid never match. Otherwise channelCid is parsed as an
                // integer on each pass, and a non-numeric value throws NumberFormatException out
                // of setValue. Example: channelCid "97" matches the first channel whose getCid()
                // is 97, and the break keeps the lowest such index.
                if (!TextUtils.isEmpty(vinfoItem.channelCid)) {
                    if (Integer.valueOf(vinfoItem.channelCid) == HomeActivity.channelsdata.get(i).getCid()) {
                        curChannelItem = HomeActivity.channelsdata.get(i);
                        curNumber = i;
                        break;
                    }
                }
            }
        }
        // Final copy so the more-button listener can capture the index.
        final int curNumber2 = curNumber;
        // With no matched channel, all four shortcuts are hidden.
        if (curChannelItem == null) {
            subChannel1.setVisibility(View.GONE);
            subChannel2.setVisibility(View.GONE);
            subChannel3.setVisibility(View.GONE);
            subChannel4.setVisibility(View.GONE);
        } else {

            // Each slot has its own try, so a short list hides only the missing slots. For
            // example, with two entries, get(2) and get(3) throw, slots 3 and 4 go GONE, and slots
            // 1 and 2 stay visible.
            try {
                // top1
                final Object obj1;
                // label_top_state selects the source: false reads getTabs() and true reads
                // label_tops. The chosen entry is kept in obj1 so the click can flag it as
                // selected.
                if (!curChannelItem.label_top_state) {
                    subChannel1.setText(curChannelItem.getTabs().get(0).getName());
                    obj1 = curChannelItem.getTabs().get(0);
                } else {
                    subChannel1.setText(curChannelItem.label_tops.get(0).name);
                    obj1 = curChannelItem.label_tops.get(0);
                }
                subChannel1.setVisibility(View.VISIBLE);
                final int curNumber3 = curNumber;
                subChannel1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Without a network connection the click only shows a tip and changes no
                        // state.
                        if (!Util.hasInternet()) {
                            Util.showTips(R.string.download_no_network);
                        } else {
                            // The index and the is_selected flag are both set before the message
                            // is sent, so both are already in place when message 10003 is handled.
                            HomeActivity.curChannelOrderNumber = curNumber3;
                            // obj1 is either a ChannelTab from getTabs() or, from label_tops,
                            // handled as a ChannelLabelTab in the else branch.
                            if (obj1 instanceof ChannelTab) {
                                ((ChannelTab) obj1).is_selected = true;
                            } else {
                                ((ChannelLabelTab) obj1).is_selected = true;
                            }
                            homeActivity.getHandler().sendEmptyMessage(10003);
                        }
                    }
                });
            } catch (Exception e) {
                // Reached when the entry is missing or the source list is null; the slot is then
                // hidden.
                subChannel1.setVisibility(View.GONE);
            }
            // Slots 2 to 4 repeat slot 1's logic with indices 1, 2 and 3.
            try {
                // top2
                final Object obj2;
                if (!curChannelItem.label_top_state) {
                    subChannel2.setText(curChannelItem.getTabs().get(1).getName());
                    obj2 = curChannelItem.getTabs().get(1);
                } else {
                    subChannel2.setText(curChannelItem.label_tops.get(1).name);
                    obj2 = curChannelItem.label_tops.get(1);
                }
                subChannel2.setVisibility(View.VISIBLE);
                final int curNumber3 = curNumber;
                subChannel2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!Util.hasInternet()) {
                            Util.showTips(R.string.download_no_network);
                        } else {
                            HomeActivity.curChannelOrderNumber = curNumber3;
                            if (obj2 instanceof ChannelTab) {
                                ((ChannelTab) obj2).is_selected = true;
                            } else {
                                ((ChannelLabelTab) obj2).is_selected = true;
                            }
                            homeActivity.getHandler().sendEmptyMessage(10003);
                        }
                    }
                });
            } catch (Exception e1) {
                subChannel2.setVisibility(View.GONE);
            }
            try {
                // top3
                final Object obj3;
                if (!curChannelItem.label_top_state) {
                    subChannel3.setText(curChannelItem.getTabs().get(2).getName());
                    obj3 = curChannelItem.getTabs().get(2);
                } else {
                    subChannel3.setText(curChannelItem.label_tops.get(2).name);
                    obj3 = curChannelItem.label_tops.get(2);
                }
                subChannel3.setVisibility(View.VISIBLE);
                final int curNumber3 = curNumber;
                subChannel3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!Util.hasInternet()) {
                            Util.showTips(R.string.download_no_network);
                        } else {
                            HomeActivity.curChannelOrderNumber = curNumber3;
                            if (obj3 instanceof ChannelTab) {
                                ((ChannelTab) obj3).is_selected = true;
                            } else {
                                ((ChannelLabelTab) obj3).is_selected = true;
                            }
                            homeActivity.getHandler().sendEmptyMessage(10003);
                        }
                    }
                });
            } catch (Exception e2) {
                subChannel3.setVisibility(View.GONE);
            }

            // Last slot, index 3; a channel needs at least four entries in the selected list for
            // it to show.
            try {
                // top4
                final Object obj4;
                if (!curChannelItem.label_top_state) {
                    subChannel4.setText(curChannelItem.getTabs().get(3).getName());
                    obj4 = curChannelItem.getTabs().get(3);
                } else {
                    subChannel4.setText(curChannelItem.label_tops.get(3).name);
                    obj4 = curChannelItem.label_tops.get(3);
                }
                subChannel4.setVisibility(View.VISIBLE);
                final int curNumber3 = curNumber;
                subChannel4.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!Util.hasInternet()) {
                            Util.showTips(R.string.download_no_network);
                        } else {
                            HomeActivity.curChannelOrderNumber = curNumber3;
                            if (obj4 instanceof ChannelTab) {
                                ((ChannelTab) obj4).is_selected = true;
                            } else {
                                ((ChannelLabelTab) obj4).is_selected = true;
                            }
                            homeActivity.getHandler().sendEmptyMessage(10003);
                        }
                    }
                });
            } catch (Exception e3) {
                subChannel4.setVisibility(View.GONE);
            }
        }

        //右边按钮
        // more点击事件
        more_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked first, so with no network neither redirect path runs.
                if (!Util.hasInternet()) {
                    Util.showTips(R.string.download_no_network);
                } else if (vinfoItem.redirect_type.equals("url")) {
                    // For url, the listener passes url_for_more_link and the activity to
                    // Util.goWebShow.
                    Util.goWebShow(homeActivity, vinfoItem.url_for_more_link, true);
                    more_view.setVisibility(View.VISIBLE);
                } else if (vinfoItem.redirect_type.equals("cid")) {
                    // For cid, the index found at binding is reused; -1 means no channel matched,
                    // so the user sees a tip instead of message 10003 being sent.
                    HomeActivity.curChannelOrderNumber = curNumber2;
                    if (HomeActivity.curChannelOrderNumber == -1) {
                        Util.showTips("跳转失败，没有此频道");
                    } else {
                        homeActivity.getHandler().sendEmptyMessage(10003);

                        // Tracks the click with a refercode built from the channel's cid, for
                        // example "home|ModuleMoreClick|ct=97" for cid 97. curNumber2 is not -1
                        // here, because that case was handled above.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("refercode", "home|ModuleMoreClick|ct=" + HomeActivity.channelsdata.get(curNumber2).getCid());
                        Util.trackExtendCustomEvent("抽屉更多点击", HomeActivity.class.getName(), "抽屉更多点击", map);
                        more_view.setVisibility(View.VISIBLE);
                    }
                } else {
                    more_view.setVisibility(View.GONE);// 当没有相应的链接，应该隐藏此view
                }
            }
        });

    }

}
