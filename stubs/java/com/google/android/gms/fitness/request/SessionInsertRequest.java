// Stand-in for a Google Fit session insert request (play-services-fitness is not served): a session
// and its data sets.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.List;

public final class SessionInsertRequest {
    private final Session mSession;
    private final List<DataSet> mDataSets;

    private SessionInsertRequest(Builder builder) {
        mSession = builder.mSession;
        mDataSets = builder.mDataSets;
    }

    public Session getSession() {
        return mSession;
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }

    public static final class Builder {
        private Session mSession;
        private final List<DataSet> mDataSets = new ArrayList<>();

        public Builder setSession(Session session) {
            mSession = session;
            return this;
        }

        public Builder addDataSet(DataSet dataSet) {
            mDataSets.add(dataSet);
            return this;
        }

        public SessionInsertRequest build() {
            return new SessionInsertRequest(this);
        }
    }
}
