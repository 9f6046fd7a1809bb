/*
 * Gives screen fragments a shared way to drive a title bar that is handed in through setTitle,
 * with each helper forwarding text, images, listeners or visibility to the bar or to its view
 * holder. Most helpers check the bar for null first and then do nothing, so they are harmless
 * before setTitle runs. quitEditStatus and setDeleteNum work as a pair: the first restores the
 * non-edit layout, then resets the delete counter and its icon through the second.
 */
package com.eltevel.ui.fragment;

import android.view.View;

import com.eltevel.xoom.android.R;
import com.youku.ui.YoukuFragment;
import com.youku.widget.UserInforTitle;

public class BaseFragment extends YoukuFragment{
    /**
     * Title bar shared by every helper below; it stays null until setTitle is called.
     */
    protected UserInforTitle title;
    public void initTitle(){
        return;
    }
    public void setLeftView(String view){
        return;
    }
    public void setLeftImgFinish(int res, UserInforTitle.OnFinishListener onClick){
        if (title != null){
            title.setLeftImgFinish(res, onClick);
        }
    }
    public void setLeftTxtFinish(String view){
        if (title != null){
            title.setLeftTxtFinish(view);
        }
    }
    /**
     * A null listener is passed, so the first right text is shown without a click handler; the
     * two-argument overload below supplies one.
     */
    public void setRightView1(String view){
        if (title != null){
            title.setRightTxt1(view, null);
        }
    }
    public void setRightView2(String view){
        if (title != null){

        }
    }
    public void setRightView1(String view, UserInforTitle.OnTxtClickListener onClick){
        if (title != null){
            title.setRightTxt1(view, onClick);
        }
    }
    public void setRightView2(String view, UserInforTitle.OnTxtClickListener onClick){
        if (title != null){
            title.setRightTxt2(view, onClick);
        }
    }
    /**
     * The middle argument and the listener both go as null here; the overload below passes a
     * listener instead.
     */
    public void setRightEditImg(int res){
        if (title != null){
            title.setRightImgEdit(res, null, null);
        }
    }
    public void setRightEditImg(int res, UserInforTitle.OnEditListener onClick){
        if (title != null){
            title.setRightImgEdit(res, null, onClick);
        }
    }
    /**
     * Each view holder child is checked before use, because a title layout may not contain every
     * one of these views.
     */
    public void setRightEditVisibility(int visibility){
        if (title != null && title.getmViewHolder().rightEdit != null){
            title.getmViewHolder().rightEdit.setVisibility(visibility);
        }
    }
    public void setRightImageIsAll(int res, UserInforTitle.OnRightImageIsAllListener onClick){
        if (title != null){
            title.setRightImageIsAll(res, onClick);
        }
    }
    /**
     * -1 means no image and skips the call entirely; setRightImageIsAllGone uses the same value
     * the same way.
     */
    public void setRightImageIsAll(int res){
        if (res != -1 && title != null){
            title.setRightImageIsAll(res);
        }
    }
    public void setRightImageIsAllGone(int res){
        if (res != -1 && title != null){
            title.setIsAllGone(res);
        }
    }
    public void setRightTxt1Visibility(int visibility){
        if (title != null && title.getmViewHolder().rightTxt1 != null){
            title.getmViewHolder().rightTxt1.setVisibility(visibility);
        }
    }
    public void setRightTxt2Visibility(int visibility){
        if (title != null){

        }
    }
    public void setAttentionListVisibility(int visibility){
    	
    }
    public void setRightTxtEditVisibility(int visibility){
        if (title != null && title.getmViewHolder().rightTxtEdit != null){
            title.getmViewHolder().rightTxtEdit.setVisibility(visibility);
        }
    }
    public void setRightImgEditVisibility(int visibility){
        if (title != null && title.getmViewHolder().rightImgEdit != null){
            title.getmViewHolder().rightImgEdit.setVisibility(visibility);
        }
    }
    public void setRightLayoutVisibility(int visibility){
        if (title != null && title.getmViewHolder().rightIsAll != null){
            title.getmViewHolder().rightIsAll.setVisibility(visibility);
        }
    }
    public void setRightCutlineVisibility(int visibility){
        if (title != null){

        }
    }
    /**
     * Order matters here. The visibility swap brings back the normal left area and the right edit
     * text and rightIsAll controls, and hides the edit icon and first text. Then setDeleteNum(0)
     * clears the count and puts back the plain delete icon. The setDeleteNum call also runs when
     * there is no title, and in that case it does nothing.
     */
    public void quitEditStatus(){
        if (title != null){
            title.leftLinear.setVisibility(View.VISIBLE);
            title.leftEditLinear.setVisibility(View.GONE);
            if (title.getmViewHolder().rightImgEdit != null) title.getmViewHolder().rightImgEdit.setVisibility(View.GONE);
            if (title.getmViewHolder().rightTxtEdit != null) title.getmViewHolder().rightTxtEdit.setVisibility(View.VISIBLE);
            if (title.getmViewHolder().rightTxt1 != null) title.getmViewHolder().rightTxt1.setVisibility(View.GONE);
            if (title.getmViewHolder().rightIsAll != null) title.getmViewHolder().rightIsAll.setVisibility(View.VISIBLE);
        }
        setDeleteNum(0);
    }

    public void setTitle(UserInforTitle title){
        this.title = title;
    }
    /**
     * Unlike most helpers, this method and setIsEdit use title with no null check, so setTitle
     * must be called first.
     */
    public boolean getIsEdit(){
        return title.isEdit;
    }

    public void setIsEdit(boolean flag){
        title.setEdit(flag);
    }

    /**
     * Any nonzero count, negative ones included, selects the highlighted icon. For example, 3
     * shows "3" with ic_history_delete_select, while 0 shows "0" with ic_history_delete.
     */
    public void setDeleteNum(int num){
        if (title != null && title.deleteNum != null){
            title.deleteNum.setText(String.valueOf(num));
        }
        if (num == 0){
            if (title != null && title.getmViewHolder().rightImgEdit != null) title.getmViewHolder().rightImgEdit.setImageResource(R.drawable.ic_history_delete);
        }else{
            if (title != null && title.getmViewHolder().rightImgEdit != null) title.getmViewHolder().rightImgEdit.setImageResource(R.drawable.ic_history_delete_select);
        }
    }

    /**
     * Only title is checked in this method and the three below it; the history, favorite,
     * subscribe and cache right areas are then used directly.
     */
    public void setHistoryRightVisibility(int visibility){
        if (title != null){
            title.mTitleRight_History.setVisibility(visibility);
        }
    }
    public void setFavoriteRightVisibility(int visibility){
        if (title != null){
            title.mTitleRight_Favorite.setVisibility(visibility);
        }
    }
    public void setSubscribeRightVisibility(int visibility){
        if (title != null){
            title.mTitleRight_Subscribe.setVisibility(visibility);
        }
    }
    /**
     * The subscribe container is always made visible. rightIsAll is GONE when the unlogin view is
     * VISIBLE; for any other argument it stays VISIBLE.
     */
    public void setSubscribeLoginVisibility(int visibility){
        if(title != null){
            title.mTitleRight_Subscribe.setVisibility(View.VISIBLE);
            int UnVisibility = View.VISIBLE;
            // Worked through: View.GONE leaves rightIsAll VISIBLE and hides the unlogin view;
            // View.INVISIBLE also leaves rightIsAll VISIBLE but makes the unlogin view invisible.
            if (visibility == View.VISIBLE){
                UnVisibility = View.GONE;
            }
            // Both views are looked up by id inside the subscribe container rather than through
            // the view holder, so that layout must contain them.
            title.mTitleRight_Subscribe.findViewById(R.id.rightIsAll).setVisibility(UnVisibility);
            title.mTitleRight_Subscribe.findViewById(R.id.title_unlogin_subscribe).setVisibility(visibility);
        }

    }

    public void setCacheRightVisibility(int visibility){
        if (title != null){
            title.mTitleRight_Cache.setVisibility(visibility);
        }
    }

    /**
     * Pause-all and start-all take one shared visibility value, so the two buttons always appear
     * or hide together.
     */
    public void setCacheAllBtn(int visibility){
        if(title != null && title.getmViewHolder()!=null){
            if(title.getmViewHolder().allPause != null)
                title.getmViewHolder().allPause.setVisibility(visibility);
            if(title.getmViewHolder().allStart != null)
                title.getmViewHolder().allStart.setVisibility(visibility);
        }
    }

    /**
     * The listener is attached only when the button exists; otherwise it is dropped without error.
     * setCacheAllPause behaves the same way.
     */
    public void setCacheAllStart(View.OnClickListener lis){
        if(title != null && title.getmViewHolder()!=null && title.getmViewHolder().allStart != null){
            title.getmViewHolder().allStart.setOnClickListener(lis);
        }
    }
    public void setCacheAllPause(View.OnClickListener lis){
        if(title != null && title.getmViewHolder()!=null && title.getmViewHolder().allPause != null){
            title.getmViewHolder().allPause.setOnClickListener(lis);
        }
    }

}
