/*
 * Shows the free and total space of the first listed external storage card as text, over a grey
 * bar whose width is the free share of the view's width.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.eltevel.service.download.SDCardManager;
import com.eltevel.xoom.android.R;

import java.util.ArrayList;

/**
 * 视频缓存磁盘空间的显示控件
 * 
 */
public class VideoCacheDiskProgressBar extends TextView {

    private static final String TAG = VideoCacheDiskProgressBar.class.getSimpleName();

    private Paint mProgressPaint = new Paint();

    private String mTotalSize;
    private String mFreeSize;

    private int mProgressWidth;

    public VideoCacheDiskProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setColor(Color.argb(255, 0xb7, 0xb7, 0xb7));
    }

    /**
     * Reads from the first entry of the storage list; with an empty list the text and the bar stay
     * unchanged.
     */
    public void invalidateDiskProgress() {
        ArrayList<SDCardManager.SDCardInfo> sdcardinfos = SDCardManager.getExternalStorageDirectory();
        if (sdcardinfos.size() <= 0) {
            // 没有可用的存储卡
        } else {
            SDCardManager.SDCardInfo sdcardinfo = sdcardinfos.get(0);
            SDCardManager manager = new SDCardManager(sdcardinfo.path);
            if (manager != null) {
                // Dividing by 1024 three times and keeping two decimals turns 32212254720 into
                // 30.00.
                mTotalSize = String.format("%.2f", (double) manager.getTotalSize() / 1024 / 1024 / 1024);
                mFreeSize = String.format("%.2f", (double) manager.getFreeSize() / 1024 / 1024 / 1024);
                setText(getResources().getString(R.string.detail_video_cache_disk_progressbar_text, mFreeSize, mTotalSize));
                // Free over total, times the current width: 8 of 32 on a 400 pixel view gives 100.
                // Before layout getWidth is 0, so the bar is 0 wide.
                mProgressWidth = (int) (((double) manager.getFreeSize() / (double) manager.getTotalSize()) * getWidth());
                Logger.d(TAG, "mTotalSize = " + mTotalSize + ", mFreeSize = " + mFreeSize + ", mProgressWidth = " + mProgressWidth);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is drawn before super.onDraw, so the text lies on top of it.
        canvas.drawRect(0, 0, mProgressWidth, getHeight(), mProgressPaint);
        super.onDraw(canvas);
    }

}
