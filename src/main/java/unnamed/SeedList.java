/*
 * Builds a fixed transition set with ordering 1, then adds a fade of 2, a default item and a fade
 * of 1 in that order.
 */
package unnamed;

public class SeedList extends TransitionSet {
    public SeedList() {
        populate();
    }

    public final void populate() {
        setOrdering(1);
        addTransition(new FadeTransition(2));
        addTransition(new DefaultItem());
        addTransition(new FadeTransition(1));
    }
}
