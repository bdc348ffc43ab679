/*
 * Has no members, so an instance carries nothing but its type.
 */
package com.obladex.prometheus.common.event;

public class GlobleDataLoadFinishedEvent {
}
