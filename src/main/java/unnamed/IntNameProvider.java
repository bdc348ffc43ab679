/*
 * Abstract mapping from an int to a name string, left to subclasses.
 */
package unnamed;

public abstract class IntNameProvider {
    public abstract String getName(int i);
}
