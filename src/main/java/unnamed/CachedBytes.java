/*
 * Loads bytes on demand through the subclass's loadBytes and keeps them only behind a weak
 * reference, so they can be reclaimed and are reloaded on a later getBytes call.
 */
package unnamed;

import java.lang.ref.WeakReference;

public abstract class CachedBytes extends ByteHolder {
    public static final WeakReference<byte[]> EMPTY_REFERENCE = new WeakReference<>(null);
    public WeakReference<byte[]> cachedBytes = EMPTY_REFERENCE;

    public abstract byte[] loadBytes();

    public CachedBytes(byte[] modelData) {
        super(modelData);
    }

    @Override
    public final byte[] getBytes() {
        byte[] bytes;
        // The lock stops two threads from loading at once, and the local variable keeps the bytes
        // reachable until they are returned.
        synchronized (this) {
            bytes = this.cachedBytes.get();
            if (bytes == null) {
                bytes = loadBytes();
                this.cachedBytes = new WeakReference<>(bytes);
            }
        }
        return bytes;
    }
}
