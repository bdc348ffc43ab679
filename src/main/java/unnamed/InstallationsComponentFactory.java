/*
 * A singleton Converter2 that passes a ServiceLocator to FirebaseInstallationsRegistrar's
 * component lambda and returns the result; getInstance always returns the shared INSTANCE.
 */
package unnamed;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;

public final class InstallationsComponentFactory implements Converter2 {
    public static final InstallationsComponentFactory INSTANCE = new InstallationsComponentFactory();

    public static Converter2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object convert(ServiceLocator serviceLocator) {
        return FirebaseInstallationsRegistrar._lambda$getComponents$0(serviceLocator);
    }
}
