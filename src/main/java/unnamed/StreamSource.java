/*
 * Declares a named source that opens an InputStream and reports its metadata section kind.
 */
package unnamed;

import java.io.InputStream;

public interface StreamSource {
    public InputStream openStream();

    StreamMetadata.Section.Kind getMetadata();

    String getName();
}
