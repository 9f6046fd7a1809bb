/*
 * Inflates the discovery_square_title layout into this LinearLayout and keeps its txtType text
 * view in the public mTxtTitle field. Both constructors run init, so callers can set the section
 * title on that field as soon as the view exists.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

public class DiscoverySquareTitle extends LinearLayout { 

	private LayoutInflater mInflater;
	public TextView mTxtTitle;
	
	public DiscoverySquareTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        init();
	}
    
	public DiscoverySquareTitle(Context context) {
		super(context);
		
        init();
	}
    
    void init() {
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.discovery_square_title, this, true);
		
		mTxtTitle = (TextView)findViewById(R.id.txtType);
    }
}
