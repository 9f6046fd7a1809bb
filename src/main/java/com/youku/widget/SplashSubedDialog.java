/*
 * Shows a grid of subscribed guide tabs with a count, plus a footer and tip for users who are not
 * logged in. The tabs come from the constructor or, when null, from the subscribed-tab map of
 * SplashSubManager. On dismissal, if the user is logged in, it calls the attention manager's login
 * callback with a new Handler. Both the close icon and the login card only dismiss the dialog.
 */
package com.youku.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.guide.SplashAdapter;
import com.eltevel.guide.SplashSubManager;
import com.eltevel.service.attention.AttentionManager;
import com.eltevel.service.attention.IAttention;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.xoom.android.R;
import com.youku.vo.GuideTab;
import com.youku.vo.UserBean;

import java.util.ArrayList;
import java.util.Collection;

public class SplashSubedDialog extends Dialog implements View.OnClickListener {

	GridView gridView;
	ArrayList<GuideTab> tabs;
	ImageView cardLogin;
	ImageView iconClose;
	TextView subedCount;
	private Context mContext;
	RelativeLayout splashFooter;
	private ImageView noLoginTip;

	/**
	 * The context must be a BaseActivity, because onCreate casts it for the adapter. The tabs may
	 * be null.
	 */
	public SplashSubedDialog(Context context, ArrayList<GuideTab> tabs) {
		super(context, R.style.TudouDialog);
		mContext = context;
		this.tabs = tabs;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login state is checked at dismissal time, not when the dialog was created.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (UserBean.getInstance().isLogin()) {
					IAttention mAttention = AttentionManager.getInstance();
					mAttention.onUserLoginCallBack(new Handler());
				}
			}
		});
		this.setContentView(R.layout.splash_subed_dialog);
		initView();

		SplashAdapter mAdapter = new SplashAdapter((BaseActivity) mContext);

		// Copies the map's values into a new list, in the map's iteration order.
		if (tabs == null) {
			tabs = new ArrayList<GuideTab>();
			Collection<GuideTab> subTabs = SplashSubManager.getInstance()
					.getSubedsTab().values();
			for (GuideTab gTab : subTabs) {
				tabs.add(gTab);
			}
		}
		// The adapter is told to hide its subscribe button, so the grid only lists tabs.
		mAdapter.setShowBtnSub(false);
		mAdapter.setResult(tabs);

		gridView.setAdapter(mAdapter);
		// The count shown is the number of tabs handed to the adapter, whichever source they came
		// from.
		subedCount.setText(tabs.size() + "");
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridViewSub);
		cardLogin = (ImageView) findViewById(R.id.cardLogin);
		iconClose = (ImageView) findViewById(R.id.iconClose);
		noLoginTip = (ImageView) findViewById(R.id.noLoginTip);

		subedCount = ((TextView) findViewById(R.id.subedCount));
		cardLogin.setOnClickListener(this);
		iconClose.setOnClickListener(this);

		splashFooter = (RelativeLayout) findViewById(R.id.splashFooter);

		// The footer and tip are shown or hidden once, at creation. Logging in while the dialog is
		// open does not hide them.
		if (UserBean.getInstance().isLogin()) {
			splashFooter.setVisibility(View.GONE);
			noLoginTip.setVisibility(View.GONE);
		} else {
			splashFooter.setVisibility(View.VISIBLE);
			noLoginTip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iconClose:
			this.dismiss();
			break;
		// The login card closes the dialog the same way the close icon does.
		case R.id.cardLogin:
			Intent intent = new Intent();
			this.dismiss();
			break;
		}
	}

}
