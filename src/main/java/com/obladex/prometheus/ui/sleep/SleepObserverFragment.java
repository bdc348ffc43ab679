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
    protected void onActionButtonClick() {
        ((SleepTimingActivity) getActivity()).changeAlarm();
        UserEventManager.sharedInstance().logEvent("standalone_changealarm");
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_wave_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWaveView = (EcgView) view.findViewById(R.id.ecg_view);
        // The cheers text is hidden while sleep is being observed.
        mCheersTv.setVisibility(View.INVISIBLE);
        mActionBtn.setText(R.string.change);
    }


    /**
     * mWaveView is set in onViewCreated; calling this before then throws a NullPointerException.
     */
    public void refreshWave(float value) {
        mWaveView.inputAndRescale(value);
    }
}
