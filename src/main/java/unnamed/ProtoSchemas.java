/*
 * Provides two shared schema Transformers: a LiteSchema instance, and a full schema created
 * reflectively from a protobuf class name, which stays null if loading throws any exception.
 */
package unnamed;

public final class ProtoSchemas {

  public static final Transformer FULL_SCHEMA = loadFullSchema();
  public static final Transformer LITE_SCHEMA = new LiteSchema();

  public static Transformer getFullSchema() {
    return FULL_SCHEMA;
  }

  public static Transformer getLiteSchema() {
    return LITE_SCHEMA;
  }

  public static Transformer loadFullSchema() {
    try {
      Class<?> clazz = Class.forName("com.google.protobuf.NewInstanceSchemaFull");
      return (Transformer) clazz.getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      return null;
    }
  }
}
