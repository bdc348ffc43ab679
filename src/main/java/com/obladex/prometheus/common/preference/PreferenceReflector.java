/*
 * Reaches non-public members of the framework preference classes by reflection. Each helper looks
 * up its method or constructor by name and parameter types on every call, makes it accessible and
 * invokes it. Missing members or failing calls reach the caller as checked reflection exceptions.
 * The listener helpers wrap the framework's nested change-listener interface in a dynamic proxy
 * that forwards changes to the app's own OnPreferenceChangeInternalListener. PreferenceManager and
 * PreferenceSnippet use these helpers to inflate, attach, click and watch preferences outside a
 * preference list.
 */
package com.obladex.prometheus.common.preference;

import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

class PreferenceReflector {
    /**
     * Registers the screen as the manager's root preference screen.
     */
    static void setPreferences(android.preference.PreferenceManager sysPreferenceManager, PreferenceScreen preferenceScreen) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method methodSetPreferences = android.preference.PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
        methodSetPreferences.setAccessible(true);
        methodSetPreferences.invoke(sysPreferenceManager, preferenceScreen);
    }

    static void onAttachedToActivity(PreferenceGroup preferenceScreen) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // getDeclaredMethod finds only members declared on the named class, not inherited ones, so
        // the lookup names PreferenceGroup even when a PreferenceScreen is passed.
        Method methodOnAttachedToActivity = PreferenceGroup.class.getDeclaredMethod("onAttachedToActivity");
        methodOnAttachedToActivity.setAccessible(true);
        methodOnAttachedToActivity.invoke(preferenceScreen);
    }

    static void setOnPreferenceChangeInternalListener(final PreferenceScreen preferenceScreen, final PreferenceManager.OnPreferenceChangeInternalListener listener) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        InvocationHandler invocationHandler = new InvocationHandler() {
            // Only calls named onPreferenceChange are forwarded, with the first argument cast to
            // Preference; any other call on the proxy does nothing and returns null.
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if ("onPreferenceChange".equals(method.getName())) {
                    listener.onPreferenceChange((Preference) args[0]);
                }
                return null;
            }
        };
        // The nested interface is loaded by its binary name, with $ separating it from Preference,
        // and is then used both for the proxy and for the method lookup.
        Class<?> cls = Class.forName("android.preference.Preference$OnPreferenceChangeInternalListener");
        // One proxy is created and shared by every preference that receives it.
        Object proxy = Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls}, invocationHandler);
        Method methodSetOnPreferenceChangeInternalListener = Preference.class.getDeclaredMethod("setOnPreferenceChangeInternalListener", cls);
        methodSetOnPreferenceChangeInternalListener.setAccessible(true);
        // Only the screen's direct children get the listener; preferences inside nested groups are
        // not visited.
        int N = preferenceScreen.getPreferenceCount();
        for (int i = 0; i < N; i++) {
            Preference preference = preferenceScreen.getPreference(i);
            methodSetOnPreferenceChangeInternalListener.invoke(preference, proxy);
        }
    }

    /**
     * Works like the screen overload, but sets the listener on each preference of the list, in
     * list order.
     */
    static void setOnPreferenceChangeInternalListener(final List<Preference> preferences, final PreferenceManager.OnPreferenceChangeInternalListener listener) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        InvocationHandler invocationHandler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if ("onPreferenceChange".equals(method.getName())) {
                    listener.onPreferenceChange((Preference) args[0]);
                }
                return null;
            }
        };
        Class<?> cls = Class.forName("android.preference.Preference$OnPreferenceChangeInternalListener");
        Object proxy = Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls}, invocationHandler);
        Method methodSetOnPreferenceChangeInternalListener = Preference.class.getDeclaredMethod("setOnPreferenceChangeInternalListener", cls);
        methodSetOnPreferenceChangeInternalListener.setAccessible(true);
        int N = preferences.size();
        for (int i = 0; i < N; i++) {
            Preference preference = preferences.get(i);
            methodSetOnPreferenceChangeInternalListener.invoke(preference, proxy);
        }
    }

    static void performClick(Preference preference, PreferenceScreen preferenceScreen) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // The screen argument may be null, as PreferenceSnippet passes for preferences shown
        // without one.
        Method methodPerformClick = Preference.class.getDeclaredMethod("performClick", PreferenceScreen.class);
        methodPerformClick.setAccessible(true);
        methodPerformClick.invoke(preference, preferenceScreen);
    }

    /**
     * Attaches each preference that has no manager yet to one new manager built for the activity.
     */
    static void attachToManager(List<Preference> preferences, android.app.Activity activity) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        java.lang.reflect.Constructor<android.preference.PreferenceManager> constructor = android.preference.PreferenceManager.class.getDeclaredConstructor(android.app.Activity.class, int.class);
        constructor.setAccessible(true);
        android.preference.PreferenceManager manager;
        try {
            // 100 is the same request code as PreferenceManager.FIRST_REQUEST_CODE.
            manager = constructor.newInstance(activity, 100);
        } catch (InstantiationException e) {
            // Wrapping the InstantiationException keeps it inside the declared exception list, so
            // callers catch it as an InvocationTargetException.
            throw new InvocationTargetException(e);
        }
        Method methodOnAttachedToHierarchy = Preference.class.getDeclaredMethod("onAttachedToHierarchy", android.preference.PreferenceManager.class);
        methodOnAttachedToHierarchy.setAccessible(true);
        for (Preference preference : preferences) {
            // Preferences that are already attached keep their manager; all others share the one
            // built above.
            if (preference.getPreferenceManager() == null) {
                methodOnAttachedToHierarchy.invoke(preference, manager);
            }
        }
    }
}
