package unnamed;

/**
 * A Stringifier fixed to Throwable. It adds no members of its own.
 */
public interface ThrowableConsumer extends Stringifier<Throwable> {
}
