/*
 * Fills a list with playlist rows from a Playlists response, one row per entry of its data.list.
 * getView inflates a row layout only when no recycled view is given, keeps a ViewHolder in the
 * view's tag, and has the holder reset and refill its four views for the entry at that position.
 * Cover images load asynchronously through the shared ImageLoader singleton.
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
import com.youku.vo.Playlists;

public class AttentionPlaylistAdapter extends BaseAdapter{
	private static final String TAG = AttentionPlaylistAdapter.class.getSimpleName();
	private Context mContext;
	private Playlists mPlaylistsInfos;
	private ImageLoader mImageLoader;
	public AttentionPlaylistAdapter(Context context,Playlists infos) {
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		mPlaylistsInfos = infos;
	}

	@Override
	public int getCount() {
		// Any exception while walking data.list, such as a null response, data or list, is
		// swallowed, so the adapter reports 0 rows instead of crashing.
		int deduction = 0;
		try {
			deduction = mPlaylistsInfos.data.list.size();
		} catch (Exception ex) {
		}
		return deduction;
	}

	@Override
	public Object getItem(int position) {
		// Not guarded like getCount, so it is only valid for positions below a nonzero count.
		return mPlaylistsInfos.data.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if(convertView == null){
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_attention_list_playlist_item, null, false);
            holder = new ViewHolder(convertView);
    		convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
        
        // A recycled view still shows its previous entry, so fillWithData must run on both
        // branches.
        holder.fillWithData(mPlaylistsInfos.data.list.get(position));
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
			recommendimg = (ImageView)v.findViewById(R.id.detail_attention_list_video_item_preview);
			recommendtitle = (TextView)v.findViewById(R.id.detail_attention_list_video_item_title);
			duration = (TextView)v.findViewById(R.id.detail_attention_list_video_item_total_vv);
			title_2line = (TextView)v.findViewById(R.id.detail_attention_list_video_item_videocount);
		}

		public void fillWithData(Playlists.PlaylistData.ListData info) {
			// Resetting first means nothing from a recycled row stays visible, and the transparent
			// ColorDrawable blanks the image until the loader delivers the new cover.
			clear();
        	mImageLoader.displayImage(info.picUrl, recommendimg);
        	// The play count and item count get fixed suffixes, e.g. 12 becomes "12次播放" here and
        	// "12个视频" below.
        	duration.setText(info.playTimes + "次播放");
        	title_2line.setText(info.itemsCount + "个视频");
        	recommendtitle.setText(info.title);
		}
	}
}
