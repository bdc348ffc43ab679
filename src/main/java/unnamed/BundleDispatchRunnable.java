/*
 * Captures an owner and a bundle so that ApiClientHolder.handleBundle(owner, extras) can run later
 * as a Runnable, such as on another thread.
 */
package unnamed;

import android.os.Bundle;

public final class BundleDispatchRunnable implements Runnable
{
    public final Bundle extras;
    public final ApiClientHolder owner;
    
    public BundleDispatchRunnable(final ApiClientHolder owner, final Bundle extras) {
        super();
        this.owner = owner;
        this.extras = extras;
    }
    
    @Override
    public final void run() {
        ApiClientHolder.handleBundle(this.owner, this.extras);
    }
}
