/*
 * Template fragment that inflates a container layout and fills its header and content frames from
 * two overridable factory methods. By default the header is a title-and-summary layout and the
 * content is empty. Once the view exists, it looks up the title and summary text views so
 * setTitleText and setSummaryText can fill them.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class TroubleShootingFragment extends Fragment {

    public String getTrackingName() {
        return "tsg_helpful";
    }

    public boolean isVisibleHeader() {
        return false;
    }

    public TextView titleView;

    /**
     * Does nothing before onViewCreated has assigned titleView; setSummaryText follows the same
     * rule for summaryView.
     */
    public void setTitleText(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public TextView summaryView;

    public void setSummaryText(int resId) {
        if (summaryView != null) {
            summaryView.setText(resId);
        }
    }

    /**
     * The header is inflated against the container for layout parameters but not attached;
     * onCreateView adds it to the header frame.
     */
    public View createHeaderView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(
            R.layout.layout_title_summary,
            viewGroup,
            false
        );
    }

    /**
     * Returns null, so the content frame stays empty unless a subclass overrides this.
     */
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
            R.layout.fragment_trouble_shooting,
            container,
            false
        );

        View headerView = createHeaderView(inflater, container);

        // A null from either factory leaves its frame empty instead of failing.
        if (headerView != null) {
            FrameLayout header = (FrameLayout) view.findViewById(
                R.id.header
            );
            header.addView(headerView);
        }

        View contentView = createContentView(inflater, container);

        if (contentView != null) {
            FrameLayout content = (FrameLayout) view.findViewById(
                R.id.content
            );
            content.addView(contentView);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches, so taps on empty areas do not reach views underneath.
        view.setClickable(true);
        view.setBackgroundColor(view.getResources().getColor(R.color.trouble_shooting_primary_background));

        // The title id comes from a library's resource class and the summary id from the app's
        // own, and both are looked up in the inflated container.
        titleView = (TextView) view.findViewById(com.facebook.core.R.id.title);
        summaryView = (TextView) view.findViewById(R.id.summary);
    }
}
