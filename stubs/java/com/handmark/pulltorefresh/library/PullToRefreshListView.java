// Stand-in for the pull-to-refresh library's PullToRefreshListView: working replacement with a real ListView inside.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A plain ListView here; the library builds its own ListView subclass instead.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	public void addHeaderView(View v) {
		mRefreshableView.addHeaderView(v);
	}

	public void addHeaderView(View v, Object data, boolean isSelectable) {
		mRefreshableView.addHeaderView(v, data, isSelectable);
	}

	public void addFooterView(View v) {
		mRefreshableView.addFooterView(v);
	}

	public boolean removeHeaderView(View v) {
		return mRefreshableView.removeHeaderView(v);
	}

	public void smoothScrollToPossion(int position) {
		mRefreshableView.smoothScrollToPosition(position);
	}
}
