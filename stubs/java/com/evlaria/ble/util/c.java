// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.util;

/**
 * Stand-in for the tracker SDK's mutable holder that MutableBoolean extends: the value lives in a.
 */
public class c<T> {
    public T a;

    public c(T value) {
        this.a = value;
    }
}
