/*
 * A Callable that holds a gz0 and a zzn. call() first invokes t() on gz0.a(owner), then returns
 * j().a(request.b) from a second gz0.a(owner) lookup.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.Callable;

public final class ConfigFetchTask implements Callable
{
    public final gz0 owner;
    public final zzn request;
    
    public ConfigFetchTask(final gz0 serviceToUse, final zzn requestToUse) {
        this.owner = serviceToUse;
        this.request = requestToUse;
    }
    
    @Override
    public final Object call() throws Exception {
        gz0.a(this.owner).t();
        return gz0.a(this.owner).j().a(this.request.b);
    }
}
