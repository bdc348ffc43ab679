/*
 * Groups integer codes for push notifications into three constant-only holders: event categories,
 * personal sub-types and ad types. The private constructor stops the outer class being
 * instantiated.
 */
package com.obladex.prometheus.common.pushnotification.model;

public class NotificationCategory {
    private NotificationCategory(){

    }
    public static class EventCategory {
        public static final int DEFAULT = 0;
        public static final int PERSONAL = 1;
        public static final int SOCIAL = 2;
        public static final int AD = 3;
        public static final int REFERAL = 4;
    }

    public static class PersonalCategory {
        /**
         * Values run from 1 to 6 and then jump to 10, and no constant here uses 7 to 9.
         */
        public static final int BEST_STREAK = 1;
        public static final int PERSONAL_BEST = 2;
        public static final int HASNT_SYNCED_FOR_DAYS = 3;
        public static final int FRIEND_REQUEST = 4;
        public static final int NEW_FRIEND_JOINED = 5;
        public static final int LOW_BATTERY = 6;
        public static final int QQ_EXPIRED = 10;
    }

    public static class AdType {
        public static final int LINK = 1;
    }
}
