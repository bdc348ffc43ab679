package unnamed;

/**
 * @param <F> type representing the source
 * @param <T> type representing the destination
 */
public interface Converter<F, T> {
}
