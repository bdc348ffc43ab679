/*
 * Observer told of each lifecycle event together with the owner raising it.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public interface LifecycleEventListener extends LifecycleObserverBase
{
    void onStateChanged(final LifecycleOwner owner, final Lifecycle.Event event);
}
