/*
 * Narrows LifecycleOwner so implementers must return a LifecycleRegistry, whose state callers can
 * set directly.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

@Deprecated
public interface LifecycleHolder extends LifecycleOwner {

    LifecycleRegistry getLifecycle();
}
