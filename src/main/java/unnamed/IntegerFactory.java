/*
 * Dagger factory whose get and static getValue both return DataTransportConstants.getVersion(),
 * shared through one singleton instance.
 */
package unnamed;

import dagger.internal.Factory;

public final class IntegerFactory implements Factory<Integer> {
  public static final IntegerFactory INSTANCE = new IntegerFactory();

  @Override
  public Integer get() {
    return getValue();
  }

  public static IntegerFactory getInstance() {
    return INSTANCE;
  }

  public static int getValue() {
    return DataTransportConstants.getVersion();
  }
}
