/*
 * Array adapter for a spinner that colours the entry matching the current text orange and all
 * others black, in both the closed view and the drop-down list. getCurrentIndex maps a text back
 * to its position so a caller can preselect it.
 */
package com.eltevel.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baseproject.utils.Logger;

import java.util.List;

public class SpinnerArrayAdapter extends ArrayAdapter<String>{
 
	private String mCurrent = null;
	private List<String> mItemDatas = null;
	
	public SpinnerArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
		mItemDatas = objects;
	}
	
	public void setCurrentText(String t){
		// No redraw is triggered here; the new colour shows the next time the spinner rebuilds its
		// views.
		mCurrent = t;
	}
	
	public int getCurrentIndex(String t){
		int index = 0;
		// The loop scans the whole list without stopping, so the last match wins, e.g.
		// ["a","b","a"] with "a" gives 2. No match also gives 0, the same as a match at position
		// 0.
		for(int i = 0;i<mItemDatas.size();i++){
			if(mItemDatas.get(i).equals(t))
				index = i;
		}
		
		return index;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) super.getView(position, convertView, parent);
		Logger.d("spinner_dev", "getView "+v.getText().toString() + "---"+mCurrent+"---"+(v.getText().toString().equals(mCurrent)));
		if(v.getText().toString().equals(mCurrent)){
			v.setTextColor(Color.argb(255, 255, 102, 0));
		}else{
			v.setTextColor(Color.BLACK);
		}

		return v;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent){		
		TextView v = (TextView) super.getView(index, convertView, parent);
		Logger.d("spinner_dev", "getView "+v.getText().toString() + "---"+mCurrent+"---"+(v.getText().toString().equals(mCurrent)));
		if(v.getText().toString().equals(mCurrent)){
			v.setTextColor(Color.argb(255, 255, 102, 0));
		}else{
			v.setTextColor(Color.BLACK);
		}
		
		
		return v;	
	}
}
