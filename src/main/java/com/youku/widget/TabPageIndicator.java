/*
 * Builds one tab per adapter page inside a horizontal LinearLayout and keeps three things in step:
 * the pager's current page, the selected tab, and a cursor drawn under the tabs. The pager reports
 * paging to this class as its OnPageChangeListener, and each callback is passed on to the listener
 * given with setOnPageChangeListener. notifyDataSetChanged rebuilds the tabs and must run again
 * whenever the adapter's pages change. setCurrentItem selects a tab, moves the pager and scrolls
 * the strip so the tab is centred; the cursor's place is kept as a page index plus a fraction and
 * turned into pixels in dispatchDraw.
 */
package com.youku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

/**
 * A row of tabs, one per page of the bound ViewPager, titled by the adapter's getPageTitle. Each
 * tab is inflated from the tab item layout, whose root is the title TextView; the selected tab is
 * setSelected(true) and, with the cursor on, has a bar under it that follows the paging.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * Told when the tab of the page already shown is tapped again.
	 */
	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	/**
	 * The only child of this scroll view; tabs are added to and removed from it, and a tab's child
	 * index equals its page index.
	 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private OnPageChangeListener mListener;
	private OnTabReselectedListener mTabReselectedListener;
	private int mTabItemLayoutResId;
	private boolean mAutoWidth = true;
	private boolean mShowCursor;
	private Drawable mCursor;
	private int mSelectedTabIndex;
	/**
	 * With mCursorOffset: the page the cursor is on and how far, from 0 to 1, it has moved toward
	 * the next tab.
	 */
	private int mCursorPosition;
	private float mCursorOffset;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * true (the default): each tab is as wide as its title. false: the tabs share the width equally.
	 */
	public void setAutoWidth(boolean autoWidth) {
		mAutoWidth = autoWidth;
		// Fill viewport stretches the tab row to this view's width, which the zero-width, weight-1
		// tabs need to share it; with auto width the row keeps its content width and can scroll.
		setFillViewport(!autoWidth);
	}

	public void setTabItemLayoutResId(int resId) {
		mTabItemLayoutResId = resId;
	}

	public void setShowCursor(boolean show) {
		mShowCursor = show;
		if (show && mCursor == null) {
			// The drawable is loaded only the first time the cursor is turned on.
			mCursor = getResources().getDrawable(R.drawable.detail_interaction_tab_cursor);
		}
		invalidate();
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mTabReselectedListener = listener;
	}

	@Override
	public void setViewPager(ViewPager view) {
		setViewPager(view, false);
	}

	/**
	 * With rebind true the pager is bound again even when it is the one already bound.
	 */
	public void setViewPager(ViewPager view, boolean rebind) {
		// The same pager without rebind changes nothing, so the tabs are not rebuilt.
		if (mViewPager == view && !rebind) {
			return;
		}
		if (mViewPager != null) {
			// The old pager stops reporting to this indicator before the new one is bound.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// setViewPager builds the tabs first, so setCurrentItem finds the tab to select.
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// All tabs are dropped and rebuilt; with no pager or adapter the count is 0 and the row
		// stays empty.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < count; i++) {
			// A set layout must have a TextView as its root or the cast fails; otherwise a plain
			// TextView is styled by the vpiTabPageIndicatorStyle attribute.
			TextView tab = mTabItemLayoutResId != 0
					? (TextView) inflater.inflate(mTabItemLayoutResId, mTabLayout, false)
					: new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page is read before switching, so a tap on the tab already shown can be
					// told apart; only then is the reselect listener told.
					int old = mViewPager.getCurrentItem();
					mViewPager.setCurrentItem(index);
					if (old == index && mTabReselectedListener != null) {
						mTabReselectedListener.onTabReselected(index);
					}
				}
			});
			// Auto width lets each tab wrap its title; otherwise width 0 with weight 1 splits the
			// row equally, so 4 tabs in 400 px are 100 px each.
			mTabLayout.addView(tab, mAutoWidth
					? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
					: new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// A selection past the new end is pulled back to the last tab: 5 tabs shrinking to 3 moves
		// index 4 to 2. With 0 tabs it becomes -1, and the max below turns that into 0.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		setCurrentItem(Math.max(mSelectedTabIndex, 0));
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		mCursorPosition = item;
		mCursorOffset = 0;
		// The pager is moved only when it shows another page, so the call made from onPageSelected
		// does not set the pager again.
		if (mViewPager != null && mViewPager.getCurrentItem() != item) {
			mViewPager.setCurrentItem(item);
		}
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			mTabLayout.getChildAt(i).setSelected(i == item);
		}
		final View tab = mTabLayout.getChildAt(item);
		if (tab != null) {
			// Posted so the scroll runs after layout, when the tab's left and width are known; it
			// centres the tab: a 100 px tab at left 500 in a 300 px strip scrolls to 400.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// positionOffset runs from 0 to 1 toward page position + 1; invalidate redraws the cursor
		// at the new place.
		mCursorPosition = position;
		mCursorOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The selection is applied here before the outside listener hears of it.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The cursor is drawn after the children, so it lies over the tabs.
		super.dispatchDraw(canvas);
		View tab = mTabLayout.getChildAt(mCursorPosition);
		if (!mShowCursor || mCursor == null || tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = mTabLayout.getChildAt(mCursorPosition + 1);
		if (next != null && mCursorOffset > 0) {
			// Both edges slide linearly toward the next tab: a tab at 0–100, the next at 100–250
			// and offset 0.5 give 50–175.
			left += (next.getLeft() - left) * mCursorOffset;
			right += (next.getRight() - right) * mCursorOffset;
		}
		// At least 1 px tall, since getIntrinsicHeight can report 0 or -1; the cursor sits along
		// the bottom edge.
		int height = Math.max(mCursor.getIntrinsicHeight(), 1);
		mCursor.setBounds((int) left, getHeight() - height, (int) right, getHeight());
		mCursor.draw(canvas);
	}
}
