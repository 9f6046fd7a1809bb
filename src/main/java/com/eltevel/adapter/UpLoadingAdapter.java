/*
 * Lists uploads in progress as UploadingItemCell rows, each given its UploadInfo and a thumbnail
 * of its file. Thumbnails come from UploadInfo.getThumbImg and are cached in mBitmapBuffer by file
 * path, so each file's image is built once for the adapter's lifetime. A null result is not cached
 * and is tried again on the next getView.
 */
package com.eltevel.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.eltevel.android.Youku;
import com.eltevel.upload.UploadInfo;

import java.util.HashMap;
import java.util.List;

public class UpLoadingAdapter extends AbsAdapter<UploadInfo>
{
	private Activity mBaseActivity;
	private HashMap<String, Bitmap> mBitmapBuffer;
	
	public UpLoadingAdapter()
	{
		if(mBitmapBuffer == null) {
			mBitmapBuffer = new HashMap<String, Bitmap>();
		}
	}
	
	public UpLoadingAdapter(Activity aBaseActivity, List<UploadInfo> aData)
	{
		if(mBitmapBuffer == null) {
			mBitmapBuffer = new HashMap<String, Bitmap>();
		}
		
		mBaseActivity = aBaseActivity;
		
		// mCurrentDatas belongs to AbsAdapter; the list is shared with the caller, not copied.
		mCurrentDatas = aData;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		UploadingItemCell curItem;
		
		if(null == convertView) {
			// New cells are built on the application-wide Youku.context, not on the activity.
			convertView = curItem = new UploadingItemCell(Youku.context);
		}
		else {
			curItem = (UploadingItemCell)convertView;
		}
		UploadInfo uploadInfo = mCurrentDatas.get(position);
		
		Bitmap videoPic = getVideoPic(uploadInfo.getFilePath(), mBaseActivity);
		curItem.setValues(uploadInfo, videoPic);
		
		return convertView;
	}
	
	private Bitmap getVideoPic(String filePath, Activity aBaseActivity) {
		Bitmap bitmap = mBitmapBuffer.get(filePath);

		// Paths missing from the cache and paths whose earlier load returned null both reach
		// getThumbImg.
		if (bitmap == null) {
			bitmap = UploadInfo.getThumbImg(aBaseActivity, filePath);
			if (bitmap != null) {
				mBitmapBuffer.put(filePath, bitmap);
			}

		}

		return bitmap;
	}
}
