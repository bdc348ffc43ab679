/*
 * Codes for drawing a graph as bars (0) or as a circle (1).
 */
package com.obladex.prometheus.common.enums;

public class GraphType {

    public static final int BAR = 0;

    public static final int CIRCLE = 1;
}
