/*
 * Shows one guide card chosen by the "which" intent extra: a title image, card art and a grid of
 * users from SplashSubManager's stored results, with buttons to close, enter the app or follow
 * everyone. On start it asks AttentionManager which users are already followed and writes the
 * answers into the shared GuideTab list that SplashAdapter draws from. Row toggles and the
 * follow-all request both end in onSelect, which re-evaluates the follow-all button image. Every
 * button tap is also reported as an analytics event. Entering the app sets result code 99 and,
 * once the activity is destroyed, fires the manager's OnGoInAppListener.
 */
package com.eltevel.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.service.attention.AttentionManager;
import com.eltevel.service.attention.IAttention;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.GuideSubResult;

import java.util.ArrayList;
import java.util.HashMap;

public class SplashSubActivity extends BaseActivity implements View.OnClickListener {
	private ImageView goOtherCard;
	private TextView goTudou;
	private ImageView splashKind;
	private GridView gridView;
	private SplashAdapter adapter;
	private GuideSubResult result;
	private SplashSubManager manager;
	private ImageView btnAllFollow;
	private ImageView cardImage;
	private View containerView, dialogView;

	/**
	 * Card index from the intent, default 0. It indexes the manager's results and both resource
	 * arrays, so it must be within their bounds; it also picks the analytics labels.
	 */
	private int which;
	/**
	 * Set only by goTudou; onDestroy reads it to decide whether to notify the manager.
	 */
	private boolean goApp = false;

	/**
	 * Parallel lists: entry i of typeList is the type for the user id at entry i of uidList, and
	 * it is always 2 here.
	 */
	private ArrayList<String> uidList = new ArrayList<String>();
	private ArrayList<Integer> typeList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_sub);

		manager = SplashSubManager.getInstance();
		which = getIntent().getIntExtra("which", 0);
		result = (GuideSubResult) manager.getResults().get(which);
		initView(which);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after finish has taken effect, so the listener is notified once the card is gone.
		if (goApp && manager != null && manager.getOnGoInAppListener() != null) {
			manager.getOnGoInAppListener().onGoIn();
		}
	}

	private void initView(int which) {
		containerView = findViewById(R.id.container);
		dialogView = findViewById(R.id.card_dialog);

		// Tapping anywhere outside the card closes it.
		containerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goOtherCard();
			}
		});
		// The card gets a listener that does nothing, so a tap on the card is handled there and
		// does not close it.
		dialogView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		goOtherCard = (ImageView) findViewById(R.id.goOtherCard);
		goTudou = (TextView) findViewById(R.id.goTudou);
		splashKind = (ImageView) findViewById(R.id.splashKind);
		splashKind.setBackgroundResource(SplashSubManager.title_res[which]);
		cardImage = (ImageView) findViewById(R.id.card_view);
		cardImage.setImageResource(SplashSubManager.cardImage_res[which]);
		btnAllFollow = (ImageView) findViewById(R.id.btnAllFollow);
		cardImage = (ImageView) findViewById(R.id.card_view);
		goOtherCard.setOnClickListener(this);
		goTudou.setOnClickListener(this);
		btnAllFollow.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridViewSub);
		gridView = (GridView) findViewById(R.id.gridViewSub);
		adapter = new SplashAdapter(this);
		adapter.setWhich(which);
		adapter.setOnSelectItemListener(onSelect);
		adapter.setResult(result.tabs);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		uidList = new ArrayList<String>();
		typeList = new ArrayList<Integer>();
		// Adds one entry per grid user, in list order, each with type 2.
		for (int i = 0; i < result.tabs.size(); i++) {
			uidList.add(result.tabs.get(i).podcast_user_id);
			typeList.add(2);
		}

		IAttention.GetCallBack getCallBack = new IAttention.GetCallBack() {

			@Override
			public void onSucess(ArrayList<IAttention.Results> arg0) {
				if (arg0 == null || arg0.size() == 0) {
					return;
				}

				boolean isAllAttention = true;
				for (int i = 0; i < arg0.size(); i++) {
					for (int j = 0; j < result.tabs.size(); j++) {
						// Results carry a numeric id, compared as a string against
						// podcast_user_id, and a code of 1 marks the user as followed. Users
						// missing from the reply keep their current sub_status.
						if (("" + arg0.get(i).id).equals(result.tabs.get(j).podcast_user_id)) {
							if (arg0.get(i).code == 1) {
								result.tabs.get(j).sub_status = 1;
							} else {
								result.tabs.get(j).sub_status = 0;
								isAllAttention = false;
							}
						}
					}
				}

				adapter.notifyDataSetChanged();
				// The button image is set only when every matched user is followed; otherwise it
				// keeps the image from the layout.
				if (isAllAttention) {
					setBtnAllBackground();
				}
			}

			@Override
			public void onFail(String arg0) {

			}
		};

		AttentionManager.getInstance().isAttention(this, uidList, typeList, getCallBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goOtherCard:
			goOtherCard();
			break;

		case R.id.goTudou:
			goTudou();
			break;
		case R.id.btnAllFollow:
			subAllFollow();
			break;
		default:
			break;
		}
		// Runs for every id after the action; ids without a case send nothing.
		maiDianClick(v.getId());
	}

	private void maiDianClick(int id) {
		String clickStr = "";
		
		HashMap<String, String> extend;
		switch (id) {
		case R.id.goOtherCard:
			extend = new HashMap<String, String>();
			extend.put("refercode", "GuideChannelRecommend|Other");
			
			switch (which) {
			case 0:
				clickStr = "引导自频道详情页八卦星人更换自频道点击";
				break;
			case 1:
				clickStr = "引导自频道详情页逗比星人更换自频道点击";
				break;
			case 2:
				clickStr = "引导自频道详情页烧钱星人更换自频道点击";
				break;
			case 3:
				clickStr = "引导自频道详情页乐活星人更换自频道点击";
				break;
			case 4:
				clickStr = "引导自频道详情页宅腐星人更换自频道点击";
				break;
			default:
				break;
			}
			Util.trackExtendCustomEvent(clickStr, this.getClass().getName(), "引导自频道详情页", extend);
			break;
		case R.id.goTudou:
			extend =new HashMap<String, String>();
			extend.put("refercode", "GuideChannelRecommend|EnterApp");
			switch (which) {
			case 0:
				clickStr = "引导自频道详情页八卦星人进入应用点击";
				break;
			case 1:
				clickStr = "引导自频道详情页逗比星人进入应用点击";
				break;
			case 2:
				clickStr = "引导自频道详情页烧钱星人进入应用点击";
				break;
			case 3:
				clickStr = "引导自频道详情页乐活星人进入应用点击";
				break;
			case 4:
				clickStr = "引导自频道详情页宅腐星人进入应用点击";
				break;
			default:
				break;
			}
			// This event is reported under HomeActivity's class name, unlike the other two.
			Util.trackExtendCustomEvent(clickStr, HomeActivity.class.getName(), "引导自频道详情页", extend);
			break;
		case R.id.btnAllFollow:
			extend = new HashMap<String, String>();
			extend.put("refercode", "Guide|SubCenterAll");
			switch (which) {
			case 0:
				clickStr = "引导自频道详情页八卦星人一键订阅点击";
				break;
			case 1:
				clickStr = "引导自频道详情页逗比星人一键订阅点击";
				break;
			case 2:
				clickStr = "引导自频道详情页烧钱星人一键订阅点击";
				break;
			case 3:
				clickStr = "引导自频道详情页乐活星人一键订阅点击";
				break;
			case 4:
				clickStr = "引导自频道详情页宅腐星人一键订阅点击";
				break;
			default:
				break;
			}
			Util.trackExtendCustomEvent(clickStr, SplashSubActivity.class.getName(), "引导自频道详情页", extend);
			break;
		}
	}

	/**
	 * 跳到其他页面
	 */
	private void goOtherCard() {
		finish();
		overridePendingTransition(R.anim.card_finish_in, R.anim.card_finish_out);
	}

	private void goTudou() {
		goApp = true;
		// Returns result code 99 to the starting activity; goApp makes onDestroy also notify the
		// manager.
		setResult(99);
		finish();
		overridePendingTransition(R.anim.card_finish_in, R.anim.card_finish_out);
	}

	/**
	 * Requests a follow only for the users still at sub_status 0, reusing the two lists from
	 * initView after clearing them. The reply updates each matched user, stopping at the first
	 * match per result, then redraws the grid and calls onSelect to refresh the follow-all button.
	 */
	private void subAllFollow() {
		IAttention.GetCallBack getCallBack = new IAttention.GetCallBack() {

			@Override
			public void onSucess(ArrayList<IAttention.Results> arg0) {
				if (arg0 == null || arg0.size() == 0) {
					return;
				}

				for (int i = 0; i < arg0.size(); i++) {
					for (int j = 0; j < result.tabs.size(); j++) {
						if (("" + arg0.get(i).id).equals(result.tabs.get(j).podcast_user_id)) {
							if (arg0.get(i).code == 1) {
								result.tabs.get(j).sub_status = 1;
							} else {
								result.tabs.get(j).sub_status = 0;
							}
							break;
						}
					}
				}

				adapter.notifyDataSetChanged();
				onSelect.onSelect();
			}

			@Override
			public void onFail(String arg0) {

			}
		};
		uidList.clear();
		typeList.clear();
		for (int i = 0; i < result.tabs.size(); i++) {
			if (result.tabs.get(i).sub_status == 0) {
				uidList.add(result.tabs.get(i).podcast_user_id);
				typeList.add(2);
			}
		}
		AttentionManager.getInstance().addAttention(this, uidList, null, null, null, null, null, typeList, getCallBack);

	}

	private void setBtnAllBackground() {
		if (manager == null || result.tabs == null) {
			return;
		}
		// Any single user still at 0 selects the follow-all image; the followed image is shown
		// only when all users are followed. Example: statuses 1, 1, 0 give the follow-all image.
		for (int i = 0; i < result.tabs.size(); i++) {
			if (result.tabs.get(i).sub_status == 0) {
				btnAllFollow.setImageResource(R.drawable.btn_card_allfollow);
				return;
			}
		}
		btnAllFollow.setImageResource(R.drawable.btn_card_allfollowed);
	}

	/**
	 * Shared by the adapter's rows and by subAllFollow, so every successful change re-evaluates
	 * the follow-all button.
	 */
	SplashAdapter.OnSelectItemListener onSelect = new SplashAdapter.OnSelectItemListener() {

		@Override
		public void onSelect() {
			setBtnAllBackground();
		}
	};
}
