/*
 * A ChartLabel whose constructor passes its text and x position straight through.
 */
package unnamed;

public class LabeledScale extends ChartLabel {
    public LabeledScale(String str, float x) {
        super(str, x);
    }
}
