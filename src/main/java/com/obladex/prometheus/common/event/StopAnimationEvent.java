/*
 * An empty type: only its class identifies it, and it carries no data.
 */
package com.obladex.prometheus.common.event;

public class StopAnimationEvent {
}
