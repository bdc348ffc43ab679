package com.elvishew.okskin.skinaware.viewaware;

import android.view.View;

import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.annotations.BindViews;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps view classes to the ViewAware class that skins them. A static block registers the built-in
 * awares from their annotations, and register lets an app add more awares or explicit view-aware
 * pairs. findViewAwareClass then walks a view's superclass chain to the closest registered entry.
 * The map is one static HashMap shared by every caller.
 */
public class OkSkinViewAwareTable {
    /**
     * Keys are exact view classes; subclasses are not stored but resolved by walking up the
     * hierarchy at lookup time.
     */
    private static Map<Class<? extends View>, Class<? extends ViewAware>> sBindingMap = new HashMap<>();

    static {
        // These run when the class is first loaded, so any later registration for the same view
        // class replaces the built-in aware.
        register(ViewAware.class);
        register(TextViewAware.class);
        register(ImageViewAware.class);
        register(ListViewAware.class);
        register(AppCompatButtonAware.class);
        register(AppCompatEditTextAware.class);
        register(AppCompatCheckBoxAware.class);
        register(AppCompatRadioButtonAware.class);
        register(AppCompatSwitchAware.class);
        register(AppCompatSpinnerAware.class);
    }

    /**
     * 自动将你的ViewAware注册到换肤库的View-ViewAware映射关系表中
     */
    public static void register(Class<? extends ViewAware> viewAwareCls) {
        BindView bindViewAnnotation = viewAwareCls.getAnnotation(BindView.class);
        if (bindViewAnnotation != null) {
            // A single @BindView yields exactly one entry.
            register(viewAwareCls, bindViewAnnotation.value());
        } else {
            BindViews bindViewsAnnotation = viewAwareCls.getAnnotation(BindViews.class);
            if (bindViewsAnnotation == null) {
                // An aware with neither annotation has no view class to bind to, so registration
                // fails fast. Such awares need the two-argument overload.
                throw new IllegalArgumentException(
                        "Please bind your view class to your aware(" + viewAwareCls + " using @BindView");
            }
            // With @BindViews, the same aware class is bound to every listed view class.
            for (Class<? extends View> viewCls : bindViewsAnnotation.value()) {
                register(viewAwareCls, viewCls);
            }
        }
    }

    /**
     * 手动注册ViewAware到换肤库中，同一个View如果注册多个，以最后的ViewAware为准
     */
    public static void register(Class<? extends ViewAware> viewAwareCls, Class<? extends View> viewCls) {
        sBindingMap.put(viewCls, viewAwareCls);
    }

    /**
     * 根据初始View查找对应的最近的父类ViewAware
     */
    public static Class<? extends ViewAware> findViewAwareClass(Class<? extends View> viewCls) {
        // Example: android.widget.Button has no entry, so the lookup moves to its superclass
        // TextView and returns TextViewAware.
        Class<? extends ViewAware> viewAwareCls = sBindingMap.get(viewCls);
        // The loop ends after View itself has been checked. If nothing up to View is registered,
        // the result is null.
        while (viewAwareCls == null && viewCls != View.class) {
            viewCls = (Class<? extends View>) viewCls.getSuperclass();
            viewAwareCls = sBindingMap.get(viewCls);
        }
        return viewAwareCls;
    }
}
