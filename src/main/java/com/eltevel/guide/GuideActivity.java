/*
 * Runs a paged intro of four pages and closes itself once the user reaches the last page. onCreate
 * sets the context, builds every page view once in initListView, and only then attaches the
 * adapter in initView, because the adapter reads the shared list for its count and pages. The
 * activity is its own page listener, and onPageSelected ends it on arrival at the last index. The
 * back key skips the superclass key handling here.
 */
package com.eltevel.guide;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.xoom.android.R;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	
    ViewPager viewpager;
    ImagePagerAdapter adapter;
    ArrayList<View> list;
    /**
     * Indexed by page position; the three arrays each need at least imageSize - 1 entries, since
     * only the last page skips them.
     */
    private Integer[] mImageIds = {
    		R.drawable.guide_1,
    		R.drawable.guide_2,
    		R.drawable.guide_3,
    		};

    Context context;
    private Integer[] mImageBottoms = {
    		R.drawable.guide_bottom_1,
    		R.drawable.guide_bottom_2,
    		R.drawable.guide_bottom_3
		};
    private Integer[] mImageColor = {
    		Color.argb(255, 0x82, 0xa7, 0xfb),
    		Color.argb(255, 0xfd, 0x9a, 0x7c),
    		Color.argb(255, 0x75, 0xeb, 0xc5)
    };
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);

        // Must be set before initListView, which inflates through this context.
        context = this;
        initListView();
        initView();
        
        Color.argb(255, 0x82, 0xa7, 0xfb);
    }


    private void initView() {
    	viewpager = (ViewPager) findViewById(R.id.vp_detail);
    	adapter = new ImagePagerAdapter();
    	viewpager.setAdapter(adapter);
    	viewpager.setOnPageChangeListener(this);
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		return false;
    	}
		return super.onKeyDown(keyCode, event);
	}
    
    /**
     * Page count: with 4, pages 0 to 2 get images and colour and page 3 stays the bare layout.
     */
    private int imageSize = 4;
    
    /**
     * Fills the list with every page view up front, so the adapter only adds and removes these
     * same instances.
     */
    private void initListView() {
    	list = new ArrayList<View>(imageSize);
    	View view;
    	for(int i = 0; i < imageSize; i++){
    		// For imageSize 4, i runs 0 to 3; i == 3 takes the else branch, so mImageIds[3], which
    		// does not exist, is never read.
    		if(i != imageSize -1){
        		view = LayoutInflater.from(context).inflate(R.layout.guide_last, null, false);
        		ImageView iv = (ImageView)view.findViewById(R.id.gohome);
        		ImageView bottom = (ImageView)view.findViewById(R.id.gohome_bottom);
        		iv.setImageResource(mImageIds[i]);
        		iv.setBackgroundColor(mImageColor[i]);
        		bottom.setImageResource(mImageBottoms[i]);
        		iv.setVisibility(View.VISIBLE);
        		bottom.setVisibility(View.VISIBLE);
        		list.add(view);
    		}else{
        		view = LayoutInflater.from(context).inflate(R.layout.guide_last, null, false);
        		
        		list.add(view);
    		}

    	}
    	
    	
	}
    
    /**
     * Serves the prebuilt views from list instead of inflating per position.
     */
    class ImagePagerAdapter extends PagerAdapter{
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			// Returns the view itself as the page key, which is what lets isViewFromObject compare
			// by identity.
			return list.get(position);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
    }


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}


	@Override
	public void onPageSelected(int arg0) {
		// Reads the pager's current item rather than the argument; with four pages, selecting
		// index 3 ends the activity.
		if (viewpager.getCurrentItem() == list.size() - 1) {
			finish();
		}
	}
}
