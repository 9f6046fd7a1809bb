/*
 * A goods panel that loads goods for one item code through the hosting DetailActivity's controller
 * and shows them in a grid of tappable cells. refreshData shows the loading state, records the
 * code and starts an async request; its callback packs the result and the requested code into a
 * Message that is posted to mHandler after one second. The handler drops replies whose code no
 * longer matches mItemCode, and otherwise switches to the grid or to the error view.
 * onFinishInflate must run before showLoading or refreshData, because they use the child views it
 * looks up.
 */
package com.eltevel.detail.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.detail.DetailController;
import com.eltevel.detail.vo.GoodsInfo;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.widget.Loading;

import java.util.HashMap;

public class VideoGoodsView extends FrameLayout {

	private static final String TAG = VideoGoodsView.class.getSimpleName();

	private static final int MSG_GET_VIDEOGOODS_SUCCESS = 1;
	private static final int MSG_GET_VIDEOGOODS_FAIL = 2;

	private Loading mLoading;
	private GridView mGoodsGrid;
	private View mErrorView;
	private View mContent;
	private GoodsInfo mGoodsInfo;
	/**
	 * Code of the most recent refreshData call; replies carrying any other code are ignored.
	 */
	private String mItemCode;

	public VideoGoodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True only for a non-empty code equal to mItemCode, e.g. after requesting A then B, a late
	 * reply for A fails and B's state is kept.
	 */
	private boolean verifyData(final String code) {
		boolean ret = false;
		if (!TextUtils.isEmpty(code) && code.equals(this.mItemCode)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the view, and handleMessage touches views there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MSG_GET_VIDEOGOODS_SUCCESS:
				Logger.d(TAG, "MSG_GET_VIDEOGOODS_SUCCESS");
				// refreshData always attaches a Bundle holding the code, so peekData is non-null
				// for messages it builds.
				String code = msg.peekData().getString("itemCode");
				if (verifyData(code)) {
					mGoodsInfo = (GoodsInfo) msg.obj;
					// Hides the loading and error views and shows the content before the grid is
					// filled.
					showLoading(false, false);
					updateViews();
				} else {
					Logger.d(TAG, "MSG_GET_VIDEOGOODS_SUCCESS verifyData fail, mItemCode = " + mItemCode + " code = "
							+ code);
				}
				break;
			case MSG_GET_VIDEOGOODS_FAIL:
				Logger.d(TAG, "MSG_GET_VIDEOGOODS_FAIL");
				// A failure for a stale code changes nothing on screen.
				if (verifyData(msg.peekData().getString("itemCode"))) {
					showLoading(false, true);
				}
				break;
			}
		}
	};

	private void updateViews() {
		// The adapter reads mGoodsInfo each time the grid asks, so it must be set before this
		// call.
		mGoodsGrid.setAdapter(new VideoGoodsAdapter());
		mGoodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!Util.hasInternet()) {
					Util.showTips(R.string.no_network_try_again_later);
				} else {
					HashMap<String, String> extend = new HashMap<String, String>();
					extend.put("refercode", "VideoDetail|WanHuoGoods");
					Util.trackExtendCustomEvent("玩货商品", DetailActivity.class.getName(), "玩货商品点击", extend);
					// The tag is the GoodsDetail stored by getView, or null for cells it could not
					// map.
					GoodsInfo.Goods.GoodsDetail tGoodsDetail = (GoodsInfo.Goods.GoodsDetail) (view.getTag());
					// items past commodities and shops carry no detail
					if (tGoodsDetail != null && !TextUtils.isEmpty(tGoodsDetail.buy_url)) {
						Util.goWebShow((Activity) getContext(), tGoodsDetail.buy_url, true);
					}
				}
			}
		});
	}

	class VideoGoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Cells are laid out as commodities, then shops, then activities; e.g. 3 commodities,
			// 2 shops and 1 activity give 6 cells.
			int count = mGoodsInfo.goods.getCommodityCount() + mGoodsInfo.goods.getShopCount()
					+ mGoodsInfo.goods.getCommodityActivitiesCount();
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh cell on every call; convertView is not reused.
			FrameLayout root = (FrameLayout) LayoutInflater.from(getContext()).inflate(
					R.layout.detail_video_goods_item, mGoodsGrid, false);
			ImageView tPic = (ImageView) root.findViewById(R.id.video_goods_item_pic);
			ImageView tGoodsType = (ImageView) root.findViewById(R.id.video_goods_item_type_icon);
			TextView tTitle = (TextView) root.findViewById(R.id.video_goods_item_title);
			TextView tPrice = (TextView) root.findViewById(R.id.video_goods_item_price);
			GoodsInfo.Goods.GoodsDetail tGoodsDetail = null;
			// With 3 commodities, positions 0 to 2 read mCommodity directly.
			if (position < mGoodsInfo.goods.getCommodityCount()) {
				tGoodsDetail = mGoodsInfo.goods.mCommodity.get(position);
				tGoodsDetail.type = "type.commodity";
				tGoodsType.setImageDrawable(root.getResources().getDrawable(R.drawable.detail_video_goods_type_commodity));
			} else if (position < mGoodsInfo.goods.getCommodityCount() + mGoodsInfo.goods.getShopCount()) {
				// Rebases the position into the shop list, e.g. position 4 with 3 commodities
				// reads mShop index 1.
				position -= mGoodsInfo.goods.getCommodityCount();
				tGoodsDetail = mGoodsInfo.goods.mShop.get(position);
				tGoodsDetail.type = "type.shop";
				tGoodsType.setImageDrawable(root.getResources().getDrawable(R.drawable.detail_video_goods_type_shop));
			}
			if (tGoodsDetail != null) {
				Logger.d(TAG, "getView position = " + position + " tGoodsDetail.title = " + tGoodsDetail.title);
				ImageLoader.getInstance().displayImage(tGoodsDetail.img, tPic);
				tTitle.setText(tGoodsDetail.title);
				String priceText = root.getResources().getString(R.string.detail_video_goods_item_price,
						tGoodsDetail.price);
				tPrice.setText(priceText);
			}
			// Cells past commodities and shops keep a null tag and empty text, so clicks on them
			// do nothing.
			root.setTag(tGoodsDetail);
			return root;
		}

	}

	/**
	 * error takes precedence over loading; in the error case the content view keeps whatever
	 * visibility it had.
	 */
	public void showLoading(boolean loading, boolean error) {
		Logger.d(TAG, "showLoading loading = " + loading + " error = " + error);
		if (error) {
			mErrorView.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
		} else {
			mErrorView.setVisibility(View.GONE);
			mContent.setVisibility(loading ? View.GONE : View.VISIBLE);
			mLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}

	public synchronized void refreshData(final String itemCode) {
		Logger.d(TAG, "refreshData itemCode = " + itemCode);
		showLoading(true, false);
		mItemCode = itemCode;
		DetailActivity tActivity = (DetailActivity) getContext();
		DetailController tController = tActivity.getController();
		tController.getGoodsInfoAsyn(itemCode, new DetailController.OnVideoGoodsInfoGetListener() {

			@Override
			public void onGetVideoGoodsInfo(String vid, GoodsInfo ret) {
				Logger.d(TAG, "refreshData onGetVideoGoodsInfo");
				Message msg = Message.obtain();
				// Starts as a failure and becomes a success only when the result is non-null and
				// not empty by GoodsInfo.isEmpty.
				msg.what = MSG_GET_VIDEOGOODS_FAIL;
				Bundle b = new Bundle();
				b.putString("itemCode", itemCode);
				msg.setData(b);
				if (ret != null && !GoodsInfo.isEmpty(ret)) {
					msg.what = MSG_GET_VIDEOGOODS_SUCCESS;
					msg.obj = ret;

				}
				// Posted with a one-second delay; a newer refreshData in that time makes this
				// reply stale.
				mHandler.sendMessageDelayed(msg, 1000);
			}

		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLoading = (Loading) findViewById(R.id.detail_video_goods_view_loading);
		mErrorView = findViewById(R.id.detail_video_goods_error);
		// Retry reuses the last requested item code, and only when a network is present.
		mErrorView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Util.hasInternet()) {
					Util.showTips(R.string.no_network_try_again_later);
				} else {
					refreshData(mItemCode);
				}
			}
		});
		mContent = findViewById(R.id.detail_goods_content);
		mGoodsGrid = (GridView) findViewById(R.id.detail_goods_grid);
		// The panel starts in the loading state until refreshData's reply arrives.
		showLoading(true, false);
	}

}
