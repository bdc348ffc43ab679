package unnamed;

import java.io.IOException;

/**
 * Each write returns a ValueWriter, so calls can be chained.
 */
public interface ValueWriter
{
    ValueWriter writeBoolean(final boolean p0) throws IOException;

    ValueWriter writeString(final String p0) throws IOException;
}
