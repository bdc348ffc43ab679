/*
 * An empty class that carries no data; only its type identifies it.
 */
package com.obladex.prometheus.common.event;

public class ProfileDataLoadFinishedEvent {
}
