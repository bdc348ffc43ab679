/*
 * Holds a ring tone file name under the JSON key ringTone. toString shows only the part before the
 * first dot.
 */
package com.obladex.prometheus.link.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RingMyPhoneSetting {

    @Expose
    @SerializedName("ringTone")
    private String mRingTone;

    public RingMyPhoneSetting(String ringTone) {
        mRingTone = ringTone;
    }

    public String getRingTone() {
        return mRingTone;
    }

    public void setRingTone(String ringTone) {
        mRingTone = ringTone;
    }

    @Override
    public String toString() {
        // For example, "chime.mp3" gives "chime" and "chime" stays "chime". A value made only of
        // dots splits into an empty array and yields null.
        String[] fields = mRingTone.split("\\.");
        if (fields != null && fields.length > 0) {
            return fields[0];
        }

        return null;
    }
}
