package com.obladex.prometheus.view;

import com.obladex.prometheus.ui.home.uidata.StoryItem;

/**
 * TimezoneDetectedView
 * <p/>
 * support add new timezone change card
 */
public interface TimezoneDetectedView {

    /**
     * Implementers receive the story item used to build a timezone change card.
     */
    void addTimezoneChangeCard(StoryItem item);
}
