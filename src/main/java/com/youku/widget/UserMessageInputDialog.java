/*
 * Wraps an Android Dialog holding a comment input box: the constructors store the handler, message
 * codes and starting text, then build the dialog once through initDialog and initView. show opens
 * it with focus on the input, an optional reply hint and preset text. The send button checks the
 * trimmed text and posts it to the handler under SENDCOMMENT, with the comment id in a Bundle.
 * Every dismissal, whether from tapping the other view, sending or the keyboard closing, hides the
 * keyboard, calls the supplied dismiss listener and posts the current draft under DATA.
 */
package com.youku.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.detail.CommentDialogRelativeLayout;
import com.eltevel.detail.DetailImageLoadingListener;
import com.eltevel.xoom.android.R;
import com.youku.phone.detail.DetailUtil;
import com.youku.util.Util;
import com.youku.vo.UserBean;

public class UserMessageInputDialog {
	public static final String bundleData = "bundle_data";
	Context context;
	private WindowManager wm;
	private View other;
	private View btn_send;
	private EditText edit;
	private ImageView mUserPicView;
	private int width;
	private int height;
	private String commentid;
	private String replayname;
	Handler handler;
	LayoutInflater inflater;
	TextView text_lenght;
	PopupWindow.OnDismissListener ondisslistener;
	private CommentDialogRelativeLayout contentView;
	String bundleString;
	/**
	 * These message codes are static, so every instance shares them; only the seven-argument
	 * constructor assigns them, and the other constructor keeps whatever was set last, or 0 if
	 * none was.
	 */
	public static int SENDCOMMENT;
	public static int DATA;

	/**
	 * bundle may be null; otherwise its bundleData string becomes the initial input text in
	 * initView.
	 */
	public UserMessageInputDialog(Context context, Bundle bundle,
			Handler handler, int sendCommentWhat, int dataWhat,
			PopupWindow.OnDismissListener ondissmisslistener, int hgt) {
		this.context = context;
		this.handler = handler;
		DATA = dataWhat;
		SENDCOMMENT = sendCommentWhat;
		ondisslistener = ondissmisslistener;
		this.height = hgt;
		inflater = LayoutInflater.from(context);
		if (bundle != null) {
			bundleString = bundle.getString(bundleData);
		}
		initDialog();
	}

	public UserMessageInputDialog(Context context, Bundle bundle,
			Handler handler, PopupWindow.OnDismissListener ondissmisslistener, int hgt) {
		this.context = context;
		this.handler = handler;
		ondisslistener = ondissmisslistener;
		this.height = hgt;
		inflater = LayoutInflater.from(context);
		if (bundle != null) {
			bundleString = bundle.getString(bundleData);
		}
		initDialog();
	}

	public void setCommentId(String id) {
		commentid = id;
	}

	public void setReplay(String name) {
		replayname = name;
	}

	Dialog dialog;

	/**
	 * Builds the dialog only on the first call, so calling it again keeps the same views and
	 * listeners.
	 */
	public void initDialog() {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.CommentDialog);
			dialog.setContentView(R.layout.popwindow_detail_comment);
			// Shows the keyboard when the window gains focus and pans the window instead of
			// resizing it.
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			contentView = (CommentDialogRelativeLayout) dialog.findViewById(R.id.commentDialogRelativeLayout);
			initView(contentView);

			// Dismiss the dialog once the soft keyboard has been shown and then hidden again
			contentView.setLayoutListener(new CommentDialogRelativeLayout.LayoutChangeListener(){

				@Override
				public void onLayoutChange(boolean c) {
					// The visible frame's bottom shrinks while the keyboard covers the screen. For
					// example, if port_blank is 1800 and bottom drops to 1000, isSoftVisible
					// becomes true; when bottom returns to 1800, dismiss runs. The first layout,
					// before the keyboard appears, leaves the dialog open.
					dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					int bottom = frame.bottom;
					int y = frame.right;
					port_blank = DetailUtil.readPortScreen()[4] - DetailUtil.readPortScreen()[3];
					if (bottom < port_blank) {
						isSoftVisible = true;
					} else {
						if (isSoftVisible)
							dismiss();
						isSoftVisible = false;
					}
				}

			});

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// This runs for every dismissal path, so the caller's listener always fires
					// and the handler receives the draft.
					hideSoftInput();
					if (ondisslistener != null) {
						ondisslistener.onDismiss();
					}
					// The send path clears the input before dismissing, so a sent comment is
					// reported here as an empty draft.
					String str = edit.getText().toString();
					Message msg = new Message();
					msg.what = DATA;
					msg.obj = str;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			});
		}

	}

	int land_blank;
	int port_blank;

	Rect frame = new Rect();

	boolean isSoftVisible = false;
	private boolean isfist = true;
	private boolean isshow = false;

	private void initView(View v) {
		mUserPicView = (ImageView) v
				.findViewById(R.id.detail_comment_dialog_user_pic);
		edit = ((EditText) v.findViewById(R.id.detail_comment_dialog_input));
		edit.setHint("");
		btn_send = v.findViewById(R.id.detail_comment_dialog_btn_send);
		other = v.findViewById(R.id.otherview);
		text_lenght = ((TextView) v.findViewById(R.id.text_lenght));
		// A rounded default avatar shows until the logged-in user's picture arrives through
		// mUserPicImageLoadingLis.
		Bitmap tDefaultPic = BitmapFactory.decodeResource(v.getResources(),
				R.drawable.head_80);
		mUserPicView.setImageBitmap(Util.toRoundBitmap(tDefaultPic));
		if (UserBean.getInstance().isLogin()) {
			ImageLoader.getInstance().loadImage(
					UserBean.getInstance().getUserPic(), mUserPicImageLoadingLis);
		}

		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Text is trimmed before the checks, so input of only spaces counts as empty, and
				// text equal to the hint string is rejected too. The 140 limit applies to the
				// trimmed length: 141 characters are rejected, while 140 characters plus trailing
				// spaces pass.
				String str = edit.getText().toString().trim();
				if (TextUtils.isEmpty(str)
						|| str.equals(context
								.getString(R.string.new_detail_comment_Text_hint))) {
					Util.showTips("发送内容不能为空");
				} else if (str.length() > 140) {
					Util.showTips(R.string.comment_send_limit_140);
				} else if (!Util.hasInternet()) {
					Util.showTips(R.string.no_network_try_again_later);
				} else {
					Message msg = new Message();
					msg.what = SENDCOMMENT;
					msg.obj = str;
					// The id and reply name are cleared after being copied into the Bundle, so the
					// next comment starts as a new one that is not a reply.
					edit.setText("");
					Bundle bundle = new Bundle();
					bundle.putString("comment", str);
					bundle.putString("commentid", commentid);
					msg.setData(bundle);
					commentid = null;
					replayname = null;
					dismiss();
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			}
		});

		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter uses the untrimmed length: 139 characters show gray and 140 or more
				// show red, even though send trims before checking.
				text_lenght.setText(s.length() + "/140");
				if (140 - s.length() > 0) {
					text_lenght.setTextColor(Color.GRAY);
				} else {
					text_lenght.setTextColor(Color.RED);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// setText triggers the watcher registered above, so the counter is correct from the start.
		if (!TextUtils.isEmpty(bundleString)) {
			edit.setText(bundleString);
		}
	}

	/**
	 * Field initialisers run before the constructor body, so this listener already exists when
	 * initView hands it to ImageLoader.
	 */
	private DetailImageLoadingListener mUserPicImageLoadingLis = new DetailImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (mUserPicView != null) {
				mUserPicView
						.setImageBitmap(Util.toRoundBitmap(loadedImage));
			}
		}
	};

	/**
	 * The reply hint from setReplay is applied only here, so setReplay must be called before show.
	 * A non-empty bundleStr replaces the text and moves the cursor to its end.
	 */
	public void show(View parent, String bundleStr) {

		dialog.show();

		edit.requestFocus();

		if (!TextUtils.isEmpty(replayname)) {
			edit.setHint("回复" + replayname + ": ");
		}

		if (!TextUtils.isEmpty(bundleStr)) {
			edit.setText(bundleStr);

			CharSequence text = edit.getText();
			// EditText text is normally an Editable, which is Spannable; the check guards the
			// cast.
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}

		}

	}

	private void openSoftInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Uses the input's window token, so the keyboard is hidden for this dialog's window.
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

}
