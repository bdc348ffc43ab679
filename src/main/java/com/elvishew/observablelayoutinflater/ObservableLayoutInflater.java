package com.elvishew.observablelayoutinflater;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import java.lang.reflect.Field;

/**
 * Entry point: puts an observable inflater in place of an activity's own, and registers
 * {@link LayoutObserver}s on it.
 */
public class ObservableLayoutInflater {
    private static Field sInflaterField;

    static {
        try {
            // The inflater that Activity.getSystemService(LAYOUT_INFLATER_SERVICE) hands out.
            sInflaterField = ContextThemeWrapper.class.getDeclaredField("mInflater");
            sInflaterField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    static LayoutInflater create(LayoutInflater original, Context newContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new ObservableLayoutInflaterLollipop(original, newContext);
        }
        return new ObservableLayoutInflaterHC(original, newContext);
    }

    /**
     * In {@link Activity#onCreate}, before the content view is set.
     */
    public static void onPreCreate(Activity activity, LayoutObserver observer) {
        ObservableLayoutInflaterBase inflater = getObservableInflater(activity);
        if (inflater == null) {
            inflater = (ObservableLayoutInflaterBase) create(LayoutInflater.from(activity), activity);
            try {
                sInflaterField.set(activity, inflater);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
        }
        inflater.addLayoutObserver(observer);
    }

    public static void registerLayoutObserver(Activity activity, LayoutObserver observer) {
        ObservableLayoutInflaterBase inflater = getObservableInflater(activity);
        if (inflater != null) {
            inflater.addLayoutObserver(observer);
        }
    }

    public static void unregisterLayoutObserver(Activity activity, LayoutObserver observer) {
        ObservableLayoutInflaterBase inflater = getObservableInflater(activity);
        if (inflater != null) {
            inflater.removeLayoutObserver(observer);
        }
    }

    private static ObservableLayoutInflaterBase getObservableInflater(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return inflater instanceof ObservableLayoutInflaterBase
                ? (ObservableLayoutInflaterBase) inflater : null;
    }
}
