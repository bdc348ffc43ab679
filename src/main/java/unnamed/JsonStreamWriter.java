/*
 * Streams values as JSON through android.util.JsonWriter, acting both as a property writer
 * (DispatchArgs) and as a value writer (ValueWriter). writeObject dispatches on runtime type. Null
 * and numbers are written directly, byte arrays become Base64 strings, other arrays and
 * collections become JSON arrays, and maps become objects with String keys. Any other type goes,
 * in order, to a registered Acceptor, an inline serializer, the enum name, or the fallback
 * Acceptor. The property and scalar writers first call closeNestedObject, which uses parent and
 * valid to end objects left open by an older context and lock that context out. skipNulls decides
 * whether null properties are dropped or written as null.
 */
package unnamed;

import android.util.Base64;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Writes objects as JSON, using the registered adapters for types that are not handled directly.
 */
public final class JsonStreamWriter implements DispatchArgs, ValueWriter {
    /**
     * Created here around the caller's Writer. flush forwards to it after pending objects are
     * closed.
     */
    public final android.util.JsonWriter writer;

    /**
     * Keyed by exact runtime class, so a subclass of a registered type does not match. This map is
     * consulted before inlineSerializers.
     */
    public final Map<Class<?>, Acceptor<?>> typeAdapters;

    /**
     * Consulted only when typeAdapters has no entry for the object's exact class.
     */
    public final Map<Class<?>, InlineSerializerFactory<?>> inlineSerializers;

    /**
     * Used for when no direct type adapters are found.
     */
    public final Acceptor<Object> fallbackAdapter;

    /**
     * When true, addNullableProperty drops a null-valued property together with its name. When
     * false, it writes the property as JSON null.
     */
    public final boolean skipNulls;

    /**
     * Context whose pending object is ended, and which is then marked invalid, the next time this
     * writer passes through closeNestedObject.
     */
    public JsonStreamWriter parent = null;

    /**
     * Cleared once a child context has closed this one. After that, any call that goes through
     * closeNestedObject throws IllegalStateException.
     */
    public boolean valid = true;

    public JsonStreamWriter(Writer out, Map<Class<?>, Acceptor<?>> typeAdapters,
                            Map<Class<?>, InlineSerializerFactory<?>> inlineSerializers,
                            Acceptor<Object> fallbackAdapter, boolean skipNulls) {
        this.writer = new android.util.JsonWriter(out);
        this.typeAdapters = typeAdapters;
        this.inlineSerializers = inlineSerializers;
        this.fallbackAdapter = fallbackAdapter;
        this.skipNulls = skipNulls;
    }

    public final JsonStreamWriter writeNonNullProperty(String name, Object value) throws IOException, JsonEncodingException {
        // Null values are skipped entirely, including their name
        if (value == null) {
            return this;
        }
        // Pending parent objects must be ended before the name is emitted, because JsonWriter
        // cannot end an object while a name is dangling.
        closeNestedObject();
        writer.name(name);
        // Non-inline, so a value handled by an adapter gets its own enclosing object.
        writeObject(value, false);
        return this;
    }

    /**
     * The DispatchArgs and ValueWriter overrides delegate to the concrete write methods and return
     * this for chaining.
     */
    @Override
    public DispatchArgs addIntProperty(String name, int value) throws IOException {
        writeIntProperty(name, value);
        return this;
    }

    @Override
    public DispatchArgs addLongProperty(String name, long value) throws IOException {
        writeLongProperty(name, value);
        return this;
    }

    @Override
    public DispatchArgs addBooleanProperty(String name, boolean value) throws IOException {
        writeBooleanProperty(name, value);
        return this;
    }

    @Override
    public ValueWriter writeString(String value) throws IOException {
        writeStringValue(value);
        return this;
    }

    @Override
    public ValueWriter writeBoolean(boolean value) throws IOException {
        writeBooleanValue(value);
        return this;
    }

    @Override
    public DispatchArgs addObjectProperty(String name, Object value) throws IOException {
        addNullableProperty(name, value);
        return this;
    }

    /**
     * The only place skipNulls is read. Map entries are also routed through here, so the setting
     * applies to map values as well.
     */
    public JsonStreamWriter addNullableProperty(String name, Object value) throws IOException {
        if (!skipNulls) {
            writePropertyValue(name, value);
        } else {
            writeNonNullProperty(name, value);
        }
        return this;
    }

    public final JsonStreamWriter writePropertyValue(String name, Object value) throws IOException, JsonEncodingException {
        closeNestedObject();
        writer.name(name);
        // The name is always written, so a null value here appears as an explicit JSON null.
        if (value == null) {
            writer.nullValue();
        } else {
            writeObject(value, false);
        }
        return this;
    }

    /**
     * Recurses up the chain before acting, so outer links are handled first. For a chain C to B to
     * A, a write on C lets B invalidate A and end an object on B's writer. C then invalidates and
     * unlinks B and ends an object on its own writer.
     */
    public final void closeNestedObject() throws IOException {
        // Checked before unwinding, so a closed context fails without touching the output.
        if (!valid) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
        if (parent != null) {
            parent.closeNestedObject();
            parent.valid = false;
            parent = null;
            writer.endObject();
        }
    }

    public JsonStreamWriter writeIntProperty(String name, int value) throws IOException {
        closeNestedObject();
        writer.name(name);
        writeInt(value);
        return this;
    }

    public JsonStreamWriter writeLongProperty(String name, long value) throws IOException {
        closeNestedObject();
        writer.name(name);
        writeLong(value);
        return this;
    }

    public JsonStreamWriter writeBooleanProperty(String name, boolean value) throws IOException {
        closeNestedObject();
        writer.name(name);
        writeBooleanValue(value);
        return this;
    }

    public JsonStreamWriter writeStringValue(String s) throws IOException {
        closeNestedObject();
        writer.value(s);
        return this;
    }

    public JsonStreamWriter writeInt(int value) throws IOException {
        closeNestedObject();
        writer.value(value);
        return this;
    }

    public JsonStreamWriter writeLong(long value) throws IOException {
        closeNestedObject();
        writer.value(value);
        return this;
    }

    public JsonStreamWriter writeBooleanValue(boolean value) throws IOException {
        closeNestedObject();
        writer.value(value);
        return this;
    }

    public JsonStreamWriter writeBytes(byte[] data) throws IOException {
        closeNestedObject();
        // Null becomes JSON null. Otherwise NO_WRAP keeps the Base64 text free of line breaks.
        if (data == null) {
            writer.nullValue();
        } else {
            String encoded = Base64.encodeToString(data, Base64.NO_WRAP);
            writer.value(encoded);
        }
        return this;
    }

    public JsonStreamWriter writeObject(Object o, boolean inline) throws IOException {
        // Inline mode is refused for every kind of value that isInlineValue lists, including null;
        // the message then reports the class, or null.
        if (inline && isInlineValue(o)) {
            throw new JsonEncodingException(String.format("%s cannot be encoded inline", o == null ? null : o.getClass()));
        }
        if (o == null) {
            writer.nullValue();
            return this;
        }

        // Numbers go straight to the token writer without calling closeNestedObject.
        if (o instanceof Number) {
            writer.value((Number) o);
            return this;
        }

        if (o.getClass().isArray()) {
            // byte[] is tested before the general array branch, so it becomes one Base64 string
            // instead of a JSON array of numbers.
            if (o instanceof byte[]) {
                writeBytes((byte[]) o);
            } else {
                writer.beginArray();
                if (o instanceof int[]) {
                    for (int arrayElem : (int[]) o) {
                        writer.value(arrayElem);
                    }
                } else if (o instanceof long[]) {
                    for (long arrayElem : (long[]) o) {
                        // Unlike the other primitive arrays, long elements go through writeLong,
                        // which also runs closeNestedObject for each element.
                        writeLong(arrayElem);
                    }
                } else if (o instanceof double[]) {
                    for (double arrayElem : (double[]) o) {
                        writer.value(arrayElem);
                    }
                } else if (o instanceof boolean[]) {
                    for (boolean arrayElem : (boolean[]) o) {
                        writer.value(arrayElem);
                    }
                } else if (o instanceof Number[]) {
                    // Boxed Number arrays and all other object arrays recurse element by element,
                    // so nested arrays, maps and nulls are handled the same way as top-level
                    // values.
                    for (Number arrayElem : (Number[]) o) {
                        writeObject(arrayElem, false);
                    }
                } else {
                    for (Object arrayElem : (Object[]) o) {
                        writeObject(arrayElem, false);
                    }
                }
                writer.endArray();
            }
        } else if (o instanceof Collection) {
            Collection collection = (Collection) o;
            writer.beginArray();
            for (Object e : collection) {
                writeObject(e, false);
            }
            writer.endArray();
        } else if (o instanceof Map) {
            Map map = (Map) o;
            writer.beginObject();
            for (Object entryAsObject : map.entrySet()) {
                Map.Entry entry = (Map.Entry) entryAsObject;
                Object key = entry.getKey();
                try {
                    // The cast fails for any non-String key. The failure is rethrown as
                    // JsonEncodingException with the key, its class and the original exception.
                    addNullableProperty((String) key, entry.getValue());
                } catch (ClassCastException cce) {
                    throw new JsonEncodingException(String.format(
                            "Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), cce);
                }
            }
            writer.endObject();
        } else {
            // An Acceptor registered for the exact class takes precedence over the inline
            // serializer, the enum-name default and the fallback adapter, in that order.
            Acceptor<Object> objectAdapter = (Acceptor<Object>) typeAdapters.get(o.getClass());
            if (objectAdapter != null) {
                writeValue(objectAdapter, o, inline);
            } else {
                //noinspection unchecked
                InlineSerializer inlineAdapter = inlineSerializers.get(o.getClass());
                if (inlineAdapter != null) {
                    inlineAdapter.serialize(o, this);
                } else {
                    if (o instanceof Enum) {
                        // An enum constant is written as its declared name, for example a constant
                        // RED becomes the string "RED".
                        writeStringValue(((Enum) o).name());
                    } else {
                        writeValue(fallbackAdapter, o, inline);
                    }
                }
            }
        }
        return this;
    }

    public JsonStreamWriter writeValue(Acceptor<Object> objectAdapter, Object o, boolean inline) throws IOException {
        // In non-inline mode the adapter's output is wrapped in its own object. In inline mode the
        // adapter adds its properties to the object that is already open.
        if (!inline) {
            writer.beginObject();
        }
        objectAdapter.accept(o, this);
        if (!inline) {
            writer.endObject();
        }
        return this;
    }

    /**
     * @return true if the value cannot be encoded inline.
     */
    public final boolean isInlineValue(Object o) {
        return o == null || o.getClass().isArray() || o instanceof Collection || o instanceof Date || o instanceof Enum || o instanceof Number;
    }

    public void flush() throws IOException {
        // Pending parent objects are ended first, so their closing braces are included in what
        // gets flushed.
        closeNestedObject();
        writer.flush();
    }
}
