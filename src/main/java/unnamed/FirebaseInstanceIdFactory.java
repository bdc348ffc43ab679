/*
 * Builds a FirebaseInstanceId from five components fetched from the ServiceLocator and passed in
 * constructor order. INSTANCE2 is a shared instance of the factory.
 */
package unnamed;

import com.google.firebase.iid.FirebaseInstanceId;

public final class FirebaseInstanceIdFactory
implements Converter2 {
    public static final Converter2 INSTANCE2 = new FirebaseInstanceIdFactory();

    @Override
    public final Object convert(ServiceLocator serviceLocator) {
        return new FirebaseInstanceId(serviceLocator.getInstance(AppHandle.class), serviceLocator.getInstance(EventRegistry2.class), serviceLocator.getInstance(HeartBeatRegistry.class), serviceLocator.getInstance(UserAgentRegistry.class), serviceLocator.getInstance(SessionDataSource.class));
    }
}
