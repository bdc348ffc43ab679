/*
 * Time field whose value is instant divided by i(), wrapped modulo the number of such steps in a
 * larger precise range.
 */
package unnamed;

public class RangeRemainderField extends n93 {
    public final int rangeCount;
    public final TimeDuration rangeDurationField;

    public RangeRemainderField(Chronology2 dtfield, TimeDuration type, TimeDuration unit) {
        super(dtfield, type);

        if (!unit.isPrecise()) {
            throw new IllegalArgumentException("Range duration field must be precise");
        }

        // E.g. a range of 86400000 ms with i() of 3600000 gives 24, so values run 0 to 23; a range
        // under two steps is rejected.
        int rangeCount = (int)(unit.getUnitMillis() / i());
        if (rangeCount < 2) {
            throw new IllegalArgumentException("The effective range must be at least 2");
        }
        this.rangeCount = rangeCount;
        rangeDurationField = unit;
    }

    @Override
    public int c() {
        return rangeCount - 1;
    }

    @Override
    public int a(long instant) {
        if (instant >= 0) {
            return (int) ((instant / i()) % rangeCount);
        } else {
            // Negative instants count back from the top so values stay in 0..rangeCount-1; e.g.
            // i() 1000, rangeCount 60: instant -1 gives 59, and -1001 gives 59 + (-1) = 58.
            return rangeCount - 1 + (int) (((instant + 1) / i()) % rangeCount);
        }
    }

    @Override
    public long b(long instant, int value) {
        // Rejects a value outside d()..c() before moving the instant by the change in value times
        // b.
        i93.a(this, value, d(), c());
        return instant + (value - a(instant)) * b;
    }

    @Override
    public TimeDuration f() {
        return rangeDurationField;
    }
}
