/*
 * Otto bus event that reports the result of saving a heart-rate session. The constructors are
 * private, so instances come only from the factories: success carries the heart-rate day refreshed
 * from the server, which may be null, and failure carries only an error code.
 */
package com.obladex.prometheus.domain.savesession;

import android.support.annotation.Nullable;

import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.model.HeartRateDay;

public class SaveHeartRateSessionEvent extends Event {
    public static final int ERROR_TYPE_NETWORK_ERROR = -1;

    public HeartRateDay mHeartRateDay;

    private SaveHeartRateSessionEvent(boolean isSuccess, int errorType) {
        super(isSuccess, errorType);
    }

    private SaveHeartRateSessionEvent(boolean isSuccess, int errorType, HeartRateDay heartRateDay) {
        super(isSuccess, errorType);
        this.mHeartRateDay = heartRateDay;
    }

    /**
     * Error type 0 marks success; a null heartRateDay means the server returned no day for the
     * date.
     */
    public static SaveHeartRateSessionEvent success(@Nullable HeartRateDay heartRateDay) {
        return new SaveHeartRateSessionEvent(true, 0, heartRateDay);
    }

    public static SaveHeartRateSessionEvent failure(int errorType) {
        return new SaveHeartRateSessionEvent(false, errorType);
    }

}
