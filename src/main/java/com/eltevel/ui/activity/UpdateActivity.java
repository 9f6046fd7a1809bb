/*
 * Shows a software update prompt. It reads the download URL, version and notes from the launching
 * intent's extras and passes them to an UpdateManager marked as a push update. That manager then
 * shows its notice dialog, and onDestroy dismisses the dialog.
 */
package com.eltevel.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;

import com.eltevel.xoom.android.R;
import com.youku.util.UpdateManager;

/**
 * 软件升级
 */
public class UpdateActivity extends Activity {
	private UpdateManager um;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		LinearLayout vLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_update, null);
		setContentView(vLayout);
		Bundle vBundle = getIntent().getExtras();
		if (vBundle != null) {
			String vUpdateUrl = vBundle.getString("updateurl");
			String vUpdateVersion = vBundle.getString("updateversion");
			String vUpdateInfo = vBundle.getString("updatecontent");
			// Missing notes become an empty string; a missing URL or version is passed on as null.
			if (vUpdateInfo == null) {
				vUpdateInfo = "";
			}
			um = new UpdateManager(this);
			um.setUpdateInfo(vUpdateUrl, vUpdateVersion, vUpdateInfo, UpdateManager.UpdateType.push);
			um.showNoticeDialog();
		}
	}

	@Override
	protected void onDestroy() {
		// um is set only when extras were present, so it can be null here.
		if (um != null) {
			um.dialogDismiss();
		}
		super.onDestroy();
	}

}
