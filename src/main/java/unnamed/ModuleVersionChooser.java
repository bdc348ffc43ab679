/*
 * Implements a DynamiteModule chooser. It queries versions twice for the module name and stores
 * both values and a verdict in the result.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class ModuleVersionChooser implements DynamiteModule.b {
    @Override
    public final DynamiteModule.b.a a(Context context, String str, DynamiteModule.b.b_2 versions) throws DynamiteModule.a {
        DynamiteModule.b.a result = new DynamiteModule.b.a();
        result.a = versions.a(context, str);
        // The boolean passed to the second query is true only when the first value is 0.
        if (result.a != 0) {
                result.b = versions.a(context, str, false);
        } else {
                result.b = versions.a(context, str, true);
        }

        // c is 0 when both values are 0. It is 1 when b ≥ a, for example a=2, b=2. It is -1
        // otherwise, for example a=3, b=1.
        if (result.a == 0 && result.b == 0) {
                result.c = 0;
        } else {
            if (result.b >= result.a) {
                result.c = 1;
            } else {
                result.c = -1;
            }
        }

        return result;
    }
}
