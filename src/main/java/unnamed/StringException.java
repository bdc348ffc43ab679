package unnamed;

/** A {@link ProtoException} built from a message string. */
public final class StringException extends ProtoException {
  /**
   * Carries only a message; no cause is attached.
   */
  public StringException(String message) {
    super(message);
  }
}
