/*
 * Feeds a grid of guide entries, each a user with a nickname, a round avatar and a follow toggle.
 * The owner calls setResult, setWhich and optionally setOnSelectItemListener before the grid
 * draws; getView then builds each row from that shared list. A tap on the toggle shows a spinner
 * and asks AttentionManager to add or cancel the follow, based on the entry's sub_status. The
 * callback writes the new status back into that same GuideTab object, redraws the toggle through
 * setSubStatus and, on success, calls the listener. Avatars come from the activity's image loader
 * and are cropped to circles by toRoundBitmap.
 */
package com.eltevel.guide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltevel.service.attention.AttentionManager;
import com.eltevel.service.attention.IAttention;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.GuideTab;

import java.util.ArrayList;
import java.util.HashMap;

public class SplashAdapter extends BaseAdapter {
	private BaseActivity activity;
	private ArrayList<GuideTab> result;
	private TextView txtName;
	private ImageView imgHeaer;
	/**
	 * Tab index supplied by the owner. It only picks the analytics label sent on a toggle tap, and
	 * the default -1 matches none of the labelled cases.
	 */
	private int which = -1;

	private boolean showBtnSub = true;// 是否显示关注标识

	/**
	 * Called after a follow or unfollow succeeds, never after a failure. It may be null, which
	 * each call site checks.
	 */
	private OnSelectItemListener OnSelectItemListener;

	public OnSelectItemListener getOnSelectItemListener() {
		return OnSelectItemListener;
	}

	public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
		OnSelectItemListener = onSelectItemListener;
	}

	public int getWhich() {
		return which;
	}

	public void setWhich(int which) {
		this.which = which;
	}

	public SplashAdapter(BaseActivity activity) {
		this.activity = activity;

	}

	/**
	 * Reads the list set by setResult, so setResult must run before the grid first asks for a
	 * count.
	 */
	public int getCount() {
		return result.size();
	}

	/**
	 * Returns the position itself rather than the GuideTab; getView reads the list directly
	 * instead.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so each row carries its
		// own click listener bound to its own GuideTab.
		final View itemView = LayoutInflater.from(activity).inflate(R.layout.activity_splash_sub_item,
				null);
		txtName = (TextView) itemView.findViewById(R.id.txtName);
		imgHeaer = (ImageView) itemView.findViewById(R.id.imgHeaer);
		txtName.setText(result.get(position).podcast_user_nick);

		final View mSubView = itemView.findViewById(R.id.linear_subscribe);
		final View mProgressBar = itemView.findViewById(R.id.subedProgressBar);

		// Captured as final so the click callbacks below change this exact object. The activity
		// holds the same list, so its later scans of sub_status see these changes.
		final GuideTab tab = result.get(position);

		setHeaderImage(activity.getImageWorker(), imgHeaer, result.get(position).avatar);
		// A sub_status of 1 means already followed; any other value is drawn as not followed.
		if (tab.sub_status == 1) {// 已关注
			mSubView.setBackgroundResource(R.drawable.btn_rss_unfollow);
			setSubStatus(itemView, true);
		} else {
			mSubView.setBackgroundResource(R.drawable.btn_rss_follow);
			setSubStatus(itemView, false);
		}

		mSubView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The spinner is hidden again only by setSubStatus, which both the success and the
				// failure callbacks call.
				mProgressBar.setVisibility(View.VISIBLE);
				if (tab.sub_status == 1) {
					AttentionManager.getInstance().cancelAttention(activity, tab.podcast_user_id, 2, new IAttention.CallBack() {

						@Override
						public void onSucess(String arg0) {
							// The model is updated so that a second tap on this row takes the add
							// branch.
							tab.sub_status = 0;
							setSubStatus(itemView, false);
							if (OnSelectItemListener != null) {
								OnSelectItemListener.onSelect();
							}
						}

						@Override
						public void onFail(String arg0) {
							// On failure the toggle is redrawn in its previous state and
							// sub_status is left unchanged.
							setSubStatus(itemView, true);
						}
					});
				} else {
					AttentionManager.getInstance().addAttention(activity, tab.podcast_user_id,
							tab.podcast_user_nick, null, null, null, false, null, 2,
							new IAttention.CallBack() {

								@Override
								public void onSucess(String arg0) {
									setSubStatus(itemView, true);
									tab.sub_status = 1;
									if (OnSelectItemListener != null) {
										OnSelectItemListener.onSelect();
									}
								}

								@Override
								public void onFail(String arg0) {
									setSubStatus(itemView, false);
								}
							});
				}
				
				
				// The analytics event is sent right after the request is issued, whatever its
				// outcome. which picks the label, and for values outside 0 to 4 none of the cases
				// assigns one.
				String clickStr = "";
				HashMap<String, String> extend = new HashMap<String, String>();
				extend.put("refercode", "GuideChannelRecommend|SubCenterClick");
				switch (which) {
				case 0:
					clickStr = "启动自频道详情页八卦星人订阅按钮点击";
					break;
				case 1:
					clickStr = "启动自频道详情页逗比星人订阅按钮点击";
					break;
				case 2:
					clickStr = "启动自频道详情页烧钱星人订阅按钮点击";
					break;
				case 3:
					clickStr = "启动自频道详情页乐活星人订阅按钮点击";
					break;
				case 4:
					clickStr = "启动自频道详情页宅腐星人订阅按钮点击";
					break;

				default:
					break;
				}
				Util.trackExtendCustomEvent(clickStr, SplashSubActivity.class.getName(), "引导页", extend);
			}
		});
		return itemView;
	}

	public ArrayList<GuideTab> getResult() {
		return result;
	}

	public void setResult(ArrayList<GuideTab> result) {
		this.result = result;
	}

	/**
	 * The loader draws the image itself. Only when loading completes with a non-null bitmap is the
	 * view overwritten with a circular crop and given a backing drawable; failure and cancel leave
	 * whatever the loader showed.
	 */
	private void setHeaderImage(ImageLoader imageLoader, final ImageView view, String url) {
		imageLoader.displayImage(url, view, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap) {
				if (bitmap != null) {
					view.setImageBitmap(toRoundBitmap(bitmap));
					view.setBackgroundResource(R.drawable.user_bg);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * Looks the child views up again on each call, so it works from any callback that holds only
	 * the row. Followed shows the unfollow background and text; not followed shows the icon and
	 * the follow text. Both branches hide the spinner.
	 */
	private void setSubStatus(View itemView, boolean isSub) {
		final View mSubView = itemView.findViewById(R.id.linear_subscribe);
		final View mImgSub = itemView.findViewById(R.id.sub_img);
		final View mTxtSub = itemView.findViewById(R.id.txt_sub);
		final View mTxtUnSub = itemView.findViewById(R.id.txt_unsub);
		final View mProgressBar = itemView.findViewById(R.id.subedProgressBar);

		if (isSub) {
			mSubView.setBackgroundResource(R.drawable.btn_rss_unfollow);
			mImgSub.setVisibility(View.GONE);
			mTxtUnSub.setVisibility(View.VISIBLE);
			mTxtSub.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
		} else {
			mSubView.setBackgroundResource(R.drawable.btn_rss_follow);
			mImgSub.setVisibility(View.VISIBLE);
			mTxtUnSub.setVisibility(View.GONE);
			mTxtSub.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Crops the centre square on the shorter side and masks it to a circle. Example: 200x100 gives
	 * roundPx 50, clip 50, a source rect of 50..150 by 0..100 and a 100x100 output. Integer
	 * division truncates, so 201x100 gives clip 50 and a 101-wide source scaled into the 100-wide
	 * square.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float top;
		float bottom;
		float left;
		float right;
		float dst_left;
		float dst_top;
		float dst_right;
		float dst_bottom;
		// 取最短边做边长，长边居中裁剪成正方形
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		RectF rectF = new RectF(dst);
		// 设置边缘光滑，去掉锯齿
		paint.setAntiAlias(true);
		// Clears the output to fully transparent so that pixels outside the circle stay
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// 圆角半径等于边长的一半时，画出来的圆角矩形就是圆形
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// 设置当两个图形相交时的模式，SRC_IN为取SRC图形相交的部分，多余的将被去掉
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// With SRC_IN, only pixels that overlap the grey circle drawn above survive, and they take
		// the bitmap's colours.
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	public boolean isShowBtnSub() {
		return showBtnSub;
	}

	public void setShowBtnSub(boolean showBtnSub) {
		this.showBtnSub = showBtnSub;
	}

	/**
	 * 选择了订阅后的回调
	 */
	public interface OnSelectItemListener {
		public void onSelect();
	}
}
