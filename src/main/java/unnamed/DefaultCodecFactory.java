/*
 * Singleton Converter2 whose convert delegates to LibraryVersionProvider.create with the given
 * service locator.
 */
package unnamed;

public final class DefaultCodecFactory implements Converter2 {
   /**
    * One shared instance, returned by getInstance.
    */
   public static final DefaultCodecFactory instance = new DefaultCodecFactory();

   public static Converter2 getInstance() {
      return instance;
   }

   @Override
   public Object convert(ServiceLocator serviceLocator) {
      return LibraryVersionProvider.create(serviceLocator);
   }
}
