/*
 * Declares a single factory method that builds a MessageConverter from a Settings2 instance.
 */
package unnamed;

public interface ComponentFactory2 {
    MessageConverter create(Settings2 settings2);
}
