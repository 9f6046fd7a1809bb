/*
 * A dialog fragment showing one direct search item: its title, a page of content, and a horizontal
 * page selector. The item comes from the arguments, and its cate_id decides whether the content is
 * built as a grid or a list. Picking a page updates whichever adapter exists and writes the page
 * back into the item. The static sFragment points to the instance whose view was last created and
 * is cleared in onDestroy.
 */
package com.eltevel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.xoom.android.R;
import com.youku.adapter.BSideGridViewAdapter;
import com.youku.adapter.BSideListViewAdapter;
import com.youku.ui.YoukuDialogFragment;
import com.youku.util.IAlertPositive;
import com.youku.util.Logger;
import com.youku.vo.SearchDirectDaoShowItem;
import com.youku.widget.SearchFilterHorizontalSlide;

import java.util.ArrayList;

public class SearchSetNumFragment extends YoukuDialogFragment implements IAlertPositive {
	private LayoutInflater mInflater;
	private View mSetNum;
	private TextView mTxtNone;
    /**
     * This is set in each onCreateView and set to null in onDestroy, so it is null before the
     * first view is created and after destruction.
     */
    public static SearchSetNumFragment sFragment;
    private View mImgNone;
    
    public SearchDirectDaoShowItem mDirectItem;
    public GridView mUploadingGrid;
    private ViewHolder mViewHolder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d("TAG_TUDOU", "onCreateView");
		mViewHolder = new ViewHolder();
    // If two instances exist, the later one overwrites this reference, and destroying either one
    // clears it.
    sFragment = this;
		mActivity = getActivity();
		// The arguments must hold the item under "direct". initView dereferences it at once, so a
		// missing item fails at the title line.
		mDirectItem = (SearchDirectDaoShowItem) getArguments().get("direct");
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		mSetNum = mInflater.inflate(R.layout.activity_searchdirect_more_item, container, false);
		initView(mSetNum,mViewHolder);
		return mSetNum;
	}
	
	/**
	 * The holder must be filled before anything else uses its views. The content is built before
	 * the page selector, so an adapter already exists when the selector's current page is set.
	 */
	private void initView(View v,ViewHolder viewHolder){
	  initViewHolder(v, viewHolder);
	  viewHolder.txt_searchdirect_more_item_title.setText(mDirectItem.title);
    initBSideView_SHOW(viewHolder);
    initBSideView_Filter(viewHolder);
	}

	@Override
	public void onResume(){
		super.onResume();

	}

	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onDestroy(){
	  sFragment = null;
		super.onDestroy();
	}
	/**
	 * Does nothing for any tag.
	 */
	@Override
	public void alertPositive(int tag) {
	}
	
	
	
	
	 /**
	  * cate_id 1 or 5 gives a grid, and 3, 8, 9 or 17 gives a list. Any other id leaves the
	  * container empty and both adapters null, so page selections change nothing, not even
	  * mDirectItem.page.
	  */
	 private void initBSideView_SHOW(ViewHolder viewHolder) {
	    switch (mDirectItem.cate_id) {
	      case 1:
	      case 5:
	        initBSideView_TVSHOW(viewHolder);
	        break;
	      case 3:
	      case 9:
	      case 8:
	      case 17:
	        initBSideView_ARTSSHOW(viewHolder, mDirectItem, mDirectItem.cate_id);
	        break;
	
	      default:
	        break;
	    }
	  }
	  
	  private void initBSideView_TVSHOW(ViewHolder viewHolder) {
	    // Clearing the container first keeps repeated setup from stacking old content under the
	    // new.
	    viewHolder.layout_searchdirect_more_item_bottomcontainer.removeAllViews();
	    // inflate with a root attaches the layout into the container and returns the container, so
	    // the grid is found by id afterwards.
	    viewHolder.searchdirect_more_item_gridview =
	        (GridView) LayoutInflater.from(mActivity).inflate(R.layout.searchdirect_more_item_gridview, viewHolder.layout_searchdirect_more_item_bottomcontainer)
	            .findViewById(R.id.searchdirect_more_item_gridview);
	    viewHolder.gridViewAdapter = new BSideGridViewAdapter(mActivity,mDirectItem);
	    viewHolder.gridViewAdapter.setCurrentPage(mDirectItem.page);
	    viewHolder.searchdirect_more_item_gridview.setAdapter(viewHolder.gridViewAdapter);
	  }
	
	  private void initBSideView_ARTSSHOW(ViewHolder viewHolder, SearchDirectDaoShowItem results,int cate_id) {
	    viewHolder.layout_searchdirect_more_item_bottomcontainer.removeAllViews();
	    // The list layout's view is also cast to GridView, so the listview field holds a GridView
	    // as well.
	    viewHolder.searchdirect_more_item_listview =
	        (GridView) LayoutInflater.from(mActivity).inflate(R.layout.searchdirect_more_item_listview, viewHolder.layout_searchdirect_more_item_bottomcontainer)
	            .findViewById(R.id.searchdirect_more_item_listview);
	    // The list adapter is also told the cate_id, so one list adapter serves each of the four
	    // list categories.
	    viewHolder.listViewAdapter = new BSideListViewAdapter(mActivity, results);
	    viewHolder.listViewAdapter.setCateId(cate_id);
	    viewHolder.listViewAdapter.setCurrentPage(results.page);
	    viewHolder.searchdirect_more_item_listview.setAdapter(viewHolder.listViewAdapter);
	  }
	  
	private void initBSideView_Filter(final ViewHolder holder) {
    ArrayList<String> filterText = mDirectItem.pageText;
	    // A null pageText means no selector is set up and the content stays on
	    // mDirectItem.page.
	    if (filterText != null) {
	      holder.searchCommonFilter.setStrings(filterText);
      holder.searchCommonFilter.setOnSearchDirectFilterSelect(new SearchFilterHorizontalSlide.OnSearchDirectFilterSelect() {
        @Override
        public void onSelect(int pos) {
          // Only the adapter created by initBSideView_SHOW is non-null, so at most one of these
          // branches runs for a selection.
          if (holder.gridViewAdapter != null) {
            holder.gridViewAdapter.setCurrentPage(pos);
            // The chosen page is written back into the item so later reads of page match
            // the page shown.
            mDirectItem.page = pos;
          }
          if (holder.listViewAdapter != null) {
            holder.listViewAdapter.setCurrentPage(pos);
            mDirectItem.page = pos;
          }
        }
      });
	      // The selector opens on the page already stored in the item, which keeps it in step with
	      // the adapter's starting page.
	      holder.searchCommonFilter.setCurrPage(mDirectItem.page);
	    }
	  }
	
	/**
	 * Only the title, selector and container are looked up here. The grid or list view and their
	 * adapters are filled in later by the show methods.
	 */
	void initViewHolder(View v,ViewHolder holder){
	    holder.txt_searchdirect_more_item_title = (TextView) v.findViewById(R.id.txt_searchdirect_more_item_title);
	    holder.searchCommonFilter=(SearchFilterHorizontalSlide)v.findViewById(R.id.searchCommonFilter);
	    holder.layout_searchdirect_more_item_bottomcontainer = (LinearLayout) v.findViewById(R.id.layout_searchdirect_more_item_bottomcontainer);
	}
	
	/**
	 * A new holder is made in each onCreateView. Its two adapters stay null unless a matching
	 * cate_id creates one.
	 */
	class ViewHolder {
	    public TextView txt_searchdirect_more_item_title;
	    public SearchFilterHorizontalSlide searchCommonFilter;
	    public LinearLayout layout_searchdirect_more_item_bottomcontainer;
	    public GridView searchdirect_more_item_gridview;
	    public GridView searchdirect_more_item_listview;
	    private BSideGridViewAdapter gridViewAdapter = null;
	    private BSideListViewAdapter listViewAdapter = null;
	  }
}
