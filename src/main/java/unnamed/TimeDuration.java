/*
 * Abstract duration unit that is comparable, with a length in milliseconds and arithmetic that
 * adds periods to an instant or measures the difference between instants.
 */
package unnamed;

public abstract class TimeDuration implements Comparable<TimeDuration> {
    public abstract boolean isPrecise();
    public abstract long getUnitMillis();
    public abstract Chronology3 getField();
    public abstract boolean isSupported();
    public abstract long add(long time, int periods);
    public abstract long add(long time, long value);
    public abstract int getDifference(long minuend, long subtrahend);
    public abstract long getDifferenceAsLong(long minuend, long subtrahend);
}
