package unnamed;

import android.os.RemoteException;

/**
 * Wraps a {@link RemoteException} in an unchecked exception.
 */
public final class RemoteRuntimeException extends RuntimeException {

    /**
     * The RemoteException becomes the cause, so getCause() returns it.
     */
    public RemoteRuntimeException(RemoteException remoteException) {
        super(remoteException);
    }
}
