/*
 * UI hooks that the communicator states call: confirm dialogs answered through ConfirmCallback,
 * and a blocking progress indicator.
 */
package com.obladex.prometheus.communite;

public interface UserInput {
    interface ConfirmCallback {
        void onPositive();
        void onNegative();
    }

    void confirm(String title, String message, ConfirmCallback callback);
    void cancelConfirm();
    void showBlockingProgress(String msg);
    void dismissBlockingProgress();
    boolean isUserVisible();
}
