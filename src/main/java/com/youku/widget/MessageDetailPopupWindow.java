/*
 * Popup-window form of the private-message conversation with one user. The constructor inflates
 * the layout as content, sizes the window from two dimension resources and requests the
 * conversation at once; the HTTP callback stores the parsed list and posts to mHandler, which
 * hands it to the adapter. Tapping the input opens a DialogAddComment and slides the popup up to
 * -500 through ViewWrapper's Y property, and that dialog's dismiss slides it back to 0 and
 * restores focus.
 */
package com.youku.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevel.adapter.UserMessageDetailListAdapter;
import com.eltevel.ui.fragment.DialogAddComment;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.vo.PersonalMessageDetailList;
import com.youku.vo.PersonalMsgList;
import com.youku.vo.UserBean;

import java.util.List;

public class MessageDetailPopupWindow extends PopupWindow{
    private Context mContext;
    private ImageView closeIcon;
    private TextView inputView;
    private PersonalMessageDetailList msgDetailList;
    private UserMessageDetailListAdapter detailListAdapter;
    private PersonalMsgList.Data.PersonalMsgItem msgItem;
    private TextView titleView;
    private static final int GET_MSGLSIT_SUCCESSFUL = 10001;
    private static final int GET_MSGLSIT_FAILED = 10002;
    private ViewWrapper mWrapper;
    private ListView detailListView;

    public MessageDetailPopupWindow(Context context, PersonalMsgList.Data.PersonalMsgItem item) {
        super(LayoutInflater.from(context).inflate(R.layout.popupwindow_layout,null));
        this.mContext = context;
        this.msgItem = item;

        // getDimension returns pixels as a float, and the cast truncates, e.g. 1316.7 becomes
        // 1316.
        int width = (int)mContext.getResources().getDimension(R.dimen.tudou_1317px);
        int height = (int)mContext.getResources().getDimension(R.dimen.tudou_720px);
        setWidth(width);
        setHeight(height);
        // A non-null background lets outside touches and back dismiss the focusable popup on older
        // platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        initViews();
        // Runs after initViews because the handler writes into the adapter created there.
        getMsgDetailDetail(msgItem);
    }

    private void initViews() {
        // Wraps the content view so ObjectAnimator can move the window through getY and setY.
        mWrapper = new ViewWrapper(getContentView());
        titleView = (TextView) getContentView().findViewById(R.id.text_title);
        closeIcon = (ImageView) getContentView().findViewById(R.id.close_icon);
        detailListView = (ListView) getContentView().findViewById(R.id.message_list_detail);
        inputView = (TextView) getContentView().findViewById(R.id.personal_message_dialog_input);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is released for as long as the comment dialog is open and given back in
                // its dismiss listener, together with the slide back down.
                setFocusable(false);
                DialogAddComment sendMsgDialog = new DialogAddComment(mContext,null,null,new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        startDownAnimation();
                        setFocusable(true);
                    }
                },0);
                sendMsgDialog.show(null,null);
                startUpAnimation();
            }
        });

        titleView.setText(msgItem.nickname);
        detailListAdapter = new UserMessageDetailListAdapter(mContext, msgItem);
        detailListView.setAdapter(detailListAdapter);
    }

    /**
     * Bound to the looper of the constructing thread; on success it logs each message id and
     * replaces the adapter's data, while failures change nothing.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case GET_MSGLSIT_SUCCESSFUL:
                    List<PersonalMessageDetailList.DetailData.PersonalAMessage> msgList = msgDetailList.getDisplayList();
                    for(int i=0;i<msgList.size();i++){
                        Log.d("msgSize",msgList.get(i).privatemsgid);
                    }
                    detailListAdapter.setDetailList(msgDetailList);
                    detailListAdapter.notifyDataSetChanged();
                    break;
                case GET_MSGLSIT_FAILED:
                    break;
            }
        }
    };

    /**
     * A parse exception falls through to onFailed, so both kinds of failure post
     * GET_MSGLSIT_FAILED.
     */
    private void getMsgDetailDetail(PersonalMsgList.Data.PersonalMsgItem msgItem){
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);

        String url = TudouURLContainer.getPrivateMsgDetail(UserBean.getInstance().getUserId(), msgItem.userId);
        HttpIntent httpIntent = new HttpIntent(url, true);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                try {
                    msgDetailList = HttpRequestManager.parse(httpRequestManager.getDataString(), new PersonalMessageDetailList());
                    mHandler.sendEmptyMessage(GET_MSGLSIT_SUCCESSFUL);
                } catch (Exception e) {
                    onFailed("");
                }
            }

            @Override
            public void onFailed(String failReason) {
                mHandler.sendEmptyMessage(GET_MSGLSIT_FAILED);
            }
        });
    }
    public void startUpAnimation() {
        // ObjectAnimator finds setY(int) by the name Y and, given one value, starts from what getY
        // returns, reaching -500 over 540 ms.
        ObjectAnimator translationRight = ObjectAnimator.ofInt(mWrapper,"Y",-500);
        translationRight.setDuration(540);
        translationRight.start();
    }

    public void startDownAnimation() {
        // Slides back to offset 0 over 360 ms, starting from the last value set.
        ObjectAnimator translationRight = ObjectAnimator.ofInt(mWrapper,"Y",0);
        translationRight.setDuration(360);
        translationRight.start();
    }
    // Animated through the "Y" property: moves the popup window vertically
    private class ViewWrapper {
        private boolean isUp = true;
        private View mTarget;
        /**
         * Last offset written by setY; ObjectAnimator reads it through getY as the start of each
         * slide.
         */
        private int height;

        public ViewWrapper(View mTarget) {
            setmTarget(mTarget);
        }

        public int getY() {
            Log.d("testPopUpwindow","Y is UP:"+isUp);
            if (isUp){
                isUp = false;
                return height;
            }else{
                isUp = true;
                return height;
            }
        }

        public void setY(int height) {
            this.height = height;
            // update(x, y, -1, -1) keeps the current width and height and moves the window to x 0
            // and y equal to the offset, e.g. -500 at the end of the up slide.
            MessageDetailPopupWindow.this.update(0,height,-1,-1);
        }

        public View getmTarget() {
            return mTarget;
        }

        public void setmTarget(View mTarget) {
            this.mTarget = mTarget;
        }

    }
}
