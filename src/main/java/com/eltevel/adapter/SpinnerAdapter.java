package com.eltevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter over a string array whose dropdown draws the selected text highlighted.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	private String mSelectText = null;

	public SpinnerAdapter(Context context, String[] items) {
		super(context, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * The highlight moves on the next time the dropdown rows are drawn.
	 */
	public void setSelectText(String text) {
		mSelectText = text;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) super.getDropDownView(position, convertView, parent);
		// A reused row is reset, so it does not keep an old highlight.
		if (v.getText().toString().equals(mSelectText)) {
			v.setTextColor(Color.argb(255, 255, 102, 0));
		} else {
			v.setTextColor(Color.BLACK);
		}
		return v;
	}
}
