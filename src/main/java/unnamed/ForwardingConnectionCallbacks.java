/*
 * Implements ww.a by passing each e(Bundle) and e(int) call, unchanged, to the listener supplied
 * at construction.
 */
package unnamed;

import android.os.Bundle;

public final class ForwardingConnectionCallbacks implements ww.a {
    public final at listener;

    public ForwardingConnectionCallbacks(at listener) {
        this.listener = listener;
    }

    @Override
    public final void e(Bundle bundle) {
        this.listener.e(bundle);
    }

    @Override
    public final void e(int i) {
        this.listener.e(i);
    }
}
