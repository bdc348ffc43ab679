/*
 * Base fragment for sleep-tracking screens: onCreateView inflates a shared frame layout and
 * inserts whatever createContentView returns into its content container, then onViewCreated looks
 * up the shared action button. Subclasses supply content by overriding createContentView; the
 * default returns null, which leaves the container empty.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.obladex.prometheus.R;

public abstract class SleepTrackingFragment extends Fragment {

    public abstract int getContentLayoutId();

    /**
     * Set only in onViewCreated, so it is null before the view exists.
     */
    public Button actionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sleep_tracking, container, false);
        View content = createContentView(inflater, container);
        if (content != null) {
            ((FrameLayout)v.findViewById(R.id.content)).addView(content);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionButton = (Button) view.findViewById(R.id.sleep_tracking_action);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container){
        return null;
    }
}
