/*
 * Renders a string as an Aztec BitMatrix. The hints map may supply a charset, an error-correction
 * percent and a layer count. The string is turned into bytes and passed to AztecEncoder, and
 * renderResult scales the resulting module grid by a whole-number factor and centers it in the
 * requested size.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * This object renders an Aztec code as a {@link BitMatrix}.
 */
public final class AztecWriter implements BarcodeEncoder {

    /**
     * default encoding for {@link BarcodeEncoder}
     */
    public static final Charset DEFAULT_CHARSET = Charset.forName("ISO-8859-1");

    /**
     * With a null map or a missing key, the defaults are ISO-8859-1, 33 and 0. Each hint value
     * goes through toString, so a string or a number both work; a value that is not numeric makes
     * parseInt throw NumberFormatException.
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodingHint,?> hints) {
        Charset charset = DEFAULT_CHARSET;
        int eccPercent = 33;
        int layers = 0;
        if (hints != null) {
            if (hints.containsKey(EncodingHint.CHARACTER_SET)) {
                charset = Charset.forName(hints.get(EncodingHint.CHARACTER_SET).toString());
            }
            if (hints.containsKey(EncodingHint.ERROR_CORRECTION)) {
                eccPercent = Integer.parseInt(hints.get(EncodingHint.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodingHint.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(EncodingHint.AZTEC_LAYERS).toString());
            }
        }
        return encode(contents, format, width, height, charset, eccPercent, layers);
    }

    public static BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                                   Charset charset, int eccPercent, int layers) {
        // Any format other than AZTEC is rejected before encoding begins.
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        ViewState aztec = AztecEncoder.encode(contents.getBytes(charset), eccPercent, layers);
        return renderResult(aztec, width, height);
    }

    public static BitMatrix renderResult(ViewState code, int width, int height) {
        BitMatrix input = code.getState();
        // Thrown when the encoder result carries no matrix.
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // The output is never smaller than the code itself; a requested size below the code's size
        // is raised to it.
        int outputWidth = Math.max(width, inputWidth);
        int outputHeight = Math.max(height, inputHeight);

        // The code is scaled by one whole factor for both axes and then centered. Example: a 21x21
        // code in 100x80 gives min(4, 3) = 3, a left padding of (100 - 63) / 2 = 18 and a top
        // padding of (80 - 63) / 2 = 8.
        int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // The inputY'th row of the input should be the (topPadding+inputY*multiple)'th row of the output.
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                // Each dark module becomes a multiple-by-multiple block; light modules stay clear
                // because a new BitMatrix starts empty.
                if (input.get(inputX, inputY)) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }

}
