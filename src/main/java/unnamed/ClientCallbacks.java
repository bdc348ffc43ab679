/*
 * Receives connection callbacks and forwards each one to the attached helper. The failure callback
 * also passes along the api and the notifyOnFailure flag fixed at construction.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class ClientCallbacks implements js.b, js.c {
    public final es<?> api;
    public final boolean notifyOnFailure;
    public aw helper;

    public ClientCallbacks(es<?> api, boolean notifyOnFailure) {
        this.api = api;
        this.notifyOnFailure = notifyOnFailure;
    }

    /**
     * Each callback runs this first, passing helper to ox.a with a message stating that the
     * callbacks must be attached before the client connects.
     */
    public final void ensureHelperAttached() {
        ox.a(helper, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
    }

    @Override
    public final void e(Bundle bundle) {
        ensureHelperAttached();
        helper.e(bundle);
    }

    @Override
    public final void e(int i) {
        ensureHelperAttached();
        helper.e(i);
    }

    @Override
    public final void a(ConnectionResult connectionResult) {
        ensureHelperAttached();
        helper.a(connectionResult, api, notifyOnFailure);
    }

    public final void setHelper(aw helper) {
        this.helper = helper;
    }
}
