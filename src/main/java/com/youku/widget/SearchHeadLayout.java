/*
 * Provides the search header: a text field with a clear button, back and cancel controls, and a
 * spinner of search tabs, and forwards each user action to one OnEditListener. The constructor
 * stores "video" under the "search_tab" preference, reads the tab ids and labels from resources,
 * then inflates and wires the views; the host context must be an Activity. Text changes toggle the
 * clear icon and are reported through the listener. The spinner maps each position to a tab number
 * in mTab. The static IMShow flag, shared by every instance, records whether the soft keyboard
 * counts as shown; showSoftInput, hideSoftInput and the touch handler update it.
 */
package com.youku.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.eltevel.adapter.SpinnerAdapter;
import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;

public class SearchHeadLayout extends LinearLayout{
    private LayoutInflater mInflater;
    private View view;
	public EditText editText;
	private ImageView goSeaarch;
	private RelativeLayout deleteRel;
	private ImageView delete;
	private ImageView searchBack;
	private RelativeLayout searchCancel;
	private Activity activity;
	private Spinner searchSelect;
	/**
	 * Set true when the keyboard is shown or the field is touched, and false when it is hidden.
	 */
	public boolean isShowSuggestWord = true;
	private int[] selectIds = null;
	private String[] selectTxt = null;
	/**
	 * Tab number, always spinner position plus 1, starting at 1. Because of that start, a first
	 * selection of position 0 does not notify the listener.
	 */
	public int mTab = 1;
	SpinnerAdapter adapter;
	
	public SearchHeadLayout(Context context) {
        this(context, null);
	}
	
	public SearchHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
         // Runs on every construction, so each new header resets the stored tab preference to
         // "video".
         Youku.savePreference("search_tab","video");
         activity=(Activity) context;
         selectIds = activity.getResources().getIntArray(R.array.search_select_ids);
         selectTxt = activity.getResources().getStringArray(R.array.search_select_txt);
         initView();
         
     }


	private void initView() {
	    String infServiString = Context.LAYOUT_INFLATER_SERVICE;  
	    mInflater = (LayoutInflater)getContext().getSystemService(infServiString); 
	    view =  mInflater.inflate(R.layout.search_head, this,true);
	    goSeaarch = (ImageView) view.findViewById(R.id.btnGoSearch);  
	    searchBack = (ImageView) view.findViewById(R.id.searchBack);
	    searchCancel = (RelativeLayout) view.findViewById(R.id.searchCancel);
	    searchSelect = (Spinner) view.findViewById(R.id.searchSelect);
	    adapter = new SpinnerAdapter(activity,selectTxt);
	    searchSelect.setOnItemSelectedListener(onItemSelectedListener);
	    searchSelect.setAdapter(adapter);
	    
	    editText = (EditText) view.findViewById(R.id.edit_search);
	    delete = (ImageView) view.findViewById(R.id.delete_edittext_content);
	    deleteRel = (RelativeLayout) view.findViewById(R.id.deleteRel);
	    searchBack.setOnClickListener(searchBackListener);
	    // The cancel area uses goSearchListener, so tapping it reports onBtnSearch with an empty
	    // string rather than onBack.
	    searchCancel.setOnClickListener(goSearchListener);
	    deleteRel.setOnClickListener(clearContextListener);
	    editText.setOnEditorActionListener(onKeyBoardSearchClickListener);
	    editText.addTextChangedListener(textWatcher);
	    editText.setOnTouchListener(showCursor);
	}

	/**
	 * Keeps IMShow and isShowSuggestWord in step with the keyboard; hideSoftInput clears both
	 * along with the cursor.
	 */
	public void showSoftInput(Activity a) {
	    Util.showCurTrack("SoftInput","show");
	    Util.showSoftInput(a, editText);
	    editText.setCursorVisible(true);
	    isShowSuggestWord = true;
	    IMShow = true;
	}
	
	public void hideSoftInput(Activity a) {
	    Util.showCurTrack("SoftInput","hide");
		InputMethodManager imm = (InputMethodManager)   
				a.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);  
		editText.setCursorVisible(false);
		isShowSuggestWord = false;
		IMShow = false;
		
	}
	
	/**
	 * Null or empty text clears the field; otherwise the cursor moves to the end, so "abc" puts it
	 * at index 3. Either change runs textWatcher, which updates the clear icon and calls
	 * onAfterTextChanged.
	 */
	public void setEditText(String text){
        if(TextUtils.isEmpty(text)){
            editText.setText(""); 
        }else{
            editText.setText(text);
            editText.setSelection(text.length());
        }
        
	}
	
	public void setSoftInput() {
	    Util.showSoftInput(activity, editText);
    }
	
	/**
	 * Never returns null; an empty field gives an empty string.
	 */
	public String getEditText(){
	    return TextUtils.isEmpty(editText.getText().toString())?"":editText.getText().toString();
	}
	
	public boolean isEmpty(){
		return TextUtils.isEmpty(editText.getText().toString());
	}

	/**
	 * Only positions below the item count are applied. A new selection goes through
	 * onItemSelectedListener, which may call onTabClick.
	 */
	public void setSpinnerValue(int position){
		if(position < searchSelect.getCount()){
			searchSelect.setSelection(position);
		}
	}
	
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View selectedView,
                int position, long id) {
            // The selection is handled only when Util.isGoOn returns true for this key. A changed
            // tab updates mTab, calls onTabClick and passes the chosen label to the adapter.
            // Example: position 2 gives tab 3.
            if(Util.isGoOn("holder.channelRel")){
                int tab = position + 1;
                if (mTab != tab) {
                    mTab = tab;
                    if (onEditListener != null) {
                        onEditListener.onTabClick(mTab);
                    }
                    adapter.setSelectText(selectTxt[position]);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
	
	public void switchTab(int index){
	}
	
	/**
	 * 0 shows both back and cancel; 1 hides back and shows cancel; 2 hides cancel and makes sure
	 * back is visible. Any other value changes nothing.
	 */
	public void changeHead(int head){
		switch (head) {
			case 0:
			    searchBack.setVisibility(View.VISIBLE);
			    searchCancel.setVisibility(View.VISIBLE);
				break;
			case 1:
			    searchBack.setVisibility(View.GONE);
			    searchCancel.setVisibility(View.VISIBLE);
				break;
			case 2:
			    searchCancel.setVisibility(View.GONE);
			    if (searchBack.getVisibility() != View.VISIBLE) {
			        searchBack.setVisibility(View.VISIBLE);
                }
				break;
		}
	}

	View.OnClickListener goSearchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    if(Util.isGoOn("search_click_key")){
		        if(onEditListener != null){
	                onEditListener.onBtnSearch("");;
	            }
            }
		}
	};
	
	View.OnClickListener searchBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    // Back is reported only when all three isGoOn checks pass. Because && short-circuits,
		    // the later keys are not checked once one check fails.
		    if(Util.isGoOn("search_click_key") && Util.isGoOn("search") && Util.isGoOn("podcast_back_ayns")){
		        if(onEditListener != null){
	                onEditListener.onBack();
	            }
            }
		}
	};
	
	View.OnClickListener clearContextListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		    if(Util.isGoOn("search_click_key")){
		        if(onEditListener != null){
		            onEditListener.onClear(editText.getText().toString());
		        }
		        // The listener sees the text before it is cleared. Clearing then runs textWatcher,
		        // which hides the delete icon.
		        setEditText("");
		    }
		}
	};
	
	TextView.OnEditorActionListener onKeyBoardSearchClickListener = new TextView.OnEditorActionListener(){

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    // Every editor action is passed on whatever its actionId and is consumed by returning
		    // true, so the field's default handling does not run.
		    onEditListener.onKeyBoardSearchClick(actionId);
			return true;
		}
		
	};
	
	
	 TextWatcher textWatcher = new TextWatcher() {

	    @Override
	    public void afterTextChanged(Editable s) {
	        Logger.d("SearchHeadLayout", "afterText");
	        // Whitespace-only text counts as empty here and hides the icon, while the two earlier
	        // callbacks show it for any non-empty text. afterTextChanged runs last, so its choice
	        // is the one that stays.
	        if (TextUtils.isEmpty(s) || s.toString().trim().length() == 0) {
	            delete.setVisibility(View.GONE);                    
	        } else{
	            delete.setVisibility(View.VISIBLE);
	        }
	        if (onEditListener != null) {
	            onEditListener.onAfterTextChanged(s);
	        }
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after) {
	        Logger.d("SearchHeadLayout", "beforeTextChanged");
	        if (s.length() != 0) {
	            delete.setVisibility(View.VISIBLE);
            }
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
	            int count) {
	        Logger.d("SearchHeadLayout", "onTextChanged");
	        if (s.length() != 0) {
	            delete.setVisibility(View.VISIBLE);
	        }
	    }
	 };
	 
	 
	View.OnTouchListener showCursor = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Reports the touch. If the keyboard is marked hidden, it sets the text to itself,
            // which runs textWatcher and onAfterTextChanged again. It then shows the cursor and
            // marks the keyboard and suggestions as shown. Returning false lets the EditText
            // handle the touch as usual.
            if (Util.isGoOn("search")) {
                if(onEditListener != null){
                    onEditListener.onEditTouch(editText.getText());
                }
                if (!IMShow) {
                    String discription = editText.getText().toString();
                    editText.setText(discription);  
                }
                editText.setCursorVisible(true);
                IMShow = true;
                isShowSuggestWord = true;
            }
            return false;
        }
    };
    
    /**
     * Static, so it is shared by all headers and outlives any one of them; it starts as true.
     */
    public static boolean IMShow = true;
	
	/**
	 * The single receiver for this header's events; setting a new one replaces the old.
	 */
	private OnEditListener onEditListener;	
	
	public void setOnEditListener(OnEditListener onEditListener){
		this.onEditListener = onEditListener;
	}
	
	public interface OnEditListener{
		public void onBtnSearch(String text);
		public void onTabClick(int index);
		public void onKeyBoardSearchClick(int actionId);
		public void onClear(String text);
		public void onBack();
		public void onAfterTextChanged(Editable text);
        public void onEditTouch(Editable text);
	}
}
