/*
 * Static registry that maps view classes to the skin classes handling them. The static block
 * registers the built-in skin classes. register reads a ProcessorTarget annotation for a single
 * view class, or a BindViews annotation for several, and rejects a class that has neither.
 * findAware tries the exact view class and then its superclasses up to View, returning null if
 * none is registered.
 */
package unnamed;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ViewAwareRegistry
{
    public static Map<Class<? extends View>, Class<? extends SkinView>> viewAwareMap = new HashMap<>();

    static
    {
        register(SkinView.class);
        register(SkinnableViewBase.class);
        register(ImageViewSkinner.class);
        register(ListViewStyler.class);
        register(ButtonSkinner.class);
        register(ProgressBarSkinner.class);
        register(TextViewSkinner.class);
        register(SeekBarSkinner.class);
        register(SwitchSkinner.class);
        register(TabSkinner.class);
    }

    /**
     * The arguments come in the opposite order to the map's key and value. A later registration
     * for the same view class replaces the earlier one.
     */
    public static void put(Class<? extends SkinView> viewAwareClass, Class<? extends View> viewClass)
    {
        viewAwareMap.put(viewClass, viewAwareClass);
    }

    public static void register(Class<? extends SkinView> skinViewClass)
    {
        // ProcessorTarget takes precedence; BindViews is only read when it is absent.
        ProcessorTarget target = skinViewClass.getAnnotation(ProcessorTarget.class);
        if (target != null)
        {
            put(skinViewClass, target.value());
        }
        else
        {
            BindViews bindView = skinViewClass.getAnnotation(BindViews.class);
            if (bindView != null)
            {
                // Every listed view class maps to the same skin class.
                Class[] classes = bindView.value();
                for (Class clazz : classes)
                {
                    put(skinViewClass, clazz);
                }
            }
            else
            {
                throw new IllegalArgumentException("Please bind your view class to your aware(" + skinViewClass + " using @BindView");
            }
        }
    }

    public static Class<? extends SkinView> findAware(Class<? extends View> clazz)
    {
        Class<? extends SkinView> skinViewClass = viewAwareMap.get(clazz);
        // walk up the view hierarchy until a registered class is found
        while (skinViewClass == null && clazz != View.class)
        {
            clazz = (Class<? extends View>) clazz.getSuperclass();
            skinViewClass = viewAwareMap.get(clazz);
        }
        return skinViewClass;
    }
}
