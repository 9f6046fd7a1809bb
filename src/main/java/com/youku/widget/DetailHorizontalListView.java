/*
 * Horizontal list measured with a fixed height taken from setAdapter(adapter, h) and a width that
 * stays at the last size measured while not in landscape, so after rotation it keeps the portrait
 * width.
 */
package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.youku.util.Logger;
import com.youku.util.Util;

public class DetailHorizontalListView extends HorizontalListView{

	private int mHeight=0;
	private int width=-1;


	public DetailHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public void setAdapter(ListAdapter adapter,int h) {
		super.setAdapter(adapter);
		mHeight=h;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int w=MeasureSpec.getSize(widthMeasureSpec);
		int h=0;
		
        // keep the portrait width while in landscape
        if(!Util.isLandscape()){
        	width=MeasureSpec.getSize(widthMeasureSpec);
		}
        // width is -1 until a non-landscape pass has run; until then the incoming spec size is
        // used unchanged.
        if(width!=-1){
        	w=width;
        }
        Logger.d("test1", "w = " + w+" h = "+mHeight);
        h = mHeight;
     
		setMeasuredDimension(MeasureSpec.makeMeasureSpec(w,MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(h,MeasureSpec.UNSPECIFIED));
		
	}

}
