/*
 * Grid adapter for cached videos in one folder, showing cover, episode title, quality or size,
 * watch progress and download state. setData supplies the list, and getView binds each item
 * through setView. Live progress bypasses a full rebind: setUpdate swaps the changed DownloadInfo
 * into the list and posts it to AdapterHandler. The handler finds that item's views in the
 * GridView by the tags setItemViewTag gave them ("mState", "mTxtState", "mSpeed", "mProgress" plus
 * vid), and setDownloadingChange then updates them. In edit mode rows show a check mark chosen by
 * whether the shared DeleteCachingItemList holds the item's taskId.
 */
package com.youku.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.xoom.android.R;
import com.youku.util.DeleteCachingItemList;
import com.youku.util.Util;

import java.io.File;
import java.util.ArrayList;

public class CacheFloderAdapter extends BaseAdapter {
	/**
	 * Shallow copy of the caller's list; the adapter replaces entries in it through setUpdateList.
	 */
	private ArrayList<DownloadInfo> downloadedList_show = new ArrayList<DownloadInfo>();
	/**
	 * Selection set consulted in edit mode by taskId; setPositionList may replace it with another
	 * instance.
	 */
	private DeleteCachingItemList positionList = DeleteCachingItemList
			.getInstance();

	private boolean isEdit;

	private int size = 0;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the adapter; built on the UI thread, setUpdate may then be called from other
	 * threads.
	 */
	public AdapterHandler mHandler = new AdapterHandler();

	private Activity activity;
	/**
	 * Searched by tag in AdapterHandler to find the views of one item without rebinding the grid.
	 */
	private GridView gridView;
	private String showId;
	private int count = 0;

	public CacheFloderAdapter(Activity activity,GridView gridView) {
		this.gridView = gridView;
		this.activity = activity;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	public void setData(ArrayList<DownloadInfo> list) {
		// The clone keeps later changes to the caller's list from altering the count; the
		// DownloadInfo objects themselves are shared. No refresh is triggered, so the caller must
		// notify afterwards.
		downloadedList_show = (ArrayList<DownloadInfo>) list.clone();
	}

	public void setPositionList(DeleteCachingItemList list) {
		positionList = list;
	}

	@Override
	public int getCount() {
		// Null and empty lists both report 0 rows.
		return (downloadedList_show != null && downloadedList_show.size() != 0) ? downloadedList_show.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return downloadedList_show.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.grid_item_cachefolder, null);
			vh = new ViewHolder();
			initViewHolder(convertView, vh);
		}
		//设置并展示每一项界面。
		setView(vh, downloadedList_show.get(position), position);
		return convertView;
	}

	private void setView(ViewHolder vh, DownloadInfo downloadInfo, int position) {
		if (downloadInfo != null) {
			// Tags are reset on every bind because a recycled row may belong to a different video
			// now.
			setItemViewTag(vh, downloadInfo);
			//显示清晰度。列表显示和编辑状态下都需要显示清晰度与大小。
			showDeIcon(vh, downloadInfo);
			if (isEdit) {

				vh.cacheImgCover.setVisibility(View.VISIBLE);
				vh.cacheCheck.setVisibility(View.VISIBLE);
				vh.floderStatus.setVisibility(View.INVISIBLE);
				vh.cacheProgress.setVisibility(View.GONE);
				// Edit mode replaces progress and status with a check image; a finished item still
				// shows its watch time.
				if (positionList.containsItem(downloadInfo.getTaskId())) {
					vh.cacheCheck
							.setImageResource(R.drawable.ic_upload_selected);
				} else {
					vh.cacheCheck
							.setImageResource(R.drawable.ic_upload_unselected);
				}
				// 状态 1：缓存完成
				if (downloadInfo.getState() == DownloadInfo.STATE_FINISH) {

					showPlayTime(downloadInfo, vh.cacheFloderTiem);
				}
			} else if (!isEdit
					&& downloadInfo.getState() == DownloadInfo.STATE_FINISH) {
				//缓存完成。
				vh.cacheImgCover.setVisibility(View.GONE);
				vh.cacheCheck.setVisibility(View.GONE);
				vh.floderStatus.setVisibility(View.GONE);
				vh.cacheProgress.setVisibility(View.GONE);
				showPlayTime(downloadInfo, vh.cacheFloderTiem);

				setDownloadingText(vh, downloadInfo);
			} else if (!isEdit
					&& downloadInfo.getState() != DownloadInfo.STATE_FINISH) {
				// Unfinished item outside edit mode: progress bar filled from getProgress, and the
				// time view set INVISIBLE so it keeps its space.
				vh.cacheImgCover.setVisibility(View.VISIBLE);
				vh.cacheCheck.setVisibility(View.GONE);
				vh.floderStatus.setVisibility(View.VISIBLE);
				vh.cacheProgress.setVisibility(View.VISIBLE);
				vh.cacheProgress.setProgress(downloadInfo.getProgress());
				vh.cacheFloderTiem.setVisibility(View.INVISIBLE);
				setDownloadingText(vh, downloadInfo);

			}

			// Variety and documentary items use the subtitle; others show an episode number,
			// taking show_videostage unless it is 0, e.g. stage 0 and seq 12 gives "第12集".
			if (!TextUtils.isEmpty(downloadInfo.cats) && ("综艺".equals(downloadInfo.cats) || "纪录片".equals(downloadInfo.cats))) {
				vh.title.setText(downloadInfo.subtitle);
			} else {
				if (downloadInfo.show_videostage == 0) {
					vh.title.setText("第" + downloadInfo.show_videoseq + "集");
				} else {
					vh.title.setText("第" + downloadInfo.show_videostage + "集");
				}
			}
			//封面图 1.png
			File i = new File(downloadInfo.getSavePath() + "1.png");
			if (i.exists()) {
				BitmapDrawable bd = new BitmapDrawable(i.getPath());
				vh.cacheFloderImage.setImageDrawable(bd);
			} else {
				vh.cacheFloderImage.setImageResource(R.drawable.hengtu_moren);

			}
		}
	}

	private void setItemViewTag(ViewHolder vh, DownloadInfo downloadInfo) {
		vh.floderStatus.setTag("mState" + downloadInfo.getVid());
		vh.state.setTag("mTxtState" + downloadInfo.getVid());
		vh.cacheSpeed.setTag("mSpeed" + downloadInfo.getVid());
		vh.cacheProgress.setTag("mProgress" + downloadInfo.getVid());
	}

	private void showDeIcon(ViewHolder vh, DownloadInfo downloadInfo) {
		// Finished items show quality and total size, chosen by Youku.isHighEnd; others show
		// downloaded over total size, e.g. "12M/48M" (exact text depends on Util.formatSize).
		if(downloadInfo.getState() == DownloadInfo.STATE_FINISH){
			vh.state.setTextAppearance(activity, R.style.cache_item_right2);
			if(Youku.isHighEnd){
				showHighEndIcon(vh, downloadInfo);
			}else{
				showLowEndIcon(vh, downloadInfo);
			}
		}else{
			vh.state.setTextAppearance(activity, R.style.cache_item_right1);
			vh.state.setText(Util.formatSize(downloadInfo.downloadedSize)+"/"+Util.formatSize(downloadInfo.getSize()));
		}
	}

	/**
	 * 低端机型不展示清晰度，只展示大小
	 * 
	 * @param vh
	 * @param downloadInfo
	 */
	private void showLowEndIcon(ViewHolder vh, DownloadInfo downloadInfo) {
		// Size only, and only when getFormto is non-empty; otherwise the text view is not touched.
		if (!TextUtils.isEmpty(downloadInfo.getFormto())) {

			vh.state.setText(Util.formatSize(downloadInfo.getSize()));
		}
	}

	/**
	 * 高端机型展示清晰度标签
	 * 
	 * @param vh
	 * @param downloadInfo
	 */
	private void showHighEndIcon(ViewHolder vh, DownloadInfo downloadInfo) {
		if (!TextUtils.isEmpty(downloadInfo.getFormto())) {
			// Quality labels depend on the source: for tudou, tudou format 2, 3 and 4 or 5 map to
			// standard, high and super definition; for youku, format 2, 3 or 5 is standard, 1 or 4
			// high, and 7 super. Any other value leaves the text unchanged. Example: youku format
			// 4 gives "高清 " plus the formatted size.
			if ("tudou".equalsIgnoreCase(downloadInfo.getFormto())) {
				if (2 == downloadInfo.getTudouFormat()) {

					vh.state.setText("标清 "
							+ Util.formatSize(downloadInfo.size));
				} else if (3 == downloadInfo.getTudouFormat()) {

					vh.state.setText("高清 "
							+ Util.formatSize(downloadInfo.size));
				} else if (4 == downloadInfo.getTudouFormat()
						|| 5 == downloadInfo.getTudouFormat()) {

					vh.state.setText("超清 "
							+ Util.formatSize(downloadInfo.size));
				}
			} else if ("youku".equalsIgnoreCase(downloadInfo.getFormto())) {
				if (2 == downloadInfo.getFormat()
						|| 3 == downloadInfo.getFormat()
						|| 5 == downloadInfo.getFormat()) {

					vh.state.setText("标清 "
							+ Util.formatSize(downloadInfo.size));
				} else if (1 == downloadInfo.getFormat()
						|| 4 == downloadInfo.getFormat()) {

					vh.state.setText("高清 "
							+ Util.formatSize(downloadInfo.size));
				} else if (7 == downloadInfo.getFormat()) {

					vh.state.setText("超清 "
							+ Util.formatSize(downloadInfo.size));
				}
			}
		}
	}

	private void showPlayTime(DownloadInfo downloadInfo, TextView timeTxt) {
		timeTxt.setVisibility(View.VISIBLE);
		// An explicit isplay flag wins; a play time of 0 shows only the total length.
		if (downloadInfo.isplay) {
			timeTxt.setText("已看完");
		} else if (downloadInfo.getPlayTime() == 0) {
			timeTxt.setText(Util.formatTime(downloadInfo.seconds));
		} else if (downloadInfo.getPlayTime() > downloadInfo.getSeconds() - 60) {
			timeTxt.setText("已看完");
		} else {
			timeTxt.setText("看到 " + Util.formatTime(downloadInfo.getPlayTime())
					+ "/" + Util.formatTime(downloadInfo.getSeconds()));
		}
	}

	private void setDownloadingText(ViewHolder vh, DownloadInfo info) {
		if (info != null) {
			// Init, exception and waiting share the waiting look; a pause caused by
			// EXCEPTION_NO_RESOURCES shows the exception text instead of the pause text.
			switch (info.getState()) {

			// 等待中
			case DownloadInfo.STATE_INIT:
			case DownloadInfo.STATE_EXCEPTION:
			case DownloadInfo.STATE_WAITING:
				vh.cacheSpeed.setVisibility(View.INVISIBLE);
				vh.floderStatus.setVisibility(View.VISIBLE);
				vh.floderStatus.setText(activity
						.getString(R.string.download_wait));
				setTopDrawable(vh.floderStatus, R.drawable.ic_download_wait);
				break;
			// 已完成
			case DownloadInfo.STATE_FINISH:
				vh.floderStatus.setVisibility(View.GONE);
				vh.cacheSpeed.setVisibility(View.INVISIBLE);
				break;

			// 暂停
			case DownloadInfo.STATE_PAUSE:
				vh.cacheSpeed.setVisibility(View.INVISIBLE);
				setTopDrawable(vh.floderStatus, R.drawable.ic_download_pause);
				if (info.getExceptionId() == DownloadInfo.EXCEPTION_NO_RESOURCES) {
					vh.floderStatus.setText(activity
							.getString(R.string.download_exception));
				} else {
					vh.floderStatus.setText(activity
							.getString(R.string.download_pause));
				}
				break;
			// 下载中
			case DownloadInfo.STATE_DOWNLOADING:
				vh.cacheSpeed.setVisibility(View.VISIBLE);
				vh.cacheSpeed.setText(info.speed + "/S");
				vh.floderStatus.setVisibility(View.VISIBLE);
				vh.floderStatus.setText(activity
						.getString(R.string.download_downloading));

				setTopDrawable(vh.floderStatus,
						R.drawable.ic_download_download);
				break;

			}
		}
	}

	/**
	 * Arguments arrive from AdapterHandler as speed, the "mTxtState" size view and the "mState"
	 * status view, so cacheSizeStatus is the row's quality/size text and cacheTxtStatue2 its
	 * status label. Any of them may be null when the row is off screen, hence every check.
	 */
	private void setDownloadingChange(DownloadInfo info, TextView cacheSpeed,
			TextView cacheSizeStatus, TextView cacheTxtStatue2, ProgressBar pb) {
		switch (info.getState()) {

		case DownloadInfo.STATE_INIT:
		case DownloadInfo.STATE_EXCEPTION:
		case DownloadInfo.STATE_WAITING:
			if (cacheSpeed != null) {
				cacheSpeed.setVisibility(View.GONE);
			}
			if (cacheTxtStatue2 != null) {
				cacheTxtStatue2.setVisibility(View.VISIBLE);
				setTopDrawable(cacheTxtStatue2, R.drawable.ic_download_wait);
				cacheTxtStatue2.setText(activity.getString(R.string.download_wait));
			}
			if (cacheSizeStatus != null) {
				cacheSizeStatus.setVisibility(View.VISIBLE);
				cacheSizeStatus.setText(Util.formatSize(info.getDownloadedSize()) +"/"+Util.formatSize(info.size));
			}
			if (pb != null) {
				pb.setVisibility(View.VISIBLE);
				
				pb.setProgress(info.getProgress());
			}
			break;
		case DownloadInfo.STATE_FINISH:
			Logger.d("CacheFloderAdapter", "缓存完成");
			// A finished download needs the finished layout (time shown, progress hidden), which
			// only setView builds, so the whole grid is rebound.
			notifyDataSetChanged();

			break;

		case DownloadInfo.STATE_PAUSE:
			if (cacheSpeed != null) {
				cacheSpeed.setVisibility(View.GONE);
			}
			if (cacheSizeStatus != null) {
				cacheSizeStatus.setVisibility(View.VISIBLE);
				cacheSizeStatus.setText(Util.formatSize(info.getDownloadedSize()) +"/"+Util.formatSize(info.size));
			}
			if (info.getExceptionId() == DownloadInfo.EXCEPTION_NO_RESOURCES) {
				if (cacheTxtStatue2 != null) {
					setTopDrawable(cacheTxtStatue2, R.drawable.ic_download_wait);
					cacheTxtStatue2.setVisibility(View.VISIBLE);
					cacheTxtStatue2.setText(activity.getString(R.string.download_exception));
				}
			} else {
				if (cacheTxtStatue2 != null) {
					setTopDrawable(cacheTxtStatue2, R.drawable.ic_download_pause);
					cacheTxtStatue2.setVisibility(View.VISIBLE);
					cacheTxtStatue2.setText(activity.getString(R.string.download_pause));
				}
			}
			if (pb != null) {
				pb.setVisibility(View.VISIBLE);
				pb.setProgress(info.getProgress());
			}
			break;
		case DownloadInfo.STATE_DOWNLOADING:
			if (cacheSpeed != null) {
				cacheSpeed.setVisibility(View.VISIBLE);
				cacheSpeed.setText(info.speed + "/S");
			}
			if (cacheTxtStatue2 != null) {
				cacheTxtStatue2.setVisibility(View.VISIBLE);
				cacheTxtStatue2.setText(activity
						.getString(R.string.download_downloading));
				setTopDrawable(cacheTxtStatue2, R.drawable.ic_download_download);
			}
			if (cacheSizeStatus != null) {
			
				cacheSizeStatus.setText(Util.formatSize(info.getDownloadedSize()) + "/"+Util.formatSize(info.size));
				cacheSizeStatus.setVisibility(View.VISIBLE);
			}
			if (pb != null) {
				pb.setVisibility(View.VISIBLE);
				
				pb.setProgress(info.getProgress());
			}
			break;

		}
	}

	private void setTopDrawable(TextView txt, int idResource) {
		Drawable lfet = activity.getResources().getDrawable(idResource);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first or the icon would not appear.
		lfet.setBounds(0, 0, lfet.getMinimumWidth(), lfet.getMinimumHeight());
		txt.setCompoundDrawables(null, lfet, null, null);
	}

	class ViewHolder {
		private ImageView cacheFloderImage;
		private TextView title;
		private TextView state;
		private TextView floderStatus;
		private TextView cacheSpeed;
		private TextView cacheFloderTiem;
		private ImageView cacheCheck;
		private View cacheImgCover;
		private ProgressBar cacheProgress;

	}

	//初始化样式组建和视频的封装
	private void initViewHolder(View convertView, ViewHolder vh) {
		vh.cacheFloderImage = (ImageView) convertView.findViewById(R.id.cacheFloderImage);
		vh.title = (TextView) convertView.findViewById(R.id.cacheFloderTitle);
		vh.title.setEllipsize(TextUtils.TruncateAt.END);
		
		vh.state = (TextView) convertView.findViewById(R.id.cacheSizeQuti);//msg

		vh.floderStatus = (TextView) convertView.findViewById(R.id.cacheState);//status
		vh.cacheSpeed = (TextView) convertView.findViewById(R.id.cacheSpeed);//speed

		vh.cacheFloderTiem = (TextView) convertView.findViewById(R.id.cacheFloderTiem); //last pos
		vh.cacheCheck = (ImageView) convertView.findViewById(R.id.cacheChecked);//是否选择缓存

		vh.cacheImgCover = convertView.findViewById(R.id.cacheImgCover);

		vh.cacheProgress = (ProgressBar) convertView
				.findViewById(R.id.downloadProgress);
		// The holder is stored in the row's tag, where getView reads it back for recycled views.
		convertView.setTag(vh);
	}

	//更新列表中的数据，并通知刷新对应项的状态
	public void setUpdate(DownloadInfo downloadInfo) {
		// The list entry is replaced before the message is posted so a rebind caused by a finished
		// state sees the new object.
		setUpdateList(downloadInfo);
		Message msg = Message.obtain();
		msg.what = AdapterHandler.MSG_STATE_CHANGE;
		msg.obj = downloadInfo;
		mHandler.sendMessage(msg);

	}

	//获得缓存列表中与变化视频taskId相同的数据对象，然后替换掉当前列表中的原对象。
	public void setUpdateList(DownloadInfo download) {
		for (int i = 0; i < downloadedList_show.size(); i++) {
			// Matches on taskId ignoring case and replaces only the first match; with no match the
			// list is unchanged, but setUpdate still posts the message.
			if (download.taskId.equalsIgnoreCase(downloadedList_show.get(i).taskId)) {

				downloadedList_show
						.set(i, download);
				return;
			}
		}

	}

	class AdapterHandler extends Handler {
		public static final int MSG_STATE_CHANGE = 1;

		@Override
		public void handleMessage(android.os.Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case MSG_STATE_CHANGE:
				DownloadInfo info = (DownloadInfo) message.obj;
				// The tags were built from getVid, so the lookup uses the vid even though the
				// variable is named TaskId.
				String TaskId = info.getVid();
				TextView cacheState = (TextView) gridView
						.findViewWithTag("mState" + TaskId);
				TextView cacheTxtState = (TextView) gridView
						.findViewWithTag("mTxtState" + TaskId);
				TextView cacheSpeed = (TextView) gridView
						.findViewWithTag("mSpeed" + TaskId);
				ProgressBar pb = (ProgressBar) gridView
						.findViewWithTag("mProgress" + TaskId);
				// In edit mode the live views are only hidden, matching what setView shows while
				// editing.
				if (!isEdit) {
					setDownloadingChange(info, cacheSpeed, cacheTxtState,
							cacheState, pb);
				} else {
					if (cacheSpeed != null) {
						cacheSpeed.setVisibility(View.INVISIBLE);
					}
					if (cacheState != null) {
						cacheState.setVisibility(View.INVISIBLE);
					}
					if (pb != null) {
						pb.setVisibility(View.INVISIBLE);
					}
				}
				break;
			}
		}

	}


}
