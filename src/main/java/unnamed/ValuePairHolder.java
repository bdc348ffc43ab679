/*
 * RangeProvider that keeps one Range built from the constructor's min and max and returns it from
 * getPair.
 */
package unnamed;

public class ValuePairHolder<V> extends RangeProvider<V> {
    public Range<V> pair;

    public ValuePairHolder(V min, V max) {
        pair = new Range<>(min, max);
    }

    @Override
    public Range<V> getPair() {
        return pair;
    }
}
