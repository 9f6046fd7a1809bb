/*
 * Sets an IntegratedWebView as the activity's content view and loads the "url" intent extra into
 * it. A back arrow in the title bar finishes the activity, and a "more" button toggles a drop-down
 * popup menu. The menu offers share (only when the "haveShareBtn" extra is true, which is the
 * default), reload, copy link and open in the system browser. Share, copy and open all act on the
 * stored url field, while reload asks the web view to reload. onCreate reads haveShareBtn before
 * initViews builds the popup, and pause, resume and destroy are passed on to the web view.
 */
package com.eltevel.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevel.xoom.android.R;
import com.youku.widget.IntegratedWebView;

/**
 * 内建浏览器Activity
 */
public class BuildInBrowserActivity extends BaseActivity implements
		IntegratedWebView.OritationChangeActivity {

	private final static String TAG = "BuildInBrowserActivity";

	private TextView txt_title;
	private ImageView img_back; // 左上角的返回按钮
	private IntegratedWebView contentView;
	/**
	 * Set only by setUrl, so it stays null when the intent has no non-empty "url" extra; in that
	 * case share, copy and open-in-browser do nothing.
	 */
	private String url; // 要显示的URL地址
	/**
	 * initPopuptWindow reads this once, so changing it after onCreate does not show or hide the
	 * share entry.
	 */
	boolean haveShareBtn = true;// 是否显示分享按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features requested before content is added, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除系统自带的title
		contentView = new IntegratedWebView(this);
		setContentView(contentView);
		// Must be read before initViews, because building the popup decides from it whether the
		// share row is shown.
		haveShareBtn = getIntent().getBooleanExtra("haveShareBtn", true);
		initViews();
		initData();
	}

	@Override
	protected void onPause() {
		// The web view is paused before the activity and resumed after it, keeping its state in
		// step with the activity lifecycle.
		contentView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		contentView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		contentView.onDestroy();
		super.onDestroy();
	}

	private void initTitle() {

		txt_title = (TextView) this.findViewById(R.id.title_text);
		txt_title.setVisibility(View.VISIBLE);
		img_back = (ImageView) this.findViewById(R.id.title_left_img);
		img_back.setImageResource(R.drawable.bt_set_arrow_left);

		img_back.setVisibility(View.VISIBLE);

		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each tap toggles the popup: it is dismissed if showing, otherwise shown below the
		// button, shifted 10 px right and 10 px up.
		final ImageView browser = (ImageView) findViewById(R.id.browser_more_view);
		browser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (entra_popUpWindow != null && entra_popUpWindow.isShowing()) {
					entra_popUpWindow.dismiss();
				} else {
					entra_popUpWindow.showAsDropDown(browser, 10, -10);
				}
			}
		});

	}

	private void initViews() {
		initPopuptWindow();
		initTitle();
	}

	private void initData() {
		Intent i = getIntent();

		// Only a non-empty extra loads a page; otherwise the web view stays blank.
		if (!TextUtils.isEmpty(i.getStringExtra("url"))) {
			setUrl(i.getStringExtra("url"));
		}
	}

	/**
	 * Both orientation callbacks are empty, so orientation requests from the web view change
	 * nothing here.
	 */
	@Override
	public void setOppositeOritation(View view,
			IntegratedWebView.OnPressBackListener pressBackListener) {
	}

	@Override
	public void resetOritation() {
	}

	private void setUrl(String url) {
		this.url = url;
		txt_title.setText(this.url);
		// INVISIBLE rather than GONE, so the title keeps its space in the bar without showing the
		// URL.
		txt_title.setVisibility(View.INVISIBLE);
		// Registers this activity, as the OritationChangeActivity, with the web view before the
		// page loads.
		contentView.setVideoPlayerClient(this);
		contentView.loadUrl(url);
	}

	private void goSystemBrowser() {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(it);
		// Finishing hands the page off to the system browser instead of leaving this screen behind
		// it.
		finish();
	}

	PopupWindow entra_popUpWindow;

	private void initPopuptWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.browser_more_popup_layout, null);
		// Width comes from a dimension resource and height wraps the menu rows.
		entra_popUpWindow = new PopupWindow(popupWindow,
				getResources().getDimensionPixelSize(R.dimen.tudou_252px),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		entra_popUpWindow.setOutsideTouchable(true);
		entra_popUpWindow.setFocusable(true);
		// A non-null background lets touches outside the popup, or the back key, dismiss it,
		// together with outside-touch and focus.
		entra_popUpWindow.setBackgroundDrawable(new BitmapDrawable());
		View shareDriver = popupWindow.findViewById(R.id.shareDriver);
		View share = popupWindow.findViewById(R.id.browser_share);
		// 分享
		if (haveShareBtn) {
			shareDriver.setVisibility(View.VISIBLE);
			share.setVisibility(View.VISIBLE);
			share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!TextUtils.isEmpty(BuildInBrowserActivity.this.url)) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
						intent.putExtra(Intent.EXTRA_TEXT,
								BuildInBrowserActivity.this.url);
						// The chooser is titled with the activity title.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(Intent.createChooser(intent,
								BuildInBrowserActivity.this.getTitle()));
						// Dismissed only after a share is sent; with an empty url the popup stays
						// open.
						entra_popUpWindow.dismiss();
					}
				}
			});
		} else {
			share.setVisibility(View.GONE);
			shareDriver.setVisibility(View.GONE);
		}

		// 刷新
		View refresh = popupWindow.findViewById(R.id.browser_refresh);
		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				contentView.reloadUrl();
				entra_popUpWindow.dismiss();
			}
		});

		// 复制链接
		View copylink = popupWindow.findViewById(R.id.copylink);
		copylink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!TextUtils.isEmpty(BuildInBrowserActivity.this.url)) {
					copy(BuildInBrowserActivity.this.url,
							BuildInBrowserActivity.this);
				}
				// Unlike share and open, copy dismisses the popup even when there is no url to
				// copy.
				entra_popUpWindow.dismiss();
			}
		});

		// 在默认浏览器中打开
		View inbrowser = popupWindow.findViewById(R.id.inbrowser);

		inbrowser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!TextUtils.isEmpty(BuildInBrowserActivity.this.url)) {
					goSystemBrowser();
					entra_popUpWindow.dismiss();
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Stores the trimmed text through the deprecated text API, so content must be non-null.
		cmb.setText(content.trim());
	}

	@SuppressWarnings("deprecation")
	public String paste(Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns the clipboard text, trimmed.
		return cmb.getText().toString().trim();
	}
}
