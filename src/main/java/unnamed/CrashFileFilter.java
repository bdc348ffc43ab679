/*
 * Filters directory entries by passing each directory and name to FileNameUtils.isAccepted,
 * through one shared instance.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class CrashFileFilter implements FilenameFilter {

    public static final CrashFileFilter INSTANCE = new CrashFileFilter();

    public static FilenameFilter getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return FileNameUtils.isAccepted(dir, filename);
    }
}
