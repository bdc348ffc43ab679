/*
 * Fixed ten-slot int store with a bitmask that records which slots were set, so an unset slot can
 * be told apart from a stored zero. Getters fall back to defaults for unset slots, e.g. -1 for
 * slot 1 and 0xFFFF (65535) for slot 7.
 */
package unnamed;

import java.util.Arrays;

public final class FlagArray {
    // Bit i of flags marks that values[i] holds a value.
    public final int[] values = new int[10];
    public int flags;

    public void clear() {
        flags = 0;
        Arrays.fill(values, 0);
    }

    public int getSlot1() { return hasSlot(1) ? get(1) : -1; }
    public int getSlot4OrDefault(int defaultValue) { return hasSlot(4) ? get(4) : defaultValue; }
    public int getSlot5OrDefault(int defaultValue) { return hasSlot(5) ? get(5) : defaultValue; }
    public int getSlot7OrDefault() { return hasSlot(7) ? get(7) : 0xFFFF; }

    public boolean hasSlot(int slot) { return (flags & (1 << slot)) != 0; }
    /**
     * Reads the raw value without checking the flag, so an unset slot reads as 0.
     */
    public int get(int slot) { return values[slot]; }

    public FlagArray put(int slot, int value) {
        // Out-of-range slots are silently ignored, which keeps bits above 9 of flags clear.
        if (slot < 0 || slot >= values.length) return this;
        flags |= 1 << slot;
        values[slot] = value;
        return this;
    }

    /**
     * Copies only the slots set in other, overwriting ours; slots unset there keep their current
     * value and flag here.
     */
    public void putAll(FlagArray other) {
        for (int i = 0; i < values.length; i++) {
            if (other.hasSlot(i)) {
                put(i, other.get(i));
            }
        }
    }

    public int count() { return Integer.bitCount(flags); }
}
