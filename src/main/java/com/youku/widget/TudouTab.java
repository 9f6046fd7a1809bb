/*
 * Draws a five-tab bottom bar, keeps the current and previous tab indices and reports tab switches
 * to an optional Handler as empty messages whose what is the new tab index. Each tab view gets a
 * click listener built by registerDoubleClickListener, which waits 350 ms to tell single taps from
 * double taps and then routes to onTabClick or onTabDoubleClick. Both paths throttle repeated taps
 * through Util.isGoOn, swap the highlighted icon through switchDrawable, shift mTabCur into
 * mTabOld, and afterwards send a tracking event whose refercode joins the old and new tab codes.
 * onTabChange and selectTab move the highlight without messaging or tracking.
 */
package com.youku.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltevel.ui.fragment.SubscribeFragment;
import com.eltevel.xoom.android.R;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//首页底部tab
public class TudouTab extends FrameLayout implements View.OnClickListener {
	/**
	 * Tab indices used by switchDrawable, the code lookups and the Handler's message what; only 0
	 * to 4 have an icon, so the PUSH_ values highlight nothing and map to null codes.
	 */
	public static final int HOME = 0;
	public static final int CHANNEL = 1;
	public static final int SUBSCRIBE = 2;
	public static final int DISCOVERY = 3;
	public static final int MY_TUDOU = 4;
	public static final int PUSH_DETAIL = 5;
	public static final int PUSH_DOWNLOAD = 6;
	public static final int PUSH_LIST = 7;
	public static final int PUSH_GAME_DETAIL = 8;

	private static final int TabCount = 5;
	/**
	 * Static, so the last bar created or measured sets it for everyone; starts from a dimension
	 * and is replaced by the measured height in onMeasure.
	 */
	public static int sTabHeight;
	/**
	 * Set true whenever a tap is handled and reset to false when the throttle rejects a tap.
	 */
	public static boolean IS_CLICK = false;
	private int mTabWidth;
	private View mTabView;

	private View mHome, mChannel, mSearch, mMyTudou, mDownload;
	private ImageView mHomeImg, mChannelImg, mSearchImg, mMyTudouImg, mDownloadImg;
	private List<ImageView> mImageViews;
	public ImageView mSubscribeIcon;
	public ImageView mMineIcon;

	/**
	 * mTabCur starts at -1 so the first selectTab(0) differs from it and actually paints the home
	 * icon.
	 */
	private int mTabCur = -1, mTabOld = 0;
	private Handler mHandler;
	/**
	 * Codes for tabs 0 to 4 in order, used in tracking refercodes and returned by getCurTabCode.
	 */
	public static final String home 	= "home";
	public static final String channel 	= "category";
	public static final String sub 	    = "SubCenter";
	public static final String find 	= "find";
	public static final String mytudou  = "myChannel";
	public static final String cache    = "download";
	public TudouTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTabWidth = (int) context.getResources().getDisplayMetrics().widthPixels / TabCount;
		sTabHeight = (int) context.getResources().getDimension(R.dimen.tudou_144px);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTabView = inflater.inflate(R.layout.home_bottom_bar, this);
		initView();
	}

	private void initView() {
		mHome = mTabView.findViewById(R.id.home);
		mHomeImg = (ImageView) mTabView.findViewById(R.id.homeimg);

		mChannel = mTabView.findViewById(R.id.upload);
		mChannelImg = (ImageView) mTabView.findViewById(R.id.uploadimg);

		mDownload = mTabView.findViewById(R.id.download);
		mDownloadImg = (ImageView) mTabView.findViewById(R.id.downloadimg);

		mMyTudou = mTabView.findViewById(R.id.mytudou);
		mMyTudouImg = (ImageView) mTabView.findViewById(R.id.mytudouimg);

		mSearch = mTabView.findViewById(R.id.more);
		mSearchImg = (ImageView) mTabView.findViewById(R.id.moreimg);


		mSubscribeIcon = (ImageView) mTabView.findViewById(R.id.subscribeIcon);
		mMineIcon = (ImageView) mTabView.findViewById(R.id.mineIcon);

		// These replace any plain click listener with the single/double tap detector, so taps
		// reach the anonymous listener below rather than onClick.
		registerDoubleClickListener(mHome,ondoubleClickListener);
		registerDoubleClickListener(mChannel,ondoubleClickListener);
		registerDoubleClickListener(mDownload,ondoubleClickListener);
		registerDoubleClickListener(mMyTudou,ondoubleClickListener);
		registerDoubleClickListener(mSearch,ondoubleClickListener);

		mImageViews = new ArrayList<ImageView>();
		mImageViews.add(mHomeImg);
		mImageViews.add(mChannelImg);
		mImageViews.add(mSearchImg);
		mImageViews.add(mMyTudouImg);
		mImageViews.add(mDownloadImg);

		selectTab(0);
	}

	/**
	 * set home center myTudou icon show
	 */
	public void setMyTudouIconShow(){
		if(mMineIcon != null){
			mMineIcon.setVisibility(VISIBLE);
		}
	}

	/**
	 * set home center myTudou icon gone
	 */
	public void setMyTudouIconGone(){
		// INVISIBLE keeps the badge's layout space, so the tab does not shift when it is hidden.
		if(mMineIcon != null){
			mMineIcon.setVisibility(INVISIBLE);
		}
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	//记录底部tab高度
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		sTabHeight = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Removes any pending message for mTabOld before sending tabCur; callers update mTabOld first,
	 * so going from HOME to CHANNEL cancels what=0 and sends what=1. Does nothing with no Handler
	 * set.
	 */
	private void sendMessage(int tabCur) {
		if (mHandler != null) {
			mHandler.removeMessages(mTabOld);
			mHandler.sendEmptyMessage(tabCur);
		}
	}

	public void selectTab(int tabIndex) {
		switchDrawable(mTabCur, tabIndex);
		// mTabCur takes tabIndex. Called from initView, this makes it 0.
		mTabCur = tabIndex;
	}

	/**
	 * Swaps back, since onTabClick moves the current tab into mTabOld: with old 0 and current 2,
	 * this leaves old 2 and current 0, unless the throttle drops it.
	 */
	public void backOldSelect(){
		onTabClick(mTabOld);
	}

	/**
	 * Resets all five icons to unselected and then highlights only newcur; skipped entirely when
	 * the index is unchanged, and an index outside 0 to 4 leaves every icon unselected.
	 */
	public void switchDrawable(int oldcur, int newcur){
		if(oldcur != newcur){
			
			mHomeImg.setImageResource(R.drawable.btn_tab_home);
			setUnSelectBackground(mHome);
			
			mDownloadImg.setImageResource(R.drawable.btn_tab_find);
			setUnSelectBackground(mDownload);
			
			mChannelImg.setImageResource(R.drawable.btn_tab_ckassufy);
			setUnSelectBackground(mChannel);
			
			mMyTudouImg.setImageResource(R.drawable.btn_tab_mine);
			setUnSelectBackground(mMyTudou);
			
			mSearchImg.setImageResource(R.drawable.home_subscribe);
			setUnSelectBackground(mSearch);
			
			switch(newcur){
			case HOME:
				mHomeImg.setImageResource(R.drawable.home_homepage_selected);
				setSelectBackground(mHome);
				break;
			case CHANNEL:
				mChannelImg.setImageResource(R.drawable.home_classify_selected);
				setSelectBackground(mChannel);
				break;
			case SUBSCRIBE:
				mSearchImg.setImageResource(R.drawable.home_subscribe_selected);
				setSelectBackground(mSearch);
				break;
			case DISCOVERY:
				mDownloadImg.setImageResource(R.drawable.home_find_selected);
				setSelectBackground(mDownload);
				break;
			case MY_TUDOU:
				mMyTudouImg.setImageResource(R.drawable.home_mine_selected);
				setSelectBackground(mMyTudou);
				break;
			}
		}
	}

	private void setSelectBackground(View view){
	}

	private void setUnSelectBackground(View view){
	}
	/**
	 * 底部tab点击
	 */
	public void onClick(View v) {
		// Resets the shared exit timestamp and marks a user tap before the switch, so any code
		// reading them sees the tab tap.
		Util.LAST_EXIT_INTENT_TIME = 0L;
		IS_CLICK = true;
		switch (v.getId())
		{
		case R.id.upload:
			onTabClick(CHANNEL);
			// Tracking runs after onTabClick, so gettrack reports the updated pair: HOME to
			// CHANNEL gives "home|category"; a throttled tap reports the unchanged pair.
			Util.trackExtendCustomEvent("分类Tab按钮点击",getOldTabString(),"分类tab",gettrack());
			break;
		case R.id.home:
			onTabClick(HOME);
			Util.trackExtendCustomEvent("首页Tab按钮点击",getOldTabString(),"首页tab",gettrack());
			break;
		case R.id.more:
			onTabClick(SUBSCRIBE);
			Util.trackExtendCustomEvent("订阅Tab按钮点击",getOldTabString(),"订阅tab",gettrack());
			break;
		case R.id.download:			
			onTabClick(DISCOVERY);
			Util.trackExtendCustomEvent("发现Tab按钮点击",getOldTabString(),"发现tab",gettrack());
			break;
		case R.id.mytudou:
			onTabClick(MY_TUDOU);
			Util.trackExtendCustomEvent("我的Tab按钮点击",getOldTabString(),"我的tab",gettrack());
			break;
		default:
			break;
		}
	}
	private HashMap<String, String> gettrack(){
		HashMap<String, String> track = new HashMap<String, String>();
		// Joins two codes with "|"; an index outside 0 to 4 gives null, which string concatenation
		// writes as "null".
		track.put("refercode", getTabCode(mTabOld)+"|"+getTabCode(mTabCur));
		return track;
	}

	/**
	 * 获取当前显示的TAB
	 * @return
	 */
	public String getCurTabCode(){
		// Returns null when mTabCur is outside 0 to 4, for example one of the PUSH_ values passed
		// to onTabChange.
		String curTabCode = null;

		switch (mTabCur) {
		case HOME:
			curTabCode = home;
			break;
		case CHANNEL:
			curTabCode = channel;
			break;
		case SUBSCRIBE:
			curTabCode = sub;
			break;
		case DISCOVERY:
			curTabCode = find;
			break;
		case MY_TUDOU:
			curTabCode = mytudou;
			break;
		default:
			break;
		}
		return curTabCode;
	}
	/**
	 * 统计页面来源，切换之前的tab
	 * @return
	 */
	public String getOldTabString(){
		String tab = null;
		switch (mTabOld) {
		case HOME:
			tab="首页tab";
			break;
		case CHANNEL:
			tab="分类tab";
			break;
		case SUBSCRIBE:
			tab="订阅tab";
			break;
		case DISCOVERY:
			tab="发现tab";
			break;
		case MY_TUDOU:
			tab="我的tab";
			break;
		default:
			break;
		}
		return tab;
	}
	/**
	 * 统计页面来源，当前的tab
	 * @return
	 */
	public String getCurTabString(){
		String tab=null;
		switch (mTabCur) {
		case HOME:
			tab="首页tab";
			break;
		case CHANNEL:
			tab="分类tab";
			break;
		case SUBSCRIBE:
			tab="订阅tab";
			break;
		case DISCOVERY:
			tab="发现tab";
			break;
		case MY_TUDOU:
			tab="我的tab";
			break;
		default:
			break;
		}
		return tab;
	}
	//用于track，获取tab的code
	private String getTabCode(int tabcode){
		String track=null;
		switch (tabcode) {
		case HOME:
			track=home;
			break;
		case CHANNEL:
			track=channel;
			break;
		case SUBSCRIBE:
			track=sub;
			break;
		case DISCOVERY:
			track=find;
			break;
		case MY_TUDOU:
			track=mytudou;
			break;
		default:
			break;
		}
		return track;
	}
	/**
	 * Synchronized on this bar. The "cacheedit" check gates the whole method, and a rejected
	 * "TudouTab" check within 250 ms also clears IS_CLICK. Tapping the tab that is already current
	 * changes nothing and sends no message.
	 */
	synchronized public void onTabClick(final int tag){
		//点击过快时不让执行大于两次点击操作
		if(Util.isGoOn("cacheedit")){
			if(!Util.isGoOn("TudouTab", 250L)){
				IS_CLICK = false;
				return;
			}

			if(tag != HOME && tag != MY_TUDOU){
				// Opening the subscribe tab while its badge is visible hides the badge and clears
				// the stored count; other tabs leave it alone.
				if(tag == SUBSCRIBE && mSubscribeIcon.getVisibility() == View.VISIBLE){
					mSubscribeIcon.setVisibility(View.GONE);
					SubscribeFragment.clearSubscribeCount();
				}
			}

			Logger.d("Youku", "onTabClick tag = " + tag);

			if (mTabCur != tag)
			{
				switchDrawable(mTabCur, tag);
				mTabOld = mTabCur;
				mTabCur = tag;
				sendMessage(tag);
			}
		}
	}
	
	/**
	 * Unlike onTabClick, this skips the "cacheedit" gate and sends the message even when tag is
	 * already current, so a double tap on the shown tab still reaches the Handler.
	 */
	synchronized public void onTabDoubleClick(final int tag){
		if(!Util.isGoOn("TudouTab", 250L)){
			IS_CLICK = false;
			return;
		}

			if(tag != HOME && tag != MY_TUDOU){
				if(tag == SUBSCRIBE && mSubscribeIcon.getVisibility() == View.VISIBLE){
					mSubscribeIcon.setVisibility(View.GONE);
					SubscribeFragment.clearSubscribeCount();
				}
			}

			Logger.d("Youku", "onTabClick tag = " + tag);

			if (mTabCur != tag)
			{
				switchDrawable(mTabCur, tag);
				mTabOld = mTabCur;
				mTabCur = tag;
				
			}
			sendMessage(tag);
	}

	
    /**
     * 点击后等待350毫秒，期间再次点击则触发双击事件
     *
     */
    public static interface OnDoubleClickListener {    
         public void OnSingleClick(View view);
         public void OnDoubleClick(View view);
    }

    /**
     * Shared by all five tabs; both callbacks map the view id to a tab index the same way onClick
     * does, differing only in which tab method they call.
     */
    OnDoubleClickListener ondoubleClickListener = new OnDoubleClickListener() {
		
		@Override
		public void OnSingleClick(View v) {
			Util.LAST_EXIT_INTENT_TIME = 0L;
			IS_CLICK = true;
			 switch (v.getId())
				{
				case R.id.upload:
					onTabClick(CHANNEL);
					Util.trackExtendCustomEvent("分类Tab按钮点击",getOldTabString(),"分类tab",gettrack());
					break;
				case R.id.home:
					onTabClick(HOME);
					Util.trackExtendCustomEvent("首页Tab按钮点击",getOldTabString(),"首页tab",gettrack());
					break;
				case R.id.more:
					onTabClick(SUBSCRIBE);
					Util.trackExtendCustomEvent("订阅Tab按钮点击",getOldTabString(),"订阅tab",gettrack());
					break;
				case R.id.download:			
					onTabClick(DISCOVERY);
					Util.trackExtendCustomEvent("发现Tab按钮点击",getOldTabString(),"发现tab",gettrack());
					break;
				case R.id.mytudou:
					onTabClick(MY_TUDOU);
					Util.trackExtendCustomEvent("我的Tab按钮点击",getOldTabString(),"我的tab",gettrack());
					break;
				default:
					break;
				}
			
		}
		
		@Override
		public void OnDoubleClick(View v) {
			Util.LAST_EXIT_INTENT_TIME = 0L;
			IS_CLICK = true;
			 switch (v.getId())
				{
				case R.id.upload:
					onTabDoubleClick(CHANNEL);
					Util.trackExtendCustomEvent("分类Tab按钮点击",getOldTabString(),"分类tab",gettrack());
					break;
				case R.id.home:
					onTabDoubleClick(HOME);
					Util.trackExtendCustomEvent("首页Tab按钮点击",getOldTabString(),"首页tab",gettrack());
					break;
				case R.id.more:
					onTabDoubleClick(SUBSCRIBE);
					Util.trackExtendCustomEvent("订阅Tab按钮点击",getOldTabString(),"订阅tab",gettrack());
					break;
				case R.id.download:			
					onTabDoubleClick(DISCOVERY);
					Util.trackExtendCustomEvent("发现Tab按钮点击",getOldTabString(),"发现tab",gettrack());
					break;
				case R.id.mytudou:
					onTabDoubleClick(MY_TUDOU);
					Util.trackExtendCustomEvent("我的Tab按钮点击",getOldTabString(),"我的tab",gettrack());
					break;
				default:
					break;
				}
			
		}
	};
	
	
	 /**
	  * The no-argument Handler binds to the looper of the thread calling this method, so single
	  * taps are delivered there. The first tap clears waitDouble and starts a thread that sleeps
	  * 350 ms; a second tap in that window sets the flag back, fires OnDoubleClick at once and
	  * makes the sleeping thread skip the single tap. A null listener leaves the view without a
	  * click listener.
	  */
	 public static void registerDoubleClickListener(View clicker,final OnDoubleClickListener listener) {  
	        if(listener == null) return;
	        clicker.setOnClickListener(new OnClickListener() {  
	            private static final int DOUBLE_CLICK_TIME = 350;  
	            private boolean waitDouble = true;  
	            private Handler handler = new Handler(){  
	                @Override  
	                public void handleMessage(Message msg) {  
	                    listener.OnSingleClick((View)msg.obj);  
	                }  
	            };  
	            @Override  
	            public void onClick(final View v) {  
	                if (waitDouble) {  
	                    waitDouble = false;  
	                    new Thread(){  
	                        @Override  
	                        public void run() {  
	                            try {  
	                                Thread.sleep(DOUBLE_CLICK_TIME);  
	                            } catch (InterruptedException e) {
	                                e.printStackTrace();  
	                            }  
	                            // Still false means no second tap came, so the flag is reset and
	                            // the single tap is posted with the view as msg.obj.
	                            if (!waitDouble) {  
	                                waitDouble = true;  
	                                Message msg = handler.obtainMessage();
	                                msg.obj = v;  
	                                handler.sendMessage(msg);  
	                            }  
	                        }  
	                    }.start();  
	                } else {  
	                	waitDouble = true;
	                	listener.OnDoubleClick(v);
	                }  
	            }  
	        });

	    }
	
	/**
	 * 设置当前页在底部高亮	 
	 * 切换底部tab-》页面回显
	 * @param index
	 */
	public void onTabChange(int index) {
		// No throttle, message or tracking here, and mTabOld always takes the old value, so
		// calling with the current index makes both fields equal.
		switchDrawable(mTabCur, index);
		mTabOld = mTabCur;
		mTabCur = index;
		
	}
	
	/**
	 * 获得当前位置
	 * @return
	 */
	public int getCurrentTab(){
		return mTabCur;
	}
}
