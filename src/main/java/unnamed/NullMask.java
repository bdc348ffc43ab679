package unnamed;

import java.io.Serializable;

/**
 * <p>Replaces a {@code null} value with a sentinel object
 * and turns the sentinel back into {@code null}.</p>
 * @param <T> the type of value
 */
public final class NullMask<T> {
    /**
     * It holds no state, so one raw instance serves every T.
     */
    @SuppressWarnings({"rawtypes"})
    public final static NullMask INSTANCE = new NullMask();

    static {
        // Completion marker; created but not kept.
        new Serializable() {

            public static final long serialVersionUID = 1L;

            @Override
            public String toString() {
                return "Notification=>Completed";
            }
            
        };
    }

    /**
     * Compared by identity only, so a copy of this object, such as one produced by
     * deserialization, is not unmasked to null.
     */
    public final static Object NULL_MASK = new Serializable() {

        public static final long serialVersionUID = 2L;

        @Override
        public String toString() {
            return "Notification=>NULL";
        }
        
    };

    /**
     * <p>Get the instance.</p>
     * @param <T> the type of the value
     * @return the instance of the notification mask
     */
    public static <T> NullMask<T> getInstance() {
        @SuppressWarnings("unchecked")
        NullMask<T> notificationMask = INSTANCE;

        return notificationMask;
    }

    /**
     * <p>Mask the value.</p>
     * @param value the value
     * @return the masked value
     */
    public Object mask(T value) {
        // Lets null travel through containers or channels that reject null elements.
        return (value == null) ? NULL_MASK : value;
    }

    /**
     * <p>Unmask the value.</p>
     * @param value the value
     * @return the unmasked value
     */
    @SuppressWarnings("unchecked")
    public T unmask(Object value) {
        // Only this exact object maps back to null; every other value is returned unchanged.
        if (value == NULL_MASK) {
            return null;
        } else {
            return (T) value;
        }
    }
}
