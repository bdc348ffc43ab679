package unnamed;

import java.util.Map;

public abstract class OneDimensionalWriter implements BarcodeEncoder {

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodingHint, ?> hints) throws WriterException {

		// Check Parameters
		if (contents.isEmpty()) {
			throw new IllegalArgumentException("Found empty contents");
		}

		if (width < 0 || height < 0) {
			throw new IllegalArgumentException(
					"Negative size is not allowed. Input: " + width + 'x' + height);
		}

		// Set up and apply the desired whitespace margins
		int sidesMargin = getDefaultMargin();

		// The MARGIN hint is parsed from its string form, so a non-numeric value throws
		// NumberFormatException.
		if (hints != null && hints.containsKey(EncodingHint.MARGIN)) {
			sidesMargin = Integer.parseInt(hints.get(EncodingHint.MARGIN).toString());
		}

		// Get content-specific matrix
		boolean[] code = encodeContent(contents);

		// Convert from line-by-line boolean representation to BitMatrix
		return renderResult(code, width, height, sidesMargin);
	}

	/**
	 * Returns a default margin to apply during encoding if no override is specified via hints.
	 *
	 * @return default pixels to margin the content with
	 */
	public int getDefaultMargin() {
		// Default is 10 pixels; subclasses may override
		return 10;
	}

	/**
	 * Generates one-dimensional barcode content.
	 *
	 * @param contents barcode contents
	 * @return layout of bars as a boolean array
	 */
	public abstract boolean[] encodeContent(String contents);

	/**
	 * The margin is added once to the content width. For 95 modules, margin 10 and width 300:
	 * fullWidth 105, multiple 2, leftPadding (300 - 190) / 2 = 55. A smaller target width falls
	 * back to fullWidth, and height is at least 1.
	 */
	public static BitMatrix renderResult(boolean[] code, int targetWidth, int targetHeight, int sidesMargin) {

		int inputWidth = code.length;
		// Add quiet zone on both sides.
		int fullWidth = inputWidth + sidesMargin;
		int outputWidth = Math.max(targetWidth, fullWidth);
		int outputHeight = Math.max(1, targetHeight);

		int multiple = outputWidth / fullWidth;
		int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;

		BitMatrix output = new BitMatrix(outputWidth, outputHeight);

		for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
			if (code[inputX]) {
				output.setRegion(outputX, 0, multiple, outputHeight);
			}
		}

		return output;
	}

	/**
	 * Writes alternating runs starting with startColor and returns the total width written, not
	 * the new position. {2, 1} from true writes true, true, false and returns 3. target must have
	 * room for the whole pattern.
	 */
	public static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
		int end = 0;

		for (int i : pattern) {
			int y = 0;

			while (y < i) {
				target[pos] = startColor;
				y++;
				pos++;
			}

			end += i;
			startColor ^= true; // Flip color after each segment
		}

		return end;
	}

}
