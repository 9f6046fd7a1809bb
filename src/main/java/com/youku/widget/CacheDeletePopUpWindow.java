/*
 * Builds a bottom-anchored delete bar as a PopupWindow from an inflated layout, whose
 * PageBottomDeleteLayout supplies the public select-all and delete buttons for callers to wire up.
 * show and dismiss check the current showing state first, so repeated calls do nothing extra. The
 * isAll flag and deleteCount only hold the caller's selection state.
 */
package com.youku.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

/**
 * this class displays a Popupwindow
 */
public class CacheDeletePopUpWindow {

	/** the context */
	private Activity cont;

	/** the PopupWindow */
	private PopupWindow pw;
	
	private PageBottomDeleteLayout deletePop;
	
	private View popUpView;
	
	private LayoutInflater inflater; 
	
	private boolean isAll=false;
	
	public TextView allButton;
	
	public TextView delButton;
	
	private int deleteCount;
	
	public CacheDeletePopUpWindow(Activity cont) {
		this.cont = cont;
		if (pw == null) {
			// 实例化布局填充器(LayoutInflater)
			inflater = (LayoutInflater) cont
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popUpView = inflater.inflate(R.layout.cache_delete_popup_window,
					null);
			deletePop = (PageBottomDeleteLayout) popUpView.findViewById(R.id.deletePop);			
			// Height comes from a dimension resource, while the width fills the parent.
			int height=cont.getResources().getDimensionPixelSize(R.dimen.tudou_180px);
			pw = new PopupWindow(popUpView, WindowManager.LayoutParams.FILL_PARENT, height);
			initView();
		}
	}

	/**
	 * Must run after deletePop is found, because it copies that layout's buttons into the public
	 * fields.
	 */
	private void initView() {
		allButton = deletePop.allBtn;
		delButton = deletePop.delBtn;
	}

	public void show(View RelateView) {
		if (pw != null && !pw.isShowing()) {
			pw.showAtLocation(RelateView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Returns true only when a visible window was closed; any exception from dismiss is swallowed
	 * and reported as false.
	 */
	public boolean dismiss() {
		try {
	if (pw != null && pw.isShowing())
	{
		pw.dismiss();
		return true;
	}
		} catch (Exception e) {
			
		}
		
		return false;
	}

	public boolean isShowing() {
		if (pw != null)
			return pw.isShowing();
		else
			return false;
	}

	public boolean isAll() {
		return isAll;
	}

	public void setAll(boolean isAll) {
		this.isAll = isAll;
	}

	public int getDeleteCount() {
		return deleteCount;
	}

	public void setDeleteCount(int deleteCount) {
		this.deleteCount = deleteCount;
	}
}
