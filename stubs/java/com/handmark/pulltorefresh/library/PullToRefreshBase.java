// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library): working replacement; a FrameLayout holding the refreshable view, a pull past the top or end or showProgress() calls the OnRefreshListener2.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.eltevel.xoom.android.R;

/**
 * Holds the refreshable view in a FrameLayout and passes every touch through to it. Unlike the
 * library, nothing is drawn or moved during a pull, and a release past the threshold only calls
 * the listener.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	/** ptrMode in XML: 1 pull down, 2 pull up, 3 both. */
	public static enum Mode {
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	T mRefreshableView;
	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;
	private final int mPullDistance;
	private float mDownY;
	private boolean mDownAtStart;
	boolean mDownAtEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		int mode = a.getInteger(R.styleable.PullToRefresh_ptrMode, 1);
		a.recycle();
		mMode = mode == 3 ? Mode.BOTH : mode == 2 ? Mode.PULL_UP_TO_REFRESH : Mode.PULL_DOWN_TO_REFRESH;
		// The threshold is four touch slops, not the dragged header's height as in the library.
		mPullDistance = 4 * ViewConfiguration.get(context).getScaledTouchSlop();
		// The inner view takes the XML attributes (padding, visibility included): keep them once.
		setPadding(0, 0, 0, 0);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setVisibility(View.VISIBLE);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	abstract boolean isReadyForPullDown();

	abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	/** Starts a refresh as a pull down does; the listener is called from the main loop. */
	public final void showProgress() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		});
	}

	void pullUp() {
		if (mMode != Mode.PULL_DOWN_TO_REFRESH) {
			refresh(false);
		}
	}

	private void refresh(boolean down) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		if (mOnRefreshListener != null) {
			if (down) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDownAtStart = isReadyForPullDown();
			mDownAtEnd = isReadyForPullUp();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			if (dy > mPullDistance && mDownAtStart && mMode != Mode.PULL_UP_TO_REFRESH) {
				refresh(true);
			} else if (-dy > mPullDistance && mDownAtEnd) {
				pullUp();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
