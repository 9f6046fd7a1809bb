/*
 * Shows an editable share text, capped at 140 weighted characters, and posts it to Sina Weibo, QQ
 * Zone or Tencent Weibo according to the "sharetype" extra. The intent extras bundle is read once
 * in onCreate and then doubles as the request parameter set: the click handler adds "comment", the
 * image thread adds "pic" and the handler adds "content" before the matching API call. Network
 * replies and the background image thread report back through mHandler with integer message codes,
 * which become toasts and, on success, close the activity. A text watcher trims input and keeps
 * mTxtContent and the counter in step with the box.
 */
package com.eltevel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.open.utils.HttpUtils_2;
import com.tencent.tauth.IRequestListener;
import com.eltevel.videoshare.IAlertPositive;
import com.eltevel.videoshare.LibUtil;
import com.eltevel.videoshare.SinaShare;
import com.eltevel.videoshare.SnsFactory;
import com.eltevel.xoom.android.R;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.youku.analytics.AnalyticsAgent;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.widget.YoukuLoading;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享控制管理
 * 
 */
public class ShareActivity extends FragmentActivity implements View.OnClickListener {
	public static final String TAG = ShareActivity.class.getSimpleName();
	private ImageView mBackView;
	private Context mContext;
	private Button mShareButton;
	private EditText mContent;
	private TextView mWordLimit;
	/**
	 * Share text, first taken from the "shareContent" extra and then overwritten by the text
	 * watcher after each edit, so the Sina path sends the edited text.
	 */
	private String mTxtContent;
	private String shareType;
	private SinaShare sinaShare;
	private int mShareType;
	/**
	 * Intent extras, later mutated as request parameters, so keys put in for one request remain in
	 * the bundle on the next click.
	 */
	private Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acticity_share_layout);
		mContext = this;
		mBundle = getIntent().getExtras();
		// The launching intent must carry extras; a missing "shareContent" key leaves mTxtContent
		// null, which the Sina path rejects as empty.
		mTxtContent = mBundle.getString("shareContent");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with endSession in onPause so each visible period is one analytics session.
		AnalyticsAgent.startSession(this, this.getClass().getName(), null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.endSession(this, null);
	}

	/**
	 * 初始化界面元素
	 */
	private void initView() {
		((TextView) this.findViewById(R.id.title_text))
				.setText(R.string.share_title);
		((LinearLayout) this.findViewById(R.id.right_layout))
				.setVisibility(View.GONE);
		mBackView = (ImageView) this.findViewById(R.id.title_left_img);
		mBackView.setBackgroundResource(R.drawable.back);
		mBackView.setOnClickListener(this);
		mContent = (EditText) this.findViewById(R.id.share_content);
		mWordLimit = (TextView) this.findViewById(R.id.words_limit);
		// 设置监听
		mContent.addTextChangedListener(mTextWatcher);
		// The watcher is attached before setText so the initial text is also trimmed to 140 and
		// the counter gets filled in.
		mContent.setText(mTxtContent);
		mShareButton = (Button) this.findViewById(R.id.share_button);
		mShareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// The back image finishes the activity; the method then continues, but no later branch
		// matches this id.
		if (viewId == R.id.title_left_img) {
			finish();
		}
		// Share type and mode are read on each click rather than once in onCreate.
		shareType = mBundle.getString("sharetype");
		mShareType = mBundle.getInt("mShareType");

		if (viewId == R.id.share_button && LibUtil.isGoOn("onClick")) {
			if (!LibUtil.hasInternet(this)) {
				Toast.makeText(mContext, "当前无网络连接，请检查您的网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (shareType.equals("sinaweibo")) {
					// 新浪微博分享
					sinaShare = (SinaShare) SnsFactory.getFactory().getSnsProduct(
							this, mHandler, "SinaShare", getIntent());
					// Whitespace-only text counts as empty and shows a tip instead of posting.
					if (mTxtContent == null || mTxtContent.trim().length() == 0) {
						Util.showTips("分享内容不能为空");
						return;
					}
					YoukuLoading.show(mContext);
					final String mLatitude = mBundle.getString("latitude");
					final String mLongtitude = mBundle.getString("longtitude");
					// getUid acts as an authorization probe: the post is sent only from
					// onComplete, and a 403 error becomes message 107, which hides the loading
					// indicator and asks the user to authorize.
					sinaShare.getAccountApi().getUid(new RequestListener() {
						@Override
						public void onIOException(IOException arg0) {

						}

						@Override
						public void onError(WeiboException arg0) {
							// 对应403错误，未认证
							if (arg0.getStatusCode() == 403) {
								mHandler.sendEmptyMessage(107);
							}
						}

						@Override
						public void onComplete(String arg0) {
							if (YoukuLoading.isShowing()) {
								YoukuLoading.dismiss();
							}
							// Mode 0 posts text only; any other value also sends the "imageUrl"
							// extra.
							if (mShareType == 0) {
								sinaShare.shareTextOnly(mTxtContent, mLatitude,
										mLongtitude);
							} else {
								sinaShare.shareUrlText(mTxtContent,
										mBundle.getString("imageUrl"),
										mLatitude, mLongtitude);
							}
						}
					});

				} else if (shareType.equals("qqzone")) {
					// QQ空间分享
					YoukuLoading.show(mContext);
					mBundle.putString("comment", mContent.getText().toString());
					// All extras plus the edited text under "comment" go as POST parameters to
					// add_share; BaseApiListener reports the result through mHandler.
					LibUtil.mTencentQQZone.requestAsync("share/add_share",
							mBundle, "POST", new BaseApiListener("add_share",
									true), null);
				} else if (shareType.equals("tencentweibo")) {
					// 腾讯微博分享
					YoukuLoading.show(mContext);
					// The image is fetched off the main thread. GETPICFROMURI then hands back to
					// mHandler, which sends the Tencent Weibo request.
					Thread t = new Thread() {
						@Override
						public void run() {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							Log.d("testcommet",
									"  " + mBundle.getString("images"));
							// Runs on the worker thread; the PNG bytes are stored under "pic"
							// before the handler is signalled, so the handler finds them in
							// mBundle.
							loadImageFromUrl(mBundle.getString("images"))
									.compress(Bitmap.CompressFormat.PNG, 100,
											baos);
							mBundle.putByteArray("pic", baos.toByteArray());
							Log.d("testcommet", "download OK");
							mHandler.sendEmptyMessage(GETPICFROMURI);
						}
					};
					t.start();
				}
			}
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; 107 comes from
	 * the Sina callback, the other result codes from BaseApiListener.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETPICFROMURI: {
				// The box text goes as "content" together with the stored "pic" bytes to
				// t/add_pic_t.
				mBundle.putString("content", mContent.getText().toString());
				LibUtil.mTencentWeibo.requestAsync("t/add_pic_t", mBundle,
						"POST", new BaseApiListener("add_pic_t", true), null);
				break;
			}
			case 104: {
				Toast.makeText(ShareActivity.this, R.string.share_succeed,
						Toast.LENGTH_SHORT).show();
				// 104 means success: toast, then close.
				ShareActivity.this.finish();
				break;
			}
			case 115: {
				Toast.makeText(ShareActivity.this, R.string.repeat_content_2,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 116: {
				Toast.makeText(ShareActivity.this, R.string.repeat_content_6,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 117: {
				Toast.makeText(ShareActivity.this, R.string.repeat_content_7,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 105: {
				Toast.makeText(ShareActivity.this, R.string.repeat_content,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 107:
				if (YoukuLoading.isShowing()) {
					YoukuLoading.dismiss();
				}
				Toast.makeText(mContext, "您还没有授权，请授权后重试。",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Shared result handler for the QQ Zone and Tencent Weibo requests; only onComplete acts,
	 * turning the reply's "ret" field into a handler message.
	 */
	class BaseApiListener implements IRequestListener {

		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}

		protected void doComplete(JSONObject response) {
			try {
				// Mapping: ret 0 gives 104 (success), 2 gives 115, 6 gives 116, 7 gives 117 and
				// any other value gives 105, each shown as its own toast. A reply without "ret"
				// throws JSONException, which is only printed, so no message is sent.
				int ret = response.getInt("ret");
				if (ret != 0) {
					YoukuLoading.dismiss();
					if (ret == 2) {
						LibUtil.sendMessage(115, mHandler);
					} else if (ret == 6) {
						LibUtil.sendMessage(116, mHandler);
					} else if (ret == 7) {
						LibUtil.sendMessage(117, mHandler);
					} else {
						LibUtil.sendMessage(105, mHandler);
					}

				} else {
					if (YoukuLoading.isShowing()) {
						YoukuLoading.dismiss();
					}
					LibUtil.sendMessage(104, mHandler);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onComplete(final JSONObject response) {
			doComplete(response);
		}

		@Override
		public void onIOException(final IOException e) {
		}

		@Override
		public void onMalformedURLException(final MalformedURLException e) {
		}

		@Override
		public void onJSONException(final JSONException e) {
		}

		@Override
		public void onConnectTimeoutException(final ConnectTimeoutException e) {
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0) {

		}

		@Override
		public void onUnknowException(Exception arg0) {

		}

		@Override
		public void onHttpStatusException(HttpUtils_2.HttpStatusException arg0) {

		}

		@Override
		public void onNetworkUnavailableException(HttpUtils_2.NetworkUnavailableException arg0) {

		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		// Cursor range captured at each change and used as the deletion point while trimming.
		int editStart;
		int editEnd;

		public void afterTextChanged(Editable s) {
			editStart = mContent.getSelectionStart();
			editEnd = mContent.getSelectionEnd();
			Logger.d("TAG_TUDOU", "getSelectionStart()========" + editStart);
			Logger.d("TAG_TUDOU", "getSelectionEnd()=====" + editEnd);
			// Detached during the edit because s.delete below would otherwise re-enter
			// afterTextChanged; it is attached again at the end.
			mContent.removeTextChangedListener(mTextWatcher);
			if (caculateLength(s.toString()) > 140) {
				if (LibUtil.isGoOn("share_popupDoalog")) {
					// Both dialog callbacks are empty, so the dialog is only a warning; trimming
					// happens below regardless.
					LibUtil.popUpDialog(
							ShareActivity.this,
							getResources().getString(
									R.string.share_content_excceed_hint),
							new IAlertPositive() {

								@Override
								public void alertPositive(int index) {

								}

								@Override
								public void alertNagative(int index) {

								}
							}, 0, false);
				}
			}
			// Removes one character before the cursor per pass until the weighted length is at
			// most 140, jumping to the end of the text when the cursor reaches the start. Example:
			// 281 ASCII letters weigh 140.5, which rounds to 141, so one is removed, and 280
			// letters weigh exactly 140.
			while (caculateLength(s.toString()) > 140) {
				if (editStart <= 0) {
					editStart = s.length();
					editEnd = editStart;
				}
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// After trimming, the cursor is placed at the end of the text.
			mContent.setSelection(mContent.length());
			mTxtContent = mContent.getText().toString();
			mContent.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	};

	/**
	 * 中文为1个字符；英文、数字及英文符号为半个字符，结果四舍五入。
	 */
	public static int caculateLength(CharSequence c) {
		// Codes 1 to 126 add 0.5; everything else, including 0, 127 and CJK characters, adds 1.
		// Math.round rounds halves up, so "abc" gives 1.5, then 2, and "ab中" gives 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return (int) Math.round(len);
	}

	/**
	 * Message code for the finished image download, distinct from the result codes 104 to 117.
	 */
	public static final int GETPICFROMURI = 1;

	private void setLeftCount() {
		// Shows the used weighted length, for example "37/140", not the remaining count.
		mWordLimit.setText(String.valueOf(getContentCount()) + "/140");
	}

	private long getContentCount() {
		long count = caculateLength(mContent.getText().toString());
		return count;
	}

	/**
	 * 获取网络图片，生成bitmap
	 * 
	 * @param mImageUrl
	 *            网络图片地址
	 */
	private Bitmap loadImageFromUrl(String mImageUrl) {
		Bitmap imageBitmap;
		try {
			// Reads the whole response into memory in 256-byte chunks, then decodes it; returns
			// null when opening or reading fails, and decodeByteArray also yields null for data it
			// cannot decode.
			BufferedInputStream bi = new BufferedInputStream(new URL(mImageUrl)
					.openStream(), 8000);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			BufferedOutputStream b = new BufferedOutputStream(o, 8000);
			byte[] buf = new byte[256];
			for (int l; (l = bi.read(buf)) >= 0;) {
				o.write(buf, 0, l);
			}
			b.flush();
			imageBitmap = BitmapFactory.decodeByteArray(o.toByteArray(), 0, o
					.size());

		} catch (IOException e) {
			Log.d("LoadPosterThread.loadImageFromUrl()", e.toString());
			imageBitmap = null;
		}
		return imageBitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to both Tencent clients so whichever one started an authorization
		// flow can complete it.
		LibUtil.mTencentQQZone.onActivityResult(requestCode, resultCode, data);
		LibUtil.mTencentWeibo.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the layout for the new configuration; initView sets the box again from
		// mTxtContent, keeping the edited text.
		setContentView(R.layout.acticity_share_layout);
		initView();
		super.onConfigurationChanged(newConfig);
	}
}
