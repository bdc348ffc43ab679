/*
 * Reports whether a flag is compiled in and whether it is enabled.
 */
package unnamed;

public interface BooleanFlags {
    boolean isCompiled();

    boolean isEnabled();
}
