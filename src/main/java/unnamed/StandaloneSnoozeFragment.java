/*
 * A snooze screen that starts a looping system sound when its view is created and stops it when
 * the view is destroyed. The action button shows a snooze label and starts tracking in the host
 * activity.
 */
package unnamed;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.sleep.SleepTimingActivity;
import com.obladex.prometheus.ui.sleep.SleepTimingFragment;

public class StandaloneSnoozeFragment extends SleepTimingFragment {

    public static final String TAG = StandaloneSnoozeFragment.class.getSimpleName();

    public MediaPlayer ringtonePlayer;

    /**
     * Casts the host to SleepTimingActivity, so any other host throws ClassCastException.
     */
    @Override
    public void onActionClick() {
        ((SleepTimingActivity)getActivity()).startTrackingAndShow();
        AnalyticsTracker.getInstance().trackAction("standalone_snooze");
    }

    public final void playRingtone() {
        // Falls back from the alarm sound to the notification sound, then to the ringtone, and
        // nothing plays if all three are null.
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (ringtoneUri == null) {
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (ringtoneUri == null) {
                ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        if (ringtoneUri != null) {
            RemoteLogger.logInfo(TAG, "Got ringtone uri, start to play for ever");
            // MediaPlayer.create returns null when the player can't be prepared, which leaves the
            // field null.
            ringtonePlayer = MediaPlayer.create(getContext(), ringtoneUri);
            if (ringtonePlayer != null) {
                ringtonePlayer.setLooping(true);
                ringtonePlayer.start();
            }
        }
    }

    public final void stopRingtone() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            // Clearing the field after release makes a second call do nothing.
            ringtonePlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopRingtone();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        alarmTimeText.setVisibility(View.INVISIBLE);
        actionButton.setText(R.string.snooze);
        playRingtone();
    }
}
