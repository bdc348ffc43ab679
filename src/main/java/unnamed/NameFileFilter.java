/*
 * Adapts a name pattern to java.io.FileFilter, so a File is accepted exactly when
 * FileNameUtils.matchesPattern reports a match for the stored pattern.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public final class NameFileFilter implements FileFilter {
    public final String namePattern;

    public NameFileFilter(String namePattern) {
        this.namePattern = namePattern;
    }

    public static FileFilter fromPattern(String namePattern) {
        return new NameFileFilter(namePattern);
    }

    @Override
    public boolean accept(File file) {
        return FileNameUtils.matchesPattern(namePattern, file);
    }
}
