/*
 * Shows the download cache as a list whose rows hold up to four cards grouped by download day, and
 * drives pausing, resuming and deleting of those downloads through the DownloadManager singleton.
 * refresh() rebuilds the row data on a worker thread in initData, then posts GET_DOWNLOADING_DONE
 * so the handler creates or updates the CachesListAdapter on the thread that owns the handler.
 * initData, setUpdate, that handler branch and the item-click lookup all synchronize on the
 * fragment, because worker threads rebuild downloadInfos, keys and the maps the list reads. Edit
 * mode, switched by setEditable, halts all tasks and lets taps fill the shared
 * DeleteCachingItemList; leaving it starts new tasks again. Broadcasts and the download change
 * listener keep the view current between refreshes.
 */
package com.eltevel.ui.fragment;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.eltevel.detail.widget.VideoCacheDiskProgressBar;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.OnChangeListener;
import com.eltevel.service.download.SDCardManager;
import com.eltevel.xoom.android.R;
import com.youku.adapter.CachesListAdapter;
import com.youku.util.DeleteCachingItemList;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.CacheLine;
import com.youku.widget.TudouDialog;
import com.youku.widget.UserInforTitle;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

@SuppressLint({ "UseValueOf", "HandlerLeak" })
public class CacheGridFragment extends BaseFragment{
	// 下载状态对应的显示优先级
	public static HashMap<Integer, Integer> state = new HashMap<Integer, Integer>();
	private static final String tag = "CacheGridFragment";
	private static final int GET_DOWNLOADING_DONE = 110; // 获得正在下载信息完成
	public static final int SET_DOWNLOADING_STATE = 111; // 改变下载状态
	private static final int SET_ALL_BUTTON_ENABLE = 112; // set all button enable
	private VideoCacheDiskProgressBar mDiskProgressbar;
	private ListView listView;
	// Created on the first non-empty GET_DOWNLOADING_DONE and reused after that; it stays null
	// until then.
	public CachesListAdapter adapter;
	TudouDialog clearDialog;
	TudouDialog delDialog;
	TudouDialog dialog;
	// Cards for the grid: each item without a show id, plus the first item of each show in sorted
	// order; rebuilt by initData.
	private ArrayList<DownloadInfo> downloadInfos;
	private RelativeLayout cachingNoneImage;
	private DownloadManager download;
	private HashMap<String, ArrayList<DownloadInfo>> downloadList_Map = new HashMap<String, ArrayList<DownloadInfo>>();// 按剧集归类的下载
	// Maps a show id to the item whose state ranks highest in that show, kept only when that item
	// is neither finished nor cancelled.
	private HashMap<String, DownloadInfo> downloading = new HashMap<String, DownloadInfo>();
	// Row key to the up-to-four items of that row, in row order; built by dealData.
	private LinkedHashMap<CacheLine, ArrayList<DownloadInfo>> downloadTime_Map = new LinkedHashMap<CacheLine, ArrayList<DownloadInfo>>();
	// Same rows as the map's keys, in the same order, so a list position indexes a row directly.
	private ArrayList<CacheLine> keys = new ArrayList<CacheLine>();
	// True when initData found an item not in STATE_FINISH; decides whether the all-start and
	// all-pause buttons show in the normal title.
	private boolean hasCaching = false;
	private Intent mIntent;
	private boolean canStart = false; // 是否能进行全部开始
	private boolean canPause = false; // 是否能进行全部暂停
	// 可以删除开关
	private boolean editable = false;
	// 删除列表
	private DeleteCachingItemList deleteList = DeleteCachingItemList
			.getInstance();
	// Guards unregisterReceiver in onDestroy so it runs only after registration.
	private boolean isRegist = false;
	private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every action that reaches here, including ONE_READY which has no branch of its own,
			// ends in refresh(); the empty branches change nothing.
			String action = intent.getAction();
			if (action.equals("com.eltevel.xoom.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY")) {
			} else if (action.equals("com.eltevel.xoom.service.download.ACTION_DOWNLOAD_FINISH")) {
			} else if (action
					.equals("com.eltevel.xoom.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH")) {
			} else if (action.equals("com.eltevel.xoom.service.download.ACTION_DOWNLOAD_SDCRAD")) {
			}
			Logger.d(tag, "onReceive -- " + action);
			refresh();
		}
	};
	boolean oncreateview = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The rank table must be filled before any refresh, since setDownloadingShow looks states
		// up in it.
		initCacheState();
		download =  DownloadManager.getInstance();
		// The manager reports per-task changes to lister, which feeds setUpdate.
		download.setOnChangeListener(lister);
		View view = inflater.inflate(R.layout.fragment_caching_list, null);
		registBroadCastReciver();
		initView(view);
		listView.setOnItemClickListener(downloadOnItemClickListener);
		mIntent = getActivity().getIntent();
		// An isNotification extra of 1 records a tracking event; a missing extra defaults to 0 and
		// records nothing.
		track(mIntent.getIntExtra("isNotification", 0));
		oncreateview = true;
		return view;
	}

	// Higher rank wins when setDownloadingShow picks one item per show; state 0 gets the top rank,
	// 7, and ends that search early.
	private void initCacheState() {
		state.put(4, 1);
		state.put(1, 2);
		state.put(3, 3);
		state.put(-1, 4);
		state.put(2, 5);
		state.put(5, 6);
		state.put(0, 7);
	}

	private void initView(View view) {
		initTitle();
		mDiskProgressbar = (VideoCacheDiskProgressBar) view
				.findViewById(R.id.CacheDiskProgressbar);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnScrollListener(null);
		cachingNoneImage = (RelativeLayout) view.findViewById(R.id.CachingNone);
	}

	// Wires the title bar: the edit icon enters edit mode and deletes whatever is already queued,
	// the finish icon leaves edit mode.
	@Override
	public void initTitle() {
		setCacheRightVisibility(View.VISIBLE);
		setRightLayoutVisibility(View.GONE);
		// The all-pause and all-start listeners need the title view, so they are attached only
		// when it exists.
		if (title != null) {
			setCacheAllPause(allPauseClickListener);
			setCacheAllStart(allStartClickListener);
		}
		setRightEditImg(R.drawable.history_edit_icon,
				new UserInforTitle.OnEditListener() {

					@Override
					public void onRightEditClick(View view, boolean isEdit) {
						if (isEdit) {
							setEditable(isEdit);
							// Returns at once when the delete queue is empty, so entering edit
							// mode normally only switches the mode.
							deleteSelectedItems();
						}
					}
				});
		setLeftImgFinish(R.drawable.ic_upload_complete,
				new UserInforTitle.OnFinishListener() {
					@Override
					public void onFinishClick(boolean isEdit, View view) {
						if (!isEdit) {
							quitEdit(isEdit);
						}
					}
				});
		// noGoUnder=true turns edit off without stopping or starting tasks or rebuilding the title
		// buttons.
		setEditable(false, true);
	}

	public void quitEdit() {
		quitEdit(false);
	}

	// Leaving edit mode also empties the shared delete queue so selections don't carry into the
	// next edit session.
	private void quitEdit(boolean isEdit) {
		setEditable(isEdit);
		if (deleteList != null && deleteList.getpositions() != null) {
			deleteList.clearQueue();
		}
	}

	// List未在编辑状态时，初始化标题栏
	private void setFalseTitle() {
		// INVISIBLE keeps the all buttons' space in the title layout, unlike GONE.
		if (hasCaching) {
			setCacheAllBtn(View.VISIBLE);
		} else {
			setCacheAllBtn(View.INVISIBLE);
		}
		setRightCutlineVisibility(View.VISIBLE);
		setRightTxt1Visibility(View.GONE);
		setRightTxtEditVisibility(View.VISIBLE);
		setRightImgEditVisibility(View.GONE);
		title.leftLinear.setVisibility(View.VISIBLE);
		title.leftEditLinear.setVisibility(View.GONE);
		setDeleteNum(0);
	}

	// List在编辑状态时，初始化标题栏
	private void setTrueTitle() {
		// The clear action queues every task in tempInfos1, the manager's full list rather than
		// just the visible cards, updates the count, then asks for confirmation.
		setRightView1("清空", new UserInforTitle.OnTxtClickListener() {

			@Override
			public void onTxtClcik(View v) {
				if (tempInfos1 != null) {
					if (deleteList != null) {
						deleteList.clearQueue();
					} else {
						deleteList = DeleteCachingItemList.getInstance();
					}
					for (DownloadInfo info : tempInfos1) {
						deleteList.addItems(info.taskId);
					}
					if (deleteList != null
							&& deleteList.getpositions() != null) {
						setDeleteNum(deleteList.getpositions().length);
					}
					if (adapter != null) {
						adapter.refresh();
					}
				}
				// go_dismiss decides whether onDismiss empties the queue: the confirm button sets
				// it false before dismissing, so the queued ids survive for deleteSelectedItems,
				// while cancel, back or any other dismissal clears them.
				go_dismiss = true;
				clearDialog = new TudouDialog(getActivity(),
						TudouDialog.TYPE.normal);
				clearDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface arg0) {
								if (deleteList != null && go_dismiss) {
									deleteList.clearQueue();
								}
								if (adapter != null) {
									adapter.refresh();
								}
								setDeleteNum(0);
							}
						});
				clearDialog.setNormalPositiveBtn("确定",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								go_dismiss = false;
								clearDialog.dismiss();
								if (deleteList.getpositions() != null
										&& deleteList.getpositions().length != 0) {
									deleteSelectedItems();
								}
							}
						});
				clearDialog.setNormalNegtiveBtn("取消",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (deleteList != null) {
									deleteList.clearQueue();
								}
								if (adapter != null) {
									adapter.refresh();
								}
								setDeleteNum(0);

								clearDialog.dismiss();
							}
						});
				clearDialog.setMessage("确定要清空吗？");
				clearDialog.show();
			}
		});
		// Edit mode hides the all-start and all-pause buttons.
		setCacheAllBtn(View.GONE);
		setRightCutlineVisibility(View.VISIBLE);
		setRightTxt1Visibility(View.VISIBLE);
	}

	private void setNoDataTitle() {
		// Turns edit mode off with noGoUnder, so no tasks are started or stopped just because the
		// list is empty.
		setEditable(false, true);
		setRightCutlineVisibility(View.GONE);
		setCacheAllBtn(View.GONE);
		setRightTxt1Visibility(View.GONE);
		setRightTxtEditVisibility(View.GONE);
		title.leftLinear.setVisibility(View.VISIBLE);
		title.leftEditLinear.setVisibility(View.GONE);
		setRightImgEditVisibility(View.GONE);
		setDeleteNum(0);
	}

	// 全部开始对应的点击事件
	View.OnClickListener allStartClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Util.isGoOn("all")) {
				canStart = false;
				// Starting all only proceeds when at least one task in tempInfos1 is paused and
				// the device is online.
				for (int i = 0; i < tempInfos1.size(); i++) {
					if (tempInfos1.get(i).getState() == DownloadInfo.STATE_PAUSE) {
						canStart = true;
						break;
					}
				}
				if (canStart) {
					if (!Util.hasInternet()) {
						Util.showTips(R.string.no_network_try_again_later);
					} else {
						// Off Wi-Fi, the dialog depends on whether mobile downloads were already
						// allowed: a plain confirmation if so, otherwise one whose confirm also
						// enables them.
						if (!Util.isWifi()
								&& DownloadManager.getInstance().canUse3GDownload()) {
							show2G3GDialogOpen();
						} else if (!Util.isWifi()
								&& !DownloadManager.getInstance().canUse3GDownload()) {
							show2G3GDialog();
						} else {
							allStartThread();
						}
					}
				}
			}
		}
	};

	// Needs more than 10 MiB free (see isEnoughSpace) before starting; the manager call runs on a
	// worker thread and onAllFinish then hides the loading indicator through the handler.
	private void allStartThread() {
		Util.trackExtendCustomEvent("缓存页全部开始按钮点击", CacheGridFragment.class.getName(),
				"缓存页-全部开始");
		if (!isEnoughSpace()) {
			Util.showTips(R.string.no_room_to_start);
		} else {
			YoukuLoading.show(getActivity());
			new Thread() {
				public void run() {
					super.run();
					download.startAllTask();
					onAllFinish.onFinish();
				};
			}.start();
		}
	}

	boolean isResume = false;
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaving edit mode here also calls startNewTask, so tasks halted for editing run again
		// once the screen pauses.
		if (getIsEdit()) {
			quitEdit();
		}
		if (clearDialog != null) {
			if (clearDialog.isShowing()) {
				clearDialog.dismiss();
			}
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d(tag, "onresume");
		download.setOnChangeListener(lister);
		Logger.d(tag, "onresume－－－true");
		isResume = true;
		refresh();
		// Posting defers the disk bar redraw until the current message has finished.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mDiskProgressbar.invalidateDiskProgress();
			}
		});
	}

	// Registers on the host activity; onDestroy unregisters with the same activity.
	private void registBroadCastReciver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.eltevel.xoom.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY");
		intentFilter
				.addAction("com.eltevel.xoom.service.download.ACTION_CREATE_DOWNLOAD_ONE_READY");
		intentFilter.addAction("com.eltevel.xoom.service.download.ACTION_DOWNLOAD_FINISH");
		intentFilter.addAction("com.eltevel.xoom.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH");
		intentFilter.addAction("com.eltevel.xoom.service.download.ACTION_DOWNLOAD_SDCRAD");
		getActivity().registerReceiver(broadCastReceiver, intentFilter);
		isRegist = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(tag, "onDestroy");
		// DeleteCachingItemList comes from getInstance, so queued ids would outlive this fragment
		// unless cleared here.
		if (deleteList != null) {
			deleteList.clearQueue();
		}
		if (delDialog != null) {
			delDialog.dismiss();
			delDialog = null;
		}
		
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		
		if(adapter!= null){
			adapter.dismiss();
		}
		
		setCacheRightVisibility(View.GONE);
		setIsEdit(false);
		// Nulling the receiver after unregistering makes a second onDestroy skip the unregister.
		if (broadCastReceiver != null) {
			if (isRegist) {
				isRegist = false;
				getActivity().unregisterReceiver(broadCastReceiver);
			}
			broadCastReceiver = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.d(tag, "onSaveInstanceState...");
		isResume = false;
	}

	// Callback the all-start and all-pause workers run after their manager call returns.
	public interface OnAllPauseOrStartFinish {
		public void onFinish();
	}

	/**
	 * 初始化数据
	 */
	public synchronized void initData(String type) {
		// Runs on worker threads from refresh and deleteSelectedItems; synchronized so it does not
		// interleave with setUpdate, the handler's rebuild branch or the item-click lookup.
		Logger.d(tag, "initData type = " + type);
		hasCaching = false;
		DownloadManager manager = DownloadManager.getInstance();

		if (downloadInfos == null) {
			downloadInfos = new ArrayList<DownloadInfo>();
		} else {
			downloadInfos.clear();
		}

		if (downloadList_Map != null) {
			downloadList_Map = new HashMap<String, ArrayList<DownloadInfo>>();
		}
		downloading = new HashMap<String, DownloadInfo>();
		ArrayList<DownloadInfo> tInfos = manager.getDownloads();
		// tempInfos1 refers to the list returned by the manager; the all-start and all-pause
		// checks and the clear action read it.
		tempInfos1 = tInfos;
		// The static sort flag is cleared before sorting, so the order below, and thus which item
		// of a show lands in downloadInfos, follows DownloadInfo's comparison with that flag off.
		DownloadInfo.compareBySeq = false;
		Collections.sort(tInfos);
		for (DownloadInfo info : tInfos) {
			// 判断是否有可删除的记录
			if (info.getState() != DownloadInfo.STATE_FINISH) {
				hasCaching = true;
			}
			// 归类同剧的视频
			String showId = info.getShowid();
			if (TextUtils.isEmpty(showId)) {
				// Items without a show id are added directly, skipping ones already present by
				// DownloadInfo.equals.
				if (!downloadInfos.contains(info)) {
					downloadInfos.add(info);
				}
			} else {
				// Items with a show id are collected per show; only the first of each show, in
				// sorted order, joins downloadInfos and becomes its card.
				if (downloadList_Map.containsKey(showId)) {
					downloadList_Map.get(showId).add(info); // 添加到下载列表
				} else {
					ArrayList<DownloadInfo> ftInfos = new ArrayList<DownloadInfo>();
					ftInfos.add(info);
					downloadList_Map.put(showId, ftInfos);
					downloadInfos.add(info); // 总的已下载列表
				}
			}
		}
		// 记录每部剧中优先显示的下载项
		setDownloadingShow();
		downloadTime_Map = dealData();

		Logger.d(tag, "initData end");
	}
	ArrayList<DownloadInfo> tempInfos1 = new ArrayList<DownloadInfo>();
	/*
	 * 添加正在下载信息
	 */
	private void setDownloadingShow() {
		// For each show, keeps the item whose state has the highest rank; ties keep the earlier
		// item. Example: states 3, 1, 4 give ranks 3, 2, 1, so the first item stays. An item
		// ranked like state 0 stops the scan. A show whose winner is finished or cancelled gets no
		// entry in downloading.
		Set<String> sKeys = downloadList_Map.keySet();
		for (String key : sKeys) {
			ArrayList<DownloadInfo> mInfos = downloadList_Map.get(key);
			int i = 0;
			DownloadInfo mfo = null;
			for (DownloadInfo info : mInfos) {
				i++;
				if (i == 1) {
					mfo = info;
				} else if (state.get(mfo.getState()) < state.get(info.getState())) {
					mfo = info;
				}
				if (state.get(mfo.getState()) == state.get(0)) {
					break;
				}
			}
			if (mfo.getState() != DownloadInfo.STATE_FINISH
					&& mfo.getState() != DownloadInfo.STATE_CANCEL) {
				downloading.put(mfo.showid, mfo);
			}
		}
	}

	/*
	 * 按缓存日期分组，每行最多4个视频，返回（行， 该行的视频）
	 */
	private LinkedHashMap<CacheLine, ArrayList<DownloadInfo>> dealData() {
		// Groups downloadInfos by formatted creation day, keeping the order in which days first
		// appear, then splits each day into rows of four.
		LinkedHashMap<String, ArrayList<DownloadInfo>> dMap = new LinkedHashMap<String, ArrayList<DownloadInfo>>();
		Logger.d(tag, "downloadInfos的size : " + downloadInfos.size());
		for (DownloadInfo info : downloadInfos) {
			String mDay = Util.formatMiliSecondtoDate(info.createTime);
			if (dMap.containsKey(mDay)) {
				dMap.get(mDay).add(info);
			} else {
				ArrayList<DownloadInfo> mInfos = new ArrayList<DownloadInfo>();
				mInfos.add(info);
				dMap.put(mDay, mInfos);
			}
		}

		LinkedHashMap<CacheLine, ArrayList<DownloadInfo>> lastMap = new LinkedHashMap<CacheLine, ArrayList<DownloadInfo>>();
		keys = new ArrayList<CacheLine>();
		int i = 0;
		Set<String> sKeys = dMap.keySet();
		for (String key : sKeys) {
			ArrayList<DownloadInfo> mInfos = dMap.get(key);
			// Rows per day are the ceiling of size/4. Example: 6 items give mSize 1 and mYu 2,
			// raised to two rows: items 0-3 and items 4-5.
			int mSize = mInfos.size() / 4;
			int mYu = mInfos.size() % 4;
			if (mYu != 0) {
				mSize = mSize + 1;
			}
			for (int j = 0; j < mSize; j++) {
				// Row numbers run on across days starting at 1, so after that 6-item day a 4-item
				// day becomes row 3.
				i = i + 1;
				CacheLine line = new CacheLine();
				line.line = i;
				if (j == 0) {
					// Only the first row of a day carries the day header.
					line.showData = true;
				} else {
					line.showData = false;
				}

				line.day = key;
				ArrayList<DownloadInfo> mmInfos = new ArrayList<DownloadInfo>();
				// Every row except a day's last partial one takes four items; the last takes the
				// remaining one to three.
				if (mYu == 0 || j != mSize - 1) {
					mmInfos.add(mInfos.get(j * 4 + 0));
					mmInfos.add(mInfos.get(j * 4 + 1));
					mmInfos.add(mInfos.get(j * 4 + 2));
					mmInfos.add(mInfos.get(j * 4 + 3));

				} else {
					switch (mYu) {
					case 1:
						mmInfos.add(mInfos.get(j * 4 + 0));
						break;
					case 2:
						mmInfos.add(mInfos.get(j * 4 + 0));
						mmInfos.add(mInfos.get(j * 4 + 1));
						break;
					case 3:
						mmInfos.add(mInfos.get(j * 4 + 0));
						mmInfos.add(mInfos.get(j * 4 + 1));
						mmInfos.add(mInfos.get(j * 4 + 2));
						break;
					}
				}
				lastMap.put(line, mmInfos);
				keys.add(line);
			}
		}

		Set<CacheLine> cKeys = lastMap.keySet();
		for (CacheLine line : cKeys) {
			Logger.d(tag, line.day + "--line -- " + line.line);
		}
		return lastMap;
	}

	// Built with the default constructor, so it is bound to the looper of the thread that
	// constructs the fragment, and the adapter work below runs on that thread.
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			Logger.d(tag, "handleMessage msg.what = " + msg.what);
			switch (msg.what) {
			case GET_DOWNLOADING_DONE:
				// Locks the fragment so initData cannot swap the collections while they are handed
				// to the adapter.
				synchronized (CacheGridFragment.this) {
					// setCachingBodyView returns true when there are no cards.
					if (setCachingBodyView()) {
						YoukuLoading.dismiss();
						setNoDataTitle();
						setCachingNoneVis(true);
					} else {
						setCachingNoneVis(false);
						if (adapter == null) {
							Logger.d(tag, "adapter == null");
							// The first adapter receives the current collection objects; later
							// refreshes hand it the rebuilt ones through setData.
							adapter = new CachesListAdapter(getActivity(),
									downloadTime_Map, downloadList_Map, keys,
									downloading,
									listView, handler);
							adapter.setEdit(editable);
							listView.setAdapter(adapter);
							adapter.refresh();
						} else {
							Logger.d(tag, "adapter != null");
							if (listView.getVisibility() == View.GONE) {
								if (downloadTime_Map != null) {
									listView.setVisibility(View.VISIBLE);
								}
							}
							adapter.setData(downloadTime_Map, keys,
									downloadList_Map, downloading);
							adapter.refresh();
						}
						if (listView.getVisibility() == View.VISIBLE) {
							Logger.d(tag, "View.VISIBLE");
						} else {
							Logger.d(tag, "View.GONE");
						}
						YoukuLoading.dismiss();
					}
				}
				break;

			case SET_DOWNLOADING_STATE:
				// Pausing one task runs on a worker thread, keeping the manager call off the
				// handler's thread; the adapter also holds this handler.
				final DownloadInfo dinfo = (DownloadInfo) msg.obj;
				new Thread() {
					public void run() {
						super.run();
						download.pauseDownload(dinfo.taskId);
					}
				}.start();
				break;

			// Sent by onAllFinish after all-start or all-pause; it only hides the loading
			// indicator.
			case SET_ALL_BUTTON_ENABLE:
				YoukuLoading.dismiss();
				break;
			}
		}
	};

	boolean go_dismiss = true;
	// Given to the adapter in setEditable so its selection count reaches the title.
	CachesListAdapter.CacheEditListener setNumListener = new CachesListAdapter.CacheEditListener() {

		@Override
		public void setNum(int num) {
				setDeleteNum(num);
		}
	};

	private void setEditable(boolean editable) {
		setEditable(editable, false);
	}

	// noGoUnder=true only updates the flag and the adapter. Otherwise entering edit mode stops all
	// tasks and shows the edit title, and leaving it calls startNewTask and restores the normal
	// title.
	public void setEditable(boolean editable, boolean noGoUnder) {
		this.editable = editable;
		setIsEdit(editable);
		if (adapter != null) {
			this.adapter.setEditListener(setNumListener);
			adapter.setEdit(editable);
			adapter.refresh();
		}
		if (!noGoUnder) {
			if (editable) {
				DownloadManager.getInstance().stopAllTask();
				setTrueTitle();
			} else {
				DownloadManager.getInstance().startNewTask();
				setFalseTitle();
			}
		}
	}

	public boolean getEditable() {
		return editable;
	}
	
	// Returns early when Util.isGoOn refuses the cache_refresh key. The data is rebuilt on a
	// worker thread, and GET_DOWNLOADING_DONE, sent 100 ms later, updates the view and hides the
	// loading indicator.
	public void refresh() {
		if (!Util.isGoOn("cache_refresh"))
			return;
		YoukuLoading.show(getActivity());
		new Thread() {
			public void run() {
				super.run();
				initData("refresh");
				handler.sendEmptyMessageDelayed(GET_DOWNLOADING_DONE, 100);
			};
		}.start();
	}

	/**
	 * 点下删除按钮时的处理事件
	 */
	@Deprecated
	private void deleteSelected() {
		// No dialog is shown with an empty queue; the confirm button checks the queue again before
		// deleting.
		if (deleteList.getpositions() == null
				|| deleteList.getpositions().length == 0) {// 没有选择
			return;
		}

		delDialog = new TudouDialog(getActivity());
		delDialog.setMessage("亲，确认删除缓存记录吗?");
		delDialog.setNormalPositiveBtn("确定", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				delDialog.dismiss();
				if (deleteList.getpositions() != null
						&& deleteList.getpositions().length != 0) {
					deleteSelectedItems();
				}
			}
		});
		delDialog.setNormalNegtiveBtn("取消", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				delDialog.dismiss();
			}
		});
		delDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return false;
			}
		});
		delDialog.setCancelable(true);
		delDialog.show();
	}

	/* 删除缓存视频 */
	private void deleteSelectedItems() {
		// Deletes everything queued: the manager call, queue reset and data rebuild run on a
		// worker thread, then the UI thread zeroes the count and schedules GET_DOWNLOADING_DONE,
		// which hides the loading indicator. With no cards, only the indicator is hidden.
		if (deleteList.getpositions() == null
				|| deleteList.getpositions().length == 0) {
			return;
		}
		YoukuLoading.shownotauto(getActivity());
		if (downloadInfos.size() > 0) {
			new Thread() {
				public void run() {
					try {
						if (deleteList != null
								&& deleteList.getpositions() != null) {
							download.deleteCaches(deleteList.getpositions());
							deleteList.clearQueue();
							initData("");
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									setDeleteNum(0);
									handler.sendEmptyMessageDelayed(
											GET_DOWNLOADING_DONE, 100);
								}
							});
						}
					} catch (Exception e) {
						// Any failure in the worker hides the loading indicator and logs the
						// exception.
						YoukuLoading.dismiss();
						Logger.e("Youku", "DownloadAdapter#getView()", e);
					}
				};
			}.start();
		} else {
			YoukuLoading.dismiss();
		}
	}

	/* 3g网络的提示 */
	public void show2G3GDialogOpen(final DownloadInfo info) {
		// Shown off Wi-Fi when mobile downloads are already allowed; confirm starts this one task,
		// with lock set around the call.
		final TudouDialog dialog = new TudouDialog(getActivity());
		dialog.setMessage("目前处于非wifi网络，是否确定缓存视频 ?");
		dialog.setNormalPositiveBtn("确定缓存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!lock) {
					lock = true;
					download.startDownload(info.taskId);
					lock = false;
				}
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

	private boolean lock = false;

	/* 3g网络的提示 */
	public void show2G3GDialog(final DownloadInfo info) {
		// Shown off Wi-Fi when mobile downloads are not yet allowed; confirm enables them in the
		// manager, then starts this task.
		final TudouDialog dialog = new TudouDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.download_mes_sb));
		dialog.setNormalPositiveBtn("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DownloadManager.getInstance().setCanUse3GDownload(true);
				download.startDownload(info.taskId);
			}
		});
		dialog.setNormalNegtiveBtn("取消", new View.OnClickListener() {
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

	/* 3g网络的提示 */
	public void show2G3GDialog() {
		// Kept in the dialog field so onDestroy can dismiss it; confirm enables mobile downloads
		// and reruns allStartThread, which still checks free space.
		dialog = new TudouDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.download_mes_sb));
		dialog.setNormalPositiveBtn("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DownloadManager.getInstance().setCanUse3GDownload(true);
				allStartThread();
			}
		});
		dialog.setNormalNegtiveBtn("取消", new View.OnClickListener() {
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

	/* 3g网络的提示 */
	public void show2G3GDialogOpen() {
		// Stored in the dialog field like the variant above; confirm goes straight to
		// allStartThread.
		dialog = new TudouDialog(getActivity());
		dialog.setMessage("目前处于非wifi网络，是否确定缓存视频 ?");
		dialog.setNormalPositiveBtn("确定缓存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				allStartThread();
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

	// 全部暂停对应的点击事件
	View.OnClickListener allPauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Pausing all only proceeds when some task is neither paused nor finished, the device
			// is online and more than 10 MiB are free.
			if (Util.isGoOn("all")) {
				canPause = false;
				for (int i = 0; i < tempInfos1.size(); i++) {
					if (tempInfos1.get(i).getState() != DownloadInfo.STATE_PAUSE &&
							tempInfos1.get(i).getState() != DownloadInfo.STATE_FINISH) {
						canPause = true;
						break;
					}
				}
				if (canPause) {
					if (!Util.hasInternet()) {
						Util.showTips(R.string.no_network_try_again_later);
					} else {
						Util.trackExtendCustomEvent("缓存页全部暂停按钮点击",
								CacheGridFragment.class.getName(), "缓存页-全部暂停");
						if(!isEnoughSpace()){
							Util.showTips(R.string.no_room_to_pause);
							return;
						}
						YoukuLoading.show(getActivity());
						new Thread() {
							public void run() {
								super.run();
								download.pauseAllTask(false);
								onAllFinish.onFinish();
							};
						}.start();
					}
				}
			}
		}
	};

	// Runs on the worker threads, so it posts to the handler; SET_ALL_BUTTON_ENABLE dismisses the
	// loading indicator.
	public OnAllPauseOrStartFinish onAllFinish = new OnAllPauseOrStartFinish() {
		public void onFinish() {
			handler.sendEmptyMessage(SET_ALL_BUTTON_ENABLE);
		}
	};

	private AdapterView.OnItemClickListener downloadOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			Logger.d(tag, "被点击的position:" + position);
			
			// Taps repeated within 500 ms are dropped, and so are positions beyond the last row. A
			// row (keys) holds up to four cards; a tap on the row itself acts on its first card.
			DownloadInfo info;
			synchronized (CacheGridFragment.this) {
				if (!Util.isGoOn("onItemClick", 500L) || position >= keys.size()) {// 快速点击无效
					return;
				}
				info = downloadTime_Map.get(keys.get(position)).get(0);
			}
			if (!editable) {
				int state = info.getState();
				HashMap<String, String> extend = new HashMap<String, String>();
				extend.put("refercode", "myChannel|downloadingVideoClick");
				// Active states (downloading, init, waiting, exception) ask the handler to pause
				// the task, a paused task is resumed under the network rules, and any other state
				// does nothing.
				switch (state) {
				case DownloadInfo.STATE_DOWNLOADING:
				case DownloadInfo.STATE_INIT:
				case DownloadInfo.STATE_WAITING:
				case DownloadInfo.STATE_EXCEPTION:
					Message msg = new Message();
					msg.obj = info;
					msg.what = SET_DOWNLOADING_STATE;
					handler.sendMessage(msg);
					Util.trackExtendCustomEvent("缓存页视频下载暂停",
							CacheGridFragment.class.getName(), "缓存页-正在下载列表点击事件",
							extend);
					break;
				case DownloadInfo.STATE_PAUSE:
					Util.trackExtendCustomEvent("缓存页视频下载继续",
							CacheGridFragment.class.getName(), "缓存页-正在下载列表点击事件",
							extend);
					// Resuming needs a network; on Wi-Fi it starts at once, otherwise a dialog
					// asks first.
					if (Util.hasInternet()) {// 有可用网络
						if (Util.isWifi()) {
							download.startDownload(info.taskId);
						} else {// 使用2G/3g
							if (DownloadManager.getInstance().canUse3GDownload()) {
								show2G3GDialogOpen(info);
							} else {
								show2G3GDialog(info);
							}
						}

					} else {
						Util.showTips(R.string.no_network_try_again_later);
					}
					break;
				}
			} else {
				// In edit mode a tap toggles the task in the delete queue, and the adapter refresh
				// redraws the selection.
				if (deleteList.containsItem(info.getTaskId())) { // 如果已经添加到待删除队列，则取消
					deleteList.removeItem(info.getTaskId());
				} else { // 否则，将视频添加进删除队列
					deleteList.addItems(info.getTaskId());
				}
				adapter.refresh();
			}
		}
	};

	// true hides the list and shows the empty view, also clearing editable directly without
	// touching the adapter; false restores the title for the current mode and shows the list.
	private void setCachingNoneVis(boolean isVis) {
		Logger.d(tag, "setCachingNoneVis isVis = " + isVis);
		if (isVis) {
			editable = false;
			if (listView != null) {
				listView.setVisibility(View.GONE);
			}
			if(cachingNoneImage != null){
				cachingNoneImage.setVisibility(View.VISIBLE);
			}
		} else {
			if (editable) {
				setTrueTitle();
			} else {
				try {
					setFalseTitle();
				} catch (Exception e) {
					Logger.e(tag, "", e);
				}
			}
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
			}
			if(cachingNoneImage != null){
				cachingNoneImage.setVisibility(View.GONE);
			}
		}
	}

	// 没有缓存记录时返回true
	private boolean setCachingBodyView() {
		return downloadInfos == null || downloadInfos.size() == 0;
	}

	// 添加统计事件
	private void track(int isNoti) {
		if (isNoti == 1) {
			Util.trackExtendCustomEvent("通知栏正在缓存视频点击", "通知栏",
					"通知栏-正在缓存");
		}
	}
	
	/*
	 *接收到LIST的监听时改变downloadInfos中对应的info
	 */
	public synchronized void setUpdate(DownloadInfo info){
		// Replaces the first entry with the same taskId in downloadInfos and in tempInfos1 with
		// the reported object and forwards it to the adapter, so the all-start and all-pause
		// checks see current states between refreshes. downloadList_Map and downloading are left
		// unchanged.
		int i = 0;
		if (downloadInfos != null) {
			for(int n = downloadInfos.size();i<n;i++){
				DownloadInfo infos = downloadInfos.get(i);
				if(info.taskId.equals(infos.taskId)){
					downloadInfos.set(i, info);
					break;
				}
			}
		}
		i = 0;
		for(int n = tempInfos1.size();i<n;i++){
			DownloadInfo infos = tempInfos1.get(i);
			if(info.taskId.equals(infos.taskId)){
				tempInfos1.set(i, info);
				break;
			}
		}
		if (adapter != null) {
			adapter.setUpdate(info);
		}
	}
	
	public static OnStateChange onStateChange;
	public static interface OnStateChange{
		void onChange(DownloadInfo info);
	}
	// Updates from the manager are dropped while editing; the next initData reads the manager's
	// list again.
	OnChangeListener lister = new OnChangeListener() {

		@Override
		public void onFinish(DownloadInfo info) {
			Logger.d("排除万难", "onFinish "+info.getState());
			if(!getEditable()){
				setUpdate(info);
			}
		}

		@Override
		public void onChanged(DownloadInfo info) {
			if(!getEditable()){
				setUpdate(info);
			}
		}
	};
	
	private boolean isEnoughSpace(){
		// Checks the manager's current save path. Enough means the card exists and its free size
		// is above 10*1024*1024 = 10,485,760 bytes; a negative free size also counts as enough.
		String savePath = download.getCurrentDownloadSDCardPath();
    	SDCardManager m = new SDCardManager(savePath);
    	return (m.exist() && (m.getFreeSize() < 0 || m.getFreeSize() > 10*1024*1024));
	}
}
