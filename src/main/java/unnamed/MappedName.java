/*
 * Runtime-visible annotation for fields and methods, carrying one required name in value plus
 * optional alternate names that default to empty.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MappedName {
    String[] alternate() default {};

    String value();
}
