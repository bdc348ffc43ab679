/*
 * Base for date-time fields whose unit has a fixed length in milliseconds. The constructor
 * requires a precise unit of at least 1 ms. Rounding, remainder and add all work by plain
 * arithmetic on that length, and subclasses supply get and the maximum that add uses as its bound.
 */
package unnamed;

public abstract class PreciseDurationDateTimeField extends DateTimeFieldBase {
    public final TimeDuration durationField;
    public final long unitMillis;

    public PreciseDurationDateTimeField(Chronology2 fieldType, TimeDuration unitDuration) {
        super(fieldType);
        if(!unitDuration.isPrecise()) {
            throw new IllegalArgumentException("Unit duration field must be precise");
        } else {
            this.unitMillis = unitDuration.getUnitMillis();
            // A unit of at least 1 ms keeps the modulo in the rounding methods from dividing by
            // zero.
            if(this.unitMillis < 1L) {
                throw new IllegalArgumentException("The unit milliseconds must be at least 1");
            } else {
                this.durationField = unitDuration;
            }
        }
    }

    @Override
    public long add(long instant, int value) {
        FieldBoundsChecker.verifyValueBounds(this, value, this.getMinimumValue(), this.getDifference(instant, value));
        // Shifts by whole units after checking the value against the minimum and getDifference.
        // With a 1000 ms unit, a current value of 10 and a target of 12, the instant moves forward
        // 2000 ms.
        return (long) (value - this.get(instant)) * this.unitMillis + instant;
    }

    @Override
    public TimeDuration getDurationField() {
        return this.durationField;
    }

    public int getDifference(long instant, int value) {
        return this.getMaximumValueOf(instant);
    }

    @Override
    public int getMinimumValue() {
        return 0;
    }

    @Override
    public long roundCeiling(long instant) {
        if(instant > 0L) {
            // For 1500 with a 1000 ms unit this gives 1500 - 1 - 499 + 1000 = 2000, while an exact
            // multiple such as 1000 stays put.
            instant = instant - 1L - (instant - 1L) % this.unitMillis + this.unitMillis;
        } else {
            instant -= instant % this.unitMillis;
        }

        return instant;
    }

    // Keeps the remainder non-negative for instants before the epoch.
    @Override
    public long remainder(long instant) {
        if(instant >= 0L) {
            instant %= this.unitMillis;
        } else {
            instant = this.unitMillis + (instant + 1L) % this.unitMillis - 1L;
        }

        return instant;
    }

    @Override
    public long roundFloor(long instant) {
        // Negative instants use the non-negative remainder, so -1500 floors to -2000.
        return instant - (instant >= 0L ? instant % this.unitMillis : (this.unitMillis + (instant + 1L) % this.unitMillis - 1L));
    }

    public final long getUnitMillis() {
        return this.unitMillis;
    }
}
