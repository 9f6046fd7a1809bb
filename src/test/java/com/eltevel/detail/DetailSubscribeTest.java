/*
 * Checks that the detail page's subscribe toggle round-trips to the server, once for a show and
 * once for a single video's uploader. subscribeButton waits for the subscription view, then for a
 * recorded /v4/sub/check request, then settles 200 ms, so the toggle's state reflects the answer
 * before a test reads it. After each click, two things are polled separately: the subscription
 * list that StandInServer keeps for user 1001, read by subscribed, and the toggle's own checked
 * state.
 */
package com.eltevel.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.android.Youku;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Subscribe to the album or the uploader from the detail page; the uploader's page. */
@RunWith(RobolectricTestRunner.class)
public class DetailSubscribeTest extends DetailTestSupport {

    private static boolean subscribed(String id, int type) {
        // Scans the subs array stored for user 1001 and requires both id and type to match. Here
        // type 1 goes with the show 5004 and type 2 with the uploader 1005.
        for (JSONObject s : StandInServer.store("1001").getJSONArray("subs").toJavaList(JSONObject.class)) {
            if (id.equals(s.getString("id")) && s.getIntValue("type") == type) {
                return true;
            }
        }
        return false;
    }

    /** The subscribe button, once the page knows whether the user subscribed. */
    private static ToggleButton subscribeButton(DetailActivity a) {
        waitFor("the page's playlist", () -> a.findViewById(R.id.detail_video_subscription_playlist) != null);
        ToggleButton b = (ToggleButton) a.findViewById(R.id.detail_video_subscription_playlist)
                .findViewById(R.id.subscriptionbutton_btn);
        // The button can exist before the page has asked for the state. A recorded check request
        // shows it has asked, and the settle below gives the answer time to reach the button.
        waitFor("the subscription state", () -> b.isShown() && lastRequest("/v4/sub/check") != null);
        settle(200);
        return b;
    }

    @Test
    public void subscribeToAnAlbumAndBack() {
        // The subscription is stored under user 1001, the id that subscribed reads after this
        // login.
        login("alice@example.com", "alice123");
        DetailActivity a = open(h -> Youku.goDetailById(h, "5004", Youku.Type.SHOWID, "家有儿女"));
        ToggleButton subscribe = subscribeButton(a);
        assertFalse(subscribe.isChecked());
        click(subscribe);
        // The server side and the button are awaited separately, since either can change first.
        waitFor("the server keeps the subscription", () -> subscribed("5004", 1));
        waitFor("the button says so", () -> subscribe.isShown() && subscribe.isChecked());
        aSecondLater();
        click(subscribe);
        waitFor("the server drops it", () -> !subscribed("5004", 1));
        waitFor("the button says so", () -> subscribe.isShown() && !subscribe.isChecked());
    }

    @Test
    public void subscribeToTheUploaderAndOpenHisPage() {
        login("alice@example.com", "alice123");
        // On a VIDEOID page the toggle subscribes to the uploader, so the record is id 1005 with
        // type 2, not the video's id.
        DetailActivity a = open(h -> Youku.goDetailById(h, "v101", Youku.Type.VIDEOID, "小猫从洗衣机里跑出来了"));
        ToggleButton subscribe = subscribeButton(a);
        assertFalse(subscribe.isChecked());
        click(subscribe);
        waitFor("the server keeps the subscription", () -> subscribed("1005", 2));
        waitFor("the button says so", () -> subscribe.isShown() && subscribe.isChecked());

        // Tapping the uploader image loads the uploader's page into the right panel, checked by
        // three texts it must show.
        click(a.findViewById(R.id.detail_video_subscription_image));
        View right = a.findViewById(R.id.detail_right_panel);
        waitFor("the uploader's page with his videos", () -> shows(right, "2 人订阅") && shows(right, "视频(3)")
                && shows(right, "西藏自驾游 第二天"));
    }
}
