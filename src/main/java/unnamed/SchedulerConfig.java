/*
 * Immutable pair of a Clock2 and a Priority-keyed value map that rejects nulls at construction and
 * derives equality, hashing and text from both fields.
 */
package unnamed;

import java.util.Map;

public final class SchedulerConfig extends ConverterImpl {

  public final Clock2 clock;
  public final Map<Priority, ConverterImpl.Value> values;

  public SchedulerConfig(Clock2 clock, Map<Priority, ConverterImpl.Value> values) {
    if (clock == null) {
      throw new NullPointerException("Null clock");
    }
    this.clock = clock;
    if (values == null) {
      throw new NullPointerException("Null values");
    }
    this.values = values;
  }

  @Override
  public Clock2 getClock() {
    return clock;
  }

  @Override
  public Map<Priority, ConverterImpl.Value> getValues() {
    return values;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any ConverterImpl and compares through its getters, so another subclass with an
    // equal clock and equal values counts as equal to this one.
    if (o instanceof ConverterImpl) {
      ConverterImpl that = (ConverterImpl) o;
      return (this.clock.equals(that.getClock()))
           && (this.values.equals(that.getValues()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field's hash is folded in after multiplying by 1000003, so the order, clock then
    // values, affects the result.
    int h = 1;
    h *= 1000003;
    h ^= this.clock.hashCode();
    h *= 1000003;
    h ^= this.values.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "SchedulerConfig{"
         + "clock=" + clock + ", "
         + "values=" + values
         + "}";
  }

}
