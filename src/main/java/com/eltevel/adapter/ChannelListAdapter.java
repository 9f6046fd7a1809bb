/*
 * Builds the rows of a channel page list from the shared Youku.channelSelection data: an optional
 * first row of podcasts when Youku.isContainPodcast is set, and a grid of videos in every other
 * row. The display flag of curChannelItem picks horizontal or vertical grids and the cell cap, and
 * getView trims the item counts so the grids fill whole rows. Each row inflates its layout once
 * and keeps its cells in a ViewHolder stored as the view tag. On every bind the cells are cleared,
 * filled, and given click listeners that navigate and log a tracking event through the
 * HomeActivity.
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

public class ChannelListAdapter extends AbsAdapter<ChannelSelection> {

	/**
	 * View type ids for the podcast row and the video grid rows.
	 */
	private final int TYPE_0 = 0;
	private final int TYPE_1 = 1;

	private HomeActivity mactivity;

	/**
	 * Cell caps are 8 for horizontal grids and podcasts and 12 for vertical grids; VAR_NUMMAX also
	 * equals the length of videoIds, which bounds every cell index.
	 */
	private static final int HOR_NUMMAX = 8;
	private static final int VAR_NUMMAX = 12;

	/**
	 * Cell view ids in grid order; cell i of a row is found through videoIds[i].
	 */
	private int[] videoIds = new int[] { R.id.video1, R.id.video2, R.id.video3, R.id.video4, R.id.video5, R.id.video6,
			R.id.video7, R.id.video8, R.id.video9, R.id.video10, R.id.video11, R.id.video12 };

	// ViewHolder视图重用的数据容器类
	class ViewHolder {
		TextView channelTitle;
		List<ViewHolderChild> viewholderChilds = new ArrayList<ViewHolderChild>();
		/**
		 * Two sub-rows of the video grid, shown or hidden in getView according to the video count.
		 */
		View line1;
		View line2;
	}

	// ViewHolder视图重用的数据容器类(用于保存对象的视图控件)
	class ViewHolderChild {
		TextView title_1line;
		TextView alias;
		TextView fans;
		/**
		 * Holds the video overlay text in video cells and the last-update text in podcast cells.
		 */
		TextView stripe_top;
		ImageView thumbnail;
		RelativeLayout relative;
		/**
		 * Assigned only in podcast cells; stays null in video cells.
		 */
		ImageView lut;
		ImageView vpodcast;
	}

	/**
	 * activity must be a HomeActivity, otherwise the cast throws ClassCastException; without a
	 * ChannelItem, getView builds no rows.
	 */
	public ChannelListAdapter(BaseActivity activity) {
		mactivity = (HomeActivity) activity;
	}

	public ChannelListAdapter(BaseActivity activity, ChannelItem ci) {
		mactivity = (HomeActivity) activity;
		curChannelItem = ci;
	}

	/**
	 * Leaves mactivity and curChannelItem null, so getView returns convertView without building
	 * anything.
	 */
	public ChannelListAdapter() {

	}

	/**
	 * The display flag drives layout: odd values give vertical grids of up to 12 cells and even
	 * values horizontal grids of up to 8; a flag where flag / 2 == 1 (2 or 3) shows the alias
	 * instead of the play count.
	 */
	private ChannelItem curChannelItem;

	@Override
	public int getViewTypeCount() {
		// Two view types exist only when the podcast row exists, so a recycled view of one layout
		// is not handed to the other.
		return Youku.isContainPodcast ? 2 : 1;
	}

	@Override
	public int getCount() {
		// Counts the global channel list rather than any list set on this adapter.
		return Youku.channelSelection != null ? Youku.channelSelection.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// With podcasts, position 0 is the podcast row and every later position is a video row.
		return Youku.isContainPodcast ? (position == 0 ? TYPE_0 : TYPE_1) : TYPE_1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fresh holders are made on each call; when a view is recycled, the holder stored in its
		// tag replaces them.
		ViewHolder viewHolder = new ViewHolder();
		ViewHolder viewHolder0 = new ViewHolder();

		ChannelSelection channel = Youku.channelSelection.get(position);

		int videonNum = 0;
		int podcastsNum = 0;

		// Without a current channel item, nothing is inflated or bound and convertView is returned
		// as passed in.
		if (curChannelItem != null) {
			int maxNum = curChannelItem.getDisplay_flag() % 2 == 1 ? VAR_NUMMAX : HOR_NUMMAX;
			boolean isHorizon = curChannelItem.getDisplay_flag() % 2 == 1 ? false : true;

			if (channel.videoList != null && channel.videoList.size() > 0) {
				if (isHorizon) {
					// Caps at 8, otherwise rounds down to a multiple of 2: 7 videos give 6, 10
					// give 8.
					videonNum = channel.videoList.size() > HOR_NUMMAX ? maxNum : channel.videoList.size()
							- channel.videoList.size() % 2;
				} else {
					// Caps at 12, otherwise rounds down to a multiple of 3: 8 videos give 6, 14
					// give 12.
					videonNum = channel.videoList.size() > VAR_NUMMAX ? maxNum : channel.videoList.size()
							- channel.videoList.size() % 3;
				}
			}

			if (channel.channelPodcasts != null && channel.channelPodcasts.size() > 0) {
				// Podcasts always use the horizontal cap and even rounding: 5 give 4, 11 give 8.
				podcastsNum = channel.channelPodcasts.size() > HOR_NUMMAX ? HOR_NUMMAX : channel.channelPodcasts.size()
						- channel.channelPodcasts.size() % 2;
			}

			int type = getItemViewType(position);
			Log.d("testsize", "channel::::" + videonNum);
			Log.d("testsize", "channel::::" + isHorizon);

			if (convertView == null) {
				switch (type) {
				case TYPE_0:
					// Cells are built only for the podcasts present when the view is inflated; the
					// new-video markers are set here from Youku.isContainNewvideo and are not set
					// again when the view is reused.
					convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_boke_line_h, null);
					RelativeLayout mrelative = (RelativeLayout) convertView.findViewById(R.id.channel_selsect_h);
					// Passing null still marks the container clickable, so taps on its empty space
					// are consumed by the row.
					mrelative.setOnClickListener(null);
					viewHolder0.channelTitle = (TextView) convertView.findViewById(R.id.channel_title);
					for (int i = 0; i < podcastsNum; i++) {
						ViewHolderChild viewholderChild = new ViewHolderChild();
						viewholderChild.relative = (RelativeLayout) convertView.findViewById(videoIds[i]);
						viewholderChild.title_1line = (TextView) viewholderChild.relative.findViewById(R.id.title_1line);
						viewholderChild.alias = (TextView) viewholderChild.relative.findViewById(R.id.alias);
						viewholderChild.fans = (TextView) viewholderChild.relative.findViewById(R.id.fans);
						viewholderChild.stripe_top = (TextView) viewholderChild.relative.findViewById(R.id.newvideo);
						viewholderChild.lut = (ImageView) viewholderChild.relative.findViewById(R.id.newvideoimage);
						viewholderChild.vpodcast = (ImageView) viewholderChild.relative.findViewById(R.id.vpodcast);
						if (Youku.isContainNewvideo) {
							viewholderChild.stripe_top.setVisibility(View.VISIBLE);
							viewholderChild.lut.setVisibility(View.VISIBLE);
						} else {
							viewholderChild.stripe_top.setVisibility(View.GONE);
							viewholderChild.lut.setVisibility(View.GONE);
						}
						viewholderChild.thumbnail = (ImageView) viewholderChild.relative.findViewById(R.id.thumbnail);
						viewHolder0.viewholderChilds.add(viewholderChild);
						viewHolder0.viewholderChilds.get(i).thumbnail.setImageResource(R.drawable.hengtu_moren);
					}
					convertView.setTag(viewHolder0);

					break;
				case TYPE_1:
					if (isHorizon) {
						convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_select_line_h, null);
						LinearLayout relative = (LinearLayout) convertView.findViewById(R.id.channel_selsect_h);
						relative.setOnClickListener(null);
					} else {
						convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_select_line_v, null);
						LinearLayout relative = (LinearLayout) convertView.findViewById(R.id.channel_selsect_v);
						relative.setOnClickListener(null);
					}

					viewHolder.channelTitle = (TextView) convertView.findViewById(R.id.channel_title);
					viewHolder.line1 = (View) convertView.findViewById(R.id.linear1);
					viewHolder.line2 = (View) convertView.findViewById(R.id.linear2);
					// Video rows always get maxNum cells, so a recycled row can show any count up
					// to the cap.
					for (int i = 0; i < maxNum; i++) {
						ViewHolderChild viewholderChild = new ViewHolderChild();
						viewholderChild.relative = (RelativeLayout) convertView.findViewById(videoIds[i]);
						viewholderChild.relative.setVisibility(View.VISIBLE);
						viewholderChild.stripe_top = (TextView) viewholderChild.relative.findViewById(R.id.stripe_top);
						viewholderChild.title_1line = (TextView) viewholderChild.relative.findViewById(R.id.title_1line);
						viewholderChild.alias = (TextView) viewholderChild.relative.findViewById(R.id.alias);
						viewholderChild.thumbnail = (ImageView) viewholderChild.relative.findViewById(R.id.thumbnail);
						viewHolder.viewholderChilds.add(viewholderChild);
						if (isHorizon) {
							viewHolder.viewholderChilds.get(i).thumbnail.setImageResource(R.drawable.hengtu_moren);
						} else {
							viewHolder.viewholderChilds.get(i).thumbnail.setImageResource(R.drawable.shutu_moren);
						}
					}
					convertView.setTag(viewHolder);

					break;
				}
			} else {
				switch (type) {
				case TYPE_0:
					// A recycled view already holds its cell references in the tag, so nothing is
					// looked up again.
					viewHolder0 = (ViewHolder) convertView.getTag();

					break;
				case TYPE_1:
					viewHolder = (ViewHolder) convertView.getTag();

					break;
				}
			}

			Log.d("testsize", "channel:viewHolder.size:::" + viewHolder.viewholderChilds.size());
			switch (type) {
			case TYPE_0:
				for (int j = 0; j < podcastsNum; j++) {
					// Every podcast cell is cleared first, so a recycled row shows no stale text
					// or image while the new data is bound.
					viewHolder0.viewholderChilds.get(j).title_1line.setText("");
					viewHolder0.viewholderChilds.get(j).alias.setText("");
					viewHolder0.viewholderChilds.get(j).stripe_top.setText("");
					viewHolder0.viewholderChilds.get(j).thumbnail.setImageResource(R.drawable.hengtu_moren);
				}
				// Fixed heading text for the podcast row.
				viewHolder0.channelTitle.setText("频道推荐");
				for (int i = 0; i < podcastsNum; i++) {
					if (viewHolder0.viewholderChilds.get(i) != null) {
						viewHolder0.viewholderChilds.get(i).title_1line.setText(channel.channelPodcasts.get(i).nickname);
						viewHolder0.viewholderChilds.get(i).alias
								.setText(Util.newFormatNumber(channel.channelPodcasts.get(i).fans_count));
						// An empty last-update value shows a fixed placeholder text instead.
						if (channel.channelPodcasts.get(i).lut.equals("")) {
							viewHolder0.viewholderChilds.get(i).stripe_top.setText("暂无");
						} else {
							viewHolder0.viewholderChilds.get(i).stripe_top.setText(channel.channelPodcasts.get(i).lut);
						}
						if (channel.channelPodcasts.get(i).v) {
							viewHolder0.viewholderChilds.get(i).vpodcast.setVisibility(View.VISIBLE);
						} else {
							viewHolder0.viewholderChilds.get(i).vpodcast.setVisibility(View.INVISIBLE);
						}
						// The avatar is loaded through the activity's image worker into the cell's
						// thumbnail.
						mactivity.getImageWorker().displayImage(channel.channelPodcasts.get(i).userpicurl,
								viewHolder0.viewholderChilds.get(i).thumbnail);

						setPodcastItemClickListener(viewHolder0.viewholderChilds.get(i).relative,
								channel.channelPodcasts.get(i));

					}
				}

				break;
			case TYPE_1:
				if (isHorizon) {
					// Horizontal grids use a threshold of 4: 0 videos hide both sub-rows, 1 to 4
					// show only line1, and 5 to 8 show both.
					if (videonNum == 0) {
						viewHolder.line1.setVisibility(View.GONE);
						viewHolder.line2.setVisibility(View.GONE);
					} else if (videonNum <= 4 && videonNum > 0) {
						viewHolder.line1.setVisibility(View.VISIBLE);
						viewHolder.line2.setVisibility(View.GONE);
					} else {
						viewHolder.line1.setVisibility(View.VISIBLE);
						viewHolder.line2.setVisibility(View.VISIBLE);
					}
				} else {
					// Vertical grids use a threshold of 6: 3 videos show only line1, and 9 show
					// both.
					if (videonNum == 0) {
						viewHolder.line1.setVisibility(View.GONE);
						viewHolder.line2.setVisibility(View.GONE);
					} else if (videonNum <= 6 && videonNum > 0) {
						viewHolder.line1.setVisibility(View.VISIBLE);
						viewHolder.line2.setVisibility(View.GONE);
					} else {
						viewHolder.line1.setVisibility(View.VISIBLE);
						viewHolder.line2.setVisibility(View.VISIBLE);
					}
				}
				// Each cell to be filled is reset and given a listener that does nothing before it
				// is bound.
				for (int j = 0; j < videonNum; j++) {
					viewHolder.viewholderChilds.get(j).title_1line.setText("");
					viewHolder.viewholderChilds.get(j).stripe_top.setText("");
					setChannelItemClickListener(viewHolder.viewholderChilds.get(j).relative, null);
					if (isHorizon) {
						viewHolder.viewholderChilds.get(j).thumbnail.setImageResource(R.drawable.hengtu_moren);
					} else {
						viewHolder.viewholderChilds.get(j).thumbnail.setImageResource(R.drawable.shutu_moren);
						
						if(viewHolder.viewholderChilds.get(j).alias!=null){
							viewHolder.viewholderChilds.get(j).alias.setText("");
						}
					}
				}
				viewHolder.channelTitle.setText(channel.channelName);
				for (int i = 0; i < videonNum; i++) {
					if (viewHolder.viewholderChilds.get(i) != null) {
						viewHolder.viewholderChilds.get(i).title_1line.setText(channel.videoList.get(i).title);
						viewHolder.viewholderChilds.get(i).stripe_top.setText(channel.videoList.get(i).stripe_top);
						mactivity.getImageWorker().displayImage(channel.videoList.get(i).small_img,
								viewHolder.viewholderChilds.get(i).thumbnail);

						// Flag values 2 and 3 show the video alias; other values show the play
						// count after a fixed prefix.
						if (curChannelItem.getDisplay_flag() / 2 == 1) {
							viewHolder.viewholderChilds.get(i).alias.setText(channel.videoList.get(i).alias);
						} else {
							viewHolder.viewholderChilds.get(i).alias.setText("播放:" + channel.videoList.get(i).vv);
						}

						setChannelItemClickListener(viewHolder.viewholderChilds.get(i).relative, channel.videoList.get(i));

						viewHolder.viewholderChilds.get(i).relative.setVisibility(View.VISIBLE);

					}
				}
				// Cells from videonNum up to maxNum are hidden with INVISIBLE, so they keep their
				// space in the grid.
				for (int i = videonNum; i < maxNum; i++) {
					if (viewHolder.viewholderChilds.size() == 0 || viewHolder.viewholderChilds.get(i) != null) {
						viewHolder.viewholderChilds.get(i).relative.setVisibility(View.INVISIBLE);
					}
				}

				break;
			}
		}

		// A new or recycled row view is returned whenever curChannelItem is set.
		return convertView;
	}

	/**
	 * 该按钮频道上需要显示推荐的专辑操作
	 */
	private void setChannelItemClickListener(RelativeLayout relative, final VideoInfo vi) {

		// A null VideoInfo gives a listener that does nothing, and unbound cells are reset this
		// way.
		relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vi != null) {
					// videoType 0 and 2 open by video id and 1 by show id; any other type skips
					// navigation but still records the tracking event.
					if (vi.videoType == 0) {
						Youku.goDetailById(mactivity, vi.vid, Youku.Type.VIDEOID, vi.title, vi.playlist_code);
					} else if (vi.videoType == 1) {
						Youku.goDetailById(mactivity, vi.vid, Youku.Type.SHOWID, vi.title, vi.playlist_code);
					} else if (vi.videoType == 2) {
						Youku.goDetailById(mactivity, vi.vid, Youku.Type.VIDEOID, vi.title, vi.playlist_code);
					}
					// refercode joins the current channel name, the channel item name and the
					// playlist code in a pipe-separated string; curChannelItem is non-null here
					// because listeners are only attached while it is set.
					HashMap<String, String> extend = new HashMap<String, String>();
					extend.put("refercode", mactivity.getCurChannelName(HomeActivity.curChannelOrderNumber, true)
							+ "|videoClick||ct=" + curChannelItem.getName() + "|subCt=精选|itemCode=" + vi.playlist_code);
					Util.trackExtendCustomEvent(mactivity.getCurChannelName(HomeActivity.curChannelOrderNumber, false)
							+ "页视频点击", mactivity.getClass().getName(),
							mactivity.getCurChannelName(HomeActivity.curChannelOrderNumber, false) + "页视频点击", extend);
				}

			}
		});
	}

	/**
	 * 该按钮频道上需要显示推荐的播客操作
	 */
	private void setPodcastItemClickListener(RelativeLayout relative, final ChannelPodcast vi) {

		relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (vi != null) {
					// Opens the podcast owner's page by user id and nickname.
					Youku.goPodcast(mactivity, vi.userId, vi.nickname, "nodetail");
				}
			}
		});
	}

}
