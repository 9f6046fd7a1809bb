/*
 * Turns cached-download records into list rows, each with an optional day header and one to four
 * cards, where a card is a single video or a folder standing for a series. The maps and key list
 * handed in are cloned into fields, getView reads them, and setUpdate/setUpdateList patch them in
 * place when one download changes. A per-card ItemClick either toggles delete selection (edit
 * mode) or opens the series or plays the video, and refresh discards those listeners before
 * rebinding. Live progress goes through an internal Handler that finds the card's widgets by the
 * string tags set during binding.
 */
package com.youku.adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.adapter.CacheItemLayout;
import com.eltevel.android.Youku;
import com.eltevel.service.download.AsyncImageLoader;
import com.eltevel.service.download.CacheItemClickListener;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.ui.fragment.CacheFloderFragment;
import com.eltevel.ui.fragment.CacheGridFragment;
import com.eltevel.xoom.android.R;
import com.youku.ui.YoukuDialogFragment;
import com.youku.util.DeleteCachingItemList;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.CacheLine;
import com.youku.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;


public class CachesListAdapter extends BaseAdapter {

	/**
	 * Log tag used by getCount and getView.
	 */
	private static String tag = CachesListAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Row data: each CacheLine key maps to the cards of that row, and getView only draws lists of
	 * one to four entries.
	 */
	private LinkedHashMap<CacheLine, ArrayList<DownloadInfo>> downloadTime_Map;
	/**
	 * Row order; position N in the list is keys.get(N), and getCount is its size.
	 */
	private ArrayList<CacheLine> keys;

	CacheFloderFragment floderFragment;

	/**
	 * Series episodes keyed by showid; used for folder episode counts, finished counts and opening
	 * the folder dialog.
	 */
	private HashMap<String, ArrayList<DownloadInfo>> downloadList_Map = new HashMap<String, ArrayList<DownloadInfo>>();
	/**
	 * Per series (keyed by showid), the DownloadInfo whose state stands for the whole folder card.
	 */
	private HashMap<String, DownloadInfo> downloading = new HashMap<String, DownloadInfo>();

	/**
	 * Message code for a single download's state change; the Handler's only other code, 1,
	 * triggers refresh.
	 */
	private static final int MSG_STATE_CHANGE = 777;

	private AsyncImageLoader loader;
	/**
	 * Outside handler passed to every ItemClick; separate from the internal handler below.
	 */
	private Handler mHandler;
	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
	 * the adapter, and setUpdate's view changes happen there instead of on the caller's thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_STATE_CHANGE:
				DownloadInfo di = (DownloadInfo) msg.obj;
				// For a series this passes only when the new state ranks at least as high as the
				// folder's stored state; single videos always pass.
				if (changeFloderState(di)) {

					// Widgets are tagged with showid for series and videoid for single videos,
					// matching setItemViewTag, so the lookup below hits the folder card.
					String vid;
					if (di.isSeries()) {
						vid = di.showid;
					} else {
						vid = di.videoid;
					}

					TextView speed = (TextView) listView
							.findViewWithTag("speed" + vid);
					TextView cacheTxtStatue = (TextView) listView
							.findViewWithTag("stateImageView" + vid);
					TextView cacheSizeStatue = (TextView) listView
							.findViewWithTag("stateTextView" + vid);
					ProgressBar cachePro = (ProgressBar) listView
							.findViewWithTag("progress" + vid);

					// Any tagged widget may be missing when its card is off screen, hence each
					// null check.
					try {
						// In edit mode the status widgets stay hidden so the selection overlay is
						// all that shows.
						if (editable) {
							if (speed != null) {
								speed.setVisibility(View.INVISIBLE);
							}
							if (cacheTxtStatue != null) {
								cacheTxtStatue.setVisibility(View.INVISIBLE);
							}
							if (cacheSizeStatue != null) {
								cacheSizeStatue.setVisibility(View.INVISIBLE);
							}
							if (cachePro != null) {
								cachePro.setVisibility(View.INVISIBLE);
							}
						} else {
							setDownloadingChange(di, speed, cacheSizeStatue,
									cacheTxtStatue, cachePro);
						}
					} catch (Exception e) {
						Logger.e("Youku",
								"DownloadAdapter#enclosing_method()", e);
					}
				}
				break;
			// Sent by setDownloadingChange when a download finishes, so the whole list rebinds
			// with finished styling.
			case 1:
				refresh();
				break;
			}
		}
	};
	/**
	 * One ItemClick per card bound since the last refresh; setUpdateList updates their info and
	 * dismiss closes them.
	 */
	private ArrayList<ItemClick> clicks = new ArrayList<CachesListAdapter.ItemClick>();
	private int dCount = 0;
	private boolean editable = false;
	/**
	 * Shared selection of task ids marked for deletion; editTodo changes it and setCacheView reads
	 * it to draw the check image.
	 */
	private DeleteCachingItemList deleteList = DeleteCachingItemList
			.getInstance();
	private ListView listView;
	/**
	 * The row currently being bound: getView sets it first, and setItemHight and the other helpers
	 * write into it, so they work only during getView.
	 */
	private CacheItemLayout vCacheItem;

	/**
	 * All collections are shallow-cloned: the adapter owns its maps and key list, but the
	 * ArrayList values and DownloadInfo objects stay shared with the caller, so setUpdateList's
	 * set() calls are also seen in the caller's lists.
	 */
	public CachesListAdapter(Context ctx,
			LinkedHashMap<CacheLine, ArrayList<DownloadInfo>> downloadTime_Map,
			HashMap<String, ArrayList<DownloadInfo>> list_maps,
			ArrayList<CacheLine> datas,
			HashMap<String, DownloadInfo> downloading, ListView listView,
			Handler handler) {
		// Falls back to the application-wide context; goFile still casts context to Activity, so
		// it needs an Activity there.
		if (ctx == null) {
			context = Youku.context;
		} else {
			context = ctx;
		}
		this.mHandler = handler;
		mInflater = LayoutInflater.from(context);
		this.downloadTime_Map = (LinkedHashMap<CacheLine, ArrayList<DownloadInfo>>) downloadTime_Map
				.clone();
		this.keys = (ArrayList<CacheLine>) datas.clone();
		this.downloadList_Map = (HashMap<String, ArrayList<DownloadInfo>>) list_maps
				.clone();
		this.downloading = (HashMap<String, DownloadInfo>) downloading.clone();
		this.listView = listView;

		loader = AsyncImageLoader.getInstance();

	}

	/**
	 * Replaces all four collections with fresh shallow clones; it does not notify the list, so
	 * call refresh or notifyDataSetChanged afterwards.
	 */
	public void setData(
			LinkedHashMap<CacheLine, ArrayList<DownloadInfo>> newDownloadTime_Map,
			ArrayList<CacheLine> keys,
			HashMap<String, ArrayList<DownloadInfo>> downloadList_Map,
			HashMap<String, DownloadInfo> downing) {
		this.downloading = (HashMap<String, DownloadInfo>) downing.clone();
		this.downloadTime_Map = (LinkedHashMap<CacheLine, ArrayList<DownloadInfo>>) newDownloadTime_Map
				.clone();
		this.keys = (ArrayList<CacheLine>) keys.clone();
		this.downloadList_Map = (HashMap<String, ArrayList<DownloadInfo>>) downloadList_Map
				.clone();
	}

	/**
	 * Takes effect on the next bind, since each ItemClick copies the flag when it is created in
	 * setCacheView.
	 */
	public void setEdit(boolean editable) {
		this.editable = editable;
	}

	public boolean isEdit() {

		return this.editable;
	}

	/**
	 * The count comes from keys, not from downloadTime_Map, so a key without a map entry still
	 * takes a row and draws empty.
	 */
	@Override
	public int getCount() {
		if (keys != null && keys.size() != 0) {
			this.dCount = keys.size();
		} else {
			this.dCount = 0;
		}
		Logger.d(tag, "getCount:" + downloadTime_Map.size());
		return dCount;

	}

	/**
	 * Returns the position itself, boxed; callers get no data object here.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView as a CacheItemLayout, looks up the row's cards by its key, and fills one
	 * card slot per entry; any exception is logged and the row is returned as it stands.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadInfo mInfo;
		ArrayList<DownloadInfo> mInfos;
		CacheLine line;
		View contentView = convertView;
		try {
			if (contentView == null) {
				this.vCacheItem = new CacheItemLayout(context);
			} else {
				this.vCacheItem = (CacheItemLayout) contentView;
			}

			// keys.get may throw past the end; the outer catch logs that and returns the partially
			// bound row.
			line = keys.get(position);
			mInfos = downloadTime_Map.get(keys.get(position));
			// A key without cards returns the reused layout unchanged, which can still show an
			// earlier row's content.
			if (mInfos == null) {
				return vCacheItem;
			}
			// Must run before the cards are bound because it sets the header and height on
			// vCacheItem.
			setItemHight(line);

			// The entry count decides how many slots show: for example, two entries make child1
			// and child2 visible and hide child3, child4 and their series badges; unused slots are
			// INVISIBLE so the remaining cards keep their place.
			switch (mInfos.size()) {
			case 1:
				vCacheItem.child1.mContent.setVisibility(View.VISIBLE);
				vCacheItem.child2.mContent.setVisibility(View.INVISIBLE);
				vCacheItem.child3.mContent.setVisibility(View.INVISIBLE);
				vCacheItem.child4.mContent.setVisibility(View.INVISIBLE);
				vCacheItem.child2.cachSeriesSig.setVisibility(View.INVISIBLE);
				vCacheItem.child3.cachSeriesSig.setVisibility(View.INVISIBLE);
				vCacheItem.child4.cachSeriesSig.setVisibility(View.INVISIBLE);
				mInfo = mInfos.get(0);
				setCacheBg(vCacheItem.child1, mInfo);
				setItemViewTag(vCacheItem.child1, mInfo);
				setCacheItemDefaultImg(vCacheItem.child1, mInfo);
				setCacheItemTitle(vCacheItem.child1, mInfo);
				setCacheView(vCacheItem.child1, mInfo);

				break;
			case 2:
				vCacheItem.child1.mContent.setVisibility(View.VISIBLE);
				vCacheItem.child2.mContent.setVisibility(View.VISIBLE);
				vCacheItem.child3.mContent.setVisibility(View.INVISIBLE);
				vCacheItem.child4.mContent.setVisibility(View.INVISIBLE);
				vCacheItem.child3.cachSeriesSig.setVisibility(View.INVISIBLE);
				vCacheItem.child4.cachSeriesSig.setVisibility(View.INVISIBLE);
				mInfo = mInfos.get(0);
				setCacheBg(vCacheItem.child1, mInfo);
				setItemViewTag(vCacheItem.child1, mInfo);
				setCacheItemDefaultImg(vCacheItem.child1, mInfo);
				setCacheItemTitle(vCacheItem.child1, mInfo);
				setCacheView(vCacheItem.child1, mInfo);
				mInfo = mInfos.get(1);
				setCacheBg(vCacheItem.child2, mInfo);
				setItemViewTag(vCacheItem.child2, mInfo);
				setCacheItemDefaultImg(vCacheItem.child2, mInfo);
				setCacheItemTitle(vCacheItem.child2, mInfo);
				setCacheView(vCacheItem.child2, mInfo);
				break;
			case 3:
				vCacheItem.child1.mContent.setVisibility(View.VISIBLE);
				vCacheItem.child2.mContent.setVisibility(View.VISIBLE);
				vCacheItem.child3.mContent.setVisibility(View.VISIBLE);
				vCacheItem.child4.mContent.setVisibility(View.INVISIBLE);
				vCacheItem.child4.cachSeriesSig.setVisibility(View.INVISIBLE);
				mInfo = mInfos.get(0);
				setCacheBg(vCacheItem.child1, mInfo);
				setItemViewTag(vCacheItem.child1, mInfo);
				setCacheItemDefaultImg(vCacheItem.child1, mInfo);
				setCacheItemTitle(vCacheItem.child1, mInfo);
				setCacheView(vCacheItem.child1, mInfo);
				mInfo = mInfos.get(1);
				setCacheBg(vCacheItem.child2, mInfo);
				setItemViewTag(vCacheItem.child2, mInfo);
				setCacheItemDefaultImg(vCacheItem.child2, mInfo);
				setCacheItemTitle(vCacheItem.child2, mInfo);
				setCacheView(vCacheItem.child2, mInfo);
				mInfo = mInfos.get(2);
				setCacheBg(vCacheItem.child3, mInfo);
				setItemViewTag(vCacheItem.child3, mInfo);
				setCacheItemDefaultImg(vCacheItem.child3, mInfo);
				setCacheItemTitle(vCacheItem.child3, mInfo);
				setCacheView(vCacheItem.child3, mInfo);

				break;
			case 4:
				vCacheItem.child1.mContent.setVisibility(View.VISIBLE);
				vCacheItem.child2.mContent.setVisibility(View.VISIBLE);
				vCacheItem.child3.mContent.setVisibility(View.VISIBLE);
				vCacheItem.child4.mContent.setVisibility(View.VISIBLE);

				mInfo = mInfos.get(0);
				setCacheBg(vCacheItem.child1, mInfo);
				setItemViewTag(vCacheItem.child1, mInfo);
				setCacheItemDefaultImg(vCacheItem.child1, mInfo);
				setCacheItemTitle(vCacheItem.child1, mInfo);
				setCacheView(vCacheItem.child1, mInfo);
				mInfo = mInfos.get(1);
				setCacheBg(vCacheItem.child2, mInfo);
				setItemViewTag(vCacheItem.child2, mInfo);
				setCacheItemDefaultImg(vCacheItem.child2, mInfo);
				setCacheItemTitle(vCacheItem.child2, mInfo);
				setCacheView(vCacheItem.child2, mInfo);
				mInfo = mInfos.get(2);
				setCacheBg(vCacheItem.child3, mInfo);
				setItemViewTag(vCacheItem.child3, mInfo);
				setCacheItemDefaultImg(vCacheItem.child3, mInfo);
				setCacheItemTitle(vCacheItem.child3, mInfo);
				setCacheView(vCacheItem.child3, mInfo);
				mInfo = mInfos.get(3);
				setCacheBg(vCacheItem.child4, mInfo);
				setItemViewTag(vCacheItem.child4, mInfo);
				setCacheItemDefaultImg(vCacheItem.child4, mInfo);
				setCacheItemTitle(vCacheItem.child4, mInfo);
				setCacheView(vCacheItem.child4, mInfo);
				break;
			// Sizes outside 1 to 4 leave every slot as the reused view had it.
			default:
				break;
			}

		} catch (Exception e) {
			Logger.d(tag, "getView", e);
		}
		return vCacheItem;
	}

	/**
	 * A line with showData shows the day header and uses the taller tudou_390px card area;
	 * otherwise the header is GONE and the height is tudou_330px.
	 */
	private void setItemHight(CacheLine line) {
		if (line.showData) {
			vCacheItem.mTitle.setVisibility(View.VISIBLE);
			vCacheItem.mTitle_Date.setText(line.day);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vCacheItem.mcache
					.getLayoutParams();
			lp.height = (int) context.getResources().getDimension(
					R.dimen.tudou_390px);
			vCacheItem.mcache.setLayoutParams(lp);
		} else {
			vCacheItem.mTitle.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vCacheItem.mcache
					.getLayoutParams();
			lp.height = (int) context.getResources().getDimension(
					R.dimen.tudou_330px);
			vCacheItem.mcache.setLayoutParams(lp);
		}
	}

	/**
	 * Tags must match the handler's findViewWithTag keys: a series with showid s1 gets "speeds1",
	 * "stateImageViews1", "stateTextViews1" and "progresss1".
	 */
	private void setItemViewTag(CacheItemLayout.CacheF1Item child, DownloadInfo mInfo) {
		String tagStr = "";
		if (mInfo.isSeries()) {
			tagStr = mInfo.showid;
		} else {
			tagStr = mInfo.getVid();
		}

		child.mCacheSpeed.setTag("speed" + tagStr);
		child.mCacheState.setTag("stateImageView" + tagStr);
		child.mContent_Time.setTag("stateTextView" + tagStr);
		child.cacheProgress.setTag("progress" + tagStr);
	}

	/**
	 * The cache path appends the int 1 and then ".png", so a save path of /d/ gives /d/1.png; a
	 * null drawable from the loader means the default image is shown.
	 */
	private void setCacheItemDefaultImg(CacheItemLayout.CacheF1Item child, DownloadInfo mInfo) {
		Drawable d = loader.loadDrawable(child.mThumbnail, mInfo.imgUrl,
				mInfo.getSavePath() + 1 + ".png", mInfo);
		if (d == null) {
			child.mThumbnail.setImageResource(R.drawable.hengtu_moren);
		} else {
			child.mThumbnail.setImageDrawable(d);
		}
	}

	/**
	 * Series cards show the show name; single videos prefer a non-empty subtitle over the title.
	 */
	private void setCacheItemTitle(CacheItemLayout.CacheF1Item child, DownloadInfo mInfo) {
		if (mInfo != null) {
			if (mInfo.isSeries()) {
				child.mContent_Title.setText(mInfo.showname);
			} else {
				if (!TextUtils.isEmpty(mInfo.subtitle)) {
					child.mContent_Title.setText(mInfo.subtitle);
				} else {
					child.mContent_Title.setText(mInfo.title);
				}
			}
		}
	}

	/**
	 * Attaches a fresh ItemClick, then styles the card by type (single or series) and finally by
	 * edit mode, which overrides the overlay, status text, speed and progress set earlier.
	 */
	private void setCacheView(CacheItemLayout.CacheF1Item child, DownloadInfo mInfo) {

		child.itemClick = new ItemClick(context);
		Logger.d("CacheItemClickListener",
				"setCacheView state : " + mInfo.getState());
		child.itemClick.setInfo(mInfo);
		child.itemClick.setEdit(isEdit());
		child.itemClick.setHandler(mHandler);
		child.mContent.setOnClickListener(child.itemClick);
		// Kept so setUpdateList can give the listener newer info and dismiss can close it; refresh
		// clears the list before the next bind.
		clicks.add(child.itemClick);

		// Single videos show either finished styling or a downloaded/total size line with
		// progress.
		if (!mInfo.isSeries()) {


			// state 1: download finished
			if (mInfo.getState() == DownloadInfo.STATE_FINISH) {
				child.mThumbnail_Back.setVisibility(View.GONE);
				child.cacheProgress.setVisibility(View.GONE);
				setFinishState(child, mInfo);
			} else {
				child.cacheProgress.setVisibility(View.VISIBLE);
				child.mThumbnail_Back.setVisibility(View.VISIBLE);
				child.mContent_Time.setText(Util.formatSize(mInfo
						.getDownloadedSize())
						+ "/"
						+ Util.formatSize(mInfo.size));
				child.mStripe.setVisibility(View.INVISIBLE);
			}
		} else {
			child.mStripe.setVisibility(View.INVISIBLE);
			// Counts finished episodes: with three episodes of which two are finished, the text
			// reads 已缓存2个 and the dimming overlay stays visible because 2 differs from 3.
			int count = 0;
			ArrayList<DownloadInfo> temps = downloadList_Map.get(mInfo.showid);
			if (temps != null) {
				for (int i = 0; i < temps.size(); i++) {
					if (temps.get(i).getState() == DownloadInfo.STATE_FINISH) {
						count++;
					}
				}
			}
			child.mContent_Time.setText("已缓存" + count + "个");

			// With no episode list, the count is 0 and the overlay is shown.
			if (temps != null && count == temps.size()) {
				child.mThumbnail_Back.setVisibility(View.GONE);
			} else {
				child.mThumbnail_Back.setVisibility(View.VISIBLE);
			}
			child.cacheProgress.setVisibility(View.GONE);
		}
		// Edit mode hides status, speed and progress and shows the selection image for the card's
		// own taskId.
		if (isEdit()) {
			child.mCacheState.setText("");
			child.mCacheState.setVisibility(View.GONE);
			child.mThumbnail_Back.setVisibility(View.VISIBLE);
			child.mThumbnail_Edit.setVisibility(View.VISIBLE);
			if (deleteList.containsItem(mInfo.taskId)) {
				child.mThumbnail_Edit
						.setImageResource(R.drawable.ic_upload_selected);
			} else {
				child.mThumbnail_Edit
						.setImageResource(R.drawable.ic_upload_unselected);
			}
			child.mCacheSpeed.setVisibility(View.GONE);
			child.cacheProgress.setVisibility(View.GONE);

		} else {
			child.mCacheState.setVisibility(View.VISIBLE);
			child.mThumbnail_Edit.setVisibility(View.GONE);
			setDownloadingText(child, mInfo);
		}

	}

	/**
	 * Shows the quality label and total size, then a play-progress stripe.
	 */
	private void setFinishState(CacheItemLayout.CacheF1Item child, DownloadInfo mInfo) {
		child.mStripe.setVisibility(View.VISIBLE);

		child.mContent_Time.setText(showHighEndIcon(mInfo) + "   "
				+ Util.formatSize(mInfo.getSize()));
		// Order matters: the isplay flag wins, then no play time shows the total length, then play
		// time past length minus 60 counts as watched; for example length 600 and play time 550
		// exceeds 540, so the stripe reads 已看完.
		if (mInfo.isplay) {
			child.mStripe.setText("已看完");
		} else if (mInfo.getPlayTime() == 0) {
			child.mStripe.setText(Util.formatTime(mInfo.seconds));

		} else if (mInfo.getPlayTime() > (mInfo.getSeconds() - 60)) {
			child.mStripe.setText("已看完");
		} else {
			child.mStripe.setText("看到 "
					+ Util.formatTime(mInfo.getPlayTime()) + "/"
					+ Util.formatTime(mInfo.getSeconds()));
		}

	}

	/**
	 * Series cards get the folder background and an episode-count badge, 0 when no list exists;
	 * single cards hide the badge.
	 */
	private void setCacheBg(CacheItemLayout.CacheF1Item child, DownloadInfo mInfo) {
		if (mInfo.isSeries()) {
			child.mContent.setBackgroundResource(R.drawable.bg_cache_file);
			child.cachSeriesSig.setVisibility(View.VISIBLE);
			int len = 0;
			if (downloadList_Map != null && downloadList_Map.get(mInfo.showid) != null) {
				len = downloadList_Map.get(mInfo.showid).size();
			}
			child.cachSeriesSig.setText("共" + len + "集");
		} else {
			child.mContent.setBackgroundResource(R.drawable.bg_card);
			child.cachSeriesSig.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the format code to one of three labels with a trailing space; format 8 consults
	 * getTudouFormat, and any unmatched code returns an empty string.
	 */
	private String showHighEndIcon(DownloadInfo mInfo) {
		String distinct = "";
		if (2 == mInfo.getFormat()
				|| 3 == mInfo.getFormat()
				|| 5 == mInfo.getFormat()) {
			distinct = "标清 ";
		} else if (1 == mInfo.getFormat()
				|| 4 == mInfo.getFormat()) {
			distinct = "高清 ";
		} else if (7 == mInfo.getFormat()) {
			distinct = "超清 ";
		} else if (8 == mInfo.getFormat()){
			// format 8 carries its own sub-format
			if (mInfo.getTudouFormat() == 0
					|| mInfo.getTudouFormat() == 2) {
				distinct = "标清 ";
			} else if (mInfo.getTudouFormat() == 3) {
				distinct = "高清 ";
			} else if (mInfo.getTudouFormat() == 4
					|| mInfo.getTudouFormat() == 5) {
				distinct = "超清 ";
			}
		}
		return distinct;
	}

	private void showLowEndIcon(ViewHolder viewHolder, DownloadInfo mInfo) {
		if (!TextUtils.isEmpty(mInfo.getFormto())) {
			viewHolder.state.setText(Util.formatSize(mInfo.getSize()));
		}
	}

	/**
	 * Chooses status text, icon, speed and progress from the state code; only the codes listed
	 * change anything, and any other code leaves the widgets as they were.
	 */
	private void setDownloadingText(CacheItemLayout.CacheF1Item child, DownloadInfo mInfo) {
		if (mInfo != null) {
			DownloadInfo temp = null;
			// For a series, the state comes from the folder's entry in downloading, while speed
			// and progress still come from mInfo.
			if (mInfo.isSeries()) {
				temp = downloading.get(mInfo.showid);
			}
			int state = temp==null?mInfo.getState() :temp.getState();
			switch (state) {
			// These three codes share the waiting text and icon.
			case -1:
			case 2:
			case 5:
				child.mCacheSpeed.setVisibility(View.GONE);
				child.mCacheState.setText(context
						.getString(R.string.download_wait));
				setTopDrawable(child.mCacheState,
						R.drawable.ic_download_wait);
				if (!mInfo.isSeries()) {
					child.cacheProgress.setVisibility(View.VISIBLE);
					child.cacheProgress.setProgress(mInfo.getProgress());
				}

				break;
			case 0:
				child.mCacheSpeed.setVisibility(View.VISIBLE);
				child.mCacheState.setText(context
						.getString(R.string.download_downloading));
				setTopDrawable(child.mCacheState,
						R.drawable.ic_download_download);
				child.mCacheSpeed.setText(mInfo.speed + "/S");
				if (!mInfo.isSeries()) {
					child.cacheProgress.setVisibility(View.VISIBLE);
					child.cacheProgress.setProgress(mInfo.getProgress());
				}
				break;
			// This code hides all three status widgets.
			case 1:
				child.mCacheSpeed.setVisibility(View.GONE);
				child.mCacheState.setVisibility(View.GONE);
				child.cacheProgress.setVisibility(View.GONE);
				break;
			case 3:
				child.mCacheSpeed.setVisibility(View.GONE);
				setTopDrawable(child.mCacheState, R.drawable.ic_download_pause);
				if (mInfo.getExceptionId() == DownloadInfo.EXCEPTION_NO_RESOURCES) {
					child.mCacheState.setText(context
							.getString(R.string.download_exception));
				} else {
					child.mCacheState.setText(context
							.getString(R.string.download_pause));
				}
				if (!mInfo.isSeries()) {
					child.cacheProgress.setVisibility(View.VISIBLE);
					child.cacheProgress.setProgress(mInfo.getProgress());
				}
				break;
			}
		}

	}

	/**
	 * Updates one card's status widgets in place without rebinding; for a series the stored folder
	 * entry replaces the incoming info, so its state and speed are what show.
	 */
	private void setDownloadingChange(DownloadInfo mInfo, TextView speed,
			TextView cacheSizeStatue, TextView cacheTxtStatue,
			ProgressBar cachePro) {
		DownloadInfo temp = null;
		if(mInfo.isSeries()){
			temp = downloading.get(mInfo.showid);
		}

		// From here on mInfo may be the folder's stored entry, not the update passed in.
		if(temp != null){
			mInfo = temp;
		}
		
		switch (mInfo.getState()) {
		case DownloadInfo.STATE_INIT:
		case DownloadInfo.STATE_EXCEPTION:
		case DownloadInfo.STATE_WAITING:
			if (cachePro != null && !mInfo.isSeries()) {
				cachePro.setProgress(mInfo.getProgress());
				cachePro.setVisibility(View.VISIBLE);
			}
			if (speed != null) {
				speed.setVisibility(View.GONE);
			}

			if (cacheTxtStatue != null) {
				cacheTxtStatue.setVisibility(View.VISIBLE);
				setTopDrawable(cacheTxtStatue, R.drawable.ic_download_wait);
				cacheTxtStatue
						.setText(context.getString(R.string.download_wait));
			}
			if (cacheSizeStatue != null && !mInfo.isSeries()) {
				cacheSizeStatue.setVisibility(View.VISIBLE);
				cacheSizeStatue.setText(Util.formatSize(mInfo
						.getDownloadedSize())
						+ "/"
						+ Util.formatSize(mInfo.size));
			}

			break;
		case DownloadInfo.STATE_DOWNLOADING:
			if (speed != null) {
				speed.setVisibility(View.VISIBLE);
				speed.setText(mInfo.speed + "/S");
			}
			if (cacheTxtStatue != null) {
				cacheTxtStatue.setVisibility(View.VISIBLE);
				cacheTxtStatue.setText(context
						.getString(R.string.download_downloading));
				setTopDrawable(cacheTxtStatue,
						R.drawable.ic_download_download);
			}

			if (cacheSizeStatue != null && !mInfo.isSeries()) {
				cacheSizeStatue.setText(Util.formatSize(mInfo
						.getDownloadedSize())
						+ "/"
						+ Util.formatSize(mInfo.size));
				cacheSizeStatue.setVisibility(View.VISIBLE);
			}

			if (cachePro != null && !mInfo.isSeries()) {
				cachePro.setProgress(mInfo.getProgress());
				cachePro.setVisibility(View.VISIBLE);
			}
			break;
		case DownloadInfo.STATE_FINISH:
			// Instead of restyling widgets, a finished download triggers a full refresh, which
			// redraws the card through setFinishState.
			this.handler.sendEmptyMessage(1);
			break;
		case DownloadInfo.STATE_PAUSE:
			if (speed != null) {
				speed.setVisibility(View.GONE);
			}
			if (cacheSizeStatue != null && !mInfo.isSeries()) {
				cacheSizeStatue.setVisibility(View.VISIBLE);
				cacheSizeStatue.setText(Util.formatSize(mInfo
						.getDownloadedSize())
						+ "/"
						+ Util.formatSize(mInfo.size));
			}
			if (cachePro != null && !mInfo.isSeries()) {
				cachePro.setProgress(mInfo.getProgress());
				cachePro.setVisibility(mInfo.isSeries() ? View.GONE
						: View.VISIBLE);
			}
			if (cacheTxtStatue != null) {
				setTopDrawable(cacheTxtStatue, R.drawable.ic_download_pause);
			}
			if (cacheTxtStatue != null) {
				cacheTxtStatue.setVisibility(View.VISIBLE);
				cacheTxtStatue.setText(context
						.getString(R.string.download_pause));
			}
			break;
		}

	}

	/**
	 * Skips null observers, because the framework's observable rejects a null unregister with an
	 * exception.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}


	private ViewHolder initViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.thumbnail = (ImageView) convertView
				.findViewById(R.id.cacheImage);
		viewHolder.title = (TextView) convertView.findViewById(R.id.cacheTitle);
		viewHolder.title.setEllipsize(TextUtils.TruncateAt.END);
		viewHolder.state = (TextView) convertView
				.findViewById(R.id.cacheSizeQuti);
		viewHolder.rProBar = (RoundProgressBar) convertView
				.findViewById(R.id.roundProgressBar);
		viewHolder.statusImg = (ImageView) convertView
				.findViewById(R.id.cacheStatusImg);
		viewHolder.deIcon = (TextView) convertView
				.findViewById(R.id.cachingTiem);
		viewHolder.cacheSpeed = (TextView) convertView
				.findViewById(R.id.cacheSpeed);
		viewHolder.cacheTxtStatue = (TextView) convertView
				.findViewById(R.id.cacheTxtStatue);
		convertView.setTag(viewHolder);
		return viewHolder;
	}

	class ViewHolder {
		private ImageView thumbnail;
		private TextView title;
		private TextView state;
		private RoundProgressBar rProBar;
		private ImageView statusImg;
		private TextView deIcon;
		private TextView cacheSpeed;
		private TextView cacheTxtStatue;
	}

	/**
	 * Order is needed: the folder dialog and the data are updated first, then the message is
	 * posted, so the handler works on the patched collections.
	 */
	public void setUpdate(DownloadInfo temp) {
		if (floderFragment != null) {
			floderFragment.setUpdate(temp);
		}
		setUpdateList(temp);

		// Posting instead of touching views here lets a caller on another thread report progress.
		Message message = Message.obtain();
		message.what = MSG_STATE_CHANGE;
		message.obj = temp;
		this.handler.sendMessage(message);
	}

	/**
	 * Patches the cached collections with the newer DownloadInfo, matching by taskId, without
	 * redrawing.
	 */
	public void setUpdateList(DownloadInfo temp) {
		ArrayList<DownloadInfo> infoss;
		// The folder's stored entry is replaced when it is the same task or when the new state
		// ranks at least as high; a series with no stored entry gets none added.
		if (temp.isSeries()) {
			if (downloading.get(temp.showid) != null) {
				if (temp.taskId.equals(downloading.get(temp.showid).taskId)) {
					downloading.put(temp.showid, temp);
				} else if (changeFloderState(temp)) {
					downloading.put(temp.showid, temp);
				}
			}

			// Episode lists are shared with the caller, so this set() also changes the caller's
			// list.
			infoss = downloadList_Map.get(temp.showid);
			for (int i = 0; infoss != null && i < infoss.size(); i++) {
				if (temp.taskId.equalsIgnoreCase((infoss.get(i).taskId))) {
					infoss.set(i, temp);
					break;
				}
			}
		}

		// Only the first listener whose info equals temp is updated.
		for (int i = 0; i < clicks.size(); i++) {
			if (temp.equals(clicks.get(i).getInfo())) {
				clicks.get(i).setInfo(temp);
				break;
			}
		}
		// Rows are found by formatting createTime to a day and comparing it with each key's day,
		// ignoring case, so every key with that day is scanned.
		String day = Util.formatMiliSecondtoDate(temp.createTime);
		CacheLine line;
		boolean isover = false;
		for (int i = 0; i < keys.size(); i++) {
			if (isover) {
				break;
			}
			if (day.equalsIgnoreCase(keys.get(i).day)) {
				line = keys.get(i);
				infoss = downloadTime_Map.get(line);
				int n = infoss.size();
				for (int j = 0; j < n; j++) {
					DownloadInfo infos = infoss.get(j);
					if (temp.taskId.equals(infos.taskId)) {
						infoss.set(j, temp);
						break;
					}
				}
			}
		}
	}

	/**
	 * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
	 * minimum size first; the drawable goes in the top slot.
	 */
	private void setTopDrawable(TextView state, int res) {
		Drawable drawable = context.getResources().getDrawable(res);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		state.setCompoundDrawables(null, drawable, null, null);
	}

	private CacheEditListener editListener;

	public void setEditListener(CacheEditListener editListener) {
		this.editListener = editListener;
	}

	/**
	 * Receives the number of selected task ids after each edit-mode toggle.
	 */
	public interface CacheEditListener {
		public void setNum(int num);
	}

	/**
	 * Per-card click handler; its info is set in setCacheView and may be replaced by
	 * setUpdateList.
	 */
	public class ItemClick extends CacheItemClickListener {

		public ItemClick(Context context) {
			super(context);
		}

		@Override
		public void itemCick() {
			if (isEdit()) {
				editTodo();
			} else {
				judgeSeriesToDo(getInfo());
			}
		}

		/**
		 * Toggles the card's selection: whether it is selected is judged by the clicked task's id,
		 * and when the card's showid has an episode list, every episode is added or removed
		 * together.
		 */
		private void editTodo() {
			if (deleteList.containsItem(getInfo().getTaskId())) {
				if (downloadList_Map.containsKey(getInfo().showid)) {
					ArrayList<DownloadInfo> is = downloadList_Map
							.get(getInfo().showid);
					for (DownloadInfo i : is) {
						deleteList.removeItem(i.getTaskId());
					}
				} else {
					deleteList.removeItem(getInfo().getTaskId());
				}
			} else {
				if (downloadList_Map.containsKey(getInfo().showid)) {
					ArrayList<DownloadInfo> is = downloadList_Map
							.get(getInfo().showid);
					for (DownloadInfo i : is) {
						deleteList.addItems(i.getTaskId());
					}
				} else {
					deleteList.addItems(getInfo().getTaskId());
				}
			}
			// The count is the length of the selection's positions array, or 0 when it is null.
			if (editListener != null) {
				if (deleteList.getpositions() != null) {
					editListener.setNum(deleteList.getpositions().length);
				} else {
					editListener.setNum(0);
				}
			}
			// Rebinds all cards so the selection images match the new selection.
			refresh();
		}

		/**
		 * Opens the folder dialog with the series' episode list under the "floder" key, only when
		 * Util.isGoOn allows it and a list exists.
		 */
		@Override
		public void goFile(String showId) {
			if (Util.isGoOn("goFile")) {
				Bundle b = new Bundle();
				ArrayList<DownloadInfo> tempInfos = downloadList_Map
						.get(showId);
				if (tempInfos != null) {
					b.putParcelableArrayList("floder", tempInfos);
					showFloderDialog((Activity) context, b);
				}
			}
		}

	}

	/**
	 * Stores the new fragment so setUpdate can forward updates to it and dismiss can close it.
	 */
	public void showFloderDialog(Activity aActivity, Bundle mData) {
		floderFragment = new CacheFloderFragment();
		floderFragment.mIsCancelable = true;
		floderFragment.mShowStyle = YoukuDialogFragment.TUDOU_STYLE_BOTTOM;
		if (mData != null) {
			floderFragment.setArguments(mData);
		}
		FragmentTransaction ft = aActivity.getFragmentManager()
				.beginTransaction();
		floderFragment.show(ft, "CacheFloder");
	}

	/**
	 * Errors from closing the fragment are logged, so the listeners' dismiss calls still run.
	 */
	public void dismiss() {
		if (floderFragment != null) {
			try {
				floderFragment.dismiss();
			} catch (Exception e) {
				Logger.d(getClass().getSimpleName(), "", e);
			}
		}
		if (clicks != null && clicks.size() != 0) {
			for (ItemClick c : clicks) {
				c.dismiss();
			}

		}
	}

	/**
	 * Clearing the listeners first keeps the list to those of the cards that are about to be
	 * rebound.
	 */
	public void refresh() {
		if (clicks != null) {
			clicks.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Ranks states through CacheGridFragment.state; single videos always return true, and a series
	 * with no stored entry compares against state 0.
	 */
	private boolean changeFloderState(DownloadInfo changeInfo) {
		boolean flag = true;

		if (changeInfo.isSeries()) {

			int changeState = changeInfo.getState();
			int lastState = 0;
			if (changeInfo != null && changeInfo.showid != null
					&& downloading != null
					&& downloading.get(changeInfo.showid) != null) {
				lastState = downloading.get(changeInfo.showid).getState();
			}
			flag = CacheGridFragment.state.get(changeState) >= CacheGridFragment.state
					.get(lastState);
		}
		return flag;

	}
}
