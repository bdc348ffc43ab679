/*
 * Hooks custom view creation into an activity's layout inflation. overrideInflater uses reflection
 * to put wrapped inflaters into the window's mLayoutInflater field and the ContextThemeWrapper
 * mInflater field. installFactory and uninstallFactory set or clear a factory on the activity's
 * inflater and on the LAYOUT_INFLATER_SERVICE inflater, but only where each is a
 * BaseLayoutInflater; any other inflater is skipped without notice.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import java.lang.reflect.Field;

public class LayoutInflaterHelper {

    /**
     * getDeclaredField searches only clz itself, not its superclasses, so callers must pass the
     * class that declares the field; a missing or inaccessible field is only printed and leaves
     * the field unchanged.
     */
    public static void setInflaterField(LayoutInflater layoutInflater, Object obj, Class<?> clz, String fieldName) {
        try {
            Field field = clz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, layoutInflater);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the inflaters held by the window and the activity with wrapped ones.
     */
    public static void overrideInflater(Activity activity, InflaterFactory mFactory2) {
        LayoutInflater layoutInflater = activity.getWindow().getLayoutInflater();
        // Uses the window's runtime class, so mLayoutInflater must be declared on that exact
        // class; each target gets its own wrap of the same original inflater.
        setInflaterField(InflaterWrapper.wrap(layoutInflater, activity), activity.getWindow(), activity.getWindow().getClass(), "mLayoutInflater");
        setInflaterField(InflaterWrapper.wrap(layoutInflater, activity), activity, ContextThemeWrapper.class, "mInflater");
    }

    public static void installFactory(final Activity activity, final InflaterFactory mFactory2) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (inflater instanceof BaseLayoutInflater) {
            BaseLayoutInflater inflater1 = (BaseLayoutInflater) inflater;
            inflater1.setFactory(mFactory2);
        }

        // The system-service inflater may be a different object from the activity's, so it is
        // checked and set on its own.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater instanceof BaseLayoutInflater) {
            BaseLayoutInflater inflater1 = (BaseLayoutInflater) inflater;
            inflater1.setFactory(mFactory2);
        }
    }

    public static void uninstallFactory(final Activity activity, final InflaterFactory mFactory2) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (inflater instanceof BaseLayoutInflater) {
            BaseLayoutInflater inflater1 = (BaseLayoutInflater) inflater;
            // Clears the same factory from the same two inflaters that installFactory sets it on.
            inflater1.clearFactory(mFactory2);
        }

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater instanceof BaseLayoutInflater) {
            BaseLayoutInflater inflater1 = (BaseLayoutInflater) inflater;
            inflater1.clearFactory(mFactory2);
        }
    }

}
