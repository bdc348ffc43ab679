/*
 * Video page of the Flash tutorial: picks one of three raw video resources by its page position
 * and starts playing page 0 when resumed.
 */
package com.obladex.prometheus.common.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;

public class FlashTutorialFragment extends VideoFragment {
    private Activity context;
    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These fields must be set before calling super, because the superclass onCreateView calls
        // getVideoPath, which reads them.
        position = getArguments().getInt("position");
        context = getActivity();


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getVideoPath() {
        String videoPath = "";
        // Positions other than 0, 1 and 2 yield an empty path.
        switch (position) {
            case 0:
                videoPath = String.format("android.resource://%s/%s", context.getPackageName(), R.raw.flash_tut_1);
                break;
            case 1:
                videoPath = String.format("android.resource://%s/%s", context.getPackageName(), R.raw.flash_tut_2);
                break;
            case 2:
                videoPath = String.format("android.resource://%s/%s", context.getPackageName(), R.raw.flash_tut_3);
                break;

        }
        return videoPath;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The superclass onResume also plays page 0; play checks isPlaying before starting.
        if (position == 0) {
            play();
        }
    }
}
