package com.obladex.prometheus.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a phone ringtone chosen by name (or by uri), so that a button press can ring the phone.
 */
public class RingToneManager {
    private static RingToneManager sInstance;

    private final Context mContext;
    private Ringtone mPlaying;

    private RingToneManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized RingToneManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RingToneManager(context);
        }
        return sInstance;
    }

    /**
     * Plays the ringtone whose title (or uri) is toneName, else the default ringtone; false when
     * the phone has none to play.
     */
    public boolean playRingtone(String toneName) {
        Uri uri = findRingtone(toneName);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(mContext, uri);
        if (ringtone == null) {
            return false;
        }
        if (mPlaying != null) {
            mPlaying.stop();
        }
        mPlaying = ringtone;
        ringtone.play();
        return true;
    }

    /** Stops the ringtone that playRingtone started, if one still plays. */
    public void stop() {
        if (mPlaying != null) {
            mPlaying.stop();
            mPlaying = null;
        }
    }

    /** The titles of the phone's ringtones, the names that playRingtone takes. */
    public List<String> getRingtoneNames() {
        List<String> names = new ArrayList<>();
        RingtoneManager manager = new RingtoneManager(mContext);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
            }
            cursor.close();
        }
        return names;
    }

    private Uri findRingtone(String toneName) {
        if (TextUtils.isEmpty(toneName)) {
            return null;
        }
        if (toneName.contains("://")) {
            return Uri.parse(toneName);
        }
        RingtoneManager manager = new RingtoneManager(mContext);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            if (toneName.equals(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX))) {
                Uri uri = manager.getRingtoneUri(cursor.getPosition());
                cursor.close();
                return uri;
            }
        }
        cursor.close();
        return null;
    }
}
