/*
 * Preference row that shows the fixed system-info layout; no data is bound to it.
 */
package com.youku.widget;

import android.content.Context;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltevel.xoom.android.R;

public class MessagePreferenceSysItem extends Preference {

	private Context mContext;
	private View itemView;
	private int type;

	public MessagePreferenceSysItem(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		final LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout's root attributes are not applied against the
		// list.
		itemView = layoutInflater.inflate(R.layout.message_sysinfo_layout, null);
		return itemView;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
	}
}
