/*
 * Fills one list row with a grid of up to four uploaded videos. setValues reveals one cell view
 * for each video and binds it through a short-lived CellHolder. The holder loads the cover through
 * the activity's image worker, shows play count and duration, and links the cell to the video
 * detail page. Uploads whose uiType is not 5 get a placeholder instead, and their cells do nothing
 * when tapped. The holders are not kept after binding; only the listeners they attach refer to
 * them.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.UploadManagerActivity;
import com.eltevel.upload.UploadInfo;
import com.eltevel.xoom.android.R;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UploadMangerInfo;

/**
 * 上传主Item，每个Item，4个小Item
 */
public class UploadManagerItem extends UploadItemType {

	private LayoutInflater mInflater;

	/**
	 * The four cell views in left-to-right order; setValues fills them from index 0 of
	 * mUploadedInfos.
	 */
	public View item1, item2, item3, item4;

	private BaseActivity mBaseActivity;

	public UploadManagerItem(BaseActivity aBaseActivitie) {
		super(aBaseActivitie);
		init(aBaseActivitie);
	}

	public UploadManagerItem(BaseActivity aBaseActivitie, AttributeSet attrs) {
		super(aBaseActivitie, attrs);
		init(aBaseActivitie);
	}

	void init(BaseActivity aBaseActivitie) {
		mBaseActivity = aBaseActivitie;

		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.upload_manager_item, this, true);

		item1 = findViewById(R.id.home_item1);
		item2 = findViewById(R.id.home_item2);
		item3 = findViewById(R.id.home_item3);
		item4 = findViewById(R.id.home_item4);
	}

	/**
	 * Unused cells are set to INVISIBLE rather than GONE, so they still take up space. This keeps
	 * a short last row aligned with the full rows above it. A count of 0 or more than 4 hits the
	 * default branch and changes nothing, so a recycled row keeps what it showed before.
	 */
	public void setValues(UploadMangerInfo aInfo) {
		final int count = aInfo.mUploadedInfos.size();
		switch (count) {
		case 1:
			item1.setVisibility(View.VISIBLE);
			item2.setVisibility(View.INVISIBLE);
			item3.setVisibility(View.INVISIBLE);
			item4.setVisibility(View.INVISIBLE);
			new CellHolder(item1, aInfo.mUploadedInfos.get(0));
			break;
		case 2:
			item1.setVisibility(View.VISIBLE);
			item2.setVisibility(View.VISIBLE);
			item3.setVisibility(View.INVISIBLE);
			item4.setVisibility(View.INVISIBLE);
			new CellHolder(item1, aInfo.mUploadedInfos.get(0));
			new CellHolder(item2, aInfo.mUploadedInfos.get(1));
			break;
		case 3:
			item1.setVisibility(View.VISIBLE);
			item2.setVisibility(View.VISIBLE);
			item3.setVisibility(View.VISIBLE);
			item4.setVisibility(View.INVISIBLE);
			new CellHolder(item1, aInfo.mUploadedInfos.get(0));
			new CellHolder(item2, aInfo.mUploadedInfos.get(1));
			new CellHolder(item3, aInfo.mUploadedInfos.get(2));
			break;
		case 4:
			item1.setVisibility(View.VISIBLE);
			item2.setVisibility(View.VISIBLE);
			item3.setVisibility(View.VISIBLE);
			item4.setVisibility(View.VISIBLE);
			new CellHolder(item1, aInfo.mUploadedInfos.get(0));
			new CellHolder(item2, aInfo.mUploadedInfos.get(1));
			new CellHolder(item3, aInfo.mUploadedInfos.get(2));
			new CellHolder(item4, aInfo.mUploadedInfos.get(3));
			break;
		default:
			break;
		}
	}

	/**
	 * Holder
	 */
	class CellHolder {

		private View mItemView;
		private ImageView mImgMain;
		private TextView mTxtPlayTimes, mTxtTime, mTxtTitle, mTxtDes;

		private UploadInfo mUploadInfo;

		/**
		 * The view must already be one of the cells from the row layout, because initView looks up
		 * the cell's child ids inside it.
		 */
		public CellHolder(View aView, UploadInfo aUploadInfo) {
			mUploadInfo = aUploadInfo;

			initView(aView);
			initData();
		}

		/**
		 * init
		 */
		void initView(View aView) {
			mItemView = aView;

			mImgMain = (ImageView) aView.findViewById(R.id.imgMain);
			mTxtPlayTimes = (TextView) aView.findViewById(R.id.txtTimes);
			mTxtTime = (TextView) aView.findViewById(R.id.txtTime);
			mTxtTitle = (TextView) aView.findViewById(R.id.txtTitle);
			mTxtDes = (TextView) aView.findViewById(R.id.txtDes);
		}

		/**
		 * refresh
		 */
		void initData() {
			mTxtTitle.setText(mUploadInfo.getTitle());
			// uiType 5 is the only case that loads a cover, shows stats and allows opening the
			// detail page.
			if (mUploadInfo.getUiType() == 5) {
				// Tagging the image view with the URL lets the load callback check whether this
				// view has since been rebound to another upload.
				mImgMain.setTag(mUploadInfo.picUrl);
				mBaseActivity.getImageWorker().displayImage(mUploadInfo.picUrl,
						mImgMain, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								// Shows the placeholder while loading, so a recycled view does not
								// briefly show the previous video's cover.
								mImgMain.setImageResource(R.drawable.upload_failed);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								mImgMain.setImageResource(R.drawable.upload_failed);

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The bitmap is applied only if the tag still equals this holder's
								// URL. If the row was rebound meanwhile, the tag holds the new URL
								// or null, and the stale image is dropped.
								String nowTag = (String) mImgMain.getTag();
								if (nowTag != null
										&& nowTag
												.equals(mUploadInfo.picUrl)) {
									mImgMain.setImageBitmap(loadedImage);
								} else {
									Logger.d("UploadManager",
											"load image completed, but the url is not matching.");
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
				mTxtPlayTimes.setText("播放:"
						+ mUploadInfo.playTimes);
				// totalTime is in milliseconds and is rounded to whole seconds before formatting;
				// for example 125400 gives 125.4, which rounds to 125.
				mTxtTime.setText(Util.formatTime(Math
						.round(mUploadInfo.totalTime / 1000.0)));
				mItemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						UploadManagerActivity.trackExtendCustomEvent(
								"上传页已上传视频点击", "已上传视频点击", "myUpload|detail||itemCode="
										+ mUploadInfo.icode);

						Youku.goDetailById(mBaseActivity, mUploadInfo.icode,
								Youku.Type.VIDEOID, mUploadInfo.getTitle());
					}
				});
				mTxtPlayTimes.setVisibility(View.VISIBLE);
				mTxtTime.setVisibility(View.VISIBLE);
				mTxtDes.setVisibility(View.GONE);
			} else {
				// Clearing the tag makes any earlier pending load for this image view fail the tag
				// check in onLoadingComplete. This stops it from replacing the placeholder.
				mUploadInfo.picUrl = null;
				mImgMain.setTag(null);
				mImgMain.setImageResource(R.drawable.upload_failed);
				mTxtPlayTimes.setVisibility(View.INVISIBLE);
				mTxtTime.setVisibility(View.GONE);
				mTxtDes.setVisibility(View.VISIBLE);
				// Sets a no-op listener that replaces the detail-opening listener a recycled cell
				// may still carry.
				mItemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			}
		}
	}
}
