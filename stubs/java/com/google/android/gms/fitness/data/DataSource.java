// Stand-in for a Google Fit data source (play-services-fitness is not served): which app's stream
// of which data type a data set comes from.
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {
    public static final int TYPE_RAW = 0;

    private final String mPackageName;
    private final DataType mDataType;
    private final String mStreamName;
    private final String mName;
    private final int mType;

    private DataSource(Builder builder) {
        mPackageName = builder.mPackageName;
        mDataType = builder.mDataType;
        mStreamName = builder.mStreamName;
        mName = builder.mName;
        mType = builder.mType;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public static final class Builder {
        private String mPackageName;
        private DataType mDataType;
        private String mStreamName;
        private String mName;
        private int mType;

        public Builder setAppPackageName(Context context) {
            mPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            mDataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            mStreamName = streamName;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public DataSource build() {
            return new DataSource(this);
        }
    }
}
