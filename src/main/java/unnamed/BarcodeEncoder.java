/*
 * Declares one encoding call that takes contents, a format, a target size and hints, and may
 * throw.
 */
package unnamed;

import java.util.Map;

public interface BarcodeEncoder {

  gn1 encode(String contents, om1 format, int width, int height,
                          Map<EncodingHint, ?> hints) throws wm1;
}
