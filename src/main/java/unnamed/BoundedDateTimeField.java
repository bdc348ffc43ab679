/*
 * Day-of-year field that takes its current value, yearly maxima and year range from a supplied
 * base object. Values start at 1 and step in the given precise unit.
 */
package unnamed;

public final class BoundedDateTimeField extends PreciseDurationDateTimeField {
   public final FormatterOwner baseField;

   public BoundedDateTimeField(FormatterOwner baseField, TimeDuration unitDuration) {
      super(Chronology2.dayOfYear(), unitDuration);
      this.baseField = baseField;
   }

   @Override
   public int get(long instant) {
      return this.baseField.getDayOfYear(instant);
   }

   @Override
   public int getDifference(long instant, int value) {
      // Sets the upper bound that add checks against. With a maximum of 366, values 1 to 365 are
      // bounded by 365, while 366 falls through to the day count of the instant's own year.
      int maxLessOne = this.baseField.getDaysInYearMax() - 1;
      if(value <= maxLessOne && value >= 1) {
         return maxLessOne;
      }

      return this.getMaximumValueOf(instant);
   }

   @Override
   public TimeDuration getRangeDurationField() {
      return this.baseField.years();
   }

   @Override
   public int getMaximumValue() {
      return this.baseField.getDaysInYearMax();
   }

   @Override
   public int getMinimumValue() {
      return 1;
   }

   @Override
   public int getMaximumValueOf(long instant) {
      return this.baseField.getDaysInYear(this.baseField.getYear(instant));
   }

   @Override
   public boolean isValidAt(long instant) {
      return this.baseField.isLeapDay(instant);
   }
}
