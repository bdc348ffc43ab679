/*
 * Callback that answers true or false for a single int value.
 */
package unnamed;

public interface IntPredicate
{
    boolean test(int value);
}
