/*
 * Chooses a selection value for DynamiteModule by comparing the local and remote version numbers
 * it records in the result.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class ModuleVersionSelector2
  implements DynamiteModule.VersionPolicy
{
  @Override
  public final DynamiteModule.VersionPolicy.SelectionResult selectModule(Context context, String moduleId, DynamiteModule.VersionPolicy.IVersions versions)
    throws DynamiteModule.LoadingException
  {
    DynamiteModule.VersionPolicy.SelectionResult result = new DynamiteModule.VersionPolicy.SelectionResult();

    result.localVersion = versions.a(context, moduleId);
    if (result.localVersion != 0) {
      result.remoteVersion = versions.a(context, moduleId, false);
    } else {
      result.remoteVersion = versions.a(context, moduleId, true);
    }

    // Both versions zero gives 0. Local at least remote gives -1, so a tie such as 3 and 3 gives
    // -1. Otherwise it gives 1, as with local 2 and remote 7.
    if ((result.localVersion == 0) && (result.remoteVersion == 0)) {
      result.selection = 0;
    } else if (result.localVersion >= result.remoteVersion) {
      result.selection = -1;
    } else {
      result.selection = 1;
    }

    return result;
  }
}
