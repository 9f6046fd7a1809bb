/*
 * Backs a ListView of subscription entries taken from a Podcast, and lets the user follow or
 * unfollow each one in place. getView recycles row views through a ViewHolder, and
 * setViewHolderData draws the row from three flags on each entry: isrunning, isdelete and id. A
 * tap on a row's subscribe area sets isrunning and calls AttentionManagerImpl. Its callback clears
 * isrunning and posts the view change through the shared Handler. A separate delete list collects
 * entries for a batch removal request, and removeAttentions reports only the outcome of that
 * request, as a message code sent to the same Handler.
 */
package com.eltevel.adapter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.service.attention.AttentionManagerImpl;
import com.eltevel.service.attention.IAttention;
import com.eltevel.ui.activity.AttentionActivity;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Util;
import com.youku.vo.Podcast;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows are rebuilt on every getView call from the entry's flags, so callbacks must change the
 * flags as well as the views they touch.
 */
public class AttentionAdapter extends BaseAdapter {

    /**
     * Layout selector passed to the constructor: TYPE_OR inflates item_list_attention, and any
     * other value inflates item_list_attention_mine.
     */
    public static final int     TYPE_OR = 0;
    public static final int     TYPE_MY = 1;

    private BaseActivity        context;
    private ImageLoader         imagework;

    /**
     * Source of every row; getCount, getItem and removeItem all read podcast.data.subs directly,
     * so when podcast is non-null its data and subs must be non-null too.
     */
    private Podcast             podcast;
    private Handler             handler;

    /**
     * Fixed for the adapter's lifetime, which is why a recycled convertView can be reused without
     * checking which layout it came from.
     */
    private int                 type = TYPE_OR;

    /**
     * The handler serves two purposes: callbacks post their view updates to it, and
     * removeAttentions sends it its result codes, so it has to belong to the thread that owns the
     * list.
     */
    public AttentionAdapter(BaseActivity context, Handler handler, Podcast podcast, int type) {
        this.context = context;
        this.handler = handler;
        this.podcast = podcast;
        this.type = type;
        imagework = context.getImageWorker();
        mListSubs = new ArrayList<Podcast.Users.Subs>();
    }

    @Override
    public int getCount() {
        // A null podcast gives an empty list instead of an exception.
        return podcast != null ? podcast.data.subs.size() : 0;
    }

    /**
     * Removes by equals from the podcast list and redraws. The delete list is left as it is, so a
     * caller that batches removals must drop the entry there too.
     */
    public void removeItem(Podcast.Users.Subs subs) {
        if (null != podcast) {
            podcast.data.subs.remove(subs);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        return podcast != null ? podcast.data.subs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot be used to tell rows apart.
        return 0;
    }

    /**
     * Caches the row's child views once per inflated row so rebinding avoids findViewById.
     */
    class ViewHolder {
        /**
         * The id of the entry this row was last bound to. Callbacks compare it with their own
         * entry to find out whether the row has since been recycled for another entry.
         */
        int              id;
        ImageView        imageView;
        ImageView        imageView_2;
        ImageView        juji_img;
        ImageView        arrow;
        ImageView        sub_img;
        TextView         username;
        TextView         desc;
        TextView         txt_sub;
        TextView         txt_unsub;
        RelativeLayout   subscribe;
        ProgressBar      subedChannelProgressBar;
        View             linear_subscribe;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // New rows are inflated and tagged with a fresh holder, and recycled rows reuse the holder
        // stored in their tag.
        ViewHolder viewholder = null;
        if (convertView == null) {
            if (type == TYPE_OR) {
                // A null root is passed, so the row's layout params from the XML root are not
                // applied against the parent.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_attention, null, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_attention_mine, null, false);
            }
            viewholder = new ViewHolder();
            initViewHolder(viewholder, convertView);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder vh = viewholder;
        // The parent is cast to ListView, so this adapter only works inside a ListView; the list
        // is passed on so click callbacks can search its visible children later.
        setViewHolderData(vh, position, (ListView) parent);

        return convertView;

    }

    /**
     * Binds one entry to a holder and installs a fresh click listener. Listeners capture both the
     * holder and the entry, because by the time a network callback arrives the holder may be
     * showing a different entry.
     */
    private void setViewHolderData(final ViewHolder viewholder, final int position, final ListView listView) {

        // A null entry skips all binding, so a recycled row would keep the previous entry's
        // content and listener.
        final Podcast.Users.Subs user = podcast.data.subs.get(position);
        
        if (user != null) {
            if (user.type == 2) {
                // The placeholder is set before the async image load so that a recycled row does
                // not briefly show the previous entry's picture.
                viewholder.imageView.setImageResource(R.drawable.no_attention_user_bg);
                imagework.displayImage(user.smallPic, viewholder.imageView);
                viewholder.imageView_2.setImageResource(R.drawable.my_concern_head);
                viewholder.username.setText(user.title);
            } else {
                viewholder.imageView.setImageResource(R.drawable.no_attention_user_bg);
                imagework.displayImage(user.smallPic, viewholder.imageView);
                viewholder.imageView_2.setImageResource(R.drawable.my_concern_head);
                viewholder.username.setText(user.title);
            }
            // Forced visible on each bind, since the view may be recycled; an empty lastItemTitle
            // gives an empty line rather than a hidden one.
            viewholder.desc.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(user.lastItemTitle)) {
                viewholder.desc.setText(user.lastItemTitle);
            } else {
                viewholder.desc.setText("");
            }

            // The juji_img marker appears only for entries of type 1.
            if (user.type == 1) {
                viewholder.juji_img.setVisibility(View.VISIBLE);
            } else {
                viewholder.juji_img.setVisibility(View.GONE);
            }

            // 是否已订阅
            viewholder.id = user.id;
            // Everything is made visible first, and then exactly one of the three states below
            // hides what it does not use. subscribe stays visible in the last two states because
            // neither of them sets it again.
            viewholder.sub_img.setVisibility(View.VISIBLE);
            viewholder.txt_sub.setVisibility(View.VISIBLE);
            viewholder.txt_unsub.setVisibility(View.VISIBLE);
            viewholder.subedChannelProgressBar.setVisibility(View.VISIBLE);
            viewholder.subscribe.setVisibility(View.VISIBLE);

            // A request is still in flight for this entry, so only the spinner is shown. Because
            // isrunning lives on the entry and not on the view, scrolling away and back still
            // shows the spinner.
            if (user.isrunning) {
                viewholder.sub_img.setVisibility(View.GONE);
                viewholder.txt_sub.setVisibility(View.GONE);
                viewholder.txt_unsub.setVisibility(View.GONE);
                viewholder.subscribe.setVisibility(View.GONE);
                viewholder.subedChannelProgressBar.setVisibility(View.VISIBLE);
            } else if (user.isdelete) {
                // 已取消订阅
                viewholder.subscribe.setBackgroundResource(R.drawable.btn_rss_follow);
                viewholder.sub_img.setVisibility(View.VISIBLE);
                viewholder.txt_sub.setVisibility(View.VISIBLE);
                viewholder.txt_unsub.setVisibility(View.GONE);
                viewholder.subedChannelProgressBar.setVisibility(View.GONE);
            } else {
                // 已订阅
                viewholder.subscribe.setBackgroundResource(R.drawable.btn_rss_unfollow);
                viewholder.sub_img.setVisibility(View.GONE);
                viewholder.txt_sub.setVisibility(View.GONE);
                viewholder.txt_unsub.setVisibility(View.VISIBLE);
                viewholder.subedChannelProgressBar.setVisibility(View.GONE);
            }

            // 订阅，取消订阅点击操作
            viewholder.linear_subscribe.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Without a network only a tip is shown; no flag or view changes, so the row
                    // stays fully usable.
                    if (!Util.hasInternet()) {
                        AttentionActivity.showTips(R.string.none_network);
                    } else {
                        // The flag is set before the request so that a rebind during the request
                        // keeps the spinner; every callback branch clears it again.
                        user.isrunning = true;
                        viewholder.subedChannelProgressBar.setVisibility(View.VISIBLE);
                        viewholder.subscribe.setVisibility(View.GONE);
                        // isdelete true means the entry is currently unfollowed, so a tap follows
                        // it; otherwise the tap cancels the follow.
                        if (user.isdelete) {
                            AttentionManagerImpl.getInstance().addAttention(context, String.valueOf(user.id), "", "", "",
                                    "", false, "", user.type, new IAttention.CallBack() {

                                        @Override
                                        public void onSucess(String username) {
                                            // Flags are updated on the callback's own thread,
                                            // before the post, so a getView that runs in between
                                            // already draws the followed state.
                                            user.isdelete = false;
                                            user.isrunning = false;
                                            // All view changes go through the handler so that they
                                            // run on its thread rather than on the thread that
                                            // delivered the callback.
                                            handler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    AttentionActivity.showTips("订阅成功");
                                                    SubscribeFragment.mRefreshKey = true;
                                                    // If the holder now shows another entry, its views
                                                    // must not be touched. For example, entry 42 is
                                                    // tapped and the row is then recycled for entry 57:
                                                    // viewholder.id is 57, not 42, so the loop looks for
                                                    // a visible row whose holder has id 42 and a visible
                                                    // spinner, and updates that one.
                                                    if (viewholder.id != user.id) {
                                                        for (int i = 0; i < listView.getLastVisiblePosition()
                                                                - listView.getFirstVisiblePosition(); i++) {
                                                            // A child without a holder ends the whole search at
                                                            // once, so rows after it are not updated here.
                                                            ViewHolder vh = (ViewHolder) listView.getChildAt(i).getTag();
                                                            if (vh == null)
                                                                return;
                                                            // Requiring a visible spinner restricts the update
                                                            // to a row still drawn in the in-flight state, not
                                                            // one already rebound to a final state.
                                                            if (vh.id == user.id
                                                                    && vh.subedChannelProgressBar.getVisibility() == View.VISIBLE) {
                                                                vh.subscribe
                                                                        .setBackgroundResource(R.drawable.btn_rss_unfollow);
                                                                vh.sub_img.setVisibility(View.GONE);
                                                                vh.txt_sub.setVisibility(View.GONE);
                                                                vh.txt_unsub.setVisibility(View.VISIBLE);
                                                                vh.subedChannelProgressBar.setVisibility(View.GONE);
                                                                vh.subscribe.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                        // Whether or not a matching row was found, the
                                                        // recycled holder itself is left alone.
                                                        return;
                                                    }
                                                    // The normal case: the row still shows the tapped
                                                    // entry, so it switches to the followed look, with
                                                    // the unfollow background and the unsub text.
                                                    viewholder.subscribe.setBackgroundResource(R.drawable.btn_rss_unfollow);
                                                    viewholder.sub_img.setVisibility(View.GONE);
                                                    viewholder.txt_sub.setVisibility(View.GONE);
                                                    viewholder.txt_unsub.setVisibility(View.VISIBLE);
                                                    viewholder.subedChannelProgressBar.setVisibility(View.GONE);
                                                    viewholder.subscribe.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFail(String msg) {
                                            // isdelete is unchanged on failure, so the entry stays
                                            // unfollowed and rebinds show the follow button again.
                                            user.isrunning = false;
                                            handler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    AttentionActivity.showTips("订阅失败，请稍后重试");
                                                    if (viewholder.id != user.id) {
                                                        for (int i = 0; i < listView.getLastVisiblePosition()
                                                                - listView.getFirstVisiblePosition(); i++) {
                                                            ViewHolder vh = (ViewHolder) listView.getChildAt(i).getTag();
                                                            if (vh == null)
                                                                return;
                                                            if (vh.id == user.id
                                                                    && vh.subedChannelProgressBar.getVisibility() == View.VISIBLE) {
                                                                vh.subedChannelProgressBar.setVisibility(View.GONE);
                                                                vh.subscribe.setBackgroundResource(R.drawable.btn_rss_follow);
                                                                vh.sub_img.setVisibility(View.VISIBLE);
                                                                vh.txt_sub.setVisibility(View.VISIBLE);
                                                                vh.txt_unsub.setVisibility(View.GONE);
                                                                vh.subscribe.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                        return;
                                                    }

                                                    // The failed follow restores the unfollowed look
                                                    // that the row had before the tap.
                                                    viewholder.subedChannelProgressBar.setVisibility(View.GONE);
                                                    viewholder.subscribe.setBackgroundResource(R.drawable.btn_rss_follow);
                                                    viewholder.sub_img.setVisibility(View.VISIBLE);
                                                    viewholder.txt_sub.setVisibility(View.VISIBLE);
                                                    viewholder.txt_unsub.setVisibility(View.GONE);
                                                    viewholder.subscribe.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    });
                        } else {
                            // Only the entry's id and type are sent to cancel a follow, whereas
                            // addAttention also receives several empty strings and false.
                            AttentionManagerImpl.getInstance().cancelAttention(context, String.valueOf(user.id),
                                    user.type, new IAttention.CallBack() {

                                        @Override
                                        public void onSucess(String id) {
                                            user.isrunning = false;
                                            // A tracking event is built from the id returned by
                                            // the callback rather than from user.id.
                                            final HashMap<String, String> extend = new HashMap<String, String>();
                                            extend.put("refercode", "Subcenter|CancelSubcenter|uid=" + id + "&tag=动漫");
                                            Util.trackExtendCustomEvent("取消订阅点击", AttentionActivity.class.getName(),
                                                    "取消订阅点击", extend);
                                            handler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    AttentionActivity.showTips("已取消订阅");
                                                    SubscribeFragment.mRefreshKey = true;
                                                    // Unlike the follow path, isdelete is set inside the
                                                    // posted runnable, so a rebind before the runnable
                                                    // runs still draws the followed state.
                                                    user.isdelete = true;
                                                    if (viewholder.id != user.id) {
                                                        for (int i = 0; i < listView.getLastVisiblePosition()
                                                                - listView.getFirstVisiblePosition(); i++) {
                                                            ViewHolder vh = (ViewHolder) listView.getChildAt(i).getTag();
                                                            if (vh == null)
                                                                return;
                                                            if (vh.id == user.id
                                                                    && vh.subedChannelProgressBar.getVisibility() == View.VISIBLE) {
                                                                vh.subedChannelProgressBar.setVisibility(View.GONE);
                                                                vh.subscribe.setBackgroundResource(R.drawable.btn_rss_follow);
                                                                vh.sub_img.setVisibility(View.VISIBLE);
                                                                vh.txt_sub.setVisibility(View.VISIBLE);
                                                                vh.txt_unsub.setVisibility(View.GONE);
                                                                vh.subscribe.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                        return;
                                                    }

                                                    viewholder.subedChannelProgressBar.setVisibility(View.GONE);
                                                    viewholder.subscribe.setBackgroundResource(R.drawable.btn_rss_follow);
                                                    viewholder.sub_img.setVisibility(View.VISIBLE);
                                                    viewholder.txt_sub.setVisibility(View.VISIBLE);
                                                    viewholder.txt_unsub.setVisibility(View.GONE);
                                                    viewholder.subscribe.setVisibility(View.VISIBLE);
                                                }
                                            });

                                        }

                                        @Override
                                        public void onFail(String msg) {
                                            // On failure isdelete stays false, so the entry
                                            // remains followed.
                                            user.isrunning = false;
                                            handler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    AttentionActivity.showTips("取消订阅失败，请稍后重试");
                                                    // The same recycled-row search as the other
                                                    // callbacks, except that a match is set back to the
                                                    // followed look.
                                                    if (viewholder.id != user.id) {
                                                        for (int i = 0; i < listView.getLastVisiblePosition()
                                                                - listView.getFirstVisiblePosition(); i++) {
                                                            ViewHolder vh = (ViewHolder) listView.getChildAt(i).getTag();
                                                            if (vh == null)
                                                                return;
                                                            if (vh.id == user.id
                                                                    && vh.subedChannelProgressBar.getVisibility() == View.VISIBLE) {
                                                                vh.subedChannelProgressBar.setVisibility(View.GONE);
                                                                vh.subscribe
                                                                        .setBackgroundResource(R.drawable.btn_rss_unfollow);
                                                                vh.sub_img.setVisibility(View.GONE);
                                                                vh.txt_sub.setVisibility(View.GONE);
                                                                vh.txt_unsub.setVisibility(View.VISIBLE);
                                                                vh.subscribe.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                        return;
                                                    }
                                                    // The row returns to the followed look it had before
                                                    // the tap.
                                                    viewholder.subedChannelProgressBar.setVisibility(View.GONE);
                                                    viewholder.subscribe
                                                            .setBackgroundResource(R.drawable.btn_rss_unfollow);
                                                    viewholder.sub_img.setVisibility(View.GONE);
                                                    viewholder.txt_sub.setVisibility(View.GONE);
                                                    viewholder.txt_unsub.setVisibility(View.VISIBLE);
                                                    viewholder.subscribe.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    });
                        }
                    }
                }
            });
        }
    }

    /**
     * Lookups depend on both row layouts declaring these ids; a missing id leaves its field null,
     * and binding it later would fail.
     */
    private void initViewHolder(final ViewHolder viewholder, View v) {
        viewholder.imageView = (ImageView) v.findViewById(R.id.pic);
        viewholder.imageView_2 = (ImageView) v.findViewById(R.id.pic_2);
        viewholder.username = (TextView) v.findViewById(R.id.username);
        viewholder.desc = (TextView) v.findViewById(R.id.desc);
        viewholder.juji_img = (ImageView) v.findViewById(R.id.juji_img);
        viewholder.subscribe = (RelativeLayout) v.findViewById(R.id.subscribe);
        viewholder.subedChannelProgressBar = (ProgressBar) v.findViewById(R.id.subedChannelProgressBar);
        viewholder.txt_sub = (TextView) v.findViewById(R.id.txt_sub);
        viewholder.txt_unsub = (TextView) v.findViewById(R.id.txt_unsub);
        viewholder.sub_img = (ImageView) v.findViewById(R.id.sub_img);
        viewholder.linear_subscribe = v.findViewById(R.id.linear_subscribe);
    }

    /**
     * Entries picked for the batch removal in removeAttentions. The list is created in the
     * constructor, so the null checks below never find it missing after construction.
     */
    private ArrayList<Podcast.Users.Subs> mListSubs;

    /**
     * Membership is by equals on the entry object.
     */
    public boolean isDeleteListContainsItem(Podcast.Users.Subs subItem) {
        if (mListSubs != null) {
            return mListSubs.contains(subItem);
        }
        return false;
    }

    /**
     * Duplicates are skipped, so each entry is sent at most once in the batch request.
     */
    public void addToDeleteList(Podcast.Users.Subs subItem) {
        if (!isDeleteListContainsItem(subItem)) {
            mListSubs.add(subItem);
        }
    }

    /**
     * Entries that are not in the list are ignored.
     */
    public void removeFromDeleteList(Podcast.Users.Subs subItem) {

        if (isDeleteListContainsItem(subItem)) {
            mListSubs.remove(subItem);
        }
    }

    /**
     * Size of the pending batch; it does not count entries in the podcast list.
     */
    public int getDeleteListSize() {
        return mListSubs.size();
    }

    /**
     * Sends one request that removes every entry in the delete list. Without a network only a tip
     * is shown, and with an empty list nothing happens, not even the loading view.
     */
    public void removeAttentions() {
        if (!Util.hasInternet()) {
            AttentionActivity.showTips(R.string.none_network_history);
        } else if (mListSubs != null && mListSubs.size() != 0) {
            // The loading view is shown here, but the callbacks below do not hide it.
            YoukuLoading.show(context);
            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            // ids and types are filled in the same order, so index i of each describes the same
            // entry when the URL is built.
            ArrayList<String> ids = new ArrayList<String>();
            ArrayList<Integer> types = new ArrayList<Integer>();
            for (Podcast.Users.Subs subs : mListSubs) {
                ids.add(String.valueOf(subs.id));
                types.add(subs.type);
            }
            // The delete list is not cleared here, even on success; clearDeleteList must be called
            // separately.
            final HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getDeleteAttention(ids, types), true);
            httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager request) {
                    // The success callback reports only code 20001 to the handler and passes no
                    // response data with it.
                    request.getDataString();
                    Message message = new Message();
                    message.what = 20001;

                    handler.sendMessage(message);
                }

                @Override
                public void onFailed(String e) {
                    // Any failure is reported as code 20002, and the error text is not passed on.
                    handler.sendEmptyMessage(20002);
                }
            });
        }
    }

    /**
     * Empties the pending batch without touching the podcast list or the displayed rows.
     */
    public void clearDeleteList() {
        if (mListSubs != null) {
            mListSubs.clear();
        }
    }
}
