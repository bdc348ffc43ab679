/*
 * Serializes a value to JSON with the given Gson type adapter, encoding as UTF-8 into an in-memory
 * buffer. The resulting bytes become an okhttp RequestBody marked as JSON.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.RequestBody;

public final class GsonRequestBodyConverter<T> implements Converter3<T, RequestBody> {
  public static final HttpMediaType MEDIA_TYPE = HttpMediaType.parse("application/json; charset=UTF-8");
  public static final Charset UTF_8 = Charset.forName("UTF-8");

  public final Gson gson;
  public final TypeAdapter<T> adapter;

  public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public RequestBody convert(T value) throws IOException {
    DataBuffer buffer = new DataBuffer();
    Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing the JsonWriter also closes and flushes the OutputStreamWriter, so every encoded byte
    // reaches the buffer before it is read.
    jsonWriter.close();
    return RequestBody.a(MEDIA_TYPE, buffer.readByteString());
  }
}
