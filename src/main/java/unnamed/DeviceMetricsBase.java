/*
 * Reads step and calorie totals as chronology field values taken at this instant's milliseconds;
 * toString simply defers to the superclass.
 */
package unnamed;

public abstract class DeviceMetricsBase extends AbstractInstant implements ResultListener5 {
    public int getTotalSteps() {
        return getChronology().D().get(getMillis());
    }

    public int getTotalCalories() {
        return getChronology().H().get(getMillis());
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
