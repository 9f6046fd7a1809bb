/*
 * Uses the same row-recycling pattern as the playlist adapter, but over the
 * multiPageResult.results of an UploadVideoinfo. Each row shows the big preview image, a formatted
 * duration, a formatted play count and the title. Images load asynchronously through the shared
 * ImageLoader singleton.
 */
package com.eltevel.detail.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.UploadVideoinfo;

public class AttentionVideoListAdapter extends BaseAdapter{
	private static final String TAG = AttentionVideoListAdapter.class.getSimpleName();
	private Context mContext;
	private UploadVideoinfo mVideoInfos;
	private ImageLoader mImageLoader;
	public AttentionVideoListAdapter(Context context,UploadVideoinfo infos) {
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		mVideoInfos = infos;
	}

	@Override
	public int getCount() {
		int deduction = 0;
		try {
			// A null anywhere along multiPageResult.results throws inside the try and leaves the
			// count at 0.
			deduction = mVideoInfos.multiPageResult.results.size();
		} catch (Exception ex) {
		}
		return deduction;
	}

	@Override
	public Object getItem(int position) {
		return mVideoInfos.multiPageResult.results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if(convertView == null){
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_attention_list_video_item, null, false);
            holder = new ViewHolder(convertView);
    		convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
        
        // This runs for new and recycled views alike, so a reused row is overwritten with this
        // position's data.
        holder.fillWithData(mVideoInfos.multiPageResult.results.get(position));
		return convertView;
	}
	
	class ViewHolder{
		ImageView recommendimg;
		TextView recommendtitle;
		TextView duration;
		TextView title_2line;
		
		public void clear(){
			recommendimg.setImageDrawable(new ColorDrawable(0));
			recommendtitle.setText("");
			duration.setText("");
			title_2line.setText("");
		}
		
		public ViewHolder(View v){
			recommendimg = (ImageView)v.findViewById(R.id.detail_attention_list_video_item_preview_1);
			recommendtitle = (TextView)v.findViewById(R.id.detail_attention_list_video_item_title_1);
			duration = (TextView)v.findViewById(R.id.detail_attention_list_video_item_duration_1);
			title_2line = (TextView)v.findViewById(R.id.detail_attention_list_video_item_total_vv_1);
		}

		public void fillWithData(UploadVideoinfo.Info tmp) {
			// clear() runs first so that if the duration parse below fails, the field stays empty
			// rather than showing a recycled row's duration.
			clear();
        	mImageLoader.displayImage(tmp.bigPicUrl, recommendimg);
        	try{
        		// totalTime is a numeric string that is integer-divided by 1000 before formatting,
        		// e.g. "125400" becomes 125. A null or non-numeric value throws and is ignored.
        		duration.setText(Util.formatDuration(Integer.parseInt(tmp.totalTime)/1000));
        	}catch (Exception e) {
			}
        	// The play count is formatted by Util.newFormatNumber and given a fixed label prefix.
        	title_2line.setText("播放:" + Util.newFormatNumber(tmp.playTimes));
        	recommendtitle.setText(tmp.title);
		}
	}
}
