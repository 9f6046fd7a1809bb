/*
 * Shows the signed-in user's favourite videos as a paged list, with an edit mode for deleting
 * selected items or clearing them all. Pages are requested through the shared favourite manager,
 * whose callbacks copy each result into a query buffer and post a message to g_Handler. The
 * handler merges that buffer into g_FavoriteList, which is the adapter's backing list, and
 * advances g_NextPage, all on the thread that created the fragment. A cached page may appear first
 * on the initial load and is then replaced by the network page. Scrolling to the bottom asks for
 * the next page, and each deletion resets paging and reloads from page 1.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.adapter.UserFavoriteAdapter;
import com.eltevel.service.favourite.FavouriteManager;
import com.eltevel.service.favourite.IFavourite;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.FavouriteVideo;
import com.youku.vo.FavouriteVideoResult;
import com.youku.vo.UserBean;
import com.youku.widget.TudouDialog;
import com.youku.widget.UserInforTitle;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

public class UserFavoriteFragment extends BaseFragment {

	public static final int ALL_CONTENT = 0;
	public static final int EPISODE_CONTENT = 1;

	/**
	 * Message codes for g_Handler; success messages also carry arg1 (1 for cache, 2 for network)
	 * and arg2, the page number the response belongs to.
	 */
	public static final int GET_FAVORITEDATA_SUCCESS = 100001;
	public static final int GET_FAVORITEDATA_FAILED = 100002;
	public static final int CLEAR_FAVORITEDATA_SUCCESS = 100003;
	public static final int CLEAR_FAVORITEDATA_FAILED = 100004;
	public static final int GET_LOCALCACHE_FAVORITEDATA_SUCCESS = 100005;
	private IFavourite g_Favorite;
	/**
	 * Set true when a non-empty page arrives or a reload starts, and false once an empty page
	 * comes back; onScroll only asks for more pages while it is true.
	 */
	private boolean g_NeedRefresh = true;
	private View g_FavoriteView;
	/**
	 * Handed to the adapter in initRecyclerView, so every change here must be followed by
	 * notifyDataSetChanged to reach the screen.
	 */
	private ArrayList<FavouriteVideo> g_FavoriteList;
	/**
	 * Written by the fetch callback and read by g_Handler: one buffer for network pages, the next
	 * for cached pages.
	 */
	private ArrayList<FavouriteVideo> g_FavoriteListQuery;
	private ArrayList<FavouriteVideo> g_FavoriteListLocalCacheQuery;
	private ArrayList<FavouriteVideo> g_FavoriteDeleteList;
	private ListView g_ListView;
	private boolean g_IsLocalData = true;

	private UserFavoriteAdapter g_UserFavoriteAdapter;
	private Activity g_UserInformation;
	private ImageView g_NoInternet;
	/**
	 * Next page to request: starts at 1, rises only after a network page is merged, and is reset
	 * to 1 by reloads and deletions.
	 */
	private int g_NextPage = 1;
	private int g_TotalCount = 0;
	private int g_IsAllContent = ALL_CONTENT;
	private boolean g_IsConfirm = false;
	/**
	 * Armed when a page after the first comes back empty; the scroll listener uses it once to show
	 * the "no more data" tip.
	 */
	private boolean g_IsShowTips = false;
	View leftView;
	View leftEditLinear;
	private TextView noTextView;//没数据时的文字
	UserInforTitle.ViewHolder rightViewHolder;


	public UserFavoriteFragment() {
		g_Favorite = FavouriteManager.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Built here, before onCreateView, because initRecyclerView passes g_FavoriteList straight
		// to the adapter.
		g_FavoriteList = new ArrayList<FavouriteVideo>();
		g_FavoriteListQuery = new ArrayList<FavouriteVideo>();
		g_FavoriteListLocalCacheQuery = new ArrayList<FavouriteVideo>();
		g_FavoriteDeleteList = new ArrayList<FavouriteVideo>();
		g_UserInformation = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		g_FavoriteView = inflater.inflate(R.layout.fragment_user_information_favorite, container, false);

		buildView();
		return g_FavoriteView;
	}

	/**
	 * The title listeners set up in initTitle2 only touch the adapter when clicked, so creating
	 * the adapter afterwards is enough. The first load passes isLocal true, so cached favourites
	 * can show before the network answers.
	 */
	private void buildView() {
		initTitle2();
		initRecyclerView();
		getFavoriteVideoList(g_NextPage,true);
	}

	private void initRecyclerView() {
		g_ListView = (ListView) g_FavoriteView.findViewById(R.id.listview_user_favorite);

		g_ListView.setOnScrollListener(onScrollListener);
		g_UserFavoriteAdapter = new UserFavoriteAdapter(getActivity(), g_FavoriteList);
		g_ListView.setAdapter(g_UserFavoriteAdapter);
		g_NoInternet = (ImageView) g_FavoriteView.findViewById(R.id.no_imageview);
		g_NoInternet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Retry starts over: the list is emptied and page 1 is fetched from the network
				// only.
				g_FavoriteList.clear();
				g_NeedRefresh = true;
				g_NextPage = 1;
				getFavoriteVideoList(g_NextPage,false);
			}
		});

		noTextView = (TextView) g_FavoriteView.findViewById(R.id.no_textview);
	}
	
	public void onResume() {
		super.onResume();
		// The reload is skipped in edit mode, which keeps the user's selections, and while a
		// loading indicator is up, such as the one from the first load in onCreateView.
		if (!getIsEdit() && !YoukuLoading.isShowing()) {
			g_NeedRefresh = true;
			g_NextPage = 1;
			getFavoriteVideoList(g_NextPage,false);
		}
	};

	/**
	 * 获得我的最爱数据
	 * @param page  页码
	 * @param isLocal  true 获取缓存数据   false 获取线上数据
	 */
	private void getFavoriteVideoList(int page,final boolean isLocal) {
		// Captured page number, compared with g_NextPage when the answer arrives. Example: page 2
		// is pending, then onResume resets g_NextPage to 1; the late page-2 answer fails the
		// check, so only the loading indicator is dismissed.
		final int m_PageNum = page;
		YoukuLoading.show(getActivity());
		g_Favorite.getFavriteList(getActivity(), page,
				new IFavourite.GetListCallBack() {

					public void onSucess(FavouriteVideoResult m_Favouritevideoresult,boolean isFromLocal) {
						// The manager may answer with cached data as well as network data; a
						// cached answer is dropped unless this request asked for it.
						if(isFromLocal && !isLocal){//判断网络缓存的成功回调问题
							return;
						}
						if ((m_Favouritevideoresult == null
								|| m_Favouritevideoresult.data == null) && !isFromLocal) {
							g_Handler
									.sendEmptyMessage(GET_FAVORITEDATA_FAILED);
							return;
						}
						// Non-empty answer for the current page: it is copied into the buffer for
						// its source, and the handler is told which source and page it was.
						if (m_Favouritevideoresult.data.result.size() != 0
								&& m_PageNum == g_NextPage) {
							if (isFromLocal) {
								g_FavoriteListLocalCacheQuery.clear();
								g_FavoriteListLocalCacheQuery
										.addAll(m_Favouritevideoresult.data.result);
							} else {
								g_FavoriteListQuery.clear();
								g_FavoriteListQuery
										.addAll(m_Favouritevideoresult.data.result);
							}
							g_NeedRefresh = true;
							if (g_Handler != null) {
								Message msg = Message.obtain();
								if (isFromLocal) {
									msg.arg1 = 1;
									msg.what = GET_LOCALCACHE_FAVORITEDATA_SUCCESS;
								} else {
									msg.arg1 = 2;
									msg.what = GET_FAVORITEDATA_SUCCESS;
								}
								msg.arg2 = m_PageNum;
								g_Handler.sendMessage(msg);
							}
						} else {
							// An empty page stops scroll paging. A cached empty page ends here,
							// while a network one posts success with an emptied buffer so the
							// handler can show the empty state for page 1.
							if (m_Favouritevideoresult.data.result.size() == 0) {
								g_NeedRefresh = false;
								if (1 != m_PageNum)
									g_IsShowTips = true;
								if (isFromLocal) {
									return;
								}
								g_FavoriteListQuery.clear();
								Message msg = Message.obtain();
								msg.arg1 = 2;
								msg.what = GET_FAVORITEDATA_SUCCESS;
								msg.arg2 = m_PageNum;
								g_Handler.sendMessage(msg);
							}
							YoukuLoading.dismiss();
						}

					}
					@Override
					public void onFail(String errinfo) {
						super.onFail(errinfo);
						g_Handler
								.sendEmptyMessage(GET_FAVORITEDATA_FAILED);
						YoukuLoading.dismiss();
	
					}
				});
	}
	
	/**
	 * Created during construction with the no-argument Handler constructor, so messages run on
	 * that thread's Looper, where view and list changes happen.
	 */
	public Handler g_Handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_FAVORITEDATA_SUCCESS:
				// Stale page: g_NextPage has already moved past it, for example page 1 arriving
				// after page 1 was merged and g_NextPage became 2.
				if (g_NextPage > msg.arg2){
					YoukuLoading.dismiss();
					break;
				}
				// Page 1 replaces the list; later pages are appended below.
				if (msg.arg2 == 1) {
					g_FavoriteList.clear();
				}
				if(!((UserInformationActivity) g_UserInformation).getIsEdit())
					g_UserFavoriteAdapter.clearDeleteVideoList();
				if (g_FavoriteListQuery.size() == 0) {
				} else {
					// Merged only if this page is still the one expected; then g_NextPage moves
					// on, e.g. from 1 to 2.
					if (msg.arg2 == g_NextPage) {
						g_FavoriteList.addAll(g_FavoriteListQuery);
						g_NoInternet.setVisibility(View.GONE);
						noTextView.setVisibility(View.GONE);
						g_UserFavoriteAdapter.notifyDataSetChanged();
						g_NextPage++;
						if(UserInformationActivity.mCurrentGoWay == 3){
							setFavoriteRightVisibility(View.VISIBLE);
						}
					}
				}
				
				// Nothing to show: edit mode is left, the empty-favourites picture is shown, and
				// its click listener is removed so tapping does nothing.
				if (g_FavoriteList.size() == 0) {
					setFavoriteRightVisibility(View.GONE);
					leaveEdit();
					g_NoInternet.setImageResource(R.drawable.empty_collect);
					noTextView.setVisibility(View.VISIBLE);
					g_NoInternet.setVisibility(View.VISIBLE);
					g_NoInternet.setOnClickListener(null);
				} 
				YoukuLoading.dismiss();
				break;
			case CLEAR_FAVORITEDATA_SUCCESS:
				// After a deletion, paging restarts. If every displayed item was selected, edit
				// mode ends; otherwise only the count and selections are reset. Page 1 is then
				// refetched.
				g_NextPage = 1;
				if (g_FavoriteList.size() == g_UserFavoriteAdapter.getSelectListSize()) {
					leaveEdit();
				} else {
					setDeleteNum(0);
					g_UserFavoriteAdapter.clearSelectList();
				}
				getFavoriteVideoList(g_NextPage,false);
				YoukuLoading.dismiss();
				break;
			case CLEAR_FAVORITEDATA_FAILED:
				YoukuLoading.dismiss();
				Util.showTips("删除失败，请稍后再试");
				break;
			case GET_FAVORITEDATA_FAILED:
				// The placeholder appears only when nothing is displayed. Its image and tip depend
				// on connectivity, and the retry fetches the same g_NextPage, so the failed page
				// is requested again.
				if (g_FavoriteList.size() == 0) {
					if(getIsEdit()){
						leaveEdit();
					}
					g_NoInternet.setVisibility(View.VISIBLE);
				}
				if (!Util.hasInternet()){
					Util.showTips(R.string.none_network);
					g_NoInternet.setImageResource(R.drawable.no_internet);
					noTextView.setVisibility(View.GONE);
				}
				else{
					Util.showTips("加载失败，请稍后再试");
					g_NoInternet.setImageResource(R.drawable.icon_empty_1);
					noTextView.setVisibility(View.GONE);
				}
				g_NoInternet.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getFavoriteVideoList(g_NextPage,false);
					}
				});
				YoukuLoading.dismiss();
				break;
			case GET_LOCALCACHE_FAVORITEDATA_SUCCESS:
				if (g_NextPage > msg.arg2){
					YoukuLoading.dismiss();
					break;
				}
				// Cached data replaces the whole list but does not advance g_NextPage, so the
				// network page 1 that follows still passes the check below and replaces it. The
				// loading indicator stays up until that network answer.
				g_FavoriteList.clear();
				g_UserFavoriteAdapter.clearDeleteVideoList();
				if (g_FavoriteListLocalCacheQuery.size() == 0) {
				} else {
					if (msg.arg2 == g_NextPage) {
						g_IsLocalData = true;
						g_FavoriteList.addAll(g_FavoriteListLocalCacheQuery);
						g_UserFavoriteAdapter.notifyDataSetChanged();
						if(UserInformationActivity.mCurrentGoWay == 3){
							setFavoriteRightVisibility(View.VISIBLE);
						}
					}
				}

				break;
			default:
				break;
			}
		};
	};
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The tip appears only after scrolling stops with the last row visible, and only once
			// each time it is armed.
			if (scrollState == SCROLL_STATE_IDLE && g_IsShowTips
					&& g_ListView.getCount() - 1 == g_ListView.getLastVisiblePosition()) {
				g_IsShowTips = false;
				Util.showTips(R.string.play_history_nomore_data);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// A next-page request needs the last row visible, more than one row, a list scrolled
			// off the top, a logged-in user, and Util.isGoOn allowing this key.
			if (g_NeedRefresh
					&& visibleItemCount + firstVisibleItem == totalItemCount
					&& totalItemCount > 1 && firstVisibleItem != 0
					&& UserBean.getInstance().isLogin()
					&& Util.isGoOn("FavoriteVideoListonScrollListener")) {
				getFavoriteVideoList(g_NextPage,false);
			}
		}
	};

	/**
	 * Item codes are collected for the manager call. Success posts CLEAR_FAVORITEDATA_SUCCESS and
	 * failure posts CLEAR_FAVORITEDATA_FAILED; the handler dismisses the loading indicator shown
	 * here.
	 */
	private void deleteFavoriteList(ArrayList<FavouriteVideo> itemList) {
		final ArrayList<String> m_TempString = new ArrayList<String>();
		final ArrayList<FavouriteVideo> m_TempList = new ArrayList<FavouriteVideo>();
		for (FavouriteVideo item : itemList) {
			m_TempString.add(item.itemCode);
			m_TempList.add(item);
		}
		YoukuLoading.show(g_UserInformation);
		g_Favorite.deleteFavrite(getActivity(),
                m_TempString, new IFavourite.CallBack() {
					public void onSucess(String itemCode) {
						Message message = new Message();
						message.what = CLEAR_FAVORITEDATA_SUCCESS;
						message.obj = m_TempList;
						g_Handler.sendMessage(message);
					}

					public void onFail(String itemCode) {
						g_Handler.sendEmptyMessage(CLEAR_FAVORITEDATA_FAILED);
					}
				});
	}

	/**
	 * Kept in a field so onDestroy can dismiss a confirmation dialog that is still open.
	 */
	private TudouDialog dialog;

	/**
	 * Wires the title controls: enter edit, finish editing, clear all, and delete selected.
	 */
	private void initTitle2() {
		setIsEdit(false);
		quitEditStatus();
		rightViewHolder = title.getmViewHolder();
		leftView = title.leftLinear;
		leftEditLinear = title.leftEditLinear;
		rightViewHolder.rightTxtEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoEdit();
				g_UserFavoriteAdapter.notifyDataSetChanged();
			}
		});
		setLeftImgFinish(R.drawable.ic_upload_complete, new UserInforTitle.OnFinishListener() {
			@Override
			public void onFinishClick(boolean isEdit,View v) {
				leaveEdit();
			}
		});
		rightViewHolder.rightTxt1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Offline while logged in, clearing is refused with a tip and nothing is selected.
				if (!Util.hasInternet() && UserBean.getInstance().isLogin()) {
					Util.showTips(R.string.none_network_history);
				} else {
					// Clear-all first selects every displayed item and shows that count, so the
					// dialog's outcome decides whether the selection survives.
					g_UserFavoriteAdapter.clearSelectList();
					g_UserFavoriteAdapter.addListToSelectList(g_FavoriteList);
					((UserInformationActivity) g_UserInformation)
							.setDeleteNum(g_FavoriteList.size());
					g_UserFavoriteAdapter.notifyDataSetChanged();
					if(g_FavoriteList.size() != 0) {

						dialog = new TudouDialog(g_UserInformation,
								TudouDialog.TYPE.normal);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								// Closing the dialog while g_IsConfirm is false drops the
								// selection made for clear-all.
								if (!g_IsConfirm) {
									g_IsConfirm = false;
									g_UserFavoriteAdapter.clearSelectList();
									g_UserFavoriteAdapter.notifyDataSetChanged();
								}
							}
						});
						dialog.setNormalPositiveBtn("确定",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Confirm deletes the selected items, empties the
										// displayed list at once, and leaves edit status before
										// the dialog closes.
										setIsEdit(false);
										deleteFavoriteList(g_UserFavoriteAdapter
												.getSelectVideoList());
										g_FavoriteList.clear();
										setRightTxt1Visibility(View.GONE);
										quitEditStatus();
										g_UserFavoriteAdapter
												.notifyDataSetChanged();
										dialog.dismiss();
									}
								});
						dialog.setNormalNegtiveBtn("取消",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										g_UserFavoriteAdapter.clearSelectList();
										g_UserFavoriteAdapter
												.notifyDataSetChanged();
										dialog.dismiss();
									}
								});
						dialog.setMessage("确定要清空吗？");
						dialog.show();
					}
				}
			}

		});
		rightViewHolder.rightImgEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing when no item is selected, and is blocked while offline and logged
				// in.
				if(g_UserFavoriteAdapter.getSelectVideoList().size() != 0) {
					if (!Util.hasInternet() && UserBean.getInstance().isLogin()) {
						Util.showTips(R.string.none_network_history);
					} else {
						deleteFavoriteList(g_UserFavoriteAdapter
								.getSelectVideoList());
					}
				}
			}
		});
	}
	
	private void gotoEdit() {
		// Switches the title to its edit controls and starts the selected count at zero; leaveEdit
		// reverses each of these and also clears the adapter's pending selections.
		setIsEdit(true);
		leftView.setVisibility(View.GONE);
		leftEditLinear.setVisibility(View.VISIBLE);
		rightViewHolder.setRightTxt1Visibility(View.VISIBLE);
		rightViewHolder.setRightTxtEditVisibility(View.GONE);
		rightViewHolder.setRightImgEditVisibility(View.VISIBLE);
		rightViewHolder.setCutlineRightVisibility(View.VISIBLE);
		setDeleteNum(0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the fragment; the title state is then
		// reset for the activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		setFavoriteRightVisibility(View.GONE);
		setIsEdit(false);
	}

	public void leaveEdit() {
		setIsEdit(false);
		leftView.setVisibility(View.VISIBLE);
		leftEditLinear.setVisibility(View.GONE);
		rightViewHolder.setRightTxt1Visibility(View.GONE);
		rightViewHolder.setRightTxtEditVisibility(View.VISIBLE);
		rightViewHolder.setRightImgEditVisibility(View.GONE);
		rightViewHolder.setCutlineRightVisibility(View.GONE);
		setDeleteNum(0);
		g_UserFavoriteAdapter.clearDeleteVideoList();
		g_UserFavoriteAdapter.notifyDataSetChanged();
	}

}
