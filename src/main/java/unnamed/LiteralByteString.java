/*
 * Byte string backed by a whole array, with every index shifted by getOffset, which returns 0
 * here. substring returns bounded views that share the same array instead of copying. equals first
 * checks identity, type and size, then rejects on differing cached hashes, and only then compares
 * bytes through rangeEquals. Writing to a sink, decoding with a charset and UTF-8 validation all
 * work on the window of size bytes that starts at the offset.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;

public class LiteralByteString extends LeafByteString
{
    /**
     * The constructor stores the caller's array reference as given, so later writes to that array
     * show through this string.
     */
    public final byte[] bytes;

    public LiteralByteString(byte[] bytes)
    {
        if (bytes == null)
        {
            throw new NullPointerException();
        }
        else
        {
            this.bytes = bytes;
            return;
        }
    }

    @Override
    public final ByteString substring(int beginIndex, int endIndex)
    {
        // The value returned by checkRange replaces endIndex and is then used as the length of the
        // new view.
        endIndex = ByteString.checkRange(beginIndex, endIndex, size());
        // A zero length yields the shared EMPTY instance instead of a new bounded view.
        if (endIndex == 0)
        {
            return ByteString.EMPTY;
        }
        else
        {
            // The view shares this array and starts at the absolute position offset plus
            // beginIndex.
            return new BoundedByteString(bytes, getOffset() + beginIndex, endIndex);
        }
    }

    @Override
    public int size()
    {
        return bytes.length;
    }

    @Override
    public byte byteAt(int i)
    {
        return bytes[i];
    }

    @Override
    public byte internalByteAt(int i)
    {
        return bytes[i];
    }

    @Override
    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }

        if (!(o instanceof ByteString))
        {
            return false;
        }

        ByteString byteString = (ByteString)o;
        if (size() != byteString.size())
        {
            return false;
        }

        if (size() == 0)
        {
            return true;
        }

        if (o instanceof LiteralByteString)
        {
            LiteralByteString literalByteString = (LiteralByteString)o;
            int i = peekCachedHashCode();
            int j = literalByteString.peekCachedHashCode();
            // cached hashes, when both are known, must match
            if (i == 0 || j == 0 || i == j)
            {
                return rangeEquals(literalByteString, 0, size());
            }
            return false;
        }
        else
        {
            // For other ByteString kinds the comparison is turned around so that their own equals
            // decides.
            return o.equals(this);
        }
    }

    @Override
    public final void writeTo(ByteSink sink)
	throws IOException 
    {
        sink.write(bytes, getOffset(), size());
    }

    @Override
    public final String toStringWithCharset(Charset charset)
    {
        return new String(bytes, getOffset(), size(), charset);
    }

    @Override
    public final boolean isValidUtf8()
    {
        int i = getOffset();
        return Utf8Validator.isValid(bytes, i, size() + i);
    }

    /**
     * Compares the first j bytes of this string with the first j bytes of the other, and throws
     * when j exceeds either size.
     */
    public final boolean rangeEquals(ByteString byteString, int i, int j)
    {
        int k = size();
        if (j > k)
        {
            throw new IllegalArgumentException((new StringBuilder(40)).append("Length too large: ").append(j).append(k).toString());
        }
        k = byteString.size();
        if (j > k)
        {
            throw new IllegalArgumentException((new StringBuilder(59)).append("Ran off end of other: ").append(0).append(", ").append(j).append(", ").append(k).toString());
        }
        if (byteString instanceof LiteralByteString)
        {
            byte thisBytes[] = bytes;
            LiteralByteString literal = (LiteralByteString)byteString;
            byte otherBytes[] = literal.bytes;
            int end = getOffset() + j;
            int l = getOffset();
            j = literal.getOffset();
            // Each side walks its own array from its own offset, so two views into different
            // arrays compare correctly.
            for (; l < end; j++)
            {
                if (thisBytes[l] != otherBytes[j])
                {
                    return false;
                }
                l++;
            }

            return true;
        }
        else
        {
            // A non-literal other is compared through equal-length prefixes built with substring.
            return byteString.substring(0, j).equals(substring(0, j));
        }
    }

    @Override
    public final int partialHash(int i, int j, int k)
    {
        byte data[] = bytes;
        // The start index is shifted by getOffset before the array is handed to the shared hash
        // routine.
        int l = getOffset() + j;
        return CollectionChecks.partialHash(i, data, l, k);
    }

    /**
     * The backing array is used from its first byte; an override moves every index used above.
     */
    public int getOffset()
    {
        return 0;
    }
}
