package com.evlaria.ble.setting.sam;

/**
 * Each constant carries an explicit id read through getId, so reordering constants does not change
 * any id.
 */
public class SAMEnum {
    /**
     * Vibrate type, there are 8 types.
     */
    public enum VibeEnum {
        CALL(0x01),

        /**
         * Text notification
         */
        TEXT(0x02),

        /**
         * Email notification
         */
        EMAIL(0x03),

        /**
         * Other App notification
         */
        OTHER_APP(0x04),

        ONE_SHORT_VIBE(0x05),
        TWO_SHORT_VIBES(0x06),
        THREE_SHORT_VIBES(0x07),
        ONE_LONG_VIBE(0x08);

        private final byte id;

        /**
         * The cast keeps only the low 8 bits; an id above 0x7F would come out negative.
         */
        VibeEnum(int id) {
            this.id = (byte) id;
        }

        public byte getId() {
            return id;
        }
    }

    /**
     * Watch hand identifier
     */
    public enum HandID {
        HOUR(0x01),

        MINUTE(0x02),

        /**
         * Sub-eye hand
         */
        SUB_EYE(0x03);

        private final byte id;

        HandID(int id) {
            this.id = (byte) id;
        }

        public byte getId() {
            return id;
        }
    }

    /**
     * The watch hand movement type
     */
    public enum HandMovingType {
        DISTANCE(0x01),

        POSITION(0x02);

        private final byte id;

        HandMovingType(int id) {
            this.id = (byte) id;
        }

        public byte getId() {
            return id;
        }
    }

    /**
     * a hand moving direction when you use hand moving command to
     * control a hand to move.
     */
    public enum HandMovingDirection {

        /**
         * move hand in clock-wise
         */
        CLOCKWISE(0x01),

        /**
         * move hand in counter clock-wise
         */
        COUNTER_CLOCKWISE(0x02),

        /**
         * let hand move along the shortest path.
         */
        SHORTEST_PATH(0x03);

        private final byte id;

        HandMovingDirection(int id) {
            this.id = (byte) id;
        }

        public byte getId() {
            return id;
        }
    }

    /**
     * Watch hand moving speed
     */
    public enum HandMovingSpeed {
        FULL(0x01),
        HALF(0x02),
        QUARTER(0x03),
        EIGHTH(0x04),
        SIXTEENTH(0x05);

        private final byte id;

        HandMovingSpeed(int id) {
            this.id = (byte) id;
        }

        public byte getId() {
            return id;
        }
    }

    /**
     * LED color
     */
    public enum LEDColor {
        /**
         * Unlike the other enums here, LED ids start at 0x00 rather than 0x01.
         */
        BLUE((byte) 0x00),
        YELLOW((byte) 0x01),
        ORANGE((byte) 0x02),
        PURPLE((byte) 0x03),
        GREEN((byte) 0x04),
        PINK((byte) 0x05);

        private final short id;

        LEDColor(short id) {
            // Narrowing to byte then widening back to short leaves 0..5 unchanged, but a value
            // such as 200 would become -56.
            this.id = (short) (byte) id;
        }

        public short getId() {
            return id;
        }
    }
}
