package com.obladex.prometheus.common.utils;

public class FrameAnimationUtil {

    /**
     * Builds zero-padded frame file names in order; for example, ("spin", 3) gives spin000.png,
     * spin001.png and spin002.png. A frameCount of 0 gives an empty array.
     */
    public static String[] getAssetNames(String baseName, int frameCount) {
        String[] names = new String[frameCount];

        for (int i = 0; i < frameCount; i++) {
            names[i] = baseName + formatSequence(i) + ".png";
        }

        return names;
    }

    /**
     * Pads to three digits: 7 gives "007", 42 gives "042", and 1234 stays "1234".
     */
    public static String formatSequence(final int sequence) {
        if (sequence == 0) {
            return "000";
        } else if (sequence < 10) {
            return "00" + sequence;
        } else if (sequence < 100) {
            return "0" + sequence;
        } else {
            return Integer.toString(sequence);
        }
    }
}
