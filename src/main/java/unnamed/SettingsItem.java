/*
 * Base for one settings section shown as a titled view whose body is filled with Android
 * preferences. A subclass either names an XML screen through getScreenResId, which initScreen
 * inflates through PreferenceManager, or builds preferences in code through createPreferences,
 * which a PreferenceSnippet binds into the container. initScreen must run before createView for
 * the XML path to be used, and createView must run before refresh, which reuses whichever helper
 * createView chose. Lifecycle and click hooks are empty for subclasses to override, and selections
 * are forwarded to the Listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.preference.PreferenceManager;
import com.obladex.prometheus.common.preference.PreferenceSnippet;
import com.obladex.prometheus.model.Profile;

import java.util.List;

public abstract class SettingsItem {
    /**
     * Created by createView only when screenHelper is null.
     */
    public PreferenceSnippet contentHelper;
    public ViewGroup container;
    public Context context;
    public Listener listener;
    public Profile profile;
    /**
     * Set only when initScreen finds a screen resource; whether it is null selects the XML path or
     * the code path in createView and refresh.
     */
    public PreferenceManager screenHelper;
    public PreferenceScreen preferenceScreen;
    public String summary;
    public String title;

    public interface Listener {
        void onCollapsed();

        void onExpanded();

        void onSelected(int i);
    }

    public abstract List<Preference> createPreferences();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onScreenAttached(PreferenceScreen preferenceScreen) {
    }

    public void onScreenBound(PreferenceScreen preferenceScreen) {
    }

    public void onTitleClicked() {
    }

    public SettingsItem(Context context2, Listener listener2, String title2, String summary2) {
        this.context = context2;
        this.title = title2;
        this.summary = summary2;
        this.listener = listener2;
    }

    public void setProfile(Profile profile2) {
        this.profile = profile2;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Requires createView to have run first on the code path, because contentHelper is only
     * assigned there.
     */
    public void refresh() {
        PreferenceManager preferenceCallbacks = this.screenHelper;
        if (preferenceCallbacks != null) {
            preferenceCallbacks.bindPreferences(this.preferenceScreen, this.container);
            return;
        }
        // Calls createPreferences again, so subclasses rebuild their list on each refresh.
        this.contentHelper.bindPreferences(createPreferences());
    }

    public int getScreenResId() {
        // 0 means no XML screen, which makes createView fall back to createPreferences.
        return 0;
    }

    public void initScreen() {
        int screenResId = getScreenResId();
        if (screenResId != 0) {
            this.screenHelper = new PreferenceManager(this.context, true, false);
            // The context is cast to Activity here, so initScreen needs an Activity context
            // whenever a screen resource is given.
            this.preferenceScreen = this.screenHelper.inflateFromResource((Activity) this.context, screenResId);
            onScreenAttached(this.preferenceScreen);
        }
    }

    public View createView() {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.widget_abstract_settings_view, null);
        // The container is kept so that refresh can rebind into the same group later.
        this.container = (ViewGroup) inflate.findViewById(R.id.container);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_title);
        textView.setText(this.title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsItem.this.onTitleClicked();
            }
        });
        ((TextView) inflate.findViewById(R.id.tv_summary)).setText(this.summary);
        PreferenceManager preferenceCallbacks = this.screenHelper;
        if (preferenceCallbacks != null) {
            preferenceCallbacks.bindPreferences(this.preferenceScreen, this.container);
        } else {
            this.contentHelper = new PreferenceSnippet(this.context, this.container);
            this.contentHelper.bindPreferences(createPreferences());
        }
        // Called on both paths; preferenceScreen is null when no screen resource was inflated.
        onScreenBound(this.preferenceScreen);
        return inflate;
    }

    public void onItemSelected(int resultCode) {
        Listener listener2 = this.listener;
        // A null listener makes the selection a no-op.
        if (listener2 != null) {
            listener2.onSelected(resultCode);
        }
    }
}
