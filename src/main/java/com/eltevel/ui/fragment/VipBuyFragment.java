/*
 * Shows one shared dialog fragment that lists membership price options fetched over HTTP, lets the
 * user pick one, and hands off to a login or payment fragment. Static fields hold the single
 * instance, the host activity, the caller's callback and the vip id, so the no-argument show
 * method relies on an earlier three-argument call having set the activity. Network callbacks post
 * message codes to g_VipInfoHandler, which on the main thread rebuilds the price cards, updates
 * the membership text or closes the dialog. On opening it also rechecks a recent unfinished trade
 * stored in UserBean, and once the trade is reported done it refreshes membership status and
 * closes after three seconds. The g_isNeedDismiss flag decides whether closing fires the caller's
 * onDismiss callback.
 */
package com.eltevel.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.alipay.PayManager;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.service.login.ILoginCallBack;
import com.youku.service.vipbuy.IVipBuyCallBack;
import com.youku.ui.YoukuDialogFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.vo.VipInfo;
import com.youku.vo.VipInfo.VipInfoResult.Price_Info;
import com.youku.vo.isVipResult;
import com.youku.widget.Loading;
import com.youku.widget.YoukuLoading;

public class VipBuyFragment extends YoukuDialogFragment {
    private TextView g_VipText;
    private ImageView g_FinishImg;
    private LinearLayout g_PriceLayout;
    private TextView g_TitleText;
    private TextView g_ProText;
    private TextView g_RefreshText;
    private View g_View;
    /**
     * Host activity stored by the three-argument show method and used for new views, resources and
     * the loading indicator; it stays set after dismissal, so showVipBuyFragment() can reuse it.
     */
    private static Activity g_Activity;
    /**
     * Created lazily and reused across every show, so arguments, flags and handler carry over from
     * one showing to the next.
     */
    public static VipBuyFragment g_DialogFragment;
    private VipInfo.VipInfoResult.Price_Info g_PriceInfo;
    /**
     * Vip id of the first result in the price list response; it is passed to VipPayFragment
     * together with the chosen price.
     */
    private static String g_VipId;
    /**
     * Replaced on each three-argument show. It is invoked on dismissal when g_isNeedDismiss is
     * true, on START_CALL_BACK and 1101 messages, after a cancelled login from a price card, and
     * after a login from the text link.
     */
    public static IVipBuyCallBack g_VipBuyCallBack;
    /**
     * Set to false by a price card click so the dismissal that leads into payment does not report
     * a close; onDismiss and the list failure path both put it back to true.
     */
    private boolean g_isNeedDismiss = true;//为false时关闭对话框不触发回调


    /**
     * Codes for trade results, START_CALL_BACK, 1100 and 1101 are not posted within this class;
     * the handler is passed to PayManager.doRequestTrade and VipPayFragment.showVipPayFragment.
     */
    public static final int GET_VIP_INFO_SUCCESS = 300001;
    public static final int GET_VIP_INFO_FAILED = 300002;
    public static final int GET_TRADE_INFO_SUCCESS = 300003;
    public static final int GET_TRADE_INFO_FAILED = 300004;
    public static final int GET_ISVIP_SUCCESS = 300005;
    public static final int GET_ISVIP_FAILED = 300006;
    public static final int START_CALL_BACK = 300007;

    private TextView tradeCheckMsg;
    /**
     * Made visible when getIsVip starts and hidden again on either status result.
     */
    private Loading mVipStatusLoading;//获取是否是vip

    public static void showVipBuyFragment(Activity aActivity, Bundle aBundle, IVipBuyCallBack aCallBack) {

        // Proceeds only when Util.isGoOn allows this key; otherwise the call does nothing, not
        // even replacing the callback or activity.
        if (Util.isGoOn("showVipBuyFragment", 1000)) {

            if (null == g_DialogFragment) {
                g_DialogFragment = new VipBuyFragment();
            }

            // Callback and activity are updated even when the fragment is already added, so an
            // open dialog reports to the newest caller.
            g_VipBuyCallBack = aCallBack;

            g_DialogFragment.mShowStyle = TUDOU_STYLE_VIPBUY;
            g_Activity = aActivity;
            // A null bundle keeps whatever arguments the shared instance already has.
            if (aBundle != null) {
                g_DialogFragment.setArguments(aBundle);
            }
            FragmentTransaction m_Ft = aActivity.getFragmentManager().beginTransaction();
            try {
                // The isAdded check stops the same instance being added twice; when already
                // showing, only the static fields change. Any exception from the transaction is
                // swallowed.
                if (!g_DialogFragment.isAdded()) {
                    m_Ft.add(g_DialogFragment, null);
                    // commitAllowingStateLoss lets the add go through even after the activity has
                    // saved its state.
                    m_Ft.commitAllowingStateLoss();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Re-shows the shared instance through the stored activity, keeping the existing callback and
     * arguments; the handler calls it for message 1100.
     */
    public static void showVipBuyFragment() {

        if (null == g_DialogFragment) {
            g_DialogFragment = new VipBuyFragment();
        }

        g_DialogFragment.mShowStyle = TUDOU_STYLE_VIPBUY;
        FragmentTransaction m_Ft = g_Activity.getFragmentManager().beginTransaction();
        try {
            if (!g_DialogFragment.isAdded()) {
                m_Ft.add(g_DialogFragment, null);
                m_Ft.commitAllowingStateLoss();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated again each time the view is created, and initView then wires the
        // views and starts the requests.
        g_View = inflater.inflate(R.layout.fragment_vip_buy, container, false);
        g_PriceLayout = (LinearLayout) g_View.findViewById(R.id.vip_price_layout);
        initView();
        return g_View;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Order matters here: tradeCheckMsg, g_RefreshText and g_VipText must be found before
     * startRequestTradeSchedule, because updatePaySuccessUI writes to all three.
     */
    private void initView() {
        mVipStatusLoading = (Loading) g_View.findViewById(R.id.vip_status_loading);

        g_FinishImg = (ImageView) g_View.findViewById(R.id.title_finish);
        g_FinishImg.setOnClickListener(finishOnClickListener);
        g_TitleText = (TextView) g_View.findViewById(R.id.title_text);
        if (UserBean.getInstance().isVip) {
            g_TitleText.setText("续费会员");
        } else {
            g_TitleText.setText("开通会员");
        }
        // Runs after the vip check, so a logged-out user always gets the open title even if the
        // shared isVip flag is still true.
        if(!UserBean.getInstance().isLogin()){
            g_TitleText.setText("开通会员");
        }
        g_RefreshText = (TextView) g_View.findViewById(R.id.vip_refresh);
        g_RefreshText.setOnClickListener(refreshOnClickListener);
        g_RefreshText.setVisibility(View.GONE);

        g_VipText = (TextView) g_View.findViewById(R.id.vip_remain_text);
        tradeCheckMsg = (TextView) g_View.findViewById(R.id.vip_trade_msg);
        startRequestTradeSchedule();
        //检测是否是会员
        if (UserBean.getInstance().vipInfo == null && UserBean.getInstance().isLogin()) {
            // Three cases: logged in without cached vipInfo fetches status first, logged in with
            // vipInfo shows the text at once, and logged out shows a login link.
            getIsVip();
        } else if (UserBean.getInstance().isLogin()) {
            g_VipText.setText(getVipText());
        } else {
            // Span 5 to 9 covers the last four characters of this nine-character string, which
            // become the tappable, colored login link.
            SpannableString spanableInfo = new SpannableString("已是会员？立即登录");
            spanableInfo.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View view) {
                            // Dismissing here runs onDismiss with the flag still true, so the
                            // callback fires on close and again after a successful login.
                            g_DialogFragment.dismiss();
                            LoginFragment.showLoginFragment(getActivity(), null, new ILoginCallBack() {
                                @Override
                                public void onSucess(UserBean aUserBean) {
                                    if (g_VipBuyCallBack != null) {
                                        g_VipBuyCallBack.onDismiss();
                                    }
                                }

                                @Override
                                public void onCanceled() {
                                }
                            });
                }
            }, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(Color.rgb(255, 102, 0)), 5, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置文件颜色
            // Highlight color 0 removes the tap highlight, and LinkMovementMethod is needed for
            // the ClickableSpan to receive taps at all.
            g_VipText.setHighlightColor(0);
            g_VipText.setText(spanableInfo);
            g_VipText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        g_ProText = (TextView) g_View.findViewById(R.id.service_pro);
        g_ProText.setOnClickListener(proOnClickListener);
        // Clears and refetches the price cards every time the view is built.
        getVipListInfo();
    }

    /**
     * Builds one price card for entry i: a top box with the price, the title below it and an
     * optional discount badge, plus an action button at the bottom; the whole card is tagged with
     * PriceInfo for payOnClickListener.
     */
    @SuppressLint({"ViewConstructor", "ResourceAsColor"})
    private void addView(Price_Info PriceInfo, int i) {
        final TextView textView1 = new TextView(g_Activity);
        TextView textView2 = new TextView(g_Activity);
        TextView textView3 = new TextView(g_Activity);

        textView1.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, g_Activity.getResources().getDimension(R.dimen.tudou_51px));
        textView2.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        // The id is i + 1 so lp_Text2 can anchor BELOW it; for i = 0 an anchor of 0 would mean no
        // anchor in RelativeLayout.
        textView1.setId(i + 1);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, g_Activity.getResources().getDimension(R.dimen.tudou_33px));
        textView3.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, g_Activity.getResources().getDimension(R.dimen.tudou_33px));

        RelativeLayout layout = new RelativeLayout(g_Activity);
        layout.setTag(PriceInfo);
        layout.setOnClickListener(payOnClickListener);
        // sale_price is a string holding cents, e.g. "1500" is parsed to 1500 and shown as ￥15.0.
        textView1.setText(convertPrice2String(Integer.parseInt(PriceInfo.sale_price)));
        textView2.setText(PriceInfo.title);
        boolean isVip = UserBean.getInstance().isVip;
        if (isVip) {
            textView3.setText("立即续费");
        } else {
            textView3.setText("立即开通");
        }
        RelativeLayout layoutText = new RelativeLayout(g_Activity);
        layoutText.setGravity(Gravity.CENTER_HORIZONTAL);

        // The background pair cycles every four cards by i mod 4, e.g. i = 5 gives 1 and uses the
        // second pair.
        if (i % 4 == 0) {
            layoutText.setBackgroundResource(R.drawable.bg_card_vip2);
            textView3.setBackgroundResource(R.drawable.bg_card_vip1);
        }
        if (1 == i % 4) {
            layoutText.setBackgroundResource(R.drawable.bg_card_vip3);
            textView3.setBackgroundResource(R.drawable.bg_card_vip4);
        }
        if (2 == i % 4) {
            layoutText.setBackgroundResource(R.drawable.bg_card_vip5);
            textView3.setBackgroundResource(R.drawable.bg_card_vip6);
        }
        if (3 == i % 4) {
            layoutText.setBackgroundResource(R.drawable.bg_card_vip8);
            textView3.setBackgroundResource(R.drawable.bg_card_vip7);
        }

        // Card size comes from dimension resources, and the right margin spaces cards apart in
        // g_PriceLayout.
        LinearLayout.LayoutParams lp_Layout = new LinearLayout.LayoutParams((int) g_Activity.getResources().getDimension(R.dimen.tudou_237px),
                (int) g_Activity.getResources().getDimension(R.dimen.tudou_267px));
        LinearLayout.LayoutParams lp_LayoutText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) g_Activity.getResources().getDimension(R.dimen.tudou_186px));
        RelativeLayout.LayoutParams lp_Text1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp_Text1.setMargins(0, (int) g_Activity.getResources().getDimension(R.dimen.tudou_60px), 0, 0);

        lp_Layout.setMargins(0, 0, (int) g_Activity.getResources().getDimension(R.dimen.tudou_30px), 0);

        RelativeLayout.LayoutParams lp_Text2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp_Text2.addRule(RelativeLayout.BELOW, i + 1);

        RelativeLayout.LayoutParams lp_Text3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) g_Activity.getResources().getDimension(R.dimen.tudou_81px));

        textView1.setGravity(Gravity.CENTER);
        textView2.setGravity(Gravity.CENTER);
        textView3.setGravity(Gravity.CENTER);
        lp_Text3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textView2.setLayoutParams(lp_Text3);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageView = new ImageView(g_Activity);
        imageView.setImageResource(R.drawable.youhui_jiaobiao);
        RelativeLayout.LayoutParams lp_Image = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_Image.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        layoutText.addView(textView1, lp_Text1);
        layoutText.addView(textView2, lp_Text2);
        // A nonzero discount adds a corner badge aligned to the right edge of the top box.
        if (0 != PriceInfo.discount) {
            layoutText.addView(imageView, lp_Image);
        }
        layout.addView(layoutText, lp_LayoutText);
        layout.addView(textView3, lp_Text3);

        g_PriceLayout.addView(layout, lp_Layout);
    }

    /**
     * Clears the cards, shows the global loading indicator and POSTs for the price list; a parsed
     * result is posted as GET_VIP_INFO_SUCCESS, and a request failure or any exception while
     * parsing is posted as GET_VIP_INFO_FAILED.
     */
    private void getVipListInfo() {
        g_PriceLayout.removeAllViews();
        YoukuLoading.show(g_Activity);
        // Held false while the request runs; both list result paths in the handler set it back to
        // true.
        UserVipFragment.mIsNeedDismiss = false;
        Logger.d("VipBuyFragment", "getVipListInfo(): url = " + TudouURLContainer.getVipInfoUrl());
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getVipInfoUrl(), "POST");
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                try {
                    VipInfo vipInfo = new VipInfo();
                    vipInfo = httpRequestManager.parse(vipInfo);
                    // Only the first result is read; an empty results list throws here and is
                    // caught, so it becomes a failure message.
                    g_VipId = vipInfo.results.get(0).vip_id;
                    // Drops a success message not yet handled, so only the latest list reaches the
                    // handler queue.
                    g_VipInfoHandler.removeMessages(GET_VIP_INFO_SUCCESS);
                    Message m_Msg = Message.obtain();
                    m_Msg.what = GET_VIP_INFO_SUCCESS;
                    m_Msg.obj = vipInfo;
                    g_VipInfoHandler.sendMessage(m_Msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message m_Msg = Message.obtain();
                    m_Msg.what = GET_VIP_INFO_FAILED;
                    g_VipInfoHandler.sendMessage(m_Msg);
                }
            }

            @Override
            public void onFailed(String failReason) {
                Message m_Msg = Message.obtain();
                m_Msg.what = GET_VIP_INFO_FAILED;
                g_VipInfoHandler.sendMessage(m_Msg);
            }
        });
    }

    /**
     * Built while the fragment is constructed, so its messages run on that thread's looper and can
     * touch views; network callbacks, PayManager and VipPayFragment all post to it.
     */
    private Handler g_VipInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_VIP_INFO_SUCCESS:
                    VipInfo vipInfo = (VipInfo) msg.obj;
                    // Clears again before rebuilding so repeated successes do not duplicate cards;
                    // only the first result's price_info entries become cards.
                    g_PriceLayout.removeAllViews();
                    for (int i = 0; i < vipInfo.results.get(0).price_info.size(); i++) {
                        addView(vipInfo.results.get(0).price_info.get(i), i);
                    }

                    g_View.setVisibility(View.VISIBLE);
                    UserVipFragment.mIsNeedDismiss = true;
                    YoukuLoading.dismiss();
                    break;
                case GET_VIP_INFO_FAILED:
                    UserVipFragment.mIsNeedDismiss = true;
                    YoukuLoading.dismiss();
                    // A failure closes the dialog unless a price click set the flag to false, in
                    // which case only the flag is reset.
                    if (g_isNeedDismiss) {
                        g_DialogFragment.dismissAllowingStateLoss();
                    }else {
                        g_isNeedDismiss = true;
                    }
                    Util.showTips("获取失败，请稍后再试");
                    break;

                case GET_TRADE_INFO_SUCCESS:
                    // A completed trade refreshes membership status, shows the done message, hides
                    // the refresh button, sets UserVipFragment.mRefreshKey and closes after 3000
                    // ms through dismissDialog.
                    getIsVip();
                    tradeCheckMsg.setText("订单已完成");
                    g_RefreshText.setVisibility(View.GONE);//隐藏刷新
                    UserVipFragment.mRefreshKey = true;
                    YoukuLoading.dismiss();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dismissDialog();
                        }
                    }, 3000);
                    break;

                case GET_TRADE_INFO_FAILED:
                    YoukuLoading.dismiss();
                    break;

                case GET_ISVIP_FAILED:
                    // The failure text is shown only for a logged-in user and only once the text
                    // view exists.
                    if (UserBean.getInstance().isLogin() && g_VipText != null) {
                        g_VipText.setText("获取会员信息失败");
                    }
                    mVipStatusLoading.setVisibility(View.GONE);
                    YoukuLoading.dismiss();
                    break;
                case GET_ISVIP_SUCCESS:
                    // Rebuilds the membership text from the values getIsVip just stored in
                    // UserBean.
                    if (UserBean.getInstance().isLogin() && g_VipText != null) {
                        g_VipText.setText(getVipText());
                    }
                    mVipStatusLoading.setVisibility(View.GONE);
                    YoukuLoading.dismiss();
                    break;
                case START_CALL_BACK:
                    if (g_VipBuyCallBack != null) {
                        g_VipBuyCallBack.onDismiss();
                    }
                    YoukuLoading.dismiss();
                    break;
                // 1100 re-shows the dialog through the stored activity, while 1101 only notifies
                // the caller.
                case 1100://重新显示会员购买页
                    showVipBuyFragment();
                    break;
                case 1101://关闭会员购买页
                    if (g_VipBuyCallBack != null) {
                        g_VipBuyCallBack.onDismiss();
                    }
                    YoukuLoading.dismiss();
                    break;

                // Unknown codes only hide the loading indicator.
                default:
                    YoukuLoading.dismiss();
                    break;
            }
        }
    };

    /**
     * Sets the flag to false before dismissing, so onDismiss skips the callback and resets the
     * flag. A logged-out user logs in first and the price is read from the card only after
     * success; a cancelled login notifies the caller instead.
     */
    View.OnClickListener payOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            g_isNeedDismiss = false;
            g_DialogFragment.dismiss();

            if (!UserBean.getInstance().isLogin()) {
                LoginFragment.showLoginFragment(getActivity(), null, new ILoginCallBack() {

                    @Override
                    public void onSucess(UserBean aUserBean) {
                        // The clicked card's tag was set to its Price_Info in addView.
                        g_PriceInfo = (Price_Info) view.getTag();
                        VipPayFragment.showVipPayFragment(g_Activity, g_VipInfoHandler, g_PriceInfo, g_VipId);
                    }

                    @Override
                    public void onCanceled() {
                        if (g_VipBuyCallBack != null) {
                            g_VipBuyCallBack.onDismiss();
                        }
                    }
                });
            } else {
                g_PriceInfo = (Price_Info) view.getTag();
                VipPayFragment.showVipPayFragment(g_Activity, g_VipInfoHandler, g_PriceInfo, g_VipId);
            }
        }
    };

    View.OnClickListener finishOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Closing keeps g_isNeedDismiss true, so onDismiss notifies the caller.
            g_DialogFragment.dismiss();
        }
    };

    View.OnClickListener proOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Opens the service agreement page in the app's web view.
            Util.goWebView(g_Activity, "http://pay.videosite.example/agreement.html", "vipbuy");
        }
    };

    View.OnClickListener refreshOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Reruns the trade check, which does nothing if the stored trade no longer meets its
            // conditions.
            startRequestTradeSchedule();
        }
    };

    /**
     * Divides cents by 100 as a float, e.g. 1999 gives ￥19.99 and 1000 gives ￥10.0.
     */
    private String convertPrice2String(int price) {
        String result = String.valueOf((float) price / 100);
        return "￥" + result;
    }


    /**
     * For members, keeps only the text before the first space of endtime and appends the remaining
     * days; it prefers vipInfo from getIsVip and falls back to membershipBean. Non-members get a
     * fixed invitation text.
     */
    private SpannableString getVipText() {
        String result;
        if (UserBean.getInstance().isVip) {
            if (UserBean.getInstance().vipInfo != null) {
                result = "您的会员有效期至" + UserBean.getInstance().vipInfo.endtime.substring(0, UserBean.getInstance().vipInfo.endtime.indexOf(" ")) + "，还剩" + UserBean.getInstance().vipInfo.remain_days + "天";
            } else {
                result = "您的会员有效期至" + UserBean.getInstance().membershipBean.endtime.substring(0, UserBean.getInstance().membershipBean.endtime.indexOf(" ")) + "，还剩" + UserBean.getInstance().membershipBean.remain_days + "天";
            }
        } else {
            result = "开通会员，立享会员特权";
        }
        SpannableString sp = new SpannableString(result);
        // Only the member text gets spans; the invitation text is returned plain.
        if (UserBean.getInstance().isVip) {
            //设置剩余天数的颜色和字体大小
            if (UserBean.getInstance().vipInfo != null) {
                // The span starts three characters after the full-width comma, past the comma and
                // the two characters before the number, and runs for the length of remain_days,
                // e.g. "30" colors and enlarges two digits.
                sp.setSpan(new ForegroundColorSpan(g_Activity.getResources().getColor(R.drawable.tudou_yellow_bg)), result.indexOf("，") + 3, result.indexOf("，") + 3 + UserBean.getInstance().vipInfo.remain_days.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan((int) g_Activity.getResources().getDimension(R.dimen.tudou_45px)), result.indexOf("，") + 3, result.indexOf("，") + 3 + UserBean.getInstance().vipInfo.remain_days.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                sp.setSpan(new ForegroundColorSpan(g_Activity.getResources().getColor(R.drawable.tudou_yellow_bg)), result.indexOf("，") + 3, result.indexOf("，") + 3 + UserBean.getInstance().membershipBean.remain_days.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan((int) g_Activity.getResources().getDimension(R.dimen.tudou_45px)), result.indexOf("，") + 3, result.indexOf("，") + 3 + UserBean.getInstance().membershipBean.remain_days.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return sp;
    }

    /**
     * 本操作是支付判断本地历史交易记录
     * <p/>
     * 查看条件：1、已登录 2、已支付过 3、交易未完成 4、时间小于10分钟 5、TradeId不为空
     */
    private void startRequestTradeSchedule() {
        // The time window is 10 * 60 * 1000 = 600000 ms, and a stored time of 0 means no trade was
        // recorded; a trade five minutes old gives 300000 and passes.
        if (Util.hasInternet()) {
            if (UserBean.getInstance().isLogin() &&
                    !UserBean.getInstance().getLastTradeStatus() &&
                    UserBean.getInstance().getLastTradeTime() != 0 &&
                    System.currentTimeMillis() - UserBean.getInstance().getLastTradeTime() <= 10 * 60 * 1000 &&
                    !TextUtils.isEmpty(UserBean.getInstance().getLastTradeId())) {
                // The pending-state UI is shown before the request, and the handler is passed so
                // PayManager can report back through it.
                updatePaySuccessUI();
                PayManager.getInstance().doRequestTrade(g_Activity, g_VipInfoHandler, UserBean.getInstance().getLastTradeId());
            }
        }
    }

    /**
     * Hides the membership text and shows the refresh button so the user can re-run the trade
     * check by hand.
     */
    private void updatePaySuccessUI() {
        tradeCheckMsg.setText("支付成功，正在完成订单...");
        tradeCheckMsg.setVisibility(View.VISIBLE);
        g_VipText.setVisibility(View.GONE);

        g_RefreshText.setVisibility(View.VISIBLE);//显示刷新button
    }


    /**
     * Shows both loading indicators, then, only for a logged-in user, requests membership status;
     * success stores the member flag and, for members, the first result as vipInfo, which
     * getVipText prefers.
     */
    private void getIsVip(){
        YoukuLoading.show(g_Activity);
        mVipStatusLoading.setVisibility(View.VISIBLE);
        if(UserBean.getInstance().isLogin()){
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.isVipMember(), true);
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {

                isVipResult isVip = new isVipResult();
                isVip = (isVipResult) httpRequestManager.parse(isVip);
                // Writes to the shared UserBean, so other screens reading isVip see the updated
                // value.
                UserBean.getInstance().isVip = isVip.vip_member;
                if (isVip.vip_member) {
                    UserBean.getInstance().vipInfo = isVip.results.get(0);
                }
                Message m_Msg = Message.obtain();
                m_Msg.what = GET_ISVIP_SUCCESS;
                g_VipInfoHandler.sendMessage(m_Msg);
            }

            @Override
            public void onFailed(String failReason) {
                Message m_Msg = Message.obtain();
                m_Msg.what = GET_ISVIP_FAILED;
                g_VipInfoHandler.sendMessage(m_Msg);
            }
        });
        }
    }

    /**
     * Removes the fragment from the manager so the next show finds it not added and adds it again;
     * any error, such as a missing activity, is ignored. The callback fires only when the flag
     * allows, and the flag is then reset to true.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            FragmentTransaction m_Ft = getActivity().getFragmentManager().beginTransaction();
            m_Ft.remove(g_DialogFragment);
            m_Ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        if (null != g_VipBuyCallBack && g_isNeedDismiss) {
            g_VipBuyCallBack.onDismiss();
        }
        g_isNeedDismiss = true;
    }

    /**
     * Acts only when the shared instance exists and is visible, so the delayed call after a
     * finished trade does nothing if the user already closed the dialog.
     */
    public static void dismissDialog() {
        if (g_DialogFragment != null && g_DialogFragment.isVisible()) {
            g_DialogFragment.dismissAllowingStateLoss();
        }
    }
}
