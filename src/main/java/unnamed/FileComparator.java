package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Shared comparator that orders File objects through FileNameUtils.compareFiles; arguments that
 * are not File objects fail the casts with ClassCastException.
 */
public final class FileComparator implements Comparator {
    public static final FileComparator INSTANCE = new FileComparator();

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return FileNameUtils.compareFiles((File) obj, (File) obj2);
    }
}
