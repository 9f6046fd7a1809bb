/*
 * Renders the brief panel of a video detail page from a NewVideoDetail. onCreateView inflates the
 * layout into briefview and then calls initData. setData swaps in a new detail and calls initData
 * again, so briefview and mNewVideoDetail are the state every render shares. initData chooses
 * which rows to fill from the detail's type and channel id. It builds each value with
 * getStringToArrayList and setStringLimit, then passes it to showData, which hides a row whose
 * value is empty or "0". Every view lookup goes through briefview, so rendering works only after
 * onCreateView has run.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevel.xoom.android.R;
import com.eltevel.android.Youku;
import com.youku.util.Logger;
import com.youku.vo.NewVideoDetail;

import java.util.ArrayList;

public class DetailBriefFragment extends DetailBaseFragment {
	private TextView tv;
	/**
	 * Width for a value that has a second field appended on the same line; shorter values are
	 * padded with spaces before the appended label.
	 */
	private static final int LEN = 20;
	/**
	 * Cut-off for cast and host lists, which are truncated when too long but never padded.
	 */
	private static final int DIRLEN = 15;
	private boolean isfilter = false;
	private View briefview;
	private NewVideoDetail mNewVideoDetail;
	private static final String sTitle = "简介";
	private FragmentActivity mActivity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be assigned before initData runs, since showData and setText find every view
		// through briefview.
		briefview = inflater.inflate(R.layout.activity_detail_bottom_brief_tudou, container, false);
		Logger.d("Youku", "DetailBriefFragment oncreate");
		initview(briefview);
		initData();
		return briefview; 
	}
	
	private void initview(View v){
	}
	
	/***外部更新数据接口**/
	public void setData(NewVideoDetail videodetail){
		// The new detail takes priority over the "detail" argument, because initData reads the
		// arguments only while mNewVideoDetail is null.
		mNewVideoDetail = videodetail;
		initData();
	}
	
	/***初始化数据***/
	private void initData(){
		Bundle bundle = this.getArguments();
		// Arguments are a fallback: the serialized "detail" entry is read only when no detail has
		// been set yet. With neither a detail nor an argument, nothing is rendered and the views
		// keep their layout text.
		if(bundle != null && mNewVideoDetail == null){
			mNewVideoDetail = (NewVideoDetail) bundle.getSerializable("detail");
			if (mNewVideoDetail == null) return;
		}
		else if(mNewVideoDetail == null){
			return;
		}
		// Albums get rows chosen by channel id; every other type uses the uploader and channel
		// layout in the final else.
		if("album".equals(mNewVideoDetail.detail.type)){
			if(mNewVideoDetail.detail.cid ==Youku.Channel_dianshiju){
				// Area and year share row 1: the joined area is padded or cut to LEN characters,
				// and "年份: " plus the year is appended after it.
				String area = getStringToArrayList(mNewVideoDetail.detail.area);
				String showdate = "年份: "+mNewVideoDetail.detail.showdate;
				area = setStringLimit(area, LEN, true);
				showData(R.id.rl_1,R.id.tv_1,"地区: ",R.id.tv_1_data,area+showdate);
				
				String genre = getStringToArrayList(mNewVideoDetail.detail.genre);
				String total_vv ="播放: "+mNewVideoDetail.detail.total_vv;
				genre = setStringLimit(genre, LEN, true);
				showData(R.id.rl_3,R.id.tv_3,"类型: ",R.id.tv_3_data,genre+total_vv);
				
				String performer = getStringToArrayList(mNewVideoDetail.detail.performer);
				performer = setStringLimit(performer, DIRLEN, false);
				showData(R.id.rl_5,R.id.tv_5,"主演: ",R.id.tv_5_data,performer);
				
				
				String title = mNewVideoDetail.detail.title;
				// TV series and anime append a non-empty stripe_bottom to the title in
				// parentheses; the other album channels show the bare title.
				if(!TextUtils.isEmpty(mNewVideoDetail.detail.stripe_bottom)){
					title= title+"("+mNewVideoDetail.detail.stripe_bottom+")";
				}
				setText(R.id.tv_title,title);
			}else if(mNewVideoDetail.detail.cid==Youku.Channel_zongyi){
				String area = getStringToArrayList(mNewVideoDetail.detail.area);
				String showdate = "年份: "+mNewVideoDetail.detail.showdate;
				area = setStringLimit(area, LEN, true);
				showData(R.id.rl_1,R.id.tv_1,"地区: ",R.id.tv_1_data,area+showdate);
				
				String genre = getStringToArrayList(mNewVideoDetail.detail.genre);
				String total_vv ="播放: "+mNewVideoDetail.detail.total_vv;
				genre = setStringLimit(genre, LEN, true);
				showData(R.id.rl_3,R.id.tv_3,"类型: ",R.id.tv_3_data,genre+total_vv);
				
				String host = getStringToArrayList(mNewVideoDetail.detail.host);
				host = setStringLimit(host, DIRLEN, false);
				showData(R.id.rl_5,R.id.tv_5,"主持人: ",R.id.tv_5_data,host);
				
				
				String title = mNewVideoDetail.detail.title;
				setText(R.id.tv_title,title);
			}else if(mNewVideoDetail.detail.cid==Youku.Channel_dongman){
				String area = getStringToArrayList(mNewVideoDetail.detail.area);
				String showdate = "年份: "+mNewVideoDetail.detail.showdate;
				area = setStringLimit(area, LEN, true);
				showData(R.id.rl_1,R.id.tv_1,"地区: ",R.id.tv_1_data,area+showdate);
				
				String genre = getStringToArrayList(mNewVideoDetail.detail.genre);
				String total_vv ="播放: "+mNewVideoDetail.detail.total_vv;
				genre = setStringLimit(genre, LEN, true);
				showData(R.id.rl_3,R.id.tv_3,"类型: ",R.id.tv_3_data,genre+total_vv);
				
				String seiyuu = getStringToArrayList(mNewVideoDetail.detail.seiyuu);
				seiyuu = setStringLimit(seiyuu, DIRLEN, false);
				showData(R.id.rl_5,R.id.tv_5,"配音: ",R.id.tv_5_data,seiyuu);
				
				
				String title = mNewVideoDetail.detail.title;
				if(!TextUtils.isEmpty(mNewVideoDetail.detail.stripe_bottom)){
					title= title+"("+mNewVideoDetail.detail.stripe_bottom+")";
				}
				setText(R.id.tv_title,title);
			}else if(mNewVideoDetail.detail.cid ==Youku.Channel_dianying){
				String area = getStringToArrayList(mNewVideoDetail.detail.area);
				String showdate = "年份: "+mNewVideoDetail.detail.showdate;
				area = setStringLimit(area, LEN, true);
				showData(R.id.rl_1,R.id.tv_1,"地区: ",R.id.tv_1_data,area+showdate);
				
				
				String genre = getStringToArrayList(mNewVideoDetail.detail.genre);
				String total_vv ="播放: "+mNewVideoDetail.detail.total_vv;
				genre = setStringLimit(genre, LEN, true);
				showData(R.id.rl_3,R.id.tv_3,"类型: ",R.id.tv_3_data,genre+total_vv);
				
				String performer = getStringToArrayList(mNewVideoDetail.detail.performer);
				performer = setStringLimit(performer, DIRLEN, false);
				// The director list is appended after the performer text without a length limit,
				// and both share row 5.
				String director = "导演： "+getStringToArrayList(mNewVideoDetail.detail.director);
				showData(R.id.rl_5,R.id.tv_5,"主演: ",R.id.tv_5_data,performer+director);
				
				setText(R.id.tv_title,mNewVideoDetail.detail.title);
			}else{
				
				String uploader = mNewVideoDetail.detail.username;
				uploader = setStringLimit(uploader, LEN, true);
				String cats = "频道: "+ mNewVideoDetail.detail.cats;
				
				showData(R.id.rl_1,R.id.tv_1,"播主: ",R.id.tv_1_data,uploader+cats);
				// The view count gets its own row 4 here, which showData hides when the count is
				// "0".
				showData(R.id.rl_4,R.id.tv_4,"播放: ",R.id.tv_4_data,mNewVideoDetail.detail.total_vv);
				
				setText(R.id.tv_title,mNewVideoDetail.detail.title);
				
			}
		}else{
			String uploader = mNewVideoDetail.detail.username;
			uploader = setStringLimit(uploader, LEN, true);
			String cats = "频道: "+ mNewVideoDetail.detail.cats;
			showData(R.id.rl_1,R.id.tv_1,"播主: ",R.id.tv_1_data,uploader+cats);
			showData(R.id.rl_4,R.id.tv_4,"播放: ",R.id.tv_4_data,mNewVideoDetail.detail.total_vv);
			
			setText(R.id.tv_title,mNewVideoDetail.detail.title);
		}
		
		// Runs for every detail that gets this far, prefixing the description with two spaces.
		setText(R.id.tv_desc,"  "+mNewVideoDetail.detail.desc);
	}
	
	public String getStringToArrayList(ArrayList<String> stringArray){
		// Joins the non-empty entries with "/". For example, ["a", "", "b"] gives "a/b", and a
		// list with no non-empty entry yields "暂无".
		StringBuffer sb =new StringBuffer();
		for (int i = 0; i < stringArray.size(); i++) {
			if(!TextUtils.isEmpty(stringArray.get(i))){
				// The separator is added only once something is already in the buffer, so the
				// result never starts with "/".
				if(sb.length()!=0)
				sb.append("/");
			    sb.append(stringArray.get(i));
			}
		}
		if(TextUtils.isEmpty(sb)){
			sb.append("暂无");
		}
		return sb.toString();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		Logger.d("Youku", "DetailBriefFragment onActivityCreated");
	}
	
	private void showData(int layoutID,int textviewID,String string,int datatextviewID,String dataString){
		// Hides the whole row when the value is empty or the literal "0". Otherwise the row is
		// made visible again, because an earlier setData may have hidden it.
		if(TextUtils.isEmpty(dataString) || dataString.equals("0") ){
			briefview.findViewById(layoutID).setVisibility(View.GONE);
		}else{
			briefview.findViewById(layoutID).setVisibility(View.VISIBLE);
			setText(textviewID,string);
			setText(datatextviewID,dataString);
		}
	}
	private void setText(int Viewid,String text){
		TextView tv = (TextView)briefview.findViewById(Viewid);
		tv.setText(text);
	}
	
	private boolean isValid(String str) {
		return (str != null && str.trim().length() != 0);
	}

	@Override
	public String getTitle() {
		return sTitle;
	}
	@Override
	public String OnChangerVideo(String itemCode, String showId) {
		return null;
	}
	
	public String setStringLimit(String datastring,int length,boolean isAddnull){
		String str = datastring;
		// The loop bound length-str.length() shrinks as str grows by two spaces on each pass. For
		// length 20, a 4-character string is padded six times and ends at 16 characters.
		if(str.length()<length){
			if(isAddnull){
			for (int i = 0; i < length-str.length(); i++) {
				str = str+"  ";
			}
			}
		}else{
			// A string at or over the limit is cut to exactly length characters and then given
			// "..." at the end. For example, a 20-character value at LEN becomes 23 characters.
			str = str.substring(0, length);
			str= str+"...";
		}
		return str;
	}
}
