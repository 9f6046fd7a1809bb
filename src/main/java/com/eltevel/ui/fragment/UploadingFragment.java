/*
 * Shows a bottom dialog that lists the stored upload tasks and lets the user pause or resume a
 * single task by tapping it, or switch to edit mode and delete the checked tasks. The row list
 * `mUploadingInfos` is filled from `UploadProcessor.getTasks()`, changed in place by clicks and
 * broadcasts, and shown again through `ajustData`, which also switches the title bar between its
 * normal, editing and empty states. The static helpers act on the shared `UploadProcessor` task
 * through integer status codes and the network state, and they work even when no dialog is open.
 * `onCreateView` must run first because every UI method uses the views it inflates, and broadcasts
 * reach the list only between `onResume` and `onPause`.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.adapter.UpLoadingAdapter;
import com.eltevel.android.Youku;
import com.eltevel.upload.UploadConfig;
import com.eltevel.upload.UploadDB;
import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadProcessor;
import com.eltevel.videoshare.IAlertPositive;
import com.eltevel.xoom.android.R;
import com.youku.ui.YoukuDialogFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UserBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadingFragment extends YoukuDialogFragment implements
		View.OnClickListener, IAlertPositive {
	/**
	 * Static, so it is shared by every instance and by the static `reStartTask`. It is set by row
	 * taps and by `reStartTask`, and `start` and `pause` act on it.
	 */
	public static UploadInfo mCurrentSelectUploadInfo;
	private View mUploading;
	private LayoutInflater mInflater;
	/**
	 * Static so the static `cancelUploadTask` can reach it. It stays null until the first
	 * `onCreateView`.
	 */
	private static NotificationManager mManager;
	public GridView mUploadingGrid;
	private UpLoadingAdapter mUpLoadingAdapter;
	public boolean mIsEdit;
	private View mImgNone;
	private TextView mTxtNone;
	/**
	 * The adapter is built on this same list object, so the list is cleared and refilled in place
	 * rather than replaced.
	 */
	private List<UploadInfo> mUploadingInfos = new ArrayList<UploadInfo>();
	private TextView delete_count;
	private ImageView delete_video;
	private View back_edit;
	private TextView edit_btn;
	private View edit_layout;
	private TextView txt_title;
	/**
	 * The single dialog currently shown. `onDestroy` and `onDismiss` reset it to null so that the
	 * next `showUploadingFragment` call can create a new one.
	 */
	public static YoukuDialogFragment mDialogFragment;
	
	/**
	 * Holds the checked item that is currently uploading during `deleteCheckedItem`, so that it
	 * can be deleted after all the others.
	 */
	private UploadInfo mUploadingItem;
	
	/**
	 * Does nothing while a dialog already exists, so repeated calls never stack dialogs. A null
	 * bundle simply leaves the fragment without arguments.
	 */
	public static void showUploadingFragment(Activity aActivity,Bundle aBundle) {
		if(mDialogFragment == null){
			mDialogFragment = new UploadingFragment();
			mDialogFragment.mIsCancelable = true;
			mDialogFragment.mShowStyle = TUDOU_STYLE_BOTTOM;
			if(aBundle != null){
				mDialogFragment.setArguments(aBundle);
			}
			FragmentTransaction ft = aActivity.getFragmentManager()
					.beginTransaction();
			mDialogFragment.show(ft, "Uploading");			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.d("TAG_TUDOU", "onCreateView");
		mActivity = getActivity();
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mUploading = mInflater.inflate(R.layout.uploading_page, container, false);
		mManager = (NotificationManager) mActivity
				.getSystemService(Activity.NOTIFICATION_SERVICE);

		// Tries to start a waiting upload before the task list is read for display.
		autoStartUpload();
		initView();
		// `initTitle` must come before `initData`, because `ajustData` calls `setEditStatus`,
		// which uses the title views found here.
		initTitle();
		initData();
		return mUploading;
	}

	private void initData() {
		addLocalData();
		ajustData();
	}

	private void initView() {
		mImgNone = mUploading.findViewById(R.id.imgNone);
		mTxtNone = (TextView) mUploading.findViewById(R.id.txt_none);
		mUploadingGrid = (GridView) mUploading.findViewById(R.id.ListContent);
		mUpLoadingAdapter = new UpLoadingAdapter(mActivity, mUploadingInfos);
		mUploadingGrid.setAdapter(mUpLoadingAdapter);
		mUploadingGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Logger.d("TAG_TUDOU", "onItemClick=======upload==mIsEdit==="
								+ mIsEdit);
						// In edit mode a tap only toggles the row's checked flag and refreshes the
						// delete count. Otherwise only rows with UI type 4 react, which covers
						// every row this class loads.
						if (mIsEdit) {
							mCurrentSelectUploadInfo = mUploadingInfos.get(position);
							mCurrentSelectUploadInfo.setChecked(!mCurrentSelectUploadInfo.isChecked());
							mUpLoadingAdapter.notifyDataSetChanged();
							setTextCount();
						} else {
							mCurrentSelectUploadInfo = mUploadingInfos
									.get(position);
							if (mCurrentSelectUploadInfo.getUiType() == 4) {
								setItemClick();
							}
						}
					}
				});
	}

	/**
	 * Shows how many rows are checked and enables the delete icon only when the count is above
	 * zero. For example, 2 checked rows of 5 show "2" with the active icon, while 0 shows "0" with
	 * the greyed, unclickable icon.
	 */
	private void setTextCount() {

		int selectCount = getCheckedSize();
		delete_count.setText(String.valueOf(selectCount));
		if (selectCount == 0) {
			delete_video.setClickable(false);
			delete_video.setEnabled(false);
			delete_video.setImageResource(R.drawable.ic_history_delete);
		} else {
			delete_video.setClickable(true);
			delete_video.setEnabled(true);
			delete_video.setImageResource(R.drawable.ic_history_delete_select);
		}
	}

	private void initTitle() {
		edit_layout = mUploading.findViewById(R.id.edit_layout);
		back_edit = mUploading.findViewById(R.id.back_edit);
		delete_count = (TextView) mUploading.findViewById(R.id.delete_count);
		edit_btn = (TextView) mUploading.findViewById(R.id.edit_btn);
		delete_video = (ImageView) mUploading.findViewById(R.id.delete_video);
		txt_title = (TextView) mUploading.findViewById(R.id.txt_title);

		edit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard keeps repeated taps from re-running `setEditList` while already
				// editing.
				if (!mIsEdit) {
					mIsEdit = true;
					setEditList();
				}
			}
		});

		back_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsEdit) {
					getEditReturn();
				}
			}
		});

		delete_video.setOnClickListener(this);

	}

	/**
	 * Uses three layouts. An empty list hides both the edit bar and the edit button whatever
	 * `mIsEdit` holds. Editing shows the edit bar and the delete icon. Otherwise the title and the
	 * edit button are shown.
	 */
	private void setEditStatus() {
		if (mUploadingInfos != null && mUploadingInfos.size() > 0) {
			if (mIsEdit) {
				edit_layout.setVisibility(View.VISIBLE);
				delete_video.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				edit_btn.setVisibility(View.GONE);
				setTextCount();
			} else {
				edit_layout.setVisibility(View.GONE);
				delete_video.setVisibility(View.GONE);
				txt_title.setVisibility(View.VISIBLE);
				edit_btn.setVisibility(View.VISIBLE);

			}
		} else {
			edit_layout.setVisibility(View.GONE);
			delete_video.setVisibility(View.GONE);
			txt_title.setVisibility(View.VISIBLE);
			edit_btn.setVisibility(View.GONE);
		}

	}

	/**
	 * Flags every row as editable, then `ajustData` redraws the rows and swaps the title bar to
	 * edit mode.
	 */
	private void setEditList() {
		if (mUploadingInfos != null && mUploadingInfos.size() > 0) {
			for (UploadInfo info : mUploadingInfos) {
				info.setEdit(true);
			}
		}
		ajustData();
	}

	private void setItemClick() {
		Logger.d("TAG_TUDOU",
				"setItemClick=======mCurrentSelectUploadInfo.getStatus()==="
						+ mCurrentSelectUploadInfo.getStatus());
		// Statuses -1, 0, 2 and 3 go straight to the pause path with no dialog. Status 5 resumes
		// the task, but only after `startCheck` passes. Any other status does nothing.
		switch (mCurrentSelectUploadInfo.getStatus()) {
		case -1:
		case 0:
		case 2:
		case 3:
			alertPositive(0);
			break;
		case 5:
			if (startCheck()) {
				start();
			}
			break;
		}
	}

	/**
	 * Returns true only when there is internet and the upload settings are acceptable. If the
	 * settings fail, a dialog with tag 5 opens instead, and its positive answer calls `start`
	 * through `alertPositive`.
	 */
	private boolean startCheck() {
		boolean flag = false;
		if (!Util.hasInternet()) {
			Util.showTips(R.string.none_network_history);
		} else {
			if (!UploadConfig.uploadSettingIsOk()) {
				Util.popUpDialog(mActivity,
						Youku.context.getString(R.string.upload_mes_sb), this,
						5, true);
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * The outcome depends on the running task. With no running task, the item gets status 0, is
	 * saved, and a new processor starts it. If the item is itself the running task, it changes to
	 * status 5 only when its file is missing, and it is not saved. If another task is running, the
	 * item is saved with status 3, and a running task whose progress has reached 100 also gets
	 * status 1.
	 */
	private void start() {
		UploadInfo sync_info = UploadProcessor.getUploadingTask();
		boolean isUploading = UploadProcessor
				.isUploadingTask(mCurrentSelectUploadInfo);
		if (sync_info == null) {
			mCurrentSelectUploadInfo.setStatus(0);
			ajustData();
			UploadDB.update(mCurrentSelectUploadInfo);
			UploadProcessor uploadProcessor = new UploadProcessor(
					mCurrentSelectUploadInfo);
			uploadProcessor.start();
		} else {
			if (isUploading) {
				File file = new File(mCurrentSelectUploadInfo.getFilePath());
				if (!file.exists()) {
					Logger.d("TAG_TUDOU", "Pause==========1");
					mCurrentSelectUploadInfo.setStatus(5);
				}
			} else if (sync_info.getProgress() < 100) {
				mCurrentSelectUploadInfo.setStatus(3);
				ajustData();
				UploadDB.update(mCurrentSelectUploadInfo);
			} else {
				sync_info.setStatus(1);
				mCurrentSelectUploadInfo.setStatus(3);
				ajustData();
				UploadDB.update(mCurrentSelectUploadInfo);
			}
		}
	}

	/**
	 * When this item is the running task, the running task object gets status 5, and the item
	 * itself is changed and saved only if its file is gone. Otherwise the item is set to status 5
	 * and saved directly.
	 */
	private void pause() {
		boolean isUploading = UploadProcessor
				.isUploadingTask(mCurrentSelectUploadInfo);
		Logger.d("TAG_TUDOU", "pause()======isUploading====" + isUploading);
		if (isUploading) {
			UploadInfo sync_info = UploadProcessor.getUploadingTask();
			Logger.d("TAG_TUDOU", "Pause==========2");
			sync_info.setStatus(5);
			File file = new File(mCurrentSelectUploadInfo.getFilePath());
			if (!file.exists()) {
				Logger.d("TAG_TUDOU", "Pause==========3");
				mCurrentSelectUploadInfo.setStatus(5);
				ajustData();
				UploadDB.update(mCurrentSelectUploadInfo);
			}
		} else {
			Logger.d("TAG_TUDOU", "Pause==========4");
			mCurrentSelectUploadInfo.setStatus(5);
			ajustData();
			UploadDB.update(mCurrentSelectUploadInfo);
		}
	}

	/**
	 * Walks the list backwards, so removing the row at index i never shifts the indexes still to
	 * be visited.
	 */
	private void deleteCheckedItem() {

		int aSize = mUploadingInfos.size(), i;

		for (i = aSize - 1; i >= 0; i--) {
			UploadInfo aInfo = mUploadingInfos.get(i);
			if (aInfo.isChecked()) {
				boolean isUploading = UploadProcessor.isUploadingTask(aInfo);
				if (isUploading) {
					mUploadingItem = aInfo;
				} else {
					delete(aInfo);
				}
			}
		}

		// the item currently uploading is deleted last
		if (mUploadingItem != null) {
			delete(mUploadingItem);
		}

		// Broadcasts an empty info with status 6 after the deletes. `receivedBroadcast` returns at
		// once on status 6, so this fragment ignores its own event.
		UploadInfo down = new UploadInfo();
		down.setStatus(6);
		UploadProcessor.sendBroadCast(down);

		ajustData();

	}

	/**
	 * Checks whether the item is the running task before it is removed from the database and the
	 * list. If it was running, the running task is afterwards marked with status 4. The
	 * notification with id 6888 is cancelled on every delete.
	 */
	private void delete(UploadInfo aUploadInfo) {
		boolean isUploading = UploadProcessor.isUploadingTask(aUploadInfo);
		cancelUploadTask(6888);
		UploadDB.delete(aUploadInfo.getTaskId());
		mUploadingInfos.remove(aUploadInfo);
		if (isUploading) {
			UploadProcessor.getUploadingTask().setStatus(4);
		}
	}

	/**
	 * Does nothing before `onCreateView` has set the manager.
	 */
	private static void cancelUploadTask(int aId) {
		if (mManager != null) {
			mManager.cancel(aId);
		}
	}

	@Override
	public void alertPositive(int tag) {
		switch (tag) {
		case 0:
		case 3:
		case -1:
			Logger.d("TAG_TUDOU", "================to pause video");
			pause();
			break;
		case 5:
			Youku.savePreference(Youku.NO_WLAN_UPLOAD_FLG, true);
			Logger.d("TAG_TUDOU", "================to start video");
			start();
			break;
		case 6:
			deleteCheckedItem();
			break;
		}
	}

	@Override
	public void alertNagative(int tag) {
	}

	@Override
	public void onClick(View v) {
		// The positive answer to this dialog arrives as `alertPositive(6)` and deletes all checked
		// rows.
		if (v == delete_video) {
			Util.popUpDialog(mActivity, "确定要删除选中视频吗？", this, 6, true);

		}

	}

	private int getCheckedSize() {
		int selectSize = 0;
		// An empty list gives 0.
		if (mUploadingInfos != null && mUploadingInfos.size() != 0) {
			for (UploadInfo info : mUploadingInfos) {
				if (info.isChecked()) {
					selectSize++;
				}
			}
		}
		return selectSize;
	}

	@Override
	public void onResume() {
		// The receiver is registered here and dropped in `onPause`, so `refreshListData` reloads
		// the tasks to pick up any change made while no broadcasts were received.
		registBroadCastReciver();
		refreshListData();
		super.onResume();
	}

	private void refreshListData() {
		List<UploadInfo> aLocalInfos = UploadProcessor.getTasks();
		if (aLocalInfos != null && aLocalInfos.size() > 0) {
			// The tasks are fresh objects, so rows are matched by task id to carry each row's
			// checked flag over. Rows no longer stored lose their selection.
			if (mIsEdit) {
				// keep the checked state of items while editing
				for (UploadInfo info : aLocalInfos) {
					for (int i = 0; i < mUploadingInfos.size(); i++) {
						UploadInfo editInfo = mUploadingInfos.get(i);
						if (info.getTaskId().equals(editInfo.getTaskId())) {
							info.setChecked(editInfo.isChecked());
						}
					}

					info.setUiType(4);
					info.setEdit(true);
				}
			} else {
				for (UploadInfo info : aLocalInfos) {
					info.setUiType(4);
				}
			}

			// Clears and refills in place so the adapter's list reference stays the same object.
			mUploadingInfos.clear();
			mUploadingInfos.addAll(aLocalInfos);

		} else {
			mUploadingInfos.clear();
		}

		ajustData();
	}

	@Override
	public void onPause() {

		// Setting the receiver to null lets the next `onResume` register a new one.
		if (uploadReceiver != null) {
			mActivity.unregisterReceiver(uploadReceiver);
			uploadReceiver = null;
		}

		super.onPause();
	}

	@Override
	public void onDestroy() {
		Logger.d("TAG_TUDOU","onDestroy");
		mDialogFragment = null;
		super.onDestroy();
	}

	private void addLocalData() {
		// Cleared first so that repeated calls never duplicate rows.
		mUploadingInfos.clear();
		List<UploadInfo> mLocalInfos = UploadProcessor.getTasks();
		if (mLocalInfos != null && mLocalInfos.size() > 0) {
			for (UploadInfo info : mLocalInfos) {
				info.setUiType(4);
			}
			mUploadingInfos.addAll(mLocalInfos);
		}
	}

	/**
	 * The single redraw point. A non-empty list shows the grid and passes the list to the adapter,
	 * creating the adapter if it is missing. An empty list shows the placeholder. In both cases
	 * the title bar is updated afterwards.
	 */
	private void ajustData() {
		if (mUploadingInfos != null && mUploadingInfos.size() > 0) {
			mUploadingGrid.setVisibility(View.VISIBLE);
			mImgNone.setVisibility(View.GONE);
			if (mUpLoadingAdapter == null) {
				mUpLoadingAdapter = new UpLoadingAdapter(mActivity,
						mUploadingInfos);
				mUploadingGrid.setAdapter(mUpLoadingAdapter);
			} else {
				mUpLoadingAdapter.setData(mUploadingInfos);
			}
		} else {
			setNoneText();
		}
		setEditStatus();
	}

	private void setNoneText() {
		mUploadingGrid.setVisibility(View.GONE);
		mImgNone.setVisibility(View.VISIBLE);
		// The placeholder text depends on login state: logged-in users see the empty-uploads
		// message, and others see the login prompt resource.
		if (UserBean.getInstance().isLogin()) {
			mTxtNone.setText("暂无上传中视频");
		} else {
			mTxtNone.setText(R.string.login_none);
		}
	}

	private BroadcastReceiver uploadReceiver;

	private void registBroadCastReciver() {

		// Registers at most one receiver, so a repeated `onResume` without `onPause` does not
		// register twice.
		if (uploadReceiver == null) {
			uploadReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					receivedBroadcast(intent);
				}
			};

			IntentFilter intentFilter = new IntentFilter(
					"com.youku.paike.broadcast_upload_event_fragment");

			mActivity.registerReceiver(uploadReceiver, intentFilter);
		}
	}

	/**
	 * Updates only rows already in the list, matched by task id, and never adds unknown tasks.
	 * Status 1 removes the matching row. Any other status replaces the row with the broadcast
	 * copy, keeping the row's checked flag and the current edit state.
	 */
	public void receivedBroadcast(Intent intent) {
		UploadInfo info = intent.getParcelableExtra(UploadInfo.class.getName());

		if(info.getStatus() == 6){
			return;
		}
		
		info.setEdit(mIsEdit);
		info.setUiType(4);
		info.setEdit(mIsEdit);

		UploadInfo tem = null;
		int len = mUploadingInfos.size();
		// `len` is read once before the loop, so the `break` right after a removal is what stops
		// the loop from indexing past the shortened list.
		for (int i = 0; i < len; i++) {
			tem = mUploadingInfos.get(i);
			if (tem.getTaskId().equals(info.getTaskId())) {
				if (info.getStatus() == 1) {
					mUploadingInfos.remove(tem);
				} else {
					info.setChecked(tem.isChecked());
					mUploadingInfos.set(i, info);
				}
				break;
			}
		}
		ajustData();
	}

	/**
	 * Returns true when the back press was used to leave edit mode, and false to let the caller
	 * handle it.
	 */
	public boolean onBackPressed() {
		boolean aFlag = false;
		if (mIsEdit) {
			aFlag = true;
			getEditReturn();
		}
		return aFlag;
	}

	/**
	 * Leaving edit mode also clears every checked flag, so the next edit session starts with
	 * nothing selected.
	 */
	private void getEditReturn() {
		mIsEdit = false;
		for (UploadInfo info : mUploadingInfos) {
			info.setEdit(false);
			info.setChecked(false);
		}
		ajustData();
	}

	/**
	 * 返回 持久化数据条数
	 */
	public int getLocalUploadingCount() {
		// Counts every stored task, but only for a logged-in user. Otherwise it returns 0.
		int aCount = 0;
		if(UserBean.getInstance().isLogin()){
			List<UploadInfo> mLocalInfos = UploadProcessor.getTasks();
			if (mLocalInfos != null) {
				aCount = mLocalInfos.size();
			}
		}
		return aCount;
	}


	/**
	 * 返回 上传中+待上传条数
	 */
	public int getUploadingCount() {
		// Counts the displayed rows with UI type 4, which is every row this class loads.
		int aCount = 0;
		if (mUploadingInfos != null && mUploadingInfos.size() > 0) {
			UploadInfo info;
			for (int i = 0; i < mUploadingInfos.size(); i++) {

				info = mUploadingInfos.get(i);

				if (info.getUiType() == 4) {
					aCount += 1;
				}
			}
		}
		return aCount;
	}

	/**
	 * Only sets status 3 on the running task object. It does nothing when no task is running.
	 */
	public static void setUploadingWait() {
		UploadInfo sync_info = UploadProcessor.getUploadingTask();
		if (sync_info != null) {
			sync_info.setStatus(3);
		}
	}

	/**
	 * Returns at once if an upload is already running. The first pass starts the first task with
	 * status 0. Only if none has status 0 does the second pass start the first task with status 2
	 * or 3, because a status-0 task would already have been taken. At most one processor is
	 * started per call.
	 */
	public static void autoStartUpload() {

		boolean aIsUploading = UploadProcessor.isUploading();

		if (aIsUploading) {
			return;
		}

		List<UploadInfo> list = UploadProcessor.getTasks();
		if (list.isEmpty()) {
			return;
		}

		UploadInfo info;

		int size;
		int state;

		boolean isUploadStart = false;

		size = list.size();
		for (int i = 0; i < size; i++) {
			info = list.get(i);
			state = info.getStatus();

			if (state == 0) {
				UploadProcessor aUploadProcessor = new UploadProcessor(info);
				aUploadProcessor.start();
				isUploadStart = true;
				break;
			}

		}

		if (!isUploadStart) {
			for (int i = 0; i < size; i++) {
				info = list.get(i);
				state = info.getStatus();
				if (state == 0 || state == 2 || state == 3) {
					UploadProcessor dp2 = new UploadProcessor(info);
					dp2.start();
					return;
				}
			}
		}

	}

	public static void noNetStateChange() {
		// 由此处获得当前的网络状态
		// 显示当前网络状态提示语
		// 如果在有网络的状态下 切换到Wifi 或3G 如果有待上传的项，自动开启上传任务
		// 如果无网络情况下，上传任务自动停止

		Youku.mCurrentNetState = Youku.getCurrentNetState();

		List<UploadInfo> list = UploadProcessor.getTasks();

		// With no network, the first waiting task found (status -1, 0, 2 or 3) sets the running
		// task, if any, to status 3 and shows the network-error tip once.
		if (Youku.mCurrentNetState == Youku.NetState.NONE) {
			if (!list.isEmpty()) {
				UploadInfo ui, sync_info;
				int state;
				int size = list.size();
				for (int i = 0; i < size; i++) {
					ui = list.get(i);
					state = ui.getStatus();
					if (state == -1 || state == 0 || state == 3 || state == 2) {
						sync_info = UploadProcessor.getUploadingTask();
						if (sync_info != null) {
							sync_info.setStatus(3);
						}
						Util.showTips(R.string.uploading_error_network);
						break;
					}
				}
			}
		} else if (Youku.mCurrentNetState == Youku.NetState.ThreeG) {
			// On 3G with mobile upload allowed, a switch from WiFi first tries `reStartTask` and
			// stops there if it succeeds. Otherwise each waiting task shows the tip and calls
			// `autoStartUpload`.
			boolean setting = UploadConfig.getUploadSetting();
			if (setting) {
				if (!list.isEmpty()) {

					if (Youku.mHistoryNetState == Youku.NetState.WiFi) {
						boolean reOk = reStartTask();
						if (reOk) {
							Util.showTips(R.string.not_wifi_tips_upload);
							return;
						}
					}

					UploadInfo ui;
					int state;
					int size = list.size();
					for (int i = 0; i < size; i++) {
						ui = list.get(i);
						state = ui.getStatus();
						if (state == -1 || state == 0 || state == 3
								|| state == 2) {
							Util.showTips(R.string.not_wifi_tips_upload);
							autoStartUpload();
						}
					}
				}
			} else {
				// On 3G with mobile upload not allowed, a running task is set to status 3 and the
				// method stops. With nothing running, the tip is shown once for each waiting task.
				UploadInfo ui, sync_info;
				int state;
				sync_info = UploadProcessor.getUploadingTask();
				if (sync_info != null) {
					Util.showTips(R.string.not_wifi_tips_upload_no);
					sync_info.setStatus(3);
					return;
				}
				int size = list.size();
				for (int i = 0; i < size; i++) {
					ui = list.get(i);
					state = ui.getStatus();
					if (state == -1 || state == 0 || state == 3
							|| state == 2) {
						Util.showTips(R.string.not_wifi_tips_upload_no);
					}
				}
			}

		} else {

			// For any other network state, a switch from 3G restarts the running task if possible.
			// Otherwise the first suitable waiting task is started.
			if (Youku.mHistoryNetState == Youku.NetState.ThreeG) {
				boolean reOk = reStartTask();
				if (reOk) {
					return;
				}
			}
			autoStartUpload();
		}
		// Reached only when no branch returned early, so the early returns above leave the
		// previous network state unchanged.
		Youku.mHistoryNetState = Youku.mCurrentNetState;
	}

	/**
	 * Marks the running task with status 3 and starts a new processor from the stored record set
	 * to -1. Returns true only when a task was running and is still stored.
	 */
	private static boolean reStartTask() {
		boolean reOk = false;
		UploadInfo sync_info = UploadProcessor.getUploadingTask();
		// With no running task, the lookup is skipped and the method returns false.
		UploadInfo dbInfo = sync_info == null ? null : UploadDB.getItem(sync_info.getTaskId());
		if (dbInfo != null) {
			sync_info.setStatus(3);
			dbInfo.setStatus(-1);
			UploadProcessor uploadProcessor = new UploadProcessor(dbInfo);
			uploadProcessor.start();
			// Points the shared selection at the restarted record so that later `start` or `pause`
			// calls act on it.
			mCurrentSelectUploadInfo = dbInfo;
			reOk = true;
		}
		return reOk;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clears the singleton on dismiss as well as in `onDestroy`, so the dialog can be shown
		// again.
		mDialogFragment = null;
		super.onDismiss(dialog);
	}
}
