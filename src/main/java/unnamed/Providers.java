/*
 * Builds value suppliers: one wraps an existing supplier while keeping serializability, and the
 * other holds a fixed value.
 */
package unnamed;

import java.io.Serializable;

public final class Providers {
  public static <T> ValueSupplier<T> wrapSerializableSupplier(
      ValueSupplier<T> supplier) {
    // Already-wrapped suppliers are returned as they are, so repeated calls never nest wrappers.
    if (supplier instanceof WrappingSupplier || supplier instanceof SerializableWrappingSupplier) {
      return supplier;
    } else if (supplier instanceof Serializable) {
      return new SerializableWrappingSupplier<>(supplier);
    } else {
      return new WrappingSupplier<>(supplier);
    }
  }

  public static <T> ValueSupplier<T> ofValue(T value) {
    return new InstanceSupplier<>(value);
  }
}
