/*
 * Contract for rendering an object either as a returned string or directly into a Writer.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

public interface ObjectFormatter {

    String format(Object value);

    void writeTo(Object value, Writer output) throws IOException;
}
