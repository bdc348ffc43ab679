/*
 * Holds two int constants named for the default stroke separator length and stroke width.
 */
package unnamed;

public final class SpbDefaults {

    public static final int spb_default_stroke_separator_length = 2131165759;

    public static final int spb_default_stroke_width = 2131165760;
}
