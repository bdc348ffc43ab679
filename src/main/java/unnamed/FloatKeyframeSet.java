/*
 * Computes a float animation value for a fraction from a list of float keyframes. It uses the
 * interpolator and evaluator inherited from KeyframeSet when they are set and linear blending
 * otherwise. getValueAt takes a fast path for exactly two keyframes, extrapolates from the first
 * or last pair for fractions outside 0 to 1, and otherwise finds the pair that brackets the
 * fraction. getValue boxes the result, and copy and clone build a new set from cloned keyframes.
 */
package unnamed;

import android.view.animation.Interpolator;

import java.util.ArrayList;

public class FloatKeyframeSet extends KeyframeSet {
    public float startValue;
    public float endValue;
    public float delta;
    /**
     * Guards the two-keyframe cache: start, end and delta are read once, so keyframe values
     * changed after the first call are not picked up.
     */
    public boolean firstRun = true;

    public FloatKeyframeSet(Keyframe.FloatKeyframe... keyframes) {
        super(keyframes);
    }

    public float getValueAt(float fraction) {
        if (numKeyframes == 2) {
            // Two keyframes: cache the range on first use.
            if (this.firstRun) {
                this.firstRun = false;
                this.startValue = ((Keyframe.FloatKeyframe) keyframes.get(0)).getFloatValue();
                this.endValue = ((Keyframe.FloatKeyframe) keyframes.get(1)).getFloatValue();
                this.delta = this.endValue - this.startValue;
            }
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            if (evaluator == null) {
                // Linear blend: start 10, end 40 and fraction 0.25 give 10 + 30 × 0.25 = 17.5.
                return this.startValue + (this.delta * fraction);
            }
            return ((Number) evaluator.evaluate(fraction, Float.valueOf(this.startValue), Float.valueOf(this.endValue))).floatValue();
        } else if (fraction <= 0.0f) {
            Keyframe.FloatKeyframe prevKeyframe = (Keyframe.FloatKeyframe) keyframes.get(0);
            Keyframe.FloatKeyframe nextKeyframe = (Keyframe.FloatKeyframe) keyframes.get(1);
            float prevValue = prevKeyframe.getFloatValue();
            float nextValue = nextKeyframe.getFloatValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            Interpolator keyframeInterpolator = nextKeyframe.getInterpolator();
            if (keyframeInterpolator != null) {
                fraction = keyframeInterpolator.getInterpolation(fraction);
            }
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            if (evaluator == null) {
                return prevValue + (intervalFraction * (nextValue - prevValue));
            }
            return ((Number) evaluator.evaluate(intervalFraction, Float.valueOf(prevValue), Float.valueOf(nextValue))).floatValue();
        } else if (fraction >= 1.0f) {
            Keyframe.FloatKeyframe prevKeyframe = (Keyframe.FloatKeyframe) keyframes.get(numKeyframes - 2);
            Keyframe.FloatKeyframe nextKeyframe = (Keyframe.FloatKeyframe) keyframes.get(numKeyframes - 1);
            float prevValue = prevKeyframe.getFloatValue();
            float nextValue = nextKeyframe.getFloatValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            Interpolator keyframeInterpolator = nextKeyframe.getInterpolator();
            if (keyframeInterpolator != null) {
                fraction = keyframeInterpolator.getInterpolation(fraction);
            }
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            if (evaluator == null) {
                return prevValue + (intervalFraction * (nextValue - prevValue));
            }
            return ((Number) evaluator.evaluate(intervalFraction, Float.valueOf(prevValue), Float.valueOf(nextValue))).floatValue();
        } else {
            Keyframe.FloatKeyframe prevKeyframe = (Keyframe.FloatKeyframe) keyframes.get(0);
            int i = 1;
            // Walks to the first keyframe whose fraction exceeds the input: with keyframes at 0,
            // 0.5 and 1 valued 10, 20 and 40, fraction 0.75 stops at index 2 with interval
            // fraction 0.25 / 0.5 = 0.5, giving 30.
            while (i < numKeyframes) {
                Keyframe.FloatKeyframe nextKeyframe = (Keyframe.FloatKeyframe) keyframes.get(i);
                if (fraction < nextKeyframe.getFraction()) {
                    float prevFraction = prevKeyframe.getFraction();
                    float intervalFraction = (fraction - prevFraction) / (nextKeyframe.getFraction() - prevFraction);
                    Interpolator keyframeInterpolator = nextKeyframe.getInterpolator();
                    if (keyframeInterpolator != null) {
                        // Here the next keyframe's interpolator shapes the fraction inside the
                        // interval, not the overall fraction.
                        intervalFraction = keyframeInterpolator.getInterpolation(intervalFraction);
                    }
                    float prevValue = prevKeyframe.getFloatValue();
                    float nextValue = nextKeyframe.getFloatValue();
                    if (evaluator == null) {
                        return prevValue + (intervalFraction * (nextValue - prevValue));
                    }
                    return ((Number) evaluator.evaluate(intervalFraction, Float.valueOf(prevValue), Float.valueOf(nextValue))).floatValue();
                }
                i++;
                prevKeyframe = nextKeyframe;
            }
            // Reached only when no keyframe fraction exceeds the input; the last keyframe's value
            // is returned.
            return ((Number) keyframes.get(numKeyframes - 1).getValue()).floatValue();
        }
    }

    @Override
    public Object getValue(float fraction) {
        return Float.valueOf(getValueAt(fraction));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public FloatKeyframeSet copy() {
        ArrayList<Keyframe> arrayList = this.keyframes;
        int size = arrayList.size();
        Keyframe.FloatKeyframe[] keyframeCopies = new Keyframe.FloatKeyframe[size];
        for (int i = 0; i < size; i++) {
            keyframeCopies[i] = (Keyframe.FloatKeyframe) arrayList.get(i).clone();
        }
        // The new set starts with firstRun true, so its two-keyframe cache is rebuilt from the
        // cloned keyframes.
        return new FloatKeyframeSet(keyframeCopies);
    }
}
