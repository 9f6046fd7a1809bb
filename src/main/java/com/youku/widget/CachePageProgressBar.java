/*
 * A RelativeLayout that inflates its layout into itself and shows a Room's progress on one of two
 * bars, chosen by the value, with a free-of-total text label. Both bars start invisible until
 * setProgressBar is called.
 */
package com.youku.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.xoom.android.R;
import com.youku.vo.Room;

public class CachePageProgressBar extends RelativeLayout {

	private LayoutInflater mInflater;
	private View view;
	private ProgressBar memUsed, memUsed90;
	private TextView txtMemUsed;
	private Activity activity;

	public CachePageProgressBar(Context context) {
		this(context, null);
	}

	public CachePageProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires the context to be an Activity, or construction throws
		// ClassCastException.
		activity=(Activity) context;
		initView();
	}

	private void initView() {
		 String infServiString = Context.LAYOUT_INFLATER_SERVICE;
		    mInflater = (LayoutInflater)getContext().getSystemService(infServiString);
		    view = mInflater.inflate(R.layout.cache_page_progressbar, this, true);
		    memUsed=(ProgressBar)view.findViewById(R.id.memUsed);
		    memUsed90=(ProgressBar)view.findViewById(R.id.memUsed90);
		    txtMemUsed=(TextView)view.findViewById(R.id.txtMemUsed);
		    memUsed.setVisibility(View.INVISIBLE);
			memUsed90.setVisibility(View.INVISIBLE);
		    
	}
	public void setProgressBar(Room room){
		
			// Zero hides the whole inflated view; 90 and above switches bars, e.g. 95 shows
			// memUsed90 at 95 and hides memUsed, while 40 shows memUsed at 40.
			if (room.mProgress == 0) {
				view.setVisibility(View.GONE);
			}
			else if (room.mProgress >= 90)
			{
				view.setVisibility(View.VISIBLE);
				memUsed.setVisibility(View.GONE);
				memUsed90.setVisibility(View.VISIBLE);
				memUsed90.setProgress(room.mProgress);
			}
			else
			{
				view.setVisibility(View.VISIBLE);
				memUsed.setVisibility(View.VISIBLE);
				memUsed90.setVisibility(View.GONE);
				memUsed.setProgress(room.mProgress);
			}
			// The label is set on every call, even when the view was just hidden.
			txtMemUsed.setText(room.freeS + "可用,共" + room.total);
			
	}
	
}
