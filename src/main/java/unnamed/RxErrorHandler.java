/*
 * Forwards a Throwable to the error handler held by JsonFactory; if that handler itself throws,
 * the failure is printed to standard error instead of escaping.
 */
package unnamed;

public final class RxErrorHandler {

    public static void handleError(Throwable throwable) {
        try {
            JsonFactory.getInstance().getErrorHandler().handleError(throwable);
        } catch (Throwable error) {
            printError(error);
        }
    }

    public static void printError(Throwable error) {
        System.err.println(
                "RxJavaErrorHandler threw an Exception. It shouldn't. => " + error.getMessage());
        error.printStackTrace();
    }
}
