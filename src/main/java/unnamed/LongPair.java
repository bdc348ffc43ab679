/*
 * Immutable pair of longs with value equality: two pairs are equal when both components match.
 */
package unnamed;

public class LongPair {

    public final long first;
    public final long second;

    public LongPair(long first, long second) {
        super();
        this.first = first;
        this.second = second;
    }

    public long getSecond() {
        return second;
    }

    public long getFirst() {
        return first;
    }

    @Override
	public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof LongPair) {
            LongPair o = (LongPair) obj;
            return first == o.first && second == o.second;
        }
        return false;
    }

    @Override
	public int hashCode() {
        // Folds each long to an int by XORing its high and low halves, then combines them as 31*h
        // plus the second; e.g. (1, 2) gives 31*1 + 2 = 33.
        int h = (int) (first ^ (first >>> 32));
        return 31 * h + (int) (second ^ (second >>> 32));
    }

    @Override
	public String toString() {
        // Prints as first/second, e.g. "1/2".
        return Long.toString(first) + "/" + Long.toString(second);
    }
}
