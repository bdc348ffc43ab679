/*
 * Orders Wi-Fi scan results by the size of their signal level, smallest first.
 */
package unnamed;

import android.net.wifi.ScanResult;

import java.util.Comparator;

/**
 * 信号强度比较器
 */
public final class SignalLevelComparator implements Comparator {

    public final int compareByLevel(ScanResult a, ScanResult b) {
        // Absolute values are compared, so levels -40 and -70 give 40 < 70, which returns -1 and
        // sorts the -40 result first.
        int av = Math.abs(a.level);
        int bv = Math.abs(b.level);

        if (av > bv) {
            return 1;
        } else if (av == bv) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int compare(Object a, Object b) {
        // The raw Comparator accepts any Object, so a non-ScanResult argument throws
        // ClassCastException.
        return compareByLevel((ScanResult) a, (ScanResult) b);
    }
}
