/*
 * Abstract value paired with a Priority and an Integer code, where of wraps a value at HIGHEST
 * priority.
 */
package unnamed;

public abstract class PrioritizedValue<T> {
    public static <T> PrioritizedValue<T> of (T value) {
        return new PrioritizedValueImpl<>(null, value, Priority.HIGHEST);
    }
    public abstract T getValue();
    public abstract Priority getPriority();
    public abstract Integer getCode();
}
