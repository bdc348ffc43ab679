/*
 * Reads and writes Gson JsonElement trees through km1.X, and lets a JsonWriter target any
 * Appendable by adapting it into a Writer.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

public final class JsonUtils {

  public static JsonElement parse(JsonReader jsonReader)
      throws FactoryException {
    // Stays true only if the first reader call hits end of input; after that call, end of input
    // means truncated text rather than an empty document.
    boolean isEmpty = true;
    try {
      jsonReader.G();
      isEmpty = false;
      return km1.X.read(jsonReader);
    } catch (EOFException e) {
      // an empty document yields the null element
      if (!isEmpty) {
        // Truncation is wrapped in el1, the same type used for malformed text and bad numbers.
        throw new el1(e);
      }
      return yk1.a;
    } catch (MalformedJson e) {
      throw new el1(e);
    } catch (IOException e) {
      // Other I/O failures get their own exception type, apart from the parse errors.
      throw new JsonIoError(e);
    } catch (NumberFormatException e) {
      throw new el1(e);
    }
  }

  public static void write(JsonElement jsonElement, JsonWriter jsonWriter)
      throws IOException {
    km1.X.write(jsonWriter, jsonElement);
  }



  /**
   * An Appendable that is already a Writer is returned as is; anything else gets wrapped.
   */
  public static Writer asWriter(Appendable appendable) {
    return appendable instanceof Writer ? (Writer) appendable : new AppendableWriter(appendable);
  }

  /**
   * Passes each write straight to the Appendable with no buffering, so flush and close have
   * nothing to do and leave the target open.
   */
  public static final class AppendableWriter extends Writer {
    public final Appendable appendable;
    public final CharArraySequence buffer = new CharArraySequence();

    public AppendableWriter(Appendable appendable) {
      this.appendable = appendable;
    }

    @Override
    public void write(char[] chars, int offset, int length)
        throws IOException {
      // Reuses one CharSequence view by swapping its array rather than copying the chars; append
      // reads only the range from offset to offset plus length.
      buffer.chars = chars;
      appendable.append(buffer, offset, offset + length);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public void write(int i)
        throws IOException {
      appendable.append((char) i);
    }

    /**
     * A mutable {@link CharSequence} pointing at a single {@code char[]}.
     */
    public static class CharArraySequence implements CharSequence {
      public char[] chars;

      @Override
      public char charAt(int i) {
        return chars[i];
      }

      @Override
      public int length() {
        // Reports the whole array length, not the written range; the start and end given to append
        // limit what is read.
        return chars.length;
      }

      @Override
      public CharSequence subSequence(int i, int i1) {
        // Takes a start and an end rather than a length, so subSequence(2, 5) copies 3 chars into
        // a new String.
        return new String(chars, i, i1 - i);
      }
    }
  }
}
