/*
 * Dialog with a message and a single button that closes it and then runs an optional listener. The
 * message can be set before or after onCreate: setMessage stores it and updates the view once it
 * exists, and onCreate applies any stored text that is not empty.
 */
package com.youku.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

public class CodeErrorDialog extends Dialog {
    private TextView codeErrBtn, codeErrTips;
    private Context mContext;
    private String content;

    public CodeErrorDialog(Context context) {
        super(context, R.style.YoukuDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_err_dialog);
        codeErrBtn = (TextView) findViewById(R.id.codeErrBtn);
        codeErrTips = (TextView) findViewById(R.id.codeErrTips);
        // A null or empty stored message leaves the layout's own text in place.
        if (content != null && !content.equals("")) {
            codeErrTips.setText(content);
        }

        setNormalListener();
    }

    private View.OnClickListener normalNegtiveBtnListener;

    private void setNormalListener() {
        codeErrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the listener runs with the dialog
                // already closing.
                dismiss();
                if (normalNegtiveBtnListener != null) {
                    normalNegtiveBtnListener.onClick(v);
                }
            }
        });
    }

    /**
     * Each overload replaces the single stored listener, so the latest call wins.
     */
    public void setNormalNegtiveBtn(int textId, View.OnClickListener listener) {
        this.normalNegtiveBtnListener = listener;
    }

    public void setNormalNegtiveBtn(String text, View.OnClickListener listener) {
        this.normalNegtiveBtnListener = listener;
    }

    public void setNormalNegtiveBtn(View.OnClickListener listener) {
        this.normalNegtiveBtnListener = listener;
    }

    public void setMessage(String content) {
        this.content = content;
        if (codeErrTips != null)
            codeErrTips.setText(content);
    }

    public void setMessage(int contentRes) {
        // Resolves the resource with the constructor's context, then updates the view the same way
        // as setMessage(String).
        this.content = (String) mContext.getResources().getText(contentRes);
        if (codeErrTips != null)
            codeErrTips.setText(content);
    }
}
