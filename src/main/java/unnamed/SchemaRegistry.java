/*
 * Supplies two schema objects: a LiteSchema made at class load, and a full schema built
 * reflectively from a class looked up by name. The full schema is left null when that class is
 * absent or cannot be built, and getFullSchema turns that null into IllegalStateException.
 */
package unnamed;

public final class SchemaRegistry {
  public static lh0<?> getLiteSchema() {
    return LITE_SCHEMA;
  }

  public static lh0<?> getFullSchema() {
    if (FULL_SCHEMA == null) {
      throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
    }
    return FULL_SCHEMA;
  }

  public static final lh0<?> LITE_SCHEMA = new LiteSchema();

  public static final lh0<?> FULL_SCHEMA = loadFullSchema();

  /**
   * Any exception during lookup or construction gives null rather than failing class
   * initialization.
   */
  public static lh0<?> loadFullSchema() {
    try {
      return (lh0) Class.forName("com.google.protobuf.ExtensionSchemaFull").getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      return null;
    }
  }
}
