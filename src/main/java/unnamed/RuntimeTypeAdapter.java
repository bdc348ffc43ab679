/*
 * Wraps a Gson TypeAdapter for a declared type and, when writing, may switch to Gson's adapter for
 * the value's actual class. Reading always goes to the wrapped adapter, since the JSON alone gives
 * no runtime class.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class RuntimeTypeAdapter<T> extends com.google.gson.TypeAdapter<T> {
    public final TypeAdapter<T> delegate;
    public final Type declaredType;
    public final Gson gson;

    public RuntimeTypeAdapter(Gson gson, TypeAdapter<T> typeAdapter, Type type) {
        this.gson = gson;
        this.delegate = typeAdapter;
        this.declaredType = type;
    }

    public final Type getRuntimeType(Type type, Object obj) {
        // The runtime class replaces the declared type only for non-null values whose declared
        // type is Object, a type variable or a Class; parameterized and other Type forms keep the
        // declared type.
        return (obj == null || !(type == Object.class || (type instanceof TypeVariable) || (type instanceof Class))) ? type : obj.getClass();
    }

    @Override
    public T read(JsonReader jsonReader) throws IOException {
        return this.delegate.read(jsonReader);
    }

    @Override
    public void write(JsonWriter jsonWriter, T t) throws IOException {
        TypeAdapter<T> typeAdapter = this.delegate;
        Type runtimeType = getRuntimeType(this.declaredType, t);
        if (runtimeType != this.declaredType) {
            // Gson looks up an adapter for the concrete class; for example, a field declared as
            // Object that holds a String gets the String adapter.
            TypeAdapter typeAdapter2 = this.gson.getAdapter(TypeToken.get(runtimeType));
            // Keep the declared adapter when the runtime one is only the reflective fallback
            if (!(typeAdapter2 instanceof ReflectiveAdapterFactory.Adapter) || (this.delegate instanceof ReflectiveAdapterFactory.Adapter)) {
                // Otherwise the runtime adapter wins, including when both the declared and runtime
                // adapters are reflective.
                typeAdapter = typeAdapter2;
            }
        }
        typeAdapter.write(jsonWriter, t);
    }
}
