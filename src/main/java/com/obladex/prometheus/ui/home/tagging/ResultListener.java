/*
 * Callback that reports success or failure without any data.
 */
package com.obladex.prometheus.ui.home.tagging;

public interface ResultListener {
    void onSuccess();
    void onFailed();
}
