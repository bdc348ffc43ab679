/*
 * Packs characters from a restricted set (carriage return, '*', '>', space, digits, uppercase
 * letters) into values written in groups of three. After each complete group, a look-ahead check
 * may pick another mode, which switches the context back to mode 0. finishEncoding then rewinds
 * over any incomplete group so those characters get encoded later.
 */
package unnamed;

public final class CharTripletEncoder extends C40Encoder {

  @Override
  public int getEncodingMode() {
    return 3;
  }

  @Override
  public void encode(EncodingContext context) {
    StringBuilder buffer = new StringBuilder();
    while (context.hasMore()) {
      char c = context.currentChar();
      // The position moves past the character before the look-ahead, so the look-ahead starts at
      // the next unread character.
      context.position++;

      encodeChar(c, buffer);

      if (buffer.length() % 3 == 0) {
        writeTriplet(context, buffer);

        int newMode = HighLevelEncoder.lookAheadTest(context.getMessage(), context.position, getEncodingMode());
        if (newMode != getEncodingMode()) {
          context.setEncodingMode(0);
          break;
        }
      }
    }
    finishEncoding(context, buffer);
  }

  @Override
  public int encodeChar(char c, StringBuilder sb) {
    if (c == 13) {
      sb.append('\0');
    } else if (c == '*') {
      sb.append('\1');
    } else if (c == '>') {
      sb.append('\2');
    } else if (c == ' ') {
      sb.append('\3');
    } else if (c >= '0' && c <= '9') {
      // Digits map to 4–13 and letters to 14–39; for example '0' gives 4, 'A' gives 14 and 'Z'
      // gives 39.
      sb.append((char) (c - 48 + 4));
    } else if (c >= 'A' && c <= 'Z') {
      sb.append((char) (c - 65 + 14));
    } else {
      HighLevelEncoder.illegalCharacter(c);
    }
    return 1;
  }

  @Override
  public void finishEncoding(EncodingContext context, StringBuilder buffer) {
    context.updateSymbolInfo();
    int availableDataInTriplet = context.getSymbolInfo().getDataCapacity() - context.getBufferLength();
    int unprocessedTripletData = buffer.length();

    //backup the encoder
    context.position -= unprocessedTripletData;

    // 0xFE is skipped only when the remaining characters and the free capacity are equal and each
    // is at most one, for example both 1.
    if (context.remainingChars() > 1 || availableDataInTriplet > 1 ||
        context.remainingChars() != availableDataInTriplet) {
      context.appendChar('\u00fe');
    }
    if (context.getEncodingMode() < 0) {
      context.setEncodingMode(0);
    }
  }
}
