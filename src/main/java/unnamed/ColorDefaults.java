/*
 * Two int constants for default fill and shadow colors; shadow is assigned statically.
 */
package unnamed;

public final class ColorDefaults
{
    public static final int default_fill_color = 2131099840;
    public static final int default_shadow_color;

    static  {
        default_shadow_color = 2131099842;
    }
}
