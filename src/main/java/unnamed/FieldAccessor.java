/*
 * Declares abstract writes of long and object values into a target. It keeps two shared instances,
 * an UnsafeAccessor and a ListSchema, which the static getters return.
 */
package unnamed;

/**
 * Provides access to message fields
 *
 */
public abstract class FieldAccessor {

  public static final FieldAccessor unsafeAccessor = new UnsafeAccessor(null);
  public static final FieldAccessor safeAccessor = new ListSchema(null);

  public FieldAccessor() {}

  public FieldAccessor(ConstructorTag tag) {
    this();
  }

  public static FieldAccessor getUnsafeAccessor() {
    return unsafeAccessor;
  }

  public static FieldAccessor getSafeAccessor() {
    return safeAccessor;
  }

  public abstract void putLong(Object target, long value);

  public abstract <L> void putObject(Object target, Object value, long position);


}
