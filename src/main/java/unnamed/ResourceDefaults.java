/*
 * Holds two int constants for the default corner and shadow radius.
 */
package unnamed;

public final class ResourceDefaults {
	public static final int default_corner_radius = 2131165339;
	public static final int default_shadow_radius = 2131165340;
}
