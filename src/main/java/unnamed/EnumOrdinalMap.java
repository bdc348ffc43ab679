/*
 * Builds a table from the int constants of wh0.f to switch case numbers 1 through 7, sized from
 * the length of wh0.f.a().
 */
package unnamed;

public final class EnumOrdinalMap {

    // Case numbers for the constants of wh0.f, indexed by constant value - 1.
    public static final int[] SWITCH_MAP = new int[wh0.f.a().length];

    static {
        // Each store is guarded on its own, so a constant missing at link time leaves only its own
        // entry at 0 while the rest still fill in.
        try {
            SWITCH_MAP[wh0.f.d - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[wh0.f.e - 1] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            SWITCH_MAP[wh0.f.c - 1] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            SWITCH_MAP[wh0.f.f - 1] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            SWITCH_MAP[wh0.f.g - 1] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            SWITCH_MAP[wh0.f.a - 1] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            SWITCH_MAP[wh0.f.b - 1] = 7;
        } catch (NoSuchFieldError e7) {
        }
    }
}
