/*
 * Collects Gson settings (exclusion, field naming, instance creators, adapter factories, date
 * formatting and output flags) and assembles a Gson in create. Setters change the builder and
 * return it for chaining. create copies the registered factories in reverse registration order,
 * appends the trailing factories and then any date adapters, and passes all of it with the flags
 * to the Gson constructor. registerTypeAdapter files each object by the kinds it implements, so
 * one object can land in several places.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GsonBuilder {
    public Excluder excluder = Excluder.DEFAULT;
    public LongSerializationPolicy longSerializationPolicy = LongSerializationPolicy.DEFAULT;
    public FieldNamingStrategy fieldNamingStrategy = FieldNamingPolicy.IDENTITY;
    public final Map<Type, InstanceCreator<?>> instanceCreators = new HashMap<Type, InstanceCreator<?>>();
    public final List<GsonTypeAdapterFactory> factories = new ArrayList<GsonTypeAdapterFactory>();
    public final List<GsonTypeAdapterFactory> trailingFactories = new ArrayList<GsonTypeAdapterFactory>();
    public boolean serializeNulls = false;
    /**
     * Null by default, so date adapters are added only when both styles are set away from DEFAULT.
     */
    public String datePattern;
    public boolean complexMapKeySerialization = false;
    public int dateStyle = DateFormat.DEFAULT;
    public int timeStyle = DateFormat.DEFAULT;
    public boolean serializeSpecialFloatingPointValues = false;
    public boolean lenient = false;
    public boolean htmlSafe = true;
    public boolean disableHtmlEscaping = false;
    public boolean prettyPrinting = false;
    
    public GsonBuilder() { }

    public GsonBuilder withVersions(final int... versions) {
        excluder = excluder.withModifiers(versions);
        return this;
    }

    public GsonBuilder excludeInnerClasses() {
        excluder = excluder.b();
        return this;
    }

    public GsonBuilder enableComplexMapKeySerialization() {
        complexMapKeySerialization = true;
        return this;
    }

    public GsonBuilder disableHtmlEscaping() {
        disableHtmlEscaping = true;
        return this;
    }

    public GsonBuilder setFieldNamingStrategy(FieldNamingPolicy fieldNamingStrategy) {
        this.fieldNamingStrategy = fieldNamingStrategy;
        return this;
    }

    public GsonBuilder registerTypeAdapter(final Type type, final Object typeAdapter) {
        final boolean spJsonSerializer = typeAdapter instanceof TypedJsonSerializer;
        // Preconditions2.checkArgument rejects any object that is none of the four accepted kinds.
        Preconditions2.checkArgument(spJsonSerializer
                || typeAdapter instanceof JsonDeserializer
                || typeAdapter instanceof InstanceCreator<?>
                || typeAdapter instanceof TypeAdapter<?>);
        if (typeAdapter instanceof InstanceCreator<?>) {
            // Keyed by type, so a later creator for the same type replaces the earlier one.
            instanceCreators.put(type, (InstanceCreator<?>) typeAdapter);
        }
        if (spJsonSerializer
                || typeAdapter instanceof JsonDeserializer) {
            TypeToken<?> typeToken = TypeToken.get(type);
            // Serializers and deserializers are wrapped in a tree-based factory bound to exactly
            // this type.
            factories.add(TreeTypeAdapter.newFactory(typeToken, typeAdapter));
        }
        if (typeAdapter instanceof TypeAdapter<?>) {
            factories.add(TypeAdapters.newFactory(TypeToken.get(type), (TypeAdapter<?>) typeAdapter));
        }
        return this;
    }

    public Gson create() {
        // Works on a copy, so the builder's own list keeps its order and create can be called
        // again.
        List<GsonTypeAdapterFactory> factories = new ArrayList<GsonTypeAdapterFactory>();
        factories.addAll(this.factories);
        // Reversal puts later registrations first: registering A then B yields B, A, then trailing
        // factories, then date adapters.
        Collections.reverse(factories);
        factories.addAll(trailingFactories);
        addDateAdapters(datePattern, dateStyle, timeStyle, factories);
        return new Gson(excluder, fieldNamingStrategy, instanceCreators,
                complexMapKeySerialization,
                serializeNulls, prettyPrinting, htmlSafe, disableHtmlEscaping,
                serializeSpecialFloatingPointValues, lenient,
                longSerializationPolicy, factories);
    }

    public final void addDateAdapters(String pattern, int dateStyle, int timeStyle, final List<GsonTypeAdapterFactory> factories) {
        final nk1 adapter;
        // A non-blank pattern wins. Without one, if either style is DEFAULT nothing is added:
        // DEFAULT date with SHORT time returns early.
        if (pattern != null && !"".equals(pattern.trim())) {
            adapter = new nk1(pattern);
        } else if (dateStyle == DateFormat.DEFAULT || timeStyle == DateFormat.DEFAULT) {
            return;
        } else {
            adapter = new nk1(dateStyle, timeStyle);
        }

        // One adapter instance serves java.util.Date, Timestamp and java.sql.Date.
        factories.add(TreeTypeAdapter.a(TypeToken.get(Date.class), adapter));
        factories.add(TreeTypeAdapter.a(TypeToken.get(Timestamp.class), adapter));
        factories.add(TreeTypeAdapter.a(TypeToken.get(java.sql.Date.class), adapter));
    }
}
