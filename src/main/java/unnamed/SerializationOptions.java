package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Controls whether a field is serialized and deserialized.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializationOptions
{
    // Both options default to true. Setting serialize to false leaves the field out on write while
    // it can still be read.
    boolean serialize() default true;
    boolean deserialize() default true;
}
