package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.eltevel.xoom.android.R;

/**
 * The schedule screen opened from the home page: a title bar over ScheduleListFragment, which the
 * layout holds with no arguments, so it lists the schedule of every channel (cid 0).
 */
public class VideoUpdateScheduleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_update_schedule);
        getTitleText().setText("排片表");
        getleftImageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
