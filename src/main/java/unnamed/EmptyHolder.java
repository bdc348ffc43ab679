/*
 * Model with no backing data, passing null to the base constructor.
 */
package unnamed;

public final class EmptyHolder extends ModelBase {
  protected EmptyHolder() {
    super(null);
  }
}
