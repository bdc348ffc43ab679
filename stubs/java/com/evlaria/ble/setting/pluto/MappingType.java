// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.setting.pluto;

/**
 * How the tracker's button events are mapped, as the tracker reports it.
 */
public class MappingType {
    private final byte mValue;

    public MappingType(byte value) {
        mValue = value;
    }

    public byte getValue() {
        return mValue;
    }
}
