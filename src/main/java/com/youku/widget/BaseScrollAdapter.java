package com.youku.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseScrollAdapter {
   
	public abstract int getCount();

    /**
     * Get the data item associated with the specified position in the data set.
     */
    public abstract Object getItem(int position);

    /**
     * Get the row id associated with the specified position in the list.
     */
    public abstract long getItemId(int position);

    /**
     * Get a View that displays the data at the specified position in the data
     * set.
     * 
     * @param position
     *            The position of the item within the adapter's data set of the
     *            item whose view we want.
     * @param parent
     *            The parent that this view will eventually be attached to
     * @param convertView
     *            The old view to reuse, if possible.
     * @return A View corresponding to the data at the specified position.
     */
    public abstract View getView(int position, ViewGroup parent,
            View convertView);
    
    /**
     * Removal is by position, with the parent and the view passed in, so subclasses can detach or
     * release the view they created for that position.
     */
    public abstract void removeView(int position, ViewGroup parent,View view);
    
    public abstract int getViewOffsetPosition(int position, ViewGroup parent);
	
	/** 
	 * Return the view type of the item at the given position.
     * */
	public int getViewType(int position) {
		// Every position reports type 0 unless a subclass overrides this, so by default all items
		// share a single view type.
		return  0;
	}
}
