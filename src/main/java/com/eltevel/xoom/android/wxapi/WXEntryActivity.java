/*
 * Starts a share from the extras of its launch intent, then finishes at once. When the WeChat app
 * returns with a result as a new intent, the SDK handler passes it to onReq or onResp, and both of
 * those only finish the activity.
 */
package com.eltevel.xoom.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eltevel.videoshare.SnsFactory;
import com.eltevel.videoshare.TudouShareConstants;
import com.eltevel.videoshare.WxFriendShare;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享入口：ShareBindActivity传入分享内容，shareType为"WX"发给微信好友，"WXF"发到朋友圈；
 * 微信返回结果时也回到这里
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The share object is built before the extras are checked, so it exists even when nothing
		// is sent.
		WxFriendShare share = (WxFriendShare) SnsFactory.getFactory()
				.getSnsProduct(this, null,
						SnsFactory.SNS_NAME_WX_FRIEND_SHARE, getIntent());
		Bundle b = getIntent().getExtras();
		if (b != null) {
			String shareType = b.getString("shareType");
			if ("WX".equals(shareType)) {
				share.share2Session(b.getString("title"),
						b.getString("targetUrl"), b.getString("imageUrl"),
						b.getString("summary"), b.getInt("mShareType"));
			} else if ("WXF".equals(shareType)) {
				// The timeline share takes no summary. Any other shareType, or none, shares
				// nothing.
				share.share2Timeline(b.getString("title"),
						b.getString("targetUrl"), b.getString("imageUrl"),
						b.getInt("mShareType"));
			}
		}
		// Runs whether or not a share was started, so the activity never stays on screen.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so getIntent returns it from here on.
		setIntent(intent);
		WXAPIFactory.createWXAPI(this, TudouShareConstants.WX_APP_ID, false)
				.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		finish();
	}
}
