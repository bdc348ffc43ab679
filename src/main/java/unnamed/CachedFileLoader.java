/*
 * Files manager for untyped objects that passes its context, directory, serializer and
 * deserializer, plus a fixed 100, to the base class.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

public class CachedFileLoader extends BaseFilesManager<Object> {
    public CachedFileLoader(Context context, CacheDirectory dir, Serializer  serializer, Deserializer  deserializer) throws IOException {
        super(context, dir, serializer, deserializer, 100);
    }
}
