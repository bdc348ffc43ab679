package unnamed;

import android.os.IBinder;

public final class SessionReadCallbackStub extends RemoteCallbackProxy implements SessionReadCallback
{

    public SessionReadCallbackStub(IBinder iBinder)
    {
        super(iBinder, "com.google.android.gms.fitness.internal.ISessionReadCallback");
    }
}
