/*
 * Shows what a scanned code points to. On creation it sends the "url" extra through
 * TudouURLContainer.getSaosaoUrl to the shared IHttpRequest service and parses the reply into a
 * Saosao object. A "success" status fills in the title, the watched-to position and the big image,
 * then reveals the result panel. No network, a failed request, another status or any exception
 * while filling the views reveals the no-result panel instead. Tapping the play image or row opens
 * the player at the saved position, and the rescan button finishes. Going back restarts
 * CaptureActivity first when its static isDestory flag is set.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eltevel.android.Youku;
import com.eltevel.android.Youku.Type;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.network.IHttpRequest.IHttpRequestCallBack;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Saosao;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;
import com.brareza.Zxing.CaptureActivity;

public class CaptureResultAcitvity extends BaseActivity implements
		OnClickListener {

	private View mNoResult;
	private View mHasResult;
	private ImageView retips;
	private Button mResaosao;

	private TextView title;
	private TextView status;
	private ImageView img;
	private ImageView img_play;
	private LinearLayout play;

	/**
	 * Null until a reply parses; goPlayer returns early while it is null, so a tap before the
	 * request ends does nothing.
	 */
	private Saosao saoJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Locks the screen to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_captureresult);

		initView();

		// Listeners are attached only after initView has looked up these views.
		mResaosao.setOnClickListener(this);
		img_play.setOnClickListener(this);
		play.setOnClickListener(this);

		// The request starts at once, and both panels stay hidden until it resolves.
		getVideo();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化Title
	 */
	private void initTitle() {
		// --------------- 标题部分---------------------
		View titleView = findViewById(R.id.saosao_result_title);
		ImageView leftImg = (ImageView) titleView
				.findViewById(R.id.title_left_img);
		View right = (View) titleView.findViewById(R.id.right_layout);
		TextView titleTV = (TextView) titleView.findViewById(R.id.title_text);

		leftImg.setImageResource(R.drawable.title_back_selector);
		right.setVisibility(View.INVISIBLE);
		titleTV.setText(getString(R.string.sao_sao));

		leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When CaptureActivity's static flag is set, the scanner is started again before
				// this screen closes; otherwise the activity simply finishes.
				if (CaptureActivity.isDestory) {
					dumpTOFinish();
				} else {
					finish();
				}
			}
		});
	}

	private void initView() {
		retips = (ImageView) findViewById(R.id.no_result_img_tishi);
		retips.setImageResource(R.drawable.saosao_noresult_tips);

		mResaosao = (Button) findViewById(R.id.re_saosao);
		mResaosao.setText(R.string.sao_sao_resao);

		mNoResult = findViewById(R.id.no_result);
		mHasResult = findViewById(R.id.has_result);

		title = (TextView) findViewById(R.id.title);
		status = (TextView) findViewById(R.id.paly_status);
		img = (ImageView) findViewById(R.id.img);
		play = (LinearLayout) findViewById(R.id.play);
		img_play = (ImageView) findViewById(R.id.img_play);

		// --------------- 初始化Title------------------------
		initTitle();
	}

	/**
	 * Shows exactly one of the two panels; the failure case also records an analytics event with
	 * the current user id.
	 */
	void showNoResult(boolean IsShowNoResult) {
		if (IsShowNoResult) {
			Util.trackExtendCustomEvent(this, "扫描视频失败",
					CaptureResultAcitvity.class.getName(), "扫一扫-失败",
					UserBean.getInstance().getUserId(), null);
			mNoResult.setVisibility(View.VISIBLE);
			mHasResult.setVisibility(View.GONE);
		} else {
			mNoResult.setVisibility(View.GONE);
			mHasResult.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		YoukuLoading.dismiss();
		super.onDestroy();
	}

	private void getVideo() {
		mNoResult.setVisibility(View.GONE);
		mHasResult.setVisibility(View.GONE);

		if (!Util.hasInternet()) {
			// With no network, the no-result message is swapped for a network-specific one, and no
			// request or loading dialog is started.
			TextView no_result_white_tt = (TextView) findViewById(R.id.no_result_white_tt);
			no_result_white_tt
					.setText(getString(R.string.sao_sao_no_result_case_net));
			showNoResult(true);
		} else {
			// The loading dialog is dismissed in onSuccess, onFailed and onDestroy.
			YoukuLoading.show(CaptureResultAcitvity.this);

			String posturl;
			Bundle extras = getIntent().getExtras();
			// A missing or empty extra yields "", and the request is still sent with it.
			posturl = getBundleValue(extras, "url", "", false);

			Logger.d("二维码", "URLEncode 之前 result:" + posturl);
			Logger.d("二维码", "URLEncode 之后 result:" + posturl);

			final IHttpRequest httpRequest = YoukuService
					.getService(IHttpRequest.class, true);
			String url = TudouURLContainer.getSaosaoUrl(posturl);
			Logger.d("二维码", "url:" + url);
			HttpIntent httpIntent = new HttpIntent(url);
			httpRequest.request(httpIntent, new IHttpRequestCallBack() {

				@Override
				public void onSuccess(HttpRequestManager httpRequestManager) {
					try {
						String str = httpRequestManager.getDataString();
						Logger.e("二维码", "请求成功  str:" + str);

						// Dismissed before parsing, so an exception below still leaves no dialog
						// on screen.
						YoukuLoading.dismiss();

						saoJson = JSON.parseObject(str, Saosao.class);
						Logger.e("二维码", "请求成功 status:" + saoJson.status);

						// Only an exact, case-sensitive "success" counts as a result.
						if (saoJson == null
								|| !TextUtils.equals("success", saoJson.status)) {
							showNoResult(true);
							return;
						}

						title.setText(saoJson.title);
						// A null or non-numeric point makes parseDouble throw, which the catch
						// turns into the no-result panel.
						status.setText("观看到:"
								+ Util.formatTime2(Double
										.parseDouble(saoJson.point)));
						getImageWorker().displayImage(saoJson.item_img_big,
								(ImageView) img);

						showNoResult(false);
					} catch (Exception e) {
						Logger.e("二维码", "请求成功 parseObject error");
						showNoResult(true);
						return;
					}

				}

				@Override
				public void onFailed(String failReason) {
					Logger.e("二维码", "请求失败 原因：" + failReason);
					YoukuLoading.dismiss();
					showNoResult(true);
				}
			});
		}
	}

	/**
	 * Replaces only the five characters ? / & = : with percent escapes and copies all others
	 * unchanged, spaces and % included. For example, "a/b?c=1" becomes "a%2Fb%3Fc%3D1". text must
	 * be non-null.
	 */
	public static String URLEncode(String text) {
		StringBuffer StrUrl = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			switch (text.charAt(i)) {
			case '?':
				StrUrl.append("%3F");
				break;
			case '/':
				StrUrl.append("%2F");
				break;
			case '&':
				StrUrl.append("%26");
				break;
			case '=':
				StrUrl.append("%3D");
				break;
			case ':':
				StrUrl.append("%3A");
				break;
			default:
				StrUrl.append(text.charAt(i));
				break;
			}
		}
		return StrUrl.toString();
	}

	@Override
	public void onClick(View v) {
		// The rescan button closes this screen, and both the play image and the play row open the
		// player.
		switch (v.getId()) {
		case R.id.re_saosao:
			finish();
			break;
		case R.id.img_play:
			goPlayer();
			break;
		case R.id.play:
			goPlayer();
			break;
		default:
			break;
		}
	}

	void goPlayer() {

		if (saoJson == null) {
			return;
		}

		if (!Util.hasInternet()) {
			Util.showTips(R.string.none_network);
			return;
		} else {
			Util.trackExtendCustomEvent(this, "扫描结果播放按钮点击",
					CaptureResultAcitvity.class.getName(), "扫描-播放",
					UserBean.getInstance().getUserId(), null);

			Logger.d("dazhu", "saoJson.lang:" + saoJson.lang);

			Type type;
			String listCode;
			// Both branches use Type.VIDEOID; only the list code differs, which is empty when an
			// album id exists and the item's playlistCode otherwise.
			if (!TextUtils.isEmpty(saoJson.albumid)) {
				type = Type.VIDEOID;
				listCode = "";
			} else {
				type = Type.VIDEOID;
				listCode = saoJson.playlistCode;
			}
			goPlayer(saoJson.itemCode, saoJson.title, saoJson.point, type,
					saoJson.lang, listCode);
		}
	}

	void goPlayer(String id, String title, String point, Type type,
			String lang, String playListCode) {
		// point is taken as whole seconds and passed in milliseconds: "95" gives 95000, while
		// null, "" or "95.5" fail the digits-only match and give 0.
		Youku.goPlayerWithpoint(this, id, title,
				(point == null || !point.matches("\\d+")) ? 0
						: Integer.parseInt(point) * 1000, type, lang,
				playListCode);
	}

	/**
	 * Returns the bundle string, or Default when it is null or empty or when the lookup throws
	 * (for example, on a null bundle). throwException only chooses which message is logged;
	 * nothing is rethrown.
	 */
	public String getBundleValue(Bundle bundle, String label, String Default,
			boolean throwException) {

		String value = null;

		try {
			value = bundle.getString(label);
		} catch (Exception e) {
			if (throwException) {
				Logger.e("Youku", "F.getBundleValue()", e);
			} else {
				Logger.e("Youku", "throw Exception:  get String Bundle label "
						+ label + " is null");
			}
		}

		if ((value == null) || (value.length() == 0)) {
			value = Default;
		}

		return value;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while the scanner flag is set; otherwise normal back
		// handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && CaptureActivity.isDestory) {
			dumpTOFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void dumpTOFinish() {
		Intent intent = new Intent();
		// Restarts the scanner screen, then closes this one.
		intent.setClass(CaptureResultAcitvity.this, CaptureActivity.class);
		startActivity(intent);
		finish();
	}
}
