/*
 * Lays out a list of favourite videos as rows of up to four thumbnails, grouped by favourite date.
 * getCount runs calcCount, which walks the data set in order, writes a row index into each video's
 * position field and sets isNeedShowDate on the first video of each date run. getView then gathers
 * the videos with that row index through getShowItems and fills the four slots. A selection list
 * tracks the videos checked in edit mode, and each change reports the new size to the hosting
 * activity. The context is cast to UserInformationActivity throughout, so it must be one. When no
 * user is logged in, getCount first rebuilds each video's favor_time label from its favourite_time
 * timestamp.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.FavouriteVideo;
import com.youku.vo.UserBean;

import java.util.ArrayList;

public class UserFavoriteAdapter extends BaseAdapter {
	/**
	 * Held by reference and changed in place: calcCount writes position and isNeedShowDate, and
	 * setFavorTime writes favor_time. Videos with the same label share rows only when they sit
	 * next to each other in this list.
	 */
	private ArrayList<FavouriteVideo> g_DataSet;
	private Context g_Context;
	/**
	 * Row view from the most recent getView call, overwritten on every call.
	 */
	private FavoriteItemLayout g_FavoriteItemLayout;
	/**
	 * Videos checked for deletion. Adding does not skip duplicates, so the click listener checks
	 * membership before it adds.
	 */
	private ArrayList<FavouriteVideo> g_SelectVideoList = new ArrayList<FavouriteVideo>();
	/**
	 * Videos of the row being bound, rebuilt by getShowItems on each getView call.
	 */
	private ArrayList<FavouriteVideo> g_ShowItems;

	public UserFavoriteAdapter(Context mContext, ArrayList<FavouriteVideo> list) {
		this.g_Context = mContext;
		this.g_DataSet = list;
	}

	/**
	 * Each change to the selection reports the new size, so the activity's delete count stays in
	 * step with this list.
	 */
	public void addToSelectList(FavouriteVideo item) {
		g_SelectVideoList.add(item);
		((UserInformationActivity) g_Context).setDeleteNum(g_SelectVideoList
				.size());
	}

	public void addListToSelectList(ArrayList<FavouriteVideo> itemList) {
		g_SelectVideoList.addAll(itemList);
		((UserInformationActivity) g_Context).setDeleteNum(g_SelectVideoList
				.size());
	}

	public void clearSelectList() {
		g_SelectVideoList.clear();
		((UserInformationActivity) g_Context).setDeleteNum(g_SelectVideoList
				.size());
	}

	public void removeFromSelectList(FavouriteVideo item) {
		// Removes the first element equal to item by equals, if there is one.
		g_SelectVideoList.remove(item);
		((UserInformationActivity) g_Context).setDeleteNum(g_SelectVideoList
				.size());
	}

	public int getSelectListSize() {
		return g_SelectVideoList.size();
	}

	public int getVideoListSize() {
		return g_DataSet.size();
	}

	public boolean isItemContainsSelectList(FavouriteVideo item) {
		return g_SelectVideoList.contains(item);
	}

	/**
	 * Empties the selection without reporting the new size to the activity, unlike
	 * clearSelectList.
	 */
	public void clearDeleteVideoList() {
		g_SelectVideoList.clear();
	}

	public ArrayList<FavouriteVideo> getSelectVideoList() {
		// Returns the live list, so changes made by the caller affect selection state here.
		return g_SelectVideoList;
	}

	@Override
	public int getCount() {
		// Labels must be current before counting, because calcCount groups videos by favor_time.
		if (!UserBean.getInstance().isLogin())
			setFavorTime();
		// Besides counting rows, calcCount assigns each video's row index, and getView depends on
		// those indexes.
		return calcCount();
	}

	@Override
	public Object getItem(int position) {
		if (g_DataSet == null || g_DataSet.size() == 0)
			return null;
		// Indexes the flat data set, while getView's position is a row index.
		return g_DataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row gets its four thumbnails reset to the placeholder, so a previous row's
		// images do not stay where the new video has no picture URL.
		if (convertView == null) {
			g_FavoriteItemLayout = new FavoriteItemLayout(g_Context);
		} else {
			g_FavoriteItemLayout = (FavoriteItemLayout) convertView;
			g_FavoriteItemLayout.g_Thumbnail1
					.setImageResource(R.drawable.hengtu_moren);
			g_FavoriteItemLayout.g_Thumbnail2
					.setImageResource(R.drawable.hengtu_moren);
			g_FavoriteItemLayout.g_Thumbnail3
					.setImageResource(R.drawable.hengtu_moren);
			g_FavoriteItemLayout.g_Thumbnail4
					.setImageResource(R.drawable.hengtu_moren);
		}
		getShowItems(position);
		// Any RuntimeException, such as an IndexOutOfBoundsException from get(0) when no video
		// carries this row index, ends binding early and the partly filled view is returned.
		try {
			FavouriteVideo m_TempItem = g_ShowItems.get(0);
			// A row that starts a date group is taller so the date title fits. Other rows hide the
			// title and use the shorter dimension.
			if (!m_TempItem.isNeedShowDate) {
				g_FavoriteItemLayout.g_Title.setVisibility(View.GONE);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) g_FavoriteItemLayout.g_Favorite
						.getLayoutParams();
				lp.height = (int) g_Context.getResources().getDimension(
						R.dimen.tudou_330px);
				g_FavoriteItemLayout.g_Favorite.setLayoutParams(lp);
			} else {
				g_FavoriteItemLayout.g_Title.setVisibility(View.VISIBLE);
				g_FavoriteItemLayout.g_Title_Date.setText(m_TempItem.favor_time);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) g_FavoriteItemLayout.g_Favorite
						.getLayoutParams();
				lp.height = (int) g_Context.getResources().getDimension(
						R.dimen.tudou_390px);
				g_FavoriteItemLayout.g_Favorite.setLayoutParams(lp);
			}

			// The check icon shows whether this video is in the selection.
			if (g_SelectVideoList.contains(m_TempItem)) {
				g_FavoriteItemLayout.g_Thumbnail1_Edit
						.setImageResource(R.drawable.ic_upload_selected);
			} else {
				g_FavoriteItemLayout.g_Thumbnail1_Edit
						.setImageResource(R.drawable.ic_upload_unselected);
			}
			// The edit overlays appear only in edit mode. INVISIBLE keeps their layout space.
			if (((UserInformationActivity) g_Context).getIsEdit()) {
				g_FavoriteItemLayout.g_Thumbnail1_Edit
						.setVisibility(View.VISIBLE);
				g_FavoriteItemLayout.g_Thumbnail1_Back
						.setVisibility(View.VISIBLE);
			} else {
				g_FavoriteItemLayout.g_Thumbnail1_Edit
						.setVisibility(View.INVISIBLE);
				g_FavoriteItemLayout.g_Thumbnail1_Back
						.setVisibility(View.INVISIBLE);
			}
			g_FavoriteItemLayout.g_Content_Title1.setText(m_TempItem.title);
			// totalTime is divided by 1000 before formatting, for example 125000 gives 125 and
			// then "02:05". playTimes is formatted as it is.
			g_FavoriteItemLayout.g_Stripe1.setText(secToTime(m_TempItem.totalTime / 1000));
			g_FavoriteItemLayout.g_Content1_Time.setText("观看至"
					+ secToTime(m_TempItem.playTimes));
			// The image loads only when a URL is present. Otherwise the placeholder set above
			// remains.
			if (m_TempItem.picUrl_16_9 != null) {
				((UserInformationActivity) g_Context)
						.getImageWorker()
						.displayImage(
								m_TempItem.picUrl_16_9,
								g_FavoriteItemLayout.g_Thumbnail1);
			}
			// The tag carries the video to videoClickListener.
			g_FavoriteItemLayout.g_Content1.setTag(m_TempItem);
			g_FavoriteItemLayout.g_Content1
					.setOnClickListener(videoClickListener);

			// With only one video, slots two to four are hidden and the view is returned.
			if (g_ShowItems.size() <= 1) {
				g_FavoriteItemLayout.g_Content2.setVisibility(View.INVISIBLE);
				g_FavoriteItemLayout.g_Content3.setVisibility(View.INVISIBLE);
				g_FavoriteItemLayout.g_Content4.setVisibility(View.INVISIBLE);
				return g_FavoriteItemLayout;
			}
			m_TempItem = g_ShowItems.get(1);
			// Slots are shown again because a recycled view may have them hidden.
			g_FavoriteItemLayout.g_Content2.setVisibility(View.VISIBLE);
			g_FavoriteItemLayout.g_Content3.setVisibility(View.VISIBLE);
			g_FavoriteItemLayout.g_Content4.setVisibility(View.VISIBLE);
			if (g_SelectVideoList.contains(m_TempItem)) {
				g_FavoriteItemLayout.g_Thumbnail2_Edit
						.setImageResource(R.drawable.ic_upload_selected);
			} else {
				g_FavoriteItemLayout.g_Thumbnail2_Edit
						.setImageResource(R.drawable.ic_upload_unselected);
			}
			if (((UserInformationActivity) g_Context).getIsEdit()) {
				g_FavoriteItemLayout.g_Thumbnail2_Edit
						.setVisibility(View.VISIBLE);
				g_FavoriteItemLayout.g_Thumbnail2_Back
						.setVisibility(View.VISIBLE);
			} else {
				g_FavoriteItemLayout.g_Thumbnail2_Edit
						.setVisibility(View.INVISIBLE);
				g_FavoriteItemLayout.g_Thumbnail2_Back
						.setVisibility(View.INVISIBLE);
			}
			g_FavoriteItemLayout.g_Content_Title2.setText(m_TempItem.title);
			g_FavoriteItemLayout.g_Stripe2.setText(secToTime(m_TempItem.totalTime / 1000));
			g_FavoriteItemLayout.g_Content2_Time.setText("观看至"
					+ secToTime(m_TempItem.playTimes));
			if (m_TempItem.picUrl_16_9 != null) {
				((UserInformationActivity) g_Context)
						.getImageWorker()
						.displayImage(
								m_TempItem.picUrl_16_9,
								g_FavoriteItemLayout.g_Thumbnail2);
			}
			g_FavoriteItemLayout.g_Content2.setTag(m_TempItem);
			g_FavoriteItemLayout.g_Content2
					.setOnClickListener(videoClickListener);

			// With two videos, slots three and four are hidden.
			if (g_ShowItems.size() <= 2) {
				g_FavoriteItemLayout.g_Content3.setVisibility(View.INVISIBLE);
				g_FavoriteItemLayout.g_Content4.setVisibility(View.INVISIBLE);
				return g_FavoriteItemLayout;
			}
			m_TempItem = g_ShowItems.get(2);
			g_FavoriteItemLayout.g_Content3.setVisibility(View.VISIBLE);
			g_FavoriteItemLayout.g_Content4.setVisibility(View.VISIBLE);
			if (g_SelectVideoList.contains(m_TempItem)) {
				g_FavoriteItemLayout.g_Thumbnail3_Edit
						.setImageResource(R.drawable.ic_upload_selected);
			} else {
				g_FavoriteItemLayout.g_Thumbnail3_Edit
						.setImageResource(R.drawable.ic_upload_unselected);
			}
			if (((UserInformationActivity) g_Context).getIsEdit()) {
				g_FavoriteItemLayout.g_Thumbnail3_Edit
						.setVisibility(View.VISIBLE);
				g_FavoriteItemLayout.g_Thumbnail3_Back
						.setVisibility(View.VISIBLE);
			} else {
				g_FavoriteItemLayout.g_Thumbnail3_Edit
						.setVisibility(View.INVISIBLE);
				g_FavoriteItemLayout.g_Thumbnail3_Back
						.setVisibility(View.INVISIBLE);
			}
			g_FavoriteItemLayout.g_Content_Title3.setText(m_TempItem.title);
			g_FavoriteItemLayout.g_Stripe3.setText(secToTime(m_TempItem.totalTime / 1000));
			g_FavoriteItemLayout.g_Content3_Time.setText("观看至"
					+ secToTime(m_TempItem.playTimes));
			if (m_TempItem.picUrl_16_9 != null) {
				((UserInformationActivity) g_Context)
						.getImageWorker()
						.displayImage(
								m_TempItem.picUrl_16_9,
								g_FavoriteItemLayout.g_Thumbnail3);
			}
			g_FavoriteItemLayout.g_Content3.setTag(m_TempItem);
			g_FavoriteItemLayout.g_Content3
					.setOnClickListener(videoClickListener);

			// With three videos, slot four is hidden.
			if (g_ShowItems.size() <= 3) {
				g_FavoriteItemLayout.g_Content4.setVisibility(View.INVISIBLE);
				return g_FavoriteItemLayout;
			}
			m_TempItem = (FavouriteVideo) g_ShowItems.get(3);
			g_FavoriteItemLayout.g_Content4.setVisibility(View.VISIBLE);
			if (g_SelectVideoList.contains(m_TempItem)) {
				g_FavoriteItemLayout.g_Thumbnail4_Edit
						.setImageResource(R.drawable.ic_upload_selected);
			} else {
				g_FavoriteItemLayout.g_Thumbnail4_Edit
						.setImageResource(R.drawable.ic_upload_unselected);
			}
			if (((UserInformationActivity) g_Context).getIsEdit()) {
				g_FavoriteItemLayout.g_Thumbnail4_Edit
						.setVisibility(View.VISIBLE);
				g_FavoriteItemLayout.g_Thumbnail4_Back
						.setVisibility(View.VISIBLE);
			} else {
				g_FavoriteItemLayout.g_Thumbnail4_Edit
						.setVisibility(View.INVISIBLE);
				g_FavoriteItemLayout.g_Thumbnail4_Back
						.setVisibility(View.INVISIBLE);
			}
			g_FavoriteItemLayout.g_Content_Title4.setText(m_TempItem.title);
			g_FavoriteItemLayout.g_Stripe4.setText(secToTime(m_TempItem.totalTime / 1000));
			g_FavoriteItemLayout.g_Content4_Time.setText("观看至"
					+ secToTime(m_TempItem.playTimes));
			if (m_TempItem.picUrl_16_9 != null) {
				((UserInformationActivity) g_Context)
						.getImageWorker()
						.displayImage(
								m_TempItem.picUrl_16_9,
								g_FavoriteItemLayout.g_Thumbnail4);
			}
			g_FavoriteItemLayout.g_Content4.setTag(m_TempItem);
			g_FavoriteItemLayout.g_Content4
					.setOnClickListener(videoClickListener);

		} catch (RuntimeException e) {

		}
		return g_FavoriteItemLayout;
	}

	/**
	 * Starts a new row at each change of favor_time and after every four videos within one date.
	 * Example with labels A,A,A,A,A,B: the first four A videos get position 0, the fifth gets 1, B
	 * gets 2, and the method returns 3.
	 */
	private int calcCount() {
		int m_Count = 0;
		if (g_DataSet.size() == 0) {
			return 0;
		} else {
			// The first video always opens row 0 and shows the date.
			String m_ViewatPre = g_DataSet.get(0).favor_time;
			int m_Count_PerDate = 1;
			m_Count += 1;
			g_DataSet.get(0).position = 0;
			g_DataSet.get(0).isNeedShowDate = true;
			for (int i = 1; i < g_DataSet.size(); i++) {
				if (m_ViewatPre.equals(g_DataSet.get(i).favor_time)) {
					m_Count_PerDate++;
					// The counter reaches 5 on the fifth consecutive video of a date. It resets to
					// 1 because that video opens the next row.
					if (5 == m_Count_PerDate) {
						m_Count_PerDate = 1;
						m_Count += 1;
					}
				} else {
					// A new label starts both a new row and a new date header.
					m_ViewatPre = g_DataSet.get(i).favor_time;
					g_DataSet.get(i).isNeedShowDate = true;
					m_Count_PerDate = 1;
					m_Count += 1;
				}
				// The row index is zero-based, one less than the running count.
				g_DataSet.get(i).position = m_Count - 1;
			}
		}
		return m_Count;
	}

	/** 显示四个item中的哪一个选中，选中显示打勾删除区域 */
	View.OnClickListener videoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FavouriteVideo m_Item = (FavouriteVideo) v.getTag();
			ImageView m_ImageEdit = null;
			// Finds the check icon inside the clicked slot's own subtree by matching the slot id.
			if (v.getId() == R.id.favorite_content_1) {
				m_ImageEdit = (ImageView) v
						.findViewById(R.id.favorite_thumbnail1_edit);
			}
			if (v.getId() == R.id.favorite_content_2) {
				m_ImageEdit = (ImageView) v
						.findViewById(R.id.favorite_thumbnail2_edit);
			}
			if (v.getId() == R.id.favorite_content_3) {
				m_ImageEdit = (ImageView) v
						.findViewById(R.id.favorite_thumbnail3_edit);
			}
			if (v.getId() == R.id.favorite_content_4) {
				m_ImageEdit = (ImageView) v
						.findViewById(R.id.favorite_thumbnail4_edit);
			}
			// In edit mode a click toggles the video's selection and its icon. Otherwise it opens
			// the video's detail page by itemCode.
			if (((UserInformationActivity) g_Context).getIsEdit()) {
				// 在编辑状态下
				if (true == isItemContainsSelectList(m_Item)) {
					// 如果已经选中，就移除
					removeFromSelectList(m_Item);
					m_ImageEdit
							.setImageResource(R.drawable.ic_upload_unselected);
				} else {
					// 如果没有选中，就添加
					addToSelectList(m_Item);
					m_ImageEdit.setImageResource(R.drawable.ic_upload_selected);
					if (getSelectListSize() == getVideoListSize()) {
					}
				}
			} else {
				Youku.goDetailById(((UserInformationActivity) g_Context),
						m_Item.itemCode, Youku.Type.VIDEOID, m_Item.title);
			}
		}
	};

	private void setFavorTime() {
		for (int i = 0; i < g_DataSet.size(); i++) {
			// favourite_time is divided by 1000 before conversion, so it is taken as milliseconds
			// and converted from seconds.
			g_DataSet.get(i).favor_time = Util.timeConversion(g_DataSet.get(i).favourite_time/(long)1000);
			// The bare "刚刚" label is extended to "刚刚收藏".
			if (g_DataSet.get(i).favor_time.equals("刚刚")) {
				g_DataSet.get(i).favor_time = "刚刚收藏";
			}
		}
	}

	/**
	 * Scans the whole data set for videos whose row index equals position, in list order, and
	 * stops at four.
	 */
	private void getShowItems(int position) {
		g_ShowItems = new ArrayList<FavouriteVideo>();
		for (int i = 0; i < g_DataSet.size(); i++) {
			if (position == g_DataSet.get(i).position) {
				g_ShowItems.add(g_DataSet.get(i));
				if(4 == g_ShowItems.size()){
				    return;
				}
			}
		}
	}

	/**
	 * 将秒数转化为小时/分/秒的格式
	 *
	 * @param second
	 * @return
	 */
	public String secToTime(int second) {
		// Formats seconds as MM:SS below one hour and HH:MM:SS from one hour up. For example, 59
		// gives "00:59", and 3725 gives 62 minutes, then hour 1, minute 2, second 5, so
		// "01:02:05". Zero or negative values give "00:00", and 360000 seconds or more are capped
		// at "99:59:59".
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		if (second <= 0) {
			return "00:00";
		} else {
			minute = second / 60;
			if (minute < 60) {
				second = second % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour > 99) {
					return "99:59:59";
				}
				minute = minute % 60;
				// Takes the whole hours and minutes out of the original total to leave the
				// remaining seconds.
				second = second - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			} 
		}
		return timeStr;
	}

	/**
	 * 时间格式转化
	 * 
	 * @param i
	 * @return
	 */
	public String unitFormat(int i) {
		String retStr = null;
		// Pads 0 to 9 to two digits. Values of 10 or more and negative values are printed
		// unpadded, for example 7 gives "07" and 42 gives "42".
		if (i >= 0 && i < 10) {
			retStr = "0" + Integer.toString(i);
		} else {
			retStr = "" + i;
		}
		return retStr;
	}
}
