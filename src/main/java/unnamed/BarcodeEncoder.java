/*
 * Declares one operation that renders text into a BitMatrix of a given format and size.
 */
package unnamed;

import java.util.Map;

public interface BarcodeEncoder {

  BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                          Map<EncodingHint, ?> hints) throws WriterException;
}
