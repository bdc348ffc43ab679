/*
 * Adapts a ByteString to the IndexedBytes interface by forwarding size and byteAt straight to the
 * wrapped source on each call.
 */
package unnamed;

public final class ByteArrayView implements IndexedBytes {
    public final ByteString source;

    public ByteArrayView(ByteString source) {
        this.source = source;
    }

    @Override
    public final int size() {
        return this.source.size();
    }

    @Override
    public final byte byteAt(int index) {
        return this.source.byteAt(index);
    }
}
