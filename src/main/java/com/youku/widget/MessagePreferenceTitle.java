/*
 * Category header for a message preference screen, showing a title and an optional edit link.
 * Whether the edit link shows is fixed at construction; the title and click listener are read in
 * onBindView, so they must be set before the row is bound.
 */
package com.youku.widget;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

public class MessagePreferenceTitle extends PreferenceCategory {

	private String title;
	private Context mContext;
	private View itemView;
	private boolean showEdit = false;
	private View.OnClickListener onEditClickListener;
	
	public MessagePreferenceTitle(Context context) {
		super(context);
		mContext = context;
	}
	
	public MessagePreferenceTitle(Context context, boolean showEdit) {
		super(context);
		mContext = context;
		// Fixes the edit link's visibility for this header's lifetime; the one-argument
		// constructor leaves it hidden.
		this.showEdit = showEdit;
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		final LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemView = layoutInflater.inflate(R.layout.message_title_layout, null);
		
		return itemView;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		TextView titleView = (TextView)view.findViewById(R.id.text_title);
		TextView edit = (TextView)view.findViewById(R.id.text_edit);
		if(showEdit){
			edit.setVisibility(View.VISIBLE);
			edit.setOnClickListener(onEditClickListener);
		} else {
			edit.setVisibility(View.GONE);
			// Clearing the listener keeps a hidden link from acting on clicks.
			edit.setOnClickListener(null);
		}
		titleView.setText(title);
		edit.setText("编辑");
	}
	
	public void setOnEditClickListener(View.OnClickListener onClickListener) {
		onEditClickListener = onClickListener;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
}
