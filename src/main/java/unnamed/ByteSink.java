/*
 * Abstract target receiving length bytes of an array from offset; writes may throw IOException.
 */
package unnamed;

import java.io.IOException;

public abstract class ByteSink
{
	public abstract void write(byte[] bytes, int offset, int length) throws IOException;
}
