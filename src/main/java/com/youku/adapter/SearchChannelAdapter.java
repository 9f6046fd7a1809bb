/*
 * Binds a list of podcast-channel users from a search result to a list view, two users per row,
 * shown in the left and right halves of one inflated item. Row n shows user 2n on the left and
 * user 2n+1 on the right, each with an avatar, counts, a description, a subscribe button and a tap
 * target that opens that user's podcast page. A subscribe tap sets the user's ATTENTION_STATE to 1
 * and calls addAttention or cancelAttention, both of which go through the SearchManager. Their
 * callbacks update the User and post notifyDataSetChanged to the UI thread, so getView rebinds and
 * setSubState or setSubState1 draws the new button state. setSManager must be called before any
 * subscribe tap, because neither constructor sets searchManager.
 */
package com.youku.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.android.Youku;
import com.eltevel.service.attention.IAttention;
import com.eltevel.ui.activity.Podcast2Activity;
import com.eltevel.ui.fragment.SearchManager;
import com.eltevel.ui.fragment.SearchResultFragment;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.SokuPodcast;

import java.util.ArrayList;

public class SearchChannelAdapter extends BaseAdapter {

	/**
	 * Backing list read by getCount and setView and written through by the attention callbacks,
	 * which index it by absolute user position (row*2 or row*2+1), not by row.
	 */
	private ArrayList<SokuPodcast.User> users = new ArrayList<SokuPodcast.User>();
	private Activity activity;

	/**
	 * Assigned only through setSManager; addAttention and cancelAttention both call it, so it has
	 * to be set before a subscribe button can be tapped.
	 */
	SearchManager searchManager;
	private int page;
	private ImageLoader imagework;
	private SearchResultFragment result;

	/**
	 * Leaves activity, imagework, result and searchManager null and users empty, so getCount is 0
	 * until setUsers and the other setters are called.
	 */
	public SearchChannelAdapter() {

	}

	public SearchChannelAdapter(ArrayList<SokuPodcast.User> users,
			ImageLoader imagework, Activity activity, SearchResultFragment result) {

		setResult(result);
		// Passes page 1 so the initial empty list is cleared before the copy of users replaces it.
		setUsers(users, 1, false);
		setImagework(imagework);
		setActivity(activity);

	}

	// two users per row
	@Override
	public int getCount() {
		// Rounds up so an odd user goes into a last half-filled row, e.g. 5 users give 5/2+1 = 3
		// rows and 4 users give 2.
		return getUsers() == null ? 0 : (getUsers().size() % 2 == 0 ? getUsers()
				.size() / 2 : getUsers().size() / 2 + 1);
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index rather than a User; a caller that needs users must map row r to
		// list indexes 2r and 2r+1.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BokeViewHolder viewholder;
		// Inflates only when there is no recycled view, and caches the looked-up child views in a
		// holder stored as the tag so later binds reuse them through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_list_search_attention, null, false);
			viewholder = new BokeViewHolder();
			initViewHolder(viewholder, convertView);
			convertView.setTag(viewholder);
		} else {
			viewholder = (BokeViewHolder) convertView.getTag();
		}
		setView(position, convertView, viewholder);
		return convertView;
	}

	private void setView(final int position, View convertView,
			final BokeViewHolder holder) {
		// Hides the left half when its index runs past the list; with getCount's rounding this
		// cannot happen for a row below getCount.
		if (position * 2 >= getUsers().size()) {
			holder.channelRel.setVisibility(View.INVISIBLE);
		} else {
			holder.channelRel.setVisibility(View.VISIBLE);
			final SokuPodcast.User user = getUsers().get(position * 2);
			holder.username.setText(user.nickname);
			if (user.isVuser) {
				holder.channelV.setVisibility(View.VISIBLE);
			} else {
				holder.channelV.setVisibility(View.GONE);
			}
			// Resets the avatar to the default head before the async load, so a recycled view
			// shows the default instead of the previous user's picture while the new one loads.
			holder.imageView.setImageResource(R.drawable.head_100);
			holder.imageView.setBackgroundResource(R.drawable.head_100);
			getImagework().displayImage(user.userpicurl, holder.imageView);
			holder.imageView_2.setImageResource(R.drawable.my_concern_head);
			// Shows upload count and subscriber count, e.g. 12 and 300 give "12个视频 300人订阅".
			holder.uploadCount.setText(user.uploadCount + "个视频 "
					+ user.subedNum + "人订阅");
			// Prefers lut, then aboutMyself; when both are empty the empty lut is still set, so a
			// recycled view drops the previous user's text.
			if (!TextUtils.isEmpty(user.lut)) {
				holder.aboutMyself.setText(user.lut);
			}else if (!TextUtils.isEmpty(user.aboutMyself)) {
				holder.aboutMyself.setText(user.aboutMyself);
			}else{
				holder.aboutMyself.setText(user.lut);
			}

			// The user's own entry gets no subscribe button; INVISIBLE keeps its space so both
			// halves keep the same layout.
			if (user.isSelf) {
				holder.subedFrame.setVisibility(View.INVISIBLE);
			} else {
				holder.subedFrame.setVisibility(View.VISIBLE);
				holder.imgSubed.setVisibility(View.VISIBLE);
				// Resets to the button being visible first; setSubState then switches to the
				// spinner if a request for this user is still pending (state 1).
				holder.subedProgressBar.setVisibility(View.INVISIBLE);

				setSubState(user, holder);
				holder.subedFrame.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The tap goes ahead only when Util.isGoOn passes for the shared
						// "search_click_key" with 300L; otherwise nothing changes and no request
						// is sent.
						if (Util.isGoOn("search_click_key", 300L)) {

							// 刷新订阅列表
							SubscribeFragment.mRefreshKey = true;
							holder.imgSubed.setVisibility(View.INVISIBLE);
							holder.subedProgressBar
									.setVisibility(View.VISIBLE);
							// State 1 makes setSubState show the spinner on every rebind until a
							// callback sets 2 or 3; position*2 maps the row back to the left
							// user's list index.
							user.ATTENTION_STATE = 1;
							if (user.isAttention) {
								cancelAttention(position * 2);
							} else {
								addAttention(position * 2);
							}
						}
					}
				});
			}
			// Opening the podcast page has to pass three isGoOn guards and an internet check; any
			// failure ends the tap without navigating, and only the no-network case shows a tip.
			holder.channelRel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Util.isGoOn("search_click_key")) {
						return;
					}
					if (!Util.isGoOn("holder.channelRel")) {
						return;
					}
					if (!Util.hasInternet()) {
						Util.showTips(R.string.none_network);
						return;
					}
					if (!Util.isGoOn("podcast_back_ayns")) {
						return;
					}
					Intent intent = new Intent(getActivity(),
							Podcast2Activity.class);
					Bundle bundle = new Bundle();
					// The page receives the nickname, the user id converted to a string, and
					// "attention" as the from value in its extras.
					bundle.putString("username", user.nickname);
					bundle.putString("userid", "" + user.userId);
					bundle.putString("from", "attention");
					intent.putExtras(bundle);
					Youku.startActivity(getActivity(), intent);

				}
			});

			// The right half is hidden for the last row of an odd-length list, e.g. 5 users leave
			// row 2 with only index 4.
			if (position * 2 + 1 >= getUsers().size()) {
				holder.channelRel1.setVisibility(View.INVISIBLE);
			} else {
				holder.channelRel1.setVisibility(View.VISIBLE);
				final SokuPodcast.User user1 = getUsers().get(position * 2 + 1);
				holder.username1.setText(user1.nickname);
				if (user1.isVuser) {
					holder.channelV1.setVisibility(View.VISIBLE);
				} else {
					holder.channelV1.setVisibility(View.GONE);
				}
				holder.imageView1.setImageResource(R.drawable.head_100);
				holder.imageView1.setBackgroundResource(R.drawable.head_100);
				getImagework().displayImage(user1.userpicurl, holder.imageView1);
				holder.imageView_21.setImageResource(R.drawable.my_concern_head);
				holder.uploadCount1.setText(user1.uploadCount + "个视频 "
						+ user1.subedNum + "人订阅");
				if (!TextUtils.isEmpty(user1.lut)) {
					holder.aboutMyself1.setText(user1.lut);
				}else if (!TextUtils.isEmpty(user1.aboutMyself)) {
					holder.aboutMyself1.setText(user1.aboutMyself);
				}else{
					holder.aboutMyself1.setText(user1.lut);
				}
				if (user1.isSelf) {
					holder.subedFrame1.setVisibility(View.INVISIBLE);
				} else {
					holder.subedFrame1.setVisibility(View.VISIBLE);
					holder.imgSubed1.setVisibility(View.VISIBLE);
					holder.subedProgressBar1.setVisibility(View.INVISIBLE);

					// Same binding as the left half, using the right-hand views and list index
					// position*2+1.
					setSubState1(user1, holder);
					holder.subedFrame1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Util.isGoOn("search_click_key")) {
								return;
							}
							// 刷新订阅列表
							SubscribeFragment.mRefreshKey = true;
							holder.imgSubed1.setVisibility(View.INVISIBLE);
							holder.subedProgressBar1
									.setVisibility(View.VISIBLE);
							user1.ATTENTION_STATE = 1;
							if (user1.isAttention) {
								cancelAttention(position * 2 + 1);
							} else {
								addAttention(position * 2 + 1);
							}
							// Redraws at once with state 1, so the spinner stays shown after the
							// visibility changes made just above.
							setSubState1(user1, holder);

						}
					});
				}
				holder.channelRel1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Util.isGoOn("search_click_key")) {
							return;
						}
						if (!Util.isGoOn("holder.channelRel")) {
							return;
						}
						if (!Util.hasInternet()) {
							Util.showTips(R.string.none_network);
							return;
						}
						if (!Util.isGoOn("podcast_back_ayns")) {
							return;
						}
						Intent intent = new Intent(getActivity(),
								Podcast2Activity.class);
						Bundle bundle = new Bundle();
						bundle.putString("username", user1.nickname);
						bundle.putString("userid", "" + user1.userId);
						bundle.putString("from", "attention");
						intent.putExtras(bundle);
						Youku.startActivity(getActivity(), intent);
					}
				});
			}

		}
	}

	// ATTENTION_STATE: 2 subscribed, 1 request in progress, otherwise not subscribed
	public void setSubState(SokuPodcast.User user, BokeViewHolder holder) {
		// Only states 2 and the default set the background, text and icon; state 1 just swaps the
		// label for the spinner and keeps the previous background.
		if (user.ATTENTION_STATE == 2) {
			holder.subedFrame.setBackgroundResource(R.drawable.btn_rss_unfollow);
			holder.imgSubed.setVisibility(View.VISIBLE);
			holder.subedProgressBar.setVisibility(View.INVISIBLE);
			holder.imgSubed.setText("已订阅");
			setNoDrawable(holder.imgSubed);
		} else if (user.ATTENTION_STATE == 1) {
			holder.imgSubed.setVisibility(View.INVISIBLE);
			holder.subedProgressBar.setVisibility(View.VISIBLE);
		} else {
			holder.subedFrame.setBackgroundResource(R.drawable.btn_rss_follow);
			holder.imgSubed.setVisibility(View.VISIBLE);
			holder.subedProgressBar.setVisibility(View.INVISIBLE);
			holder.imgSubed.setText("订阅");
			setLeftDrawable(holder.imgSubed, R.drawable.ic_detail_rss);
		}
	}

	/**
	 * Mirror of setSubState for the right-hand views of the row.
	 */
	public void setSubState1(SokuPodcast.User user1, BokeViewHolder holder) {
		if (user1.ATTENTION_STATE == 2) {
			holder.subedFrame1
					.setBackgroundResource(R.drawable.btn_rss_unfollow);
			holder.imgSubed1.setVisibility(View.VISIBLE);
			holder.subedProgressBar1.setVisibility(View.INVISIBLE);
			holder.imgSubed1.setText("已订阅");
			setNoDrawable(holder.imgSubed1);
		} else if (user1.ATTENTION_STATE == 1) {
			holder.imgSubed1.setVisibility(View.INVISIBLE);
			holder.subedProgressBar1.setVisibility(View.VISIBLE);
		} else {
			holder.subedFrame1.setBackgroundResource(R.drawable.btn_rss_follow);
			holder.imgSubed1.setVisibility(View.VISIBLE);
			holder.subedProgressBar1.setVisibility(View.INVISIBLE);
			holder.imgSubed1.setText("订阅");
			setLeftDrawable(holder.imgSubed1, R.drawable.ic_detail_rss);
		}
	}

	/**
	 * Looks up both halves' views once per inflated item; ids ending in 1 belong to the right
	 * half.
	 */
	private void initViewHolder(BokeViewHolder viewholder, View v) {
		viewholder.channelRel = (RelativeLayout) v
				.findViewById(R.id.channelRel);
		viewholder.imageView = (ImageView) v.findViewById(R.id.pic);
		viewholder.imageView_2 = (ImageView) v.findViewById(R.id.pic_2);
		viewholder.channelV = (ImageView) v.findViewById(R.id.channelV);
		viewholder.username = (TextView) v.findViewById(R.id.username);
		viewholder.imgSubed = (TextView) v.findViewById(R.id.imgSubed);
		viewholder.subedFrame = (FrameLayout) v.findViewById(R.id.subedFrame);
		viewholder.aboutMyself = (TextView) v.findViewById(R.id.aboutMyself);
		viewholder.uploadCount = (TextView) v.findViewById(R.id.uploadCount);
		viewholder.subedProgressBar = (ProgressBar) v
				.findViewById(R.id.subedProgressBar);

		viewholder.channelRel1 = (RelativeLayout) v
				.findViewById(R.id.channelRel1);
		viewholder.imageView1 = (ImageView) v.findViewById(R.id.pic1);
		viewholder.imageView_21 = (ImageView) v.findViewById(R.id.pic_21);
		viewholder.channelV1 = (ImageView) v.findViewById(R.id.channelV1);
		viewholder.username1 = (TextView) v.findViewById(R.id.username1);
		viewholder.imgSubed1 = (TextView) v.findViewById(R.id.imgSubed1);
		viewholder.subedFrame1 = (FrameLayout) v.findViewById(R.id.subedFrame1);
		viewholder.aboutMyself1 = (TextView) v.findViewById(R.id.aboutMyself1);
		viewholder.uploadCount1 = (TextView) v.findViewById(R.id.uploadCount1);
		viewholder.subedProgressBar1 = (ProgressBar) v
				.findViewById(R.id.subedProgressBar1);
	}

	public ImageLoader getImagework() {
		return imagework;
	}

	public void setImagework(ImageLoader imagework) {
		this.imagework = imagework;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public ArrayList<SokuPodcast.User> getUsers() {
		return users;
	}

	/**
	 * Whatever page and onresume are, this.users ends up as a shallow copy of the argument, so the
	 * flags only decide whether the previous list is cleared first; the User objects stay shared
	 * with the caller, and no notifyDataSetChanged is issued here.
	 */
	public void setUsers(ArrayList<SokuPodcast.User> users, int page,
			boolean onresume) {
		if (page == 1 || onresume) {
			this.users.clear();
		}
		this.users = (ArrayList<com.youku.vo.SokuPodcast.User>) users.clone();
	}

	class BokeViewHolder {
		RelativeLayout channelRel;
		ImageView imageView;
		ImageView imageView_2;
		ImageView channelV;
		TextView username;
		TextView imgSubed;
		FrameLayout subedFrame;
		TextView aboutMyself;
		TextView uploadCount;
		ProgressBar subedProgressBar;

		RelativeLayout channelRel1;
		ImageView imageView1;
		ImageView imageView_21;
		ImageView channelV1;
		TextView username1;
		TextView imgSubed1;
		FrameLayout subedFrame1;
		TextView aboutMyself1;
		TextView uploadCount1;
		ProgressBar subedProgressBar1;
	}

	private void setLeftDrawable(TextView state, int drawable_id) {
		// Bounds come from the drawable's minimum size because setCompoundDrawables draws nothing
		// for a drawable whose bounds have not been set.
		Drawable drawable = activity.getResources().getDrawable(drawable_id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		state.setCompoundDrawables(drawable, null, null, null);
	}

	private void setNoDrawable(TextView state) {
		state.setCompoundDrawables(null, null, null, null);
	}

	public void setSManager(SearchManager searchManager) {
		this.searchManager = searchManager;
	}

	/**
	 * position is an absolute index into users, not a row; each callback changes the User fields
	 * and then posts notifyDataSetChanged and a tip to the UI thread through runOnUiThread.
	 */
	private void addAttention(final int position) {
		final SokuPodcast.User user = getUsers().get(position);
		System.out.print("gtt" + user.username);
		searchManager.addPodcastAttention(activity, user,
				new IAttention.CallBack() {
					@Override
					public void onSucess(String uid) {
						// Success sets state 2, which setSubState draws as the subscribed button.
						user.isAttention = true;
						user.ATTENTION_STATE = 2;
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								notifyDataSetChanged();
								Util.showTips(R.string.info_toast_att);
							}
						});
					}

					@Override
					public void onFail(final String uid) {
						// Failure rolls back to not subscribed, because state 3 falls into
						// setSubState's default branch; a uid of "-5" gets its own tip instead of
						// the general failure tip.
						getUsers().get(position).isAttention = false;
						getUsers().get(position).ATTENTION_STATE = 3;
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								notifyDataSetChanged();
								if ("-5".equals(uid)) {
									Util.showTips(R.string.info_can_not_attetion);
								} else {
									Util.showTips(R.string.info_toast_att_fail);
								}

							}
						});
					}
				});

	}

	/**
	 * Sends the user id as a string, with a fixed 2 as the second argument, to
	 * SearchManager.cancelAttention; the callbacks mirror addAttention in reverse.
	 */
	private void cancelAttention(final int position) {
		searchManager.cancelAttention("" + getUsers().get(position).userId, 2,
				new IAttention.CallBack() {
					@Override
					public void onSucess(String uid) {
						// Success sets state 3, which setSubState draws as the plain "订阅" button
						// with the rss icon.
						getUsers().get(position).isAttention = false;
						getUsers().get(position).ATTENTION_STATE = 3;
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								notifyDataSetChanged();
								Util.showTips(R.string.info_toast_cacel_att);
							}
						});
					}

					@Override
					public void onFail(String uid) {
						// Failure restores state 2, so the button shows "已订阅" again.
						getUsers().get(position).isAttention = true;
						getUsers().get(position).ATTENTION_STATE = 2;
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								notifyDataSetChanged();
								Util.showTips(R.string.info_toast_cacel_att_fail);
							}
						});
					}
				});
	}

	public SearchResultFragment getResult() {
		return result;
	}

	public void setResult(SearchResultFragment result) {
		this.result = result;
	}

}
