/*
 * Full-screen landscape end-of-playback screen: it reads vid, title and hasNext from the launching
 * intent, shows a loading indicator and runs YouMayLikeTask, whose handler either builds
 * recommendation pages or closes the screen. Up to 16 recommendations are split into pages of
 * pageSize items. Each page is a GridView kept in gridViews and served by an inline PagerAdapter,
 * while endPage shows the page number. Choosing a recommendation or replay hands the video back to
 * the caller through result code 202 and finishes; without network only a tip is shown.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.utils.UIUtils;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.http.ParseJson;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DetailRecomment;
import com.youku.vo.RelatedVideo;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EndActivity extends BaseActivity {
	/**
	 * Public static screen size in pixels, overwritten by each onCreate.
	 */
	public static int WT = 0;
	public static int HT = 0;
	ViewPager viewPager;
	private TextView replay;
	View back;
	boolean hasNext;
	TextView endPage;
	String nowVid;
	String nowtitle;
	private ArrayList<GridView> gridViews = new ArrayList<GridView>();
	private PagerAdapter endAdapter;
	/**
	 * Items per grid page; with the 16-item cap this yields pages of 6, 6 and 4.
	 */
	private int pageSize = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		WT = dm.widthPixels;
		HT = dm.heightPixels;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		if (UIUtils.hasGingerbread()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//横屏
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.player_activity_end);
		Logger.d("test1", "EndActivity onCreate");
		
		nowVid = getIntent().getStringExtra("vid");
		nowtitle = getIntent().getStringExtra("title");
		// Defaults to true when the extra is absent.
		hasNext = getIntent().getBooleanExtra("hasNext", true);
		
		YoukuLoading.show(this);
		
		back = findViewById(R.id.play_controller_logo);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EndActivity.this.finish();
			}
		});
		
		replay = (TextView) findViewById(R.id.replay);
		replay_layout = findViewById(R.id.replay_layout);
		replay.setOnClickListener(getReplayOnclickListener());
		replay_layout.setOnClickListener(getReplayOnclickListener());
		
		// Both branches show replay; only the no-next case also pins it to the parent's right
		// edge.
		if (!hasNext) {
			replay.setVisibility(View.VISIBLE);
			((RelativeLayout.LayoutParams)replay.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}else {
			replay.setVisibility(View.VISIBLE);
		}
		YouMayLikeTask youlike = new YouMayLikeTask(nowVid);
		// Message 77 carries the JSON string in obj and 78 means a timeout; both dismiss the
		// loading indicator first.
		youlike.execute(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 77:
					YoukuLoading.dismiss();
					try {
						ParseJson parsejson = new ParseJson((String) msg.obj);
						final DetailRecomment recomment = parsejson.parseVideoRecommend();
						// With no recommendations there is nothing to page through, so the screen
						// closes.
						if (recomment == null || recomment.relatedlist == null || recomment.relatedlist.size() == 0) {
							EndActivity.this.finish();
							return;
						}
						endPage = (TextView)findViewById(R.id.end_page);
						endPage.setVisibility(View.VISIBLE);
						viewPager = (ViewPager)findViewById(R.id.end_pager);
						int size = 16;
						if (recomment.relatedlist.size() < 16) {
							size = recomment.relatedlist.size();
						}
						LayoutInflater mInflater = getLayoutInflater(); 
						// Steps in page-size chunks; e.g. size 16 gives i = 0, 6, 12, and since 12
						// + 6 is not below 16 the last chunk is subList(12, 16), four items.
						for (int i = 0; i < size; i += pageSize) {
							GridView gridView = (GridView)mInflater.inflate(R.layout.gridview_end, null);
							// Copying each page into its own list gives every page's click
							// listener the items of that page alone.
							final List<RelatedVideo> subList = new ArrayList<RelatedVideo>();
							if (i + pageSize < size) {
								subList.addAll(recomment.relatedlist.subList(i, i + pageSize));
							}else {
								subList.addAll(recomment.relatedlist.subList(i, size));
							}
							YoukuMayLikeAdapter youkumaylike = new YoukuMayLikeAdapter(subList, mInflater, getImageWorker());
							gridView.setAdapter(youkumaylike);
							gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Logger.d("test1", "EndActivity onItemClick videoid = " + subList.get(position).videoid);
									HashMap<String, String> args = new HashMap<String, String>();
									// position is the index within the clicked page, not across
									// all recommendations.
									args.put("refercode", "player|endRecommend|" + position + "|itemCode=" + subList.get(position).videoid);
									Util.trackExtendCustomEvent("播放完成页推荐视频点击", DetailActivity.class.getName(), "推荐视频", args);
									playVideo(subList.get(position).videoid);
									}
							});
							gridViews.add(gridView);
						}
						// Pages are built ahead in gridViews, so instantiateItem only attaches the
						// stored view and returns it as the key, which isViewFromObject matches by
						// identity.
						endAdapter = new PagerAdapter() {

							@Override
							public Object instantiateItem(View collection, int position) {
								((ViewPager) collection).addView(gridViews.get(position), 0);  
								return gridViews.get(position);
							}

							@Override
							public void destroyItem(View collection, int position,
									Object object) {
								((ViewPager) collection).removeView(gridViews.get(position));  
							}

							@Override
							public boolean isViewFromObject(View view,
									Object object) {
								return view == object;
							}
							
							@Override
					        public int getCount() {
					            return gridViews.size();
					        }
						};
						viewPager.setAdapter(endAdapter);
						viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageScrollStateChanged(int state) {
							}

							@Override
							public void onPageScrolled(int position, float positionOffset,
									int positionOffsetPixels) {
							}

							@Override
							public void onPageSelected(int page) {
								// Pages show 1-based, e.g. page 0 becomes "- 1 -".
								endPage.setText("- " + String.valueOf(page + 1) + " -");
							}
							
						});
					} catch (Exception e) {
						// Any failure while parsing or building pages closes the screen.
						EndActivity.this.finish();
					}
					break;
				case 78:
					YoukuLoading.dismiss();
					Util.showTips(R.string.download_timeout);
					EndActivity.this.finish();
					break;
				default:
					break;
				}
				
			}
		});
	}	
	
	private View.OnClickListener getReplayOnclickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playVideo(nowVid,true);
			}
		};
	}
	
	View replay_layout;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Without network no result is set and the screen stays open.
	 */
	private void playVideo(String vid,boolean isReplay) {
		if (!Util.hasInternet()) {
			Util.showTips(R.string.download_no_network);
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("video_id", vid);
		intent.putExtra("replay", isReplay);
		// The caller gets video_id and replay; replay is true only from the replay controls.
		this.setResult(202, intent);
		finish();
	}
	private void playVideo(String vid) {
		this.playVideo(vid,false);
	}
}
