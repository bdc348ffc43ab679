/*
 * Duration field where every unit spans the same fixed number of milliseconds, so adding and
 * differencing are plain multiplication and division. Two fields are equal when they share the
 * same type object and the same unit length.
 */
package unnamed;

public class UnitMillisDurationField extends DurationFieldBase {
    public static final long serialVersionUID = -8346152187724495365L;
    public final long iUnitMillis;

    public UnitMillisDurationField(DurationType type, long unitMillis) {
        super(type);
        this.iUnitMillis = unitMillis;
    }

    @Override
    public long add(long instant, int value) {
        // The int value is widened to long before multiplying, so the product is formed in 64-bit
        // arithmetic.
        return LongArithmetic.add(instant, this.iUnitMillis * ((long) value));
    }

    @Override
    public long add(long instant, long value) {
        return LongArithmetic.add(instant, LongArithmetic.multiply(value, this.iUnitMillis));
    }

    @Override
    public final long getUnitMillis() {
        return this.iUnitMillis;
    }

    @Override
    public long getDifferenceAsLong(long instant, long otherInstant) {
        // Integer division truncates toward zero. With a 1000 ms unit, a 2500 ms gap gives 2 and a
        // -2500 ms gap gives -2.
        return LongArithmetic.subtract(instant, otherInstant) / this.iUnitMillis;
    }

    @Override
    public final boolean isPrecise() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnitMillisDurationField)) {
            return false;
        }
        UnitMillisDurationField other = (UnitMillisDurationField) obj;
        if (getType() == other.getType() && this.iUnitMillis == other.iUnitMillis) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (int) (this.iUnitMillis ^ (this.iUnitMillis >>> 32)) + getType().hashCode();
    }
}
