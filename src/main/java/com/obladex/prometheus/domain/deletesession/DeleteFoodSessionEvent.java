/*
 * Bus event for a finished food item deletion. Success carries the resulting food day, which may
 * be null, and the two-argument form leaves that day null.
 */
package com.obladex.prometheus.domain.deletesession;

import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.model.FoodDay;

public class DeleteFoodSessionEvent extends Event {
    public FoodDay foodDay;

    public DeleteFoodSessionEvent(boolean success, int type) {
        super(success, type);
    }

    public DeleteFoodSessionEvent(boolean success, int type, FoodDay foodDay) {
        super(success, type);
        this.foodDay = foodDay;
    }
}
