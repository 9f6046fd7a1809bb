/*
 * Robolectric tests of the message centre: the index of system, review and private messages, the
 * full list behind each more link, reading, replying to and deleting in a private thread, deleting
 * a conversation, rotating with a thread open, and replying after the thread failed to load.
 * messages logs in and opens UserMessageActivity from the user centre; loaded waits for the index;
 * more and back move between a list fragment and the index; rows renders every adapter row to read
 * one text view. Server effects are checked through texts, which reads StandInServer's store for a
 * uid.
 */
package com.eltevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UserMessageActivity;
import com.eltevel.ui.fragment.UserMessageListFragment;
import com.eltevel.xoom.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.youku.widget.MessageDetailDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** System, review and private lists; a private thread, reply, delete a message and a conversation. */
@RunWith(RobolectricTestRunner.class)
public class UserMessageTest extends UserTestBase {

	/** The message centre of a user, opened from the user centre's message icon. */
	static UserMessageActivity messages(String account, String password) throws Exception {
		HomeActivity home = home();
		logIn(UserLoginTest.loginDialog(home), account, password);
		UserMessageActivity msgs = open(home, R.id.user_message);
		loaded(msgs);
		return msgs;
	}

	/** Waits until the index shows the three sections. */
	static void loaded(UserMessageActivity msgs) throws Exception {
		// The first private row is looked up on each check because it is absent while the index
		// loads; the index counts as loaded once that row's sender name is non-empty.
		waitFor("the message index", () -> msgs.findViewById(R.id.personal_msg_first) != null
				&& !text(msgs.findViewById(R.id.personal_msg_first), R.id.who_name).isEmpty());
	}

	/** The title's back arrow: from a list back to the index, which loads again. */
	static void back(UserMessageActivity msgs) throws Exception {
		// The back arrow must show a picture before it is tapped; after going back the index is
		// waited for again.
		assertNotNull(((ImageView) msgs.findViewById(R.id.user_message_title_back)).getDrawable());
		msgs.findViewById(R.id.user_message_title_back).performClick();
		settle(50);
		loaded(msgs);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the full list behind a "more" link; returns its rows' texts. */
	static ListView more(UserMessageActivity msgs, int moreId) throws Exception {
		msgs.findViewById(moreId).performClick();
		settle(100);
		// The current fragment is cast to UserMessageListFragment, so a link that opened anything
		// else fails with ClassCastException; the list is the refreshable view inside the
		// pull-to-refresh container.
		UserMessageListFragment list = (UserMessageListFragment) msgs.getCurFragment();
		return ((PullToRefreshListView) list.getView().findViewById(R.id.scrollContainer)).getRefreshableView();
	}

	static List<String> rows(ListView lv, int id) {
		List<String> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Rows are built with a null convertView, so every adapter item is read, not only
			// those on screen.
			out.add(text(a.getView(i, null, lv), id));
		}
		return out;
	}

	@Test
	public void showsTheSystemReviewAndPrivateLists() throws Exception {
		UserMessageActivity msgs = messages("alice@example.com", "alice123");
		assertEquals("欢迎来到视频世界", text(msgs.findViewById(R.id.sys_msg_first), R.id.text_title));
		assertEquals("评论被回复", text(msgs.findViewById(R.id.review_msg_first), R.id.text_title));
		assertEquals("Bob", text(msgs.findViewById(R.id.personal_msg_first), R.id.who_name));
		assertEquals("游戏老张", text(msgs.findViewById(R.id.personal_msg_second), R.id.who_name));

		// Each full list must hold exactly these three items in this order; going back between
		// lists reloads the index.
		assertEquals(List.of("欢迎来到视频世界", "会员限时优惠", "离线缓存升级"), rows(more(msgs, R.id.sys_msg_more), R.id.text_title));
		back(msgs);
		assertEquals(List.of("评论被回复", "上传视频审核通过", "视频被收藏"), rows(more(msgs, R.id.review_msg_more), R.id.text_title));
		back(msgs);
		assertEquals(List.of("Bob", "游戏老张", "厨房小王"), rows(more(msgs, R.id.personal_msg_more), R.id.who_name));
		// On the private list the title text changes, and it is checked while that list is open.
		assertEquals("私信", ((TextView) msgs.findViewById(R.id.user_message_title_txt)).getText().toString());
	}

	/** The private messages uid still sees. */
	static List<String> texts(String uid) {
		JSONArray messages = StandInServer.store(uid).getJSONArray("messages");
		List<String> out = new ArrayList<>();
		for (int i = 0; i < messages.size(); i++) {
			JSONObject m = messages.getJSONObject(i);
			// A message is hidden from a uid when its deleted array lists that uid; a missing
			// array means no one deleted it. Example: deleted ["1002"] hides it from 1002 only.
			if (m.getJSONArray("deleted") == null || !m.getJSONArray("deleted").contains(uid)) {
				out.add(m.getString("text"));
			}
		}
		return out;
	}

	@Test
	public void readsAThreadRepliesAndDeletesAMessage() throws Exception {
		UserMessageActivity msgs = messages("bob@example.com", "bob12345");
		assertEquals("Alice", text(msgs.findViewById(R.id.personal_msg_first), R.id.who_name));
		msgs.findViewById(R.id.personal_msg_first).performClick();
		settle(100);
		// The thread opens as a dialog fragment tagged MsgDetailDialog in the platform fragment
		// manager, not the support one.
		MessageDetailDialog thread = (MessageDetailDialog) msgs.getFragmentManager().findFragmentByTag("MsgDetailDialog");
		ListView lv = ((PullToRefreshListView) thread.getView().findViewById(R.id.message_list_detail)).getRefreshableView();
		waitFor("the thread", () -> lv.getAdapter().getCount() == 2);
		assertTrue(rows(lv, R.id.text_content).containsAll(List.of("你好，周末一起看电影吗", "好啊，看星际远航")));
		// reply
		assertNotNull(thread.getView().getBackground());
		assertNotNull(((ImageView) thread.getView().findViewById(R.id.close_icon)).getDrawable());
		// The reply control is found by its text and opens an input dialog; the send button posts
		// the reply, which must reach the store of uid 1002 and then the thread list.
		byText(thread.getView(), "回复私信").performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.detail_comment_dialog_input)).setText("周六下午见");
		input.findViewById(R.id.detail_comment_dialog_btn_send).performClick();
		waitFor("the reply sent", () -> texts("1002").contains("周六下午见"));
		waitFor("the reply shown", () -> rows(lv, R.id.text_content).contains("周六下午见"));
		// long press a message, then delete it
		int last = lv.getAdapter().getCount() - 1;
		View row = lv.getAdapter().getView(0, null, lv);
		String first = text(row, R.id.text_content);
		row.findViewById(R.id.text_content).performLongClick();
		settle(600);
		// The long-press menu is a PopupWindow taken from the application's shadow, and its delete
		// image must show a picture.
		PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
		assertNotNull(((ImageView) menu.getContentView().findViewById(R.id.delete_view)).getDrawable());
		menu.getContentView().findViewById(R.id.delete_view).performClick();
		waitFor("the message deleted", () -> !texts("1002").contains(first));
		waitFor("the message gone", () -> !rows(lv, R.id.text_content).contains(first));
		assertEquals(last, lv.getAdapter().getCount());
	}

	@Test
	public void anOpenThreadClosesWhenTheScreenIsRotated() throws Exception {
		HomeActivity home = home();
		logIn(UserLoginTest.loginDialog(home), "bob@example.com", "bob12345");
		mine(home).findViewById(R.id.user_message).performClick();
		ActivityController<UserMessageActivity> screen = Robolectric.buildActivity(UserMessageActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		loaded(screen.get());
		screen.get().findViewById(R.id.personal_msg_first).performClick();
		settle(100);
		assertNotNull(screen.get().getFragmentManager().findFragmentByTag("MsgDetailDialog"));
		Configuration landscape = new Configuration(screen.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// configurationChange applies landscape; the thread fragment must then be gone and the
		// index load again.
		screen.configurationChange(landscape);
		settle(100);
		assertNull(screen.get().getFragmentManager().findFragmentByTag("MsgDetailDialog"));
		loaded(screen.get());
	}

	@Test
	public void twoQuickDeletesRemoveTheirOwnMessages() throws Exception {
		UserMessageActivity msgs = messages("bob@example.com", "bob12345");
		msgs.findViewById(R.id.personal_msg_first).performClick();
		settle(100);
		MessageDetailDialog thread = (MessageDetailDialog) msgs.getFragmentManager().findFragmentByTag("MsgDetailDialog");
		ListView lv = ((PullToRefreshListView) thread.getView().findViewById(R.id.message_list_detail)).getRefreshableView();
		waitFor("the thread", () -> lv.getAdapter().getCount() == 2);
		List<PopupWindow> menus = new ArrayList<>();
		// Both popup menus are opened before either delete, one for each message of the
		// two-message thread.
		for (int i = 0; i < 2; i++) {
			lv.getAdapter().getView(i, null, lv).findViewById(R.id.text_content).performLongClick();
			settle(600);
			menus.add(shadowOf(app()).getLatestPopupWindow());
		}
		String first = rows(lv, R.id.text_content).get(0);
		// the second delete is tapped before the first one's answer is handled
		menus.get(0).getContentView().findViewById(R.id.delete_view).performClick();
		// The store is polled on the test thread with plain sleeps for up to 15 seconds, and the
		// loop ends without failing when time runs out; the 200 ms sleep follows before the second
		// tap.
		for (long end = System.currentTimeMillis() + 15000; texts("1002").contains(first) && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
		}
		Thread.sleep(200);
		menus.get(1).getContentView().findViewById(R.id.delete_view).performClick();
		// The store must fall to two messages visible to uid 1002 and the thread list to no rows,
		// so each menu must have deleted its own message.
		waitFor("both deleted", () -> texts("1002").size() == 2);
		settle(300);
		assertEquals(List.of(), rows(lv, R.id.text_content));
	}

	@Test
	public void aReplySentWhileTheThreadFailedToLoadIsReportedSent() throws Exception {
		UserMessageActivity msgs = messages("bob@example.com", "bob12345");
		// Only the next thread-detail request fails, so the thread opens with the load-failure
		// toast while sending a reply still works.
		StandInServer.failNext("/v4/msg/private/detail", 1);
		msgs.findViewById(R.id.personal_msg_first).performClick();
		waitFor("the load failure", () -> "数据加载失败,请下拉重试".equals(ShadowToast.getTextOfLatestToast()));
		MessageDetailDialog thread = (MessageDetailDialog) msgs.getFragmentManager().findFragmentByTag("MsgDetailDialog");
		TextView reply = (TextView) thread.getView().findViewById(R.id.personal_message_dialog_input);
		reply.performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.detail_comment_dialog_input)).setText("周六下午见");
		input.findViewById(R.id.detail_comment_dialog_btn_send).performClick();
		// Either toast ends the wait, so a failed send shows up in the next assertion rather than
		// as a timeout.
		waitFor("the reply answered", () -> List.of("发送成功", "发送失败").contains(ShadowToast.getTextOfLatestToast()));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// A sent reply empties the reply field, and the store must hold its text exactly once.
		assertEquals("", reply.getText().toString());
		assertEquals(1, texts("1002").stream().filter("周六下午见"::equals).count());
	}

	@Test
	public void deletesAConversation() throws Exception {
		UserMessageActivity msgs = messages("bob@example.com", "bob12345");
		ListView lv = more(msgs, R.id.personal_msg_more);
		// The edit control puts the private list in edit mode, where each row shows a delete
		// image; row index 2 is the third conversation.
		msgs.findViewById(R.id.edit_textview).performClick();
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("厨房小王", text(row, R.id.who_name));
		assertEquals(View.VISIBLE, row.findViewById(R.id.edit_iamge).getVisibility());
		assertNotNull(((ImageView) row.findViewById(R.id.edit_iamge)).getDrawable());
		row.findViewById(R.id.edit_iamge).performClick();
		// The conversation's message must disappear for uid 1002 in the store, and the list must
		// drop from three rows to two.
		waitFor("the conversation deleted", () -> !texts("1002").contains("新菜谱上线了"));
		waitFor("the conversation gone", () -> lv.getAdapter().getCount() == 2);
		assertFalse(rows(lv, R.id.who_name).contains("厨房小王"));
	}
}
