/*
 * Exercises the comment tab of the detail page against StandInServer: listing, loading a second
 * page, an unreadable response, posting after a login prompt, replying to a comment and the
 * 140-character limit. comments() waits for a tab whose label carries the expected count, such as
 * "评论(2)", clicks it and returns the list. Because of this, each test checks the count the server
 * reports before it touches the list. send() fills in and submits the most recent dialog, so it
 * must follow the click that opens the comment dialog. Results are checked both on screen and in
 * what the server stored or received.
 */
package com.eltevel.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.android.Youku;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.xoom.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The comments of a video: list, more, post and reply (logged in). */
@RunWith(RobolectricTestRunner.class)
public class DetailCommentTest extends DetailTestSupport {

    /**
     * Because the tab label includes the count, a wrong count fails here as a timeout on the tab,
     * before any list is read.
     */
    private static ListView comments(DetailActivity a, String tab) {
        waitFor("the comment tab", () -> shows(a.findViewById(R.id.detail_right_panel), tab));
        click(a.findViewById(R.id.detail_right_panel), tab);
        return (ListView) a.findViewById(R.id.detail_video_comment_listview);
    }

    /** The comment dialog the page shows: types text and sends it. */
    private static void send(String text) {
        // The latest dialog is taken, so a dialog opened after the comment dialog would be the one
        // filled in.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("the comment dialog shows", d != null && d.isShowing());
        ((EditText) d.findViewById(R.id.detail_comment_dialog_input)).setText(text);
        click(d.findViewById(R.id.detail_comment_dialog_btn_send));
    }

    @Test
    public void aLoggedOutUserLogsInAndPosts() {
        DetailActivity a = open(h -> Youku.goDetailById(h, "v101", Youku.Type.VIDEOID, "小猫从洗衣机里跑出来了"));
        ListView list = comments(a, "评论(2)");
        // The adapter holds one row more than the two comments (three in all); the row at position
        // 0 is the one clicked below to write a comment.
        waitFor("the comments", () -> list.getAdapter().getCount() == 3 && shows(list, "太可爱了"));

        // While logged out, this click opens only the login dialog; the same click is repeated
        // after logging in to reach the comment dialog.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor("the login dialog", () -> LoginFragment.mDialogFragment != null);
        logIn(LoginFragment.mDialogFragment.getView(), "alice@example.com", "alice123");
        list.performItemClick(list.getChildAt(0), 0, 0);
        send("在阳台上晒太阳呢");
        waitFor("the new comment heads the list", () -> shows(list, "在阳台上晒太阳呢") && shows(list, "刚刚发布"));
        List<JSONObject> stored = StandInServer.comments("v101");
        // The newest stored comment is the last in the server's list, and it must carry the
        // logged-in user's uid 1001.
        assertEquals("在阳台上晒太阳呢", stored.get(stored.size() - 1).getString("text"));
        assertEquals("1001", stored.get(stored.size() - 1).getString("uid"));
    }

    @Test
    public void moreCommentsCome() {
        DetailActivity a = open(h -> Youku.goDetailById(h, "v103", Youku.Type.VIDEOID, "王者五杀集锦"));
        ListView list = comments(a, "评论(24)");
        // Twenty-four comments give 21 rows first and 25 after the second page, matching one extra
        // row as in the two-comment case (3 rows).
        waitFor("the first page", () -> list.getAdapter().getCount() == 21);
        // near the end of the list, a flick to its last row
        list.setSelection(18);
        // Idling lets the new selection be laid out before the drag measures the list's size.
        ShadowLooper.idleMainLooper();
        // The drag runs at the horizontal centre from 90% down to 10% of the height, an upward
        // flick toward the last row.
        drag(list, list.getWidth() / 2f, list.getHeight() * 0.9f, list.getWidth() / 2f, list.getHeight() * 0.1f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor("the second page", () -> list.getAdapter().getCount() == 25);
        // The newest comment request must ask for page 2.
        assertEquals("2", lastRequest("/v4/comments").getString("pg"));
    }

    @Test
    public void aCommentListThatCannotBeReadShowsTheErrorView() {
        // The next /v4/comments response is cut short once, so the list cannot be read and the tab
        // shows a count of 0.
        StandInServer.cutShortNext("/v4/comments", 1);
        DetailActivity a = open(h -> Youku.goDetailById(h, "v101", Youku.Type.VIDEOID, "小猫从洗衣机里跑出来了"));
        comments(a, "评论(0)");
        waitFor("the error view", () -> shown(a, R.id.detail_video_comment_error));
    }

    @Test
    public void replyToAComment() {
        DetailActivity a = open(h -> Youku.goDetailById(h, "5001", Youku.Type.SHOWID, "长安十二时辰"));
        ListView list = comments(a, "评论(2)");
        waitFor("the comments", () -> shows(list, "开头就很紧张"));
        View bobs = texts(list, "开头就很紧张").get(0);
        // The found view is a text inside a row, so the loop climbs parents until it reaches the
        // list's direct child; getPositionForView and performItemClick need that row view.
        while (bobs.getParent() != list) {
            bobs = (View) bobs.getParent();
        }
        int position = list.getPositionForView(bobs);
        list.performItemClick(bobs, position, 0);
        waitFor("the login dialog", () -> LoginFragment.mDialogFragment != null);
        logIn(LoginFragment.mDialogFragment.getView(), "alice@example.com", "alice123");
        // The same row is clicked again after login; the first click only led to the login dialog.
        list.performItemClick(bobs, position, 0);
        send("同感");
        waitFor("the reply shows", () -> shows(list, "同感"));
        JSONObject reply = lastRequest("/v4/comment/reply");
        assertNotNull(reply);
        // The reply's cid must equal the id of the first stored comment on episode 5001e1, the
        // episode played for show 5001.
        assertEquals(StandInServer.comments("5001e1").get(0).getString("id"), reply.getString("cid"));
    }

    @Test
    public void aCommentOver140CharactersIsNotSent() {
        login("alice@example.com", "alice123");
        DetailActivity a = open(h -> Youku.goDetailById(h, "v104", Youku.Type.VIDEOID, "西藏自驾游 第一天"));
        ListView list = comments(a, "评论(0)");
        waitFor("the empty list", () -> shown(a, R.id.detail_video_comment_emptyview));
        int sent = count("/v4/comment/add");
        click(a.findViewById(R.id.detail_video_comment_emptyview));
        // new char[141] starts as 141 '\0' characters, and replace turns each into '路', giving
        // text one character over the 140 limit.
        String tooLong = new String(new char[141]).replace('\0', '路');
        send(tooLong);
        assertTrue("the dialog stays", ShadowDialog.getLatestDialog().isShowing());
        // The /v4/comment/add count taken before the send must be unchanged, and nothing is stored
        // for v104.
        assertEquals(sent, count("/v4/comment/add"));
        assertTrue(StandInServer.comments("v104").isEmpty());
    }
}
