/*
 * Reaches non-public members of the android.preference classes through reflection so that a screen
 * can be built and driven by hand. It can install a screen into a PreferenceManager, fire a
 * group's attach hook, simulate a click, and route internal change notifications to a
 * PreferenceCallbacks callback. The change routing uses a dynamic proxy that implements the hidden
 * nested interface Preference$OnPreferenceChangeInternalListener. No state is kept between calls.
 * Every method repeats its lookups on each call, and a missing member surfaces as the declared
 * checked reflection exception.
 */
package unnamed;

import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class PreferenceReflector {

    /**
     * Looks up the hidden setPreferences(PreferenceScreen), makes it accessible and invokes it on
     * the given manager.
     */
    public static void setPreferenceScreen(final PreferenceManager preferenceManager, final PreferenceScreen preferenceScreen) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method declaredMethod;
        (declaredMethod = PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class)).setAccessible(true);
        declaredMethod.invoke(preferenceManager, preferenceScreen);
    }
    
    /**
     * Invokes the hidden no-argument onAttachedToActivity on the group.
     */
    public static void invokeOnAttachedToActivity(final PreferenceGroup preferenceGroup) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method declaredMethod;
        (declaredMethod = PreferenceGroup.class.getDeclaredMethod("onAttachedToActivity", (Class[])new Class[0])).setAccessible(true);
        declaredMethod.invoke(preferenceGroup, new Object[0]);
    }
    
    // Registers a proxy for the hidden internal change listener on every preference of the screen.
    public static void bindChangeListener(final PreferenceScreen preferenceScreen, final PreferenceCallbacks.PreferenceChangeCallback preferenceChangeCallback) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Only onPreferenceChange is forwarded, with its first argument cast to Preference. Every
        // other call made on the proxy returns null.
        final InvocationHandler invocationHandler = new InvocationHandler() {
            public Object invoke(final Object o, final Method method, final Object[] array) throws Throwable {
                if ("onPreferenceChange".equals(method.getName())) {
                    preferenceChangeCallback.onPreferenceChanged((Preference)array[0]);
                }
                return null;
            }
        };
        // The hidden nested interface is loaded by its binary name, using "$" for nesting.
        final Class<?> forName = Class.forName("android.preference.Preference$OnPreferenceChangeInternalListener");
        // One proxy instance is shared by every preference it is registered on.
        final Object invoke = Proxy.newProxyInstance(forName.getClassLoader(), new Class[] { forName }, invocationHandler);
        final Method declaredMethod = Preference.class.getDeclaredMethod("setOnPreferenceChangeInternalListener", forName);
        declaredMethod.setAccessible(true);
        // Only the screen's direct children are covered; preferences inside nested groups are not
        // reached.
        for (int i = 0; i < preferenceScreen.getPreferenceCount(); ++i) {
            declaredMethod.invoke(preferenceScreen.getPreference(i), invoke);
        }
    }

    /**
     * Same mechanism as bindChangeListener, but applied to an explicit list, so the caller chooses
     * which preferences, nested ones included, receive the listener.
     */
    public static void bindChangeListeners(final List<Preference> list, final PreferenceCallbacks.PreferenceChangeCallback preferenceChangeCallback) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        final InvocationHandler invocationHandler = new InvocationHandler() {
            public Object invoke(final Object o, final Method method, final Object[] array) throws Throwable {
                if ("onPreferenceChange".equals(method.getName())) {
                    preferenceChangeCallback.onPreferenceChanged((Preference)array[0]);
                }
                return null;
            }
        };
        final Class<?> forName = Class.forName("android.preference.Preference$OnPreferenceChangeInternalListener");
        final Object invoke = Proxy.newProxyInstance(forName.getClassLoader(), new Class[] { forName }, invocationHandler);
        final Method declaredMethod = Preference.class.getDeclaredMethod("setOnPreferenceChangeInternalListener", forName);
        declaredMethod.setAccessible(true);
        // With an empty list nothing is registered, yet the class and method lookups above still
        // run and can throw.
        for (int i = 0; i < list.size(); ++i) {
            declaredMethod.invoke(list.get(i), invoke);
        }
    }
    
    /**
     * Calls the hidden performClick(PreferenceScreen) on the preference, passing the given screen
     * as its argument.
     */
    public static void performPreferenceClick(final Preference preference, final PreferenceScreen preferenceScreen) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method declaredMethod;
        (declaredMethod = Preference.class.getDeclaredMethod("performClick", PreferenceScreen.class)).setAccessible(true);
        declaredMethod.invoke(preference, preferenceScreen);
    }
}
