/*
 * Message with a header, body and footer that writes itself to a CodedOutputStream.
 */
package unnamed;

import java.io.IOException;

public interface MessageFrame extends ValueSupplier{
    MessageBuilder getHeader();
    ByteString getBody();
    MessageBuilder getFooter();
    void writeTo(CodedOutputStream output) throws IOException;
    int getSize();
}
