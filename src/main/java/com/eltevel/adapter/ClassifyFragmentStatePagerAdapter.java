/*
 * Supplies one pager fragment per ChannelTab. getItem chooses the fragment class from the tab's
 * pageType and hands the new fragment the tab, the current ChannelItem and its position as
 * arguments. As a FragmentStatePagerAdapter it lets pages be destroyed with their state saved, and
 * getItem is called again when a page has to be rebuilt; destroyItem only adds logging.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.eltevel.ui.fragment.ChannelFragment;
import com.eltevel.ui.fragment.ClassifyChosenFragment;
import com.eltevel.ui.fragment.ClassifyFilterFragment;
import com.eltevel.ui.fragment.ClassifyYoungChoiceFragment;
import com.eltevel.ui.fragment.ScheduleListFragment;
import com.youku.util.Logger;
import com.youku.vo.ChannelItem;
import com.youku.vo.ChannelTab;

import java.util.List;

public class ClassifyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;

    /**
     * Pager position i maps to element i of this list, and getCount returns its size.
     */
    private List<ChannelTab> subClassTabs;

    /**
     * Read each time getItem builds a page, so pages created before setChannelItem is called
     * receive null.
     */
    private ChannelItem curChannelItem;

    public ClassifyFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ClassifyFragmentStatePagerAdapter(Context context
    		   , FragmentManager fm
    		   , List<ChannelTab> curChannelSubClassTabs)
    {
    	 super(fm);
         mContext = context;
         subClassTabs = curChannelSubClassTabs;
    }

    @Override
    public Fragment getItem(int position) {
        ChannelTab ct = subClassTabs.get(position);
        Fragment fragment;
        // Three pageType values select the chosen, schedule and activity fragments; any other
        // value falls back to ClassifyFilterFragment.
        if( ct.pageType == ChannelFragment.CLASSIFY_SUBCLASS_CHOSEN )
        {
        	fragment = ClassifyChosenFragment.instantiate(mContext, ClassifyChosenFragment.class.getName());
        }
        else if(ct.pageType == ChannelFragment.CLASSIFY_SUBCLASS_SCHEDULE)
        {
            fragment = ScheduleListFragment.instantiate(mContext, ScheduleListFragment.class.getName());
        }
        else if(ct.pageType == ChannelFragment.CLASSIFY_SUBCLASS_ACTIVITY)//活动频道
         {
        	fragment = ClassifyYoungChoiceFragment.instantiate(mContext, ClassifyYoungChoiceFragment.class.getName());
         }
         else
        {
        	fragment = ClassifyFilterFragment.instantiate(mContext, ClassifyFilterFragment.class.getName());
        }
        // Arguments are set before the fragment is returned. The position key is spelled
        // "postion", and readers must use that exact spelling.
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putSerializable("curChannelTab", ct);
        fragmentBundle.putSerializable("curChannelItem", curChannelItem);
        fragmentBundle.putInt("postion", position);
        fragment.setArguments(fragmentBundle);
        
        return fragment;
    }

    @Override
    public int getCount() {
        return subClassTabs.size();
    }
    
    /**
     * Affects only pages created after this call; existing fragments keep the arguments they were
     * given.
     */
    public void setChannelItem(ChannelItem channelItem){
        curChannelItem = channelItem;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        Logger.d("DetailPagerAdapter", "destroyItem pos = " + position + " obj = " + object.toString());
    }
}
