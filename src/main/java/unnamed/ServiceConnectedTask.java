/*
 * Runnable that finishes connecting a SetupController to a service binder while holding the
 * controller's lock. With a non-null binder it wraps the binder in a ServiceMessenger, sets state
 * to 2 and processes the queue. A null binder, or a RemoteException from the wrapper, calls fail
 * with code 0 and the reason instead.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

public final class ServiceConnectedTask implements Runnable
{
    public final IBinder binder;
    public final SetupController controller;
    
    @Override
    public final void run() {
        synchronized (this.controller) {
            if (this.binder != null) {
                try {
                    this.controller.serviceMessenger = new ServiceMessenger(this.binder);
                }
                catch (RemoteException ex) {
                    this.controller.fail(0, ex.getMessage());
                    return;
                }
                this.controller.state = 2;
                this.controller.processQueue();
                return;
            }
            this.controller.fail(0, "Null service connection");
        }
    }
    
    public ServiceConnectedTask(final SetupController controller, final IBinder binder) {
        this.controller = controller;
        this.binder = binder;
    }
}
