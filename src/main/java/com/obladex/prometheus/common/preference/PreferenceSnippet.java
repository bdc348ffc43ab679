/*
 * Lays out a caller-supplied list of framework preferences as views in one container, with a
 * divider between neighbors and a click handler on each. bindPreferences remembers the list,
 * builds the views, attaches the preferences to a manager when the context is an Activity, and
 * installs a change listener. A change then posts a rebuild of all views from the remembered list.
 */
package com.obladex.prometheus.common.preference;

import android.content.Context;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.ThemeUtils;
import com.obladex.prometheus.common.view.GlobalDebouncedOnClickListener;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class PreferenceSnippet {

    private Context mContext;
    private ViewGroup mContainer;
    /**
     * Last list passed to bindPreferences. The posted rebind reads this field, so a later bind
     * changes what pending rebinds draw.
     */
    private List<Preference> mPreferences;

    public PreferenceSnippet(Context context, ViewGroup container) {
        mContext = context;
        mContainer = container;
    }

    public void bindPreferences(final List<Preference> preferences) {
        mPreferences = preferences;
        // Views are built before the preferences are attached to a manager.
        doBindPreferences(preferences);
        try {
            // A dialog preference (a list) needs a manager to show its dialog, as the screens that
            // PreferenceManager inflates have.
            if (mContext instanceof android.app.Activity) {
                // If attaching throws, the listener below is not installed, since both steps share
                // one try block, and changes then trigger no rebind.
                PreferenceReflector.attachToManager(preferences, (android.app.Activity) mContext);
            }
            PreferenceReflector.setOnPreferenceChangeInternalListener(preferences, new PreferenceManager.OnPreferenceChangeInternalListener() {
                @Override
                public void onPreferenceChange(Preference preference) {
                    // Posting defers the rebuild until the change callback has returned.
                    mContainer.post(new BindPreferencesRunnable());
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


    void doBindPreferences(final List<Preference> preferences) {
        // Clearing first lets a rebind replace the previous views.
        mContainer.removeAllViews();
        int N = preferences.size();
        for (int i = 0; i < N; i++) {
            final Preference preference = preferences.get(i);
            View view = preference.getView(null, mContainer);
            view.setBackgroundDrawable(ThemeUtils.getThemeAttrDrawable(mContext, android.R.attr.listChoiceBackgroundIndicator));
            view.setOnClickListener(new GlobalDebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    try {
                        // No parent screen is passed, since these preferences are not inflated
                        // into one.
                        PreferenceReflector.performClick(preference, null);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            });
            mContainer.addView(view);
            // Dividers go only between items, so three preferences get two dividers and a single
            // one gets none.
            if (i < N - 1) {
                // Passing the container as root attaches the inflated divider directly, so no
                // addView call is needed.
                LayoutInflater.from(mContext).inflate(R.layout.line_divider, mContainer);
            }
        }
    }

    class BindPreferencesRunnable implements Runnable {

        public void run() {
            doBindPreferences(mPreferences);
        }
    }
}
