// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.setting.pluto;

/**
 * The LED, colour, vibration and sound patterns the tracker plays, each named by its number.
 */
public class PlutoSequence {
    public static class LED {
        public final short mValue;

        public LED(short value) {
            mValue = value;
        }
    }

    public static class Color {
        public final short mValue;

        public Color(short value) {
            mValue = value;
        }
    }

    public static class Vibe {
        public final short mValue;

        public Vibe(short value) {
            mValue = value;
        }
    }

    public static class Sound {
        public final short mValue;

        public Sound(short value) {
            mValue = value;
        }
    }
}
