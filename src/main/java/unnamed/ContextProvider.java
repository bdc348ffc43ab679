/*
 * Provider that keeps a module and a context and passes both to AppModule.provide on every get
 * call. It holds no cached result, so each call asks the module again.
 */
package unnamed;

import android.content.Context;

public final class ContextProvider implements Provider2
{
    public final AppModule module;
    public final Context context;
    
    public ContextProvider(final AppModule module, final Context context) {
        this.module = module;
        this.context = context;
    }
    
    /**
     * Static factory that returns the new instance typed as Provider2.
     */
    public static Provider2 create(final AppModule module, final Context context) {
        return new ContextProvider(module, context);
    }
    
    @Override
    public Object get() {
        return AppModule.provide(this.module, this.context);
    }
}
