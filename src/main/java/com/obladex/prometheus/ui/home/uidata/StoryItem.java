/*
 * Holds one entry for a story list as an untyped payload, a timestamp and an integer type code,
 * all set through plain setters. The createHeartRateStory factory fills all three from a
 * heart-rate session, with type code 11 and a SessionItemData wrapping the session and the extra
 * long.
 */
package com.obladex.prometheus.ui.home.uidata;

import com.obladex.prometheus.model.HeartRateSession;

import unnamed.SessionItemData;

public class StoryItem {
    public Object data;
    public long timeStamp;
    public int type;

    /**
     * The timestamp comes from the session's own getTime(), not from j; j only goes into the
     * SessionItemData payload.
     */
    public static StoryItem createHeartRateStory(HeartRateSession heartRateSession, long j) {
        StoryItem storyItem = new StoryItem();
        storyItem.setItemType(11);
        storyItem.setTimeStamp(heartRateSession.getTime());
        storyItem.setData(new SessionItemData(heartRateSession, j));
        return storyItem;
    }

    public Object getData() {
        return this.data;
    }

    public int getItemType() {
        return this.type;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setData(Object obj) {
        this.data = obj;
    }

    public void setItemType(int i) {
        this.type = i;
    }

    public void setTimeStamp(long j) {
        this.timeStamp = j;
    }

    @Override
    public String toString() {
        return "StoryItem: type=" + this.type + ", timeStamp=" + this.timeStamp + ", data=" + this.data;
    }
}
