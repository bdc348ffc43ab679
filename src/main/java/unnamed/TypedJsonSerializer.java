package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

/**
 * Implementations receive both the value and its declared Type, and return a JSON tree.
 */
public interface TypedJsonSerializer<T> {
    /**
     * Converts the given value of the given type to a JSON tree.
     */
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
