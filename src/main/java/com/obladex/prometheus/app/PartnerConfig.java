/*
 * Compile-time switches that turn three partner-specific features on or off; only one is enabled.
 */
package com.obladex.prometheus.app;

public class PartnerConfig {
    public static final boolean ENABLE_RAY = false;
    public static final boolean ENABLE_IWC = false;
    public static final boolean ENABLE_SWAROVSKI_OF_NEW_GENERATION = true;
}
