/*
 * A sleep timing screen built on a shared layout: a greeting chosen by the hour, a clock, the
 * stored alarm time, and action and stop buttons. createCustomView and onActionClick are
 * overridable hooks: a non-null custom view is placed in its own frame, and the action button
 * calls the hook, which does nothing here. A handler re-posts a runnable each second from
 * onViewCreated until onDestroyView, refreshing the clock. The stop button asks the host
 * SleepTimingActivity to stop tracking and records an analytics action.
 */
package com.obladex.prometheus.ui.sleep;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.MaterialButton;

import java.util.Calendar;

import unnamed.AnalyticsTracker;
import unnamed.DateUtil;
import unnamed.SharedPrefs;

public class SleepTimingFragment extends Fragment {

    public TextView cheersText;
    public TextView currentTimeText;
    public TextView alarmTimeText;

    public MaterialButton actionButton;
    public MaterialButton stopTrackingButton;

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment.
     */
    public Handler handler = new Handler();

    public View createCustomView(final LayoutInflater inflater, final ViewGroup container) {
        // Returning null adds nothing to the custom frame.
        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sleep_timing, container, false);

        cheersText = (TextView) view.findViewById(R.id.sleep_timing_cheers);
        currentTimeText = (TextView) view.findViewById(R.id.sleep_current_time);
        alarmTimeText = (TextView) view.findViewById(R.id.sleep_alarm_time);

        actionButton = (MaterialButton) view.findViewById(R.id.action_btn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onActionClick();
            }
        });
        stopTrackingButton = (MaterialButton) view.findViewById(R.id.stop_tracking_btn);
        stopTrackingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                stopTracking();
            }
        });

        final View customView = createCustomView(inflater, container);
        if (customView != null) {
            final FrameLayout customViewContainer = (FrameLayout) view.findViewById(R.id.sleep_timing_custom);
            customViewContainer.addView(customView);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the ticker would keep re-posting itself and writing to a destroyed view.
        stopClock();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startClock();
        updateGreeting();
        updateAlarmTime();
    }

    public final void updateGreeting() {
        if (cheersText == null) {
            return;
        }
        // Hours 0 to 11 give morning, 12 to 17 afternoon, 18 to 20 evening and 21 to 23 night.
        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 12) {
            cheersText.setText(R.string.good_morning);
        } else if (hour < 18) {
            cheersText.setText(R.string.good_afternoon);
        } else if (hour < 21) {
            cheersText.setText(R.string.good_evening);
        } else {
            cheersText.setText(R.string.good_night);
        }
    }

    public final void updateAlarmTime() {
        // The stored value is in minutes since midnight; the default 525 gives 525 / 60 = 8 and
        // 525 % 60 = 45, shown as 8:45.
        final int defaultAlarmTime = SharedPrefs.getInstance().getInt("shared_ref",
                "standalone_sleep_alarm", 525);
        final int defaultAlarmTimeHour = defaultAlarmTime / 60;
        final int defaultAlarmTimeMinute = defaultAlarmTime % 60;
        alarmTimeText.setText(alarmTimeText.getContext().getString(R.string.alarm_text,
                DateUtil.formatTime(defaultAlarmTimeHour, defaultAlarmTimeMinute)));
    }

    public final void updateCurrentTime() {
        if (currentTimeText != null) {
            currentTimeText.setText(DateUtil.getCurrentTime());
        }
    }

    public void onActionClick() {

    }

    public void stopTracking() {
        ((SleepTimingActivity)getActivity()).stopTracking();
        AnalyticsTracker.getInstance().trackAction("standalone_stopsleep");
    }

    public Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            updateCurrentTime();
            // Each run schedules the next one 1000 ms later, so the chain runs until stopClock
            // removes the pending post.
            handler.postDelayed(clockTicker, 1000);
        }
    };

    public final void startClock() {
        handler.post(clockTicker);
    }

    public final void stopClock() {
        handler.removeCallbacks(clockTicker);
    }
}
