/*
 * Renders one channel-square row as a RelativeLayout. init inflates channel_square_item into the
 * view and caches its children, and setData binds a DiscoveryChannelItem to them and installs the
 * click handlers. The subscribe button switches between subscribing and unsubscribing through
 * AttentionManagerImpl, and is hidden behind a progress bar until the callback returns; success
 * updates are posted through the caller's Handler. setSubStatus is the one place that changes the
 * button's look, and dcItem.sub_status is the shared state it follows. Because the adapter reuses
 * rows, setData resets every view it may have set for a previous item.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltevel.android.Youku;
import com.eltevel.service.attention.AttentionManagerImpl;
import com.eltevel.service.attention.IAttention;
import com.eltevel.ui.activity.AttentionActivity;
import com.eltevel.ui.activity.ChannelSquareActivity;
import com.eltevel.ui.activity.Podcast2Activity;
import com.eltevel.ui.fragment.ChannelSquareFragment;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManagerTudou;
import com.youku.util.Util;
import com.youku.vo.DiscoveryChannelItem;
import com.youku.vo.UserBean;

public class ChannelSquareItem extends RelativeLayout
{
	private LayoutInflater mInflater; // 布局管理
	/**
	 * Holds what inflate returns; with attachToRoot true that is this view itself, not the
	 * inflated child.
	 */
	private View mMainView; // 被现实的view

    private ImageView mImgUserPic = null;
    private TextView mTxtChannelName = null;
    private TextView mTxtChannelDescription = null;

    private TextView mTxtVideoCount = null;
    private TextView mTxtSubCount = null;
    private View mSubView = null;
    private ImageView mImgSub = null;
    private TextView mTxtSub = null;
    private TextView mTxtUnSub = null;
    private ProgressBar mProgressBar = null;
    private ImageView mImgV = null;
    
    /**
     * Tapping this header opens the podcast page, but only for items whose type is 2.
     */
    private View mHeadView = null;
    
    private ImageView mImgMain = null;
    private TextView mTxtFormatTotalTime = null;
	
	/**
	 * Both constructors inflate the layout straight away, so the child fields are ready before
	 * setData is ever called.
	 */
	public ChannelSquareItem(Context context) {
		super(context);
		init(); // 初始化方法
	}

	public ChannelSquareItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(); // 初始化方法
	}
	
	void init()
	{
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this lets the findViewById calls below search the inflated tree; each id
		// must exist in the layout or the matching field stays null when setData uses it.
		mMainView = mInflater.inflate(R.layout.channel_square_item, this, true);

        mImgUserPic = (ImageView) findViewById(R.id.pic);
        mTxtChannelName = (TextView) findViewById(R.id.channel_name);
        mTxtChannelDescription = (TextView) findViewById(R.id.channel_description);
        
        mTxtFormatTotalTime = (TextView) findViewById(R.id.format_total_time);
        mProgressBar = (ProgressBar) findViewById(R.id.subedProgressBar);
        
        mImgV = (ImageView) findViewById(R.id.imgV);
        mImgMain = (ImageView) findViewById(R.id.imgMain);

        mTxtVideoCount = (TextView) findViewById(R.id.video_count);
        mTxtSubCount = (TextView) findViewById(R.id.sub_count);
        mSubView = findViewById(R.id.subscribe);
        mImgSub = (ImageView) findViewById(R.id.sub_img);
        mTxtSub = (TextView) findViewById(R.id.txt_sub);
        mTxtUnSub = (TextView) findViewById(R.id.txt_unsub);
        
        mHeadView = findViewById(R.id.head_layout);
	}
	
    /**
     * Binds every visible field and rewires all listeners. The anonymous listeners capture dcItem,
     * csContext and aHandler, so calling this again on a reused row points the clicks at the new
     * item. csContext must be the hosting activity, because results and new activities go through
     * it.
     */
    public void setData(final DiscoveryChannelItem dcItem, final ChannelSquareActivity csContext, final Handler aHandler, final String mTagText, final ChannelSquareFragment cFragment)
    {
        if(dcItem.isVuser)
            mImgV.setVisibility(View.VISIBLE);
        else
            mImgV.setVisibility(View.GONE);
        
        // The shared loader from ImageLoaderManager is used for both the preview image and the
        // round avatar.
        ImageLoader iLoader = ImageLoaderManager.getInstance();
        if(dcItem.first_item != null )
        {
            iLoader.displayImage(dcItem.first_item.picUrl, mImgMain);
            mTxtFormatTotalTime.setText(dcItem.first_item.formatTotalTime);
            mTxtChannelDescription.setText(dcItem.first_item.title);
        }
        else
        {
            // Cancelling the pending load and clearing the drawable keeps a previous item's
            // preview off a reused row whose item has no first_item.
            iLoader.cancelDisplayTask(mImgMain);
            mImgMain.setImageDrawable(null);
            mTxtFormatTotalTime.setText("");
            mTxtChannelDescription.setText("");
        }
        // The avatar is set from the listener: on completion the bitmap goes through
        // Util.toRoundBitmap before it is shown, and a null or recycled bitmap is skipped.
        iLoader.displayImage(dcItem.pic, mImgUserPic,new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if(loadedImage != null && !loadedImage.isRecycled())
					mImgUserPic.setImageBitmap(Util.toRoundBitmap(loadedImage));
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
        mTxtChannelName.setText(dcItem.nick);
        // The labels prefix the raw counts, so a video_count of 12 shows as 视频：12.
        mTxtVideoCount.setText("视频：" + dcItem.video_count);
        mTxtSubCount.setText("订阅：" + dcItem.subed_count);

        // Resets the spinner state that a reused row may still show from a click on its previous
        // item.
        mProgressBar.setVisibility(View.GONE);
        mSubView.setVisibility(View.VISIBLE);
        // Logged-in users take sub_status from the data. Logged-out users get it from the local
        // attention table, and the result is written back into dcItem so the click handler toggles
        // the right way.
        if (UserBean.getInstance().isLogin())
        {
            if (dcItem.sub_status == 1)
            {
                setSubStatus(true);
            }
            else
            {
                setSubStatus(false);
            }
        }
        else
        {
            if (SQLiteManagerTudou.isAttention(""+dcItem.id))
            {
                dcItem.sub_status = 1;
                setSubStatus(true);
            }
            else
            {
                dcItem.sub_status = 0;
                setSubStatus(false); 
            }
        }

        // With no network the tap only shows a tip. Otherwise it flags the caller for refresh,
        // tracks the event, swaps the button for the progress bar, then cancels or adds attention
        // according to sub_status.
        mSubView.setOnClickListener(new View.OnClickListener()
        {
        	
            @Override
            public void onClick(View v)
            {
                if (!Util.hasInternet())
                {
                	Util.showTips(R.string.none_network_history);
                }
                else
                {
                	// When csContext finishes, its caller receives isneedfesh=true in the result
                	// intent; AttentionActivity.isfesh is set alongside it.
                	Intent resultIntent = new Intent();
            		resultIntent.putExtra("isneedfesh", true);
            		csContext.setResult(4512325, resultIntent);
            		
            		AttentionActivity.isfesh = true;
            		
            		ChannelSquareActivity.trackExtendCustomEvent("自频道广场订阅按钮点击","自频道广场-订阅按钮点击","ChannelRecommend|SubcenterClick");
            		
                    mProgressBar.setVisibility(View.VISIBLE);
                    mSubView.setVisibility(View.GONE);
                    // sub_status 1 shows the unfollow state, so the tap unsubscribes; any other
                    // value subscribes.
                    if (dcItem.sub_status == 1)
                    {
                        AttentionManagerImpl.getInstance().cancelAttention(csContext, "" + dcItem.id,dcItem.type,
                                new IAttention.CallBack()
                                {
                                    @Override
                                    public void onSucess(String uid)
                                    {

                                        // Success is posted through aHandler before views or
                                        // sub_status are touched. sub_status only flips to 0 here,
                                        // so a failed cancel leaves the item subscribed.
                                        aHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dcItem.sub_status = 0;
                                                Util.showTips(R.string.info_toast_cacel_att);
                                                mSubView.setVisibility(View.VISIBLE);
                                                mProgressBar.setVisibility(View.GONE);
                                                setSubStatus(false);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(String uid)
                                    {
                                    	// On failure only the button is restored; sub_status and
                                    	// the button style stay as they were.
                                    	Util.showTips(R.string.info_toast_cacel_att_fail);
                                    	mSubView.setVisibility(View.VISIBLE);
                                        mProgressBar.setVisibility(View.GONE);
                                    }
                                });
                    }
                    else
                    {
                        // The nick is passed for three of the arguments, and the video count is
                        // passed as a string, e.g. 12 becomes "12".
                        AttentionManagerImpl.getInstance().addAttention(csContext, "" + dcItem.id,
                                dcItem.nick, dcItem.nick, dcItem.pic, String.valueOf(dcItem.video_count),
                                false, dcItem.nick,dcItem.type,new IAttention.CallBack()
                                {

                                    @Override
                                    public void onSucess(String uid)
                                    {

                                    	aHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Setting 1 before setSubStatus keeps the data and
                                                // the button in step for the next tap.
                                                dcItem.sub_status = 1;
                                                
                                                Util.showTips(R.string.info_toast_att);
                                                setSubStatus(true);
                                                mSubView.setVisibility(View.VISIBLE);
                                                mProgressBar.setVisibility(View.GONE);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(String uid)
                                    {
                                    	// A uid of "-5" shows its own tip instead of the generic
                                    	// failure one; every failure restores the button without
                                    	// changing sub_status.
                                    	if("-5".equals(uid)){
                                    		Util.showTips(R.string.info_can_not_attetion);
                                    	}else{
                                    		Util.showTips(R.string.info_toast_att_fail);
                                    	}
                                    	mSubView.setVisibility(View.VISIBLE);
                                        mProgressBar.setVisibility(View.GONE);
                                    }
                                });
                    }
                }
            }
        });
        
        mHeadView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Util.hasInternet()){
					Util.showTips(R.string.none_network);
				}else {
					// Only type 2 items navigate, and only when Util.isGoOn allows the
					// podcast_back_ayns key; other types ignore the tap apart from the network
					// check.
					if (dcItem.type == 2) {
						if (Util.isGoOn("podcast_back_ayns")) {
							Intent detailIntent = new Intent(csContext,
									Podcast2Activity.class);
							Bundle bundle = new Bundle();
							bundle.putString("userid", "" + dcItem.id);
							bundle.putString("from", "attention");
							bundle.putString("username", dcItem.nick);
							bundle.putBoolean("isVuser", dcItem.isVuser);
							detailIntent.putExtras(bundle);
							// Request code 500 lets csContext match the result when
							// Podcast2Activity returns.
							csContext.startActivityForResult(detailIntent, 500);
							
							ChannelSquareActivity.trackExtendCustomEvent("自频道剧集卡片点击","自频道剧集卡片点击","ChannelRecommend|SeriesCard|uid="+dcItem.id+"&tag="+mTagText);
						}
					}
				}
				
			}
		});
        
		mImgMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChannelSquareActivity.trackExtendCustomEvent("自频道广场视频点击","自频道广场-视频点击","ChannelRecommend|VideoClick|uid="+dcItem.id+"164584313&tag="+mTagText);
				// The tap is tracked even when there is no first_item; navigation by icode happens
				// only when one exists.
				if (dcItem.first_item != null)
					Youku.goDetailById(csContext, dcItem.first_item.icode, Youku.Type.VIDEOID, dcItem.first_item.title);
			}
		});
	}

    /**
     * Subscribed shows the unfollow background and text and hides the icon; unsubscribed shows the
     * follow background, icon and text. In either state exactly one of the two text views is
     * visible.
     */
    private void setSubStatus(boolean isSub)
    {
        if (isSub)
        {
            mSubView.setBackgroundResource(R.drawable.btn_rss_unfollow);
            mImgSub.setVisibility(View.GONE);
            mTxtUnSub.setVisibility(View.VISIBLE);
            mTxtSub.setVisibility(View.GONE);
        }
        else
        {
            mSubView.setBackgroundResource(R.drawable.btn_rss_follow);
            mImgSub.setVisibility(View.VISIBLE);
            mTxtUnSub.setVisibility(View.GONE);
            mTxtSub.setVisibility(View.VISIBLE);
        }
    }
    
    // Swallows release events that arrive within 1.5 s of the previous one
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // && binds tighter than ||, so any non-release event goes straight to super. For ACTION_UP
        // or ACTION_POINTER_UP, Util.isGoOn with a 1500 ms window decides, and returning true
        // consumes the release so no child sees it.
        if(ev.getAction() != MotionEvent.ACTION_UP &&  ev.getAction() != MotionEvent.ACTION_POINTER_UP || 
        		Util.isGoOn("channelsquareActivity", 1500l))
            return super.dispatchTouchEvent(ev);
        else
            return true;
    }
}
