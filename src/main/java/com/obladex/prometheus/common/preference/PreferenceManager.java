/*
 * Inflates a framework PreferenceScreen from an XML resource and lays its preferences out as plain
 * views inside any ViewGroup, instead of in a preference list. inflateFromResource creates a
 * framework PreferenceManager by reflection, inflates through it and attaches the screen.
 * bindPreferences then adds one view per top-level preference, with dividers, and rebuilds all of
 * them when a preference reports a change. Clicks and change notifications go through
 * PreferenceReflector, and reflection failures are printed and swallowed rather than thrown.
 */
package com.obladex.prometheus.common.preference;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.XmlRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.ThemeUtils;
import com.obladex.prometheus.common.view.GlobalDebouncedOnClickListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceManager {
    private Context mContext;
    private boolean mShowBottomDivider;
    private boolean mSkinnable;

    /**
     * Request code passed to the framework PreferenceManager constructor.
     */
    private static final int FIRST_REQUEST_CODE = 100;

    public PreferenceManager(Context context) {
        // By default, dividers are plain colored views and one also follows the last item.
        this(context, false, true);
    }

    public PreferenceManager(Context context, boolean skin, boolean showBottomDivider) {
        mContext = context;
        mSkinnable = skin;
        mShowBottomDivider = showBottomDivider;
    }

    /**
     * The Activity-and-int constructor is opened with setAccessible so it can be called even if it
     * is not public. A missing constructor surfaces as one of the declared exceptions.
     */
    private android.preference.PreferenceManager createSystemPreferenceManager(Activity activity) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Constructor<android.preference.PreferenceManager> constructor = android.preference.PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
        constructor.setAccessible(true);
        return constructor.newInstance(activity, FIRST_REQUEST_CODE);
    }

    public PreferenceScreen inflateFromResource(Activity activity, @XmlRes int preferencesResId) {
        PreferenceScreen preferenceScreen = null;
        try {
            // The order matters: the screen is inflated through the new manager, registered as its
            // root with setPreferences, and only then told it is attached.
            android.preference.PreferenceManager sysPreferenceManager = createSystemPreferenceManager(activity);
            Method methodInflateFromResource = android.preference.PreferenceManager.class.getDeclaredMethod("inflateFromResource", Context.class, int.class, PreferenceScreen.class);
            preferenceScreen = (PreferenceScreen) methodInflateFromResource.invoke(sysPreferenceManager, activity, preferencesResId, null);
            PreferenceReflector.setPreferences(sysPreferenceManager, preferenceScreen);
            PreferenceReflector.onAttachedToActivity(preferenceScreen);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // Returns null when creating the manager or inflating fails. If a later step fails, the
        // inflated screen is still returned without being fully attached, so callers must check
        // for null.
        return preferenceScreen;
    }

    public void bindPreferences(final PreferenceScreen preferenceScreen, final ViewGroup container) {
        doBindPreferences(preferenceScreen, container);
        try {
            // Only the screen's direct children get the listener, so changes inside nested groups
            // trigger no rebind.
            PreferenceReflector.setOnPreferenceChangeInternalListener(preferenceScreen, new OnPreferenceChangeInternalListener() {
                @Override
                public void onPreferenceChange(Preference preference) {
                    // The rebind is posted to the container's message queue, so views are rebuilt
                    // after the change notification returns rather than during it; several changes
                    // in a row post several rebinds.
                    container.post(new BindPreferencesRunnable(preferenceScreen, container));
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    void doBindPreferences(final PreferenceScreen preferenceScreen, ViewGroup container) {
        // Clearing first lets a rebind replace the old views instead of appending to them.
        container.removeAllViews();
        // The divider height is one density-independent pixel, truncated to whole pixels: a
        // density of 2.0 gives 2 px, 1.5 gives 1 px and 0.75 gives 0 px.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1 * PrometheusApplication.density));
        int N = preferenceScreen.getPreferenceCount();
        for (int i = 0; i < N; i++) {
            final Preference preference = preferenceScreen.getPreference(i);
            // With no convert view, each bind asks every preference for a freshly built view.
            View view = preference.getView(null, container);
            view.setBackgroundDrawable(ThemeUtils.getThemeAttrDrawable(mContext, android.R.attr.listChoiceBackgroundIndicator));
            view.setOnClickListener(new GlobalDebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    try {
                        // Runs the preference's own click handling, with this screen passed as its
                        // parent.
                        PreferenceReflector.performClick(preference, preferenceScreen);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            });
            container.addView(view);
            // With the bottom divider on, every item gets a divider after it; otherwise the last
            // item does not, so three items get two dividers.
            if (mShowBottomDivider || i != N - 1) {
                // Skinnable dividers come from the line_divider layout, inflated without attaching
                // and then added here. Otherwise a plain view is colored horizontal_line and
                // shares the layoutParams built above.
                if (mSkinnable) {
                    container.addView(
                            LayoutInflater.from(container.getContext()).inflate(
                                    R.layout.line_divider, container, false));
                } else {
                    View line_view = new View(mContext);
                    line_view.setBackgroundColor(mContext.getResources().getColor(R.color.horizontal_line));
                    line_view.setLayoutParams(layoutParams);
                    container.addView(line_view);
                }
            }
        }
    }

    interface OnPreferenceChangeInternalListener {
        void onPreferenceChange(Preference preference);
    }

    /**
     * Captures the screen and container, so a posted rebind works on the same pair that
     * bindPreferences received.
     */
    class BindPreferencesRunnable implements Runnable {
        private PreferenceScreen mPreferenceScreen;
        private ViewGroup mContainer;

        BindPreferencesRunnable(PreferenceScreen preferenceScreen, ViewGroup container) {
            mPreferenceScreen = preferenceScreen;
            mContainer = container;
        }

        public void run() {
            doBindPreferences(mPreferenceScreen, mContainer);
        }
    }
}
