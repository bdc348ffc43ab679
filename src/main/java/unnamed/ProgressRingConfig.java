/*
 * Fixed layout numbers for a SymbolInfo: ten columns, with item height 156 for indices up to 8 and
 * 155 from 9 on.
 */
package unnamed;

public final class ProgressRingConfig extends SymbolInfo {
    @Override
    public int getColumnCount() {
        return 10;
    }

    @Override
    public int getItemHeight(final int index) {
        return index <= 8 ? 156 : 155;
    }

    public ProgressRingConfig() {
        super(false, 1558, 620, 22, 22, 36, -1, 62);
    }
}
