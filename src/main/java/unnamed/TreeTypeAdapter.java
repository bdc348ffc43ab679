/*
 * Gson type adapter that converts values through tree-based serializer and deserializer objects,
 * using JSON elements as the middle step. For any side that is missing, it falls back to the next
 * adapter Gson would pick. SingleTypeFactory holds those objects and creates an adapter only for
 * the types it matches. One Context is passed to every serialize and deserialize call.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class TreeTypeAdapter<T> extends TypeAdapter<T> {

    public final TypedJsonSerializer<T> serializer;
    public final JsonDeserializer<T> deserializer;
    public final Gson gson;
    public final TypeToken<T> typeToken;
    public final GsonTypeAdapterFactory factory;

    /**
     * Filled lazily by getDelegate and reused after that.
     */
    public TypeAdapter<T> delegate;

    public final Context context = new Context();

    public TreeTypeAdapter(TypedJsonSerializer<T> serializer, JsonDeserializer<T> deserializer, Gson gson, TypeToken<T> typeToken, GsonTypeAdapterFactory factory) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.factory = factory;
    }

    public static GsonTypeAdapterFactory newFactory(TypeToken<?> exactType, Object typeAdapter) {
        // True only when the token has no type arguments. TypeToken<String> gives String.class for
        // both, while List<String> gives a parameterized type that is unequal to List.class.
        final boolean isExplicitType = exactType.getType() == exactType.getRawType();
        return new SingleTypeFactory(typeAdapter, exactType, isExplicitType, null);
    }

    public final TypeAdapter<T> getDelegate() {
        // getDelegateAdapter skips the given factory, so the lookup returns the next adapter for
        // the type instead of this one.
        return delegate != null ? delegate : (delegate = this.gson.getDelegateAdapter(factory, typeToken));
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (deserializer == null) {
            return getDelegate().read(in);
        }

        // The whole value is parsed into a JsonElement before the deserializer sees it; when
        // value.i() is true the result is null and the deserializer is not called.
        final JsonElement value = JsonUtils.parse(in);
        return value.i() ? null : deserializer.deserialize(value, typeToken.getType(), context);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (serializer == null) {
            getDelegate().write(out, value);
            return;
        }

        // A null value goes to out.x() without reaching the serializer.
        if (value == null) {
            out.x();
        } else {
            final JsonElement tree = serializer.serialize(value, typeToken.getType(), context);
            JsonUtils.write2(tree, out);
        }
    }

    public static final class SingleTypeFactory implements GsonTypeAdapterFactory {

        public final TypedJsonSerializer<?> serializer;
        public final JsonDeserializer<?> deserializer;
        public final TypeToken<?> typeToken;
        public final boolean matchRawType;
        public final Class<?> hierarchyType;

        public SingleTypeFactory(Object typeAdapter, TypeToken<?> exactType, boolean matchRawType, Class<?> hierarchyType) {
            // One object may implement both interfaces and fill both fields.
            this.serializer = typeAdapter instanceof TypedJsonSerializer<?> ? (TypedJsonSerializer<?>) typeAdapter : null;
            this.deserializer = typeAdapter instanceof JsonDeserializer<?> ? (JsonDeserializer<?>) typeAdapter : null;

            // Requires at least one side to be present.
            ArgumentChecks.checkArgument(serializer != null || deserializer != null);

            this.typeToken = exactType;
            this.matchRawType = matchRawType;
            this.hierarchyType = hierarchyType;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // With a token, the requested type must equal it; with matchRawType, the token's type
            // may instead equal the requested raw type, so a raw List token matches List<String>.
            // Without a token, hierarchyType must be a supertype of the raw type. A null result
            // lets Gson try the next factory.
            final boolean matches = typeToken != null
                    ? typeToken.equals(type) || matchRawType && typeToken.getType() == type.getRawType()
                    : hierarchyType.isAssignableFrom(type.getRawType());
            return matches ? new TreeTypeAdapter((TypedJsonSerializer<T>) serializer, (JsonDeserializer<T>) deserializer, gson, type, this) : null;
        }
    }

    public static GsonTypeAdapterFactory newExactFactory(TypeToken<?> typeToken, Object typeAdapter) {
        // Matches only a requested type equal to typeToken, never by raw type.
        return new SingleTypeFactory(typeAdapter, typeToken, false, null);
    }

    public final class Context implements JsonSerializationContext, JsonDeserializationContext {
        public Context() {
        }
    }
}
