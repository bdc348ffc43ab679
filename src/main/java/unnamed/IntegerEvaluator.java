package unnamed;

/**
 * This evaluator can be used to perform type interpolation between integer values.

 */
public class IntegerEvaluator implements Evaluator<Integer> {

    /**
     * This function returns the result of linearly interpolating the start and end values, with
     * <code>fraction</code> representing the proportion between the start and end values. The
     * calculation is a simple parametric calculation: <code>result = x0 + t * (x1 - x0)</code>,
     * where <code>x0</code> is <code>startValue</code>, <code>x1</code> is <code>endValue</code>,
     * and <code>t</code> is <code>fraction</code>.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value.
     * @param endValue   The end value.
     * @return An interpolated value between the start and end values.
     */
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // The cast truncates toward zero: 0 to 10 at 0.55 gives 5, and 0 to -10 gives -5. A
        // fraction outside 0..1 extrapolates; null values throw on unboxing.
        int startInt = (int) startValue;
        return (int) (startInt + fraction * ((int) endValue - startInt));
    }
}
