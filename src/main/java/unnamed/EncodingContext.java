/*
 * Holds the state of one message being encoded: the message as Latin-1 characters, a read
 * position, an output buffer, the current encoding mode and the chosen symbol. Callers read
 * characters up to getEndIndex and append output. They call updateSymbolInfo as the buffer grows,
 * so a larger symbol is looked up once the output no longer fits.
 */
package unnamed;

import java.nio.charset.Charset;

public final class EncodingContext {

    public final String message;
    public SymbolShapeHint shapeHint;
    public Dimension minSize;
    public Dimension maxSize;
    public final StringBuilder buffer;
    /**
     * Index of the next character to read; currentChar does no bounds check, so the index must
     * stay below message.length().
     */
    public int position;
    /**
     * -1 means no mode is selected, as the constructor and resetEncodingMode set it.
     */
    public int encodingMode;
    public SymbolInfo symbolInfo; // Information about the symbol being encoded
    /**
     * Characters at the end of message that getEndIndex leaves out. For example, length 10 with
     * trailer 2 gives end index 8, so at position 5 remainingChars is 3.
     */
    public int trailerLength;

    public EncodingContext(String msg) {
        byte[] bytes = msg.getBytes(Charset.forName("ISO-8859-1"));
        StringBuilder sb = new StringBuilder(bytes.length);
        for (int i = 0, c = bytes.length; i < c; i++) {
            int b = bytes[i] & 0xff;
            // Latin-1 encoding turns an unmappable character into '?', so a '?' byte where the
            // input has no '?' marks a character outside the charset; é becomes byte 0xE9 and is
            // kept.
            if (b == '?' && msg.charAt(i) != '?') {
                throw new IllegalArgumentException("Message contains characters outside ISO-8859-1" +
                    " encoding.");
            }
            sb.append((char) b);
        }
        message = sb.toString();
        shapeHint = SymbolShapeHint.FORCE_NONE;
        buffer = new StringBuilder(msg.length());
        encodingMode = -1;
    }

    public void setSizes(Dimension minSize, Dimension maxSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    public void setShapeHint(SymbolShapeHint shapeHint) {
        this.shapeHint = shapeHint;
    }

    public void resetSymbolInfo() {
    	this.symbolInfo = null;
    }

    public void setTrailerLength(int trailerLength) {
    	this.trailerLength = trailerLength;
    }

    public StringBuilder getBuffer() {
    	return buffer;
    }

    public void setEncodingMode(int encodingmode) {
    	this.encodingMode = encodingmode;
    }

    public void resetEncodingMode() {
    	this.encodingMode = -1;
    }

    public void appendChar(char c) {
    	buffer.append(c);
    }

    public char currentChar() {
    	return message.charAt(position);
    }

    public int getEncodingMode() {
    	return encodingMode;
    }

    public void appendString(String s) {
    	buffer.append(s);
    }

    public int getBufferLength() {
    	return buffer.length();
    }

    public int remainingChars() {
    	return getEndIndex() - position;
    }

    public final int getEndIndex() {
    	return message.length() - trailerLength;
    }

    public boolean hasMore() {
    	return position < getEndIndex();
    }

    public SymbolInfo getSymbolInfo() {
    	return symbolInfo;
    }

    public String getMessage() {
    	return message;
    }

    public void updateSymbolInfo() {
    	ensureSymbolInfo(getBufferLength());
    }

    /**
     * Looks up a new {@code symbolInfo} via {@link SymbolInfo#lookup(int, SymbolShapeHint,
     * Dimension, Dimension, boolean)} when none is set or the current one holds fewer than
     * {@code len} codewords.
     */
    public void ensureSymbolInfo(int len) {
        // The symbol only grows: if the current one's data capacity covers len, it is kept even
        // when a smaller one would fit.
        if (this.symbolInfo == null || len > symbolInfo.getDataCapacity()) {
            this.symbolInfo = SymbolInfo.lookup(len, shapeHint, minSize, maxSize, true);
        }
    }
}
