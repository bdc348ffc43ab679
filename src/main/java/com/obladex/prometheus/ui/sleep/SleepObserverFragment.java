/*
 * Shown while sleep tracking runs. It places a live ECG-style wave view in the timing screen,
 * hides the cheers text and labels the action button as change. Pressing change opens the tracking
 * setup and logs the event, and refreshWave feeds new samples into the wave.
 */
package com.obladex.prometheus.ui.sleep;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.widget.EcgView;

public class SleepObserverFragment extends SleepTimingFragment {
    private EcgView mWaveView;

    @Override
    public void onActionClick() {
        ((SleepTimingActivity) getActivity()).openSleepTrackingSetup();
        UserEventManager.sharedInstance().logEvent("standalone_changealarm");
    }

    @Override
    public View createCustomView(LayoutInflater inflater, ViewGroup container) {
        // Supplies the layout that holds the wave view looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_wave_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWaveView = (EcgView) view.findViewById(R.id.ecg_view);
        cheersText.setVisibility(View.INVISIBLE);
        actionButton.setText(R.string.change);
    }


    /**
     * mWaveView is set only in onViewCreated, so calls made before the view exists would
     * dereference null.
     */
    public void refreshWave(float value) {
        mWaveView.inputAndRescale(value);
    }
}
