/*
 * Reflection helpers that read and write private fields of Android framework classes, reaching the
 * loaded package object, the base context and the Resources held by a context or package. Each
 * call looks the field up by its hidden name, makes it accessible, then gets or sets it on the
 * given instance. Failures are printed and swallowed, so callers receive null, 0 or an unchanged
 * object instead of an exception.
 */
package com.elvishew.okskin;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class Utils {

    /**
     * Reads an int field declared directly on clazz, not an inherited one, from obj; a missing or
     * inaccessible field yields 0, which looks the same as a stored 0.
     */
    public static int getInt(Class clazz, String fieldName, Object obj) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getInt(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Object getLoadedApk(Context context) {
        Object object = null;
        try {
            // Works only when context is itself a ContextImpl; a wrapper such as an Activity fails
            // the field access, and null is returned.
            Field mPackageInfo = Class.forName("android.app.ContextImpl")
                    .getDeclaredField("mPackageInfo");
            mPackageInfo.setAccessible(true);
            object = mPackageInfo.get(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static Object getLoadedApk(Application application) {
        Object object = null;
        try {
            Field mLoadedApk = Class.forName("android.app.Application")
                    .getDeclaredField("mLoadedApk");
            mLoadedApk.setAccessible(true);
            object = mLoadedApk.get(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static Context getBaseContext(ContextWrapper wrapper) {
        Context context = null;
        try {
            // Reads the wrapped context straight from the field, returning null if the field
            // cannot be found.
            Field mBase = ContextWrapper.class.getDeclaredField("mBase");
            mBase.setAccessible(true);
            context = (Context) mBase.get(wrapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    public static void setLoadedApkResources(Object loadedApk, Resources res) {
        try {
            // Replaces the Resources held by the loaded package object; a null or wrongly typed
            // loadedApk makes the set fail, and nothing changes.
            Field field = Class.forName("android.app.LoadedApk").getDeclaredField("mResources");
            field.setAccessible(true);
            field.set(loadedApk, res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setContextImplResources(Context context, Resources res) {
        try {
            Field field = Class.forName("android.app.ContextImpl").getDeclaredField("mResources");
            field.setAccessible(true);
            field.set(context, res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setContextThemeWrapperResources(Context context, Resources res) {
        try {
            Field field = Class.forName("android.view.ContextThemeWrapper").getDeclaredField("mResources");
            field.setAccessible(true);
            field.set(context, res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
