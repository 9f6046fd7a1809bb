/*
 * Keeps one loading dialog for the whole process, driven only through static methods. Each show
 * variant dismisses a dialog that is still showing, builds a new LoadingDialog on the given
 * context and stores it in mLoadingDialog. show(Context) also schedules an ADD message, and the
 * handler turns it into dismiss() after 45 seconds. dismiss() cancels that message and clears both
 * static references. The inner dialog starts its Loading animation when shown and stops it when
 * dismissed.
 */
package com.youku.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eltevel.xoom.android.R;

public class YoukuLoading {

    /**
     * Message code for the timed auto-dismiss that show(Context) schedules.
     */
    private final static int ADD = 1000;

    /**
     * Created in a static initializer, so it is bound to the looper of the thread that first loads
     * this class; ADD messages run dismiss() there.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case ADD:
                    YoukuLoading.dismiss();
                    break;
            }
        }
    };

    private static class LoadingDialog extends Dialog {

        private Loading loading;

        public LoadingDialog(Context context) {
            super(context, R.style.LoadingDialog);
        }

        /**
         * isOnBack goes to setCancelable, which decides whether the back key closes the dialog.
         */
        public LoadingDialog(Context context, boolean isOnBack) {
            super(context, R.style.LoadingDialog);
            setCancelable(isOnBack);
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.loading);
            // loading stays null until onCreate runs; Dialog.show runs onCreate the first time,
            // before this class's show reaches startAnimation.
            loading = (Loading) this.findViewById(R.id.newLoading);
        }

        @Override
        public void dismiss() {
            // Failures are swallowed, including a null loading; stopAnimation runs only if
            // super.dismiss did not throw.
            try {
                super.dismiss();
                loading.stopAnimation();
            } catch (Exception e) {
            }
        }

        @Override
        public void show() {
            super.show();

            loading.startAnimation();
        }
    }

    /**
     * The only dialog tracked here; every show call replaces it.
     */
    private static LoadingDialog mLoadingDialog;

    private Runnable dismiss = new Runnable() {

        @Override
        public void run() {
            dismiss();
        }
    };

    private static YoukuLoading mYoukuLoading;

    public static void show(Context context, boolean isonback) {

        if (context == null) {
            return;
        }

        if (mYoukuLoading != null) {
            mYoukuLoading = null;
        }
        // A dialog still showing with a window is closed first, so only one tracked dialog is on
        // screen; a hidden one is simply replaced.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && mLoadingDialog.getWindow() != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (mYoukuLoading == null) {
            mYoukuLoading = new YoukuLoading();
        }
        // This variant leaves any pending ADD message in place, so a timeout armed earlier by
        // show(Context) still closes this dialog.
        mLoadingDialog = new LoadingDialog(context, isonback);
        mLoadingDialog.show();

    }

    public static void shownotauto(Context context) {

        if (context == null) {
            return;
        }

        if (mYoukuLoading != null) {
            mYoukuLoading = null;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && mLoadingDialog.getWindow() != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (mYoukuLoading == null) {
            mYoukuLoading = new YoukuLoading();
        }
        // Cancels any pending timeout, so this dialog stays until dismiss() is called.
        mHandler.removeMessages(ADD);
        mLoadingDialog = new LoadingDialog(context);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }
    
    /**
     * Attaches only to the current dialog; the next show creates a new dialog, so call this after
     * showing.
     */
    public static void setOnDissmissListener(DialogInterface.OnDismissListener listener){
    	if(mLoadingDialog != null)
    		mLoadingDialog.setOnDismissListener(listener);
    }

    public static void show(Context context) {

        if (context == null) {
            return;
        }

        if (mYoukuLoading != null) {
            mYoukuLoading = null;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && mLoadingDialog.getWindow() != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (mYoukuLoading == null) {
            mYoukuLoading = new YoukuLoading();
        }
        mLoadingDialog = new LoadingDialog(context);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
        // Removing before re-sending means a repeat call within 45 s restarts the full 45 000 ms
        // countdown instead of keeping the old one.
        if (mHandler.hasMessages(ADD)) {
            mHandler.removeMessages(ADD);
        }
        mHandler.sendEmptyMessageDelayed(ADD, 45 * 1000);
    }

    public static void showNoLimit(Context context) {

        if (context == null) {
            return;
        }

        if (mYoukuLoading != null) {
            mYoukuLoading = null;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && mLoadingDialog.getWindow() != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (mYoukuLoading == null) {
            mYoukuLoading = new YoukuLoading();
        }
        // No timer is armed and none is removed, so a pending ADD from an earlier show(Context)
        // still dismisses this dialog.
        mLoadingDialog = new LoadingDialog(context);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();

    }

    public static void dismiss() {

        // The dialog is dismissed only while it is showing, but the references are cleared in
        // every case, so isShowing() returns false afterwards.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && mLoadingDialog.getWindow() != null) {
            mLoadingDialog.dismiss();
        }
        mHandler.removeMessages(ADD);
        mLoadingDialog = null;
        mYoukuLoading = null;
    }

    public static boolean isShowing() {
        return mLoadingDialog != null && mLoadingDialog.isShowing() && mLoadingDialog.getWindow() != null;
    }

    public static void remove() {
        dismiss();
    }
}
