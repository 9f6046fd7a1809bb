/*
 * Fills a list with channel rows read from the shared Youku.channelSelection list rather than from
 * data held by the adapter, with an optional first row of podcasts when Youku.isContainPodcast is
 * set. getCount, getItemViewType and getViewTypeCount all read those shared static fields, so they
 * must agree with each other while the list is shown. getView picks a horizontal or vertical grid
 * from the display flag of the current channel item and rounds the item count down to whole rows.
 * It then inflates or reuses a row through a tagged ViewHolder, clears every slot and fills it.
 * Tapping a slot opens a video, show or podcast page through Youku, and video taps also log a
 * tracking event.
 */
package com.eltevel.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.ChannelItem;
import com.youku.vo.ChannelPodcast;
import com.youku.vo.ChannelSelection;
import com.youku.vo.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelRankingListAdapter extends AbsAdapter<ChannelSelection> {
    /**
     * TYPE_0 marks the podcast row and TYPE_1 each video row.
     */
    private final int TYPE_0 = 0, TYPE_1 = 1;
    private HomeActivity activity;
    /**
     * Slot ids in layout order; slot i of a row is found by videoIds[i], so no row may use more
     * than nine slots, which max_num (8 or 9) and the podcast cap of 8 keep.
     */
    private int[] videoIds = new int[] {R.id.video1, R.id.video2, R.id.video3, R.id.video4, R.id.video5, R.id.video6, R.id.video7, R.id.video8, R.id.video9};

    /**
     * Leaves activity and curChannelItem null; with no channel item getView hands back convertView
     * unbound.
     */
    public ChannelRankingListAdapter() {
        super();
    }

    /**
     * The cast means any BaseActivity that is not a HomeActivity fails here with a
     * ClassCastException; curChannelItem stays null, so rows are not bound.
     */
    public ChannelRankingListAdapter(BaseActivity activity) {
        super();
        this.activity = (HomeActivity) activity;
    }

    /**
     * The activity supplies the image loader and channel names used while binding and on click,
     * and channelItem decides the grid layout and the caption under each video.
     */
    public ChannelRankingListAdapter(BaseActivity activity, ChannelItem channelItem) {
        super();
        this.activity = (HomeActivity) activity;
        this.curChannelItem = channelItem;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types only when the podcast row exists, so recycled podcast views are kept
        // apart from video rows.
        return Youku.isContainPodcast ? 2 : 1;
    }

    @Override
    public int getCount() {
        // Counts the shared static list, so the count follows whatever Youku.channelSelection
        // holds when the list asks.
        return (Youku.channelSelection != null) ? Youku.channelSelection.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only when podcasts are present, is the podcast row; e.g. with
        // isContainPodcast true, position 1 is TYPE_1.
        return (Youku.isContainPodcast && position == 0) ? TYPE_0 : TYPE_1;
    }

    /**
     * Supplies the display flag: odd values select the vertical grid, and flag / 2 == 1 (flag 2 or
     * 3) shows the alias instead of the play count.
     */
    private ChannelItem curChannelItem;

    /**
     * Both holders are built fresh; only the one matching type is filled from inflation or from
     * the tag, so the other stays an empty holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder videoHolder = new ViewHolder();
        ViewHolder podcastHolder = new ViewHolder();
        ChannelSelection _channelSelection = Youku.channelSelection.get(position);
        int channel_selian_size = 0, channel_podcast_size = 0; // 视频栏个框的个数
        int max_num;
        boolean is_channel_lout_h; // 视频垂直与水平布局标识
        // Returns before touching any holder, since without a channel item no layout can be
        // chosen.
        if (curChannelItem == null) {
            return convertView;
        }
        // e.g. flag 3 gives the vertical grid with nine slots; flag 2 gives the horizontal grid
        // with eight.
        if (curChannelItem.getDisplay_flag() % 2 == 1) { // 垂直布局
            max_num = 9;
            is_channel_lout_h = false;
        } else { // 水平布局
            max_num = 8;
            is_channel_lout_h = true;
        }
        // Rounds the video count down to whole rows: two per row horizontally, three vertically.
        // e.g. 7 videos horizontal gives 7 - 1 = 6; 8 videos vertical gives 8 - 2 = 6; 12 vertical
        // caps at 9. One video horizontal or two vertical give 0, which hides the grid.
        if ((_channelSelection.videoList != null) && (_channelSelection.videoList.size() > 0)) {
            if (is_channel_lout_h) { // 水平
                if (_channelSelection.videoList.size() > 8) {
                    channel_selian_size = max_num;
                } else {
                    channel_selian_size = _channelSelection.videoList.size() - _channelSelection.videoList.size() % 2;
                }

            } else {
                if (_channelSelection.videoList.size() > 9) {
                    channel_selian_size = max_num;
                } else {
                    channel_selian_size = _channelSelection.videoList.size() - _channelSelection.videoList.size() % 3;
                }
            }
        }

        // Podcasts follow the horizontal rule: capped at 8 and otherwise rounded down to an even
        // count, e.g. 5 becomes 4.
        if ((_channelSelection.channelPodcasts != null) && (_channelSelection.channelPodcasts.size() > 0)) {
            if (_channelSelection.channelPodcasts.size() > 8) {
                channel_podcast_size = 8;
            } else {
                channel_podcast_size = _channelSelection.channelPodcasts.size() - _channelSelection.channelPodcasts.size() % 2;
            }
        }
        Log.d("testsize", "channel::::"+channel_selian_size);
        Log.d("testsize", "channel::::"+is_channel_lout_h);
        // A new view gets a holder tagged onto it; reused views hand that holder back through
        // getTag, so the tag must always be a ViewHolder of the matching type.
        if (convertView == null) {
            switch (type) {
                case TYPE_0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_boke_line_h, null);
                    RelativeLayout mrelative = (RelativeLayout) convertView.findViewById(R.id.channel_selsect_h);
                    mrelative.setOnClickListener(null);
                    podcastHolder.channelTitle = (TextView) convertView.findViewById(R.id.channel_title);
                    // Children are created only for the podcast count of the row being inflated;
                    // later binds of this reused view index the same list with their own count.
                    for (int i = 0; i < channel_podcast_size; i++) {
                        ViewHolderChild child = new ViewHolderChild();
                        child.relative = (RelativeLayout) convertView.findViewById(videoIds[i]);
                        child.title_1line = (TextView) child.relative.findViewById(R.id.title_1line);
                        child.alias = (TextView) child.relative.findViewById(R.id.alias);
                        child.fans = (TextView) child.relative.findViewById(R.id.fans);
                        child.stripe_top = (TextView) child.relative.findViewById(R.id.newvideo);
                        child.lut = (ImageView) child.relative.findViewById(R.id.newvideoimage);
                        child.vpodcast = (ImageView) child.relative.findViewById(R.id.vpodcast);
                        // Youku.isContainNewvideo is read only at inflation, so a reused podcast
                        // view keeps the visibility set when it was created.
                        if (Youku.isContainNewvideo) {
                            child.stripe_top.setVisibility(View.VISIBLE);
                            child.lut.setVisibility(View.VISIBLE);
                        } else {
                            child.stripe_top.setVisibility(View.GONE);
                            child.lut.setVisibility(View.GONE);
                        }
                        child.thumbnail = (ImageView) child.relative.findViewById(R.id.thumbnail);
                        podcastHolder.viewholderChilds.add(child);
                        podcastHolder.viewholderChilds.get(i).thumbnail.setImageResource(R.drawable.hengtu_moren);
                    }
                    convertView.setTag(podcastHolder);
                    break;
                case TYPE_1:
                    // The layout is chosen at inflation from the current display flag; both
                    // layouts use the slot ids in videoIds.
                    if (is_channel_lout_h) { // 视频水平
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_select_line_h, null);
                        LinearLayout relative = (LinearLayout) convertView.findViewById(R.id.channel_selsect_h);
                        relative.setOnClickListener(null);
                    } else { // 视频垂直
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_select_line_v, null);
                        LinearLayout relative = (LinearLayout) convertView.findViewById(R.id.channel_selsect_v);
                        relative.setOnClickListener(null);
                    }
                    videoHolder.channelTitle = (TextView) convertView.findViewById(R.id.channel_title);
                    videoHolder.line1 = convertView.findViewById(R.id.linear1);
                    videoHolder.line2 = convertView.findViewById(R.id.linear2);
                    // All max_num slots get holders and placeholder images here and start visible;
                    // the binding pass below hides the unused ones.
                    for (int i = 0; i < max_num; i++) {
                        ViewHolderChild child = new ViewHolderChild();
                        child.relative = (RelativeLayout) convertView.findViewById(videoIds[i]);
                        child.relative.setVisibility(View.VISIBLE);
                        child.stripe_top = (TextView) child.relative.findViewById(R.id.stripe_top);
                        child.title_1line = (TextView) child.relative.findViewById(R.id.title_1line);
                        child.alias = (TextView) child.relative.findViewById(R.id.alias);
                        child.thumbnail = (ImageView) child.relative.findViewById(R.id.thumbnail);
                        videoHolder.viewholderChilds.add(child);
                        if (is_channel_lout_h) {
                            videoHolder.viewholderChilds.get(i).thumbnail.setImageResource(R.drawable.hengtu_moren);
                        } else {
                            videoHolder.viewholderChilds.get(i).thumbnail.setImageResource(R.drawable.shutu_moren);
                        }
                    }
                    convertView.setTag(videoHolder);
                    break;
            }
        } else {// 先加载好了view
            switch (type) {
                case TYPE_0:
                    podcastHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_1:
                    videoHolder = (ViewHolder) convertView.getTag();
                    break;
            }
        }
        Log.d("testsize", "channel:viewHolder.size:::" + videoHolder.viewholderChilds.size());
        switch (type) {
            case TYPE_1:
                // Row visibility thresholds: horizontally 1–4 slots show only line1 and 5–8 show
                // both; vertically 1–6 show only line1 and 7–9 show both; 0 hides both.
                if (is_channel_lout_h) {
                    if (channel_selian_size == 0) {
                        videoHolder.line1.setVisibility(View.GONE);
                        videoHolder.line2.setVisibility(View.GONE);
                    } else if (channel_selian_size <= 4 && channel_selian_size > 0) {
                        videoHolder.line1.setVisibility(View.VISIBLE);
                        videoHolder.line2.setVisibility(View.GONE);
                    } else {
                        videoHolder.line1.setVisibility(View.VISIBLE);
                        videoHolder.line2.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (channel_selian_size == 0) {
                        videoHolder.line1.setVisibility(View.GONE);
                        videoHolder.line2.setVisibility(View.GONE);
                    } else if (channel_selian_size <= 6 && channel_selian_size > 0) {
                        videoHolder.line1.setVisibility(View.VISIBLE);
                        videoHolder.line2.setVisibility(View.GONE);
                    } else {
                        videoHolder.line1.setVisibility(View.VISIBLE);
                        videoHolder.line2.setVisibility(View.VISIBLE);
                    }
                }
                // Clears each slot that will be filled and resets its listener with a null video,
                // whose click then does nothing, so stale data does not show while new images
                // load.
                for (int i = 0; i < channel_selian_size; i++) {
                    videoHolder.viewholderChilds.get(i).title_1line.setText("");
                    videoHolder.viewholderChilds.get(i).stripe_top.setText("");
                    setChannelItemClickListener(videoHolder.viewholderChilds.get(i).relative, null);
                    if (is_channel_lout_h) {
                        videoHolder.viewholderChilds.get(i).thumbnail.setImageResource(R.drawable.hengtu_moren);
                    } else {
                        videoHolder.viewholderChilds.get(i).thumbnail.setImageResource(R.drawable.shutu_moren);
                        if (videoHolder.viewholderChilds.get(i).alias != null) {
                            videoHolder.viewholderChilds.get(i).alias.setText("");
                        }
                    }
                }
                videoHolder.channelTitle.setText(_channelSelection.channelName);
                for (int i = 0; i < channel_selian_size; i++) {
                    if (videoHolder.viewholderChilds.get(i) != null) {
                        videoHolder.viewholderChilds.get(i).title_1line.setText(_channelSelection.videoList.get(i).title);
                        videoHolder.viewholderChilds.get(i).stripe_top.setText(_channelSelection.videoList.get(i).stripe_top);
                        activity.getImageWorker().displayImage(_channelSelection.videoList.get(i).small_img,
                                videoHolder.viewholderChilds.get(i).thumbnail);
                        // e.g. flag 2 or 3 shows the alias; flag 0 or 1 shows "播放:" followed by
                        // the play count vv.
                        if (curChannelItem.getDisplay_flag() / 2 == 1) {
                            videoHolder.viewholderChilds.get(i).alias.setText(_channelSelection.videoList.get(i).alias);
                        } else {// 播放次数
                            videoHolder.viewholderChilds.get(i).alias.setText("播放:" + _channelSelection.videoList.get(i).vv);
                        }

                        setChannelItemClickListener(videoHolder.viewholderChilds.get(i).relative, _channelSelection.videoList.get(i));
                        videoHolder.viewholderChilds.get(i).relative.setVisibility(View.VISIBLE);
                    }
                }
                // Slots past the rounded count become INVISIBLE rather than GONE, so they keep
                // their place in the grid.
                for (int i = channel_selian_size; i < max_num; i++) {
                    if (videoHolder.viewholderChilds.size() == 0 || videoHolder.viewholderChilds.get(i) != null) {
                        // 隐藏掉
                        videoHolder.viewholderChilds.get(i).relative.setVisibility(View.INVISIBLE);
                    }
                } 
                break;
            case TYPE_0:

                // Podcast slots are reset first, then filled with nickname, formatted fan count,
                // last update text and badge.
                for (int i = 0; i < channel_podcast_size; i++) {
                    podcastHolder.viewholderChilds.get(i).title_1line.setText("");
                    podcastHolder.viewholderChilds.get(i).alias.setText("");
                    podcastHolder.viewholderChilds.get(i).stripe_top.setText("");
                    podcastHolder.viewholderChilds.get(i).thumbnail.setImageResource(R.drawable.hengtu_moren);
                }
                podcastHolder.channelTitle.setText("频道推荐");
                for (int i = 0; i < channel_podcast_size; i++) {
                    if (podcastHolder.viewholderChilds.get(i) != null) {
                        podcastHolder.viewholderChilds.get(i).title_1line.setText(_channelSelection.channelPodcasts.get(i).nickname);
                        podcastHolder.viewholderChilds.get(i).alias.setText(Util.newFormatNumber(_channelSelection.channelPodcasts.get(i).fans_count));
                        // An empty lut string shows "暂无" in its place.
                        if (_channelSelection.channelPodcasts.get(i).lut.equals("")) {
                            podcastHolder.viewholderChilds.get(i).stripe_top.setText("暂无");
                        } else {
                            podcastHolder.viewholderChilds.get(i).stripe_top.setText(_channelSelection.channelPodcasts.get(i).lut);
                        }

                        // The badge is INVISIBLE rather than GONE when v is false, so the slot
                        // keeps the same layout.
                        if (_channelSelection.channelPodcasts.get(i).v) {
                            podcastHolder.viewholderChilds.get(i).vpodcast.setVisibility(View.VISIBLE);
                        } else {
                            podcastHolder.viewholderChilds.get(i).vpodcast.setVisibility(View.INVISIBLE);
                        }
                        activity.getImageWorker().displayImage(_channelSelection.channelPodcasts.get(i).userpicurl,
                                podcastHolder.viewholderChilds.get(i).thumbnail);
                        setPodcastItemClickListener(podcastHolder.viewholderChilds.get(i).relative, _channelSelection.channelPodcasts.get(i));
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * 给每个item增加点击事件
     * 
     * @param relative
     * @param vi
     */
    private void setChannelItemClickListener(RelativeLayout relative, final VideoInfo vi) {
        // A null vi gives a listener that does nothing, which is how cleared slots are disabled.
        relative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vi != null) {
                    // Types 0 and 2 open by video id and type 1 by show id; any other type opens
                    // nothing but is still tracked below.
                    if (vi.videoType == 0) {
                        Youku.goDetailById(activity, vi.vid, Youku.Type.VIDEOID, vi.title, vi.playlist_code);
                    } else if (vi.videoType == 1) {
                        Youku.goDetailById(activity, vi.vid, Youku.Type.SHOWID, vi.title, vi.playlist_code);
                    } else if (vi.videoType == 2) {
                        Youku.goDetailById(activity, vi.vid, Youku.Type.VIDEOID, vi.title, vi.playlist_code);
                    }
                    HashMap<String, String> maps = new HashMap<String, String>();
                    String referCode = "";
                    // e.g. channel "X", item name "Y" and playlist code "Z" give
                    // "X|videoClick|ct=Y|subCt=精选|itemCode=Z"; this channel name is taken with the
                    // flag true, while the event name uses the false variant followed by "页视频点击".
                    referCode = activity.getCurChannelName(HomeActivity.curChannelOrderNumber, true) + "|videoClick"
                             + "|ct=" + curChannelItem.getName() + "|subCt=精选" + "|itemCode="+vi.playlist_code;
                    maps.put("refercode", referCode);
                    Util.trackExtendCustomEvent(activity.getCurChannelName(HomeActivity.curChannelOrderNumber, false) + "页视频点击", activity
                            .getClass().getName(), activity
                            .getCurChannelName(HomeActivity.curChannelOrderNumber, false) + "页视频点击", maps);
                }
            }
        });
    }

    /**
     * Opens the podcast page by user id and nickname with the "nodetail" argument; a null podcast
     * does nothing.
     */
    private void setPodcastItemClickListener(RelativeLayout relative, final ChannelPodcast vi) {
        relative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vi != null) {
                    Youku.goPodcast(activity, vi.userId, vi.nickname, "nodetail");
                }
            }
        });
    }

    /**
     * Tagged on each row view; viewholderChilds follows the order of videoIds, and line1 and line2
     * are set only for video rows.
     */
    class ViewHolder {
        List<ViewHolderChild> viewholderChilds = new ArrayList<ViewHolderChild>();
        TextView channelTitle;
        View line1, line2;
    }

    /**
     * One grid slot; lut, vpodcast and fans are looked up only in podcast rows, so they stay null
     * in video holders.
     */
    class ViewHolderChild {
        ImageView thumbnail, lut, vpodcast;
        TextView title_1line, alias, stripe_top, fans;
        RelativeLayout relative;
    }

}
