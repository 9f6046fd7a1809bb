/*
 * Shows one message in a dialog, either a system message as plain text or a review message whose
 * HTML content is rendered with clickable links. The item comes from the "msgItem" argument read
 * in onCreate, so arguments must be set before the fragment is created. onCreateView inflates the
 * same layout for both kinds and hands it to the matching filler. getMessageDialog hands every
 * caller the one shared static instance.
 */
package com.youku.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.ReviewMsgList;
import com.youku.vo.SystemMsgList;

public class MessageDialogFragment extends DialogFragment{
	private Object msgItem;
	private View dialogFragmentView;
	private static MessageDialogFragment msgDialogFragment;

	/**
	 * Creates the instance lazily on first call and returns that same object on every later call.
	 */
	public static MessageDialogFragment getMessageDialog(){
		if(msgDialogFragment==null){
			msgDialogFragment = new MessageDialogFragment();
		}
		return msgDialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding a serializable "msgItem"; it is read once here and kept for
		// onCreateView.
		msgItem = getArguments().getSerializable("msgItem");
		setStyle(STYLE_NO_TITLE, R.style.transparent_theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any item that is not a system message item is cast as a review message item, so only
		// these two kinds may be passed.
		if(msgItem instanceof SystemMsgList.SystemMessageItem){
			dialogFragmentView = inflater.inflate(R.layout.sysmsg_dialog_layout, container, false);
			setSysMsg(dialogFragmentView, (SystemMsgList.SystemMessageItem)msgItem);
		}else{
			dialogFragmentView = inflater.inflate(R.layout.sysmsg_dialog_layout, container, false);
			setRevMsg(dialogFragmentView, (ReviewMsgList.ReviewData.NewReviewMessageItem)msgItem);
		}

		return dialogFragmentView;
	}

	private void setSysMsg(View dialogFragmentView, SystemMsgList.SystemMessageItem sysItem){
		View closeView = dialogFragmentView.findViewById(R.id.close_icon);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});
		TextView systemMsg = (TextView) dialogFragmentView.findViewById(R.id.sys_detail_msg);
		systemMsg.setText(sysItem.text_body);
	}

	private void setRevMsg(View dialogFragmentView, ReviewMsgList.ReviewData.NewReviewMessageItem revItem){
		View closeView = dialogFragmentView.findViewById(R.id.close_icon);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});

		TextView reviewReason = (TextView) dialogFragmentView.findViewById(R.id.sys_detail_msg);
		TextView title = (TextView) dialogFragmentView.findViewById(R.id.dialog_title);
		// Html.fromHtml turns anchor tags into URLSpans over their link text.
		Spanned sp = Html.fromHtml(revItem.msg.content);
		reviewReason.setText(sp);
		// A movement method makes the TextView keep its text as Spannable, which the instanceof
		// check below relies on.
		reviewReason.setMovementMethod(LinkMovementMethod.getInstance());
		title.setText("审核通知");

		CharSequence text = reviewReason.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp2 = (Spannable) reviewReason.getText();
			URLSpan[] urls = sp2.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style=new SpannableStringBuilder(text);
			// The copy is stripped of every span, formatting included, so only the replacement
			// link spans remain.
			style.clearSpans();//should clear old spans  
			for(URLSpan url : urls){  
				MyURLSpan myURLSpan = new MyURLSpan(this.getActivity(),url.getURL());
				// Each link range is copied as is; for example, a link over characters 5 to 12
				// gets a MyURLSpan over 5 to 12 with the same URL.
				style.setSpan(myURLSpan,sp2.getSpanStart(url),sp2.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			reviewReason.setText(style);
		}
	}

	/**
	 * Opens its URL through Util.goWebShow with the fragment's activity when its text is tapped.
	 */
	private static class MyURLSpan extends ClickableSpan {  
		private String mUrl;  
		private Activity context;
		MyURLSpan(Activity context, String url) {mUrl = url;this.context=context;}  
		@Override  
		public void onClick(View widget) {
			Util.goWebShow(context, mUrl,true);
		}  
	}  
}
