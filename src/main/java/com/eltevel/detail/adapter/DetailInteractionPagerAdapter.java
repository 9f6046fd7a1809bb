/*
 * Supplies a caller-built list of views as the pages of a ViewPager. instantiateItem attaches the
 * stored view itself and returns it as the page key, which is why isViewFromObject can compare by
 * identity, and destroyItem detaches that same view. Titles come from a caller-set list, or from
 * two built-in labels when none is set.
 */
package com.eltevel.detail.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baseproject.utils.Logger;

import java.util.ArrayList;

/**
 * 描述 视频详情页互动控件ViewPager的适配器，处理和视频推荐，剧集列表的页面切换
 */
public class DetailInteractionPagerAdapter extends PagerAdapter{
	
    private static final String TAG = DetailInteractionPagerAdapter.class.getSimpleName();
    
    private ArrayList<View> mOldViews = null;
    /**
     * Stays null with the context-only constructor, so setViews must be called before the pager
     * asks for the count.
     */
    private ArrayList<View> mViews = null;
    private ArrayList<String> mTitles = null;
    
    public DetailInteractionPagerAdapter(Context context){
    }
    
    /**
     * 创建一个新的实例
     * @param context
     * @param viewcontainer ViewPager显示的子view列表
     */
    public DetailInteractionPagerAdapter(Context context,ArrayList<View> viewcontainer){
        
        setViews(viewcontainer);
    }
    
    public void setViews(ArrayList<View> viewcontainer){
        // The previous list is kept in mOldViews rather than discarded.
        mOldViews = mViews;
        mViews = viewcontainer;
    }
    
    /**
     *  设置ViewPager子View的标题
     * @param titles 显示的标题
     */
    public void setTitles(ArrayList<String> titles){
        mTitles = titles;
    }
    
    @Override
    public int getCount() {
        return mViews.size();
    }
    
    @Override    
    public CharSequence getPageTitle(int position) {
      // Without titles, position 0 gets one built-in label and every other position gets the
      // second. With titles, the position must be within the list.
      if (mTitles != null)
          return mTitles.get(position);
      else 
          return position == 0 ? "视频推荐" : "剧集介绍";
    } 
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
    
    /**
     * Removes the page's view from the container.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        Logger.d(TAG, "destroyItem position = " + position + " object = " + object);
        ((ViewGroup)container).removeView((View) object);
    }
    
    @Override
    public Object instantiateItem(View container, int position) {
        Logger.d(TAG, "instantiateItem position = " + position);
        View b = null;
        // The same View instance is reused each time. It must have been removed by destroyItem
        // first, since addView rejects a child that already has a parent.
        b = mViews.get(position);
        ((ViewGroup)container).addView(b,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 
                ViewGroup.LayoutParams.FILL_PARENT));

        return b;
    }
}
