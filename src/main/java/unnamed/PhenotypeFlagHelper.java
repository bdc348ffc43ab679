/*
 * Decides whether flag lookups may go through a content URI and caches the answer in flagCache.
 * isPhenotypeAuthorized rejects any URI whose authority differs from the one the code accepts, and
 * that rejection is not cached. Otherwise it returns the cached result, or computes it under lock
 * with a second check inside, so concurrent first callers compute it only once. The volatile field
 * lets readers outside the lock see the value once it is written.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.util.Log;

public final class PhenotypeFlagHelper {
    public static volatile OptionalValue<Boolean> flagCache;
    public static final Object lock;

    public static boolean isPhenotypeAuthorized(Context context, Uri cPFlagsUri) {
        String authority = cPFlagsUri.getAuthority();
        if (!"com.google.android.gms.phenotype".equals(authority)) {
            Log.e("PhenotypeClientHelper", new StringBuilder(String.valueOf(authority).length() + 91).append(authority).append(" is an unsupported authority. Only com.google.android.gms.phenotype authority is supported.").toString());
            return false;
        } else if (PhenotypeFlagHelper.flagCache.isPresent()) {
            return PhenotypeFlagHelper.flagCache.get();
        } else {
            synchronized (PhenotypeFlagHelper.lock) {
                boolean booleanValue;
                if (PhenotypeFlagHelper.flagCache.isPresent()) {
                    return PhenotypeFlagHelper.flagCache.get();
                }
                booleanValue = false;
                // The provider check passes at once when this app is the named package itself;
                // otherwise the authority must resolve to a provider owned by that package. Either
                // way isGmsSystemApp must also hold, and a false result is cached too, so later
                // calls return it without checking again.
                checkProvider: {
                    if (!"com.google.android.gms".equals(context.getPackageName())) {
                        final ProviderInfo resolveContentProvider = context.getPackageManager().resolveContentProvider("com.google.android.gms.phenotype", 0);
                        if (resolveContentProvider == null || !"com.google.android.gms".equals(resolveContentProvider.packageName)) {
                            break checkProvider;
                        }
                    }
                    booleanValue = true;
                }
                flagCache = OptionalValue.of(booleanValue && isGmsSystemApp(context));
                return PhenotypeFlagHelper.flagCache.get();
            }
        }
    }

    public static boolean isGmsSystemApp(final Context context) {
        int flags;
        try {
            flags = context.getPackageManager().getApplicationInfo("com.google.android.gms", 0).flags;
        }
        catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
        // True when either bit of 0x81 is set in the package's ApplicationInfo flags; a package
        // that isn't installed gives false.
        if ((flags & 0x81) != 0) {
            return true;
        }
        return false;
    }
    
    static {
        PhenotypeFlagHelper.flagCache = OptionalValue.absent();
        lock = new Object();
    }
}
