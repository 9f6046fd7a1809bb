package com.youku.widget;

/**
 * Callbacks from a paged scroller: one call when the visible item changes, repeated calls while
 * dragging, and one call for each drag-state change.
 */
public interface OnScrollListener
{

	/**
	 * This method will be invoked when the current visible item changed.
	 * @param currentItem - the current visible item.
	 * */
	public void onItemSelected(int currentItem);


	/**
	 * 正在拖动的时候执行
	 * 
	 * @param currentItemPos：
	 *            当前页面position
	 * @param dx：
	 *            位移距离
	 */
	public void onItemScrolled(int currentItemPos, float dx,
			int arg2);


	/**
	 * 拖动状态改变
	 * 
	 * @param state
	 */
	public void onScrollStateChanged(int state);

}
