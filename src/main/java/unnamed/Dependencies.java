/*
 * Holds a process-wide ImplContract; the volatile field makes a replacement visible to every later
 * read.
 */
package unnamed;

public final class Dependencies {
    public static volatile ImplContract impl = new DefaultImpl(null) ;

    public static ImplContract getImpl() {
        return impl;
    }
}
