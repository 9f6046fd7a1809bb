/*
 * Plays an animated intro and lets the user open one of five cards or skip. initItemView finds the
 * views, starts the star rotations and wires the clicks. Tapping the entrance runs two property
 * animations at once: the witch dialog shrinks and moves down, then its speech image fades in,
 * while the ring grows and moves left, then the five cards fade in and bob. A card tap opens
 * SplashSubActivity for a result, and a result code of 99 closes this screen. The skip button also
 * closes it, and onDestroy then calls the manager's go-in listener if one is set.
 */
package com.eltevel.guide;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;

import java.io.Serializable;
import java.util.HashMap;

public class SplashActivity2 extends Activity {

	private ImageView imageViewStar1;
	private ImageView imageViewStarGuide;
	private ImageView imageViewOutStarGuide;
	private View cardEntrance;

	private ImageView imageViewCard1;
	private ImageView imageViewCard2;
	private ImageView imageViewCard3;
	private ImageView imageViewCard4;
	private ImageView imageViewCard5;
	private ImageButton quitButton;

	private ImageView imageViewDialog;
	private ImageView imageWitch;

	private RelativeLayout RelEightStarGuide;
	private View witchDialog;

	private static final String REFERCODE_KEY = "refercode";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash2);

		// onResume runs after this, so quitButton is already assigned when it is made visible
		// there.
		initItemView();

	}

	private void initItemView() {
		imageViewStar1 = (ImageView) findViewById(R.id.imageViewStar1);
		rotateAnimation(imageViewStar1, 50000);

		witchDialog = findViewById(R.id.witch_dialog);
		imageViewDialog = (ImageView) findViewById(R.id.imageview_dialog);
		imageWitch = (ImageView) findViewById(R.id.imageview_witch);

		RelEightStarGuide = (RelativeLayout) findViewById(R.id.RelEightStarGuide);
		imageViewOutStarGuide = (ImageView) findViewById(R.id.imageViewOutStarGuide);
		this.startRotateAnimation(this.imageViewOutStarGuide, R.anim.rotate_guide);
		imageViewStarGuide = (ImageView) findViewById(R.id.imageViewInStarGuide);
		
		cardEntrance = findViewById(R.id.card_entrance);
		// The clicked view is never disabled here, so each tap restarts both entrance animations
		// from the views' current values.
		cardEntrance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reduceWitchAnimation();
				increaseRingAnimation();
			}
		});
		
		quitButton = (ImageButton) findViewById(R.id.imageViewSkip);
		quitButton.setOnClickListener(skipListener);
		imageViewCard1 = (ImageView) findViewById(R.id.imageViewCard1);
		imageViewCard1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cardOnClickAction(0);
			}
		});
		imageViewCard2 = (ImageView) findViewById(R.id.imageViewCard2);
		imageViewCard2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cardOnClickAction(1);
			}
		});
		imageViewCard3 = (ImageView) findViewById(R.id.imageViewCard3);
		imageViewCard3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cardOnClickAction(2);
			}
		});
		imageViewCard4 = (ImageView) findViewById(R.id.imageViewCard4);
		imageViewCard4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cardOnClickAction(3);
			}
		});
		imageViewCard5 = (ImageView) findViewById(R.id.imageViewCard5);
		imageViewCard5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cardOnClickAction(4);
			}
		});
	}

	/**
	 * Records a tracking event with a refercode before closing the screen.
	 */
	OnClickListener skipListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			HashMap<String, String> extend = new HashMap<String, String>();
			extend.put(REFERCODE_KEY, "Guide|Jump");
			Util.trackExtendCustomEvent("引导页跳过点击", HomeActivity.class.getName(),
					"引导页", extend);
			finish();
		}
	};

	/**
	 * Does nothing unless Util.isGoOn("fanpai") returns true; cardPostion runs 0 to 4 and must be
	 * a valid index into the manager's results.
	 */
	private void cardOnClickAction(int cardPostion) {
		if(Util.isGoOn("fanpai")){
			HashMap<String, String> extend = new HashMap<String, String>();
			extend.put(REFERCODE_KEY, "Guide|ZhaiFu");
			Util.trackExtendCustomEvent("引导页宅腐星人点击",
					SplashSubActivity.class.getName(), "引导页", extend);
			
			Intent mIntent = new Intent(this, SplashSubActivity.class);
			// The chosen result is cast to Serializable so the intent can carry it; a
			// non-Serializable element would throw here.
			mIntent.putExtra("tab", (Serializable) SplashSubManager
					.getInstance().getResults().get(cardPostion));
			mIntent.putExtra("which", cardPostion);
			// Request code 100 is the value onActivityResult checks.
			this.startActivityForResult(mIntent, 100);
			// The card slides in from the bottom; 0 means no exit animation for this screen.
			this.overridePendingTransition(R.anim.card_from_bottom_push_in, 0);
			// Hidden while the card screen is open; onResume shows it again on return.
			quitButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the GONE set in cardOnClickAction.
		quitButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both the instance and its listener are checked, so the call is skipped when either is
		// null.
		if (SplashSubManager.getInstance() != null
				&& SplashSubManager.getInstance().getOnGoInAppListener() != null) {
			SplashSubManager.getInstance().getOnGoInAppListener().onGoIn();
		}
	}

	/**
	 * Plays a rotation defined in an XML animation resource on the given view.
	 */
	private void startRotateAnimation(View view, int anim) {
		Animation rotateAnimation = AnimationUtils.loadAnimation(this, anim);
		view.setAnimation(rotateAnimation);
		rotateAnimation.start();
	}

	/**
	 * Turns the image from 0 to 359 degrees about its centre, restarting after each turn; with
	 * time 50000, one turn takes 50 seconds.
	 */
	private void rotateAnimation(ImageView image, long time) {
		image.setVisibility(View.VISIBLE);
		RotateAnimation rotate = new RotateAnimation(0, 359,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(time);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setRepeatMode(Animation.RESTART);
		image.setAnimation(rotate);
		rotate.start();
	}

	/**
	 * Shows the view, then fades it from fully transparent to opaque over time milliseconds; a
	 * null listener means nothing runs at the end.
	 */
	private void alphaAnimation(View image, long time,
			AnimationListener listener) {
		image.setVisibility(View.VISIBLE);
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alpha);
		// Duration is set on the set, so it also applies to the alpha animation inside it.
		set.setDuration(time);
		image.setAnimation(set);
		set.setAnimationListener(listener);
		set.start();
	}

	/**
	 * Each of the five listeners below starts the endless bob on its own card once that card's
	 * fade-in ends.
	 */
	Animation.AnimationListener cardShowEndListener1 = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			upDownAnimation(imageViewCard1, null);
		}
	};
	Animation.AnimationListener cardShowEndListener2 = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			upDownAnimation(imageViewCard2, null);
		}
	};
	Animation.AnimationListener cardShowEndListener3 = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			upDownAnimation(imageViewCard3, null);
		}
	};
	Animation.AnimationListener cardShowEndListener4 = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			upDownAnimation(imageViewCard4, null);
		}
	};
	Animation.AnimationListener cardShowEndListener5 = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			upDownAnimation(imageViewCard5, null);
		}
	};

	/**
	 * All five cards fade in together over 800 ms, and each then starts bobbing.
	 */
	private void showFiveCards() {
		alphaAnimation(imageViewCard1, 800, cardShowEndListener1);
		alphaAnimation(imageViewCard2, 800, cardShowEndListener2);
		alphaAnimation(imageViewCard3, 800, cardShowEndListener3);
		alphaAnimation(imageViewCard4, 800, cardShowEndListener4);
		alphaAnimation(imageViewCard5, 800, cardShowEndListener5);
	}

	/**
	 * Moves the view down 10 px over 900 ms and back, forever; every caller here passes a null
	 * listener.
	 */
	private void upDownAnimation(View view, AnimationListener listener) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
				10);
		translateAnimation.setDuration(900);
		translateAnimation.setRepeatCount(Animation.INFINITE);
		translateAnimation.setRepeatMode(Animation.REVERSE);
		view.setAnimation(translateAnimation);
		translateAnimation.start();
		translateAnimation.setAnimationListener(listener);
	}

	/**
	 * Scales the witch dialog to 0.6 on both axes together, then shifts it down by 15% of its
	 * current height, for example 60 px when the height is 400.
	 */
	private void reduceWitchAnimation() {
		ObjectAnimator anim = ObjectAnimator.ofFloat(witchDialog, View.SCALE_X,
				0.6f).setDuration(600);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(witchDialog,
				View.SCALE_Y, 0.6f).setDuration(600);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(witchDialog,
				View.TRANSLATION_Y, (float) (witchDialog.getHeight() * 0.15))
				.setDuration(600);
		anim3.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			// Runs after the downward move, so the speech image appears only once the dialog has
			// settled.
			@Override
			public void onAnimationEnd(Animator animator) {
				alphaAnimation(imageViewDialog, 600, null);
				imageWitch.setImageResource(R.drawable.witch_open);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
		AnimatorSet set = new AnimatorSet();
		set.play(anim).with(anim2).before(anim3);
		set.start();
	}

	/**
	 * Scales the ring to 1.3 and shifts it left by a quarter of its width, for example -200 px
	 * when the width is 800, all three at once over 600 ms.
	 */
	private void increaseRingAnimation() {
		ObjectAnimator anim = ObjectAnimator.ofFloat(RelEightStarGuide, View.SCALE_X,
				1.3f).setDuration(600);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(RelEightStarGuide,
				View.SCALE_Y, 1.3f).setDuration(600);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(RelEightStarGuide,
				View.TRANSLATION_X, (float) (-RelEightStarGuide.getWidth() * 0.25))
				.setDuration(600);
		// The listener sits on the Y scale animation, which runs for the same 600 ms as the other
		// two.
		anim2.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The entrance is hidden and the inner star shown before the cards fade in, so the
				// entrance can no longer be tapped.
				cardEntrance.setVisibility(View.GONE);
				imageViewStarGuide.setVisibility(View.VISIBLE);
				showFiveCards();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		AnimatorSet set = new AnimatorSet();
		set.play(anim).with(anim2).with(anim3);
		set.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key skips super.onKeyDown here, so the only ways out are the skip button and a
		// card result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 99 from the card screen closes this one; any other result leaves the cards
		// showing.
		if (requestCode == 100) {
			if (resultCode == 99) {
				finish();
			}
		}
	}

}
