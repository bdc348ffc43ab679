package unnamed;

/** 
 * An {@link TypeRegistry} that chain multiple factories. When creating a new message builder for a
 * particular type, this implementation delegates the task to the first factory that supports
 * that type.
 */
public final class CompositeMessageFactory implements TypeRegistry {
  /**
   * The given array is stored and searched in order. The first factory that registers a type wins.
   */
  public TypeRegistry[] factories;

  public CompositeMessageFactory(TypeRegistry... factories) {
    this.factories = factories;
  }

  @Override
  public boolean isRegistered(Class<?> type) {
    for (TypeRegistry factory : factories) {
      if (factory.isRegistered(type)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public TypeBinding findEntry(Class<?> type) {
    for (TypeRegistry factory : factories) {
      if (factory.isRegistered(type)) {
        return factory.findEntry(type);
      }
    }
    // Reached when no factory registers the type, including when the array is empty.
    throw new UnsupportedOperationException(
        "No factory is available for message type: "
            + type.getName());
  }
}
