/*
 * Extends ScrollParentBase with a stopNestedScroll method that takes an int.
 */
package unnamed;

public interface ScrollParentHost extends ScrollParentBase {
    void stopNestedScroll(int i);
}
