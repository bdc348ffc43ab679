/*
 * Shared stateless factory that hands each JsonReader straight to JsonParser.parse and returns
 * whatever that produces.
 */
package unnamed;

import android.util.JsonReader;

public final class JsonReaderAdapter implements JsonParser.JsonReaderFactory {

    public static final JsonReaderAdapter INSTANCE = new JsonReaderAdapter();

    public static JsonParser.JsonReaderFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        return JsonParser.parse(reader);
    }
}
