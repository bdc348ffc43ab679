/*
 * Checked exception that unsubscribeNotification throws when it cannot derive a user channel.
 */
package com.obladex.prometheus.common.pushnotification;

public class SubscribeNullChannelException extends Exception {
    private static final long serialVersionUID = 1L;
}
