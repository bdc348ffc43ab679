/*
 * Has no fields, so an instance carries no data beyond its type.
 */
package com.obladex.prometheus.common.event;

public class AddNewDayEvent {
}
