package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Reader;

/**
 * A parser that gets wait interval from response.
 */
public abstract class WaitTimeResponse {

    /**
     * Parse response.
     * @param reader JSON string reader
     * @return real response value
     * @throws IOException if the field is missing or cannot be read
     */
    public static WaitTimeResponse parse(Reader reader) throws IOException {
        JsonReader jsonReader = new JsonReader(reader);
        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // Returns at the first matching field; any fields after it are not read.
                if (name.equals("nextRequestWaitMillis")) {
                    long nextRequestWaitMillis = -1;
                    // Accepts the wait as either a JSON string or a number. A malformed string
                    // throws NumberFormatException rather than IOException.
                    if (jsonReader.peek() == JsonToken.STRING) {
                        nextRequestWaitMillis = Long.parseLong(jsonReader.nextString());
                    } else {
                        nextRequestWaitMillis = jsonReader.nextLong();
                    }
                    return new WaitTimeResponseValue(nextRequestWaitMillis);
                } else {
                    jsonReader.skipValue();
                }
            }
        } finally {
            // Also closes the Reader that was passed in.
            jsonReader.close();
        }

        // Reached only when the object ends without the field.
        throw new IOException("Response is missing nextRequestWaitMillis field.");
    }

    /**
     * Gets next request wait milliseconds.
     */
    public abstract long getNextRequestWaitMillis();
}
