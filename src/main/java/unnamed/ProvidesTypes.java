/*
 * Annotation kept at runtime that carries an array of classes in value.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ProvidesTypes {
    Class<?>[] value();
}
