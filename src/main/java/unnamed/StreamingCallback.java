package unnamed;

import com.obladex.prometheus.ui.home.tagging.ResultListener;

/**
 * Reports whether a device operation (alarm sync, session save) succeeded, as ResultListener does.
 */
public interface StreamingCallback extends ResultListener {
}
