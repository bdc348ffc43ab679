// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.setting.pluto;

/**
 * How the tracker tells the wearer the goal is reached. Nothing in the app builds one yet.
 */
public class GoalHitNotificationSettings {
}
