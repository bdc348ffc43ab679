/*
 * Implements the Dynamite loader's version policy by filling a SelectionResult from the remote and
 * local version numbers.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

// Prefers the remote module; falls back to the local one when no remote version exists.
public final class ModuleVersionSelector implements DynamiteModule.VersionPolicy
{
    @Override
    public final DynamiteModule.VersionPolicy.SelectionResult selectModule(final Context context, final String s, final DynamiteModule.VersionPolicy.IVersions versions) throws DynamiteModule.LoadingException {
        final DynamiteModule.VersionPolicy.SelectionResult result = new DynamiteModule.VersionPolicy.SelectionResult();
        result.remoteVersion = versions.getRemoteVersion(context, s, true);
        // Any nonzero remote version wins. Selection 1 means remote, and in that case the local
        // version is never queried.
        if (result.remoteVersion != 0) {
            result.selection = 1;
        }
        else {
            result.localVersion = versions.getLocalVersion(context, s);
            // Selection -1 picks the local copy. If both versions are zero, selection keeps its
            // default.
            if (result.localVersion != 0) {
                result.selection = -1;
            }
        }
        return result;
    }
}
