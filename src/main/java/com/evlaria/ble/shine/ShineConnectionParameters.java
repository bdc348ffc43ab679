/*
 * Stores an interval, a latency and a timeout, fixed when the object is built and read through
 * getters. Only the interval is changed on the way in.
 */
package com.evlaria.ble.shine;

/**
 * Used to store shine connection parameters
 */
public class ShineConnectionParameters {

    /**
     * For example, an interval of 5.0 is stored as 7.5, while 10.0 stays 10.0. Latency and timeout
     * are stored unchecked.
     */
    public ShineConnectionParameters(double connectionInterval, int connectionLatency, int
            supervisionTimeout) {
        // connection interval is kept at no less than 7.5
        this.connectionInterval = Math.max(connectionInterval, 7.5);
        this.connectionLatency = connectionLatency;
        this.supervisionTimeout = supervisionTimeout;
    }

    public double getConnectionInterval() {
        return connectionInterval;
    }

    public int getConnectionLatency() {
        return connectionLatency;
    }

    public int getSupervisionTimeout() {
        return supervisionTimeout;
    }

    /**
     * The fields have no setters, so their values never change after the constructor.
     */
    private double connectionInterval;
    private int connectionLatency;
    private int supervisionTimeout;

}
