/*
 * Renders an error to a string without throwing; subclasses override render, which returns null by
 * default.
 */
package unnamed;

public abstract class SafeRenderer {

    public final String renderSafely(Object error) {
        try {
            String rendered = render(error);
            // It's allowed for render to return null.
            return rendered;
        } catch (InterruptedException e) {
            // Restores the interrupt flag, then falls through to a fallback such as
            // java.io.IOException.errorRendering.
            Thread.currentThread().interrupt();
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
        return error.getClass().getName() + ".errorRendering";
    }

    public void onError(Throwable t) {
    }

    public String render(Object error) throws InterruptedException {
        return null;
    }

}
