/*
 * Singleton Acceptor that casts its second argument to DispatchArgs, passes both arguments to
 * Dispatcher.dispatch and rethrows whatever is thrown without wrapping it.
 */
package unnamed;

public final class DispatchCallback implements Acceptor {
    public static final DispatchCallback INSTANCE = new DispatchCallback();

    public static Acceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object target, Object args) {
        try {
            Dispatcher.dispatch(target, (DispatchArgs) args);
            throw null;
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, leaves unwrapped. The declared return type
            // only lets this be written as a throw statement.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the method never returns normally.
        throw (T) thrown;
    }
}
