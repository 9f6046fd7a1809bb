/*
 * Builds a pay page with a title, a styled price line, a login link shown only to logged-out
 * users, a back button and a buy-VIP button. The constructor picks price text sizes from a
 * styleable attribute. onFinishInflate binds the children and wires the login span and buy button,
 * and only after that may setPayInfo and setOnBackBtnClickListener be called. setPayInfo stores
 * the pay info, rebuilds the price text and refreshes the login link from the UserBean singleton.
 * Taps leave through the two nested listener interfaces.
 */
package com.eltevel.detail.plugin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.eltevel.xoom.android.R;
import com.youku.player.module.PayInfo;
import com.youku.vo.UserBean;

public class VideoPayPage extends FrameLayout {
    private static final String TAG = VideoPayPage.class.getSimpleName();

    private ImageView mBackBtn;
    private TextView mTitle;
    private TextView mPrice;
    private TextView mLoginBtn;
    private Button mBuyVipBtn;
    
    private PayInfo mPayInfo;

    private OnLoginButtonClickListener mOnLoginBtnClickLis;
    private OnVipBuyButtonClickListener mOnVipBuyButtonClickLis;
    
    /**
     * Pixel sizes for the discounted and original price spans, fixed once in the constructor.
     */
    private int mCoPriceTextSize;
    private int mOriPriceTextSize;
    public VideoPayPage(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoPayPage);
        // Attribute index 0, which defaults to 0, selects the larger pair (tudou_45px and
        // tudou_30px). Any other value selects tudou_36px and tudou_27px.
        boolean tIsFull = typedArray.getInt(0, 0) == 0;
        if (tIsFull) {
            mCoPriceTextSize = getResources().getDimensionPixelSize(R.dimen.tudou_45px);
            mOriPriceTextSize = getResources().getDimensionPixelSize(R.dimen.tudou_30px);
        } else {
            mCoPriceTextSize = getResources().getDimensionPixelSize(R.dimen.tudou_36px);
            mOriPriceTextSize = getResources().getDimensionPixelSize(R.dimen.tudou_27px);
        }
        Logger.d(TAG, "VideoPayPage constructor tIsFull = " + tIsFull);
        // Consume clicks so they do not reach views underneath
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void setOnLoginButtonClickeListener(OnLoginButtonClickListener lis) {
        mOnLoginBtnClickLis = lis;
    }

    public void setOnVipBuyButtonClickListener(OnVipBuyButtonClickListener lis) {
        mOnVipBuyButtonClickLis = lis;
    }
    
    /**
     * Requires inflation to have finished. With null info, only the title and login link update,
     * and the price view keeps its earlier text and visibility. An empty coprice hides the price
     * line.
     */
    public void setPayInfo(String title, PayInfo info) {
        mPayInfo = info;

        mTitle.setText(title);
        if (info != null) {
            Logger.d(TAG, "setPayInfo oriprice = " + info.oriprice + " coprice = " + info.coprice);
            if(!TextUtils.isEmpty(info.coprice)) {
                mPrice.setVisibility(View.VISIBLE);
                Spannable text = makeSpannableText(info.coprice, info.oriprice);
                mPrice.setText(text);
            } else {
                mPrice.setVisibility(View.GONE);
            }
        }
        updateUIWithCurUser();
    }

    /**
     * Login state is read only when this runs, so the link's visibility changes only when it is
     * called again, for example after a login.
     */
    public void updateUIWithCurUser() {
        UserBean user = UserBean.getInstance();
        if (user.isLogin()) { // 已经登录
            mLoginBtn.setVisibility(View.GONE);
        } else { // 未登录
            mLoginBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mBackBtn = (ImageView) findViewById(R.id.video_pay_page_back_btn);
        mTitle = (TextView) findViewById(R.id.video_pay_page_title);
        mPrice = (TextView) findViewById(R.id.video_pay_page_price);
        mLoginBtn = (TextView) findViewById(R.id.video_pay_page_login_btn);
        mBuyVipBtn = (Button) findViewById(R.id.video_pay_page_buy_vip_btn);

        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the colour flash on the tapped span.
        mLoginBtn.setHighlightColor(Color.TRANSPARENT);
        mLoginBtn.setText(makeLoginButtonText());
        mLoginBtn.setMovementMethod(LinkMovementMethod.getInstance());

        mBuyVipBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnVipBuyButtonClickLis != null) {
                    mOnVipBuyButtonClickLis.onVipBuyButtonClick();
                }
            }
        });
    }

    public void setOnBackBtnClickListener(OnClickListener lis) {
        mBackBtn.setOnClickListener(lis);
    }

    /**
     * Splits the login string at index 7. The first seven characters turn white, and the rest
     * becomes a clickable, non-underlined span that calls the login listener. The resource string
     * must be at least seven characters long, or setSpan throws.
     */
    private Spannable makeLoginButtonText() {
        String str = getResources().getString(R.string.video_pay_page_login_btn);
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mOnLoginBtnClickLis != null) {
                    mOnLoginBtnClickLis.onLoginButtonClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 7, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * Relies on the formatted string putting coprice at index 7 and oriprice three characters
     * after coprice ends. For coprice "9.9", the orange, larger span covers indices 7 to 10. The
     * grey, smaller, struck-through span then runs from 13 to the end.
     */
    private Spannable makeSpannableText(String coprice, String oriprice) {
        String str = getResources().getString(R.string.video_pay_page_co_price_text, coprice, oriprice);
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        
        ssb.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 102, 0)), 7, 7 + coprice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(mCoPriceTextSize, false), 7, 7 + coprice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        ssb.setSpan(new ForegroundColorSpan(Color.argb(255, 164, 164, 164)), 7 + coprice.length() + 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(mOriPriceTextSize, false), 7 + coprice.length() + 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StrikethroughSpan(), 7 + coprice.length() + 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * Both callbacks are optional, and each is checked for null before use.
     */
    public interface OnLoginButtonClickListener {
        public void onLoginButtonClick();
    }

    public interface OnVipBuyButtonClickListener {
        public void onVipBuyButtonClick();
    }
}
