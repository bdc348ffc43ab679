/*
 * Plays a bundled tutorial video in a loop behind a placeholder, with a close button. onCreate
 * wires the views and starts playback. The pause and resume callbacks stop and restart the video
 * with the activity, and onDestroy ends playback.
 */
package com.obladex.prometheus.ui.device;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.UriUtils;
import com.obladex.prometheus.ui.BaseActionBarActivity;

public class PebbleSyncTutorialActivity extends BaseActionBarActivity {
	public VideoView videoView;
	public View closeButton;

	public final void setupVideo() {
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The placeholder stays visible until the media is prepared and is hidden once
				// playback can begin.
				findViewById(R.id.place_holder).setVisibility(View.GONE);
				mp.setLooping(true);
			}
		});
		videoView.setVideoURI(UriUtils.getResourceUri(this, R.raw.video_pebble_sync_tutorial));
		videoView.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pebble_sync_tutorial);
		closeButton = findViewById(R.id.close);
		closeButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close goes through the normal back handling rather than finishing the activity
				// directly.
				onBackPressed();
			}
		});

		videoView = (VideoView) findViewById(R.id.video);
		// setupVideo must run after videoView is assigned, because it dereferences that field.
		setupVideo();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		videoView.stopPlayback();
	}

	@Override
	public void onPause() {
		super.onPause();
		// canPause guards against pausing a player that is not in a pausable state.
		if (videoView.canPause()) {
			videoView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		videoView.start();
	}
}
