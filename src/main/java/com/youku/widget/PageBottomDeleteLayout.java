/*
 * Bottom bar for edit mode with a select-all toggle and a delete button, reporting taps through
 * OnBtnClickListener. The select-all button's tag holds the toggle state: true means the next tap
 * selects all, false means it clears the selection. setOnBtnListener must be called before either
 * button is tapped, since both handlers call the listener directly.
 */
package com.youku.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.service.download.DownloadInfo;
import com.eltevel.xoom.android.R;
import com.youku.util.DeleteCachingItemList;

import java.util.ArrayList;

public class PageBottomDeleteLayout extends LinearLayout {
    private OnBtnClickListener onClickListener;
    private LayoutInflater mInflater;
    private View view;
    private Activity activity;
    public TextView allBtn;
    public TextView delBtn;
    ColorStateList whiteColor;
    ColorStateList f0f0fColor;


    public PageBottomDeleteLayout(Context context) {
        this(context, null);
    }

    public PageBottomDeleteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity; it is kept for applying text appearances to the delete
        // button.
        activity = (Activity)context;
        whiteColor = getResources().getColorStateList(R.color.white);
        f0f0fColor = getResources().getColorStateList(R.color.search_list_item_back_f1f1f1);
        initView();
    }


    private void initView() {
        String infServiString = Context.LAYOUT_INFLATER_SERVICE;
        mInflater = (LayoutInflater) getContext().getSystemService(infServiString);
        view = mInflater.inflate(R.layout.page_bottom_delete_layout, this, true);
        allBtn = (TextView)view.findViewById(R.id.btnALLSelect);
        delBtn = (TextView)view.findViewById(R.id.btnDeleteSelect);
        allBtn.setOnClickListener(allSelectListener);
        delBtn.setOnClickListener(deleteLisenter);
    }

    public void setAllBtnTex(String txt) {
        allBtn.setText(txt);
    }

    public void setDelBtnTex(String txt) {
        // Text-only update always disables the delete button and gives it the no-delete style.
        delBtn.setEnabled(false);
        delBtn.setClickable(false);
        delBtn.setTextAppearance(activity, R.style.edit_button_nodelete);
        delBtn.setText(txt);
    }

    public void setDelBtnTex(Integer selectTemp) {
        // Null or 0 selected items disables deletion; otherwise the count goes into the label, so
        // 3 shows "删除(3)" and enables the button.
        if(selectTemp==null || selectTemp==0){
            delBtn.setEnabled(false);
            delBtn.setClickable(false);
            delBtn.setText("删除");
            delBtn.setTextAppearance(activity, R.style.edit_button_nodelete);
        }else{
            delBtn.setEnabled(true);
            delBtn.setClickable(true);
            delBtn.setText("删除("+selectTemp+")");
            delBtn.setTextAppearance(activity, R.style.edit_button_delete);
        }
    }

    public void setAllBtnTag(boolean tag) {
        allBtn.setTag(tag);
    }

    /**
     * Resets to the starting state: select-all label, disabled delete button and tag true.
     */
    public void initial() {
        setAllBtnTex("全选");
        setDelBtnTex("删除");
        allBtn.setTag(true);
    }

    public void setOnBtnListener(OnBtnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnBtnClickListener {
        public void onAllClick(boolean isAll);


        public boolean onDelClick();
    }


    View.OnClickListener allSelectListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Boolean tag;
            // An untagged button counts as true, so its first tap selects all.
            if (v.getTag() == null) {
                tag = true;
            } else {
                tag = (Boolean)v.getTag();
            }

            // The tag is flipped for the next tap; when clearing the selection the delete button
            // is also reset to disabled.
            if (tag) {
                v.setTag(false);
                setAllBtnTex("取消全选");
            } else {
                v.setTag(true);
                setAllBtnTex("全选");
                setDelBtnTex("删除");
            }

            // Passes the state from before the flip, so true asks the listener to select all and
            // false to clear.
            onClickListener.onAllClick(tag);
        }
    };
    View.OnClickListener deleteLisenter = new OnClickListener() {

        @Override
        public void onClick(View v) {

            onClickListener.onDelClick();

        }
    };
    public void allOrNotAll(DeleteCachingItemList obj,ArrayList<DownloadInfo> downloadinfoList){
        // The toggle shows the clear-selection state only when the selected position count equals
        // the list size; a null array or list resets it to select-all.
        if(obj.getpositions()!=null&&downloadinfoList!=null&&obj.getpositions().length==downloadinfoList.size()){
            setAllBtnTag(false);
            setAllBtnTex("取消全选");
        }else{
            setAllBtnTag(true);
            setAllBtnTex("全选");
        }
    }
}
