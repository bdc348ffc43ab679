/*
 * Singleton InlineSerializerFactory whose write casts the key to String and the value to
 * ValueWriter and hands both to Dispatcher.write. Arguments of any other type fail with
 * ClassCastException.
 */
package unnamed;

import java.io.IOException;

/**
 * Writes a String key-value pair.
 */
public final class StringEntryWriter implements InlineSerializerFactory {

    public static final StringEntryWriter INSTANCE = new StringEntryWriter();

    public static InlineSerializerFactory getInstance(){
        return INSTANCE;
    }

    @Override
    public void write(Object key, Object value) throws IOException {
        Dispatcher.write(((String) key), ((ValueWriter) value));
    }
}
