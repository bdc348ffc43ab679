package unnamed;

/**
 * A stub {@link MessageTypeInfo} that throws a {@link NoSuchMethodError}
 * whenever any of its methods is called.
 */
public final class ThrowingStub implements MessageTypeInfo {

  @Override
  public final int getNumber() {
    // NoSuchMethodError is an Error, so catch (Exception) blocks do not stop it.
    throw new NoSuchMethodError();
  }

  @Override
  public final boolean isPacked() {
    throw new NoSuchMethodError();
  }

  @Override
  public final MessageFrame getContainingMessageType() {
    throw new NoSuchMethodError();
  }

}
