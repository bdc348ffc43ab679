package com.elvishew.okskin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elvishew.observablelayoutinflater.LayoutObserver;
import com.elvishew.observablelayoutinflater.ObservableLayoutInflater;
import com.elvishew.okskin.exception.ColorNotFoundException;
import com.elvishew.okskin.exception.DrawableNotFoundException;
import com.elvishew.okskin.skinaware.ActivityAware;
import com.elvishew.okskin.skinaware.SkinAware;
import com.elvishew.okskin.skinaware.viewaware.OkSkinViewAwareTable;
import com.elvishew.okskin.skinaware.viewaware.PreferenceAware;
import com.elvishew.okskin.skinaware.viewaware.ViewAware;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Static entry point that holds the current skin, the tracked activities and the subscribers.
 */
public class OkSkin {

    private static final String TAG = OkSkin.class.getSimpleName();

    /**
     * The current skin.
     */
    private static Skin sCurrentSkin = null;

    /**
     * Weak references let finished activities be collected. onDestroy removes the matching entry.
     */
    public static List<WeakReference<Activity>> sActivities = new ArrayList<>();

    /**
     * For each inflated view, reads its skin attributes. Only views that declare at least one are
     * tagged and skinned right away.
     */
    private static LayoutObserver layoutObserver = new LayoutObserver() {

        @SuppressWarnings("unchecked")
        @Override
        public void onViewCreated(View view, View parent, String name, Context context,
                AttributeSet attrs) {
            OkSkinLog.d(TAG, "onViewCreated: " + view);

            Class<? extends ViewAware> awareCls = findViewAwareClass(view);
            ViewAware viewAware = instanceAware(awareCls);
            viewAware.obtainAttributes(view.getContext(), view, attrs);

            if (viewAware.hasAttr()) {
                setViewAware(view, viewAware);

                applySkin(view);
            }
        }
    };

    static Class<? extends ViewAware> findViewAwareClass(View view) {
        //noinspection unchecked
        return OkSkinViewAwareTable.findViewAwareClass(view.getClass());
    }

    /**
     * Returns null when the class has no accessible no-argument constructor or cannot be
     * instantiated.
     */
    static <E> E instanceAware(Class<E> awareCls) {
        try {
            return awareCls.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only stores the skin. The application is not used here.
     */
    public static void init(Application app, Skin skin) {
        sCurrentSkin = skin;
    }

    private static List<SkinAware> subscribers;

    /**
     * Subscribe to skin changes. The {@link SkinAware#onSkinChanged(Skin)} will be invoked when
     * skin is set. The life of subscription is permanent.
     *
     * @param skinAware the {@link SkinAware} to listen to the skin changes
     */
    public static void subscribeSkin(SkinAware skinAware) {
        // The list is created lazily. contains uses equals, so an equal subscriber is added once.
        // Subscribers are never removed.
        if (subscribers == null) {
            subscribers = new ArrayList<>();
        }

        if (!subscribers.contains(skinAware)) {
            subscribers.add(skinAware);
        }
    }

    /**
     * In {@link Activity#onCreate(Bundle)}, before {@link Activity#setContentView(View)} or {@link
     * Activity#setContentView(int)}.
     *
     * @param activity the activity to be created
     */
    public static void onPreCreate(Activity activity) {
        // Must run before setContentView so that views inflated by it reach layoutObserver.
        sActivities.add(new WeakReference<>(activity));
        ObservableLayoutInflater.onPreCreate(activity, layoutObserver);

        ObservableLayoutInflater.registerLayoutObserver(activity, layoutObserver);
    }

    /**
     * In {@link Activity#onCreate(Bundle)}, after {@link Activity#setContentView(View)} or {@link
     * Activity#setContentView(int)}.
     *
     * @param activity the activity already created
     */
    public static void onViewCreated(Activity activity) {
        // Put SkinContext on the decor view.
        SkinContext skinContext = new SkinContext(activity);
        skinContext.addSkinAware(new ActivityAware(activity));
        // applySkin(Activity) and addSkinAware read this tag. Before this call, applySkin finds
        // nothing and addSkinAware throws NullPointerException.
        activity.getWindow().getDecorView().setTag(Constants.TAG_KEY_SKIN_CONTEXT, skinContext);
    }

    /**
     * Call after a preference view is created.
     *
     * @param view the preference view already created
     */
    public static void onPreferenceViewCreated(View view) {
        // Unlike layoutObserver, this never checks hasAttr. A PreferenceAware is always attached
        // and applied.
        @SuppressWarnings("unchecked")
        ViewAware<View> viewAware = new PreferenceAware();
        viewAware.obtainAttributes(view.getContext(), view, null);

        if (viewAware != null) {
            setViewAware(view, viewAware);

            applySkin(view);
        }
    }

    static void setViewAware(View view, ViewAware viewAware) {
        view.setTag(Constants.TAG_KEY_VIEW_AWARE, viewAware);
    }

    public static void onDestroy(Activity activity) {
        ObservableLayoutInflater.unregisterLayoutObserver(activity, layoutObserver);

        for (WeakReference<Activity> activityRef : sActivities) {
            if (activityRef.get() == activity) {
                // Removing inside the for-each is only valid because of the immediate break.
                // Continuing the loop would throw ConcurrentModificationException.
                sActivities.remove(activityRef);
                break;
            }
        }
    }

    /**
     * Get the current skin.
     *
     * @return the current skin
     */
    static Skin getSkin() {
        return sCurrentSkin;
    }

    /**
     * Set a skin.
     * <p>
     * The callback {@link SkinAware#onSkinChanged(Skin)} of subscribers will be invoked.
     *
     * @param skin the skin to be set
     */
    public static void setSkin(Skin skin) {
        // sCurrentSkin can still be null before init, or after init(app, null).
        if (skin == null) {
            throw new IllegalArgumentException("Can not set skin to null");
        }

        sCurrentSkin = skin;

        // Notify all of the root view of Activity
        for (WeakReference<Activity> activityRef : sActivities) {
            // Activities that have been collected are skipped but stay in the list.
            Activity activity = activityRef.get();
            if (activity != null) {
                if (activity instanceof OkSkinActivity) {
                    ((OkSkinActivity) activity).notifySkinChanged(skin);
                } else {
                    applySkin(activity);
                }
            }
        }

        // Notify all subscribers
        if (subscribers != null) {
            // Subscribers are notified after all activities, in subscription order.
            for (SkinAware subscriber : subscribers) {
                subscriber.onSkinChanged(skin);
            }
        }
    }

    /**
     * Apply a skin to a specific Activity temporarily, just for previewing though.
     *
     * @param activity the given activity
     * @param skin     the skin to be applied
     */
    public static void previewSkin(Activity activity, Skin skin) {
        applySkin(activity, skin);
    }

    /**
     * Apply a skin to a specific View and its child Views recursively temporarily, just for
     * previewing though.
     *
     * @param view the given View
     * @param skin the skin to be applied
     */
    public static void previewSkin(View view, Skin skin) {
        applySkin(view, skin);
    }

    public static void applySkin(Activity activity) {
        applySkin(activity, sCurrentSkin);
    }

    public static void applySkin(View view) {
        applySkin(view, sCurrentSkin);
    }

    public static void applySkin(Activity activity, Skin skin) {
        // A null skin, such as before init, makes this a no-op.
        if (skin == null) {
            return;
        }

        // Without onViewCreated(Activity), the decor view has no SkinContext and nothing is
        // skinned.
        SkinContext skinContext = (SkinContext) activity.getWindow().getDecorView().getTag(
                Constants.TAG_KEY_SKIN_CONTEXT);

        if (skinContext != null) {
            skinContext.notifySkinChanged(skin);
        }
    }

    public static void applySkin(View view, Skin skin) {
        if (skin == null) {
            return;
        }

        // Order: the view itself, then its ViewAware, then its children depth-first.
        if (view instanceof SkinAware) {
            ((SkinAware) view).onSkinChanged(skin);
        }

        ViewAware viewAware = getViewAware(view);
        if (viewAware != null) {
            viewAware.onSkinChanged(skin);
        }
        if (view instanceof ViewGroup) {
            // Apply skin to sub views recursively
            ViewGroup vg = (ViewGroup) view;
            int N = vg.getChildCount();
            for (int i = 0; i < N; i++) {
                applySkin(vg.getChildAt(i), skin);
            }
        }
    }

    private static ViewAware getViewAware(View view) {
        return (ViewAware) view.getTag(Constants.TAG_KEY_VIEW_AWARE);
    }

    public static void registerViewAwareClass(Class<? extends ViewAware> clazz) {
        OkSkinViewAwareTable.register(clazz);
    }

    /**
     * Requires onViewCreated(Activity) first, otherwise skinContext is null.
     */
    public static void addSkinAware(Activity activity, SkinAware skinAware) {
        SkinContext skinContext = (SkinContext) activity.getWindow().getDecorView().getTag(
                Constants.TAG_KEY_SKIN_CONTEXT);
        skinContext.addSkinAware(skinAware);
    }

    public static void removeSkinAware(Activity activity, SkinAware skinAware) {
        SkinContext skinContext = (SkinContext) activity.getWindow().getDecorView().getTag(
                Constants.TAG_KEY_SKIN_CONTEXT);
        skinContext.removeSkinAware(skinAware);
    }

    /**
     * Get color of {@code colorResId} from {@code sCurrentSkin} first, or fallback to the color
     * resource corresponding to {@code colorResId}.
     *
     * @param colorResId color resource id
     * @return the color of {@code colorResId} from {@code sCurrentSkin}, or the color resource of
     * {@code colorResId} if no color found in {@code sCurrentSkin}
     */
    public static int getColorOrFallback(Context context, int colorResId) {
        // Throws when no skin is set. Only ColorNotFoundException falls back to app resources.
        checkSkinExist();

        int color;
        try {
            color = sCurrentSkin.getColor(colorResId);
        } catch (ColorNotFoundException e) {
            color = ContextCompat.getColor(context, colorResId);
        }
        return color;
    }

    /**
     * Get color state list of {@code colorResId} from {@code sCurrentSkin} first, or fallback to
     * the color state list resource corresponding to {@code colorResId}.
     *
     * @param colorResId color resource id
     * @return the color state list of {@code colorResId} from {@code sCurrentSkin}, or the color
     * state list resource of {@code colorResId} if none found in {@code sCurrentSkin}
     */
    public static ColorStateList getColorStateListOrFallback(Context context, int colorResId) {
        checkSkinExist();

        ColorStateList colorStateList;
        try {
            colorStateList = sCurrentSkin.getColorStateList(colorResId);
        } catch (ColorNotFoundException e) {
            colorStateList = ContextCompat.getColorStateList(context, colorResId);
        }
        return colorStateList;
    }

    /**
     * Get drawable of {@code drawableResId} from {@code sCurrentSkin} first, or fallback to the
     * drawable resource corresponding to {@code drawableResId}.
     *
     * @param drawableResId drawable resource id
     * @return the drawable of {@code drawableResId} from {@code sCurrentSkin}, or the drawable
     * resource of {@code drawableResId} if no drawable found in {@code sCurrentSkin}
     */
    public static Drawable getDrawableOrFallback(Context context, int drawableResId) {
        checkSkinExist();

        Drawable drawable;
        try {
            drawable = sCurrentSkin.getDrawable(drawableResId);
        } catch (DrawableNotFoundException e) {
            drawable = ContextCompat.getDrawable(context, drawableResId);
        }
        return drawable;
    }

    private static OkSkinResources setApplicationResources(Application app, Skin skin) {
        OkSkinResources res = new OkSkinResources(app.getResources(), skin);
        Utils.setLoadedApkResources(Utils.getLoadedApk(app), res);
        Utils.setContextImplResources(Utils.getBaseContext(app), res);
        Utils.getBaseContext(app);

        OkSkinLog.d(TAG, "Application: " + app);
        OkSkinLog.d(TAG, "OkSkinResources: " + res);
        OkSkinLog.d(TAG, "App Res: " + app.getResources());

        return res;
    }

    /**
     * Guards the *OrFallback getters, which dereference sCurrentSkin directly.
     */
    private static void checkSkinExist() {
        if (sCurrentSkin == null) {
            throw new RuntimeException(
                    "Please specify a skin using OkSkin.setSkin(Skin) first.");
        }
    }
}
