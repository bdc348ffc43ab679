/*
 * Bus event for the end of a heart rate session deletion, built only through the two factories.
 * Success carries the refreshed day, while failure carries only a code.
 */
package com.obladex.prometheus.domain.deletesession;

import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.model.HeartRateDay;

public class DeleteHeartRateSessionEvent extends Event {
    /**
     * Hides Event's constant of the same name, so through this class the network error is -1.
     */
    public final static int ERROR_TYPE_NETWORK_ERROR = -1;

    public HeartRateDay mHeartRateDay;

    private DeleteHeartRateSessionEvent(boolean success, int type) {
        super(success, type);
    }

    private DeleteHeartRateSessionEvent(boolean success, int type, HeartRateDay heartRateDay) {
        super(success, type);
        mHeartRateDay = heartRateDay;
    }

    public static DeleteHeartRateSessionEvent success(HeartRateDay heartRateDay) {
        return new DeleteHeartRateSessionEvent(true, Event.ERROR_TYPE_NO_ERROR, heartRateDay);
    }

    /**
     * The code is stored as given and the day stays null.
     */
    public static DeleteHeartRateSessionEvent failure(int errCode) {
        return new DeleteHeartRateSessionEvent(false, errCode);
    }
}
