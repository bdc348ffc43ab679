/*
 * Produces text for a count, given one-form and many-form strings.
 */
package unnamed;

public interface TextFormatter {
    String format(int count, String one, String many);
}
