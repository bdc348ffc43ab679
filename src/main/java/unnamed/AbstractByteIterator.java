/*
 * Byte iterator base whose next() boxes nextByte() and which forbids removal.
 */
package unnamed;

public abstract class AbstractByteIterator implements ByteIterator {
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextByte();
    }
}
