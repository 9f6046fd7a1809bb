/*
 * Shows a message-centre summary with three sections: system notices, review notices and private
 * messages. onCreateView checks connectivity and calls getData, which starts up to three
 * asynchronous HTTP requests. Each callback sets its own "returned" flag, stores the parsed list
 * on the hosting UserMessageActivity (sysList, revList, perList) and posts GET_MESSAGE_RETURN to
 * mhandler. mhandler calls dealWithData once all three flags are true, and dealWithData shows at
 * most two items per section plus a "more" link. The static item binders mark items as read
 * through boolean preferences whose keys are built from a section number (1, 2 or 3) and the item
 * id.
 */
package com.eltevel.ui.fragment;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baseproject.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.UserMessageActivity;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.network.IHttpRequest.IHttpRequestCallBack;
import com.youku.service.YoukuService;
import com.youku.service.login.ILoginCallBack;
import com.youku.service.vipbuy.IVipBuyCallBack;
import com.youku.util.Util;
import com.youku.vo.PersonalMsgList;
import com.youku.vo.ReviewMsgList;
import com.youku.vo.SystemMsgList;
import com.youku.vo.UserBean;
import com.youku.widget.MessageDetailDialog;
import com.youku.widget.MessageDialogFragment;
import com.youku.widget.YoukuLoading;

import java.util.HashMap;

/**
 * The fragment must be attached to a UserMessageActivity, because the lists it renders and the
 * title, edit-button and fragment-switching calls all go through that activity.
 */
public class UserMessageFragment extends Fragment {

	/**
	 * Set in onCreate by casting getActivity(); any other host activity throws ClassCastException
	 * there.
	 */
	private UserMessageActivity userMsgActivity;

	/**
	 * Container for all sections; it is hidden whenever exceptionView (no-network or empty image)
	 * is shown, and the reverse.
	 */
	private View msgAll;
	private View sysAll;
	private View reviewAll;
	private View personalAll;
	private View loginView;

	/**
	 * Each section has two fixed item slots and a "more" view; dealWithData fills at most two
	 * slots from the head of each list.
	 */
	private View sysMsgFirst;
	private View sysMsgSecond;
	private View reviewMsgFirst;
	private View reviewMsgSecond;
	private View personalMsgFirst;
	private View personalMsgSecond;

	private View systemMsgMore;
	private View reviewMsgMore;
	private View personalMsgMore;

	private ImageView exceptionView;

	private View fragmentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here because onCreateView and dealWithData need the concrete activity type for
		// setTitleName, setCurFragment and the stored lists.
		userMsgActivity = (UserMessageActivity) getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userMsgActivity.setTitleName("消息");
		// Registering as the current fragment lets static click handlers find this instance, for
		// example to call loginReloadData or to reach getChildFragmentManager.
		userMsgActivity.setCurFragment(this);
		fragmentView = inflater.inflate(R.layout.user_msg_fragment, container,
				false);
		initView();
		// All three flags are cleared so a re-created view always requests every section again
		// instead of trusting earlier results.
		systemMsgReturn = false;
		reviewMsgReturn = false;
		personalMsgReturn = false;
		// Offline, nothing is requested: the no-internet image is shown, and tapping it retries
		// through getData, which checks the connection again.
		if (!Util.hasInternet()) {
			msgAll.setVisibility(View.GONE);
			exceptionView.setVisibility(View.VISIBLE);
			exceptionView.setImageResource(R.drawable.no_internet);
			exceptionView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getData();
				}
			});
			// Dismissed here because a loading indicator may still be showing from an earlier
			// screen, and no request will complete to dismiss it.
			YoukuLoading.dismiss();
		} else {

			getData();
		}
		return fragmentView;
	}

	/**
	 * Views must be looked up after fragmentView is inflated, so this runs only from onCreateView
	 * once the layout exists.
	 */
	private void initView() {
		msgAll = fragmentView.findViewById(R.id.msg_all);

		sysAll = fragmentView.findViewById(R.id.system_msg);
		reviewAll = fragmentView.findViewById(R.id.review_msg);
		personalAll = fragmentView.findViewById(R.id.personal_msg);
		loginView = fragmentView.findViewById(R.id.login_view);

		sysMsgFirst = fragmentView.findViewById(R.id.sys_msg_first);
		sysMsgSecond = fragmentView.findViewById(R.id.sys_msg_second);
		reviewMsgFirst = fragmentView.findViewById(R.id.review_msg_first);
		reviewMsgSecond = fragmentView.findViewById(R.id.review_msg_second);
		personalMsgFirst = fragmentView.findViewById(R.id.personal_msg_first);
		personalMsgSecond = fragmentView.findViewById(R.id.personal_msg_second);

		systemMsgMore = fragmentView.findViewById(R.id.sys_msg_more);
		reviewMsgMore = fragmentView.findViewById(R.id.review_msg_more);
		personalMsgMore = fragmentView.findViewById(R.id.personal_msg_more);

		exceptionView = (ImageView) fragmentView
				.findViewById(R.id.exception_view);
		

		// The login prompt opens the login dialog; a successful login clears every flag through
		// loginReloadData so the review and private sections are fetched for the new user.
		loginView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginFragment.showLoginFragment(getActivity(), null, new ILoginCallBack(){
					@Override
					public void onCanceled() {
						
					}
	
					@Override
					public void onSucess(UserBean aUserBean) {
						loginReloadData();
					}});
			}
		});
		
		// This summary screen has no editable list, so the activity's edit button is hidden.
		userMsgActivity.dismissEditButton();
	}

	/**
	 * Reused for the first load, the retry tap and reloads. It shows the loading indicator once;
	 * dealWithData dismisses it after the last pending request returns.
	 */
	private void getData() {
		if (!Util.hasInternet()) {
			msgAll.setVisibility(View.GONE);
			exceptionView.setVisibility(View.VISIBLE);
			exceptionView.setImageResource(R.drawable.no_internet);
			exceptionView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getData();
				}
			});
			Util.showTips(R.string.no_internet);
		} else {
			YoukuLoading.show(userMsgActivity);
			// A logged-in user gets all three sections. System and review requests are skipped if
			// their flag is already set; the private-message request is always sent.
			if (UserBean.getInstance().isLogin()) {
				if (!systemMsgReturn) {
					getSystemMessage();
				}
				if (!reviewMsgReturn) {
					getReviewMessage();
				}
					getPersonalMessage();
			} else {
				// A logged-out user has no review or private messages, so both flags are set to
				// true at once and the handler's gate waits only for the system request.
				reviewMsgReturn = true;
				personalMsgReturn = true;
				if (!systemMsgReturn) {
					getSystemMessage();
				}else{
					// When system messages were already fetched, the event is posted straight away
					// so dealWithData redraws from the cached lists without a new request.
					mhandler.sendEmptyMessage(GET_MESSAGE_RETURN);
				}
			}

		}
	}

	/**
	 * Resets every flag before getData so all sections are fetched again; it is called after
	 * login, after a change of login state in the VIP dialog, and from the retry tap on the empty
	 * image.
	 */
	public void loginReloadData() {
		reviewMsgReturn = false;
		personalMsgReturn = false;
		systemMsgReturn = false;
		getData();
		
	}

	/**
	 * True once the system request has finished, whether it succeeded or failed; it is one of the
	 * three conditions mhandler checks.
	 */
	private boolean systemMsgReturn = false;

	private void getSystemMessage() {

		// Each fetch follows the same pattern: build a URL, send it through the shared
		// IHttpRequest service, then on success or failure set the flag and post
		// GET_MESSAGE_RETURN.
		IHttpRequest httpRequest = (IHttpRequest) YoukuService.getService(
				IHttpRequest.class, true);
		String url = TudouURLContainer.getNotifyList();
		HttpIntent httpIntent = new HttpIntent(url, true);
		httpRequest.request(httpIntent, new IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				// The flag is set before parsing, so a parse exception that falls into onFailed
				// still counts as returned and cannot stall the gate.
				systemMsgReturn = true;
				try {
					// The result is kept on the activity rather than in this fragment, so
					// dealWithData reads it later and it persists with the activity across views
					// of this fragment.
					userMsgActivity.sysList = (SystemMsgList) HttpRequestManager
									.parse(httpRequestManager.getDataString(),
											new SystemMsgList());
					mhandler.sendEmptyMessage(GET_MESSAGE_RETURN);
				} catch (Exception e) {
					// A parse failure is treated like a network failure. The previous sysList
					// stays in place, which may be null; a null list is what dealWithData uses to
					// tell failure apart from an empty result.
					onFailed("");
				}
			}

			@Override
			public void onFailed(String failReason) {
				systemMsgReturn = true;
				mhandler.sendEmptyMessage(GET_MESSAGE_RETURN);

			}

		});

	}

	private boolean reviewMsgReturn = false;

	private void getReviewMessage() {
		IHttpRequest httpRequest = (IHttpRequest) YoukuService.getService(
				IHttpRequest.class, true);
		// Requests the review-notice list with fixed arguments; the page size of 30 matches the
		// private-message request below.
		String url = TudouURLContainer.GET_MESSAGE("1", "1", "30");
		HttpIntent httpIntent = new HttpIntent(url, true);
		httpRequest.request(httpIntent, new IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				reviewMsgReturn = true;
				try {
					userMsgActivity.revList = (ReviewMsgList) HttpRequestManager
									.parse(httpRequestManager.getDataString(),
											new ReviewMsgList());
					mhandler.sendEmptyMessage(GET_MESSAGE_RETURN);

				} catch (Exception e) {
					onFailed("");
				}
			}

			@Override
			public void onFailed(String failReason) {
				reviewMsgReturn = true;
				mhandler.sendEmptyMessage(GET_MESSAGE_RETURN);

			}
		});
	}

	private boolean personalMsgReturn = false;

	/**
	 * Requires a logged-in user, because the URL is built from the current user id; getData calls
	 * it only inside the isLogin branch.
	 */
	private void getPersonalMessage() {
		IHttpRequest httpRequest = (IHttpRequest) YoukuService.getService(
				IHttpRequest.class, true);
		// Asks for page 1 with up to 30 private messages for the current user id.
		String url = TudouURLContainer.getPrivateMsgList(UserBean.getInstance()
				.getUserId(), 1, 30);
		HttpIntent httpIntent = new HttpIntent(url, true);
		httpRequest.request(httpIntent, new IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				personalMsgReturn = true;
				try {
					userMsgActivity.perList = (PersonalMsgList) HttpRequestManager
									.parse(httpRequestManager.getDataString(),
											new PersonalMsgList());
					mhandler.sendEmptyMessage(GET_MESSAGE_RETURN);

				} catch (Exception e) {
					onFailed("");
				}
			}

			@Override
			public void onFailed(String failReason) {
				personalMsgReturn = true;
				mhandler.sendEmptyMessage(GET_MESSAGE_RETURN);
			}
		});
	}

	/**
	 * Only GET_MESSAGE_RETURN is handled in handleMessage; every request callback posts it,
	 * whatever its outcome.
	 */
	private static final int GET_MESSAGE_RETURN = 10000;
	private static final int GET_SYSTEM_MESSAGE_SUCCESSFUL = 10001;
	private static final int GET_SYSTEM_MESSAGE_FAILED = 10002;
	private static final int GET_REVIEW_MESSAGE_SUCCESSFUL = 10003;
	private static final int GET_REVIEW_MESSAGE_SFAILED = 10004;
	private static final int GET_PERSONAL_MESSAGE_SUCCESSFUL = 10005;
	private static final int GET_PERSONAL_MESSAGE_SFAILED = 10006;

	/**
	 * A Handler built with no arguments is bound to the looper of the thread that creates the
	 * fragment, so dealWithData's view updates run on that thread whichever thread the HTTP
	 * callbacks use.
	 */
	public Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case GET_MESSAGE_RETURN:
				// Only fill the view once every pending request has returned
				if (reviewMsgReturn && systemMsgReturn && personalMsgReturn) {
					dealWithData();
				}
				break;
			}
		};
	};

	/**
	 * Renders all sections from the activity's lists. Each list is shown only when non-null and
	 * non-empty: with one item only the first slot shows, with two both show, and with three or
	 * more the "more" link also appears.
	 */
	private void dealWithData() {

		if (userMsgActivity.sysList!=null && userMsgActivity.sysList.result != null&& userMsgActivity.sysList.result.size()!=0) {
			sysAll.setVisibility(View.VISIBLE);
			if (userMsgActivity.sysList.result.size() == 1) {
				sysMsgFirst.setVisibility(View.VISIBLE);
				setSystemItem(userMsgActivity, sysMsgFirst, userMsgActivity.sysList.result.get(0));
				sysMsgSecond.setVisibility(View.GONE);
				systemMsgMore.setVisibility(View.GONE);
			} else if (userMsgActivity.sysList.result.size() == 2) {
				sysMsgFirst.setVisibility(View.VISIBLE);
				setSystemItem(userMsgActivity, sysMsgFirst, userMsgActivity.sysList.result.get(0));
				sysMsgSecond.setVisibility(View.VISIBLE);
				setSystemItem(userMsgActivity, sysMsgSecond, userMsgActivity.sysList.result.get(1));
				systemMsgMore.setVisibility(View.GONE);
			} else {
				sysMsgFirst.setVisibility(View.VISIBLE);
				setSystemItem(userMsgActivity, sysMsgFirst, userMsgActivity.sysList.result.get(0));
				sysMsgSecond.setVisibility(View.VISIBLE);
				setSystemItem(userMsgActivity, sysMsgSecond, userMsgActivity.sysList.result.get(1));
				systemMsgMore.setVisibility(View.VISIBLE);
				moreOnclick(userMsgActivity, systemMsgMore	, 1);
			}
		} else {
			sysAll.setVisibility(View.GONE);
		}

		// The login state is read again here rather than taken from getData, so what is drawn
		// follows the state at the moment the last response arrives.
		if (UserBean.getInstance().isLogin()) {

			// Reached when no section has anything to show. Example: sysList parsed with an empty
			// result but revList null because its request failed gives the icon_empty_1 image with
			// a retry tap; only when all three lists were parsed and empty does the plain
			// icon_empty image appear with no click action.
			if ((userMsgActivity.revList== null || userMsgActivity.revList.getDataList() == null || userMsgActivity.revList.getDataList().size() == 0)
					&& (userMsgActivity.perList == null || userMsgActivity.perList.getMsgList() == null || userMsgActivity.perList.getMsgList().size() == 0)
						&&(userMsgActivity.sysList== null || userMsgActivity.sysList.result == null || userMsgActivity.sysList.result.size() == 0)) {
				if ((userMsgActivity.revList!= null && userMsgActivity.revList.getDataList()!= null&& userMsgActivity.revList.getDataList().size() == 0)
						&&(userMsgActivity.perList != null && userMsgActivity.perList.getMsgList() != null && userMsgActivity.perList.getMsgList().size() == 0)
						&&(userMsgActivity.sysList!= null && userMsgActivity.sysList.result != null && userMsgActivity.sysList.result.size() == 0)){
					exceptionView.setVisibility(View.VISIBLE);
					msgAll.setVisibility(View.GONE);
					exceptionView
							.setImageResource(R.drawable.icon_empty);
					exceptionView.setOnClickListener(null);
				} else {
					exceptionView.setVisibility(View.VISIBLE);
					msgAll.setVisibility(View.GONE);
					exceptionView
							.setImageResource(R.drawable.icon_empty_1);
					exceptionView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							loginReloadData();
						}
					});
				}
				// Early return, so the final lines that hide exceptionView and show msgAll are
				// skipped for the empty state.
				YoukuLoading.dismiss();
				return;
			}

			if (userMsgActivity.revList != null && userMsgActivity.revList.getDataList() != null&& userMsgActivity.revList.getDataList().size() != 0) {
				reviewAll.setVisibility(View.VISIBLE);
				if (userMsgActivity.revList.getDataList().size() == 1) {
					reviewMsgFirst.setVisibility(View.VISIBLE);
					setReviewItem(userMsgActivity, reviewMsgFirst, userMsgActivity.revList.getDataList().get(0));
					reviewMsgSecond.setVisibility(View.GONE);
					reviewMsgMore.setVisibility(View.GONE);
				} else if (userMsgActivity.revList.getDataList().size() == 2) {
					reviewMsgFirst.setVisibility(View.VISIBLE);
					setReviewItem(userMsgActivity, reviewMsgFirst, userMsgActivity.revList.getDataList().get(0));
					reviewMsgSecond.setVisibility(View.VISIBLE);
					setReviewItem(userMsgActivity, reviewMsgSecond, userMsgActivity.revList.getDataList().get(1));
					reviewMsgMore.setVisibility(View.GONE);
				} else {
					reviewMsgFirst.setVisibility(View.VISIBLE);
					setReviewItem(userMsgActivity, reviewMsgFirst, userMsgActivity.revList.getDataList().get(0));
					reviewMsgSecond.setVisibility(View.VISIBLE);
					setReviewItem(userMsgActivity, reviewMsgSecond, userMsgActivity.revList.getDataList().get(1));
					reviewMsgMore.setVisibility(View.VISIBLE);
					// Type 2 opens the full review-notice list, and type 3 below opens the full
					// private-message list.
					moreOnclick((UserMessageActivity)getActivity(), reviewMsgMore, 2);

				}
			} else {
				reviewAll.setVisibility(View.GONE);
			}
			if (userMsgActivity.perList != null && userMsgActivity.perList.getMsgList() != null&& userMsgActivity.perList.getMsgList().size() != 0) {
				personalAll.setVisibility(View.VISIBLE);
				if (userMsgActivity.perList.getMsgList().size() == 1) {
					personalMsgFirst.setVisibility(View.VISIBLE);
					// A null listener is passed, so the edit icon does nothing on this summary
					// screen.
					setPersonalItem(getActivity(), personalMsgFirst,userMsgActivity.perList.getMsgList().get(0), null);
					personalMsgSecond.setVisibility(View.GONE);
					personalMsgMore.setVisibility(View.GONE);
				} else if (userMsgActivity.perList.getMsgList().size() == 2) {
					personalMsgFirst.setVisibility(View.VISIBLE);
					setPersonalItem(getActivity(), personalMsgFirst,userMsgActivity.perList.getMsgList().get(0), null);
					personalMsgSecond.setVisibility(View.VISIBLE);
					setPersonalItem(getActivity(), personalMsgSecond,userMsgActivity.perList.getMsgList().get(1), null);
					personalMsgMore.setVisibility(View.GONE);
				} else {
					personalMsgFirst.setVisibility(View.VISIBLE);
					setPersonalItem(getActivity(), personalMsgFirst,userMsgActivity.perList.getMsgList().get(0), null);
					personalMsgSecond.setVisibility(View.VISIBLE);
					setPersonalItem(getActivity(), personalMsgSecond,userMsgActivity.perList.getMsgList().get(1), null);
					personalMsgMore.setVisibility(View.VISIBLE);
					moreOnclick((UserMessageActivity)getActivity(), personalMsgMore, 3);

				}

			} else {
				personalAll.setVisibility(View.GONE);
			}

			// The login prompt is hidden for logged-in users and shown below for everyone else.
			loginView.setVisibility(View.GONE);
		} else {

			// Logged out: only the system section can appear. The login prompt gets a large top
			// padding (tudou_201px) when the system section is hidden and a small one (tudou_21px)
			// when it is visible above it.
			reviewAll.setVisibility(View.GONE);
			personalAll.setVisibility(View.GONE);
			if (sysAll.getVisibility() != View.VISIBLE) {
				int paddingTop = (int)userMsgActivity.getResources().getDimension(R.dimen.tudou_201px);
				loginView.setPadding(0, paddingTop, 0, 0);		
			}else {
				int paddingTop = (int)userMsgActivity.getResources().getDimension(R.dimen.tudou_21px);
				loginView.setPadding(0, paddingTop, 0, 0);		
			}
			loginView.setVisibility(View.VISIBLE);

		}

		// Normal end of rendering: the loading indicator is dismissed, any no-network or empty
		// image is hidden, and the sections become visible.
		YoukuLoading.dismiss();
		exceptionView.setVisibility(View.GONE);
		msgAll.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds one system notice to an item view: title, time and an unread dot driven by the
	 * "systemItem" preference for this id. A click marks the notice read, hides the dot and acts
	 * on msgItem.type; a type other than 0, 1 or 2 is only marked read.
	 */
	public static void setSystemItem(final UserMessageActivity mContext,
			View view, final SystemMsgList.SystemMessageItem msgItem) {
		TextView titleText = (TextView) view.findViewById(R.id.text_title);
		TextView timeText = (TextView) view.findViewById(R.id.text_time);
		final ImageView remindView = (ImageView) view
				.findViewById(R.id.remind_new);
		titleText.setText(msgItem.title);
		timeText.setText(msgItem.updateTime_str);
		// The numeric id is turned into text by concatenation, so id 42 is looked up under the key
		// "systemItem42".
		if (isClickedSystemItem(1, msgItem.id + "")) {
			remindView.setVisibility(View.GONE);
		} else {
			remindView.setVisibility(View.VISIBLE);
		}
		
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> extend = new HashMap<String, String>();
				extend.put("refercode", "MyChannle|Message|SystemMessage");
				Util.trackExtendCustomEvent("系统消息", UserMessageActivity.class.getName(), "系统消息内容点击", extend);
				setSystemItemClicked(1, msgItem.id + "");
				remindView.setVisibility(View.GONE);

				// Type 1 opens text_body in a web view. Type 2 opens the VIP purchase dialog. Type
				// 0 shows the message in a dialog.
				if (msgItem.type == 1) {
					Util.goWebShow(mContext, msgItem.text_body, true);
				} else if (msgItem.type == 2) {
					// The login state is captured before the VIP dialog opens. On dismiss, if it
					// differs (the user logged in or out inside the dialog), the message fragment
					// reloads, but only while it is still the activity's current fragment.
					final boolean tLoginState = UserBean.getInstance()
							.isLogin();
					VipBuyFragment.showVipBuyFragment(mContext, null,
							new IVipBuyCallBack() {
								@Override
								public void onDismiss() {
									if (tLoginState != UserBean.getInstance()
											.isLogin()) {
										if (mContext.getCurFragment() instanceof UserMessageFragment) {
											((UserMessageFragment) mContext
													.getCurFragment())
													.loginReloadData();
										}
									}
								}
							});

				} else if (msgItem.type == 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("msgItem", msgItem);
					MessageDialogFragment msgDialog = MessageDialogFragment
							.getMessageDialog();
					msgDialog.setArguments(bundle);
					// Shown through the current fragment's child fragment manager, which is why
					// setCurFragment must have been called before items are clicked.
					msgDialog.show(mContext.getCurFragment()
							.getChildFragmentManager(), "ssss");
				}

			}
		});
	}

	/**
	 * Binds one review notice, using section type 2 for its read state; a click marks it read and
	 * shows it in a new MessageDialogFragment.
	 */
	public static void setReviewItem(final UserMessageActivity mContext,
			View view, final ReviewMsgList.ReviewData.NewReviewMessageItem msgItem) {
		TextView titleText = (TextView) view.findViewById(R.id.text_title);
		TextView timeText = (TextView) view.findViewById(R.id.text_time);
		final ImageView remindView = (ImageView) view
				.findViewById(R.id.remind_new);
		titleText.setText(msgItem.msg.title);
		// createTime is text in milliseconds and is divided by 1000 before formatting, so
		// "1500000000000" becomes 1500000000 seconds; non-numeric text makes Long.valueOf throw
		// NumberFormatException.
		timeText.setText(Util.timeConversion(Long.valueOf(msgItem.createTime)
				/ 1000));
		if (isClickedSystemItem(2, msgItem.msgId)) {
			remindView.setVisibility(View.GONE);
		} else {
			remindView.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> extend = new HashMap<String, String>();
				extend.put("refercode", "MyChannle|Message|Verify");
				Util.trackExtendCustomEvent("审核通知", UserMessageActivity.class.getName(), "消息中心通知内容点击", extend);
				setSystemItemClicked(2, msgItem.msgId);
				remindView.setVisibility(View.GONE);
				Bundle bundle = new Bundle();
				bundle.putSerializable("msgItem", msgItem);
				MessageDialogFragment msgDialog = new MessageDialogFragment();
				msgDialog.setArguments(bundle);
				msgDialog.show(mContext.getCurFragment()
						.getChildFragmentManager(), "ssss");

			}
		});
	}

	/**
	 * Binds one private-message item. mContext must be a UserMessageActivity, because the click
	 * handler casts it to reach that activity's fragment manager.
	 */
	public static void setPersonalItem(final Context mContext, final View view,
			final PersonalMsgList.Data.PersonalMsgItem msgItem, View.OnClickListener onclick) {
		TextView msgText = (TextView) view.findViewById(R.id.who_newmsg);
		TextView timeText = (TextView) view.findViewById(R.id.text_time);
		TextView nameText = (TextView) view.findViewById(R.id.who_name);
		final ImageView headimg = (ImageView) view
				.findViewById(R.id.head_image);
		View editView = view.findViewById(R.id.edit_iamge);
		final ImageView remindView = (ImageView) view
				.findViewById(R.id.remind_new);
		msgText.setText(msgItem.latestcontent);
		timeText.setText(msgItem.updateTime_str);
		nameText.setText(msgItem.nickname);
		// In edit mode the time is replaced by the edit icon, and the click handler below ignores
		// taps on the row.
		if (msgItem.isEdit()) {
			timeText.setVisibility(View.GONE);
			editView.setVisibility(View.VISIBLE);
		} else {
			timeText.setVisibility(View.VISIBLE);
			editView.setVisibility(View.GONE);
		}
		if (isClickedSystemItem(3, msgItem.privatemsgid)) {
			remindView.setVisibility(View.GONE);
		} else {
			remindView.setVisibility(View.VISIBLE);
		}
		editView.setOnClickListener(onclick);
		// Loads the avatar; when a usable bitmap arrives it is replaced by a rounded copy, and on
		// failure or cancel the view keeps whatever image it had.
		ImageLoaderManager.getInstance().displayImage(msgItem.pic, headimg,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap bitmap) {
						// A recycled bitmap cannot be drawn, so it is skipped as well as null.
						if (bitmap != null && !bitmap.isRecycled()) {
							headimg.setImageBitmap(Util
									.toRoundBitmap(bitmap));
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (msgItem.isEdit()) {
					return;
				}
				HashMap<String, String> extend = new HashMap<String, String>();
				extend.put("refercode", "MyChannle|Message|PrivatelyContent");
				Util.trackExtendCustomEvent("私信", UserMessageActivity.class.getName(), "消息中心私信内容点击", extend);
				setSystemItemClicked(3, msgItem.privatemsgid);
				remindView.setVisibility(View.GONE);
				MessageDetailDialog dialog = new MessageDetailDialog(
						(UserMessageActivity) mContext, msgItem, view);
				FragmentTransaction ft = ((UserMessageActivity) mContext)
						.getFragmentManager().beginTransaction();
				dialog.show(ft, "MsgDetailDialog");

			}
		});

	}

	/**
	 * Reads the read flag for a section: type 1 system, 2 review, 3 private, each with its own key
	 * prefix. Any other type returns false, so the item shows as unread.
	 */
	public static boolean isClickedSystemItem(int type, String id) {
		boolean isClicked = false;
		if (type == 1) {
			String systeItemName = "systemItem" + id;
			isClicked = Youku.getPreferenceBoolean(systeItemName, false);
		} else if (type == 2) {
			String reviewItemName = "reviewItem" + id;
			isClicked = Youku.getPreferenceBoolean(reviewItemName, false);
		} else if (type == 3) {
			String personalItemName = "personalItem" + id;
			isClicked = Youku.getPreferenceBoolean(personalItemName, false);
		}
		return isClicked;

	}

	/**
	 * Writes the same key as isClickedSystemItem with the value true. An unknown type stores
	 * nothing, so the two methods must use the same type numbers.
	 */
	public static void setSystemItemClicked(int type, String id) {
		if (type == 1) {
			String systeItemName = "systemItem" + id;
			Youku.savePreference(systeItemName, Boolean.valueOf(true));
		} else if (type == 2) {
			String reviewItemName = "reviewItem" + id;
			Youku.savePreference(reviewItemName, Boolean.valueOf(true));
		} else if (type == 3) {
			String personalItemName = "personalItem" + id;
			Youku.savePreference(personalItemName, Boolean.valueOf(true));
		}
	}
	
	
	/**
	 * Binds a "more" view to switch the activity to the full list for the given section type,
	 * using the same numbers 1, 2 and 3 as the read flags.
	 */
	public void moreOnclick(final UserMessageActivity mContext,View moreView, final int type){
		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			
				mContext.replaceToMessageListFragment(type);
			}
		});
	}

}
