package com.obladex.prometheus.common.enums;

/**
 * The notification category utils
 */
public class NotificationCategory {
    /**
     * The notification event categories:
     * 0. Default
     * 1. Personal achievement
     * 2. Social information
     * 3. Advertisement
     * 4. Referral
     */
    public static class EventCategory {
        public static final int DEFAULT = 0; 
        public static final int PERSONAL = 1;
        public static final int SOCIAL = 2;
        public static final int AD = 3;
        /**
         * Plain ints, so a number already in use must keep its meaning.
         */
        public static final int REFERAL = 4;
    }

    /**
     * The personal notification type
     */
    public static class PersonalCategory {
        /**
         * Type ids are unique only within a category; category and type together identify a
         * notification.
         */
        public static final int BEST_STREAK = 1;
        public static final int PERSONAL_BEST = 2;
        public static final int HASNT_SYNCED_FOR_DAYS = 3;
        public static final int FRIEND_REQUEST = 4;
        public static final int NEW_FRIEND_JOINED = 5;
        public static final int LOW_BATTERY = 6;
        /**
         * Numbers 7 to 9 have no constant here.
         */
        public static final int QQ_EXPIRED = 10;
    }
    
    /**
     * The Ad notification type
     */
    public static class AdType {
        public static final int LINK = 1;
    }
    
    /**
     * Constants holder only; never instantiated.
     */
    private NotificationCategory() {};
    
}
