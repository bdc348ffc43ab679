/*
 * Fills a result from two version numbers looked up for the module, the second with the flag true,
 * and records their comparison in c.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class HighestOrRemoteVersionPolicy
implements DynamiteModule.b
{
    @Override
    public final DynamiteModule.b.a a(Context context, String moduleId, DynamiteModule.b.b_2 versions) throws DynamiteModule.a
    {
        DynamiteModule.b.a result = new DynamiteModule.b.a();
        result.a = versions.a(context, moduleId);
        result.b = versions.a(context, moduleId, true);
        if (result.a == 0 && result.b == 0) 
        {
            result.c = 0;
            return result;
        }
        // For example, 3 and 5 give 1, 4 and 4 give 1, and 4 and 2 give -1; 0 and 0 already
        // returned 0 above.
        if (result.b >= result.a) {
            result.c = 1;
            return result;
        }
        result.c = -1;
        return result;
    }
}
