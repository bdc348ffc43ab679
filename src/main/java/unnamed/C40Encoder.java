/*
 * Encodes characters in Data Matrix C40 mode: each character becomes C40 values in a buffer, and
 * every three values are packed into two codewords on the context. encode stops when the input
 * runs out or when, at a triplet boundary, lookAhead chooses another mode. finishEncoding then
 * handles the leftover values and returns the context to mode 0.
 */
package unnamed;

public class C40Encoder implements Encoder {

	public int getEncodingMode() {
		return 1;
	}

	/**
	 * Precondition: buffer holds at least three values. The first three are written as two
	 * codewords and then removed, so repeated calls drain the buffer one triplet at a time.
	 */
	public static void writeTriplet(EncodingContext context, StringBuilder buffer) {
		context.appendString(encodeTriplet(buffer, 0));
		buffer.delete(0, 3);
	}

	@Override
	public void encode(EncodingContext context) {
		StringBuilder buffer = new StringBuilder();
		while (context.hasMore()) {
			char c = context.currentChar();
			context.position++;

			int lastCharSize = encodeChar(c, buffer);

			// Codewords still owed for the complete triplets in the buffer, two per three values,
			// so 7 buffered values count as 4.
			int unwrittenCharsSize = (buffer.length() / 3) * 2;

			int curCodewordCount = context.getBufferLength() + unwrittenCharsSize;
			context.ensureSymbolInfo(curCodewordCount);
			int available = context.getSymbolInfo().getDataCapacity() - curCodewordCount;

			if (!context.hasMore()) {
				//Avoid having a single C40 value in the last triplet
				StringBuilder removed = new StringBuilder();
				if ((buffer.length() % 3) == 2) {
					if (available < 2 || available > 2) {
						lastCharSize = backtrackAndEncode(context, buffer, removed, lastCharSize);
					}
				}
				while ((buffer.length() % 3) == 1 && ((lastCharSize <= 3 && available != 1) || lastCharSize > 3)) {
					lastCharSize = backtrackAndEncode(context, buffer, removed, lastCharSize);
				}
				break;
			}

			int count = buffer.length();
			if ((count % 3) == 0) {
				int newMode = EncoderUtil.lookAhead(context.getMessage(), context.position, getEncodingMode());
				if (newMode != getEncodingMode()) {
					context.setEncodingMode(newMode);
					break;
				}
			}
		}
		finishEncoding(context, buffer);
	}

	/**
	 * Drops the last lastCharSize values from buffer and steps position back one, so that
	 * character is read again by the next mode. Returns the size encodeChar gives the character at
	 * the new position, which the caller uses for any further backtrack.
	 */
	public final int backtrackAndEncode(EncodingContext context, StringBuilder buffer, StringBuilder removed, int lastCharSize) {
		int count = buffer.length();
		buffer.delete(count - lastCharSize, count);
		context.position--;
		char c = context.currentChar();
		lastCharSize = encodeChar(c, removed);
		context.resetSymbolInfo(); //Deal with possible reduction in symbol size
		return lastCharSize;
	}

	public void finishEncoding(EncodingContext context, StringBuilder buffer) {
		// Serialize what's left in the buffer
		int unwrittenCharsSize = (buffer.length() / 3) * 2;
		int rest = buffer.length() % 3;

		int curCodewordCount = context.getBufferLength() + unwrittenCharsSize;
		context.ensureSymbolInfo(curCodewordCount);
		int available = context.getSymbolInfo().getDataCapacity() - curCodewordCount;

		if (rest == 2) {
			buffer.append('\0'); //Shift 1
			while (buffer.length() >= 3) {
				writeTriplet(context, buffer);
			}
			if (context.hasMore()) {
				context.appendChar('\u00fe'); //Unlatch
			}
		} else if (available == 1 && rest == 1) {
			while (buffer.length() >= 3) {
				writeTriplet(context, buffer);
			}
			if (context.hasMore()) {
				context.appendChar('\u00fe'); //Unlatch
			}
			// The single leftover value is not written; stepping back makes the next mode re-read
			// its character.
			context.position--;
		} else if (rest == 0) {
			while (buffer.length() >= 3) {
				writeTriplet(context, buffer);
			}
			if (available > 0 || context.hasMore()) {
				context.appendChar('\u00fe'); //Unlatch
			}
		} else {
			throw new IllegalStateException("Unexpected case. Please report!");
		}
		context.setEncodingMode(0);
	}

	/**
	 * Appends the C40 values for c and returns how many: 1 for space, digits (4 to 13) and A to Z
	 * (14 to 39), 2 for a shift plus a value. For c of 128 or more, it adds two for the upper
	 * shift to the size for c minus 128.
	 */
	public int encodeChar(char c, StringBuilder sb) {
		if (c == ' ') {
			sb.append('\3');
			return 1;
		}
		if (c >= '0' && c <= '9') {
			sb.append((char) (c - 48 + 4));
			return 1;
		}
		if (c >= 'A' && c <= 'Z') {
			sb.append((char) (c - 65 + 14));
			return 1;
		}
		if (c >= '\0' && c <= 31) {
			sb.append('\0'); //Shift 1 Set
			sb.append(c);
			return 2;
		}
		if (c >= '!' && c <= '/') {
			sb.append('\1'); //Shift 2 Set
			sb.append((char) (c - 33));
			return 2;
		}
		if (c >= ':' && c <= '@') {
			sb.append('\1'); //Shift 2 Set
			sb.append((char) (c - 58 + 15));
			return 2;
		}
		if (c >= '[' && c <= '_') {
			sb.append('\1'); //Shift 2 Set
			sb.append((char) (c - 91 + 22));
			return 2;
		}
		if (c >= '`' && c <= '\177') {
			sb.append('\2'); //Shift 3 Set
			sb.append((char) (c - 96));
			return 2;
		}
		if (c >= 128) {
			sb.append("\1\u001e"); //Shift 2, Upper Shift
			int len = 2;
			len += encodeChar((char) (c - 128), sb);
			return len;
		}
		throw new IllegalArgumentException("Illegal character: " + c);
	}

	/**
	 * Packs three values below 40 into 1600*c1 + 40*c2 + c3 + 1, which is at most 64000, and
	 * splits that into high and low bytes. For A, B and space (14, 15, 3) the sum is 23004, giving
	 * 89 and 220.
	 */
	public static String encodeTriplet(CharSequence triplet, int offset) {
		int c1 = triplet.charAt(offset);
		int c2 = triplet.charAt(offset + 1);
		int c3 = triplet.charAt(offset + 2);

		int value = (c1 * 1600) + (c2 * 40) + c3 + 1;
		char cw1 = (char) (value / 256);
		char cw2 = (char) (value % 256);
		return new String(new char[]{cw1, cw2});
	}

}
