/*
 * Row for an upload that is still in progress, built from uploading_item_cell. setValues shows the
 * thumbnail, title and percentage, then sets the status area. In edit mode the status area is a
 * selection mark; otherwise it is a text label chosen by the upload's status code.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.upload.UploadInfo;
import com.eltevel.xoom.android.R;

public class UploadingItemCell extends UploadItemType {

	private Context mContext;

	public ImageView mImgMain;
	private TextView mTxtProgress, mTxtTitle;
	private ImageView mImgStatus;
	private TextView mTxtStatus, mTxtDes;

	private LayoutInflater mInflater;

	public UploadingItemCell(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public UploadingItemCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	void init() {
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.uploading_item_cell, this, true);

		mImgMain = (ImageView) findViewById(R.id.imgMain);
		mTxtProgress = (TextView) findViewById(R.id.txtProgress);
		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mImgStatus = (ImageView) findViewById(R.id.imgStatus);
		mTxtStatus = (TextView) findViewById(R.id.txtStatus);
		mTxtDes = (TextView) findViewById(R.id.txtDes);
	}

	/**
	 * aMainImg may be null, in which case a default background image is shown.
	 */
	public void setValues(UploadInfo aInfo, Bitmap aMainImg) {
		setImgMain(aMainImg);
		mTxtTitle.setText(aInfo.getTitle());
		mTxtProgress.setText(aInfo.getProgress() + "%");
		setUploadingItemStatus(aInfo);
	}

	private void setImgMain(Bitmap bitmap) {
		if (bitmap != null) {
			mImgMain.setImageBitmap(bitmap);
		} else {
			// The drawable is cleared so the default background is visible. The bitmap branch does
			// not reset that background, so a recycled view keeps it behind a new bitmap.
			mImgMain.setImageDrawable(null);
			mImgMain.setBackgroundResource(R.drawable.hengtu_moren);
		}
	}

	private void setUploadingItemStatus(UploadInfo aInfo) {

		// Status -1 and 0 are the codes the status switch below labels as uploading, and they get
		// their own progress text style.
		if (aInfo.getStatus() == -1 || aInfo.getStatus() == 0) {
			mTxtProgress.setTextAppearance(Youku.context,
					R.style.progress_txt_uploading);
		} else {
			mTxtProgress.setTextAppearance(Youku.context,
					R.style.progress_txt_normal);
		}

		// Edit mode shows only the selection mark, selected or not based on isChecked, and hides
		// both status texts.
		if (aInfo.isEdit()) {
			mImgStatus.setVisibility(View.VISIBLE);
			mTxtStatus.setVisibility(View.GONE);
			mTxtDes.setVisibility(View.GONE);

			if (aInfo.isChecked()) {
				mImgStatus.setImageResource(R.drawable.ic_upload_selected);
			} else {
				mImgStatus.setImageResource(R.drawable.ic_upload_unselected);
			}
		} else {
			mImgStatus.setVisibility(View.GONE);
			mTxtStatus.setVisibility(View.VISIBLE);
			// Only statuses -1, 0, 2, 3 and 5 set the label. Any other code leaves mTxtStatus and
			// mTxtDes as a recycled view last showed them.
			switch (aInfo.getStatus()) {
			case -1:
			case 0: {
				mTxtDes.setVisibility(View.GONE);
				mTxtStatus.setText("上传中");
				break;
			}
			case 2:
			case 3: {
				mTxtDes.setVisibility(View.GONE);
				mTxtStatus.setText("等待中");
				break;
			}
			case 5: {
				// Only the paused state (5) shows the second line, "点击继续" (tap to continue).
				mTxtDes.setVisibility(View.VISIBLE);
				mTxtStatus.setText("暂停中");
				mTxtDes.setText("点击继续");
				break;
			}
			}
		}
	}
}
