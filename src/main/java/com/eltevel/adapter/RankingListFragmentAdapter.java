/*
 * Supplies a ViewPager with one RankingListFragment page per ranking channel, in list order. Each
 * getItem call builds a new fragment whose arguments carry only that channel's channel_id.
 * FragmentStatePagerAdapter saves and removes pages that leave the retained range, and destroyItem
 * logs each removal. The one-argument constructor leaves both context and list null, so only the
 * three-argument form can serve pages.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.eltevel.ui.fragment.RankingListFragment;
import com.youku.util.Logger;
import com.youku.vo.RankingChannelItemList;

import java.util.List;

public class RankingListFragmentAdapter extends FragmentStatePagerAdapter {

    private List<RankingChannelItemList.RankingChannelItem> rankingList;
    private Context mContext;

    public RankingListFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public RankingListFragmentAdapter(Context context, FragmentManager fm, List<RankingChannelItemList.RankingChannelItem> curChannelSubClassTabs) {
        super(fm);
        this.mContext = context;
        this.rankingList = curChannelSubClassTabs;
    }

    @Override
    public Fragment getItem(int arg0) {
        // The pager calls getItem only when it needs a new page, so this always creates a new
        // fragment instead of looking one up.
        Fragment fragment = (RankingListFragment) Fragment.instantiate(mContext, RankingListFragment.class.getName());

        Bundle fragmentBundle = new Bundle();
        // The key "channel_id" must match what RankingListFragment reads from its arguments.
        fragmentBundle.putInt("channel_id", rankingList.get(arg0).channel_id);
        fragment.setArguments(fragmentBundle);

        return fragment;
    }

    @Override
    public int getCount() {
        return rankingList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

        // The call to super must come first: it saves the fragment's state and removes it before
        // the log line runs.
        Logger.d("RankingListFragmentStatePagerAdapter", "destroyItem pos = " + position + " obj = " + object.toString());
    }

}
