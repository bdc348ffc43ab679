/*
 * Final TypedContainer over ProfileOptions.Builder that declares no members of its own.
 */
package unnamed;

public final class OptionsTypeAdapter implements TypedContainer<ProfileOptions.Builder> {
}
