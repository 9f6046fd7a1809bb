/*
 * Dialog fragment showing the private-message conversation with one user, opened from a row of a
 * message list. onCreateView inflates the layout, wires the pull-to-refresh list, the input and
 * the close button, and shows progress; a pull-down fetches the conversation over HTTP, and the
 * callback stores the parsed list in msgDetailList and posts a GET_MSGLSIT code to mHandler, which
 * fills the adapter. Tapping the input opens UserMessageInputDialog, which reports through
 * mHandler with SEND_MSG or SAVE_MSG; SEND_MSG posts the text, and on success the callback appends
 * it to the local list. On dismiss the originating row is rewritten with the latest message and
 * time.
 */
package com.youku.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltevel.adapter.UserMessageDetailListAdapter;
import com.eltevel.ui.activity.UserMessageActivity;
import com.eltevel.ui.fragment.UserMessageFragment;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuDialogFragment;
import com.youku.util.Util;
import com.youku.vo.PersonalMessageDetailList;
import com.youku.vo.PersonalMsgList;
import com.youku.vo.UserBean;

import java.util.HashMap;

public class MessageDetailDialog extends YoukuDialogFragment{
    private ImageView closeIcon;
    private TextView inputView;
    /**
     * Conversation parsed from the server; null until the first successful fetch, and read by both
     * the handler and onDismiss.
     */
    private PersonalMessageDetailList msgDetailList;
    private UserMessageDetailListAdapter detailListAdapter;
    /**
     * Row data this dialog is for; its userId addresses both requests, and a successful send
     * updates its fields in place.
     */
    private PersonalMsgList.Data.PersonalMsgItem msgItem;
    private UserMessageActivity mContext;
    private TextView titleView;
    /**
     * what codes for mHandler; for SEND_MSG, SEND_MSG_FAILED and SAVE_MSG the handler reads
     * msg.obj as the message text.
     */
    private static final int GET_MSGLSIT_SUCCESSFUL = 10001;
    private static final int GET_MSGLSIT_FAILED = 10002;
    private static final int SEND_MSG = 10003;
    private static final int SEND_MSG_SUCCESSFUL = 10004;
    private static final int SEND_MSG_FAILED = 10005;
    private static final int SAVE_MSG = 10006;
    private PullToRefreshListView detailListView;
    private View fragmentView;
    /**
     * Row view that opened the dialog; onDismiss writes the latest message and time into its text
     * views.
     */
    private View itemView;

    /**
     * The system recreates the dialog through this one after a configuration change such as a
     * rotation; without the message it was opened for, it closes at once (onCreateView).
     */
    public MessageDetailDialog() {
    }

    public MessageDetailDialog(UserMessageActivity context, PersonalMsgList.Data.PersonalMsgItem item) {
        this.mContext = context;
        this.msgItem = item;
    }

    public MessageDetailDialog(UserMessageActivity context, PersonalMsgList.Data.PersonalMsgItem item, View itemView) {
        this.mContext = context;
        this.msgItem = item;
        this.itemView = itemView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the message-detail style of the base dialog and marks it cancelable.
        mShowStyle=TUDOU_STYLE_MSGDETAIL;
        mIsCancelable=true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null with showsDialog turned off means no dialog window is built for a
        // fragment that has no message to show.
        if (msgItem == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        fragmentView = inflater.inflate(R.layout.popupwindow_layout, container,false);

        initViews();
        // The progress state ends through onRefreshComplete, which both pull-down branches and
        // both fetch results in mHandler call.
        detailListView.showProgress();
        return fragmentView;

    }

    private void initViews() {
        titleView = (TextView) fragmentView.findViewById(R.id.text_title);
        closeIcon = (ImageView) fragmentView.findViewById(R.id.close_icon);
        detailListView = (PullToRefreshListView) fragmentView.findViewById(R.id.message_list_detail);
        inputView = (TextView) fragmentView.findViewById(R.id.personal_message_dialog_input);

        // The adapter starts from msgItem alone; setDetailList replaces its data once a fetch
        // succeeds.
        titleView.setText(msgItem.nickname);
        detailListAdapter = new UserMessageDetailListAdapter(mContext, msgItem);
        detailListView.setAdapter(detailListAdapter);
        detailListView.setOnRefreshListener(refreshListener);

        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-empty input text is passed as bundle_data, so a draft put back by SAVE_MSG
                // or SEND_MSG_FAILED is carried into the next input dialog.
                Bundle bundle = new Bundle();
                if(!TextUtils.isEmpty(inputView.getText())){
                    bundle.putString("bundle_data",inputView.getText().toString());
                }
                // The input dialog is given mHandler with SEND_MSG and SAVE_MSG as its result
                // codes; its dismiss listener does nothing.
                UserMessageInputDialog sendMsgDialog = new UserMessageInputDialog(getActivity(),bundle,mHandler,SEND_MSG,SAVE_MSG, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                },0);
                sendMsgDialog.show(null,null);
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        TextView msgText = (TextView)itemView.findViewById(R.id.who_newmsg);
        TextView timeText = (TextView)itemView.findViewById(R.id.text_time);
        View editView = itemView.findViewById(R.id.edit_iamge);
        // The row is only rewritten after a successful fetch: an empty display list blanks its
        // text and time, otherwise the last display entry, the same one the list scrolls to, fills
        // them.
        if(msgDetailList!=null){
            if(msgDetailList == null || msgDetailList.getDisplayList() == null
                    || msgDetailList.getDisplayList().size() == 0){
                msgText.setText("");
                timeText.setText("");
            }else{
                PersonalMessageDetailList.DetailData.PersonalAMessage pm = msgDetailList.getDisplayList().get(msgDetailList.getDisplayList().size()-1);

                msgText.setText(pm.content);
                timeText.setText(pm.updateTime_str);
            }

        }
        // In every case the time becomes visible again and the row's edit icon is hidden.
        timeText.setVisibility(View.VISIBLE);
        editView.setVisibility(View.GONE);
        super.onDismiss(dialog);
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * fragment; the fetch callback reaches the views through it.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case GET_MSGLSIT_SUCCESSFUL:
                    detailListView.onRefreshComplete();
                    detailListAdapter.setDetailList(msgDetailList);
                    detailListAdapter.notifyDataSetChanged();
                    ((ListView)detailListView.getRefreshableView()).setSelection(detailListAdapter.getCount() - 1);

                    break;
                case GET_MSGLSIT_FAILED:
                    detailListView.onRefreshComplete();
                    Util.showTips("数据加载失败,请下拉重试");
                    break;
                case SEND_MSG:
                    Util.showTips("正在发送");
                    // Records a tracking event with a refercode before the send request is made.
                    HashMap<String, String> extend = new HashMap<String, String>();
                    extend.put("refercode", "MyChannle|Message|PrivatelySend");
                    Util.trackExtendCustomEvent("私信", UserMessageActivity.class.getName(), "私信发送点击", extend);
                    // msg.obj carries the text to send.
                    sendPrivateMessage(msgItem.userId, (String) msg.obj);

                    break;
                case SEND_MSG_SUCCESSFUL:
                    Util.showTips("发送成功");
                    break;
                case SEND_MSG_FAILED:
                    // Puts the unsent text back in the input so the next tap offers it again.
                    inputView.setText((String)msg.obj);
                    Util.showTips("发送失败");
                    break;
                case SAVE_MSG:
                    inputView.setText((String) msg.obj);
            }
        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Without a connection the pull is ended at once, so the header does not stay in its
            // refreshing state.
            if (!Util.hasInternet()){
                Util.showTips(R.string.no_internet);
                detailListView.onRefreshComplete();
            }else{
                getMsgDetails(msgItem);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    private void getMsgDetails(PersonalMsgList.Data.PersonalMsgItem msgItem){
        // Builds the request from the logged-in user's id and the partner's id; its results reach
        // the UI by posting to mHandler.
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);

        String url = TudouURLContainer.getPrivateMsgDetail(UserBean.getInstance().getUserId(), msgItem.userId);
        HttpIntent httpIntent = new HttpIntent(url, true);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                try {
                    // Assigned on the callback's thread and read later by the handler; a parse
                    // exception is routed to onFailed, so both kinds of failure post
                    // GET_MSGLSIT_FAILED.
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

    private void sendPrivateMessage(String youUid, final String content){
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        // The recipient comes from msgItem.userId, and the content is passed into the URL builder.
        String url = TudouURLContainer.SendPrivateMsg(UserBean.getInstance().getUserId(), msgItem.userId, content);
        HttpIntent httpIntent = new HttpIntent(url, true);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                try {
                    // addMessageId from the response body becomes both the new local message's id
                    // and the row's privatemsgid.
                    JSONObject jo = JSON.parseObject(httpRequestManager.getDataString());
                    // If the body is not JSON, the exception goes to onFailed, which restores
                    // the text into the input.
                    if(msgDetailList != null)
                    msgDetailList.addMessage(UserBean.getInstance().getUserId(),
                                                jo.getString("addMessageId"),
                                                    UserBean.getInstance().getUserPic(),
                                                content,
                                                    UserBean.getInstance().getNickName());
                    // msgItem is updated in place so the conversation row shows this message with
                    // a just-posted label.
                    msgItem.latestcontent = content;
                    msgItem.privatemsgid = jo.getString("addMessageId");
                    msgItem.updateTime_str = "刚刚发布";
                    detailListAdapter.notifyDataSetChanged();
                    ((ListView)detailListView.getRefreshableView()).setSelection(detailListAdapter.getCount() - 1);
                    UserMessageFragment.setSystemItemClicked(3, jo.getString("addMessageId"));
                    mHandler.sendEmptyMessage(SEND_MSG_SUCCESSFUL);

                } catch (Exception e) {
                    onFailed("");
                }
            }

            @Override
            public void onFailed(String failReason) {
                // The content travels back in obj so the SEND_MSG_FAILED case can restore it into
                // the input.
                Message msg = Message.obtain();
                msg.what = SEND_MSG_FAILED;
                msg.obj = content;
                mHandler.sendMessage(msg);
            }
        });
    }
}
