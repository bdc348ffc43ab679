/*
 * Formats a byte range as a hex dump of 16 bytes per line. Each line starts with the absolute
 * offset and can end with printable ASCII. Null data, an empty array or an out-of-range offset or
 * length yields null instead of an exception.
 */
package unnamed;

public final class HexDump {
    public static String dump(byte[] data, int offset, int length, boolean showAscii) {
        if (data == null || data.length == 0 || offset < 0 || length <= 0 || offset + length > data.length)
            return null;

        int programmeLineBytes = 16;
        int lineCount = ((length + programmeLineBytes - 1) / programmeLineBytes);
        String prefixDelimiter = " -";
        char suffixDelimiter = ' ';
        String asciiStartDelimiter = "  ";
        char linebreak = '\n';
        char invChar = '.';
        char minPrintChar = ' ';
        char maxPrintChar = '~';

        // 75 characters per line with the ASCII column, 57 without
        StringBuilder sb = new StringBuilder(lineCount * (showAscii ? 75 : 57));
        int currByteNum = offset;
        int i, bytesShown = 0, currLineBytes = 0;
        while (bytesShown < length) {
            if (currLineBytes == 0) {
                // The width depends on the total length, not the offset; %04X is only a minimum,
                // so a large offset still prints in full.
                if (length < 0x10000) {
                    sb.append(String.format("%04X:", currByteNum));
                } else {
                    sb.append(String.format("%08X:", currByteNum));
                }
            } else if (currLineBytes == programmeLineBytes / 2)
                sb.append(prefixDelimiter);

            // Masking with 0xFF prints a negative byte such as -1 as FF rather than as a
            // sign-extended value.
            sb.append(String.format("%c%02X", suffixDelimiter, (int) data[currByteNum] & 0xFF));

            currByteNum++;
            bytesShown++;
            currLineBytes++;

            if (showAscii && (currLineBytes == programmeLineBytes || bytesShown == length)) {
                // Pad a short last line so the ASCII column stays aligned
                int fillerLen = programmeLineBytes - currLineBytes;
                if (fillerLen > 0) {
                    for (i = 0; i < fillerLen; i++)
                        sb.append("   ");
                }
                // A line of at most 8 bytes never printed the " -" delimiter, so its two
                // characters are padded as well. Example: a 5-byte last line gets 11 × 3 + 2 = 35
                // spaces.
                if (fillerLen >= programmeLineBytes / 2)
                    sb.append("  ");
                sb.append(asciiStartDelimiter);
                for (i = 0; i < currLineBytes; i++) {
                    char ch = (char) data[currByteNum - currLineBytes + i];
                    // Bytes outside space to tilde become '.'; a negative byte casts to a char
                    // above '~', so it is replaced too.
                    if (maxPrintChar < ch || ch < minPrintChar)
                        ch = invChar;
                    sb.append(ch);
                }
            }

            if (currLineBytes == programmeLineBytes || bytesShown == length) {
                sb.append(linebreak);
                currLineBytes = 0;
            }
        }

        return sb.toString();
    }
}
