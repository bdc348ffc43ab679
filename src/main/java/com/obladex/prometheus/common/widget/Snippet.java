/*
 * Holds an empty main method; running it does nothing.
 */
package com.obladex.prometheus.common.widget;

public class Snippet {
    public static void main(String[] args) {

    }
}
