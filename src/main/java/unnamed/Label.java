/*
 * Declares a method annotation, kept at runtime for reflection, that holds one string label, empty
 * by default.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Label {
    /**
     * The label for this method.
     */
    String value() default "";
}
