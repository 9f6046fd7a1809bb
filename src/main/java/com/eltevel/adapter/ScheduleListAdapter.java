/*
 * Lays out a weekly schedule as rows of at most six albums. The constructor calls
 * dealWithItemData, which splits every source day into consecutive rows in newItemData. An empty
 * day becomes one row, and a day with N albums becomes ceil(N/6) rows, only the first of which
 * gets the day's week labels. getView binds one such row, filling six fixed slots and hiding the
 * unused ones, and a tap on a slot opens that album's detail screen. The dayInfo, itemInfo and
 * viewHolder fields are shared between getView and setData, so setData relies on getView having
 * just set them.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.vo.ClassifyScheduleItems;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListAdapter extends BaseAdapter {

    private ClassifyScheduleItems itemData;
    private Context mContext;
    /**
     * Rewritten by every getView call; setData reads it, so it only holds the row currently being
     * bound.
     */
    private ViewHolder viewHolder;
    private com.eltevel.ui.activity.BaseActivity mActivity;
    private View view;
    private Handler mHandler;

    /**
     * Holds the split rows; getCount, getView and goDetailActivity index only into this, never
     * into itemData.
     */
    private ClassifyScheduleItems newItemData = new ClassifyScheduleItems();

    public ScheduleListAdapter(Context context, com.eltevel.ui.activity.BaseActivity mActivity, ClassifyScheduleItems itemData) {
        this.mContext = context;
        this.mActivity = mActivity;
        this.itemData = itemData;
        dealWithItemData();
    }

    public ScheduleListAdapter(Context context, com.eltevel.ui.activity.BaseActivity mActivity, ClassifyScheduleItems itemData, Handler mHandler) {
        this(context, mActivity, itemData);
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        return newItemData.data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_row, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Stored in a field, not a local, because the loop below and setData read it through
        // shared state.
        dayInfo = newItemData.data.get(position);

        // Header labels show only on a day's first row; dealWithItemData gives later rows of the
        // same day no week values, so setWeek hides their header when both are empty.
        viewHolder.setWeek(position, dayInfo.week, dayInfo.weekday);

        int albumSize = dayInfo.album.size();
        if (albumSize != 0) {
            viewHolder.tvNoUpdata.setVisibility(View.GONE);
            viewHolder.videoLin.setVisibility(View.VISIBLE);
            for (int i = 0; i < albumSize; i++) {

                // itemInfo must be assigned before setData, which reads the field rather than
                // taking the album as an argument.
                itemInfo = dayInfo.album.get(i);
                setData(position, i);

            }
            // Six matches the six slot ids in ViewHolder. Unfilled slots become INVISIBLE, so they
            // keep their space and a short row stays aligned. albumSize never exceeds six because
            // dealWithItemData caps each row at six albums.
            for (int j = albumSize; j < 6; j++) {
                viewHolder.itemView.get(j).setVisibility(View.INVISIBLE);
            }
        } else {
            // A row for a day with no albums shows the no-update text and hides the slot
            // container.
            viewHolder.tvNoUpdata.setVisibility(View.VISIBLE);
            viewHolder.videoLin.setVisibility(View.GONE);
        }

        return view;
    }

    private ClassifyScheduleItems.ClassifyScheduleDayItem dayInfo;
    private ClassifyScheduleItems.ClassifyScheduleDayItem.AblumItem itemInfo;

    private void setData(final int position, final int index) {
        // The slot is made visible again because a recycled row may have hidden it on an earlier,
        // shorter bind.
        viewHolder.itemView.get(index).setVisibility(View.VISIBLE);
        ImageView thumbnail = (ImageView) viewHolder.itemView.get(index).findViewById(R.id.thumbnail);
        TextView druation = (TextView) viewHolder.itemView.get(index).findViewById(R.id.duration);
        TextView title = (TextView) viewHolder.itemView.get(index).findViewById(R.id.title);
        TextView alias = (TextView) viewHolder.itemView.get(index).findViewById(R.id.alias);
        mActivity.getImageWorker().displayImage(itemInfo.bic_pic_url, thumbnail);
        // The view named duration shows channel and area names here.
        druation.setText(itemInfo.channel_name + " " + itemInfo.area_name);
        title.setText(itemInfo.title);
        alias.setText(itemInfo.update_episode);

        // The listener captures this row's position and slot index; goDetailActivity looks the
        // album up again in newItemData.
        viewHolder.itemView.get(index).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goDetailActivity(position, index);
            }
        });
    }

    /**
     * Counts rows the same way dealWithItemData splits them. Worked example: days with 8, 0 and 6
     * albums give 2 + 1 + 1 = 4.
     */
    private int getCountNum() {
        int count = 0;

        if (itemData != null && itemData.data != null) {
            for (int i = 0; i < itemData.data.size(); i++) {
                int albumSize = itemData.data.get(i).album.size();
                if (albumSize != 0) {

                    int tempCount = albumSize / 6;
                    if (albumSize % 6 != 0) {
                        tempCount++;
                    }
                    count = count + tempCount;

                } else {
                    count++;
                }
            }
        }

        return count;
    }

    private ClassifyScheduleItems.ClassifyScheduleDayItem getShowItemList(int position) {
        int nowCount = 0;
        int oldCount = 0;
        ClassifyScheduleItems.ClassifyScheduleDayItem itemInfo = null;

        for (int i = 0; i < itemData.data.size(); i++) {
            ClassifyScheduleItems.ClassifyScheduleDayItem csdi = itemData.data.get(i);
            int count = csdi.album.size() / 6;
            nowCount = nowCount + count;

            if (nowCount != 0 && nowCount == oldCount && nowCount == position) {
                // 如果是节目为空的item
                itemInfo = itemData.getClassifyScheduleDayItem(true);
                itemInfo.week = csdi.week;
                itemInfo.weekday = csdi.weekday;
                break;
            }

            // 不足六个补一个

            if (csdi.album.size() != 0) {
                // 不能整除
                if (csdi.album.size() % 6 != 0) {
                    nowCount++;
                }
            } else {
                nowCount++;
            }
            if (nowCount <= position) {
                oldCount = nowCount;
                continue;
            } else {
                List<ClassifyScheduleItems.ClassifyScheduleDayItem.AblumItem> album = csdi.album;
                // Offset of this row inside its day. Worked example: a day of 8 albums whose rows
                // start at 3, asked for position 4, yields startIndex (4 - 3) * 6 = 6 and copies
                // albums 6 and 7 with no header.
                int startIndex = (position - oldCount) * 6;
                itemInfo = itemData.getClassifyScheduleDayItem(true);
                if (startIndex == 0) {
                    itemInfo.week = csdi.week;
                    itemInfo.weekday = csdi.weekday;
                }
                int endIndex = album.size();
                if (endIndex - startIndex > 6) {
                    endIndex = startIndex + 6;
                }
                for (int j = startIndex; j < endIndex; j++) {
                    itemInfo.album.add(album.get(j));
                }
                break;
            }
        }

        return itemInfo;
    }

    class ViewHolder {
        public ArrayList<View> itemView = new ArrayList<View>();
        /**
         * Slot i of itemView is the view with id item_i, so album index and slot index line up.
         */
        private int[] viewId = { R.id.item_0, R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5 };
        LinearLayout titleLin;
        TextView titleWeekday;
        TextView titleWeek;
        TextView tvNoUpdata;
        LinearLayout videoLin;

        private View view;

        public ViewHolder(View view) {
            super();
            this.view = view;

            titleLin = (LinearLayout) findViewById(R.id.title_ll);
            titleWeekday = (TextView) findViewById(R.id.tv_weekday);
            titleWeek = (TextView) findViewById(R.id.tv_week);
            tvNoUpdata = (TextView) findViewById(R.id.tv_no_updata);
            videoLin = (LinearLayout) findViewById(R.id.ll_video_info);

            for (int i = 0; i < viewId.length; i++) {
                itemView.add((View) findViewById(viewId[i]));
            }

        }

        /**
         * Returns Object, so every caller casts to the concrete view type.
         */
        public Object findViewById(int id) {
            return view.findViewById(id);
        }

        public void setWeek(int position, String week, String weekday) {
            if (TextUtils.isEmpty(week) && TextUtils.isEmpty(weekday)) {
                titleLin.setVisibility(View.GONE);
            } else {
                titleLin.setVisibility(View.VISIBLE);
                titleWeekday.setText(weekday);
                titleWeek.setText(week);
            }
        }
    }

    public void goDetailActivity(int position, int index) {

        // The row and slot order match those used when binding, so the tapped slot's album is
        // found here.
        ClassifyScheduleItems.ClassifyScheduleDayItem itemInfo = newItemData.data.get(position);
        ClassifyScheduleItems.ClassifyScheduleDayItem.AblumItem item = itemInfo.album.get(index);

        // The album_id is converted to a string and passed as a show id.
        Youku.goDetailById(mContext, item.album_id + "", Youku.Type.SHOWID, item.title);

        if (mHandler != null) {
        }
    }

    /**
     * Builds newItemData from itemData. Worked example: a day with 8 albums gives a first row of
     * albums 0–5 carrying date, week and weekday, and a second row of albums 6–7 without them; the
     * second row is marked isEnd. Calling it again appends a second copy of all rows, since
     * newItemData is never cleared.
     */
    public void dealWithItemData() {
        if (itemData != null && itemData.data != null && itemData.data.size() != 0) {
            for (int i = 0; i < itemData.data.size(); i++) {
                ClassifyScheduleItems.ClassifyScheduleDayItem dayItem = null;
                boolean isHasStart = false;

                int len = itemData.data.get(i).album.size();
                // Starting at -1 makes the first pre-increment in the loop condition yield index
                // 0.
                int j = -1;
                if (len == 0) {
                    dayItem = newItemData.getClassifyScheduleDayItem(true);
                    dayItem.date = itemData.data.get(i).date;
                    dayItem.week = itemData.data.get(i).week;
                    dayItem.weekday = itemData.data.get(i).weekday;
                    newItemData.data.add(dayItem);
                }
                Log.d("testitem", "i=" + i);
                // 每行最多六个节目
                while (++j < len) {
                    dayItem = newItemData.getClassifyScheduleDayItem(true);
                    if (!isHasStart) {
                        dayItem.date = itemData.data.get(i).date;
                        dayItem.week = itemData.data.get(i).week;
                        dayItem.weekday = itemData.data.get(i).weekday;
                        isHasStart = true;
                    }

                    newItemData.data.add(dayItem);
                    if (j >= len) {
                        break;
                    }
                    dayItem.album.add(itemData.data.get(i).album.get(j));
                    Log.d("testitem", "j    =" + j);
                    if (++j >= len) {
                        break;
                    }

                    dayItem.album.add(itemData.data.get(i).album.get(j));
                    Log.d("testitem", "j    =" + j);
                    if (++j >= len) {
                        break;
                    }

                    dayItem.album.add(itemData.data.get(i).album.get(j));
                    Log.d("testitem", "j    =" + j);
                    if (++j >= len) {
                        break;
                    }

                    dayItem.album.add(itemData.data.get(i).album.get(j));
                    Log.d("testitem", "j    =" + j);
                    if (++j >= len) {
                        break;
                    }

                    dayItem.album.add(itemData.data.get(i).album.get(j));
                    Log.d("testitem", "j    =" + j);
                    if (++j >= len) {
                        break;
                    }

                    dayItem.album.add(itemData.data.get(i).album.get(j));
                    Log.d("testitem", "j    =" + j);

                }
                // isEnd marks the last row of each day, including the single row of an empty day.
                if (dayItem != null) {
                    dayItem.isEnd = true;
                }
            }

        }

    }
}
