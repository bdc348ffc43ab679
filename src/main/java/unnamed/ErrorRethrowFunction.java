/*
 * Adapts rethrowing into a CursorUtils.CursorFunction: apply casts its input to Throwable and
 * rethrows it, so it never returns a value.
 */
package unnamed;

public final class ErrorRethrowFunction implements CursorUtils.CursorFunction {

    public static final ErrorRethrowFunction INSTANCE = new ErrorRethrowFunction();

    public static CursorUtils.CursorFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object input) {
        CursorUtils.rethrow((Throwable) input);
        // rethrow never returns normally
        throw null;
    }
}
