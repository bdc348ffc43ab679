/*
 * Decides whether a content item is accepted, given whether it is body text.
 */
package unnamed;

public interface Filter {

    boolean accept(ContentItem item, boolean isBodyText);

}
