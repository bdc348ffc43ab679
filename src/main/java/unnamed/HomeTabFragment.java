/*
 * Base fragment for tabs shown inside HomeStoryActivity. It keeps a reference to the host activity
 * from onAttach and exposes the host's tab layout and toolbar. On each resume it makes itself the
 * host's content fragment, then calls the empty hooks onTabResumed and onTabShown, which
 * subclasses override.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obladex.prometheus.common.widget.EvlariaTabLayout;
import com.obladex.prometheus.common.widget.EvlariaToolBar;
import com.obladex.prometheus.ui.HomeStoryActivity;

public class HomeTabFragment extends Fragment {
    public String tag = "MainTabFragment";
    public HomeStoryActivity activity;

    /**
     * Needs onAttach to have run; before that, activity is null and this throws
     * NullPointerException.
     */
    public EvlariaTabLayout getTabLayout() {
        return activity.getTabLayout();
    }

    public EvlariaToolBar getToolBar() {
        return activity.getToolBarView();
    }

    @Override
    public void onAttach(Context context) {
        RemoteLogger.logWarning(tag, "onAttach");
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity.
        activity = (HomeStoryActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts this fragment into options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while no host is cached; the hooks run only after the host has been given this
        // fragment.
        if (activity != null) {
            activity.setContentFragment(this);
            onTabResumed();
            onTabShown();
        }
    }

    public void onTabResumed() {
    }

    public void onTabShown() {
    }
}
