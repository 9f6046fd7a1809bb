/*
 * A message dialog with a title, scrollable content and up to three buttons: positive, middle and
 * negative. Setters only store texts, listeners and gravity. For the normal type, onCreate
 * inflates the layout, applies them, hides each button with no text, and wires the buttons to the
 * stored listeners. The buttons never dismiss the dialog themselves. The picker and three types
 * build no view in this class.
 */
package com.youku.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

public class TudouDialog extends Dialog {

	/**
	 * Only normal is handled in onCreate. Picker has an empty branch, and three matches no branch
	 * at all.
	 */
	public enum TYPE {
		normal, three, picker
	};

	private String title;
	private String content;
	private String positiveText;
	private String negitiveText;
	private String middleText;
	private TextView titleTv;
	private TextView contentTV;
	private View oneDriver;
	private View twoDriver;
	private Button positiveBtn;
	private Button negtiveBtn;
	private Button middleBtn;
	private View.OnClickListener normalPositiveBtnListener;
	private View.OnClickListener normalNegtiveBtnListener;
	private View.OnClickListener normalMiddleBtnListener;

	/**
	 * The gravity is applied only once, when onCreate runs.
	 */
	private int contentGravity = Gravity.CENTER;
	private boolean contentShow = false;

	private Context mContext;
	private TYPE currentType = TYPE.normal;

	public TudouDialog(Context context) {
		super(context, R.style.TudouDialog);
		mContext = context;
	}

	public TudouDialog(Context context, TYPE type) {
		this(context);
		this.currentType = type;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The picker type sets no view here. SettingPickDialog calls this method and then sets its
		// own layout.
		if (currentType == TYPE.picker) {
		} else if (currentType == TYPE.normal) {
			this.setContentView(R.layout.tudou_dialog_normal_three);
			positiveBtn = (Button) findViewById(R.id.positive_btn);
			negtiveBtn = (Button) findViewById(R.id.negtive_btn);
			middleBtn = (Button) findViewById(R.id.middle_btn);
			contentTV = (TextView) findViewById(R.id.content);
			// With this movement method, long content scrolls inside the text view instead of
			// stretching the dialog.
			contentTV.setMovementMethod(ScrollingMovementMethod.getInstance());
			contentTV.setGravity(contentGravity);
			titleTv = (TextView) findViewById(R.id.title);
			oneDriver = findViewById(R.id.one_driver);
			twoDriver = findViewById(R.id.two_driver);
			if (title != null && !title.equals("")) {
				titleTv.setText(title);
			} else {
				titleTv.setVisibility(View.GONE);
			}
			// Null or empty content leaves the content view visible with its layout text.
			if (content != null && !content.equals("")) {
				contentTV.setText(content);
			}
			// A missing button text hides that button and the divider paired with it. Example: if
			// only the negative text is set, the positive and middle buttons and both dividers are
			// hidden, leaving one button.
			if (positiveText != null && !positiveText.equals("")) {
				positiveBtn.setText(positiveText);
			} else {
				positiveBtn.setVisibility(View.GONE);
				oneDriver.setVisibility(View.GONE);
			}
			if (middleText != null && !middleText.equals("")) {
				middleBtn.setText(middleText);
			} else {
				middleBtn.setVisibility(View.GONE);
				twoDriver.setVisibility(View.GONE);
			}
			// The negative button has no divider of its own, so only the button is hidden.
			if (negitiveText != null && !negitiveText.equals("")) {
				negtiveBtn.setText(negitiveText);
			} else {
				negtiveBtn.setVisibility(View.GONE);
			}
			setNormalListener();
		}
	}

	/**
	 * These handlers only forward the click. Each listener must close the dialog itself if it
	 * should close.
	 */
	private void setNormalListener() {
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (normalPositiveBtnListener != null) {
					normalPositiveBtnListener.onClick(view);
				}
			}
		});
		middleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (normalMiddleBtnListener != null) {
					normalMiddleBtnListener.onClick(view);
				}
			}
		});
		negtiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (normalNegtiveBtnListener != null) {
					normalNegtiveBtnListener.onClick(view);
				}
			}
		});
	}

	/**
	 * The int overloads resolve a string resource through the constructor's context, at the moment
	 * they are called.
	 */
	public void setNormalPositiveBtn(int strId, View.OnClickListener listener) {
		normalPositiveBtnListener = listener;
		positiveText = (String) mContext.getResources().getText(strId);
	}

	public void setNormalMiddleBtn(int strId, View.OnClickListener listener) {
		normalMiddleBtnListener = listener;
		middleText = (String) mContext.getResources().getText(strId);
	}

	public void setNormalNegtiveBtn(int strId, View.OnClickListener listener) {
		normalNegtiveBtnListener = listener;
		negitiveText = (String) mContext.getResources().getText(strId);
	}

	public void setNormalPositiveBtn(String text, View.OnClickListener listener) {
		normalPositiveBtnListener = listener;
		positiveText = text;
	}

	public void setNormalMiddleBtn(String text, View.OnClickListener listener) {
		normalMiddleBtnListener = listener;
		middleText = text;
	}

	public void setNormalNegtiveBtn(String text, View.OnClickListener listener) {
		normalNegtiveBtnListener = listener;
		negitiveText = text;
	}

	public void setMessage(String text) {
		content = text;
	}

	public void setMessage(int text) {
		content = (String) mContext.getResources().getText(text);
	}

	public void setTitle(String text) {
		title = text;
	}

	public void setTitle(int text) {
		title = (String) mContext.getResources().getText(text);
	}

	public void setContentGravity(int gravity) {
		contentGravity = gravity;
	}

	public void setContentVisiable(boolean f) {
		contentShow = f;
	}

}
