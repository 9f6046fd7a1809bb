/*
 * Caches the preview image and title views of one recommended-video item, so a RecyclerView
 * adapter can bind them without repeated lookups; mRoot is the whole item view.
 */
package com.eltevel.detail.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

public class DetailRecommendItemHolder extends RecyclerView.ViewHolder {
    public View mRoot;
    public ImageView mPreview;
    public TextView mTitle;

    public DetailRecommendItemHolder(View itemView) {
        super(itemView);
        mRoot = itemView;
        mPreview = (ImageView)itemView.findViewById(R.id.detail_video_recommend_preview);
        mTitle = (TextView) itemView.findViewById(R.id.detail_video_recommend_title);
    }
}
