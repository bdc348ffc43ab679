/*
 * Checked exception that carries only a message, so callers must catch it or declare it.
 */
package unnamed;

public class TemplateException extends Exception {
    public TemplateException(String message) {
        super(message);
    }
}
