/*
 * Shown when the sleep timer has finished. It hides the alarm time, relabels the action button as
 * snooze, and plays a looping alarm sound from view creation until the view is destroyed. Snooze
 * asks the host timing activity to start tracking again and logs the event.
 */
package com.obladex.prometheus.ui.sleep;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.MLog;

public class SleepFinishedFragment extends SleepTimingFragment {
    private static final String TAG = SleepFinishedFragment.class.getSimpleName();
    private MediaPlayer mMediaPlayer;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        alarmTimeText.setVisibility(View.INVISIBLE);
        actionButton.setText(R.string.snooze);

        playAlarmSound();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Paired with playAlarmSound in onViewCreated, so each recreated view starts its own
        // player and each destroyed one releases it.
        stopAlarmSound();
    }

    @Override
    public void onActionClick() {
        ((SleepTimingActivity) getActivity()).startTrackingAndShow();
        UserEventManager.sharedInstance().logEvent("standalone_snooze");
    }

    private void playAlarmSound() {
        // Falls back from the alarm sound to the notification sound and then to the ringtone; if
        // all three are null, nothing plays.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (soundUri == null) {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (soundUri == null) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        if (soundUri != null) {
            MLog.d(TAG, "Got ringtone uri, start to play for ever");
            mMediaPlayer = MediaPlayer.create(getContext(), soundUri);
            // create() returns null when the sound cannot be prepared
            if (mMediaPlayer != null) {
                // Looping keeps the sound going until stopAlarmSound runs.
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
            }
        }
    }

    private void stopAlarmSound() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            // Releasing frees the player's resources, and clearing the field makes a second call
            // do nothing.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
