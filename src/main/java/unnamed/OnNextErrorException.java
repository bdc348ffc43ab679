/*
 * wrapOnNextError attaches the value being emitted to an error, adding an OnNextValueException
 * through ExceptionUtils.addCause. It skips this when the final cause already carries that same
 * value. The exception's message text comes from describeValue. Boxed primitives and strings are
 * shown as they are and enums by name. Anything else is rendered through JsonFactory, falling back
 * to the class name.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class OnNextErrorException extends RuntimeException {
    public static final long serialVersionUID = -569558213262703934L;

    public static Throwable wrapOnNextError(Throwable throwable, Object value) {
        if (throwable == null) {
            // A null throwable is replaced by a new NullPointerException, so the value always has
            // an error to attach to.
            throwable = new NullPointerException();
        }
        Throwable causeOfOnNext = ExceptionUtils.getFinalCause(throwable);
        // Values are compared by identity. Wrapping twice with the same object adds one cause, but
        // an equal but distinct object still gets its own cause.
        if (causeOfOnNext == null || !(causeOfOnNext instanceof OnNextValueException) || ((OnNextValueException) causeOfOnNext).getValue() != value) {
            // attach the value unless the final cause already carries it
            ExceptionUtils.addCause(throwable, new OnNextValueException(value));
        }
        return throwable;
    }

    public static class OnNextValueException extends RuntimeException {
        public static final long serialVersionUID = -3454462756050397899L;
        public final Object value;

        /**
         * A nested holder, so the set of eight wrapper types is built once, when SAFE_TYPES is
         * first used. String is handled separately below.
         */
        public static final class SafeTypes {
            public static final Set<Class<?>> SAFE_TYPES = createSafeTypes();

            public static Set<Class<?>> createSafeTypes() {
                final Set<Class<?>> set = new HashSet<Class<?>>();
                set.add(Boolean.class);
                set.add(Character.class);
                set.add(Byte.class);
                set.add(Short.class);
                set.add(Integer.class);
                set.add(Long.class);
                set.add(Float.class);
                set.add(Double.class);
                return set;
            }
        }

        public static String describeValue(Object object) {
            if (object == null)
                return "null";
            // boxed primitives have a known toString()
            if (SafeTypes.SAFE_TYPES.contains(object.getClass())) {
                return object.toString();
            } else if (object instanceof String) {
                return (String) object;
            } else if (object instanceof Enum<?>) {
                return ((Enum<?>) object).name();
            } else {
                // When the renderer returns null, the text is the fully qualified class name plus
                // ".class", for example "com.x.Foo.class".
                String s = JsonFactory.getInstance().getRenderer().render(object);
                if (s != null) {
                    return s;
                }
                return object.getClass().getName() + ".class";
            }
        }

        public OnNextValueException(Object value) {
            super("OnError while emitting onNext value: " + describeValue(value));
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }

    public boolean hasValue;
    public Object value;
}
