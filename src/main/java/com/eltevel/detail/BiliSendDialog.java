/*
 * Shows a dialog for typing a short comment and sending it through the host DetailActivity's
 * sendDanmaku. The constructor inflates the layout and loads the last colour and position choices
 * from preferences, then setupViews wires the listeners. Each change to a radio group is saved
 * back to preferences, so the next dialog starts with the same choices. The root layout's layout
 * callback compares the window's visible frame with a threshold. When the frame has been below the
 * threshold and then grows back, the dialog dismisses itself.
 */
package com.eltevel.detail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.phone.detail.DetailUtil;
import com.youku.util.Util;

import java.util.HashMap;

public class BiliSendDialog extends Dialog {

    private static final String TAG = BiliSendDialog.class.getSimpleName();
    private CommentDialogRelativeLayout mRootView;
    private RadioGroup mRadioGroupTextColor;
    private RadioGroup mRadioGroupTextPos;
    private EditText mBiliEditText;
    private Button mBtnBiliSend;
    private TextView mBiliTextLengthLimit;
    private DetailActivity mActivity;
    /**
     * Threshold recomputed on every layout pass; the visible frame's bottom edge is compared
     * against it.
     */
    int port_blank;
    int land_blank;
    /**
     * Reused by every layout callback to receive the window's visible display frame, so no Rect is
     * allocated per pass.
     */
    Rect frame = new Rect();
    /**
     * Set once a layout pass sees the frame bottom below port_blank; dismiss() resets it so a
     * reopened dialog starts in the not-visible state.
     */
    boolean isSoftVisible = false;

    /**
     * Both preference keys store radio button view ids, not colour or position values.
     */
    private static final String DEFAULT_TEXT_COLOR = "bili.default.textcolor";
    private static final String DEFAULT_TEXT_POS = "bili.default.text.pos";

    private int mDefaultTextColor ;
    private int mDefaultTextPos;

    public BiliSendDialog(Context context) {
        super(context, R.style.BiliDialog);
        // Throws ClassCastException unless the context is a DetailActivity, which is needed later
        // for sendDanmaku.
        mActivity = (DetailActivity) context;
        setContentView(R.layout.detail_bilisend_dialog);

        // With nothing saved, the red and scroll buttons are the defaults; saved ids are checked
        // against the groups in setupViews.
        mDefaultTextColor = Youku.getPreferenceInt(DEFAULT_TEXT_COLOR, R.id.detail_bilisend_dialog_textcolor_radio_red);
        mDefaultTextPos = Youku.getPreferenceInt(DEFAULT_TEXT_POS, R.id.detail_bilisend_dialog_textpos_radio_scroll);
        // Must follow setContentView, because setupViews looks up views in the inflated layout.
        setupViews();
    }

    private void setupViews() {
        mRootView = (CommentDialogRelativeLayout) getWindow().getDecorView().findViewById(R.id.detail_bilisend_root);
        /**
         * 设置root的布局大小变化监听，主要针对弹幕发送中的输入法的隐藏、显示的监听
         * 当输入法隐藏的时候消掉弹幕发送dialog
         */
        mRootView.setLayoutListener(new CommentDialogRelativeLayout.LayoutChangeListener() {
            @Override
            public void onLayoutChange(boolean changed) {
                BiliSendDialog.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int frameBottom = frame.bottom;
                int frameRight = frame.right;
                Logger.d(TAG, "onLayoutChange frame = " + frame);
                int[] ps = DetailUtil.readPortScreen();
                for (int i = 0; i < ps.length; i++) {
                    Logger.d(TAG, "onLayoutChange " + ps[i]);
                }

                // Both array entries are read through two separate readPortScreen calls; only
                // their difference is kept.
                port_blank = DetailUtil.readPortScreen()[4] - DetailUtil.readPortScreen()[3];

                Logger.e(TAG, "port_blank = " + port_blank + " changed= " + changed);

                // Example with port_blank 1200: a frame bottom of 1000 marks the frame small; a
                // later bottom of 1920 with the flag still set dismisses the dialog.
                if (frameBottom < port_blank) {
                    isSoftVisible = true;
                } else {
                    // Dismissing only on the small-to-large transition keeps layout passes before
                    // the frame first shrinks from closing the dialog.
                    if (isSoftVisible) {
                        dismiss();
                    }
                    isSoftVisible = false;
                }

            }
        });

        View tContent = mRootView.findViewById(R.id.detail_bilisend_content);
        mRadioGroupTextColor = (RadioGroup) findViewById(R.id.detail_bilisend_dialog_textcolor_radiogroup);

        mRadioGroupTextPos = (RadioGroup) findViewById(R.id.detail_bilisend_dialog_textpos_radiogroup);
        mBiliEditText = (EditText) findViewById(R.id.detail_bilisend_dialog_input);
        mBtnBiliSend = (Button) findViewById(R.id.detail_bilisend_dialog_btn_send);
        mBiliTextLengthLimit = (TextView) findViewById(R.id.detail_bilisend_dialog_input_length_limit);

        // A tap on the root, outside the content area, closes the dialog.
        mRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Logger.d(TAG, "BiliSendDialog mRootView onCLick, dismiss dialog...");
                dismiss();
            }
        });
        // The empty listener makes the content view clickable, so taps inside it are consumed
        // instead of reaching the root's dismissing listener.
        tContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

        mRadioGroupTextColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton tCheckedView = (RadioButton) group.findViewById(checkedId);
                // Each colour button's tag must be a string that Color.parseColor accepts;
                // otherwise it throws IllegalArgumentException.
                int tTextColor = Color.parseColor((String) tCheckedView.getTag());
                mBiliEditText.setTextColor(tTextColor);
                mDefaultTextColor = checkedId;
                Youku.savePreference(DEFAULT_TEXT_COLOR, checkedId);
            }
        });

        mRadioGroupTextPos.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mDefaultTextPos = checkedId;
                Youku.savePreference(DEFAULT_TEXT_POS, checkedId);
            }
        });
        // findViewById returns null for an id not in the group, and instanceof is false for null,
        // so a stale saved id falls back to the default.
        if (!(mRadioGroupTextColor.findViewById(mDefaultTextColor) instanceof RadioButton)) {
            mDefaultTextColor = R.id.detail_bilisend_dialog_textcolor_radio_red;
        }
        if (!(mRadioGroupTextPos.findViewById(mDefaultTextPos) instanceof RadioButton)) {
            mDefaultTextPos = R.id.detail_bilisend_dialog_textpos_radio_scroll;
        }
        // The listeners are registered first, so check() applies the input text colour and
        // re-saves the choice when the id differs from the group's current one.
        mRadioGroupTextColor.check(mDefaultTextColor);
        mRadioGroupTextPos.check(mDefaultTextPos);

        mBtnBiliSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tracking event is sent on every tap, before the text is validated.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("refercode", "VideoDetail|Send");
                Util.trackExtendCustomEvent("发送按钮", DetailActivity.class.getName(), "弹幕发送点击", map);

                boolean success = false;
                String tBiliText = mBiliEditText.getText().toString();
                // Empty or whitespace-only input is rejected: "   " trims to length 0, success
                // stays false and the tip is shown.
                if (!TextUtils.isEmpty(tBiliText)) {
                    if (tBiliText.trim().length() > 0) {
                        // The position tag is parsed with Integer.parseInt and the colour tag with
                        // Color.parseColor; the text itself is sent untrimmed.
                        String sColor = (String) mRadioGroupTextColor.findViewById(mRadioGroupTextColor.getCheckedRadioButtonId())
                                .getTag();
                        String sTextPos = (String) mRadioGroupTextPos.findViewById(mRadioGroupTextPos.getCheckedRadioButtonId())
                                .getTag();
                        mActivity.sendDanmaku(30, Integer.parseInt(sTextPos), Color.parseColor(sColor), tBiliText);
                        dismiss();
                        success = true;
                    }
                }
                // The input is cleared whether or not the send went through.
                mBiliEditText.setText("");
                if (!success) {
                    Util.showTips(R.string.detail_tips_bili_empty);
                }
            }
        });

        mBiliEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: 19 characters shows "19/20" in gray, since 20 - 19 = 1 > 0; at 20 or
                // more the counter turns red. Longer input is not blocked here.
                mBiliTextLengthLimit.setText(s.length() + "/20");
                if (20 - s.length() > 0) {
                    mBiliTextLengthLimit.setTextColor(Color.GRAY);
                } else {
                    mBiliTextLengthLimit.setTextColor(Color.RED);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable e) {

            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.d(TAG, "dispatchKeyEvent keyCode = " + event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isSoftVisible = false;
    }

    public void clear() {
        mBiliEditText.setText("");
    }

}
