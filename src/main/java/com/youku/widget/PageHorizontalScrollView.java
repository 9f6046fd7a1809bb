package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * Horizontal tab strip. The left and right arrows (and cover images) show only while more tabs lie
 * beyond that edge, and scrollToCurrent keeps the selected tab in view.
 */
public class PageHorizontalScrollView extends HorizontalScrollView {

	private int mScreenWidth;
	private ImageView mLeftButton;
	private ImageView mRightButton;
	private ImageView mCoverLeftImage;
	private ImageView mCoverRightImage;

	public PageHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The width used for the edge test until the strip has been laid out.
	 */
	public void setScreenWidth(int width) {
		mScreenWidth = width;
	}

	public void setLeftButton(ImageView left) {
		mLeftButton = left;
		updateEdges();
	}

	public void setRightButton(ImageView right) {
		mRightButton = right;
		updateEdges();
	}

	public void setCoverLeftImage(ImageView left) {
		mCoverLeftImage = left;
		updateEdges();
	}

	public void setCoverRightImage(ImageView right) {
		mCoverRightImage = right;
		updateEdges();
	}

	/**
	 * Scrolls so that child, the tab at index of count, sits in the middle where the strip allows;
	 * the first and last tabs bring the strip to its ends.
	 */
	public void scrollToCurrent(int index, int count, View child) {
		if (child == null) {
			return;
		}
		if (index == 0) {
			smoothScrollTo(0, 0);
		} else if (index == count - 1) {
			smoothScrollTo(child.getRight(), 0);
		} else {
			smoothScrollTo(child.getLeft() + child.getWidth() / 2 - getVisibleWidth() / 2, 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateEdges();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateEdges();
	}

	private int getVisibleWidth() {
		return getWidth() > 0 ? getWidth() : mScreenWidth;
	}

	private void updateEdges() {
		View content = getChildAt(0);
		boolean left = getScrollX() > 0;
		boolean right = content != null && content.getWidth() - getScrollX() > getVisibleWidth();
		show(mLeftButton, left);
		show(mCoverLeftImage, left);
		show(mRightButton, right);
		show(mCoverRightImage, right);
	}

	private static void show(View v, boolean visible) {
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
