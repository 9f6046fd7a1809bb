/*
 * Lists one show's cached downloads in a dialog grid, where the user can play a finished file,
 * pause or resume a download, pick items to delete, or fetch the show's detail to cache more.
 * onCreateView takes the "floder" list from the arguments, sorts it and binds it to
 * CacheFloderAdapter. Later reloads come from initData, which a download broadcast or a resume
 * after a pause can trigger. It rebuilds the list on a worker thread, filtered by showId, and
 * posts MSG_DELETE_SUCCESS so FloderHandler redraws on the handler's thread. Edit mode stops all
 * download tasks while item taps toggle task ids in the shared DeleteCachingItemList, and leaving
 * edit mode starts them again. The static sFragment points at the live instance from onCreateView
 * until onDestroy.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.detail.widget.VideoCacheWindow;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.IDownload;
import com.eltevel.service.download.SDCardManager;
import com.eltevel.xoom.android.R;
import com.youku.adapter.CacheFloderAdapter;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuDialogFragment;
import com.youku.util.DeleteCachingItemList;
import com.youku.util.IAlertPositive;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;
import com.youku.widget.TudouDialog;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class CacheFloderFragment extends YoukuDialogFragment implements IAlertPositive {

	/**
	 * Set in onCreateView and cleared in onDestroy, so it is null whenever no folder view is open.
	 */
	public static CacheFloderFragment sFragment = null;

	/**
	 * Holds the header controls. editMode swaps the normal header (title, more, divider, edit
	 * icon) for the edit header (confirm, count, delete, second divider).
	 */
	class ViewHolder {
		public TextView cacheFolderTilte;
		public GridView cacheGridView;
		public ImageView floderEmpty;
		public TextView cacheMore;
		public View cacheDriver;
		public ImageView cacheEidt;
		public View cacheDriver1;
		public ImageView cacheEditSure;
		public TextView cacheEditCount;
		public ImageView cacheEditDelete;

		/**
		 * Each call sets all eight views, so the header never depends on the previous mode.
		 */
		public void editMode(boolean isEdit) {
			if (isEdit) {
				cacheMore.setVisibility(View.GONE);
				cacheDriver.setVisibility(View.GONE);
				cacheEidt.setVisibility(View.GONE);
				cacheFolderTilte.setVisibility(View.GONE);

				cacheDriver1.setVisibility(View.VISIBLE);
				cacheEditSure.setVisibility(View.VISIBLE);
				cacheEditCount.setVisibility(View.VISIBLE);
				cacheEditDelete.setVisibility(View.VISIBLE);
			} else {
				cacheMore.setVisibility(View.VISIBLE);
				cacheDriver.setVisibility(View.VISIBLE);
				cacheEidt.setVisibility(View.VISIBLE);
				cacheFolderTilte.setVisibility(View.VISIBLE);

				cacheDriver1.setVisibility(View.GONE);
				cacheEditSure.setVisibility(View.GONE);
				cacheEditCount.setVisibility(View.GONE);
				cacheEditDelete.setVisibility(View.GONE);
			}
		}

	}

	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private CacheFloderAdapter mAdapter;
	/**
	 * Replaced as a whole by initData on a worker thread and changed in place by
	 * deleteSelectedItems and setUpdate. FloderHandler reads it to redraw.
	 */
	public ArrayList<DownloadInfo> mInfos; // 视频数据
	private View mSetNum;
	/**
	 * Decides whether a grid tap selects the item or plays it.
	 */
	private boolean isEdit = false;
	private int editCount = 0;
	/**
	 * A process-wide singleton, so it is cleared on confirm, after a delete and in onDestroy to
	 * keep selections from carrying over.
	 */
	private DeleteCachingItemList positionList = DeleteCachingItemList
			.getInstance();
	/**
	 * Created with no explicit looper, so it runs messages on the looper of the thread that builds
	 * the fragment. Worker threads post their results to it.
	 */
	private FloderHandler mHandler = new FloderHandler();
	private DownloadManager download;
	private String showId;
	/**
	 * Lets onDestroy unregister the receiver at most once.
	 */
	private boolean isRegist = false;
	/**
	 * Any of the three actions registered in registBroadCastReciver reloads the list. This
	 * includes the refresh broadcast that deleteSelectedItems sends itself.
	 */
	private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}
	};
	/**
	 * Stays false until the first onPause, so the first resume does not reload data that
	 * onCreateView just bound.
	 */
	boolean onResume = false;
	private TudouDialog dialog;
	public NewVideoDetail videodetail;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.d("TAG_TUDOU", "onCreateView");
		registBroadCastReciver();
		download = DownloadManager.getInstance();
		mViewHolder = new ViewHolder();
		sFragment = this;
		mActivity = getActivity();
		// The "floder" argument must be a non-empty list, because get(0) below reads the show id
		// and, later, the title.
		mInfos = (ArrayList<DownloadInfo>) getArguments().get("floder");
		// The static flag is set before each sort. initData sorts once with it false and again
		// with it true, so the displayed list always ends sorted with the flag true.
		DownloadInfo.compareBySeq = true;
		Collections.sort(mInfos);
		showId = mInfos.get(0).showid;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSetNum = mInflater.inflate(R.layout.fragment_dialog_cache_floder,
				container, false);
		initView(mSetNum, mViewHolder);
		return mSetNum;
	}

	/**
	 * 初始化控件
	 * 
	 * @param v
	 */
	private void initView(View v, ViewHolder holder) {
		initViewHolder(v, holder);
		mAdapter = new CacheFloderAdapter(this.getActivity(),
				holder.cacheGridView);
		mAdapter.setData(mInfos);
		holder.cacheGridView.setAdapter(mAdapter);
		holder.cacheGridView.setOnItemClickListener(goPlayListener);
		holder.cacheFolderTilte.setText(mInfos.get(0).showname);
	}

	/**
	 * 更新数据
	 */
	private synchronized void initData() {
		// When Util.isGoOn returns false for this key, the reload is skipped entirely.
		if (Util.isGoOn("cache_init_data")) {
			Thread t = new Thread() {
				@Override
				public void run() {
					super.run();
					ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
					ArrayList<DownloadInfo> tempInfos = download
							.getDownloads();
					DownloadInfo.compareBySeq = false;
					Collections.sort(tempInfos);
					// Keeps only downloads whose show id matches showId, ignoring case, and drops
					// duplicates by equals. Example: downloads for shows "A", "B", "a" with showId
					// "a" keep the first and third.
					for (DownloadInfo d : tempInfos) {
						String id = d.getShowid();
						if (!TextUtils.isEmpty(id)
								&& id.equalsIgnoreCase(showId)
								&& !infos.contains(d)) {
							infos.add(d);
						}
					}
					mInfos = infos;
					DownloadInfo.compareBySeq = true;
					Collections.sort(mInfos);
					// MSG_DELETE_SUCCESS also serves as the plain refresh: the handler redraws
					// from mInfos.
					mHandler.sendEmptyMessage(FloderHandler.MSG_DELETE_SUCCESS);
				};
			};
			t.start();
		}
	}

	private void registBroadCastReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.eltevel.xoom.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY");
		filter.addAction("com.eltevel.xoom.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH");
		filter.addAction("com.eltevel.xoom.service.download.ACTION_DOWNLOAD_SDCRAD");
		// Registered on the host activity, so onDestroy must unregister through getActivity as
		// well.
		getActivity().registerReceiver(broadCastReceiver, filter);
		isRegist = true;
	};

	/**
	 * Shows the loading view, then requests the show detail. Every outcome becomes message 205
	 * (parsed detail in obj) or 206 (any failure), and FloderHandler dismisses the loading view
	 * for both.
	 */
	public void excuegetVideoDetail(String showAndVoiceUid) {
		YoukuLoading.show(getActivity());
		if (!Util.hasInternet()) {
			YoukuLoading.dismiss();
			Util.showTips(R.string.none_network_history);
			return;
		} else {
			IHttpRequest httpRequest = YoukuService.getService(
					IHttpRequest.class, true);
			HttpIntent httpIntent = new HttpIntent(
					TudouURLContainer.getVideoNewDetailURL(showAndVoiceUid,
							true), true);
			httpRequest
					.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

						@Override
						public void onSuccess(HttpRequestManager req) {
							String response = req.getDataString();
							Message msg = new Message();
							JSONObject jot = null;
							try {
								// A missing "detail" key or a response that is not JSON throws
								// here and is caught below as a 206.
								jot = new JSONObject(response.trim())
										.getJSONObject("detail");
								if (jot == null || jot.length() == 0) {
									msg.what = 206;
									if (mHandler != null) {
										mHandler.sendMessage(msg);
									}
									return;
								}
							} catch (Exception e1) {
								msg.what = 206;
								if (mHandler != null) {
									mHandler.sendMessage(msg);
								}
								return;
							}
							try {
								NewVideoDetail detail = new NewVideoDetail();
								// A parse exception leaves obj unset and sends 206.
								detail = (NewVideoDetail) req.parse(detail);
								msg.obj = detail;
								msg.what = 205;
							} catch (Exception e) {
								msg.what = 206;
							}
							if (mHandler != null) {
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailed(String error) {
							// The loading view is dismissed here and again by the handler's 206
							// case.
							YoukuLoading.dismiss();
							if (mHandler != null) {
								mHandler.sendEmptyMessage(206);
							}
						}
					});
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if (onResume) {
			initData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		onResume = true;

	}

	@Override
	public void onDestroy() {
		// Teardown order: close the dialog and window, drop selections, leave edit mode (which
		// restarts stopped downloads), then unregister the receiver.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (window !=null && window.isShowing()) {
			window.dismiss();
			window = null;
		}
		if (positionList != null) {
			positionList.clearQueue();
		}
		if (isEdit) {
			setEdit(false);
		}
		if (broadCastReceiver != null) {
			if(isRegist)
			{
				isRegist = false;
				getActivity().unregisterReceiver(broadCastReceiver);
			}

			broadCastReceiver = null;
		}
		sFragment = null;
		super.onDestroy();
	}

	@Override
	public void alertPositive(int tag) {
	}

	/**
	 * Binds the header views and wires the edit, confirm, delete and more buttons. The listeners
	 * capture the holder passed in.
	 */
	void initViewHolder(View v, final ViewHolder holder) {
		holder.cacheFolderTilte = (TextView) v
				.findViewById(R.id.cacheFolderTilte);
		holder.cacheGridView = (GridView) v.findViewById(R.id.cacheGrid);
		holder.floderEmpty = (ImageView) v.findViewById(R.id.floderEmpty);
		holder.cacheMore = (TextView) v.findViewById(R.id.cacheMore);
		holder.cacheDriver = v.findViewById(R.id.cacheDriver);
		holder.cacheEidt = (ImageView) v.findViewById(R.id.cacheEidt);
		holder.cacheDriver1 = v.findViewById(R.id.cacheDriver1);
		holder.cacheEditSure = (ImageView) v.findViewById(R.id.cacheEidtSure);
		holder.cacheEditCount = (TextView) v.findViewById(R.id.cacheEditCount);
		holder.cacheEditDelete = (ImageView) v
				.findViewById(R.id.cacheEidtDelete);
		holder.cacheEidt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 有数据，才进入编辑模式 */
				if (mInfos != null && mInfos.size() != 0) {
					setEdit(true);
					holder.editMode(true);
				} else {
					Util.showTips("无缓存视频");
				}
			}
		});

		holder.cacheEditSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positionList != null) {
					positionList.clearQueue();
				}
				// Confirm throws the selection away, resets the counter and leaves edit mode,
				// which starts downloads again.
				setDelNum(0);
				setEdit(false);
				holder.editMode(false);
			}
		});

		holder.cacheEditDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 删除所有点击项
				deleteSelectedItems();
			}
		});

		holder.cacheMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetching the detail happens only when Util.isGoOn allows the "cacheMore" key.
				if(Util.isGoOn("cacheMore")) {
					excuegetVideoDetail(showId);
				}
			}
		});
	}

	/**
	 * Shows the selection count in the edit header.
	 */
	private void setDelNum(int count) {
		if (mViewHolder != null && mViewHolder.cacheEditCount != null) {
			mViewHolder.cacheEditCount.setText(String.valueOf(count));
		}

		if (count == 0)// 无选中项时显示普通删除图标
		{
			if (mViewHolder != null && mViewHolder.cacheEditDelete != null) {
				mViewHolder.cacheEditDelete
						.setImageResource(R.drawable.ic_history_delete);
			}
		} else {
			if (mViewHolder != null && mViewHolder.cacheEditDelete != null) {
				mViewHolder.cacheEditDelete
						.setImageResource(R.drawable.ic_history_delete_select);
			}
		}

	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {

		/**
		 * 当进入编辑模式时，停止所有task，退出编辑模式开启未结束的task
		 */
		if (isEdit) {
			DownloadManager.getInstance().stopAllTask();
		} else {
			DownloadManager.getInstance().startNewTask();
		}

		// The adapter is switched before the field. isEdit() and the grid tap listener read the
		// field.
		mAdapter.setEdit(isEdit);
		this.isEdit = isEdit;
	}

	AdapterView.OnItemClickListener goPlayListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The bounds check skips taps on positions that a reload or delete has already
			// removed.
			if (mInfos != null && mInfos.size() > position) {
				DownloadInfo loader = mInfos.get(position);
				if (isEdit) {
					pullPushPosition(loader);
				} else {
					playVideo(loader);
				}
			}
		}
	};

	/**
	 * Toggles the tapped task id in the selection and shows the new count. Tapping the same item
	 * twice adds it, then removes it, so the count goes 1 then 0.
	 */
	private void pullPushPosition(DownloadInfo loader) {
		Logger.d("CacheFloderFragment",
				loader.subtitle + "  " + loader.taskId);
		if (positionList.containsItem(loader.getTaskId())) {
			positionList.removeItem(loader.getTaskId());
		} else {
			positionList.addItems(loader.getTaskId());
		}
		mAdapter.setPositionList(positionList);
		mAdapter.notifyDataSetChanged();
		if (positionList != null && positionList.getpositions() != null
				&& positionList.getpositions().length != 0) {
			setDelNum(positionList.getpositions().length);

		} else {
			setDelNum(0);
		}

	}

	private void playVideo(DownloadInfo loader) {
		// Only acts on downloads the manager still knows by vid.
		if (!download.existsDownloadInfo(loader.getVid())) {
			Util.showTips(R.string.file_is_deteled);
		} else {
			int state = loader.getState();
			// States 0, -1, 5 and 2 pause the task, 3 starts it subject to network checks, and 1
			// plays the file. Any other state does nothing.
			if (state == 0
					|| state == -1
					|| state == 5
					|| state == 2) {
				download.pauseDownload(loader.taskId);
			} else if (state == 3) {
				if (!Util.hasInternet()) {
					Util.showTips(R.string.no_network_try_again_later); // 没有网络
				} else if (!Util.isWifi()) {
					// Off Wi-Fi, a dialog asks first. If mobile downloads are not yet allowed, its
					// positive button also allows them.
					if (!DownloadManager.getInstance().canUse3GDownload()) {
						show2G3GDialog(loader);
					} else {
						show2G3GDialogOpen(loader);
					}
				} else {
					download.startDownload(loader.taskId);
				}
			} else if (state == 1) {
				if (!hasFree(loader)) {
					Util.showTips("系统空间不足，无法播放缓存视频。");
				} else {
					// A saved position within the last 60 seconds is replaced by -1. With
					// seconds=600, playTime=550 gives 550000 > 540000, so -1 is passed.
					// playTime=500 resumes at 500.
					if (loader.playTime * 1000 > loader.seconds * 1000 - 60000) {
						Youku.goLocalPlayerWithPoint(getActivity(),
								loader.getVid(), loader.getTitle(), -1);
					} else {
						Youku.goLocalPlayerWithPoint(getActivity(),
								loader.getVid(), loader.getTitle(),
								loader.playTime);
					}
				}
			}
		}
	}

	private boolean hasFree(DownloadInfo info) {
		String downloadPath = info.savePath;
		// The path is cut at FILE_PATH, and the part before it is the storage root. If the marker is
		// absent, temp[0] is the whole path.
		String[] temp = downloadPath.split(IDownload.FILE_PATH);
		SDCardManager sd = new SDCardManager(temp[0]);
		// Needs the storage root to exist and report at least 1024*1024 free.
		return sd.exist() && sd.getFreeSize() >= 1024 * 1024 * 1;
	}

	private void deleteSelectedItems() {

		// Returns before showing the loading view when nothing is selected.
		if (positionList == null || positionList.getpositions() == null
				|| positionList.getpositions().length == 0) {
			return;
		}

		// Taken on the UI thread: the thread still refreshes the list and closes the dialog
		// after the fragment was dismissed.
		final Activity activity = getActivity();
		YoukuLoading.show(activity);
		Thread t = new Thread() {// 多个可以删除的item
			public void run() {
				ArrayList<DownloadInfo> temps = new ArrayList<DownloadInfo>();
				// Matches each selected task id against the list, collecting the matches first so
				// mInfos is not changed while it is indexed. Example: selection [t2] with list
				// [t1,t2,t3] leaves [t1,t3].
				for (int i = 0, len = positionList.getpositions().length; i < len; i++) {
					for (int j = 0; j < mInfos.size(); j++) {
						DownloadInfo info = mInfos.get(j);
						if (positionList.getpositions()[i].equals(info
								.getTaskId())) {
							temps.add(info);
						}
					}
				}
				for (DownloadInfo info : temps) {
					mInfos.remove(info);
				}

				// The id array goes to deleteCaches before the queue is cleared. Clearing first
				// would lose the ids.
				download.deleteCaches(positionList.getpositions());
				positionList.clearQueue();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// This broadcast also reaches this fragment's receiver, so initData
						// reloads the list from the manager afterward.
						activity.sendBroadcast(
								new Intent(
										"com.eltevel.xoom.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH"));
						setDelNum(0);
						mHandler.sendEmptyMessage(FloderHandler.MSG_DELETE_SUCCESS);
					}
				});
			}
		};
		t.start();// 启动线程
	}

	/**
	 * Replaces the first entry with the same taskId. The adapter is updated even when nothing
	 * matched.
	 */
	public void setUpdate(DownloadInfo load) {
		int count = mInfos.size();
		for (int i = 0; i < count; i++) {
			DownloadInfo item = mInfos.get(i);
			if (load.taskId.equals(item.taskId)) {
				mInfos.set(i, load);
				break;
			}
		}
		mAdapter.setUpdate(load);
	}

	/**
	 * Runs UI work for worker results: MSG_DELETE_SUCCESS redraws the list, 205 opens the cache
	 * window, 206 shows a tip.
	 */
	class FloderHandler extends Handler {
		public static final int MSG_DELETE_SUCCESS = 1;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DELETE_SUCCESS: {
				YoukuLoading.dismiss();
				// An empty list hides the grid and shows the empty image instead.
				if (mInfos == null || mInfos.size() == 0) {
					mViewHolder.cacheGridView.setVisibility(View.GONE);
					mViewHolder.floderEmpty.setVisibility(View.VISIBLE);
				} else {
					mAdapter.setData(mInfos);
					mAdapter.notifyDataSetChanged();
					mViewHolder.cacheGridView.setVisibility(View.VISIBLE);
					mViewHolder.floderEmpty.setVisibility(View.GONE);
				}
			}
				break;

			case 205:{
					YoukuLoading.dismiss();
					videodetail = (NewVideoDetail) msg.obj;
					// With no detail or an empty aid, the window is not shown and no tip is given.
					if (videodetail != null && videodetail.detail != null
							&& !TextUtils.isEmpty(
									videodetail.detail.aid)) {
						
						Bundle b = new Bundle();
						b.putSerializable("detail", videodetail);
						// The window is created once, only while the fragment is added, then
						// reused and shown only if hidden.
						if(window == null  && isAdded()) {
							window = new VideoCacheWindow(getActivity(), null, b);
						}
						if(window != null && !window.isShowing()) {
							window.show();
						}
					} 
				}
				break;
			case 206:
				YoukuLoading.dismiss();
				Util.showTips(R.string.cache_no_more);
				break;
			}
		}
	}

	/**
	 * Created lazily by FloderHandler and dismissed in onDestroy when it is showing.
	 */
	VideoCacheWindow window;

	/**
	 * 显示2G／3G网络时，是否继续缓存dialog
	 */
	public void show2G3GDialog(final DownloadInfo loader) {
		dialog = new TudouDialog(getActivity());
		dialog.setMessage(getActivity().getResources().getString(
				R.string.download_mes_sb));
		dialog.setNormalPositiveBtn("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DownloadManager.getInstance().setCanUse3GDownload(true);
				DownloadManager.getInstance().startDownload(loader.taskId);
			}
		});
		dialog.setNormalNegtiveBtn("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Returning false leaves key handling to the dialog's default, so with setCancelable(true)
		// the back key cancels it.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return false; 
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 3G网络开启下载提醒
	 */
	public void show2G3GDialogOpen(final DownloadInfo loader) {
		dialog = new TudouDialog(getActivity());
		dialog.setMessage("目前处于非wifi网络，是否确定缓存视频 ?");
		dialog.setNormalPositiveBtn("确定缓存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DownloadManager.getInstance().startDownload(loader.taskId);
			}
		});
		dialog.setNormalNegtiveBtn("稍后再说", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return false; 
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

}
