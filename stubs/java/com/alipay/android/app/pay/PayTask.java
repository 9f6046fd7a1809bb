// Stand-in for the Alipay SDK's PayTask (com.alipay.android.app.pay): plain stand-in; every payment answers unpaid (resultStatus 6001, user cancel) through onPayFailed on the main thread.
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PayTask {
	public interface OnPayListener {
		void onPaySuccess(Context context, String resultStatus, String memo, String result);

		void onPayFailed(Context context, String resultStatus, String memo, String result);
	}

	private final Activity activity;
	private final OnPayListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable unpaid = new Runnable() {
		@Override
		public void run() {
			listener.onPayFailed(activity, "6001", "", "");
		}
	};

	public PayTask(Activity activity, OnPayListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void pay(String orderInfo) {
		handler.post(unpaid);
	}

	public void cancel(boolean b) {
		handler.removeCallbacks(unpaid);
	}
}
