/*
 * Static entry point that wraps a Store in a ConverterImpl through its create factory.
 */
package unnamed;

public abstract class Converters {
   /**
    * Get {@link ConverterImpl}.
    */
   public static ConverterImpl convert(Store store) {
      return ConverterImpl.create(store);
   }
}
