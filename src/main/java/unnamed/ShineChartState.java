/*
 * Every method throws a NullPointerException through throw null, so none of them returns a value.
 */
package unnamed;

public class ShineChartState
{
    public LayoutStub getChartData() {
        throw null;
    }
    
    public void setRange(final int n, final int n2) {
        throw null;
    }
    
    public int getCount() {
        throw null;
    }
}
