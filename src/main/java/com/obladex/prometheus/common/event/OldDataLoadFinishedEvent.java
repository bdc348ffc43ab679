/*
 * Carries no data, so receivers can only react to its type.
 */
package com.obladex.prometheus.common.event;

public class OldDataLoadFinishedEvent {

}
