/*
 * Shows an about screen whose title bar has a back image that closes it, plus a text view that
 * opens the website in another app.
 */
package com.eltevel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

public class AboutTudouActivity extends BaseActivity {

	private static final String TAG = "WebViewActivity";

	private ImageView img_back;
	private TextView txt_title;

	private TextView tv_tudou_web_site;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mAjust = true;
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; Android throws if it is called
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_tudou);

		mContext = this;
		initTitle();
		initViews();
	}

	private void initTitle() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(getString(R.string.more_about_tudou));
		img_back = (ImageView) findViewById(R.id.title_left_img);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this activity, returning to the screen below it in the back stack.
				finish();
			}
		});
	}

	private void initViews() {
		tv_tudou_web_site = (TextView) this
				.findViewById(R.id.tv_tudou_web_site);

		tv_tudou_web_site.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.eltevel.com");
				Intent it = new Intent();
				// ACTION_VIEW with an http URI lets the system choose an installed app that can
				// view web pages.
				it.setAction(Intent.ACTION_VIEW);
				it.setData(uri);
				startActivity(it);

			}
		});

	}

}
