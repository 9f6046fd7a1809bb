/*
 * Builds and manages the full-screen settings popup, a focusable PopupWindow inflated from a
 * layout that holds three radio options and a skip checkbox. The constructor inflates the views
 * and wires every option to the shared FullScreenClickOperate listener. It then applies the stored
 * play mode through changeLoop, which needs initView to have run first. The listener is expected
 * to call changeRadioBtn or changeLoop back to recolour the options after a click. Each call to
 * show decides again whether the skip option applies to the current video.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.baseproject.utils.Logger;
import com.eltevel.xoom.android.R;
import com.youku.player.goplay.Profile;
import com.youku.player.plugin.MediaPlayerDelegate;

public class FullScreenSettingPopwindow {
	PopupWindow pw;
	private Context context;
	private SharedPreferences sp;

	private RadioButton rdo_alwaysHookup;
	private RadioButton rdo_noHookup;
	private CheckBox cb_skip;
	private RadioButton rdo_loop;
	private FullScreenClickOperate listener;
	private MediaPlayerDelegate mediaPlayerDelegate;
	private int width;
	private View rootView;
	
	private View top_line;
	public FullScreenSettingPopwindow(Context context,
			FullScreenClickOperate listener, SharedPreferences sp, MediaPlayerDelegate mediaPlayerDelegate,
			int width) {
		this.context = context;
		this.sp = sp;
		this.listener = listener;
		this.mediaPlayerDelegate = mediaPlayerDelegate;
		this.width = width;
		// Must run before changeLoop, because changeLoop uses the radio button fields that
		// initView assigns.
		initView();
				
		int playMode = Profile.getPlayMode(context);
		changeLoop(playMode);
	}

	public PopupWindow getPopWindow() {
		return pw;
	}

	private static final String TAG = FullScreenSettingPopwindow.class
			.getSimpleName();

	private void initView() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.plugin_fullscreen_setting_layout, null);
		// The fourth argument makes the window focusable, so it takes key and touch input while it
		// is shown.
		pw = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		top_line = rootView.findViewById(R.id.top_line);
		pw.setBackgroundDrawable(context.getResources().getDrawable(
				R.color.transparent));
		pw.setOutsideTouchable(false);

		rdo_alwaysHookup = (RadioButton) rootView
				.findViewById(R.id.rdo_alwaysHookup);
		rdo_noHookup = (RadioButton) rootView.findViewById(R.id.rdo_noHookup);
		rdo_loop = (RadioButton) rootView.findViewById(R.id.rdo_loop);

		cb_skip = (CheckBox) rootView.findViewById(R.id.cb_skip);

		// The skip option defaults to checked when the preference has never been written. Its text
		// colour then follows the checked state, using the same two colours as the radio buttons.
		cb_skip.setChecked(sp.getBoolean("skip_head", true));
		if (cb_skip.isChecked()) {
			cb_skip.setTextColor(0xFFFF6600);
		}else {
			cb_skip.setTextColor(0xFFB3B3B3);
		}

		rdo_alwaysHookup.setOnClickListener(listener);
		rdo_noHookup.setOnClickListener(listener);
		rdo_loop.setOnClickListener(listener);
		cb_skip.setOnClickListener(listener);

	}

	public void changeRadioBtn(View v) {
		Logger.d(TAG, "changeRadioBtn");

		RadioButton rdo_alwaysHookup = (RadioButton) rootView
				.findViewById(R.id.rdo_alwaysHookup);
		RadioButton rdo_rdo_noHookuploop = (RadioButton) rootView
				.findViewById(R.id.rdo_loop);
		RadioButton rdo_noHookup = (RadioButton) rootView
				.findViewById(R.id.rdo_noHookup);

		rdo_alwaysHookup.setTextColor(0xffb3b3b3);
		rdo_rdo_noHookuploop.setTextColor(0xffb3b3b3);
		rdo_noHookup.setTextColor(0xffb3b3b3);


		// All three options are greyed first, then the clicked view is looked up by its id, so
		// only that radio ends up in the selected colour. An id that is not in the layout gives
		// null and leaves all three grey.
		RadioButton select = (RadioButton) rootView.findViewById(v.getId());
		if (select != null) {
			select.setTextColor(0xFFFF6600);
		}
	}

	void changeLoop(int playMode) {
		Logger.d(TAG, "changeLoop playMode = " + playMode);

		// Play mode 1 selects rdo_alwaysHookup, 2 selects rdo_noHookup and 3 selects rdo_loop. Any
		// other value leaves all three unchecked and grey.
		rdo_alwaysHookup.setChecked(playMode == 1);

		rdo_noHookup.setChecked(playMode == 2);

		rdo_loop.setChecked(playMode == 3);

		rdo_alwaysHookup.setTextColor(playMode == 1 ? 0xFFFF6600
				: 0xffb3b3b3);
		rdo_noHookup.setTextColor(playMode == 2 ? 0xFFFF6600
				: 0xffb3b3b3);
		rdo_loop.setTextColor(playMode == 3 ? 0xFFFF6600
				: 0xffb3b3b3);

	}

	public boolean isShowing() {
		return pw.isShowing();
	}

	public void show(View view) {
		// Local and external videos get no skip option, and the divider above it is hidden along
		// with it.
		if ("local".equals(mediaPlayerDelegate.videoInfo.getPlayType()) || mediaPlayerDelegate.videoInfo.isExternalVideo) {
			cb_skip.setVisibility(View.GONE);
			top_line.setVisibility(View.GONE);
		}else {
			cb_skip.setVisibility(View.VISIBLE);
			top_line.setVisibility(View.VISIBLE);
		}
		if (pw != null && !pw.isShowing()) {
			// The popup is anchored below view, shifted left by getWidth() pixels and down by the
			// tudou_21px dimension. A call while it is already showing does nothing.
			pw.showAsDropDown(view, -getWidth(), context.getResources().getDimensionPixelSize(R.dimen.tudou_21px));
		}
	}
	
	public int getWidth() {
        int result = 0;

        Resources resources = context.getResources();
        // Reads the system navigation_bar_height dimension by name. When the platform has no such
        // resource the id is 0 and the offset stays 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");       
        if (resourceId > 0) {
        	result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }


	public void dissmis() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}

}
