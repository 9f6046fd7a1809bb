package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that reports, after each scroll, the item laid out first and the item laid out
 * last, and finds the laid-out view of an adapter position.
 */
public class CustomizedRecyclerView extends RecyclerView {

	private OnItemScrollChangeListener mItemScrollChangeListener;

	public interface OnItemScrollChangeListener {
		void onChange(View view, int position);

		void onLastItemChanged(View view, int position);
	}

	public CustomizedRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
		mItemScrollChangeListener = listener;
	}

	/**
	 * Null when the item at that position is not laid out.
	 */
	public View getViewForPosition(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (getChildAdapterPosition(child) == position) {
				return child;
			}
		}
		return null;
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		if (mItemScrollChangeListener != null && getChildCount() > 0) {
			View first = getChildAt(0);
			View last = getChildAt(getChildCount() - 1);
			mItemScrollChangeListener.onChange(first, getChildAdapterPosition(first));
			mItemScrollChangeListener.onLastItemChanged(last, getChildAdapterPosition(last));
		}
	}
}
