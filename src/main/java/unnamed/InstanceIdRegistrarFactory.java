/*
 * Builds a Registrar.a from the FirebaseInstanceId fetched from the given locator; FACTORY holds
 * one shared factory.
 */
package unnamed;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.Registrar;

public final class InstanceIdRegistrarFactory implements ComponentFactory {
    public static final ComponentFactory FACTORY = new InstanceIdRegistrarFactory();

    @Override
    public final Object convert(ServiceLocator container) {
        return new Registrar.a(container.getInstance(FirebaseInstanceId.class));
    }
}
