/*
 * Dropdown grid of extra channels for the home screen. The constructor inflates the grid, adds one
 * cell per ChannelItem through initView and configures the popup; a tapped cell updates the
 * activity's current channel, posts a handler message, logs a tracking event and closes the popup.
 * Grid children stay in the same order as the data list, which reSetIconAndTitle relies on. show
 * toggles the popup, and dismiss and isShowing do nothing when it was never built.
 */
package com.youku.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.ChannelIcon;
import com.youku.util.Util;
import com.youku.vo.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreChannelItemPopUpWindow {
    private GridLayout popUpView;
    private PopupWindow pw;
    private LayoutInflater inflater;
    private HomeActivity cont;
    private ArrayList<ChannelItem> data;
    private Handler mHandler;

    public MoreChannelItemPopUpWindow(HomeActivity act, Handler handler, ArrayList<ChannelItem> channelItems) {
        mHandler = handler;
        this.cont = act;
        this.data = channelItems;
        if (this.pw == null) {
            // With no activity the popup is never built, so pw stays null and show, dismiss and
            // isShowing become no-ops.
            if (this.cont == null)
                return;
            this.inflater = ((LayoutInflater) this.cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            this.popUpView = ((GridLayout) this.inflater.inflate(R.layout.more_channelitem_popup_layout, null));
            this.pw = new PopupWindow(this.popUpView);
            this.pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            initView();
            this.pw.setFocusable(true);
            // PopupWindow only closes on an outside touch or back press when it has a background,
            // so an empty drawable is set.
            this.pw.setBackgroundDrawable(new BitmapDrawable());
            this.popUpView.setFocusable(true);
        }
    }

    private void initView() {
        for (int i = 0; i < data.size(); i++) {
            View view = this.inflater.inflate(R.layout.home_title_more_item, null);
            ImageView image = (ImageView) view.findViewById(R.id.channel_item_image);
            TextView text = (TextView) view.findViewById(R.id.channel_item_name);
            // A local icon for the channel id wins; otherwise the icon URL is loaded through the
            // activity's image worker.
            if (ChannelIcon.getMainChannelImage(data.get(i).getCid()) == null) {
                cont.getImageWorker().displayImage(data.get(i).getIcon(), image);
            } else {
                image.setImageResource(ChannelIcon.getMainChannelImage(data.get(i).getCid()));
            }
            text.setText(data.get(i).getName());
            popUpView.addView(view);
            // Copied into a final local so each click listener keeps its own cell index.
            final int orderNumber = i;
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Cell i maps to channel position i + 6 in the activity's channel list; for
                    // example, cell 0 is position 6. Tapping the channel already current skips the
                    // update and only closes the popup.
                    if (MoreChannelItemPopUpWindow.this.cont.curChannelOrderNumber != orderNumber + 6) {
                        // The source name must be read before curChannelOrderNumber is
                        // overwritten; a value of -1 is reported as "Home", any other value is
                        // looked up by the current channel's cid.
                        String fromName = MoreChannelItemPopUpWindow.this.cont.curChannelOrderNumber == -1 ? "Home" : ChannelIcon.channelName
                                .get(MoreChannelItemPopUpWindow.this.cont.channelsdata
                                        .get(MoreChannelItemPopUpWindow.this.cont.curChannelOrderNumber).getCid());
                        MoreChannelItemPopUpWindow.this.cont.curChannelOrderNumber = (orderNumber + 6);
                        MoreChannelItemPopUpWindow.this.mHandler.sendEmptyMessage(10003);
                        String toName = MoreChannelItemPopUpWindow.this.cont.channelsdata.get(orderNumber + 6).getName();
                        HashMap<String, String> extend = new HashMap<String, String>();
                        // For example, from "Home" to a channel named "News" the refercode reads
                        // "Home|MoreCategory|ct=News".
                        extend.put("refercode", fromName + "|" + "MoreCategory" + "|" + "ct" + "=" + toName);
                        Util.trackExtendCustomEvent("更多下拉框分类列表点击", HomeActivity.class.getName(),
                                "更多下拉框分类列表点击", extend);
                    }
                    dismiss();
                }
            });
        }
    }

    public void reSetIconAndTitle(int index) {
        for (int i = 0; i < data.size(); i++){
            ImageView image = (ImageView) popUpView.getChildAt(i).findViewById(R.id.channel_item_image);
            // Selected position index matches cell index - 6; for example, index 8 highlights cell
            // 2 and every other cell gets its normal icon.
            if (i == index-6) {
                if (ChannelIcon.getMoreChannelImage(data.get(i).getCid(), true) == null) {
                    cont.getImageWorker().displayImage(data.get(i).selected_icon_for_apad_v_4, image);
                } else {
                    image.setImageResource(ChannelIcon.getMoreChannelImage(data.get(i).getCid(), true));
                }
            } else {
                if (ChannelIcon.getMoreChannelImage(data.get(i).getCid(), false) == null) {
                    cont.getImageWorker().displayImage(data.get(i).normal_icon_for_apad_v_4, image);
                } else {
                    image.setImageResource(ChannelIcon.getMoreChannelImage(data.get(i).getCid(), false));
                }
            }
        }
    }

    public void show(View RelateView) {
        int moreChannelWidth = (int) this.cont.getResources().getDimension(R.dimen.tudou_201px);
        if ((this.pw != null) && (!this.pw.isShowing())) {
            // Opens below the anchor, shifted left by the popup's width dimension and up by 10
            // pixels; calling while showing closes it instead.
            this.pw.showAsDropDown(RelateView, -moreChannelWidth, -10);
        } else if (this.pw != null) {
            this.pw.dismiss();
        }
    }

    public boolean dismiss() {
        // Any exception from dismissing is swallowed and reported as false; true means the popup
        // was open and was closed.
        try {
            if ((this.pw != null) && (this.pw.isShowing())) {
                this.pw.dismiss();
                return true;
            }
        } catch (Exception localException) {
        }
        return false;
    }

    public boolean isShowing() {
        if (this.pw != null) {
            return this.pw.isShowing();
        }
        return false;
    }

    public boolean noInternet() {
        boolean isNoInternet = false;
        // Returns true when there is no connection, and only then shows the no-network tip and
        // closes the loading indicator, provided an activity was given.
        if (!Util.hasInternet()) {
            isNoInternet = true;
            if(this.cont != null) {
                Util.showTips(R.string.download_no_network);
                YoukuLoading.dismiss();
            }
        }
        return isNoInternet;
    }
}
