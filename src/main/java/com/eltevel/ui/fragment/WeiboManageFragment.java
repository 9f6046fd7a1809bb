/*
 * Shows whether Sina Weibo, QQ Zone and Tencent Weibo accounts are bound, and lets the user bind
 * or unbind them. One OnImageClick listener serves all three rows: with a network connection, a
 * bound account opens the showDialog confirmation, and an unbound Sina or Tencent account starts
 * LibUtil's bind flow, which reports to mHandler. Confirming an unbind clears that account's token
 * and cookie. For Sina or Tencent, when the user is logged in through that account, it also starts
 * goLogoutThread, and then refreshes the row through changeBundState. mHandler turns bind results
 * into toasts and refreshes rows; g_Handler asks the host activity to update its login status
 * after logout.
 */
package com.eltevel.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevel.android.Youku;
import com.eltevel.service.favourite.FavouriteManager;
import com.eltevel.service.favourite.IFavourite;
import com.eltevel.ui.activity.UserSettingActivity;
import com.eltevel.videoshare.LibUtil;
import com.eltevel.videoshare.SinaShare;
import com.eltevel.videoshare.SnsFactory;
import com.eltevel.xoom.android.R;
import com.youku.service.YoukuService;
import com.youku.service.login.ILogin;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.widget.TudouDialog;

public class WeiboManageFragment extends YoukuFragment {
	private SharedPreferences sp;
	private TextView sinaThirdLogintips;
	private TextView tencentThirdLogintips;
	private View goWeiboManage;
	private View goqqZoneManage;
	private View goTencentWeiboManage;
	private TextView qqZoneBundState;
	private TextView weiboBundState;
	private TextView tencentWeiboBundState;
	private View weiboManage;
	/**
	 * One listener instance is shared by the three rows and dispatches on the clicked view's id.
	 */
	OnImageClick onimageclick = new OnImageClick();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mActivity is later cast to UserSettingActivity in g_Handler, so this fragment must be
		// hosted by that activity.
		mActivity = getBaseActivity();
		weiboManage = (View) inflater.inflate(R.layout.fragment_weibo_manage,
				container, false);
		// Read by goLogoutThread, so it must be set before any unbind can start a logout.
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		initView();
		return weiboManage;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		sinaThirdLogintips = (TextView) weiboManage
				.findViewById(R.id.weiboundstate_tips);
		tencentThirdLogintips = (TextView) weiboManage
				.findViewById(R.id.tencentboundstate_tips);
		goWeiboManage = weiboManage.findViewById(R.id.weiboManageLayout);
		goWeiboManage.setOnClickListener(onimageclick);
	
		weiboBundState = (TextView) weiboManage
				.findViewById(R.id.weiboundstate_title);

		goqqZoneManage = weiboManage.findViewById(R.id.qqzonemanageLayout);
		qqZoneBundState = (TextView) weiboManage
				.findViewById(R.id.qqzoneboundstate_title);
		goqqZoneManage.setOnClickListener(onimageclick);

		goTencentWeiboManage = weiboManage
				.findViewById(R.id.tencentweibomanageLayout);
		tencentWeiboBundState = (TextView) weiboManage
				.findViewById(R.id.tencentweiboboundstate_title);
		goTencentWeiboManage.setOnClickListener(onimageclick);

		// The tip shows only when the account is bound and the user is logged in through it; when
		// bound but not logged in, its visibility is left as the layout sets it.
		if (LibUtil.isWeiboBound(getActivity())) {
			if(Youku.isSinaLogined){
				sinaThirdLogintips.setVisibility(View.VISIBLE);
			}
			weiboBundState.setText(getString(R.string.sina_bound));
		} else {
			sinaThirdLogintips.setVisibility(View.GONE);
			weiboBundState.setText(getString(R.string.sina_unbound));

		}

		// QQ Zone reuses the Sina bound and unbound strings and has no tip view.
		if (LibUtil.isQQZoneBound(getActivity())) {

			qqZoneBundState.setText(getString(R.string.sina_bound));

		} else {

			qqZoneBundState.setText(getString(R.string.sina_unbound));
		}

		if (LibUtil.isTencentWeiboBound(getActivity())) {
			if(Youku.isQQLogined){
				tencentThirdLogintips.setVisibility(View.VISIBLE);
			}
			tencentWeiboBundState.setText(getString(R.string.sina_bound));
		} else {
			tencentThirdLogintips.setVisibility(View.GONE);
			tencentWeiboBundState.setText(getString(R.string.sina_unbound));
		}

	}

	/**
	 * viewid decides both the message shown and which account the confirm button unbinds.
	 */
	private void showDialog(final int viewid) {
		 final TudouDialog dialog = new TudouDialog(getActivity(),
		  TudouDialog.TYPE.normal);

		 dialog.setNormalNegtiveBtn(getString(R.string.cancel),
		  new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
		    dialog.dismiss();
		   }
		  });
		 dialog.setNormalPositiveBtn(getString(R.string.confirm),
		  new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
		    switch (viewid) {
		    case R.id.weiboManageLayout:
		    	// The Sina share object is obtained from the factory by name, and its session is
		    	// ended before the stored token and cookie are cleared.
		    	SinaShare share = ((SinaShare) (SinaShare) SnsFactory
		    			.getFactory().getSnsProduct(getActivity(),
		    					mHandler, "SinaShare",
		    					getActivity().getIntent()));
		    			share.endSession();
		    			LibUtil.clearTokenAndCookie(getActivity(), "sinaweibo");
		    			
		    			// Logout runs only when the user is logged in through Sina, since
		    			// unbinding then removes the login account.
		    			if(Youku.isSinaLogined){
								new goLogoutThread().start();
		    			}
							changeBundState(R.id.weiboManageLayout);
				break;
			case R.id.tencentweibomanageLayout:
				LibUtil.clearTokenAndCookie(getActivity(), "tencentweibo");
				
				if(Youku.isQQLogined){
					new goLogoutThread().start();
				}
				
				changeBundState(R.id.tencentweibomanageLayout);
				break;
			// This case has no break and falls into default, which only breaks.
			case R.id.qqzonemanageLayout:
				LibUtil.clearTokenAndCookie(getActivity(), "qqzone");
				changeBundState(R.id.qqzonemanageLayout);
			default:
				break;
			}
		    
			// The success toast and the dismissal follow every branch of the switch.
			Toast.makeText(getActivity(), "解绑成功", Toast.LENGTH_SHORT).show();
		    dialog.dismiss();
		   }

		  });
		 
		 // When the user is logged in through the account being unbound, the message used is the
		 // variant that warns about logout.
		 switch(viewid){
		 case R.id.weiboManageLayout:
			 if(Youku.isSinaLogined){
				 dialog.setMessage(getString(R.string.are_you_sure_to_unbund_sina_withlogout));
			 }else{
			 dialog.setMessage(getString(R.string.are_you_sure_to_unbund_sina));
			 }
	    	break;
		case R.id.tencentweibomanageLayout:
			 if(Youku.isQQLogined){
				 dialog.setMessage(getString(R.string.are_you_sure_to_unbund_tencentweibo_withlogout));
			 }else{
			 dialog.setMessage(getString(R.string.are_you_sure_to_unbund_tencentweibo));
			 }		
			break;
		case R.id.qqzonemanageLayout:
			dialog.setMessage(getString(R.string.are_you_sure_to_unbund_qqzone));
		default:
			break;
		}
		 dialog.show();
	}

	/**
	 * Re-reads the binding from LibUtil and updates only the row for the given layout id; any
	 * other id changes nothing.
	 */
	private void changeBundState(int id) {
		if (id == R.id.weiboManageLayout) {
			if (LibUtil.isWeiboBound(getActivity())) {
				if(Youku.isSinaLogined){
					sinaThirdLogintips.setVisibility(View.VISIBLE);
				}
				weiboBundState.setText(getString(R.string.sina_bound));
			} else {
				sinaThirdLogintips.setVisibility(View.GONE);
				weiboBundState.setText(getString(R.string.sina_unbound));
			}
		} else if (id == R.id.qqzonemanageLayout) {
			if (LibUtil.isQQZoneBound(getActivity())) {
				qqZoneBundState.setText(getString(R.string.sina_bound));

			} else {
				qqZoneBundState.setText(getString(R.string.sina_unbound));
			}
		} else if (id == R.id.tencentweibomanageLayout) {
			if (LibUtil.isTencentWeiboBound(getActivity())) {
				if(Youku.isQQLogined){
					tencentThirdLogintips.setVisibility(View.VISIBLE);
				}
				tencentWeiboBundState.setText(getString(R.string.sina_bound));
			} else {
				tencentThirdLogintips.setVisibility(View.GONE);
				tencentWeiboBundState.setText(getString(R.string.sina_unbound));
			}
		}
	}
	
	/**
	 * Runs off the main thread: it commits the login flags synchronously, logs out through ILogin,
	 * notifies the favourites manager, then posts to g_Handler so the UI update runs on the main
	 * thread. Any exception is swallowed, and then no message is sent and the host's login status
	 * is not refreshed.
	 */
	public class goLogoutThread extends Thread {

		@Override
		public void run() {
			try {
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("isLogined", false);
				edit.putBoolean("isLogout", true);
				edit.commit();
				
				ILogin loginservice = YoukuService.getService(ILogin.class);
				loginservice.logout();

				IFavourite favouriteservice = FavouriteManager.getInstance();
				favouriteservice.onUserQuitCallBack();
				
				g_Handler.sendEmptyMessage(0);
			} catch (Exception ex) {
			}
		}
	}

	class OnImageClick implements View.OnClickListener {
		private int rid;
		
		@Override
		public void onClick(View v) {
			// Without a connection only a tip is shown and no bind or unbind starts.
			if ( !Util.hasInternet()) {
				Util.showTips(R.string.none_network_history);
			} else {
				rid = v.getId();
				switch (rid) {
				case R.id.weiboManageLayout:
					if (LibUtil.isWeiboBound(getActivity())) {
						Util.trackExtendCustomEvent("设置页解绑新浪微博", UserSettingActivity.class.getName(), "设置页-解绑新浪微博");
						showDialog(R.id.weiboManageLayout);
					} else {
						Util.trackExtendCustomEvent("设置页绑定新浪微博", UserSettingActivity.class.getName(), "设置页-绑定新浪微博");
						LibUtil.boundSinaWeibo(getActivity(), mHandler);
					}
					break;
				// QQ Zone offers only unbinding here; an unbound QQ Zone row does nothing on
				// click.
				case R.id.qqzonemanageLayout:
					if (LibUtil.isQQZoneBound(getActivity())) {
						showDialog(R.id.qqzonemanageLayout);
					}
					break;
				case R.id.tencentweibomanageLayout:
					if (LibUtil.isTencentWeiboBound(getActivity())) {
						showDialog(R.id.tencentweibomanageLayout);
					} else {
						LibUtil.boundTencentWeibo(getActivity(), mHandler);
					}
					break;
				default:
					break;
				}
			}

		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each success code refreshes the row of its account (101 Sina, 109 QQ Zone, 112
			// Tencent); the failure codes 102, 110 and 113 only show a toast.
			switch (msg.what) {
			case 101:
				Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
				changeBundState(R.id.weiboManageLayout);
				break;
			case 102:
				Toast.makeText(getActivity(), "绑定失败", Toast.LENGTH_SHORT).show();
				break;
			case 109:
				Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
				changeBundState(R.id.qqzonemanageLayout);
				break;
			case 110:
				Toast.makeText(getActivity(), "绑定失败", Toast.LENGTH_SHORT).show();
				break;
			case 112:
				Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
				changeBundState(R.id.tencentweibomanageLayout);
				break;
			case 113:
				Toast.makeText(getActivity(), "绑定失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Created on the thread that builds the fragment, so the logout thread's message is handled
	 * there; any message, whatever its what value, triggers the host's login status refresh.
	 */
	private Handler g_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        		((UserSettingActivity) mActivity).setLoginStatus();
        	super.handleMessage(msg);

        }
    };
}
