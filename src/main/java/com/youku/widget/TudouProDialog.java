package com.youku.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

/**
 * Download progress dialog in the style of TudouDialog: title, message, a horizontal progress bar
 * with its percentage, and an optional negative button. Values set before the first show are
 * applied in onCreate.
 */
public class TudouProDialog extends Dialog {

	private String title;
	private String content;
	private String negitiveText;
	private View.OnClickListener normalNegtiveBtnListener;
	private int max = 100;
	private int progress;

	private ProgressBar progressBar;
	private TextView progressNumber;

	public TudouProDialog(Activity activity) {
		super(activity, R.style.TudouDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tudou_pro_dialog);
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.content)).setText(content);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressNumber = (TextView) findViewById(R.id.progress_number);
		progressBar.setMax(max);
		setProgress(progress);
		// Without a negative text the dialog has no button and cannot be closed by the user.
		if (negitiveText != null) {
			Button negtiveBtn = (Button) findViewById(R.id.negtive_btn);
			negtiveBtn.setText(negitiveText);
			negtiveBtn.setVisibility(View.VISIBLE);
			negtiveBtn.setOnClickListener(normalNegtiveBtnListener);
		}
	}

	public void setMax(int max) {
		this.max = max;
		if (progressBar != null) {
			progressBar.setMax(max);
		}
	}

	public void setProgress(int progress) {
		this.progress = progress;
		if (progressBar != null) {
			progressBar.setProgress(progress);
			progressNumber.setText(progress * 100 / max + "%");
		}
	}

	public void setTitle(String text) {
		title = text;
	}

	public void setMessage(String text) {
		content = text;
	}

	public void setNormalNegtiveBtn(String text, View.OnClickListener listener) {
		negitiveText = text;
		normalNegtiveBtnListener = listener;
	}
}
