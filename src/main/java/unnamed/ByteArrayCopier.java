/*
 * Copies size bytes, starting at offset, into a new array of exactly that length and leaves the
 * source unchanged.
 */
package unnamed;

public final class ByteArrayCopier implements ByteSlicer2
{
    @Override
    public final byte[] slice(final byte[] bytes, final int offset, final int size) 
    {
	final byte[] result=new byte[size];
	System.arraycopy(bytes, offset, result, 0, size);
	return result;
    }
}
