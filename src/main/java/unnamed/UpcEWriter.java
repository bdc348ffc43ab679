package unnamed;

import java.util.Map;

/**
 * This object renders a UPC-E code as a {@link BitMatrix}.
 */
public final class UpcEWriter extends OneDimensionalWriter2 {

    /**
     * @throws IllegalArgumentException if {@code format} is not UPC_E
     * @return {@link BitMatrix} with the encoded widths or pixels of the barcode
     */
    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width, int height,
                            Map<EncodingHint,?> hints) throws WriterException {
        if (format != BarcodeFormat.UPC_E) {
            throw new IllegalArgumentException("Can only encode UPC_E, but got " + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    /**
     * @throws IllegalArgumentException if {@code contents} is not eight characters long
     * @return boolean[] with the encoded widths or pixels of the barcode
     */
    @Override
    public boolean[] encodeBits(String contents) {
        int length = contents.length();
        if (length != 8) {
            throw new IllegalArgumentException(
                "Requested contents should be 8 digits long, but got " + length);
        }
        // The eighth char and the number system (char 0) select the parity pattern. The eighth
        // char must be a digit 0-9, or parsing or the
        // table index fails.
        int firstDigit = Integer.parseInt(contents.substring(7, 8));
        int parities = UpcEParityTable.PARITY_PATTERNS[firstDigit];
        // Number system 1 uses the inverse of the number system 0 parity pattern.
        if (contents.charAt(0) == '1') {
            parities ^= 0x3F;
        }
        // 51 modules: a 3-module start guard, six 7-module digits and a 6-module end guard (3 + 42
        // + 6).
        boolean[] result = new boolean[51];
        int pos = 0;
        pos += OneDimensionalWriter.appendPattern(result, pos, EncodingTables.START_GUARD, true);
        // Only chars 1 to 6 are drawn as digits. Char 0 is not encoded directly.
        for (int i = 1; i <= 6; i++) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            // Reads parity bit 6 - i, so i = 1 reads bit 5 and i = 6 reads bit 0. A set bit picks
            // the pattern at digit + 10.
            if (((parities >> (6 - i)) & 1) == 1) {
                digit += 10;
            }
            pos += OneDimensionalWriter.appendPattern(result, pos, EncodingTables.DIGIT_PATTERNS[digit], false);
        }
        OneDimensionalWriter.appendPattern(result, pos, EncodingTables.END_GUARD, false);
        return result;
    }

}
