/*
 * Holds a piecewise table of distance factor points in a JSONObject, with x values under keys x_0,
 * x_1, ... and the matching y values under y_0, y_1, .... setFactor writes entries and creates the
 * object on first use. getXFactor and getYFactor build the key from an index and read it through
 * getFactor, which falls back to 0. size counts keys, so the point count is size()/2 only when
 * every x key has a matching y key, and both findSRParamIndex and toString rely on that pairing.
 */
package com.obladex.prometheus.model;

import android.annotation.SuppressLint;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RemoteLogger;

/**
 * Piecewise table of (x, y) distance factor points stored as "x_i" / "y_i" keys.
 */
public class DistanceFactor {

    public JSONObject distanceFactorObject;

    public DistanceFactor() {
    }

    /**
     * A parse failure is logged and leaves distanceFactorObject null, so size() then reports 0 and
     * every getter returns 0.
     */
    public DistanceFactor(String jsonDistanceFactorString) {
        try {
            setDistanceFactorObject(new JSONObject(jsonDistanceFactorString));
        } catch (JSONException e) {
            e.printStackTrace();
            RemoteLogger.logWarning("DistanceFactor", e.toString());
        }
    }

    public DistanceFactor(JSONObject distanceFactorJsonObject) {
        this.distanceFactorObject = distanceFactorJsonObject;
    }

    private void setDistanceFactorObject(JSONObject distanceFactorJsonObject) {
        this.distanceFactorObject = distanceFactorJsonObject;
    }

    /**
     * Copies each map entry into a new JSONObject; put throws JSONException for a NaN or infinite
     * value, which this method passes on to the caller.
     */
    public static JSONObject createJsonFromHashMap(HashMap<String, Float> map) throws JSONException {
        JSONObject object = new JSONObject();
        for (String key : map.keySet()) {
            object.put(key, map.get(key));
        }
        return object;
    }

    /**
     * Five points: flat at 0.33 from 0 to 80, then rising to 0.45 at 140, 0.841 at 186 and 0.911
     * at 256. That gives size() of 10, so findSRParamIndex sees four segments.
     */
    public static DistanceFactor defaultFactor() {
        DistanceFactor factor = new DistanceFactor();
        factor.setFactor("x_0", 0.0f);
        factor.setFactor("y_0", 0.33f);
        factor.setFactor("x_1", 80.0f);
        factor.setFactor("y_1", 0.33f);
        factor.setFactor("x_2", 140.0f);
        factor.setFactor("y_2", 0.45f);
        factor.setFactor("x_3", 186.0f);
        factor.setFactor("y_3", 0.841f);
        factor.setFactor("x_4", 256.0f);
        factor.setFactor("y_4", 0.911f);
        return factor;
    }

    public void setFactor(String key, float factor) {
        if (this.distanceFactorObject == null) {
            this.distanceFactorObject = new JSONObject();
        }
        try {
            this.distanceFactorObject.put(key, factor);
        } catch (JSONException e) {
            e.printStackTrace();
            RemoteLogger.logWarning("DistanceFactor", e.toString());
        }
    }

    /**
     * Reads the value as a double and narrows it to float. A missing key, a null table or a
     * non-numeric value all give 0, so callers cannot tell an absent point from a stored 0.
     */
    public float getFactor(String key) {
        if (this.distanceFactorObject != null && this.distanceFactorObject.has(key)) {
            try {
                return (float)this.distanceFactorObject.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
                RemoteLogger.logWarning("DistanceFactor", e.toString());
            }
        }
        return 0;
    }

    /**
     * Returns the index i of the first segment whose range (x_i, x_(i+1)] contains stepLength, or
     * -1 when none does. With the default table, 100 lies in (80, 140] and gives 1. Exactly 0
     * gives -1 because each lower bound is exclusive, and anything above 256 also gives -1. The
     * scan assumes x values rise with the index.
     */
    public int findSRParamIndex(double stepLength) {
        int lengthCount = this.size() / 2;

        for (int i = 0; i < lengthCount - 1; i++) {
            float startLen = this.getXFactor(i);
            float endLen = this.getXFactor(i + 1);
            if (stepLength > startLen && stepLength <= endLen) {
                return i;
            }
        }
        return -1;
    }

    @SuppressLint("DefaultLocale")
    public float getXFactor(int index) {
        String key = String.format("x_%d", index);
        return getFactor(key);
    }

    @SuppressLint("DefaultLocale")
    public float getYFactor(int index) {
        String key = String.format("y_%d", index);
        return getFactor(key);
    }

    public JSONObject getDistanceFactorObject() {
        return distanceFactorObject;
    }

    /**
     * Counts keys, not points, since x and y keys are each counted once.
     */
    public int size() {
        return distanceFactorObject != null ? this.distanceFactorObject.length() : 0;
    }

    @Override
    public String toString() {
        // Appends one "(x, y), " pair per point, leaving a trailing separator after the last pair;
        // an empty table gives an empty string.
        int size = this.size();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < size / 2; i++) {
            buffer.append("(");
            buffer.append(getXFactor(i));
            buffer.append(", ");
            buffer.append(getYFactor(i));
            buffer.append("), ");
        }
        return buffer.toString();
    }
}
