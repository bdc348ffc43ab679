/*
 * Encodes UPC-A by turning the contents into a 13-digit EAN-13 string with a leading zero and
 * passing it to Ean13Encoder with the EAN_13 format.
 */
package unnamed;

import java.util.Map;

public final class UpcAEncoder implements BarcodeEncoder {

    public final Ean13Encoder encoder = new Ean13Encoder();

    @Override
    public BitMatrix encode(final String barcodeData, final BarcodeFormat barcodeFormat, 
        final int maxWidth, final int maxHeight, final Map<EncodingHint,?> extraHints) throws WriterException {

        if (barcodeFormat != BarcodeFormat.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got " + barcodeFormat);
        }
        return encoder.encode(toEan13Contents(barcodeData), BarcodeFormat.EAN_13, maxWidth, maxHeight, extraHints);
    }

    public static String toEan13Contents(final String contents) {

        final int contentLength = contents.length();

        if (contentLength == 11) {
            // No check digit present, calculate and append it
            int sum = 0;
            for (int i = 0; i < 11; i++) {
                sum += (contents.charAt(i) - '0') * (i % 2 == 0 ? 3 : 1);
            }

            // Weights are 3 at even and 1 at odd indices, e.g. 03600029145 sums to 58, so the
            // check digit is (1000-58)%10 = 2 and the result is 0036000291452; 1000 keeps the
            // operand positive.
            final int checkDigit = (1000 - sum) % 10;
            final String newContents = contents + checkDigit;
            return "0" + newContents;
        } else if (contentLength == 12) {
            // Assume we have a check digit
            return '0' + contents;
        } else {
            throw new IllegalArgumentException("Requested contents should be 11 or 12 digits " +
                "long, but got " + contents.length());
        }
    }
}
