/*
 * Full-screen video player that reads a URL from its launching intent, plays it in a looping
 * VideoView and closes itself on a tap. A progress bar is shown until the media is prepared. After
 * that a poll every 100 ms keeps the bar visible while the view is not playing or the position has
 * not moved since the last poll. Touch handling records the down point and the largest distance
 * moved. A release within the system touch slop counts as a tap and triggers back navigation.
 * onDestroy removes the polling callback and stops playback.
 */
package com.obladex.prometheus.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.obladex.prometheus.R;

public class PlayVideoActivity extends BaseFragmentActivity implements MediaPlayer.OnPreparedListener {

    private static final String EXTRA_VIDEO_URL = "extra_video_url";

    /**
     * Puts the URL under the private extra key that loadVideoUrl reads back, so callers never need
     * to know the key.
     */
    public static Intent createIntent(Context context, String videoUrl) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        return intent;
    }

    private String videoUrl;
    private VideoView videoView;
    private ProgressBar progressBar;
    private View placeHolder;
    /**
     * Playback position from the previous poll, compared with the current one to detect that
     * playback has not advanced.
     */
    private int currentPosition;
    private float touchDownX;
    private float touchDownY;
    /**
     * Largest straight-line distance in pixels from the ACTION_DOWN point during the current
     * gesture; it is reset to 0 on each down.
     */
    private double maxTouchMove;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so the polling runnable runs where it may touch views.
     */
    private final Handler handler = new Handler();

    // Shows the progress bar while playback is stalled
    private Runnable progressRunnable  = new Runnable() {
        @Override
        public void run() {
            // Example: a position of 1200 at two polls in a row while isPlaying is true means
            // nothing moved in 100 ms, so the bar shows; 1200 then 1300 hides it.
            int currentPosition = videoView.getCurrentPosition();
            if(videoView.isPlaying() == false) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                if(PlayVideoActivity.this.currentPosition == currentPosition) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            PlayVideoActivity.this.currentPosition = currentPosition;
            // Reposts itself, so the loop keeps running until onDestroy removes it.
            handler.postDelayed(progressRunnable, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, or findViewById finds nothing; loadVideoUrl
        // must precede startPlayback, which reads videoUrl.
        setContentView(R.layout.activity_play_video);
        loadVideoUrl();
        bindViews();
        startPlayback();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting poll so it no longer touches videoView once the activity is
        // gone.
        handler.removeCallbacks(progressRunnable);
        videoView.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(videoView.canPause()) {
            videoView.pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Looping keeps the video repeating. Hiding the placeholder and bar here ends the loading
        // state, although the poll may show the bar again during stalls.
        mp.setLooping(true);
        placeHolder.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback paused in onPause; on first launch it follows the start already issued
        // in onCreate.
        videoView.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            maxTouchMove = 0;
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            updateMaxTouchMove(event);
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            updateMaxTouchMove(event);
            // Example: with a slop of 24 px, a finger that drifted at most 10 px is a tap and the
            // activity closes; a 30 px drag is not.
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if(maxTouchMove < slop) {
                onBackPressed();
            }
        }
        // The event is still handed to the base class, whose return value is passed on.
        return super.onTouchEvent(event);
    }

    private void bindViews() {
        placeHolder = findViewById(R.id.place_holder);
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        videoView = (VideoView) findViewById(R.id.video);
        videoView.setOnPreparedListener(this);
    }

    public void loadVideoUrl() {
        videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
    }

    private void startPlayback() {
        // An empty URL closes the screen without touching the video view or starting the poll.
        if("".equals(videoUrl)) {
            onBackPressed();
            return;
        }
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();
        progressBar.setVisibility(View.VISIBLE);
        // The first poll runs with no delay, and it then reschedules itself every 100 ms.
        handler.postDelayed(progressRunnable, 0);
    }

    private void updateMaxTouchMove(MotionEvent event) {
        // Euclidean distance from the down point, e.g. dx 3 and dy 4 give 5; only a larger value
        // replaces the stored maximum.
        double moveTo = Math.hypot(Math.abs(touchDownX - event.getX()), Math.abs(touchDownY - event.getY()));
        if(moveTo > maxTouchMove) {
            maxTouchMove = moveTo;
        }
    }
}
