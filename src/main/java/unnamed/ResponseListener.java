package unnamed;

import com.obladex.prometheus.api.core.RequestListener;

/**
 * The listener of the unnamed API requests: one object takes both the result and the error,
 * as the app's RequestListener does.
 */
public interface ResponseListener<T> extends RequestListener<T> {
}
