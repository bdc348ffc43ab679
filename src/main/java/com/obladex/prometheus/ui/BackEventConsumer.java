/*
 * Declares a single back-press hook that returns a boolean.
 */
package com.obladex.prometheus.ui;

public interface BackEventConsumer {
    boolean onBack();
}
