/*
 * Single shared stateless converter that turns a ServiceLocator into a service through
 * ServiceFactory.create.
 */
package unnamed;

public final class DefaultConverter implements Converter2 {

    public static final DefaultConverter INSTANCE = new DefaultConverter();

    public static Converter2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object convert(ServiceLocator source) {
        return ServiceFactory.create(source);
    }

}
