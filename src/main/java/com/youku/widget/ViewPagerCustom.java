/*
 * Scrolls a row of adapter items horizontally, where the adapter gives each item's left edge in
 * pixels: item i spans offsets i to i+1, and the offset at the count is the total width. Only
 * items overlapping the viewport, mWidth pixels from scrollX, are attached; each scroll change
 * recycles one view leaving an edge and binds one entering the other. Touch handling claims
 * horizontal drags, follows them with scrollTo, then flings freely or, with paging, snaps to
 * multiples of mWidth via a Scroller that computeScroll advances per frame. Refreshing rebuilds
 * children from a given offset.
 */
package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.youku.util.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ViewPagerCustom extends ViewGroup {
	
	/**
	 * Values held in mScrollStatus. The numbers overlap with the SCROLL_STATE_ constants below: 1
	 * is both check-drag and SCROLL_STATE_IDLE, 2 both drag and touch-scroll, 3 both moving and
	 * fling, and mScrollStatus is assigned from both sets.
	 */
	public static final int SCROLL_CANCELLED = 4;
	public static final int SCROLL_DRAG = 2;
	public static final int SCROLL_CHECK_DRAG = 1;
	public static final int SCROLL_IDLE = 0;
	public static final int SCROLL_MOVING = 3;
	
	public static final int SCROLL_STATE_IDLE = 1;
	public static final int SCROLL_STATE_TOUCH_SCROLL = 2;
	
	public static final int SCROLL_STATE_FLING = 3;
	
	
	/**
	 * Gesture and animation state; while it equals SCROLL_STATE_FLING, touch-down and move events
	 * are ignored and computeScroll keeps animating. Listeners receive its raw value.
	 */
	private int mScrollStatus = 0;
	/**
	 * When true, releases snap to multiples of mWidth; setPageEnabled requires every item to be
	 * exactly mWidth wide.
	 */
	private boolean isPageEnabled = false;
	
	
	private int mWidth;
	private int mHeight;

	/**
	 * Detached views waiting for reuse, keyed by the adapter's view type; filled by
	 * recycleInvisibleViews, drained by getFreeView, emptied on refresh.
	 */
	private Map<Integer, LinkedList<View>> mRecycler = new HashMap<Integer, LinkedList<View>>();
	private Scroller mScroller;


	@SuppressWarnings("unused")
	private static final String TAG = ViewPagerCustom.class.getSimpleName();

	private int mDuration = 200;

	private OnScrollListener onScrollListener;
	private BaseScrollAdapter mAdapter;

	/**
	 * Scroll offset at touch-down; drag positions are computed from it and the down x rather than
	 * accumulated per move event.
	 */
	private float mOrgX;
	private float mOrgY;
	
	/**
	 * Touch position at down; not updated during moves, so drag distances are totals since the
	 * touch began. Only the intercept path sets mLastY.
	 */
	private float mLastX;
	private float mLastY;
	
	private VelocityTracker mVelocityTracker;
	/**
	 * True for the constructors that take a size; onMeasure then keeps that size instead of the
	 * measure spec.
	 */
	private boolean isManualCreate = false;

	
	/**
	 * How many pixels a drag may pull the content past either end.
	 */
	private int mOverScrollX = 500;
	
	
	
	/**
	 * Set after onLayout has placed the children built by a refresh; later passes skip layout
	 * because drawVisibleViews lays out each view it adds itself.
	 */
	private boolean isAlreadyLayoutChild;


	/**
	 * Keeps the adapter but adds no children; they appear once refresh or setAdapter runs, because
	 * onMeasure does not refresh a view created this way.
	 */
	public ViewPagerCustom(Context context, int viewWidth, int viewHeight, BaseScrollAdapter adapter) {
		super(context);
		mAdapter = adapter;
		this.mWidth = viewWidth;
		this.mHeight = viewHeight;
		this.isManualCreate = true;
		init(null);
	}
	
	
	/**
	 * The refresh here does nothing, since no adapter is set yet; setAdapter builds the children.
	 */
	public ViewPagerCustom(Context context, int viewWidth, int viewHeight) {
		super(context);
		this.mWidth = viewWidth;
		this.mHeight = viewHeight;
		isManualCreate = true;
		init(null);
		refresh(0);
	}


	public ViewPagerCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
		refresh(0);
	}
	
	
	public void setAdapter(BaseScrollAdapter adapter) {
		this.setAdapter(adapter, 0);
	}


	/**
	 * Rebuilds all children with the viewport starting at initScrollX pixels.
	 */
	public void setAdapter(BaseScrollAdapter adapter, int initScrollX) {
		this.mAdapter = adapter;
		refresh(initScrollX);
	}
	
	public int getRealWidth() {
		return this.mWidth;
	}
	
	public int getRealHeight() {
		return this.mHeight;
	}


	/**
	 * Animates to the absolute offset posX over duration milliseconds; a posX of zero or less is
	 * ignored. The direct computeScroll call moves the first step, and the invalidation it posts
	 * drives the rest.
	 */
	public void setPosX(int posX, int duration) {
		if (posX > 0) {
			mScroller.startScroll(getScrollX(), 0, (posX - getScrollX()), 0, duration);
			mScrollStatus = SCROLL_STATE_FLING;
			computeScroll();
		}
	}

	/**
	 * Validation runs even when disabling, so an adapter must be set and sized first; it throws if
	 * any item's width differs from mWidth.
	 */
	public void setPageEnabled(boolean isEnable) {
		checkForPageEnabledSet();
		isPageEnabled = isEnable;
	}
	
	
	
	public void setOverScrollX(int overX) {
		this.mOverScrollX = overX;
	}
	
	public void setScrollDuration(int duration) {
		this.mDuration = duration;
	}


	/**
	 * Decides whether to take the gesture from the children: it returns true only on a move, in
	 * the check-drag state, whose horizontal distance from the down point exceeds the vertical
	 * one, after which events go to onTouchEvent. During an animation nothing is intercepted.
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (mScrollStatus == SCROLL_STATE_FLING) {
				break;
			}
			mScrollStatus = SCROLL_CHECK_DRAG;
			mOrgX = this.getScrollX();
			mLastX = x;
			mLastY = y;
			mOrgY = 0;
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (mScrollStatus == SCROLL_CHECK_DRAG) {
				mScrollStatus = SCROLL_IDLE;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (mScrollStatus == SCROLL_STATE_FLING) {
				break;
			} else if (mScrollStatus == SCROLL_CHECK_DRAG) {
				// Velocity tracking starts here, before this view owns the gesture, so the fling
				// speed includes the first moves.
				acquireVelocityTracker(event);
				float diffX = Math.abs(x - mLastX);
				float diffY = Math.abs(y - mLastY);
				if (diffX > diffY) {
					mScrollStatus = SCROLL_STATE_TOUCH_SCROLL;
					return true;
				}
			}
			break;
		}
		default: {
			break;
		}
		}
		return false;
	}

	/**
	 * Down arms drag detection, moves scroll the content, and up or cancel starts a fling, a snap
	 * or a return to idle. It returns true for every event so the rest of the gesture keeps
	 * arriving.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			if (mScrollStatus == SCROLL_STATE_FLING) {
				break;
			} else if (mScrollStatus == SCROLL_STATE_FLING) {
				break;
			}
			mScrollStatus = SCROLL_CHECK_DRAG;
			if (onScrollListener != null) {
				onScrollListener.onScrollStateChanged(mScrollStatus);
			}
			mOrgX = this.getScrollX();
			mLastX = x;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			if (mScrollStatus == SCROLL_STATE_FLING) {
				break;
			} else {
				VelocityTracker velocityTracker = mVelocityTracker;
				int initialVelocity = 0;
				if (velocityTracker != null) {
					// Velocity in pixels per second; it stays zero when no move was tracked.
					velocityTracker.computeCurrentVelocity(1000);
					initialVelocity = (int) velocityTracker.getXVelocity();
				}
				if (mScrollStatus == SCROLL_STATE_TOUCH_SCROLL) {
					// Faster than 560 pixels per second counts as a fling. The scroller speed is
					// two thirds of the finger velocity, reversed because scrollX grows as the
					// finger moves left: a velocity of -900 gives 600.
					if (Math.abs(initialVelocity) > 560) {
						int speedX = -initialVelocity * 2 / 3;

						// Negative velocity means the finger moved left, so the content advances
						// toward larger offsets.
						if (initialVelocity < 0) {
							if (isPageEnabled) {
								int endX;
								// Before the last page start the target is the next page boundary,
								// replaced by the total width if it would pass the last page
								// start; otherwise it snaps back to the current page start. With
								// mWidth 100 and total width 500, scrollX 250 targets 300.
								if (getScrollX() < getScrollWidth() - mWidth) {
									int index = getScrollX() / mWidth;
									endX = (index + 1) * mWidth; // 下一个
									if (endX > (mAdapter.getViewOffsetPosition(mAdapter.getCount(), this) - mWidth)) {
										endX = mAdapter.getViewOffsetPosition(mAdapter.getCount(), this);
									}
									mScroller.startScroll(getScrollX(), 0, endX - getScrollX(), 0, mDuration);
								} else {
									int index = getScrollX() / mWidth;
									endX = index * mWidth;
									mScroller.startScroll(getScrollX(), 0, endX - getScrollX(), 0, mDuration);
								}

							} else {
								// Free fling limited between the current offset and the last
								// viewport position, so it can only move forward.
								int endX = getScrollWidth() - mWidth;
								mScroller.fling(getScrollX(), 0, speedX, 0, getScrollX(), endX, 0, 0);
							}
						} else {
							// Finger moved right: paging snaps to the start of the page holding
							// the current offset, and a free fling may only move between zero and
							// the current offset.
							if (isPageEnabled) {
								int index = getScrollX() / mWidth;
								int endX = index * mWidth;
								mScroller.startScroll(getScrollX(), 0, endX - getScrollX(), 0, mDuration);
							} else {
								mScroller.fling(getScrollX(), 0, speedX, 0, 0, getScrollX(), 0, 0);
							}
						}

						mScrollStatus = SCROLL_STATE_FLING;
						computeScroll();
						return true;
					} else {
						if (isPageEnabled) {
							// 当移动距离超过一半则相应滑向下一个的位置，否则滑回当前
							int endX;
							// With mWidth 100 and a total width of 500, scrollX 260 gives index 2
							// and off 60, so it goes to 300, while scrollX 240 returns to 200. The
							// target is capped at the last viewport position and never below zero.
							int index = getScrollX() / mWidth;
							int off = getScrollX() - mWidth * index;
							if (off >= mWidth /2) {
								endX = Math.min((index + 1) * mWidth, Math.max(0, getScrollWidth() - mWidth));
							} else {
								endX = index * mWidth;
							}
							
							mScroller.startScroll(getScrollX(), 0, endX - getScrollX(), 0, mDuration);
							mScrollStatus = SCROLL_STATE_FLING;
							computeScroll();
							return true;
						} else {
							mScrollStatus = SCROLL_IDLE;
							if (onScrollListener != null) {
								onScrollListener.onScrollStateChanged(mScrollStatus);
							}
						}
					}
				}
				// Reached after a tap, a slow free release or a cancel before dragging; a fling or
				// snap returns earlier and leaves state to computeScroll.
				releaseVelocityTracker();
				mScrollStatus = SCROLL_IDLE;
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(mScrollStatus);
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (mScrollStatus == SCROLL_STATE_FLING) {
				break;
			}
			acquireVelocityTracker(event);
			// Same horizontal-versus-vertical test as the intercept path, for touches that reach
			// this view directly.
			if (mScrollStatus == SCROLL_CHECK_DRAG) {
				float diffX = Math.abs(x - mLastX);
				float diffY = Math.abs(y - mLastY);
				if (diffX > diffY) {
					mScrollStatus = SCROLL_STATE_TOUCH_SCROLL;
				}
			} else if (mScrollStatus == SCROLL_STATE_TOUCH_SCROLL) {
				final float OFFSET_BEFORE_FORWARD = 1.0f;
				final float OFFSET_BEFORE_NO_FORWARD = 1.5f;
				float offset = isPageEnabled ? OFFSET_BEFORE_FORWARD : OFFSET_BEFORE_NO_FORWARD;
				// Scroll follows the finger at 1.0 when paging and 1.5 otherwise: mOrgX 200, down
				// at x 300 and now at 260 gives 200 + 40 * 1.5 = 260.
				int scrollX = (int) (mOrgX + (mLastX - x) * offset);
				// Past the start, the move applies only while less than mOverScrollX pixels out;
				// otherwise the view stays where the previous move left it.
				if (scrollX <= 0) {
					if (Math.abs(scrollX) < mOverScrollX) {
						this.scrollTo(scrollX, 0);
					}
				} else if (scrollX >= getScrollWidth() - mWidth) {
					// Past the end, the allowance is measured from the page boundary at or below
					// the current offset.
					int index = getScrollX() / mWidth;
					int endX = index * mWidth;
					if (Math.abs(endX - scrollX) < mOverScrollX) {
						this.scrollTo(scrollX, 0);
					}
				} else {
					this.scrollTo(scrollX, 0);
				}
			}
			break;
		}
		default:
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Called by the framework while drawing and directly after each startScroll or fling. While an
	 * animation runs it moves to the scroller's position and posts another invalidate; once
	 * finished it reports the item index as the final offset divided by mWidth, so 250 / 100 gives
	 * 2, then returns to idle.
	 */
	public void computeScroll() {
		if (mScrollStatus == SCROLL_STATE_FLING) {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postInvalidate();
			} else {
				if (onScrollListener != null) {
					onScrollListener.onItemSelected((mScroller.getCurrX() / mWidth));
				}
				mScrollStatus = SCROLL_IDLE;
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(mScrollStatus);
				}
			}
		}
	}

	public void setOnScrollListener(OnScrollListener l) {
		this.onScrollListener = l;
	}

	private void init(AttributeSet attrs) {

		mScroller = new Scroller(getContext(), new LinearInterpolator());
		setClickable(true);
	}

	private void acquireVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		checkForAdapter();
		if (l != oldl) {
			handleOnScroll(l, l > oldl);
		}
	}

	private void handleOnScroll(final int scrollX, boolean leftToRight) {

		checkForAdapter();
		if (scrollX == 0) {
			return;
		}
		// Each call recycles at most one view and adds at most one, so children change one item at
		// a time per scroll step.
		recycleInvisibleViews(scrollX, leftToRight);
		drawVisibleViews(scrollX, leftToRight);

	}

	/**
	 * Children stay ordered by item index, so only the first child can leave on the left and only
	 * the last on the right. With 100-pixel items at left 250, the child for item 1 ends at 200
	 * and is detached, reported to the adapter's removeView and stored for reuse.
	 */
	private void recycleInvisibleViews(int left, boolean leftToRight) {
		if (leftToRight) {
			if (getChildCount() > 0) {
				View v = getChildAt(0);
				// Children must carry this class's LayoutParams; a missing one throws.
				LayoutParams lParams = (LayoutParams) v.getLayoutParams();
				if (lParams == null) {
					throw new IllegalArgumentException("HorizontalListView child view must has LayoutParams.");
				}
				final int firstIndex = lParams.index;
				if (firstIndex >= 0 && firstIndex < mAdapter.getCount()) {
					if (mAdapter.getViewOffsetPosition(firstIndex + 1, this) <= left) { 
						removeViewInLayout(v);
						mAdapter.removeView(firstIndex, this, v);
						LinkedList<View> vList = mRecycler.get(mAdapter.getViewType(firstIndex));
						if (vList == null) {
							vList = new LinkedList<View>();
							mRecycler.put(mAdapter.getViewType(firstIndex), vList);
						}
						vList.add(v);
					}
				}
			}

		} else {
			// Remove not visible view from rightToLeft
			if (getChildCount() > 0) {
				View v = getChildAt(getChildCount() - 1);
				LayoutParams lParams = (LayoutParams) v.getLayoutParams();
				if (lParams == null) {
					throw new IllegalArgumentException("HorizontalListView child view must has LayoutParams.");
				}
				final int lastIndex = lParams.index;
				if (lastIndex >= 0 && lastIndex < mAdapter.getCount()) {
					// The last child is off screen when its left edge is at or beyond the
					// viewport's right edge.
					if (mAdapter.getViewOffsetPosition(lastIndex, this) >= (mWidth + left)) { 
						removeViewInLayout(v);
						mAdapter.removeView(lastIndex, this, v);
						LinkedList<View> vList = mRecycler.get(mAdapter.getViewType(lastIndex));
						if (vList == null) {
							vList = new LinkedList<View>();
							mRecycler.put(mAdapter.getViewType(lastIndex), vList);
						}
						vList.add(v);
					}
				}
			}
		}
	}

	
	/**
	 * Does nothing while there is no adapter or the size is zero. With the XML constructor, the
	 * size is only known after the first measure, which then refreshes.
	 */
	public void refresh(int initScrollX) {
		// Resets the layout flag so the next onLayout positions the rebuilt children, and returns
		// to idle before rebuilding from initScrollX.
		if (mAdapter != null && mWidth > 0 && mHeight > 0) {
			isAlreadyLayoutChild = false;
			this.mScrollStatus = SCROLL_IDLE;
			refreshInternal();
			mRecycler.clear();
			addViewsFromScroll(initScrollX);
		}
	}
	

	/**
	 * Binds the item just past the current children when it enters the viewport: with 100-pixel
	 * items and mWidth 300 at scrollX 150, last child item 3, item 4 starts at 400, below 450, so
	 * it is added. The view comes from the recycler for its type, or null for the adapter to
	 * create, and is measured and laid out at its offset at once because onLayout only places
	 * children after a refresh.
	 */
	private void drawVisibleViews(final int scrollX, boolean leftToRight) {
		if (leftToRight) {
			if (getChildCount() > 0) {
				View v = getChildAt(getChildCount() - 1);
				LayoutParams lParams = (LayoutParams) v.getLayoutParams();
				if (lParams == null) {
					throw new IllegalArgumentException("HorizontalListView child view must has LayoutParams.");
				}
				final int nextIndex = lParams.index + 1;
				if (nextIndex >= 0 && nextIndex < mAdapter.getCount()) {
					if (mAdapter.getViewOffsetPosition(nextIndex, this) < (mWidth + scrollX)) {
						View freeView = getFreeView(mAdapter.getViewType(nextIndex));
						View view = mAdapter.getView(nextIndex, this, freeView);
						if (view == null) {
							throw new IllegalArgumentException("drawVisibleViews can not be returned null getView.");
						}
						LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
						if (layoutParams == null) { 
							layoutParams = new LayoutParams(0, 0);
						}
						layoutParams.width = mAdapter.getViewOffsetPosition(nextIndex + 1, this) - mAdapter.getViewOffsetPosition(nextIndex, this);
						layoutParams.height = mHeight;
						layoutParams.index = nextIndex;

						// Appended at the end to keep children in index order.
						addViewInLayout(view, -1, layoutParams, true);
						view.measure(MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
						view.layout(mAdapter.getViewOffsetPosition(nextIndex, this), 0, 
								mAdapter.getViewOffsetPosition(nextIndex + 1, this), mHeight);
					}
				}
			}

		} else {
			if (getChildCount() > 0) { 
				View v = getChildAt(0);
				LayoutParams lParams = (LayoutParams) v.getLayoutParams();
				if (lParams == null) {
					throw new IllegalArgumentException("HorizontalListView child view must has LayoutParams.");
				}
				final int nextIndex = lParams.index - 1;
				if (nextIndex >= 0 && nextIndex < mAdapter.getCount()) {
					// In the other direction, the item before the first child is added when its
					// right edge is past scrollX, inserted at position 0.
					if (mAdapter.getViewOffsetPosition(nextIndex + 1, this) > scrollX) {
						View freeView = getFreeView(mAdapter.getViewType(nextIndex));
						View view = mAdapter.getView(nextIndex, this, freeView);
						if (view == null) {
							throw new IllegalArgumentException("drawVisibleViews can not be returned null getView.");
						}
						LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
						if (layoutParams == null) {
							layoutParams = new LayoutParams(0, 0);
						}
						layoutParams.width = (mAdapter.getViewOffsetPosition(nextIndex + 1, this) - mAdapter.getViewOffsetPosition(nextIndex, this));
						layoutParams.height = mHeight;
						layoutParams.index = nextIndex;
						addViewInLayout(view, 0, layoutParams, true);
						view.measure(MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
						view.layout(mAdapter.getViewOffsetPosition(nextIndex, this), 0,
								mAdapter.getViewOffsetPosition(nextIndex + 1, this), mHeight);
					}
				}
			}
		}
	}


	/**
	 * Removes and returns the oldest stored view of that type, or null when there is none.
	 */
	private View getFreeView(int viewType) {
		View v = null;
		if (mRecycler.size() > 0) {
			List<View> vList = mRecycler.get(viewType);
			if (vList != null && vList.size() > 0) {
				v = vList.remove(0);
			}
		}
		return v;
	}

	/**
	 * Created from XML, the view takes its size from every measure pass and refreshes whenever the
	 * previous size was not positive, so the first real measure builds the children. A manually
	 * created view reports its constructor size whatever the spec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		if (!isManualCreate) {
			boolean sized = mWidth > 0 && mHeight > 0;
			this.mWidth = w;
			this.mHeight = h;
			if (!sized) {
				refresh(0);
			}
		}
		measureChildren(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), MeasureSpec
				.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(mWidth, mHeight);
	}

	/**
	 * Each item must be exactly mWidth wide: offsets 0, 100, 200 pass with mWidth 100, while an
	 * item 120 wide throws. An empty adapter passes.
	 */
	private void checkForPageEnabledSet() {
		if (mAdapter == null) {
			throw new IllegalArgumentException("The adapter can not be null.");
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			int offsetWidth = (mAdapter.getViewOffsetPosition(i + 1, this) - mAdapter.getViewOffsetPosition(i, this));
			if (offsetWidth != mWidth) {
				throw new IllegalArgumentException("The pageenabed h listview must have same width!");
			}
		}

	}

	private void checkForAdapter() {
		if (mAdapter == null) {
			throw new IllegalArgumentException("The adapter can not be null.");
		}
	}
	


	/**
	 * Rebuilds children from scratch with new views: finds the first item whose right edge is past
	 * scroll, then adds items while their left edge is before scroll plus mWidth. With 100-pixel
	 * items and mWidth 300, scroll 150 adds items 1 to 4. If no item ends past scroll, startIndex
	 * stays 0 and every item is added. Views are not laid out here; onLayout places them from
	 * posX.
	 */
	private void addViewsFromScroll(int scroll) {
		checkForAdapter();
		removeAllViews();
		mRecycler.clear();
		if (mAdapter.getCount() == 0) {
			return;
		}
		int startIndex = 0;
		for (int i = startIndex; i < mAdapter.getCount(); i++) {
			if (mAdapter.getViewOffsetPosition(i + 1, this) > scroll) {
				startIndex = i;
				break;
			}
		}

		for (int i = startIndex; i < mAdapter.getCount() && mAdapter.getViewOffsetPosition(i, this) < (mWidth + scroll); i++) {
			View view = mAdapter.getView(i, this, null);
			if (view == null) {
				throw new IllegalArgumentException("drawVisibleViews can not be returned null getView.");
			}
			LayoutParams lParams = (LayoutParams) view.getLayoutParams();
			// Any LayoutParams from the adapter are replaced with this class's, sized to the
			// item's span.
			lParams = new LayoutParams((mAdapter.getViewOffsetPosition(i + 1, this) - mAdapter.getViewOffsetPosition(i, this)), mHeight);
			lParams.posX = mAdapter.getViewOffsetPosition(i, this);
			lParams.index = i;
			view.setLayoutParams(lParams);
			addViewInLayout(view, -1, lParams, true);
		}
		// Applies the offset last, which goes through onScrollChanged when it differs from the
		// current one.
		scrollTo(scroll, 0);
	}

	private void refreshInternal() {
		checkForAdapter();
	}
	
	/**
	 * Total content width: the offset after the last item.
	 */
	private int getScrollWidth() {
		checkForAdapter();
		return mAdapter.getViewOffsetPosition(mAdapter.getCount(), this);
	}	

	/**
	 * Logs each pass, but positions children only once per refresh; afterwards it returns at once
	 * so views placed by drawVisibleViews are not moved.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Logger.d("DANMAKU", "onLayout(): mScrollStatus = "+this.mScrollStatus+";isAlreadyLayoutChild = "+isAlreadyLayoutChild);
		if (isAlreadyLayoutChild) {
			return;
		}
		
		final int cnt = getChildCount();
		for (int i = 0; i < cnt; i++) {
			View vChild = getChildAt(i);
			LayoutParams lParams = (LayoutParams) vChild.getLayoutParams();
			if (lParams == null) {
				throw new IllegalArgumentException("HorizontalListView child view must has LayoutParams.");
			}
			vChild.layout(lParams.posX, 0, lParams.posX + lParams.width, lParams.height);
		}
		isAlreadyLayoutChild= true;
	}



	/**
	 * Works only when idle. The start page comes from the scroller's last position and the
	 * distance is added to the current offset: with mWidth 100, last position 200 and position 5,
	 * the scroll moves 300 pixels.
	 */
	public void smoothScrollToPosition(int position) {
		if (mScrollStatus == SCROLL_IDLE) {
			int orgIndex = mScroller.getCurrX() / mWidth;
			int offset = (position - orgIndex) * mWidth;
			mScroller.startScroll(getScrollX(), 0, offset, 0, mDuration);
			mScrollStatus = SCROLL_STATE_FLING;
			computeScroll();
		}
	}


	public int getScrollStatus() {
		return this.mScrollStatus;
	}


	/**
	 * Per-child data: index is the adapter item shown, -1 until bound; posX is the item's left
	 * edge, used by onLayout.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int index = -1; 
		public int posX;
		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}

}
