/*
 * Binder stub for the goals read callback. asInterface returns null for a null binder, returns the
 * local object directly when the same process implements GoalsReadCallback, and otherwise wraps
 * the binder in GoalsReadCallbackProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class GoalsReadCallbackStub extends BinderStub4 implements GoalsReadCallback {
    protected GoalsReadCallbackStub() {
        super("com.google.android.gms.fitness.internal.IGoalsReadCallback");
    }

    public static GoalsReadCallback asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.fitness.internal.IGoalsReadCallback");
        if (queryLocalInterface instanceof GoalsReadCallback) {
            return (GoalsReadCallback)queryLocalInterface;
        }
        return new GoalsReadCallbackProxy(binder);
    }
}
