/*
 * Plays a video bundled with the app across the whole screen. The int extra "videoName" from the
 * launching intent is formatted into an android.resource URI for the VideoView. The action bar is
 * hidden, no playback controls are attached, and the stop button closes the activity.
 */
package com.obladex.prometheus.ui.device;

import androidx.appcompat.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.BaseFragmentActivity;

public class FullScreenVideoPlayerActivity extends BaseFragmentActivity {

    private int video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the action bar is already hidden when the layout first
        // appears.
        setActionBar();
        setContentView(R.layout.activity_full_screen_video_player);
        video = getIntent().getExtras().getInt("videoName");
        VideoView videoView = (VideoView)findViewById(R.id.full_screen_video_player_player);
        String path = String.format("android.resource://%s/%s", getPackageName(), video);
        videoView.setVideoPath(path);
        // With null, no controller overlay appears, so the stop button is the only on-screen
        // control.
        videoView.setMediaController(null);
        videoView.requestFocus();
        Button stopBtn = (Button) findViewById(R.id.full_screen_video_player_stop);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        videoView.start();
    }

    private void setActionBar(){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar.isShowing()) {
            actionBar.hide();
        }
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }
}
