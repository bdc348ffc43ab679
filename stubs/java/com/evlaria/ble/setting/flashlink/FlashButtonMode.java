// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.setting.flashlink;

/**
 * What the tracker's button does: track activity, or the custom modes the app maps.
 */
public enum FlashButtonMode {
    TRACKER, CUSTOM_MODE
}
