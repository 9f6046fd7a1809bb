/*
 * Binds a list of HistoryVideo records to list rows that hold up to four videos each, with a date
 * header on the first row of each view_at group. calcCount, run from getCount, walks the data set
 * in order, writes each item's row index into its position field and sets isNeedShowDate on the
 * first item of each date. getView then gathers the items whose position matches the row through
 * getShowItems and fills the four slots. A selection list, shared by the click listener and the
 * public select methods, tracks videos marked in the activity's edit mode, and most of those
 * methods report its size back to the activity. The context is cast to UserInformationActivity
 * throughout, so it must be one.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.HistoryVideo;
import com.youku.widget.YoukuImageView;

import java.util.ArrayList;

public class UserHistoryAdapter extends BaseAdapter {
	/**
	 * Cast to UserInformationActivity by the click listener, the select methods and getView.
	 */
	private Context g_Context;

	/**
	 * Items for the row being bound, rebuilt by getShowItems on each getView call; holds at most
	 * four.
	 */
	private ArrayList<HistoryVideo> g_ShowItems;

	/**
	 * Kept by reference; calcCount writes position and isNeedShowDate into these items.
	 */
	private ArrayList<HistoryVideo> g_DataSet;

	/**
	 * Holds the row view last built or reused by getView and is overwritten on every call.
	 */
	private HistoryItemLayout g_HistoryItemLayout;

	/**
	 * Set by the listener when the selection count reaches the data size, cleared on any deselect,
	 * or set directly through setIsDeleteAll.
	 */
	private boolean g_IsDeleteAll = false;

	/**
	 * The tapped view's tag is the HistoryVideo that getView stored on that slot.
	 */
	View.OnClickListener videoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			HistoryVideo item = (HistoryVideo) v.getTag();
			ImageView m_ImageEdit = null;
			// The clicked slot's id decides which of the four selection icons inside it gets
			// updated.
			if (v.getId() == R.id.history_content_1) {
				m_ImageEdit = (ImageView) v.findViewById(R.id.history_thumbnail1_edit);
			}
			if (v.getId() == R.id.history_content_2) {
				m_ImageEdit = (ImageView) v.findViewById(R.id.history_thumbnail2_edit);
			}
			if (v.getId() == R.id.history_content_3) {
				m_ImageEdit = (ImageView) v.findViewById(R.id.history_thumbnail3_edit);
			}
			if (v.getId() == R.id.history_content_4) {
				m_ImageEdit = (ImageView) v.findViewById(R.id.history_thumbnail4_edit);
			}
			// In edit mode a tap toggles selection; outside it the tap opens the video.
			if (((UserInformationActivity) g_Context).getIsEdit()) {
				if (true == isItemContainsSelectList(item)) {
					removeFromSelectList(item);
					g_IsDeleteAll = false;
					m_ImageEdit.setImageResource(R.drawable.ic_upload_unselected);
				} else {
					addToSelectList(item);
					m_ImageEdit.setImageResource(R.drawable.ic_upload_selected);
					// For example, with 6 videos and 5 already selected, selecting the sixth makes
					// 6 == 6 and sets the flag.
					if (getSelectListSize() == getVideoListSize()) {
						g_IsDeleteAll = true;
					}
				}
			} else {
				// Playtypes 0 and 1 both open the detail page by itemCode; 2 opens the player at
				// showid and stage; any other value does nothing.
				switch (item.getPlaytype()) {
				case 0:
					Youku.goDetailById((UserInformationActivity) g_Context, item.itemCode, Youku.Type.VIDEOID, item.title);
					break;
				case 1:
					Youku.goDetailById((UserInformationActivity) g_Context, item.itemCode, Youku.Type.VIDEOID, item.title);
					break;
				case 2:
					Youku.goPlayerWithvideoStage((UserInformationActivity) g_Context, item.showid, item.title, item.stage);
					break;
				default:
					break;
				}
			}
		}

	};
	/**
	 * Selected videos in the order they were chosen; contains and remove match by HistoryVideo's
	 * equals.
	 */
	private ArrayList<HistoryVideo> g_SelectVideoList = new ArrayList<HistoryVideo>();

	public UserHistoryAdapter(Context context, ArrayList<HistoryVideo> dataset) {
		g_Context = context;
		g_DataSet = dataset;
	}

	/**
	 * Appends without a duplicate check; the listener only calls it for items not already
	 * contained.
	 */
	public void addToSelectList(HistoryVideo item) {
		g_SelectVideoList.add(item);
		((UserInformationActivity) g_Context).setDeleteNum(g_SelectVideoList.size());
	}
	/**
	 * Adds every element of itemList, then reports the new total to the activity.
	 */
	public void addListToSelectList(ArrayList<HistoryVideo> itemList) {
		g_SelectVideoList.addAll(itemList);
		((UserInformationActivity) g_Context).setDeleteNum(g_SelectVideoList.size());
	}

	public void removeFromSelectList(HistoryVideo item) {
		g_SelectVideoList.remove(item);
		((UserInformationActivity) g_Context).setDeleteNum(g_SelectVideoList.size());
	}

	/**
	 * Empties the selection and reports a count of zero to the activity.
	 */
	public void clearSelectList() {
		g_SelectVideoList.clear();
		((UserInformationActivity) g_Context).setDeleteNum(g_SelectVideoList.size());
	}

	public int getSelectListSize() {
		return g_SelectVideoList.size();
	}

	
	public int getVideoListSize() {
		return g_DataSet.size();
	}
	
	/**
	 * determine whether to select the current item
	 * 
	 * @param item current item
	 * @return true, selected; false, not selected.
	 */
	public boolean isItemContainsSelectList(HistoryVideo item) {
		return g_SelectVideoList.contains(item);
	}

	public boolean isDeleteAll() {
		return g_IsDeleteAll;
	}

	public void setIsDeleteAll(boolean isSelectAll) {
		g_IsDeleteAll = isSelectAll;
	}

	/**
	 * Returns the live list, so changes made by the caller alter the adapter's selection and the
	 * icons drawn on the next bind.
	 */
	public ArrayList<HistoryVideo> getDeleteVideoList() {
		return g_SelectVideoList;
	}

	/**
	 * Unlike clearSelectList, this leaves the activity's delete count untouched.
	 */
	public void clearDeleteVideoList() {
		g_SelectVideoList.clear();
	}

	/**
	 * Unlike addToSelectList, this does not report the new count to the activity.
	 */
	public void addDeleteVideoList(HistoryVideo item) {
		g_SelectVideoList.add(item);
	}

	/**
	 * Each count query reruns calcCount, which recomputes every item's row position that getView
	 * relies on.
	 */
	@Override
	public int getCount() {
		return calcCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty data set; otherwise indexes g_DataSet directly with the
		// given position.
		return (g_DataSet == null || g_DataSet.size() == 0) ? null : g_DataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the previous row's content, so every field below is set on both
		// branches.
		if (convertView == null) {
			g_HistoryItemLayout = new HistoryItemLayout(g_Context);
		} else {
			g_HistoryItemLayout = (HistoryItemLayout) convertView;
			//clear images to avoid mis-loading
			g_HistoryItemLayout.g_Thumbnail1.setImageResource(R.drawable.hengtu_moren);
			g_HistoryItemLayout.g_Thumbnail2.setImageResource(R.drawable.hengtu_moren);
			g_HistoryItemLayout.g_Thumbnail3.setImageResource(R.drawable.hengtu_moren);
			g_HistoryItemLayout.g_Thumbnail4.setImageResource(R.drawable.hengtu_moren);
		}
		// Fills g_ShowItems with the items whose position equals this row index.
		getShowItems(position);
		// If the row has no items, get(0) throws and the catch returns the layout as it stands;
		// any exception stops binding with the slots filled so far.
		try {
			HistoryVideo item = g_ShowItems.get(0);
			// Only the first row of a date group shows the header with view_at; the row height
			// switches between the tudou_330px and tudou_390px dimensions to fit it.
			if (!item.isNeedShowDate) {
				g_HistoryItemLayout.g_Title.setVisibility(View.GONE);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) g_HistoryItemLayout.g_History.getLayoutParams();
				lp.height = (int) g_Context.getResources().getDimension(R.dimen.tudou_330px);
				g_HistoryItemLayout.g_History.setLayoutParams(lp);
			} else {
				g_HistoryItemLayout.g_Title.setVisibility(View.VISIBLE);
				g_HistoryItemLayout.g_Title_Date.setText(item.view_at);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) g_HistoryItemLayout.g_History.getLayoutParams();
				lp.height = (int) g_Context.getResources().getDimension(R.dimen.tudou_390px);
				g_HistoryItemLayout.g_History.setLayoutParams(lp);
			}
			// The icon is set in both states because the view may be recycled from a row with a
			// different selection.
			if (g_SelectVideoList.contains(item)) {
				g_HistoryItemLayout.g_Thumbnail1_Edit.setImageResource(R.drawable.ic_upload_selected);
			} else {
				g_HistoryItemLayout.g_Thumbnail1_Edit.setImageResource(R.drawable.ic_upload_unselected);
			}
			// The selection icon and its backing view appear only while the activity is in edit
			// mode.
			if (((UserInformationActivity) g_Context).getIsEdit()) {
				g_HistoryItemLayout.g_Thumbnail1_Edit.setVisibility(View.VISIBLE);
				g_HistoryItemLayout.g_Thumbnail1_Back.setVisibility(View.VISIBLE);
			} else {
				g_HistoryItemLayout.g_Thumbnail1_Edit.setVisibility(View.INVISIBLE);
				g_HistoryItemLayout.g_Thumbnail1_Back.setVisibility(View.INVISIBLE);
			}

			g_HistoryItemLayout.g_Content_Title1.setText(item.title);
			// totalTime divided by 1000 (integer division, so the remainder is dropped) is
			// formatted by secToTime.
			g_HistoryItemLayout.g_Stripe1.setText(secToTime(item.totalTime / 1000));
			if (item.getIsPlaytEnd()) {
				g_HistoryItemLayout.g_Content1_Time.setText("已播放完");
			} else {
				g_HistoryItemLayout.g_Content1_Time.setText("观看至 " + Util.formatTime(item.lvt));
			}
			// With no picUrl_t the slot keeps whatever image it already has, which is the
			// placeholder on a recycled row.
			if (item.picUrl_t != null) {
				YoukuImageView g_Thumbnail1 = g_HistoryItemLayout.g_Thumbnail1;
				int size[] = { ((UserInformationActivity) g_Context).getResources().getDimensionPixelSize(R.dimen.tudou_384px),
						((UserInformationActivity) g_Context).getResources().getDimensionPixelSize(R.dimen.tudou_222px) };

				((UserInformationActivity) g_Context).getImageWorker().displayImage(item.picUrl_t, g_HistoryItemLayout.g_Thumbnail1);
			}

			g_HistoryItemLayout.g_Content1.setTag(item);
			g_HistoryItemLayout.g_Content1.setOnClickListener(videoClickListener);

			// With a single item the other slots become INVISIBLE rather than GONE, so they keep
			// their space and the row layout does not shift.
			if (g_ShowItems.size() > 1) {
				item = g_ShowItems.get(1);
			} else {
				g_HistoryItemLayout.g_Content2.setVisibility(View.INVISIBLE);
				g_HistoryItemLayout.g_Content3.setVisibility(View.INVISIBLE);
				g_HistoryItemLayout.g_Content4.setVisibility(View.INVISIBLE);
				return g_HistoryItemLayout;
			}
			// Shown again because a recycled row may have hidden them.
			g_HistoryItemLayout.g_Content2.setVisibility(View.VISIBLE);
			g_HistoryItemLayout.g_Content3.setVisibility(View.VISIBLE);
			g_HistoryItemLayout.g_Content4.setVisibility(View.VISIBLE);

			if (g_SelectVideoList.contains(item)) {
				g_HistoryItemLayout.g_Thumbnail2_Edit.setImageResource(R.drawable.ic_upload_selected);
			} else {
				g_HistoryItemLayout.g_Thumbnail2_Edit.setImageResource(R.drawable.ic_upload_unselected);
			}
			if (((UserInformationActivity) g_Context).getIsEdit()) {
				g_HistoryItemLayout.g_Thumbnail2_Edit.setVisibility(View.VISIBLE);
				g_HistoryItemLayout.g_Thumbnail2_Back.setVisibility(View.VISIBLE);
			} else {
				g_HistoryItemLayout.g_Thumbnail2_Edit.setVisibility(View.INVISIBLE);
				g_HistoryItemLayout.g_Thumbnail2_Back.setVisibility(View.INVISIBLE);
			}

			g_HistoryItemLayout.g_Content_Title2.setText(item.title);
			g_HistoryItemLayout.g_Stripe2.setText(secToTime(item.totalTime / 1000));
			if (item.getIsPlaytEnd()) {
				g_HistoryItemLayout.g_Content2_Time.setText("已播放完");
			} else {
				g_HistoryItemLayout.g_Content2_Time.setText("观看至 " + Util.formatTime(item.lvt));
			}
			if (item.picUrl_t != null) {
				YoukuImageView g_Thumbnail2 = g_HistoryItemLayout.g_Thumbnail2;
				int size[] = { ((UserInformationActivity) g_Context).getResources().getDimensionPixelSize(R.dimen.tudou_384px),
						((UserInformationActivity) g_Context).getResources().getDimensionPixelSize(R.dimen.tudou_222px) };
				((UserInformationActivity) g_Context).getImageWorker().displayImage(item.picUrl_t, g_HistoryItemLayout.g_Thumbnail2);
			}

			g_HistoryItemLayout.g_Content2.setTag(item);
			g_HistoryItemLayout.g_Content2.setOnClickListener(videoClickListener);

			// Two items: slots three and four are hidden and binding ends here.
			if (g_ShowItems.size() > 2) {
				item = g_ShowItems.get(2);
			} else {
				g_HistoryItemLayout.g_Content3.setVisibility(View.INVISIBLE);
				g_HistoryItemLayout.g_Content4.setVisibility(View.INVISIBLE);
				return g_HistoryItemLayout;
			}
			g_HistoryItemLayout.g_Content3.setVisibility(View.VISIBLE);
			g_HistoryItemLayout.g_Content4.setVisibility(View.VISIBLE);

			if (g_SelectVideoList.contains(item)) {
				g_HistoryItemLayout.g_Thumbnail3_Edit.setImageResource(R.drawable.ic_upload_selected);
			} else {
				g_HistoryItemLayout.g_Thumbnail3_Edit.setImageResource(R.drawable.ic_upload_unselected);
			}
			if (((UserInformationActivity) g_Context).getIsEdit()) {
				g_HistoryItemLayout.g_Thumbnail3_Edit.setVisibility(View.VISIBLE);
				g_HistoryItemLayout.g_Thumbnail3_Back.setVisibility(View.VISIBLE);
			} else {
				g_HistoryItemLayout.g_Thumbnail3_Edit.setVisibility(View.INVISIBLE);
				g_HistoryItemLayout.g_Thumbnail3_Back.setVisibility(View.INVISIBLE);
			}

			g_HistoryItemLayout.g_Content_Title3.setText(item.title);
			g_HistoryItemLayout.g_Stripe3.setText(secToTime(item.totalTime / 1000));

			if (item.getIsPlaytEnd()) {
				g_HistoryItemLayout.g_Content3_Time.setText("已播放完");
			} else {
				g_HistoryItemLayout.g_Content3_Time.setText("观看至 " + Util.formatTime(item.lvt));
			}
			if (item.picUrl_t != null) {
				YoukuImageView g_Thumbnail3 = g_HistoryItemLayout.g_Thumbnail3;
				int[] size = { ((UserInformationActivity) g_Context).getResources().getDimensionPixelSize(R.dimen.tudou_384px),
						((UserInformationActivity) g_Context).getResources().getDimensionPixelSize(R.dimen.tudou_222px) };

				((UserInformationActivity) g_Context).getImageWorker().displayImage(item.picUrl_t, g_HistoryItemLayout.g_Thumbnail3);
			}

			g_HistoryItemLayout.g_Content3.setTag(item);
			g_HistoryItemLayout.g_Content3.setOnClickListener(videoClickListener);

			// Three items: only slot four is hidden.
			if (g_ShowItems.size() > 3) {
				item = g_ShowItems.get(3);
			} else {
				g_HistoryItemLayout.g_Content4.setVisibility(View.INVISIBLE);
				return g_HistoryItemLayout;
			}

			g_HistoryItemLayout.g_Content4.setVisibility(View.VISIBLE);

			if (g_SelectVideoList.contains(item)) {
				g_HistoryItemLayout.g_Thumbnail4_Edit.setImageResource(R.drawable.ic_upload_selected);
			} else {
				g_HistoryItemLayout.g_Thumbnail4_Edit.setImageResource(R.drawable.ic_upload_unselected);
			}
			if (((UserInformationActivity) g_Context).getIsEdit()) {
				g_HistoryItemLayout.g_Thumbnail4_Edit.setVisibility(View.VISIBLE);
				g_HistoryItemLayout.g_Thumbnail4_Back.setVisibility(View.VISIBLE);
			} else {
				g_HistoryItemLayout.g_Thumbnail4_Edit.setVisibility(View.INVISIBLE);
				g_HistoryItemLayout.g_Thumbnail4_Back.setVisibility(View.INVISIBLE);
			}

			g_HistoryItemLayout.g_Content_Title4.setText(item.title);
			g_HistoryItemLayout.g_Stripe4.setText(secToTime(item.totalTime / 1000));
			if (item.getIsPlaytEnd()) {
				g_HistoryItemLayout.g_Content4_Time.setText("已播放完");
			} else {
				g_HistoryItemLayout.g_Content4_Time.setText("观看至 " + Util.formatTime(item.lvt));
			}

			if (item.picUrl_t != null) {
				YoukuImageView g_Thumbnail4 = g_HistoryItemLayout.g_Thumbnail4;
				int[] size = { ((UserInformationActivity) g_Context).getResources().getDimensionPixelSize(R.dimen.tudou_384px),
						((UserInformationActivity) g_Context).getResources().getDimensionPixelSize(R.dimen.tudou_222px) };

				((UserInformationActivity) g_Context).getImageWorker().displayImage(item.picUrl_t, g_HistoryItemLayout.g_Thumbnail4);
			}
			g_HistoryItemLayout.g_Content4.setTag(item);
			g_HistoryItemLayout.g_Content4.setOnClickListener(videoClickListener);
		} catch (Exception e) {
		}
		return g_HistoryItemLayout;
	}

	// Assigns each item its row position and marks the first item of each date; returns the number of rows
	private int calcCount() {
		// Trace with dates A,A,A,A,A,B: items 0 to 3 get position 0, item 4 starts row 1, item 5
		// (new date) gets row 2 with isNeedShowDate set; returns 3.
		int m_Count = 0;
		if (g_DataSet.size() == 0) {
			return 0;
		}
		String m_ViewatPre = g_DataSet.get(0).view_at;
		int m_Count_PerDate = 1;
		m_Count++;
		g_DataSet.get(0).position = 0;
		g_DataSet.get(0).isNeedShowDate = true;
		// Each item is compared only with the previous date seen, so a date that reappears later
		// in the list starts a new group.
		for (int i = 1; i < g_DataSet.size(); i++) {
			if (m_ViewatPre.equals(g_DataSet.get(i).view_at)) {
				m_Count_PerDate++;
				// The fifth item of a date opens a new row and counts as that row's first item,
				// giving four items per row.
				if (5 == m_Count_PerDate) {
					m_Count++;
					m_Count_PerDate = 1;
				}
			} else {
				m_ViewatPre = g_DataSet.get(i).view_at;
				g_DataSet.get(i).isNeedShowDate = true;
				m_Count++;
				m_Count_PerDate = 1;
			}
			// Stored as a zero-based row index.
			g_DataSet.get(i).position = m_Count - 1;
		}
		return m_Count;
	}

	/**
	 * Scans the whole data set and stops after four matches; an unknown position leaves
	 * g_ShowItems empty.
	 */
	private void getShowItems(int position) {
		g_ShowItems = new ArrayList<HistoryVideo>();
		for (int i = 0; i < g_DataSet.size(); i++) {
			if (position == g_DataSet.get(i).position) {
				g_ShowItems.add(g_DataSet.get(i));
				if (4 == g_ShowItems.size()) {
					return;
				}
			}
		}
	}

	/**
	 * Formats whole seconds as mm:ss below an hour and hh:mm:ss above; for example 125 gives
	 * "02:05" and 3725 gives minute 62, hour 1, minute 2, second 5, so "01:02:05".
	 */
	public String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		// Zero or negative input yields "00:00".
		if (time <= 0){
			return "00:00";
		} else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				// More than 99 hours is capped at "99:59:59".
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0 to 9 to two digits, so 7 gives "07" and 42 gives "42"; negative numbers and values of
	 * 100 or more are returned unpadded.
	 */
	public String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10) {
			retStr = "0" + Integer.toString(i);
		} else {
			retStr = "" + i;
		}
		return retStr;
	}

	/**
	 * Scales the bitmap to exactly width by height with filtering, ignoring aspect ratio; a 100x50
	 * source resized to 200x200 is scaled 2 horizontally and 4 vertically.
	 */
	private static Bitmap big(Bitmap bitmap, int height, int width) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}
	
}
