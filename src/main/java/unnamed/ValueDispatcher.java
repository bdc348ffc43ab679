/*
 * Draws a straight line on the arc path to x at height zero.
 */
package unnamed;

public class ValueDispatcher {
    public void dispatch(float x, float fraction, ArcPath arcPath) {
        arcPath.lineTo(x, 0.0f);
    }
}
