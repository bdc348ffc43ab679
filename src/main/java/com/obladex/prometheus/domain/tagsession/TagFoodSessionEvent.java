/*
 * Bus event that reports the result of tagging a food session, with the refreshed food day
 * attached on success.
 */
package com.obladex.prometheus.domain.tagsession;

import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.model.FoodDay;

public class TagFoodSessionEvent extends Event {

    public FoodDay foodDay;

    public TagFoodSessionEvent(boolean result, int errorType) {
        super(result, errorType);
    }

    public TagFoodSessionEvent(boolean result, int errorType, FoodDay foodDay) {
        super(result, errorType);
        this.foodDay = foodDay;
    }
}
