/*
 * Accepts a key code only when ButtonRegistry.INSTANCE finds an entry for it.
 */
package unnamed;

public final class ButtonKeyFilter
        implements ai0
{
    public static final ai0 INSTANCE = new ButtonKeyFilter();

    @Override
    public final boolean d(int keyCode) {
        return ButtonRegistry.INSTANCE.lookup(keyCode) != null;
    }
}
