/*
 * Base duration field that holds a non-null type, always reports itself supported, narrows long
 * differences to int, and orders fields by unit length in milliseconds.
 */
package unnamed;

import java.io.Serializable;

public abstract class BaseDurationField
extends TimeDuration
implements Serializable {
    public static final long serialVersionUID = -2554245107589433218L;
    public final Chronology3 iType;

    public BaseDurationField(Chronology3 type) {
        // Rejecting null here means getField and getTypeName never see a null type.
        if (type == null) {
            throw new IllegalArgumentException("The type must not be null");
        }
        this.iType = type;
    }

    @Override
    public final Chronology3 getField() {
        return this.iType;
    }

    @Override
    public int getDifference(long minuendInstant, long subtrahendInstant) {
        // Works out the difference as a long and narrows it through FieldUtils.safeToInt.
        return FieldUtils.safeToInt(this.getDifferenceAsLong(minuendInstant, subtrahendInstant));
    }

    public final String getTypeName() {
        return this.iType.getName();
    }

    @Override
    public final boolean isSupported() {
        return true;
    }

    @Override
    public String toString() {
        return "DurationField[" + this.getTypeName() + ']';
    }

    @Override
    public int compareTo(TimeDuration durationField) {
        // Orders fields by unit length, so a field with 1000 ms units sorts before one with 60000;
        // equal unit lengths compare as 0 whatever the type.
        long otherMillis = durationField.getUnitMillis();
        long thisMillis = this.getUnitMillis();
        if (thisMillis == otherMillis) {
            return 0;
        }
        return thisMillis < otherMillis ? -1 : 1;
    }
}
