/*
 * Decides which classes and fields Gson leaves out. The rules are a modifier mask, optional
 * version bounds from SinceVersion and UntilVersion annotations, an optional SerializationOptions
 * requirement, inner, anonymous and local class rules, and lists of TypeFilter strategies.
 * withModifiers and requireExpose clone the receiver and change only the copy, so DEFAULT and
 * other shared instances stay as they are. As a type adapter factory, create returns null for
 * classes that need no exclusion. For any other class it returns an adapter that cuts off the
 * excluded direction and hands the other to a delegate obtained lazily.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

public final class ExclusionPolicy implements GsonTypeAdapterFactory, Cloneable {
    public static final ExclusionPolicy DEFAULT = new ExclusionPolicy();

    // -1.0 means that no version is set
    public double version = -1.0;
    /**
     * A field is excluded when its modifiers share any bit with this mask; by default transient
     * and static fields are skipped.
     */
    public int modifiers = Modifier.TRANSIENT | Modifier.STATIC;
    public boolean serializeInnerClasses = true;
    public boolean requireExpose;
    /**
     * Empty by default; excludeField reads serializationStrategies when serializing and
     * deserializationStrategies otherwise.
     */
    public List<TypeFilter> serializationStrategies = Collections.emptyList();
    public List<TypeFilter> deserializationStrategies = Collections.emptyList();

    /**
     * Returns a copy of this excluder that excludes fields with any of the given modifiers.
     */
    public ExclusionPolicy withModifiers(final int... modifiers) {
        final ExclusionPolicy result = clone();
        // The given modifiers replace the mask rather than adding to it, e.g.
        // withModifiers(Modifier.STATIC) lets transient fields through, and no arguments excludes
        // no field by modifier.
        result.modifiers = 0;
        for (final int modifier : modifiers) {
            result.modifiers |= modifier;
        }
        return result;
    }

    /**
     * Returns a copy of this excluder that requires fields marked with {@link SerializationOptions}.
     */
    public ExclusionPolicy requireExpose() {
        final ExclusionPolicy result = clone();
        result.requireExpose = true;
        return result;
    }

    @Override
    public ExclusionPolicy clone() {
        try {
            return (ExclusionPolicy) super.clone();
        } catch (final CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here and this branch
            // is not reached.
            throw new AssertionError(e);
        }
    }

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        final Class<? super T> rawType = type.getRawType();
        final boolean skipSerialize = excludeClass(rawType, true);
        final boolean skipDeserialize = excludeClass(rawType, false);

        // Returning null means this factory does not handle the type, so Gson consults its other
        // factories.
        if (!skipSerialize && !skipDeserialize) {
            return null;
        }

        // Only the excluded direction is cut off; e.g. a class excluded only for serialization
        // still reads normally through the delegate.
        return new TypeAdapter<T>() {
            public TypeAdapter<T> delegate;

            @Override
            public T read(final JsonReader in) throws IOException {
                if (skipDeserialize) {
                    in.M();
                    return null;
                }
                return getDelegate().read(in);
            }

            @Override
            public void write(final JsonWriter out, final T value) throws IOException {
                if (skipSerialize) {
                    out.x();
                    return;
                }
                getDelegate().write(out, value);
            }

            public final TypeAdapter<T> getDelegate() {
                TypeAdapter<T> d = delegate;
                // The delegate is obtained on first use and cached in the field, so later reads
                // and writes reuse it.
                return d != null ? d : (delegate = gson.a(ExclusionPolicy.this, type));
            }
        };
    }

    public boolean excludeField(final Field f, final boolean serialize) {
        // Checked first, e.g. with the default mask a transient field is excluded whatever its
        // annotations say.
        if ((modifiers & f.getModifiers()) != 0) {
            return true;
        }

        // Version bounds apply only when version was changed from -1.0.
        if (version != -1.0 && !isValidVersion(f.getAnnotation(SinceVersion.class), f.getAnnotation(UntilVersion.class))) {
            return true;
        }

        if (f.isSynthetic()) {
            return true;
        }

        if (requireExpose) {
            final SerializationOptions options = f.getAnnotation(SerializationOptions.class);
            // With requireExpose, a field lacking SerializationOptions is excluded, and one that
            // has it is excluded in the direction whose flag is false.
            if (options == null || (serialize ? !options.serialize() : !options.deserialize())) {
                return true;
            }
        }

        if (!serializeInnerClasses && isInnerClass(f.getType())) {
            return true;
        }

        if (isAnonymousOrLocal(f.getType())) {
            return true;
        }

        final List<TypeFilter> list = serialize ? serializationStrategies : deserializationStrategies;
        // An empty list keeps the field without building a Descriptor.
        if (list.isEmpty()) {
            return false;
        }

        final Descriptor descriptor = new Descriptor(f);
        for (final TypeFilter exclusionStrategy : list) {
            if (exclusionStrategy.shouldSkipField(descriptor)) {
                return true;
            }
        }
        return false;
    }

    public boolean excludeClass(final Class<?> clazz, final boolean serialize) {
        // Same version, inner and anonymous rules as excludeField, but with no modifier, synthetic
        // or SerializationOptions checks.
        if (version != -1.0 && !isValidVersion(clazz.getAnnotation(SinceVersion.class), clazz.getAnnotation(UntilVersion.class))) {
            return true;
        }

        if (!serializeInnerClasses && isInnerClass(clazz)) {
            return true;
        }

        if (isAnonymousOrLocal(clazz)) {
            return true;
        }

        final List<TypeFilter> list = serialize ? serializationStrategies : deserializationStrategies;
        for (final TypeFilter exclusionStrategy : list) {
            if (exclusionStrategy.shouldSkipClass(clazz)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isAnonymousOrLocal(final Class<?> clazz) {
        // Enum types are exempt even when their class is anonymous, as for an enum constant with
        // its own body.
        return !Enum.class.isAssignableFrom(clazz) && (clazz.isAnonymousClass() || clazz.isLocalClass());
    }

    public final boolean isInnerClass(final Class<?> clazz) {
        // Inner means a non-static member class; static nested and top-level classes never count.
        return clazz.isMemberClass() && !isStaticClass(clazz);
    }

    public final boolean isStaticClass(final Class<?> clazz) {
        return (clazz.getModifiers() & Modifier.STATIC) != 0;
    }

    public final boolean isValidVersion(final SinceVersion since, final UntilVersion until) {
        return isValidSince(since) && isValidUntil(until);
    }

    public final boolean isValidSince(final SinceVersion annotation) {
        if (annotation != null) {
            // The since bound is inclusive: with version 2.0, a value of 2.0 passes and 2.1 fails.
            return !(annotation.value() > version);
        }
        return true;
    }

    public final boolean isValidUntil(final UntilVersion annotation) {
        if (annotation != null) {
            // The until bound is exclusive: with version 2.0, a value of 2.0 fails and 2.1 passes.
            return !(annotation.value() <= version);
        }
        return true;
    }
}
