/*
 * Client for a credentials service reached through a binder. The constructor fixes its options
 * once, and the overrides supply the superclass with the interface descriptor, bind action,
 * minimum version, connection extras and the conversion of the returned binder.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class CredentialsClient extends ServiceClient {
    public final AuthApi.CredentialsOptions credentialsOptions;

    public CredentialsClient(Context context, Looper looper, ClientSettings settings, AuthApi.CredentialsOptions options, FitnessClient.ConnectionCallbacks callbacks, FitnessClient.OnConnectionFailedListener onConnectionFailedListener) {
        // The constant 68 and both callbacks go straight to the superclass constructor.
        super(context, looper, 68, settings, callbacks, onConnectionFailedListener);
        AuthApi.CredentialsOptions baseOptions;
        // A null options argument falls back to DEFAULT. Either way, a copy is built through the
        // Builder with a session id from SessionIds.generate(), and the original options object is
        // not used afterwards.
        if (options == null) {
            baseOptions = AuthApi.CredentialsOptions.DEFAULT;
        } else {
            baseOptions = options;
        }
        AuthApi.CredentialsOptions.Builder builder = new AuthApi.CredentialsOptions.Builder(baseOptions);
        builder.setSessionId(SessionIds.generate());
        this.credentialsOptions = builder.build();
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
    }

    @Override
    public final String getServiceAction() {
        return "com.google.android.gms.auth.api.credentials.service.START";
    }

    @Override
    public final int getMinApkVersion() {
        return 12800000;
    }

    @Override
    public final Bundle getExtras() {
        // Connection extras come from the options built in the constructor.
        return this.credentialsOptions.toBundle();
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        // A null binder yields null. A local object that implements CredentialsServiceInterface is
        // returned directly; otherwise the binder is wrapped in a CredentialsServiceStub.
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
        if (queryLocalInterface instanceof CredentialsServiceInterface) {
            return (CredentialsServiceInterface) queryLocalInterface;
        }
        return new CredentialsServiceStub(binder);
    }
}
