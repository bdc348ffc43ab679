/*
 * Tests whether a Class or a Descriptor matches some type rule.
 */
package unnamed;

public interface TypeFilter {
    boolean matchesClass(Class<?> cls);

    boolean matchesDescriptor(Descriptor descriptor);
}
