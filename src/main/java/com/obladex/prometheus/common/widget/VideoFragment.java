/*
 * Base fragment that shows one video in a VideoView with no playback controls, while subclasses
 * supply the path through getVideoPath. The fragment's "position" argument must be set. Only
 * position 0 starts playing on resume, and other pages wait for an explicit play call.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;

public abstract class VideoFragment extends Fragment {
    private static final String TAG = "VideoFragment";
    private VideoView videoView;
    protected Context context;


    protected int position;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        position = getArguments().getInt("position");
        View v = inflater.inflate(R.layout.fragment_video, null);
        videoView = (VideoView) v.findViewById(R.id.fragment_videoview);
        // getVideoPath runs here, during onCreateView, so anything it reads must already be set.
        videoView.setVideoPath(getVideoPath());
        videoView.setMediaController(null);
        videoView.requestFocus();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
        if (position == 0)
            play();
    }

    public void play() {
        MLog.d(TAG, "play");
        // Posting defers the start until the view's message queue runs it, and the isPlaying check
        // makes repeated calls start playback only once.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, "start play");
                if (!videoView.isPlaying())
                    videoView.start();
            }
        });

    }

    public void release() {
        videoView.stopPlayback();
    }

    /**
     * Reopens the video after release and starts it again.
     */
    public void resume() {
        videoView.resume();
        videoView.start();
    }

    public abstract String getVideoPath();
}
