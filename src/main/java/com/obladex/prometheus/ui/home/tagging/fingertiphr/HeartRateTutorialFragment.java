/*
 * Inflates the tutorial layout and, as a heart rate processor callback, uses incoming samples only
 * as the signal to hand the screen to a new detection fragment; the finish and interruption
 * callbacks do nothing.
 */
package com.obladex.prometheus.ui.home.tagging.fingertiphr;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.heartrate.HeartrateProcessor;

/**
 * Shows the heart rate tutorial and switches to detection once heart rate data arrives.
 */
public class HeartRateTutorialFragment extends Fragment implements HeartrateProcessor.HeartrateProcessCallback {

    public static HeartRateTutorialFragment newInstance() {
        return new HeartRateTutorialFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heart_rate_tutorial, container, false);
    }

    @Override
    public void onPerData(float hr, float progress) {
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, so a sample arriving then is dropped
        // instead of failing in the cast. Each sample that arrives while attached requests another
        // switch.
        if (activity != null) {
            ((HeartRateDetectionActivity)activity).switchFragment(HeartRateDetectionFragment.newInstance());
        }
    }

    @Override
    public void onFinished(float currentHr) {

    }

    @Override
    public void onInterrupted() {

    }
}
