/*
 * Shows ranking entries two per row: each DoubleChannelRankingItems element fills a left and a
 * right cell of one inflated row. getView inflates a row only when no recycled view is offered,
 * and caches both cells' child views in a ViewHolder stored as the view tag. It then rebinds text,
 * thumbnail and click listener on every call, so a recycled row never keeps the previous row's
 * data. Tapping a cell opens the detail screen for that cell's video. Rows come straight from the
 * public listViewItemList field, which the one-argument constructor leaves null, so it must be
 * assigned before the adapter is attached to a list.
 */
package com.eltevel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.xoom.android.R;
import com.youku.vo.ChannelRankingItemList;
import com.youku.vo.DoubleChannelRankingItems;

import java.util.ArrayList;

public class RankingListAdapter extends BaseAdapter {
    private BaseActivity mactivity;
    private int channelID;
    public ArrayList<DoubleChannelRankingItems> listViewItemList;

    public RankingListAdapter(BaseActivity mactivity) {
        super();
        this.mactivity = mactivity;
    }

    public RankingListAdapter(BaseActivity mActivity, int channelID, ArrayList<DoubleChannelRankingItems> listViewItemList) {
        this.mactivity = mActivity;
        this.channelID = channelID;
        this.listViewItemList = listViewItemList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new inflater is obtained from the activity on each call; inflating with a null parent
        // leaves the row without layout parameters from the list.
        LayoutInflater inflater = LayoutInflater.from(mactivity);
        DoubleChannelRankingItems item = listViewItemList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.double_item_bankinglist_layout, null);
            holder = new ViewHolder();
            // Child lookups happen only once per inflated row. They are scoped under left_item and
            // right_item, so the identical ids inside each cell resolve to the right side.
            holder.setViewHolder(convertView, item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for both fresh and recycled rows; item1 and item2 of the data element must
        // both be non-null because setData dereferences them.
        holder.setData(holder.item1, item.item1);
        holder.setData(holder.item2, item.item2);
        // Each bind installs a new listener capturing this row's items, so a recycled row opens
        // the item it now shows, not the one it showed before.
        setRankingItemClick(convertView.findViewById(R.id.left_item), item.item1);
        setRankingItemClick(convertView.findViewById(R.id.right_item), item.item2);

        return convertView;
    }

    public void setRankingItemClick(View view, final ChannelRankingItemList.ChannelRankingItem item) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item's item_code is passed as a video id, with the title for the detail
                // screen.
                Youku.goDetailById(mactivity, item.item_code, Youku.Type.VIDEOID, item.title);
            }
        });
    }

    class ViewHolder {
        public ViewHolderChild item1;
        public ViewHolderChild item2;

        public void setViewHolder(View view, DoubleChannelRankingItems item) {

            // The null checks let a second setViewHolder call reuse the same child holders and
            // only refresh their view references.
            if (item1 == null) {
                item1 = new ViewHolderChild();

            }
            View leftView = view.findViewById(R.id.left_item);
            item1.thumbnail = (ImageView) leftView.findViewById(R.id.thumbnail);
            item1.title_1line = (TextView) leftView.findViewById(R.id.ranking_item_title);
            item1.discription = (TextView) leftView.findViewById(R.id.ranking_item_discription);
            item1.playtimes = (TextView) leftView.findViewById(R.id.ranking_item_playtimes);
            item1.rankNum = (TextView) leftView.findViewById(R.id.ranking_item_rank);
            item1.updateInfo = (TextView) leftView.findViewById(R.id.update_count);

            if (item2 == null) {
                item2 = new ViewHolderChild();
            }
            View rightView = view.findViewById(R.id.right_item);
            item2.thumbnail = (ImageView) rightView.findViewById(R.id.thumbnail);
            item2.title_1line = (TextView) rightView.findViewById(R.id.ranking_item_title);
            item2.discription = (TextView) rightView.findViewById(R.id.ranking_item_discription);
            item2.playtimes = (TextView) rightView.findViewById(R.id.ranking_item_playtimes);
            item2.rankNum = (TextView) rightView.findViewById(R.id.ranking_item_rank);
            item2.updateInfo = (TextView) rightView.findViewById(R.id.update_count);
        }

        public void setData(ViewHolderChild viewHolderChild, ChannelRankingItemList.ChannelRankingItem item) {
            // The thumbnail is loaded from img_link by the activity's image worker.
            mactivity.getImageWorker().displayImage(item.img_link, viewHolderChild.thumbnail);
            viewHolderChild.title_1line.setText(item.title);
            viewHolderChild.discription.setText(item.notice);
            // Play counts get a fixed label prefix.
            viewHolderChild.playtimes.setText("播放：" + item.playtimes);
            // The rank is concatenated with an empty string because TextView.setText(int) would
            // treat a bare int as a string resource id.
            viewHolderChild.rankNum.setText("" + item.rank);
            viewHolderChild.updateInfo.setText(item.update);

        }

    }

    class ViewHolderChild {
        public ImageView thumbnail;
        public TextView title_1line;
        public TextView discription;
        public TextView playtimes;
        public TextView rankNum;
        public TextView updateInfo;
    }

    @Override
    public int getCount() {
        // Fails with a NullPointerException if listViewItemList was never set.
        return listViewItemList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the row's pair object; getItemId simply echoes the position.
        return listViewItemList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

}
