/*
 * Static helpers about packages: one fixed flag and a check of an installed package's application
 * flags.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

	/**
	 * Always returns false.
	 */
	public static boolean isLegacyMode() {
		return false;
	}

	public static boolean isSystemPackage(Context context, String packageName) {
		ApplicationInfo installedPackageInfo;
		// The result of this comparison is not used.
		"com.google.android.gms".equals(packageName);
		try {
			installedPackageInfo = AppPackageManagers.get(context).getApplicationInfo(packageName,
					0);
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed yields false instead of an exception.
			return false;
		}
		// 0x200000 is ApplicationInfo.FLAG_STOPPED
		return (installedPackageInfo.flags & 0x200000) != 0;
	}
}
