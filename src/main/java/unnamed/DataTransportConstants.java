/*
 * Static accessors for the database version, the default CacheConfig and a fixed events package
 * name.
 */
package unnamed;

public abstract class DataTransportConstants {
  /** @return The database version number */
  public static int getVersion() {
    return DatabaseSchema.VERSION;
  }

  public static CacheConfig getDefaultPriority() {
    return CacheConfig.DEFAULT;
  }

  public static String getEventsPackageName() {
    return "com.google.android.datatransport.events";
  }
}
