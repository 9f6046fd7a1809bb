/*
 * Wraps an EditText and a clear control in a RelativeLayout, choosing one of three layouts from
 * the "type" attribute and then applying the hint, input type and line count read through
 * MyAttributeUtil. The widget registers itself as the field's TextWatcher, so every text change
 * first shows or hides the clear control and then passes the same callback to any watcher set
 * through setOnTextChange. Tapping the clear control empties the field, which in turn runs the
 * watcher and hides the control.
 */
package com.youku.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.eltevel.xoom.android.R;
import com.youku.util.MyAttributeUtil;

public class TudouEditText extends RelativeLayout implements View.OnClickListener,TextWatcher{

	private LayoutInflater mInflater;
	private View mImgTudou;
	public EditText mEdtTudou;
	/**
	 * Values of the "type" attribute; each picks the layout that init inflates.
	 */
	private static final int TYPE_NORMAL=0;
	private static final int TYPE_MUST=1;
	private static final int TYPE_LINES=2;
	/**
	 * Values of the "inputType" attribute; only 1 changes the field, turning it into a password
	 * field.
	 */
	private static final int TYPE_TEXT_NORMAL=0;
	private static final int TYPE_TEXT_PASSWORD=1;

	private AttributeSet mAttrs;
	private int mCurrentType=TYPE_NORMAL;
	private int mCurrentTEXTType = TYPE_TEXT_NORMAL;
	
	public TudouEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttrs = attrs;
		init();
	}

	public TudouEditText(Context context) {
		super(context);
		init();
	}
	void init(){
		mInflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Any value other than 0, 1 or 2 leaves the switch without inflating a layout.
		mCurrentType = MyAttributeUtil.getInt(mAttrs, "type");
		switch (mCurrentType) {
		case TYPE_NORMAL:
			mInflater.inflate(R.layout.tudou_edittext, this, true);
			break;
		case TYPE_MUST:
			mInflater.inflate(R.layout.tudou_edittext_must, this, true);
			break;
		case TYPE_LINES:
			mInflater.inflate(R.layout.tudou_edittext_lines, this, true);
			break;
		default:
			break;
		}
		
		// Both lookups run after inflation, because the ids come from the inflated layout.
		mEdtTudou = (EditText)findViewById(R.id.editTudou);
		mImgTudou = findViewById(R.id.cancelTudou);
		mEdtTudou.addTextChangedListener(this);
		mImgTudou.setOnClickListener(this);
		String hint = MyAttributeUtil.getString(mAttrs, "hint");
		if(hint != null){
			mEdtTudou.setHint(hint);
		}
		mCurrentTEXTType=MyAttributeUtil.getInt(mAttrs, "inputType");
		if(mCurrentTEXTType!=0){
			switch (mCurrentTEXTType) {
			case TYPE_TEXT_PASSWORD:
				setPassword(true);
				break;
			default:
				break;
			}
		}
		// A nonzero value fixes the field at exactly that many lines through setLines; 0 keeps the
		// layout's own setting.
		int lines = MyAttributeUtil.getInt(mAttrs, "minLines");
		if(lines != 0){
			mEdtTudou.setLines(lines);
		}
	}
	public void onClick(View v) {
		if(v == mImgTudou){
			// Setting empty text fires the watcher callbacks, so the clear control hides itself as
			// a side effect.
			mEdtTudou.setText("");
			mEdtTudou.requestFocus();
		}
	}
	private TextWatcher mTextWatcher;
	public void setOnTextChange(TextWatcher onTextChange){
		this.mTextWatcher = onTextChange;
	}
	public void beforeTextChanged(CharSequence s, int start, int count, int after){
		setCancelVisible(s);
		if(mTextWatcher != null)
			mTextWatcher.beforeTextChanged(s, start, count, after);
	}
	public void onTextChanged(CharSequence s, int start, int before, int count){
		setCancelVisible(s);
		if(mTextWatcher != null)
			mTextWatcher.onTextChanged(s, start, before, count);
	}
	public void afterTextChanged(Editable s){
		setCancelVisible(s);
		if(mTextWatcher != null)
			mTextWatcher.afterTextChanged(s);
	}
	/**
	 * The control is GONE for an empty string and VISIBLE for anything else, whitespace included:
	 * "  " keeps it shown.
	 */
	private void setCancelVisible(CharSequence s){
		if(s.length() == 0)
			mImgTudou.setVisibility(View.GONE);
		else
			mImgTudou.setVisibility(View.VISIBLE);
	}
	public void setText(CharSequence text){
		mEdtTudou.setText(text);
	}
	/**
	 * Trims the result, so "  ab " comes back as "ab"; use getEditableText for the raw, live
	 * content.
	 */
	public String getText(){
		return mEdtTudou.getText().toString().trim();
	}
	public Editable getEditableText(){
		return mEdtTudou.getText();
	}
	/**
	 * The password variation masks input; false switches back to plain text, clearing any other
	 * input flags.
	 */
	public void setPassword(boolean ifPassword){
		if(ifPassword){
			mEdtTudou.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else
			mEdtTudou.setInputType(InputType.TYPE_CLASS_TEXT);
	}
}
