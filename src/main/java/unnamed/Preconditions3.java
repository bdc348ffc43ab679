package unnamed;

public final class Preconditions3 {
    /**
     * Throws NullPointerException on null. Otherwise returns the argument unchanged.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null) throw new NullPointerException();
        return obj;
    }
}
