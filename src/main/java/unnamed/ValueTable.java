/*
 * Holds a fixed table of ten ints and extends EncodingTables.
 */
package unnamed;

public final class ValueTable extends EncodingTables {

  public static final int[] VALUES = { 0, 11, 13, 14, 19, 25, 28, 21, 22, 26 };

}
