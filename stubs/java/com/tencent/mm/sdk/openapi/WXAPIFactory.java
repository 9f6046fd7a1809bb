// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): plain stand-in; requests sent are recorded in SENT and answered with ERR_OK, on the main thread, to the handler last given to handleIntent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
	public static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private IWXAPIEventHandler handler;

			public boolean registerApp(String appId) {
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				this.handler = handler;
				return false;
			}

			public boolean sendReq(BaseReq req) {
				SENT.add(req);
				final IWXAPIEventHandler h = handler;
				if (h != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							BaseResp resp = new BaseResp();
							resp.errCode = BaseResp.ErrCode.ERR_OK;
							h.onResp(resp);
						}
					});
				}
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}
		};
	}
}
