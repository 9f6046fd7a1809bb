/*
 * Supplies the pages of a view pager. In recommend mode every position gets a fresh
 * SubscribeRecommendFragment. Otherwise each position gets a SubscribeUpdateStreamFragment whose
 * "isAlbum" argument is true only for position 1. "Local_data" is added when setHasLocalData
 * flagged it, so that call must come before pages are built. The page count starts at 1 and
 * changes only through setCount. The last fragments built for position 0 and for any other
 * position are kept in two fields.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eltevel.ui.fragment.SubscribeRecommendFragment;
import com.eltevel.ui.fragment.SubscribeUpdateStreamFragment;
import com.youku.vo.LocalAtteBean;

public class SubscribeFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    /**
     * The pager shows a single page until setCount is called.
     */
    private int fragmentCount = 1;
    private boolean isRecommand = false;
    private LocalAtteBean databasePod;
    private boolean hasLocalData =false;
    private SubscribeUpdateStreamFragment allfragment;
    private SubscribeUpdateStreamFragment isAlbumfragment;

    public SubscribeFragmentStatePagerAdapter(Context context, FragmentManager supportFragment, boolean isRecommand) {
        super(supportFragment);
        mContext = context;
        this.isRecommand=isRecommand;
    }

  	@Override
  	public Fragment getItem(int position) {

  		Fragment fragment;
  		if (isRecommand) {
  			SubscribeRecommendFragment subscribeRecommendFragment = (SubscribeRecommendFragment) Fragment.instantiate(mContext,
                    SubscribeRecommendFragment.class.getName());
  			fragment = subscribeRecommendFragment;
  		} else {
	  		Bundle bundle = new Bundle();
	        // Position 1 gives isAlbum true; positions 0, 2 and beyond give false. The boolean is
	        // boxed and stored as a Serializable.
	        bundle.putSerializable("isAlbum", position == 1);
	        if(hasLocalData){
	        	bundle.putParcelable("Local_data", databasePod);
	        }
	        SubscribeUpdateStreamFragment subscribeUpdateFragment = (SubscribeUpdateStreamFragment) Fragment.instantiate(mContext,
	                SubscribeUpdateStreamFragment.class.getName(), bundle);
	        fragment = subscribeUpdateFragment;
	        // Each rebuild by the pager overwrites these references, and any position other than 0
	        // lands in isAlbumfragment.
	        if (position == 0) {
	        	allfragment = subscribeUpdateFragment;
  		    } else {
  		    	isAlbumfragment = subscribeUpdateFragment;
  		    }
        }

        return fragment;
  	}

    @Override
    public int getCount() {
        return fragmentCount;
    }

    public void setCount(int count) {
        fragmentCount = count;
    }

    public void setHasLocalData(LocalAtteBean databasePod,int hasLocalData){
    	this.databasePod = databasePod;
    	// Only 1 turns the flag on; 0, 2 or -1 turn it off. databasePod is stored either way.
    	if(hasLocalData==1){
    		this.hasLocalData =true;
    	}else{
    		this.hasLocalData =false;
    	}
    }
}
