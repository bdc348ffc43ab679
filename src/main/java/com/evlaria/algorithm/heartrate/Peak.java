/*
 * Holds one scored heart-rate candidate that the native peak detector returns.
 */
package com.evlaria.algorithm.heartrate;

public class Peak {
    public int regionIndex;
    public double confidenceScore;
    public double heartRate;
    public double value;
    public int index;
}
