/*
 * Byte iterator that also exposes nextByte, which returns a primitive byte.
 */
package unnamed;

import java.util.Iterator;

public interface ByteIterator extends Iterator<Byte> {
  byte nextByte();
}
