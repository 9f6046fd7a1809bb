/*
 * A title-bar widget that inflates one fixed layout: a left area that swaps between a
 * back/user-icon group and an edit "finish" group, and a right area with four alternative panels
 * (history, favorite, subscribe, cache). Each panel is wrapped in a ViewHolder that finds its
 * optional child views and wires them to shared click listeners. setGoWay picks the holder that
 * most other methods act on, through mHolderIndex. The edit and finish clicks toggle isEdit, swap
 * visibilities between the left groups and the current holder's controls, and forward to the
 * listener interfaces the host registers through the setters.
 */
package com.youku.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.AttentionActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.eltevel.xoom.android.R;
import com.youku.service.login.ILoginCallBack;
import com.youku.util.Util;
import com.youku.vo.UserBean;

import java.util.ArrayList;

public class UserInforTitle extends LinearLayout {
	public LinearLayout leftLinear;
	public LinearLayout leftEditLinear;
	public ImageView mUploadAdd;
	public ImageView leftImgFinish;
	public TextView leftTxtFinish;
	public ImageView leftUserIcon;
	public Spinner userInforSpinnerEdit;
	public TextView deleteNum;
	public ImageView leftImgBack;
	
	public View rightEdit;
	public ImageView rightImgEdit;
	private OnTxtClickListener onRightTxt1Listener;
	private OnTxtClickListener onRightTxt2Listener;
	private OnRightImageIsAllListener onRightImageIsAllListener;
	private OnFinishListener onFinishListener;
	private OnEditListener onEditListener;
	
	private LayoutInflater mInflater;
	private View view;
	private Activity activity;
	private ArrayList<ViewHolder> mViewHolder;
	
	public View mTitleRight_History;
	public View mTitleRight_Favorite;
	public View mTitleRight_Subscribe;
	private TextView mTitleRight_unlogin;
	public View mTitleRight_Cache;
	
//	choise which kind title;
	private int mHolderIndex = 0;
	/**
	 * Way code given to setGoWay; setHolderIndex maps 0 to history, 1 to cache, 2 to subscribe and
	 * 3 to favorite.
	 */
	private int mGoWay;
	/**
	 * The panel chosen by setHolderIndex; its id is compared against each holder's view to find
	 * the index.
	 */
	private View mThisView;
	private String aids;
	private String ugc_ids;
	/**
	 * Set true by the edit click and false by the finish click; backListener reads it to decide
	 * between finishing and changing the back icon.
	 */
	public boolean isEdit = false;
	
	public UserInforTitle(Context context) {
		this(context, null);
	}
	
	/**
	 * Must run after construction, because setHolderIndex walks mViewHolder, which initView fills.
	 */
	public void setGoWay(final int goWay){
			
			this.mGoWay = goWay;
			setHolderIndex(mGoWay);

	}
	
	/**
	 * The index comes from matching view ids, not from the way code, because the list order
	 * (history, favorite, subscribe, cache) differs from the code order. Example: way 1 selects
	 * the cache panel, which matches at index 3. For a code outside 0 to 3, mThisView keeps its
	 * previous value (null at first), so mHolderIndex stays unchanged (0 at first).
	 */
	private void setHolderIndex(int way) {
		if(way == 0){
			mThisView = mTitleRight_History;
		}
		if(3 == way){
			mThisView = mTitleRight_Favorite;
		}
		if(2 == way){
			mThisView = mTitleRight_Subscribe;
		}
		if(1 == way){
			mThisView = mTitleRight_Cache;
		}
		
		for (int i = 0; i < mViewHolder.size(); i++) {
			if (mThisView != null && mViewHolder.get(i).view.getId() == mThisView.getId()) {
				mHolderIndex = i;
				break;
			}
		}
	}
	
	/**
	 * Returns null for an empty list or an out-of-range index; the other methods index the list
	 * directly without this check.
	 */
	public ViewHolder getmViewHolder(){
		if(mViewHolder == null || mViewHolder.size() == 0 ||  mHolderIndex >= mViewHolder.size()){
			return null;
		}else{
			return mViewHolder.get(mHolderIndex);
		}
	}
	
//  编辑状态标示 
//  false 非编辑状态value, ture 编辑状态；
	
	public UserInforTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws for a non-Activity context; the activity is later used to finish, start
		// AttentionActivity and show the login fragment.
		activity = (Activity) context;
		initView();
	}
	
	private void initView() { 
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the layout's views become children of this LinearLayout and the
		// returned view is this widget, so the lookups below search it.
		view = mInflater.inflate(R.layout.activity_user_information_title_new, this, true);
		
		leftLinear = (LinearLayout) view.findViewById(R.id.leftLinear);
		leftEditLinear = (LinearLayout)view.findViewById(R.id.leftEditLinear);
		leftEditLinear.setOnClickListener(finishListener);
		leftImgFinish = (ImageView) view.findViewById(R.id.leftImgFinish);
		leftTxtFinish = (TextView) view.findViewById(R.id.leftTxtFinish);
		leftImgBack = (ImageView) view.findViewById(R.id.leftImgBack);
		leftImgBack.setOnClickListener(backListener);
		leftImgBack.setOnTouchListener(backImageTouchListener);
		leftUserIcon = (ImageView) view.findViewById(R.id.user_icon);
		userInforSpinnerEdit = (Spinner)view.findViewById(R.id.userInforSpinnerEdit);
		deleteNum = (TextView)view.findViewById(R.id.deleteNum);
		mUploadAdd = (ImageView) view.findViewById(R.id.uploadAdd);
		mTitleRight_History = view.findViewById(R.id.title_right_history);
		mTitleRight_Favorite = view.findViewById(R.id.title_right_favorite);
		mTitleRight_Subscribe = view.findViewById(R.id.title_right_subscribe);
		// Looked up inside the subscribe panel only; it is dereferenced below, so that panel must
		// contain it.
		mTitleRight_unlogin = (TextView) mTitleRight_Subscribe.findViewById(R.id.title_unlogin_subscribe);
		mTitleRight_Cache = view.findViewById(R.id.title_right_cache);
		// The add order fixes the holder indexes 0 to 3 that setHolderIndex and setIsAllGone rely
		// on.
		mViewHolder = new ArrayList<UserInforTitle.ViewHolder>();
		mViewHolder.add(new ViewHolder(mTitleRight_History)); 
		mViewHolder.add(new ViewHolder(mTitleRight_Favorite));
		mViewHolder.add(new ViewHolder(mTitleRight_Subscribe));
		mViewHolder.add(new ViewHolder(mTitleRight_Cache));
		mTitleRight_unlogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTitleRight_unlogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On login success this sets SubscribeFragment's static refresh flags and
				// broadcasts the "login_had" action with the host activity's class name through
				// Youku.context; cancelling does nothing.
				LoginFragment.showLoginFragment(activity, null, new ILoginCallBack() {

					@Override
					public void onSucess(UserBean aUserBean) {
						SubscribeFragment.mRefreshKey = true;
						Intent intent = new Intent();
						intent.putExtra("activityName",
								activity.getClass().getName());
						intent.setAction("login_had");
						SubscribeFragment.mRefreshAlbumOnly = true;
						SubscribeFragment.mRefreshKey = true;
						Youku.context.sendBroadcast(intent); 
					}

					@Override
					public void onCanceled() {

					}
				});
			}
		});
	}
	
	/**
	 * An inner, non-static class so it can reach the outer listener fields; any child lookup may
	 * return null when a panel lacks that view, hence the null checks.
	 */
	public class ViewHolder{
		public View view;
		public TextView rightTxt1;
		public View rightIsAll;
		public ImageView attentionlist;//我的关注
		public TextView allStart;
		public TextView allPause;
		public ImageView rightTxtEdit;
		public ImageView rightImgEdit;
		public ImageView selectIcon;
		public View rightEdit;
		public View cutlineRight;
		
		public ViewHolder(View view) {
			this.view = view;
			initHolder();
		}

		/**
		 * The outer listener fields are assigned by instance initializers, which run before the
		 * constructor body, so they are already set when initView builds the holders.
		 */
		private void initHolder() {  
			rightEdit = view.findViewById(R.id.rightEdit);
			if(rightEdit != null){
				rightEdit.setOnClickListener(rightImgEditListener);
			}
			rightImgEdit = (ImageView) view.findViewById(R.id.rightImgEdit);
			rightTxtEdit = (ImageView) view.findViewById(R.id.rightTxtEdit);
			rightTxt1 = (TextView) view.findViewById(R.id.rightTxt1);
			if(rightTxt1 != null){
				rightTxt1.setOnClickListener(rightTxt1Listener);
			}
			rightIsAll = view.findViewById(R.id.rightIsAll);
			if(rightIsAll != null){
				rightIsAll.setOnClickListener(rightImageIsAllListener);
			}
			selectIcon = (ImageView) view.findViewById(R.id.selectIcon);
			attentionlist = (ImageView) view.findViewById(R.id.attentionlist);
			if(attentionlist != null){
				attentionlist.setOnClickListener(attentionlistListener);
			}
			allStart = (TextView) view.findViewById(R.id.allStart);
			if(allStart != null){
				// allStart shares rightTxt1Listener, so it fires the same OnTxtClickListener as
				// rightTxt1; allPause goes to the second listener.
				allStart.setOnClickListener(rightTxt1Listener);
			}
			
			allPause = (TextView) view.findViewById(R.id.allPause);
			if(allPause != null){
				allPause.setOnClickListener(rightTxt2Listener);
			}
		}
		
		public void setRightImgEditVisibility(int visibility){
			if(rightImgEdit != null){
				rightImgEdit.setVisibility(visibility);
			}
		}
		
		public void setRightTxtEditVisibility(int visibility){
			if(rightTxtEdit != null){
				rightTxtEdit.setVisibility(visibility);
			}
		}
		
		public void setRightIsAllVisibility(int visibility){
			if(rightIsAll != null){
				rightIsAll.setVisibility(visibility);
			}
		}
		
		public void setRightTxt1Visibility(int visibility){
			if(rightTxt1 != null){
				rightTxt1.setVisibility(visibility);
			}
		}
		
		public void setAttentionListVisibility(int visibility){
			if(attentionlist != null){
				attentionlist.setVisibility(visibility);
			}
		}
		
		public void setCutlineRightVisibility(int visibility){
			if(cutlineRight != null){
				cutlineRight.setVisibility(visibility);
			}
		}
		
		public void setRightImgEdit(int editImg){
			if(rightImgEdit != null){
				rightImgEdit.setBackgroundResource(editImg);
			}
		}
		
		/**
		 * Passing -1 leaves the current icon unchanged.
		 */
		public void setIsAll(int img){
			if(-1 != img && selectIcon != null){
				selectIcon.setImageResource(img);
			}	
		}
		
	}
	
	/**
	 * A null or empty string hides the text instead of showing it blank.
	 */
	public void setLeftTxtFinish(String leftString) {
		if(!TextUtils.isEmpty(leftString)) {
			leftTxtFinish.setVisibility(View.VISIBLE);
			leftTxtFinish.setText(leftString);
		} else {
			leftTxtFinish.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Only the listener is stored; finishListener calls it when edit mode ends.
	 */
	public void setLeftImgFinish(int res, OnFinishListener onFinish) {
		
		onFinishListener = onFinish;
	}
	
	/**
	 * The current holder must have a rightTxt1 view, since it is used here without a null check.
	 */
	private void setRightTxt1(String rightTxt1) {
		if(!TextUtils.isEmpty(rightTxt1)) {
			mViewHolder.get(mHolderIndex).rightTxt1.setVisibility(View.VISIBLE);
			mViewHolder.get(mHolderIndex).rightTxt1.setText(rightTxt1);
		} else {
			mViewHolder.get(mHolderIndex).rightTxt1.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * The stored listener is read at click time by rightTxt1Listener, which every holder's
	 * rightTxt1 and allStart use.
	 */
	public void setRightTxt1(String rightTxt1,OnTxtClickListener onClick){
		setRightTxt1(rightTxt1);
		onRightTxt1Listener = onClick;
	}
	
	/**
	 * The stored listener is called by rightTxt2Listener, which each holder's allPause uses.
	 */
	public void setRightTxt2(String rightTxt2,OnTxtClickListener onClick){
		onRightTxt2Listener = onClick;
	}
	
	public void setRightImageIsAll(int editImg){
		mViewHolder.get(mHolderIndex).setIsAll(editImg);
	}
	/**
	 * Indexes 0 and 2 follow the add order in initView; -1 leaves both icons as they are.
	 */
	public void setIsAllGone(int editImg){
		// Applies to the history and subscribe holders only
		mViewHolder.get(0).setIsAll(editImg);
		mViewHolder.get(2).setIsAll(editImg);
	}
	
	public void setRightImageIsAll(int editImg,OnRightImageIsAllListener onCLick){
		setRightImageIsAll(editImg);
		onRightImageIsAllListener = onCLick;
	}
	
	public void setRightImgEdit(int editImg, String editTxt) {
		mViewHolder.get(mHolderIndex).setRightImgEdit(editImg);
	}
	
	/**
	 * The stored listener is called at the end of rightImgEditListener with isEdit true.
	 */
	public void setRightImgEdit(int editImg, String editTxt, OnEditListener onEdit) {
		onEditListener = onEdit;
			
	}
	
	public void setAttentionListVisibility(int visibility){
		mViewHolder.get(mHolderIndex).setAttentionListVisibility(visibility);
	}
	
	public ImageView getAttentionList(){
		return mViewHolder.get(mHolderIndex).attentionlist;
	}
	
	/**
	 * Changes only the flag; no visibilities are swapped, unlike the edit and finish clicks.
	 */
	public void setEdit(boolean Edit){
		isEdit = Edit;
	}

	/**
	 * Returns early when Util.isGoOn("user_infor") is false, before the registered listener is
	 * reached.
	 */
	View.OnClickListener rightTxt1Listener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!Util.isGoOn("user_infor"))
				return;
			if(onRightTxt1Listener != null){
				onRightTxt1Listener.onTxtClcik(v);
			}
		}

	};
	
	/**
	 * Gated by Util.isGoOn("attention_list"); when it passes, it starts AttentionActivity from the
	 * host activity.
	 */
	View.OnClickListener attentionlistListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!Util.isGoOn("attention_list"))
				return;
			Intent intent = new Intent(activity, AttentionActivity.class);
			activity.startActivity(intent);
		}
	};
	
	/**
	 * Finishes the host activity on any touch event, including the first down event, and returns
	 * true to consume it.
	 */
	OnTouchListener backImageTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			activity.finish();
			return true;
		}

	};

	View.OnClickListener rightTxt2Listener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(onRightTxt2Listener != null){
				onRightTxt2Listener.onTxtClcik(v);
			}
		}

	};
	
	View.OnClickListener rightImageIsAllListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(onRightImageIsAllListener != null){
				onRightImageIsAllListener.onRightImageIsAllClick();
			}
		}

	};
	
	public interface OnTxtClickListener {
		public abstract void onTxtClcik(View v);

	}
	
	public interface OnRightImageIsAllListener{
		public abstract void onRightImageIsAllClick();
	}
	
	public interface OnFinishListener {
		public abstract void onFinishClick(boolean isEdit, View v);
	}
	
	public interface OnEditListener {
		public abstract void onRightEditClick(View v, boolean isEdit);
	}
	
	/**
	 * Leaves edit mode: the listener is told isEdit is false before the views change, then the
	 * normal left group and the holder's edit and all-select controls return, rightTxt1 hides, and
	 * the delete count resets to "0".
	 */
	View.OnClickListener finishListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!Util.isGoOn("user_infor"))
				return;
			isEdit = false;//完成点击当前值
			if (isEdit == false) {
				if(onFinishListener != null) {
					onFinishListener.onFinishClick(isEdit, v);
				}
				 leftLinear.setVisibility(View.VISIBLE);
				 leftEditLinear.setVisibility(View.GONE);
				 mViewHolder.get(mHolderIndex).setRightImgEditVisibility(View.GONE);
				 mViewHolder.get(mHolderIndex).setRightTxtEditVisibility(View.VISIBLE);
				 mViewHolder.get(mHolderIndex).setRightIsAllVisibility(View.VISIBLE);
				 mViewHolder.get(mHolderIndex).setRightTxt1Visibility(View.GONE);
				deleteNum.setText("0");
			}
		}
	};

	/**
	 * Enters edit mode, the reverse of finishListener: the edit group and rightTxt1 show, the
	 * all-select control hides, and the listener is notified last with isEdit true.
	 */
	View.OnClickListener rightImgEditListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!Util.isGoOn("user_infor"))
				return; 
			isEdit = true; 
			if (isEdit == true) {
				leftLinear.setVisibility(View.GONE);
				leftEditLinear.setVisibility(View.VISIBLE);
				mViewHolder.get(mHolderIndex).setRightTxtEditVisibility(View.GONE);
				mViewHolder.get(mHolderIndex).setRightImgEditVisibility(View.VISIBLE);
				mViewHolder.get(mHolderIndex).setRightIsAllVisibility(View.GONE);
				mViewHolder.get(mHolderIndex).setRightTxt1Visibility(View.VISIBLE);
			}  
			if(onEditListener != null) {
				onEditListener.onRightEditClick(v, isEdit);
			}
			
		}
	};

	/**
	 * Both Util.isGoOn checks must pass; outside edit mode the activity finishes, and in edit mode
	 * only the back image's background changes.
	 */
	View.OnClickListener backListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!Util.isGoOn("podcast_back_ayns"))
				return;
			if (Util.isGoOn("attention_list")) {
				if (!isEdit) {
					activity.finish();
				} else {
					leftImgBack.setBackgroundResource(R.drawable.history_edit_icon);
				}
			}
		}

	};

	/**
	 * Stores the two id strings and the local-data flag in fields.
	 */
	public void setHasLocalData(String aids,String ugc_ids,boolean hasLocalData) {
		this.aids = aids;
		this.ugc_ids = ugc_ids;
		this.isLocalList = hasLocalData;
		
	}

	/**
	 * Declared after setHasLocalData, which is allowed because instance methods may use fields
	 * declared later in the class.
	 */
	private boolean isLocalList = false;
	
	

}
