/*
 * Feeds a list of comment rows, one VideoCommentItem per entry in the TudouComment's data list,
 * and hands a shared click listener to every row. The comment object and the listener are swapped
 * in through setters. getCount reports zero until comment data is present.
 */
package com.eltevel.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.detail.widget.VideoCommentItem;
import com.eltevel.xoom.android.R;
import com.youku.vo.TudouComment;

public class VideoCommentAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private TudouComment mComment;
    
    private VideoCommentItem.OnCommentItemClickListener mItemClickLis;
    
    @SuppressWarnings("unused")
    private ImageLoader mImageLoader;
    
    public VideoCommentAdapter(Context context, TudouComment comment) {
        mContext = context;
        mComment = comment;
        mImageLoader = ImageLoader.getInstance();
        mInflater = LayoutInflater.from(mContext);
   
    }
    
    /**
     * Replaces only the data reference; the list shows the new comments after notifyDataSetChanged
     * is called.
     */
    public void setComment(TudouComment comment) {
        mComment = comment;
    }
    
    public void setCommentItemClickListener(VideoCommentItem.OnCommentItemClickListener lis) {
        mItemClickLis = lis;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Any exception, such as a missing comment object or data list, leaves the count at zero
        // so the list renders empty.
        try {
        	count = mComment.data.size();
        } catch (Exception e) {
        	// no comment data loaded yet
        }
        return count;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoCommentItem cmmtItem = null;
        if (convertView == null) {
        	cmmtItem = (VideoCommentItem)  mInflater.inflate(R.layout.detail_video_comment_view_item, null);
        } else {
            cmmtItem = (VideoCommentItem) convertView;
        }
        // The listener is reassigned on each bind so that a recycled row always reports to the
        // current listener.
        cmmtItem.setItemClickListener(mItemClickLis);
        cmmtItem.setData(mComment.data.get(position));
        return cmmtItem;
    }

}
