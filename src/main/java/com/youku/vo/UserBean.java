/*
 * Keeps the signed-in user's account data in one lazily created shared instance. parseUserJson
 * fills it from a login response, saveLocal writes ten of its fields to preferences under fixed
 * keys, and readLocal loads those same keys back. cancelLocal blanks the fields and saves the
 * blanks. Email, phone, passwords, the verification id, trade, membership and login state stay in
 * memory only, because saveLocal does not write them. The constructor is private, so callers reach
 * the object through getInstance.
 */
package com.youku.vo;

import android.text.TextUtils;
import android.util.Log;

import com.eltevel.android.Youku;
import com.youku.util.JsonUtils;

import org.json.JSONObject;

/** 用户信息的实体类 */
public class UserBean {
	//用户成功登陆以后服务器返回用户信息    增加对U酷图片和专辑的观看数和上传数
	private String userId;      //用户id
	private String yktk;        //用户token,用于其他接口登录状态验证
	private boolean isNeedSetPwd;   //是否需要修改密码 !!!!!!!!!!!需要进行判断 如果是true 请用户重新设置密码
	private String nickName;        //用户昵称
	private String userName;        //用户名
	private String userPic;         //用户头像
	public int viewCount;          //观看数 
	public int uploadCount;        //专辑上传数
	public boolean isVuser;		   //Vuser
	public int uploadingCount;	  //正在上传数
	public int checkedCount;         //已审核通过数
	public boolean isCheckedSucess;   //审核通过未获取到审核信息  
	public boolean isVip;
	private boolean isLogin;
	
	public String remain_days;
    public String last_trade_id;
    public long last_trade_time;
    /**
     * Starts true, unlike the other flags, and keeps that value until setLastTradeStatus changes
     * it.
     */
    public boolean last_trade_status = true;
	
	/**
	 * Starts at -1, so getEnc returns 0 until setPadding stores a value of zero or more.
	 */
	private int padding = -1;
	
	public static final String USER = "userToken";           //用户主题
	/**
	 * saveLocal and readLocal must use the same key for a field; otherwise a saved value would
	 * never be read back.
	 */
	private static final String USER_ID = "uid";
	private static final String YKTK = "yktk";
	private static final String PASS_SET = "is_passwd_set";
	private static final String NICK_NAME = "nickname";
	private static final String USER_NAME = "username";
	private static final String USER_PIC = "userpic";
	private static final String ViewCount = "viewCount";
	private static final String UploadCount = "uploadCount";
	private static final String IsVuser = "isVuser";
	private static final String VipMember = "vip_member";
	
	
	
	//新增手机登录,邮箱登录,修改的内容
	private String email;
	private String phoneNumber;     //区号+手机号
	private String passWord;
	private String vertifiyCode;    //获取验证码中由手机得到的id
	private String oldPassword;     //未登陆时,更改密码用到的旧密码
	private boolean isRemeber;      //登陆时是否记住用户名密码
	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static UserBean mUserBean;
	public isVipResult.VipResult vipInfo;
	public MembershipBean membershipBean;
	
	private UserBean(){
		
	}
	
	/**
	 * synchronized so that two threads calling at once cannot both see null and create separate
	 * instances.
	 */
	public static synchronized UserBean getInstance(){
		
		if(mUserBean == null ){
			
			mUserBean = new UserBean(); 
		}
		
		return mUserBean;
	}
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserPic() {
		return userPic;
	}
	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
	public boolean isRemeber() {
		return isRemeber;
	}
	public void setRemeber(boolean isRemeber) {
		this.isRemeber = isRemeber;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getVertifiyCode() {
		return vertifiyCode;
	}
	public void setVertifiyCode(String vertifiyCode) {
		this.vertifiyCode = vertifiyCode;
	}
	public boolean isNeedSetPwd() {
		return isNeedSetPwd;
	}
	public void setNeedSetPwd(boolean isNeedSetPwd) {
		this.isNeedSetPwd = isNeedSetPwd;
	}
	public String getYktk() {
		return yktk;
	}
	public void setYktk(String yktk) {
		this.yktk = yktk;
	}
	public String getOldPassword() {
		return oldPassword;
	}
	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}	 
	public int getViewCount() {
		return viewCount;
	}
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	public int getUploadCount() {
		return uploadCount;
	}
	public void setUploadCount(int uploadCount) {
		this.uploadCount = uploadCount;
	}	
	public int getCheckedCount() {
		return checkedCount;
	}
	public void setCheckedCount(int checkedCount) {
		this.checkedCount = checkedCount;
	}	
	public int getUploadingCount() {
		return uploadingCount;
	}
	public void setUploadingCount(int uploadingCount) {
		this.uploadingCount = uploadingCount;
	}	
	public boolean isVuser() {
		return isVuser;
	}
	public void setVuser(boolean isVuser) {
		this.isVuser = isVuser;
	}	
	/**
	 * Takes ids and the token from the root's "data" object and profile fields from its sibling
	 * "user" object. "uid" is tried first, and "userId" is read only when uid comes back empty.
	 * The counts, trade fields and login flag are not touched here.
	 */
	public void parseUserJson(JSONObject obj){
		JSONObject dataObj = JsonUtils.getJsonObject(obj, "data");
		JSONObject userObj = JsonUtils.getJsonObject(obj, "user");
		userId = JsonUtils.getJsonString(dataObj, "uid");
		if(TextUtils.isEmpty(userId)){
			userId = JsonUtils.getJsonString(dataObj, "userId");
		}
		yktk = JsonUtils.getJsonString(dataObj, "yktk");
		// 1 is passed as the third argument, and the flag is set only for a read value of 0: for
		// example, 0 gives true and 1 gives false.
		isNeedSetPwd = JsonUtils.getInt(dataObj, PASS_SET, 1)==0;
		nickName = JsonUtils.getJsonString(userObj, "nickname");
		userName = JsonUtils.getJsonString(userObj, "username");
		userPic = JsonUtils.getJsonString(userObj, "userpic");
		isVuser = JsonUtils.getJsonBoolean(userObj, "isVuser");
		isVip   = JsonUtils.getJsonBoolean(userObj, "vip_member");
	}
	
	//并未填入账号密码,和获取验证码的id
	public void saveLocal(){
		// Writes ten fields, one per key. uploadingCount, checkedCount, isCheckedSucess, isLogin,
		// padding and the trade fields are not saved.
		Youku.savePreference(USER_ID, userId);
		Youku.savePreference(YKTK, yktk);
		Youku.savePreference(PASS_SET, isNeedSetPwd);
		Youku.savePreference(NICK_NAME, nickName);
		Youku.savePreference(USER_NAME, userName);
		Youku.savePreference(USER_PIC, userPic);
		Youku.savePreference(ViewCount, viewCount);
		Youku.savePreference(UploadCount, uploadCount);
		Youku.savePreference(IsVuser, isVuser);
		Youku.savePreference(VipMember, isVip);
		Log.d("TAG_TUDOU", "saveLocal()=========userId==="+userId+"===nickName==="+nickName);
	}
	
	/**
	 * The mirror of saveLocal: it overwrites the same ten fields from preferences and replaces
	 * whatever parseUserJson set. Fields that saveLocal does not write keep their in-memory
	 * values.
	 */
	public void readLocal(){
		userId = Youku.getPreference(USER_ID);
		yktk = Youku.getPreference(YKTK);
		isNeedSetPwd = Youku.getPreferenceBoolean(PASS_SET);
		nickName = Youku.getPreference(NICK_NAME);
		userName = Youku.getPreference(USER_NAME);
		userPic = Youku.getPreference(USER_PIC);
		viewCount = Youku.getPreferenceInt(ViewCount);
		uploadCount = Youku.getPreferenceInt(UploadCount);
		isVuser = Youku.getPreferenceBoolean(IsVuser);
		isVip   = Youku.getPreferenceBoolean(VipMember);
		
		Log.d("TAG_TUDOU", "readLocal()=========userId==="+userId+"===nickName==="+nickName);
	}
	
	/**
	 * The private constructor is called only from getInstance, so user_token and this are the same
	 * object, and the saveLocal call at the end writes out the fields just cleared. The save must
	 * come after the resets so that the blanks replace the stored account. uploadingCount,
	 * isLogin, the contact and password fields and the trade fields keep their values.
	 */
	public void cancelLocal(){
		UserBean user_token = UserBean.getInstance();
		
		user_token.setUserId("");
		user_token.setYktk("");
		user_token.isNeedSetPwd = false;
		user_token.setNickName("");
		user_token.setUserName("");
		user_token.setUserPic("");
		user_token.setViewCount(0);
		user_token.setUploadCount(0);
		user_token.isCheckedSucess=false;
		user_token.checkedCount=0;
		user_token.isVip=false;
		user_token.isVuser=false;
		saveLocal();
		Log.d("TAG_TUDOU", "cancelLocal()=======");
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public int getPadding()
	{
		return padding;
	}

	public void setPadding(int padding)
	{
		this.padding = padding;
	}
	
	/**
	 * Returns 1 once padding is 0 or more, else 0: the initial -1 gives 0, and setPadding(0) gives
	 * 1.
	 */
	public int getEnc() {
		return padding >= 0 ? 1 : 0;
	}

	/**
	 * Returns false only when isCheckedSucess is true and checkedCount is 0 or less: (true, 3)
	 * gives true, (true, 0) gives false, and (false, any count) gives true.
	 */
	public boolean hasCheckedItem() {
		return ((isCheckedSucess && checkedCount > 0) || !isCheckedSucess) ? true : false;
	}

	public void setLastTradeId(String string) {
		this.last_trade_id = string;
		
	}

	public String getLastTradeId() {
		return this.last_trade_id;
	}

    public void setLastTradeTime(long last_trade_time) {
        this.last_trade_time = last_trade_time;
    }
    
    public long getLastTradeTime(){
        return last_trade_time;
    }

    public void setLastTradeStatus(boolean last_trade_status) {
        this.last_trade_status = last_trade_status;
    }

    public boolean getLastTradeStatus() {
        return last_trade_status;
    }
}
