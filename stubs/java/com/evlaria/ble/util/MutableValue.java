// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.util;

/**
 * Stand-in for the tracker SDK's mutable holder that MutableBoolean extends: the value lives in the
 * field value.
 */
public class MutableValue<T> {
    public T value;

    public MutableValue(T value) {
        this.value = value;
    }
}
