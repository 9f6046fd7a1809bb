/*
 * Shows a picker dialog with up to three choices, each a row holding a label and a radio button,
 * above a positive and a negative button. Callers set the labels, title, button texts, listeners
 * and starting index through setters that only store fields, and onCreate reads those fields once
 * to build the view. Tapping a row or its radio button unchecks the other two radios, checks the
 * matching one and passes its index, 0 to 2, to the item listener. Both buttons dismiss the dialog
 * before running their own listener.
 */
package com.youku.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

public class SettingPickDialog extends TudouDialog {

	/**
	 * Choice labels. Only arrays of length 1, 2 or 3 fill and show rows. Null or any other length
	 * leaves the rows as the layout defines them.
	 */
	public String[] megs;
	private RelativeLayout item1;
	private RelativeLayout item2;
	private RelativeLayout item3;

	private TextView txtItem1;
	private TextView txtItem2;
	private TextView txtItem3;

	private RadioButton radioItem1;
	private RadioButton radioItem2;
	private RadioButton radioItem3;

	private View.OnClickListener normalPositiveBtnListener;
	private View.OnClickListener normalNegtiveBtnListener;
	/**
	 * Only the picker type builds a view in this class. For any other type, onCreate here adds
	 * nothing to what the superclass builds.
	 */
	private TYPE currentType = TudouDialog.TYPE.picker;
	private Context mContext;

	private String positiveText;
	private String negitiveText;

	private TextView title;
	private String titleText;
	private Button positiveBtn;
	private Button negtiveBtn;
	private OnClickListener listener;

	/**
	 * Index whose row is clicked during onCreate. It defaults to 0, so the first row starts
	 * checked unless changed. A value outside 0 to 2 leaves every radio unchecked.
	 */
	private int checkedItem;

	/**
	 * Receives the index, 0, 1 or 2, read from the tag of the tapped view.
	 */
	public interface OnClickListener {
		public void onClick(int witch);
	}

	public SettingPickDialog(Context context) {
		super(context);
		mContext = context;
	}

	public SettingPickDialog(Context context, TudouDialog.TYPE type) {
		this(context);
		this.currentType = type;
	}

	/**
	 * Forces the picker type and stores the index that onCreate will select.
	 */
	public SettingPickDialog(Context context, int checkItem) {
		this(context);
		this.currentType = TudouDialog.TYPE.picker;
		setCheckedItem(checkItem);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass was built through its one-argument constructor, so its own type is normal
		// and it lays out its three-button view first. The setContentView below then replaces that
		// view.
		super.onCreate(savedInstanceState);
		if (currentType == TudouDialog.TYPE.picker) {
			this.setContentView(R.layout.tudou_dialog_picker);
			positiveBtn = (Button) findViewById(R.id.positive_btn);
			negtiveBtn = (Button) findViewById(R.id.negtive_btn);
			title = (TextView) findViewById(R.id.edit_title);

			// A null or empty title hides the title view instead of showing blank space.
			if (this.titleText != null && !this.titleText.equals("")) {
				title.setText(titleText);
			} else {
				title.setVisibility(View.GONE);
			}

			// A button with no text set keeps the text from the layout.
			if (this.positiveText != null && !this.positiveText.equals("")) {
				positiveBtn.setText(positiveText);
			}
			if (this.negitiveText != null && !this.negitiveText.equals("")) {
				negtiveBtn.setText(negitiveText);
			}

			item1 = (RelativeLayout) findViewById(R.id.item1);
			item2 = (RelativeLayout) findViewById(R.id.item2);
			item3 = (RelativeLayout) findViewById(R.id.item3);

			txtItem1 = (TextView) findViewById(R.id.txt_item1);
			txtItem2 = (TextView) findViewById(R.id.txt_item2);
			txtItem3 = (TextView) findViewById(R.id.txt_item3);

			radioItem1 = (RadioButton) findViewById(R.id.radio_item1);
			radioItem2 = (RadioButton) findViewById(R.id.radio_item2);
			radioItem3 = (RadioButton) findViewById(R.id.radio_item3);

			// The array length decides how many rows are visible. For example, two labels show
			// item1 and item2 and hide item3.
			if (megs != null && megs.length == 1) {
				item1.setVisibility(View.VISIBLE);
				item2.setVisibility(View.GONE);
				item3.setVisibility(View.GONE);
				txtItem1.setText(megs[0]);
			} else if (megs != null && megs.length == 2) {
				item1.setVisibility(View.VISIBLE);
				item2.setVisibility(View.VISIBLE);
				item3.setVisibility(View.GONE);
				txtItem1.setText(megs[0]);
				txtItem2.setText(megs[1]);
			} else if (megs != null && megs.length == 3) {
				item1.setVisibility(View.VISIBLE);
				item2.setVisibility(View.VISIBLE);
				item3.setVisibility(View.VISIBLE);
				txtItem1.setText(megs[0]);
				txtItem2.setText(megs[1]);
				txtItem3.setText(megs[2]);
			}

			// Each row and its radio share a tag, so both report the same index to
			// resetSelectedSwitcher and the item listener.
			item1.setTag(0);
			item2.setTag(1);
			item3.setTag(2);
			radioItem1.setTag(0);
			radioItem2.setTag(1);
			radioItem3.setTag(2);

			// performClick runs the row's handler, so the handlers must be attached first. The
			// simulated click also reaches an item listener set before show, so a checkedItem of 1
			// calls listener.onClick(1) during creation.
			setListeners();
			if (getCheckedItem() == 0) {
				item1.performClick();
			} else if (getCheckedItem() == 1) {
				item2.performClick();
			} else if (getCheckedItem() == 2) {
				item3.performClick();
			}
		}
	}

	public void setItemClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Attaches six near-identical handlers, one for each row and each radio. Every handler reads
	 * its index from the tag, clears the other radios, checks its own radio, and then notifies the
	 * listener.
	 */
	private void setListeners() {
		item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int witch = (Integer) v.getTag();
				SettingPickDialog.this.resetSelectedSwitcher(witch);
				radioItem1.setChecked(true);
				if (listener != null) {
					listener.onClick(witch);
				}

			}
		});
		radioItem1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int witch = (Integer) v.getTag();
				SettingPickDialog.this.resetSelectedSwitcher(witch);
				radioItem1.setChecked(true);
				if (listener != null) {
					listener.onClick(witch);
				}
			}
		});
		item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int witch = (Integer) v.getTag();
				SettingPickDialog.this.resetSelectedSwitcher(witch);
				radioItem2.setChecked(true);
				if (listener != null) {
					listener.onClick(witch);
				}
			}
		});
		radioItem2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int witch = (Integer) v.getTag();
				SettingPickDialog.this.resetSelectedSwitcher(witch);
				radioItem2.setChecked(true);
				if (listener != null) {
					listener.onClick(witch);
				}
			}
		});
		item3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int witch = (Integer) v.getTag();
				SettingPickDialog.this.resetSelectedSwitcher(witch);
				radioItem3.setChecked(true);
				if (listener != null) {
					listener.onClick(witch);
				}
			}
		});
		radioItem3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int witch = (Integer) v.getTag();
				SettingPickDialog.this.resetSelectedSwitcher(witch);
				radioItem3.setChecked(true);
				if (listener != null) {
					listener.onClick(witch);
				}
			}
		});
		// The dialog is dismissed before the caller's listener runs, so the listener sees it
		// already closing.
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SettingPickDialog.this.dismiss();
				if (normalPositiveBtnListener != null) {
					normalPositiveBtnListener.onClick(view);
				}
			}
		});
		negtiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SettingPickDialog.this.dismiss();
				if (normalNegtiveBtnListener != null) {
					normalNegtiveBtnListener.onClick(view);
				}
			}
		});
	}

	/**
	 * The resource is looked up through the constructor's context right away. The text only
	 * reaches the button in onCreate.
	 */
	public void setNormalPositiveBtn(int strId, View.OnClickListener listener) {
		normalPositiveBtnListener = listener;
		positiveText = (String) mContext.getResources().getText(strId);
	}

	public void setNormalNegtiveBtn(int strId, View.OnClickListener listener) {
		normalNegtiveBtnListener = listener;
		negitiveText = (String) mContext.getResources().getText(strId);
	}

	public void setNormalPositiveBtn(String text, View.OnClickListener listener) {
		normalPositiveBtnListener = listener;
		positiveText = text;
	}

	public void setNormalNegtiveBtn(String text, View.OnClickListener listener) {
		normalNegtiveBtnListener = listener;
		negitiveText = text;
	}

	public void setTitle(String text) {
		titleText = text;
	}

	public void setMessage(String[] text) {
		megs = text;
	}

	/**
	 * Unchecks the two radios other than the given index. Any index other than 0 or 1 is handled
	 * as 2.
	 */
	private void resetSelectedSwitcher(int witch) {
		if (witch == 0) {
			radioItem2.setChecked(false);
			radioItem3.setChecked(false);
		} else if (witch == 1) {
			radioItem1.setChecked(false);
			radioItem3.setChecked(false);
		} else {
			radioItem1.setChecked(false);
			radioItem2.setChecked(false);
		}
	}

	/**
	 * Returns the stored starting index. Taps do not update it, so it does not track what the user
	 * picks.
	 */
	public int getCheckedItem() {
		return checkedItem;
	}

	public void setCheckedItem(int checkedItem) {
		this.checkedItem = checkedItem;
	}
}
