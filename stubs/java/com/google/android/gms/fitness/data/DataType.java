// Stand-in for a Google Fit data type (play-services-fitness is not served): a name and the fields
// its data points hold.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

public final class DataType {
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("step_count.delta", Field.FIELD_STEPS);
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("calories.expended", Field.FIELD_CALORIES);
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("distance.delta", Field.FIELD_DISTANCE);
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("activity.segment", Field.FIELD_ACTIVITY);
    public static final DataType TYPE_ACTIVITY_SAMPLE = new DataType("activity.sample", Field.FIELD_ACTIVITY);
    // An aggregate is of its delta's own type: the app reads the aggregated points back as deltas.
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = TYPE_STEP_COUNT_DELTA;
    public static final DataType AGGREGATE_CALORIES_EXPENDED = TYPE_CALORIES_EXPENDED;
    public static final DataType AGGREGATE_DISTANCE_DELTA = TYPE_DISTANCE_DELTA;

    private final String mName;
    private final List<Field> mFields;

    private DataType(String name, Field... fields) {
        mName = name;
        mFields = Arrays.asList(fields);
    }

    public String getName() {
        return mName;
    }

    public List<Field> getFields() {
        return mFields;
    }

    @Override
    public String toString() {
        return "DataType{" + mName + mFields + "}";
    }
}
