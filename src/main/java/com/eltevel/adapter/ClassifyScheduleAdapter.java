/*
 * Lists a schedule one day per row. Each row shows the day labels and a vertical list of album
 * entries, rebuilt from that day's album list on every bind. The ViewHolder caches the three views
 * of a recycled row, and getView clears the album container before setViewHolderData refills it.
 * The ChannelItem supplies the channel name for the placeholder shown on days with no albums.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.vo.ChannelItem;
import com.youku.vo.ClassifyScheduleItems;

import java.util.List;

public class ClassifyScheduleAdapter extends AbsAdapter<ClassifyScheduleItems.ClassifyScheduleDayItem> {

    /**
     * Stored as the row view's tag, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView leftView;
        TextView rightView;
        LinearLayout linlayout;
    }
    private Context mContext;
    private List<ClassifyScheduleItems.ClassifyScheduleDayItem> dayItems;
    private ChannelItem mChannelItem;

    /**
     * Leaves every field null, so getCount returns 0 until setData supplies a list.
     */
    public ClassifyScheduleAdapter(){

    }

    public ClassifyScheduleAdapter(Context context , List<ClassifyScheduleItems.ClassifyScheduleDayItem> dayItems, ChannelItem mChannelItem) {
        super(dayItems);
        mContext = context;
        this.dayItems = dayItems;
        this.mChannelItem = mChannelItem;
    }

    @Override
    public void setData(List<ClassifyScheduleItems.ClassifyScheduleDayItem> datas) {
        dayItems = datas;
    }

    @Override
    public int getCount() {
        return dayItems == null ? 0 : dayItems.size();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder viewholder;
        if (v == null)
        {
            v = LayoutInflater.from(mContext).inflate(R.layout.classify_schudule_onedayitem, null, false);
            viewholder = new ViewHolder();
            initViewHolder(viewholder, v);
            v.setTag(viewholder);
        } else {

            viewholder = (ViewHolder) v.getTag();
            // Album entries are appended with addView, so without this clear a recycled row would
            // keep the previous day's entries and add more on each bind.
            viewholder.linlayout.removeAllViews();
        }
        setViewHolderData(viewholder, position);
        return v;
    }

    private void initViewHolder(ViewHolder viewholder , View v)
    {
        viewholder.leftView = (TextView) v.findViewById(R.id.left_date);
        viewholder.rightView = (TextView) v.findViewById(R.id.right_date);
        viewholder.linlayout = (LinearLayout) v.findViewById(R.id.content_list);
    }

    private void setViewHolderData(ViewHolder viewholder, final int position)
    {
        final ClassifyScheduleItems.ClassifyScheduleDayItem items = dayItems.get(position);
        viewholder.leftView.setText(items.weekday);
        viewholder.rightView.setText(items.week);

        // The first day is styled as selected and all others as normal. The style is set again on
        // every bind because a recycled row keeps its last style.
        if(position == 0)
        {
            viewholder.leftView.setTextAppearance(mContext, R.style.channel_selectedfilter_word);
            viewholder.rightView.setTextAppearance(mContext, R.style.channel_selectedfilter_word);
        }
        else
        {
            viewholder.leftView.setTextAppearance(mContext, R.style.channel_filter_word);
            viewholder.rightView.setTextAppearance(mContext, R.style.channel_filter_word);
        }
        if(items.album.size() > 0) {
            for (int i = 0 ; i < items.album.size(); i++)
            {
            	final ClassifyScheduleItems.ClassifyScheduleDayItem.AblumItem albumItem = items.album.get(i);
                View v = LayoutInflater.from(mContext).inflate(R.layout.item_classify_schedule, null, false);
                ((TextView) v.findViewById(R.id.item_name)).setText(items.album.get(i).title);
                ((TextView) v.findViewById(R.id.item_count)).setText(items.album.get(i).update_episode);
                // Padding depends on position, with A as the tudou_39px dimension and B as
                // tudou_27px. With 3 albums, album 0 gets top A and bottom B, album 1 keeps the
                // layout's own padding, and album 2 gets top B and bottom A. A single album gets A
                // at top and bottom and 1 px left and right.
                int paddingValue1 = (int) mContext.getResources().getDimension(R.dimen.tudou_39px);
                int paddingValue2 = (int) mContext.getResources().getDimension(R.dimen.tudou_27px);
                if (i == 0 && items.album.size() > 1)
                {
                    v.setPadding(0, paddingValue1, 0, paddingValue2);
                }
                if (i == items.album.size() - 1 && items.album.size() > 1)
                {
                    v.setPadding(0, paddingValue2, 0, paddingValue1);
                }
                if (items.album.size() == 1)
                {
                    v.setPadding(1, paddingValue1, 1, paddingValue1);
                }

                // When is_update is 1, both texts use the selected style; any other value uses the
                // normal style.
                if(albumItem.is_update == 1)
                {
                	((TextView) v.findViewById(R.id.item_name)).setTextAppearance(Youku.context, R.style.channel_selectedfilter_word);
                	((TextView) v.findViewById(R.id.item_count)).setTextAppearance(Youku.context, R.style.channel_selectedfilter_word);
                }
                else
                {
                	((TextView) v.findViewById(R.id.item_name)).setTextAppearance(Youku.context, R.style.channel_filter_word);
                	((TextView) v.findViewById(R.id.item_count)).setTextAppearance(Youku.context, R.style.channel_filter_word);
                }
                
                viewholder.linlayout.addView(v);
                // The listener captures albumItem, so each entry opens its own album by album_id
                // as a SHOWID.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Youku.goDetailById(mContext, ""+albumItem.album_id, Youku.Type.SHOWID, albumItem.title);
                    }
                });
            }
        }
        else
        {
        	//没有更新
        	View v = LayoutInflater.from(mContext).inflate(R.layout.item_classify_schedule, null, false);
            ((TextView) v.findViewById(R.id.item_name)).setText("当日暂无" + mChannelItem.getName() + "更新");
            // The placeholder uses the single-album padding and takes the channel name from
            // mChannelItem, which must be non-null whenever a day has no albums.
            int paddingValue1 = (int) mContext.getResources().getDimension(R.dimen.tudou_39px);
            v.setPadding(1, paddingValue1, 1, paddingValue1);
            // Setting a listener makes the placeholder clickable, so taps on it are consumed with
            // no action.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                }
            });
            viewholder.linlayout.addView(v);
        	
        }

    }
}
