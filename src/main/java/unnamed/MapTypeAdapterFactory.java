/*
 * Gson adapter factory for Map types. create resolves the map's key and value types, picks an
 * adapter for each and gets an InstanceFactory for the concrete map, then wraps all of them in
 * MapTypeAdapter. When complexMapKeys is false, writing keys each entry by text. Otherwise every
 * key is first turned into a JsonElement, and if any key reports h() or j(), the whole map is
 * written as key-value pairs. Reading accepts both shapes, taking the pair form when the next
 * token is BEGIN_ARRAY, and rejects a repeated key.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MapTypeAdapterFactory implements GsonTypeAdapterFactory
{
    public final ConstructorLookup constructorFactory;
    public final boolean complexMapKeys;

    public MapTypeAdapterFactory(ConstructorLookup constructorFactory, boolean complexMapKeys)
    {
        this.constructorFactory = constructorFactory;
        this.complexMapKeys = complexMapKeys;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
    {
        Type type2 = type.getType();
        // Any type whose raw class isn't a Map gets null, so this factory handles no other type.
        if (!Map.class.isAssignableFrom(type.getRawType()))
        {
            return null;
        }

        // Index 0 holds the key type and index 1 the value type.
        Type[] types = TypeUtils.getMapKeyAndValueTypes(type2, TypeUtils.getRawType(type2));
        TypeAdapter<?> adapter = getAdapter(gson, types[0]);
        TypeAdapter<?> typeadapter1 = gson.a(TypeToken.get(types[1]));
        InstanceFactory mapConstructor = constructorFactory.get(type);

        return new MapTypeAdapter(gson, types[0], adapter, types[1], typeadapter1, mapConstructor);
    }

    public final TypeAdapter<?> getAdapter(Gson gson, Type type)
    {
        // Boolean keys, primitive or boxed, get the fixed adapter TypeAdapters.f. Every other key
        // type uses the adapter Gson looks up for it, as the value type always does.
        return type != Boolean.TYPE
                && type != Boolean.class ? gson.a(TypeToken.get(type)) : TypeAdapters.f;
    }

    public final class MapTypeAdapter<K, V> extends TypeAdapter<Map<K, V>>
    {
        public final TypeAdapter<K> keyAdapter;
        public final TypeAdapter<V> valueAdapter;
        public final InstanceFactory<? extends Map<K, V>> mapConstructor;

        public MapTypeAdapter(
                Gson context,
                Type keyType,
                TypeAdapter<K> keyTypeAdapter,
                Type valueType,
                TypeAdapter<V> valueTypeAdapter,
                InstanceFactory<? extends Map<K, V>> constructor)
        {
            // Both adapters are wrapped together with the Gson context and the declared type
            // before use.
            this.keyAdapter = new RuntimeTypeAdapter(context, keyTypeAdapter, keyType);
            this.valueAdapter = new RuntimeTypeAdapter(context, valueTypeAdapter, valueType);
            this.mapConstructor = constructor;
        }

        @Override
        public void write(JsonWriter out, Map<K, V> map) throws IOException
        {
            if (map == null)
            {
                out.x();
                return;
            }
            // With complexMapKeys off, keys skip the tree step. Each key is turned to text with
            // String.valueOf, so an Integer key 7 is written as "7" and a null key as "null".
            if (!complexMapKeys)
            {
                out.q();
                for (java.util.Map.Entry<K, V> entry : map.entrySet())
                {
                    out.b(String.valueOf(entry.getKey()));
                    valueAdapter.write(out, entry.getValue());
                }
                out.s();
                return;
            }
            // Keys and values go into parallel lists so that index i in both still names the same
            // entry once the shape is decided after the loop.
            List<JsonElement> keys = new ArrayList<>(map.size());
            List<V> values = new ArrayList<>(map.size());
            boolean hasComplexKeys = false;

            for (java.util.Map.Entry<K, V> entry : map.entrySet())
            {
                JsonElement keyElement = keyAdapter.toJsonTree(entry.getKey());
                keys.add(keyElement);
                values.add(entry.getValue());
                // A single key for which h() or j() is true switches every entry of the map to the
                // pair form.
                hasComplexKeys |= keyElement.h() || keyElement.j();
            }

            if (hasComplexKeys)
            {
                out.d();
                for (int i = 0; i < keys.size(); i++)
                {
                    out.d();
                    JsonUtils.write2(keys.get(i), out);
                    valueAdapter.write(out, values.get(i));
                    out.r();
                }
                out.r();
            }
            else
            {
                out.q();
                for (int i = 0; i < keys.size(); i++)
                {
                    out.b(keyToString(keys.get(i)));
                    valueAdapter.write(out, values.get(i));
                }
                out.s();
            }
        }

        @Override
        public Map<K, V> read(JsonReader in) throws IOException
        {
            JsonToken token = in.G();
            if (token == JsonToken.NULL)
            {
                in.D();
                return null;
            }

            // A fresh map comes from mapConstructor for each non-null input.
            Map<K, V> map = mapConstructor.create();

            if (token == JsonToken.BEGIN_ARRAY)
            {
                in.b();
                while (in.v())
                {
                    in.b();
                    K key = keyAdapter.read(in);
                    V value = valueAdapter.read(in);
                    // put returns the earlier value, so a repeated key whose earlier value was
                    // non-null aborts the read with JsonSyntaxException instead of replacing that
                    // value.
                    if (map.put(key, value) != null)
                    {
                        throw new JsonSyntaxException("duplicate key: " + key);
                    }

                    in.s();
                }
                in.s();
            }
            else
            {
                in.c();
                while (in.v())
                {
                    JsonAdapter.adapter.read(in);
                    K key = keyAdapter.read(in);
                    V value = valueAdapter.read(in);
                    if (map.put(key, value) != null)
                    {
                        throw new JsonSyntaxException("duplicate key: " + key);
                    }
                }
                in.t();
            }
            return map;
        }

        /**
         * Turns a key tree into map-key text. A primitive is tested against three kinds in turn
         * and converted by the matching accessor. An element for which i() is true becomes "null",
         * and any other element fails with AssertionError.
         */
        public final String keyToString(JsonElement keyElement)
        {
            if (keyElement.k())
            {
                JsonPrimitive primitive = keyElement.f();
                if (primitive.t())
                {
                    return String.valueOf(primitive.q());
                }
                if (primitive.s())
                {
                    return Boolean.toString(primitive.l());
                }
                if (!primitive.u())
                {
                    throw new AssertionError();
                }
                return primitive.g();
            }
            if (!keyElement.i())
            {
                throw new AssertionError();
            }
            return "null";
        }
    }
}
