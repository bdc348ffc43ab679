/*
 * Runs an auth API call by casting the client to AuthClientImpl and asking its AuthService to send
 * a request with the client's options, reporting through a StatusCallback wrapping this call.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class AuthRequestOp extends AuthApiCall {

    public AuthRequestOp(FitnessClient client) {
        super(client);
    }

    @Override
    public final void doExecute(es.b client) throws RemoteException {
        AuthClientImpl request = (AuthClientImpl) client;
        ((AuthService) request.getService()).sendRequest(new StatusCallback(this), request.getOptions());
    }

    @Override
    public final ApiResult createFailedResult(Status status) {
        return status;
    }
}
