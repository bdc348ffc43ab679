/*
 * Raw Comparator that orders File objects by delegating to FileNameUtils.compareFiles and is
 * shared through one static instance.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public final class FileOrderComparator implements Comparator {
   public static final FileOrderComparator INSTANCE = new FileOrderComparator();

   public static Comparator getInstance() {
      return INSTANCE;
   }

   @Override
   public int compare(Object first, Object second) {
      // Arguments that are not Files throw ClassCastException here.
      return FileNameUtils.compareFiles((File)first, (File)second);
   }
}
