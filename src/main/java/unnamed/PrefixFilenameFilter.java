/*
 * FilenameFilter that keeps one prefix and hands each accept decision, with the directory and
 * name, to FileNameUtils.matchesPrefix; forPrefix is only a factory.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixFilenameFilter implements FilenameFilter {
  public final String prefix;
  
  public PrefixFilenameFilter(String prefix) {
    this.prefix = prefix;
  }
  
  public static FilenameFilter forPrefix(String prefix) {
    return new PrefixFilenameFilter(prefix);
  }
  
  @Override
  public boolean accept(File dir, String name) {
    return FileNameUtils.matchesPrefix(this.prefix, dir, name);
  }
}
