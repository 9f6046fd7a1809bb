/*
 * Shows a dialog with a comment input box, the user's round avatar and a length counter, and
 * reports results to a caller-supplied Handler. The constructor builds the dialog once; callers
 * may set a comment id and a reply name, then call show. The send button checks the trimmed text
 * and posts SENDCOMMENT with a Bundle holding "comment" and "commentid". Every dismissal, from an
 * outside tap, a send or the keyboard closing, hides the keyboard, calls the dismiss listener and
 * posts DATA with the current input text. A layout listener watches the visible window frame to
 * tell when the soft keyboard closes, and closes the dialog then.
 */
package com.eltevel.ui.fragment;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.detail.CommentDialogRelativeLayout;
import com.eltevel.detail.DetailImageLoadingListener;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.phone.detail.DetailUtil;
import com.youku.util.Util;
import com.youku.vo.UserBean;

/**
 * Wraps one Dialog that lives as long as this object, so typed text survives between show and
 * dismiss calls unless a send clears it.
 */
public class DialogAddComment {
	Dialog dialog;
	String videoid;
	private EditText edit;//输入textview
	/**
	 * An empty value makes a send count as a new comment, otherwise as a reply; it is cleared
	 * after each successful send.
	 */
	private String commentid;
	/**
	 * Only used to build the input hint in show; cleared after each successful send.
	 */
	private String replayname;

	private int width;
	private int height;
	Context context;
	LayoutInflater inflater ;


	PopupWindow.OnDismissListener ondisslistener;
	private CommentDialogRelativeLayout contentView;
	private ImageView mUserPicView;
	private View other;
	private View btn_send;

	private WindowManager wm;

	/**
	 * Reused on every layout pass to receive the window's visible display frame.
	 */
	Rect frame = new Rect();

	TextView text_lenght;

	/**
	 * Recomputed on each layout change; a visible frame bottom below this value is taken to mean
	 * the keyboard is up.
	 */
	int port_blank;
	int land_blank;
	/**
	 * Records the keyboard state, so the dialog closes only on a change from visible to hidden and
	 * not on a first layout before the keyboard has appeared.
	 */
	boolean isSoftVisible = false;

	Handler handler;

	/***
	 * 对话框关闭时回传输入框内容
	 */
	public static final int DATA = 2000;
	/***
	 * 发送评论
	 */
	public static final int SENDCOMMENT = 2001;
	/**
	 * Listener and handler are stored before initDialog runs because the dismiss listener built
	 * there reads them; a null bundle leaves videoid null.
	 */
	public DialogAddComment(Context   context,Bundle bundle, Handler handler, PopupWindow.OnDismissListener ondissmisslistener,int height){
		this.context = context;
		this.handler = handler;
		this.ondisslistener = ondissmisslistener;
		this.height = height;
		inflater = LayoutInflater.from(context);

		if(bundle != null){
			videoid = bundle.getString("video_id");
		}
		initDialog();
	}


	public void setCommentId( String id){
		this.commentid = id;
	}

	public void setReplay(String name){
		this.replayname = name;
	}


	private boolean isfist = true;
	private boolean isshow = false;

	/**
	 * Swaps the default avatar for a rounded copy of the loaded picture.
	 */
	private DetailImageLoadingListener mUserPicImageLoadingLis = new DetailImageLoadingListener() {
		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			if (mUserPicView != null) {
				mUserPicView.setImageBitmap(Util.toRoundBitmap(arg2));
			}
		}
	};


	/**
	 * Guarded by the null check, so later calls leave the existing dialog and its listeners
	 * untouched.
	 */
	public void initDialog() {
		if (dialog == null) {
		  dialog = new Dialog(context,R.style.CommentDialog);
		  dialog.setContentView(R.layout.popwindow_detail_comment);
		  // Asks for the keyboard to open with the window and to pan the content instead of
		  // resizing it.
		  dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		  contentView =  (CommentDialogRelativeLayout) dialog.findViewById(R.id.commentDialogRelativeLayout);
		  initView( contentView);
		  contentView.setLayoutListener(new CommentDialogRelativeLayout.LayoutChangeListener() {

				@Override
				public void onLayoutChange(boolean changed) {
					dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

					/**
					 * description 获取到当前的界面的高度。
					 */
	            int bottom  = frame.bottom;
	            int right = frame.right;



	            port_blank =  DetailUtil.readPortScreen()[4] - DetailUtil.readPortScreen()[3];
	            Logger.e("CommentDialogRelativeLayout", "CommentDialogRelativeLayout--------------------"+bottom+" port_blank = "+port_blank+ " changed= "+changed);
	            Log.d("CommentDialogRelativeLayout", "CommentDialogRelativeLayout--------------------"+bottom+" port_blank = "+port_blank+ " isSoftVisible= "+isSoftVisible);

	           // With port_blank at 1000, a bottom of 600 marks the keyboard as visible; a later
	           // bottom of 1000 fails the test and, since the flag was set, closes the dialog.
	           if(bottom < port_blank){
        		   isSoftVisible = true;
                }else{
                	if(isSoftVisible){
                		//输入法收起时关闭评论框
                		dismiss();
                	}
                	isSoftVisible = false;
                }
				}
			});
		  dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// The keyboard is closed first so it does not stay on screen over the host
					// after the dialog is gone.
					hideSoftInput();
					if(ondisslistener != null){
					ondisslistener.onDismiss();
					}
					// Untrimmed text is sent back; after a send it is an empty string, because the
					// field is cleared before dismiss.
					String str = edit.getText().toString();
					Message msg = new Message();
					msg.what = DATA;
					msg.obj = str ;
					if(handler != null){
					handler.sendMessage(msg);
					}

				}
			});
		}
	}

	/**
	 * Looks up the child views, sets the default avatar, and attaches the outside-tap, send and
	 * text-change listeners.
	 */
	private void initView(View v){
		 mUserPicView = (ImageView) v
					.findViewById(R.id.detail_comment_dialog_user_pic);
			edit = (EditText) v
					.findViewById(R.id.detail_comment_dialog_input);
			 btn_send = v.findViewById(R.id.detail_comment_dialog_btn_send);//发送
				other = v.findViewById(R.id.otherview);
				text_lenght = (TextView) v.findViewById(R.id.text_lenght);
				//默认头像
				Bitmap tDefaultPic = BitmapFactory.decodeResource(
						v.getResources(), R.drawable.head_80);
				// The default avatar is set first so a picture shows while loading or when no user
				// is logged in.
				mUserPicView.setImageBitmap(Util.toRoundBitmap(tDefaultPic));
			//已登录时加载用户头像
				if (UserBean.getInstance().isLogin()) {
					ImageLoader.getInstance().loadImage(UserBean.getInstance().getUserPic(),
							mUserPicImageLoadingLis);
				}

				// Tapping this view closes the dialog, which also triggers the DATA message.
				other.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dismiss();
					}
				});

				//点击发送监听
				btn_send.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//获取评论的字符串
						String str = edit.getText().toString().trim();
						//如果赋值不为空并者不等于默认值，就执行
						if(!TextUtils.isEmpty(str) && !str.equals(context.getString(R.string.new_detail_comment_Text_hint))){
							//判读评论太长
							if(str.length() > 140){
								Util.showTips(R.string.comment_send_limit_140);
								return;
							}else if(!Util.hasInternet()){
								//检查网络
								Util.showTips(R.string.no_network_try_again_later);
								return;
							}else{
								Message msg = new Message();
								msg.what = SENDCOMMENT;
								// Cleared before dismiss, so the DATA message from the dismiss
								// listener carries an empty string and not the sent comment.
								edit.setText("");//将字符清空
								Bundle bundle = new Bundle();//创建一个bunle容器装输入的字符串
							bundle.putString("comment", str);
							bundle.putString("commentid", commentid);
							if(TextUtils.isEmpty(commentid)){
								Util.trackExtendCustomEvent(context, "\u8be6\u60c5\u9875\u8bc4\u8bba\u53d1\u9001\u6309\u94ae\u70b9\u51fb", DetailActivity.class.getName(), null,
										UserBean.getInstance().getUserId(), null);
							}else{
								Util.trackExtendCustomEvent(context, "\u8be6\u60c5\u9875\u56de\u590d\u8bc4\u8bba\u53d1\u9001\u70b9\u51fb", DetailActivity.class.getName(), null,
										UserBean.getInstance().getUserId(), null);
							}
							msg.setData(bundle);
							// Reset so the next show starts as a new comment unless the caller
							// sets these again.
							commentid = null;
								replayname = null;
								dismiss();
								if(handler != null){
								handler.sendMessage(msg);
								}

								}

						}else{
							// Empty input still records the same tracking event as a new-comment
							// send, then shows a tip.
							Util.trackExtendCustomEvent(context, "\u8be6\u60c5\u9875\u8bc4\u8bba\u53d1\u9001\u6309\u94ae\u70b9\u51fb", DetailActivity.class.getName(), null,
									UserBean.getInstance().getUserId(), null);
							Util.showTips(context.getString(R.string.new_detail_comment_Text_null));
						}



					}
				});

				edit.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						// Counts the untrimmed length: 139 characters shows "139/140" in gray,
						// while 140 or more turns red because 140 minus the length is no longer
						// positive.
						text_lenght.setText(s.length()+"/140");
						if(140-s.length() > 0){
							text_lenght.setTextColor(Color.GRAY);
						}else{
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




	}

	/**
	 * The view argument is not used; a non-empty defaulttext replaces the field's content and
	 * leaves the cursor at its end.
	 */
	public void show(View v,String defaulttext){
		dialog.show();
		 edit.requestFocus();//自动获取焦点
		 if(!TextUtils.isEmpty(replayname)){
			 edit.setHint("回复"+replayname+": ");
		 }
		 if(!TextUtils.isEmpty(defaulttext)){
			 edit.setText(defaulttext);
		     CharSequence text = edit.getText();
			 if (text instanceof Spannable) {
	             Spannable spanText = (Spannable)text;
	             Selection.setSelection(spanText, text.length());//光标停在最后
				}
		 }
	}

	private void openSoftInput() {//弹出输入法

		InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(inputMethodManager.isActive()) {
			inputMethodManager.toggleSoftInput(0, 2);
		}

	}

	private void hideSoftInput() {//收起输入法

		// Uses the input field's window token, so it applies to the dialog window.
		InputMethodManager imm = (InputMethodManager)contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	public void dismiss() {//取消dialog
		dialog.dismiss();
	}

	/**
	 * Returns false when no dialog has been created.
	 */
	public boolean isShowing() {
		if(dialog != null){
		return dialog.isShowing();
		}
		return false;
	}
}
