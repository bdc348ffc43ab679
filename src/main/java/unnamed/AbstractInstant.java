/*
 * Gives instants a shared ordering, equality, hash and text form that depend only on getMillis and
 * getChronology, so a subclass needs to supply just those two values.
 */
package unnamed;

public abstract class AbstractInstant implements BaseResultListener {
    @Override
    public int compareTo(BaseResultListener other) {
        if (this == other) {
            return 0;
        }

        long otherMillis = other.getMillis();
        long thisMillis = this.getMillis();
        
        if (thisMillis == otherMillis) {
            return 0;
        }
        
        // Compares the values rather than subtracting them, because the difference of two longs
        // can overflow; for example, 5 against 9 gives -1.
        return thisMillis < otherMillis ? -1 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof BaseResultListener)) {
            return false;
        }

        BaseResultListener other = (BaseResultListener) o;

        // Two instants are equal only when both the millisecond value and the chronology match, so
        // equal millis with different chronologies are unequal.
        return this.getMillis() == other.getMillis() && FieldUtils.equalsNullSafe(this.getChronology(), other.getChronology());
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit millis into 32 bits by XOR-ing the high and low halves, then adds the
        // chronology's hash.
        int millis = (int) (this.getMillis() ^ this.getMillis() >>> 32);
        return millis + this.getChronology().hashCode();
    }

    @Override
    public String toString() {
        return ToStringFormatter.getDefault().format(this);
    }
}
