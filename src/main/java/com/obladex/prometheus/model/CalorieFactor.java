package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The coefficients of the calorie formulas, sent by the server in the "calorie" section of the
 * calculation factors. A day: intense = alpha x points x (weight / 60) + beta x hours x bmr / 24,
 * light = gamma x intense + delta x bmr, calories = min of the two. A session: q x display points
 * x (weight / 60) + minutes x r x bmr per minute.
 */
public class CalorieFactor {

    @Expose
    @SerializedName("alpha")
    public float alpha;

    @Expose
    @SerializedName("beta")
    public float beta;

    @Expose
    @SerializedName("gamma")
    public float gamma;

    @Expose
    @SerializedName("delta")
    public float delta;

    @Expose
    @SerializedName("q")
    public float q;

    @Expose
    @SerializedName("r")
    public float r;

    /**
     * Used until the server has sent its factors: activity at the full rate, the resting part at
     * the plain bmr, and no cap from the light-activity branch.
     */
    public static CalorieFactor defaultFactor() {
        CalorieFactor factor = new CalorieFactor();
        factor.alpha = 0.16f;
        factor.beta = 1.0f;
        factor.gamma = 1.0f;
        factor.delta = 0.5f;
        factor.q = 0.4f;
        factor.r = 1.0f;
        return factor;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getBeta() {
        return beta;
    }

    public float getGamma() {
        return gamma;
    }

    public float getDelta() {
        return delta;
    }

    public float getQ() {
        return q;
    }

    public float getR() {
        return r;
    }

    @Override
    public String toString() {
        return "alpha=" + alpha + ", beta=" + beta + ", gamma=" + gamma + ", delta=" + delta
                + ", q=" + q + ", r=" + r;
    }
}
