/*
 * Feeds a strip of thumbnails to the project's RecyclerView, one per DanmuResult, with one
 * position drawn as focused. Each item holds two image layouts, a normal one and a focused one,
 * both loaded from the same image url. onBindViewHolder shows exactly one of them depending on
 * whether the position equals the value given to setFocusPosition. Clicks are forwarded to an
 * OnItemClickLitener with the bound position. setData and setFocusPosition only store values and
 * call no notify method, so a rebind is needed for their changes to appear.
 */
package com.youku.adapter;

import android.animation.LayoutTransition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.xoom.android.R;
import com.youku.vo.DanmuListResult.DanmuResult;
import com.youku.widget.RecyclerView;

import java.util.ArrayList;

public class DanmakuThumbnailAdapter extends
		RecyclerView.Adapter<DanmakuThumbnailAdapter.ViewHolder> {
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Position drawn in the focused style; it defaults to 0, so the first item is focused until
	 * setFocusPosition changes it.
	 */
	private int mFocusPosition;
	private ArrayList<DanmuResult> mData;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	private OnItemClickLitener mOnItemClickLitener;

	public DanmakuThumbnailAdapter(LayoutInflater inflater,
			ImageLoader imageLoader) {
		mInflater = inflater;
		mImageLoader = imageLoader;

	}

	public void setData(ArrayList<DanmuResult> data) {
		mData = data;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView textView;
		ImageView posterImg;
		ImageView posterFocusImg;
		View posterImgLayout;
		View posterFocusImgLayout;

		public ViewHolder(View arg0) {
			super(arg0);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = mInflater.inflate(R.layout.danmaku_thumbnail_layout_item,
				viewGroup, false);
		ViewGroup parent = (ViewGroup) view;
		// A LayoutTransition on the item root animates visibility changes of its direct children.
		parent.setLayoutTransition(new LayoutTransition());
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.posterImg = (ImageView) view.findViewById(R.id.poster_img);
		viewHolder.posterFocusImg = (ImageView) view
				.findViewById(R.id.poster_focus_img);
		viewHolder.posterImgLayout = view.findViewById(R.id.poster_img_layout);
		viewHolder.posterFocusImgLayout = view
				.findViewById(R.id.poster_focus_layout);
		return viewHolder;
	}

	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final String url = mData.get(position).image_448_252;
		// Only the focus image's tag is read, but both tags are always written together with the
		// same url, so it stands for both.
		final String tag = (String) holder.posterFocusImg.getTag();
		// reload images only when the bound url changed
		if (tag == null || !tag.equals(url)) {
			holder.posterImg.setTag(url);
			holder.posterFocusImg.setTag(url);
			mImageLoader.displayImage(url, holder.posterImg);
			mImageLoader.displayImage(url, holder.posterFocusImg);
		}
		if (mFocusPosition == position) {
			holder.posterFocusImgLayout.setVisibility(View.VISIBLE);
			holder.posterImgLayout.setVisibility(View.GONE);
		} else {
			holder.posterFocusImgLayout.setVisibility(View.GONE);
			holder.posterImgLayout.setVisibility(View.VISIBLE);
		}
		// The listener is attached only if one is registered at bind time, and it captures this
		// bind's position.
		if (mOnItemClickLitener != null) {
			holder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(holder.itemView, position);
				}
			});
		}
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public void setFocusPosition(int focusPosition) {
		mFocusPosition = focusPosition;
	}
}
