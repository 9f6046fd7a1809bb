/*
 * Shows one shared payment-confirmation dialog for a membership price and hands the purchase to
 * PayManager. showVipPayFragment stores its arguments in static fields, creates the single dialog
 * instance if needed and shows it unless it is already added. The view is inflated in onCreateView
 * but wired up on every onResume through initView, which reads those static fields, so
 * showVipPayFragment must run first. An agreement checkbox enables or disables the confirm button.
 * Confirming clears isNeedCallBack before dismissing, so onDismiss skips message 300007 to the
 * handler; any other dismissal sends it.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.alipay.PayManager;
import com.eltevel.xoom.android.R;
import com.youku.service.vipbuy.IVipBuyCallBack;
import com.youku.ui.YoukuDialogFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.vo.VipInfo;

public class VipPayFragment extends YoukuDialogFragment {
    private View g_View;
    /**
     * These statics hold the arguments of the latest showVipPayFragment call; each call overwrites
     * them, and the one shared instance reads them in initView and its listeners.
     */
    private static Activity g_Activity;
    /**
     * Created lazily on the first call and reused afterwards, so only one payment dialog exists at
     * a time.
     */
    private static VipPayFragment g_DialogFragment;
    private static VipInfo.VipInfoResult.Price_Info g_PriceInfo;
    private static String g_VipId;

    private TextView g_PayText_TextView;
    private TextView g_Confirm;
    private CheckBox g_Pro_CheckBox;
    private ImageView g_FinishImg;
    private TextView g_ProText;
    private TextView titleTextView;

    private static Handler g_Handler;

    public static IVipBuyCallBack g_CallBack;

    /**
     * Shows the vip payment dialog for the given price.
     * @param aActivity host activity
     * @param handler handler that receives the payment result
     * @param priceinfo price to pay
     * @param vip_id vip product id
     */
    public static void showVipPayFragment(Activity aActivity, Handler handler, VipInfo.VipInfoResult.Price_Info priceinfo, String vip_id) {
        g_Activity = aActivity;
        g_Handler = handler;
        g_PriceInfo = priceinfo;
        g_VipId = vip_id;

        if (null == g_DialogFragment) {
            g_DialogFragment = new VipPayFragment();
        }
        // Sets the inherited display style before show, so it takes effect when the dialog is
        // built.
        g_DialogFragment.mShowStyle = TUDOU_STYLE_VIPPAY;
        FragmentTransaction m_Ft = aActivity.getFragmentManager().beginTransaction();

        try {
            // The isAdded check stops a second show while the dialog is up; any exception from
            // show is only logged, so the dialog simply does not appear.
            if (!g_DialogFragment.isAdded()) {
                g_DialogFragment.show(m_Ft, "vip_pay");
            }
        } catch (Exception aException) {
            Logger.d(aException.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation happens here; finding views and wiring listeners is left to initView,
        // which onResume calls.
        g_View = (View) inflater.inflate(R.layout.fragment_vip_pay, container, false);
        return g_View;
    }

    /**
     * True by default; the confirm click clears it so that the dismissal it causes sends no
     * message, and onDismiss sets it back for the next dismissal.
     */
    private boolean isNeedCallBack = true;

    /**
     * Runs on every resume, so the views and listeners are set again and the agreement box is
     * re-checked each time the dialog comes back.
     */
    private void initView() {
        g_Confirm = (TextView) g_View.findViewById(R.id.pay_conifrm);
        g_Confirm.setOnClickListener(payOnClickListener);
        g_PayText_TextView = (TextView) g_View.findViewById(R.id.vip_pay_text);
        g_PayText_TextView.setText(getPayString());

        g_Pro_CheckBox = (CheckBox) g_View.findViewById(R.id.pay_pro_check);
        g_Pro_CheckBox.setOnCheckedChangeListener(payCheckedChangeListener);
        // setChecked only fires the listener when the state changes, so the next three lines set
        // the checked look and the enabled button directly in case no change happened.
        g_Pro_CheckBox.setChecked(true);
        g_Pro_CheckBox.setBackgroundResource(R.drawable.ic_vip_checkboxs_select);
        g_Confirm.setEnabled(true);
        g_Confirm.setBackgroundResource(R.drawable.bt_set_update_on);
        g_FinishImg = (ImageView) g_View.findViewById(R.id.title_finish);

        g_ProText = (TextView) g_View.findViewById(R.id.pay_pro_text);
        SpannableString spanableInfo = new SpannableString(g_Activity.getResources().getString(R.string.vip_pro));
        titleTextView = (TextView)g_View.findViewById(R.id.title_text);

        if(UserBean.getInstance().isVip){
            titleTextView.setText("续费会员");
        }else{
            titleTextView.setText("开通会员");
        }
        // The span starts at index 2, so the first two characters stay plain; the vip_pro string
        // must be at least two characters long or setSpan throws.
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                 Util.goWebView(g_Activity, "http://pay.example/agreement.html", "vipbuy");
            }
        }, 2, g_Activity.getResources().getString(R.string.vip_pro).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.rgb(153, 153, 153)), 2, g_Activity.getResources().getString(R.string.vip_pro).length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Colour 0 is transparent, so tapping the link leaves no highlight behind the text.
        g_ProText.setHighlightColor(0);
        g_ProText.setText(spanableInfo);
        // Without LinkMovementMethod the ClickableSpan would never receive the tap.
        g_ProText.setMovementMethod(LinkMovementMethod.getInstance());

        g_FinishImg.setOnClickListener(finishOnClickListener);
    }

    @Override
    public void onResume() {
        // The views are set up before super.onResume runs.
        initView();
        super.onResume();
    }

    View.OnClickListener payOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flag must be cleared before dismiss, because dismiss leads to onDismiss, which
            // reads it.
            isNeedCallBack = false;
            g_DialogFragment.dismiss();
            // Passes the sale price, periods, timespan, vip id, a fixed subject text and the
            // discount as a string to the payment manager, with g_Handler for the result.
            PayManager.getInstance().doPay(g_Activity, g_Handler, g_PriceInfo.sale_price, g_PriceInfo.periods, g_PriceInfo.timespan, g_VipId, "购买土豆会员",
                    String.valueOf(g_PriceInfo.discount));
        }
    };

    /**
     * sale_price is parsed as an integer count of hundredths and divided by 100.0f, for example
     * "1500" gives 15.0 and "￥15.0"; a non-integer sale_price throws NumberFormatException.
     */
    private SpannableString getPayString() {
        String Price = "￥" + String.valueOf(Integer.parseInt(g_PriceInfo.sale_price) / 100.0f);
        String result = "您即将支付" + Price + " 购买" + g_PriceInfo.title + "土豆会员";
        SpannableString sp = new SpannableString(result);
        // The prefix "您即将支付" is five characters, so the span from 5 to 5 plus the price length
        // colours exactly the price, for "￥15.0" characters 5 to 10.
        sp.setSpan(new ForegroundColorSpan(g_Activity.getResources().getColor(R.drawable.tudou_yellow_bg)), 5, Price.length() + 5,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sp;
    }

    View.OnClickListener finishOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            g_DialogFragment.dismiss();
        }
    };

    CompoundButton.OnCheckedChangeListener payCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            // Ticking the agreement box enables the confirm button and unticking it disables it,
            // each with a matching background.
            if (true == isChecked) {
                view.setBackgroundResource(R.drawable.ic_vip_checkboxs_select);
                g_Confirm.setEnabled(true);
                g_Confirm.setBackgroundResource(R.drawable.bt_set_update_on);
            } else {
                view.setBackgroundResource(R.drawable.ic_vip_checkboxs);
                g_Confirm.setBackgroundResource(R.drawable.bt_set_update_off);
                g_Confirm.setEnabled(false);
            }
        }

    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Sends 300007 unless the confirm click cleared the flag, then resets it so the next
        // dismissal reports again.
        if (isNeedCallBack) g_Handler.sendEmptyMessage(300007);
        isNeedCallBack = true;
    }
}
