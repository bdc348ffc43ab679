/*
 * Bridges Android content change notifications to a configuration loader. Every change callback,
 * dispatched through the given handler, invalidates the loader, whatever the selfChange flag says.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

/** 
 * Notifies the loader when the observed content changes.
 */
public final class ContentChangeObserver extends ContentObserver {
    private final ConfigurationLoader listener;

    public ContentChangeObserver(ConfigurationLoader listener, Handler handler) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public final void onChange(boolean selfChange) {
        listener.invalidate();
    }
}
