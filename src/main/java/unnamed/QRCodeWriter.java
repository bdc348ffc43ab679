/*
 * Encodes text as a QR code and scales it into a BitMatrix at least as large as requested. encode
 * checks its inputs and takes the error-correction level and margin from the hints, defaulting to
 * L and 4 modules. It hands the QrEncoder result to renderMatrix, which draws each dark module as
 * a square block centred in the output.
 */
package unnamed;

import java.util.Map;

public final class QRCodeWriter implements BarcodeEncoder {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodingHint , ?> hints) throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        } else if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        } else {
            ErrorCorrectionLevel ecLevel = ErrorCorrectionLevel.L;
            int quietZone = 4;
            if (hints != null) {
                if (hints.containsKey(EncodingHint.ERROR_CORRECTION)) {
                    // Hints are read through toString, so an unknown level name makes valueOf
                    // throw IllegalArgumentException and a non-numeric margin makes parseInt throw
                    // NumberFormatException.
                    ecLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodingHint.ERROR_CORRECTION).toString());
                }
                if (hints.containsKey(EncodingHint.MARGIN)) {
                    quietZone = Integer.parseInt(hints.get(EncodingHint.MARGIN).toString());
                }
            }
            QrCode encode = QrEncoder.encode(contents, ecLevel, hints);
            return renderMatrix(encode, width, height, quietZone);
        }
    }

    public static BitMatrix renderMatrix(QrCode input, int width, int height, int quietZone) {
        ByteMatrix bm = input.getMatrix();
        if (bm != null) {
            int inputWidth = bm.getWidth();
            int inputHeight = bm.getHeight();
            int qrWidth = inputWidth + (quietZone << 1);
            int qrHeight = inputHeight + (quietZone << 1);
            int outputWidth = Math.max(width, qrWidth);
            int outputHeight = Math.max(height, qrHeight);
            // A 21-module code with margin 4 is 29 wide; at 100x100 the scale is 100 / 29 = 3 and
            // the left padding (100 − 63) / 2 = 18, so leftover space widens the margin.
            int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
            int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
            int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int inputY = 0;
            int outputY = topPadding;
            while (inputY < inputHeight) {
                int inputX = 0;
                int outputX = leftPadding;
                while (inputX < inputWidth) {
                    // Only dark modules are drawn; the margin and light modules stay unset.
                    if (bm.get(inputX, inputY) == 1) {
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }
                    inputX++;
                    outputX += multiple;
                }
                inputY++;
                outputY += multiple;
            }
            return output;
        }
        throw new IllegalStateException();
    }
}
