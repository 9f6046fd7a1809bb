/*
 * Feeds DiscoveryChannelItem rows to a list by binding each one into a ChannelSquareItem, passing
 * along the activity, fragment, Handler and tag text the adapter was built with.
 */
package com.eltevel.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.eltevel.ui.activity.ChannelSquareActivity;
import com.eltevel.ui.fragment.ChannelSquareFragment;
import com.youku.vo.DiscoveryChannelItem;
import com.youku.vo.UserBean;

import java.util.ArrayList;

public class ChannelSquearAdapter extends AbsAdapter<DiscoveryChannelItem> 
{
	private ChannelSquareActivity mChannelSquareActivity;
    private Handler mHandler;
    /**
     * Set in getView while the user is logged out, so it holds the most recently bound item; while
     * logged in it is left unchanged.
     */
    public DiscoveryChannelItem loginItem = null;
    private String mTagText ;
    private ChannelSquareFragment cFragment;

	public ChannelSquearAdapter(ChannelSquareActivity activity, ChannelSquareFragment cFragment, ArrayList<DiscoveryChannelItem> disItemList, Handler mHandler, String tagText)
	{
		mChannelSquareActivity = activity;
		// The caller's list reference is stored directly, so changes made to that list show on the
		// next getView.
		this.mCurrentDatas = disItemList;
		this.mHandler = mHandler;
		this.mTagText = tagText;
        this.cFragment = cFragment;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	    ChannelSquareItem squareItem;
		// A recycled convertView is cast back without a check, so every row view given back to
		// this adapter must be a ChannelSquareItem.
		if(convertView == null)
			squareItem = new ChannelSquareItem(mChannelSquareActivity);
		else
			squareItem = (ChannelSquareItem)convertView;
		
		DiscoveryChannelItem dcItem = mCurrentDatas.get(position);
		if(!UserBean.getInstance().isLogin())
		    loginItem = dcItem;
		squareItem.setData(dcItem, mChannelSquareActivity, mHandler, mTagText, cFragment);
		
		return squareItem;		
	}
	
}
