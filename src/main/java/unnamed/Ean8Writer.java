/*
 * Turns an eight-character EAN-8 string into a row of 67 boolean modules, appending guard, four
 * left digits, middle pattern, four right digits and closing guard in that order, with pos
 * advanced by each append's returned width; encode only rejects other formats before delegating to
 * the superclass.
 */
package unnamed;

import java.util.Map;

public final class Ean8Writer extends OneDimensionalWriter2 {
    public Ean8Writer() {
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodingHint, ?> hints) throws WriterException {
        if (format != BarcodeFormat.EAN_8) {
            throw new IllegalArgumentException("Can only encode EAN_8, but got " + format);
        } else {
            return super.encode(contents, format, width, height, hints);
        }
    }

    @Override
    public boolean[] encodeContent(String contents) {
        // Only the length is checked here: a non-digit character makes Integer.parseInt throw
        // NumberFormatException, and the check digit is never verified.
        if (contents.length() != 8) {
            throw new IllegalArgumentException("Requested contents should be 8 digits long, but got " + contents.length());
        } else {
            boolean[] result = new boolean[67];
            int pos = 0;
            pos += OneDimensionalWriter.appendPattern(result, pos, EncodingTables.GUARD_PATTERN, true);

            int i;
            int digit;
            for(i = 0; i <= 3; ++i) {
                digit = Integer.parseInt(contents.substring(i, i + 1));
                pos += OneDimensionalWriter.appendPattern(result, pos, EncodingTables.DIGIT_PATTERNS[digit], false);
            }

            pos += OneDimensionalWriter.appendPattern(result, pos, EncodingTables.MIDDLE_PATTERN, false);

            for(i = 4; i <= 7; ++i) {
                digit = Integer.parseInt(contents.substring(i, i + 1));
                pos += OneDimensionalWriter.appendPattern(result, pos, EncodingTables.DIGIT_PATTERNS[digit], true);
            }

            // The returned width is not added to pos, since nothing is appended after the closing
            // guard.
            OneDimensionalWriter.appendPattern(result, pos, EncodingTables.GUARD_PATTERN, true);
            return result;
        }
    }
}
