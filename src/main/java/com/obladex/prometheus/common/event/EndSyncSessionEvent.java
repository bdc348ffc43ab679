/*
 * Has no fields, so an instance carries nothing but its type.
 */
package com.obladex.prometheus.common.event;

public class EndSyncSessionEvent {
}
