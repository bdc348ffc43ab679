/*
 * Orders version strings as numbers, one segment at a time, through a single shared instance.
 * compare keeps only digits and dots, splits on dots and walks both sides together. The first
 * segment that differs decides the result. If every shared segment matches, the side with segments
 * left over is the larger one.
 */
package com.obladex.prometheus.common.utils;

import org.apache.commons.lang3.StringUtils;

import java.util.Comparator;
import java.util.Scanner;

public class VersionComparator implements Comparator<String> {

    private VersionComparator() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and JVM
     * class initialisation makes that thread-safe.
     */
    public static VersionComparator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * compare calls replaceAll on both arguments and would throw on null, so both checks return
     * false for null or empty input first.
     */
    public boolean isNewVersion(String version1, String version2) { // to check whether
                                                                    // version1 > version2
        return !StringUtils.isEmpty(version1) && !StringUtils.isEmpty(version2)
                && compare(version1, version2) > 0;
    }

    // > or =
    public boolean notOlderThan(String current, String target) {
        return !StringUtils.isEmpty(current) && !StringUtils.isEmpty(target)
                && compare(current, target) >= 0;
    }

    @Override
    public int compare(String leftVersionNumber, String rightVersionNumber) {
        int result = 1;
        String leftVersionDigitsString = leftVersionNumber.replaceAll("[^0-9.]", "");
        String rightVersionDigitsString = rightVersionNumber.replaceAll("[^0-9.]", "");
        Scanner leftVersionScanner = new Scanner(leftVersionDigitsString);
        Scanner rightVersionScanner = new Scanner(rightVersionDigitsString);
        leftVersionScanner.useDelimiter("\\.");
        rightVersionScanner.useDelimiter("\\.");

        // Example: "v1.10" vs "1.9" becomes "1.10" vs "1.9"; 1 equals 1, then 10 > 9 gives 1,
        // because segments compare as numbers, not as text.
        while (leftVersionScanner.hasNextInt() && rightVersionScanner.hasNextInt()) {
            int leftVersionSingleNumber = leftVersionScanner.nextInt();
            int rightVersionSingleNumber = rightVersionScanner.nextInt();
            if (leftVersionSingleNumber != rightVersionSingleNumber) {
                result = leftVersionSingleNumber <= rightVersionSingleNumber ? -1 : 1;
                return result;
            }
        }

        // All paired segments were equal here: "1.2.1" vs "1.2" gives 1, and "1.2" vs "1.2.0"
        // gives -1.
        if (leftVersionScanner.hasNextInt()) {
            result = 1;
        } else {
            result = rightVersionScanner.hasNextInt() ? -1 : 0;
        }
        return result;
    }

    private static class InstanceHolder {
        private static final VersionComparator INSTANCE = new VersionComparator();
    }
}
