/*
 * Wraps a DataHolder as a Resolver.Task whose run returns whatever the static DataHolder.load
 * gives for that holder.
 */
package unnamed;

public final class SupplierAdapter implements Resolver.Task {
  public final DataHolder source;

  public SupplierAdapter(DataHolder source) {
    this.source = source;
  }

  public static Resolver.Task create(DataHolder source) {
    return new SupplierAdapter(source);
  }

  @Override
  public Object run() {
    return DataHolder.load(source);
  }
}
