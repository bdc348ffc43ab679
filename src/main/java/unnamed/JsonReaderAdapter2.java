/*
 * Stateless shared factory whose read hands the Android JsonReader to JsonReaders.readValue and
 * returns whatever value that builds.
 */
package unnamed;

import android.util.JsonReader;

public final class JsonReaderAdapter2 implements JsonReaders.JsonReaderFactory {
    public static final JsonReaderAdapter2 INSTANCE = new JsonReaderAdapter2();

    public static JsonReaders.JsonReaderFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader in) {
        return JsonReaders.readValue(in);
    }
}
