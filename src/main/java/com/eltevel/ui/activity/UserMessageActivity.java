/*
 * Hosts the message center. An index fragment fills fragment_view at start, and
 * replaceToMessageListFragment pushes list fragments on the back stack. curFragment tracks the
 * shown fragment so that onBackPressed can end the personal list's edit mode before leaving. The
 * title text and back button pop one entry or finish. The edit-button helpers show, relabel or
 * hide one shared TextView in the title.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.eltevel.ui.fragment.UserMessageFragment;
import com.eltevel.ui.fragment.UserMessageListFragment;
import com.eltevel.xoom.android.R;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.PersonalMsgList;
import com.youku.vo.ReviewMsgList;
import com.youku.vo.SystemMsgList;

import java.io.Serializable;
import java.util.HashMap;

public class UserMessageActivity extends BaseActivity{
	/**
	 * Obtained during field initialization, before onCreate runs, and shared by every transaction
	 * in the class.
	 */
	FragmentManager fragmentManager = getSupportFragmentManager();

	/**
	 * 系统消息
	 */
	public static final int SYSTEM_MSG = 1;
	/**
	 * 评论通知
	 */
	public static final int REVIEW_MSG = 2;
	/**
	 * 个人消息
	 */
	public static final int PERSONAL_MSG = 3;
		
	/**
	 * 消息类型的键值对的键
	 */
	public static final String KEY_TYPE = "key_type";
	
	public TextView editView;

	/**
	 * 评论通知列表内容
	 */
	public ReviewMsgList revList;
	
	/**
	 * 个人消息列表的内容
	 */
	public PersonalMsgList perList;
	
	/**
	 * 系统通知列表内容
	 */
	public SystemMsgList sysList;
	/**
	 * 当前的fragment，需要及时更新
	 */
	public Fragment curFragment;
	/**
	 * title部分返回键button
	 */
	public View user_message_title_back;
	/**
	 * index页面标题
	 */
	public TextView textView_title;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_layout);
		 
		 // The index fragment is added without addToBackStack, so a back-stack count of 0 means it
		 // is showing, and the title handlers then finish the activity.
		 FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		 final UserMessageFragment fragment1=new UserMessageFragment();
		 fragmentTransaction.replace(R.id.fragment_view, fragment1);
		 fragmentTransaction.commit();
		 curFragment=fragment1;
		 
		 textView_title=(TextView)findViewById(R.id.user_message_title_txt);
		 user_message_title_back=(View) findViewById(R.id.user_message_title_back);
		 editView=(TextView)findViewById(R.id.edit_textview);
		 
		 // Tapping the title text acts like the back button. List fragments are the only entries
		 // pushed, so a pop returns to fragment1, which is why curFragment is reset to it.
		 textView_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.d("testfragmmentbackstack", "BackStackEntryCount:"+fragmentManager.getBackStackEntryCount());
				if(fragmentManager.getBackStackEntryCount()==0){
					finish();
				}else{
					curFragment=fragment1;
					 fragmentManager.popBackStack();
				}
			}
		});
		 user_message_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.d("testfragmmentbackstack", "BackStackEntryCount:"+fragmentManager.getBackStackEntryCount());
				if(fragmentManager.getBackStackEntryCount()==0){
					finish();
				}else{
					curFragment=fragment1;
					 fragmentManager.popBackStack();
				}
				
			}
		});
	}
	
	/**
	 * 切换到消息列表的页面
	 */
	public void replaceToMessageListFragment(Serializable data){
		// The argument bundle here stays empty, so the list fragment receives no KEY_TYPE; the
		// transaction is still pushed on the back stack.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		UserMessageListFragment _fragment=new UserMessageListFragment();
		
		Bundle bundle=new Bundle();
		_fragment.setArguments(bundle);

		fragmentTransaction.replace(R.id.fragment_view, _fragment,"toUserMessageListFragment");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		curFragment=_fragment;
		
	}
	/**
	 * 切换到列表消息的界面
	 * @param infoType
	 *             信息的类型
	 */
	public void replaceToMessageListFragment(int infoType){
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		UserMessageListFragment _fragment=new UserMessageListFragment();
		
		Bundle bundle=new Bundle();
		// The list fragment reads its message type from this key.
		bundle.putInt(KEY_TYPE, infoType);
		_fragment.setArguments(bundle);

		fragmentTransaction.replace(R.id.fragment_view, _fragment,"toUserMessageListFragment");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		curFragment=_fragment;
		HashMap<String, String> map = new HashMap<String, String>();
		// Each type logs its own tracking event. Any value other than SYSTEM_MSG or REVIEW_MSG,
		// not only PERSONAL_MSG, is tracked as a private message.
		if(infoType == SYSTEM_MSG){
			map.put("refercode", "MyChannle|Message|SystemMessageMore");
			Util.trackExtendCustomEvent("系统消息", UserMessageActivity.class.getName(), "系统消息更多点击", map);
		} else if(infoType == REVIEW_MSG){
			map.put("refercode", "MyChannle|Message|VerifyMore");
			Util.trackExtendCustomEvent("审核通知", UserMessageActivity.class.getName(), "消息中心通知内容更多点击", map);
		} else{
			map.put("refercode", "MyChannle|Message|PrivatelyContentMore");
			Util.trackExtendCustomEvent("私信", UserMessageActivity.class.getName(), "系统消息私信更多点击", map);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first ends a list fragment's edit mode when perList reports editing; the check
		// reads perList whichever list type is shown, and with perList null the default back runs,
		// which pops the stack or finishes.
		if(curFragment instanceof UserMessageListFragment){
			if(perList!=null&&perList.isEditStatus==true){
				((UserMessageListFragment)curFragment).quitEditStatus();
			} else {
				super.onBackPressed();
			}
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * 设置页面标题
	 * @param titleStr
	 *              页面标题字符串
	 */
	public void setTitleName(String titleStr){
		textView_title.setText(titleStr);
	}
	
	public Fragment getCurFragment(){
		return curFragment;
	}
	public void setCurFragment(Fragment fragment){
		curFragment=fragment;
	}
	/**
	 * Makes the shared edit view visible and routes its clicks to the caller's listener.
	 */
	public void showEditButton(View.OnClickListener onclickListener){
		editView.setVisibility(View.VISIBLE);
		editView.setOnClickListener(onclickListener);
	}
	public void setEditButtonWord(String word){
		editView.setVisibility(View.VISIBLE);
		editView.setText(word);
	}
	/**
	 * Hiding also drops the listener, so a later setEditButtonWord shows a button that does
	 * nothing until showEditButton is called again.
	 */
	public void dismissEditButton(){
		editView.setVisibility(View.GONE);
		editView.setOnClickListener(null);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Same gate as the other activity: ACTION_DOWN and masked code 5 events are consumed when
		// Util.isGoOn with this key and 500 returns false.
		if ((ev.getAction()==MotionEvent.ACTION_DOWN || 5 ==(ev.getAction()& MotionEvent.ACTION_MASK)) && ! Util.isGoOn("UserMessageActivity", 500)){
            return true;
        }
        Logger.d("dispatchTouchEventtest gogo",""+ev.getAction());
        return super.dispatchTouchEvent(ev);
	}
	
}
