// Stand-in for a Google Fit session (play-services-fitness is not served): one activity over a
// time interval, with its description and identifier.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class Session {
    private final String mDescription;
    private final String mIdentifier;
    private final String mActivity;
    private final long mStartMillis;
    private final long mEndMillis;

    private Session(Builder builder) {
        mDescription = builder.mDescription;
        mIdentifier = builder.mIdentifier;
        mActivity = builder.mActivity;
        mStartMillis = builder.mStartMillis;
        mEndMillis = builder.mEndMillis;
    }

    public String getActivity() {
        return mActivity;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private String mDescription;
        private String mIdentifier;
        private String mActivity;
        private long mStartMillis;
        private long mEndMillis;

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            mIdentifier = identifier;
            return this;
        }

        public Builder setActivity(String activity) {
            mActivity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit timeUnit) {
            mStartMillis = timeUnit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit timeUnit) {
            mEndMillis = timeUnit.toMillis(time);
            return this;
        }

        public Session build() {
            return new Session(this);
        }
    }
}
