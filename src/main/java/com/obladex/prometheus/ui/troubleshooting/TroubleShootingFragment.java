/*
 * Base screen for the troubleshooting flow. onCreateView inflates a shell with a header frame and
 * a content frame and fills each one from an overridable hook. onViewCreated then styles the root
 * and finds the title and summary views, which subclasses set through setTitle and setSummary. The
 * remaining methods are defaults that subclasses override, such as SupportEmailFragment overriding
 * canGoPrevious.
 */
package com.obladex.prometheus.ui.troubleshooting;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class TroubleShootingFragment extends Fragment {

    private TextView mTitle;
    private TextView mSummary;

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_trouble_shooting, container, false);
        // A subclass can return null from the header hook to leave the header frame empty. By
        // default the header is the title and summary layout.
        View headerView = onCreateHeaderView(inflater, container);
        if (headerView != null) {
            FrameLayout header = (FrameLayout) rootView.findViewById(R.id.header);
            header.addView(headerView);
        }

        // The base content hook returns null, so a subclass that does not override it gets a
        // screen with only the header.
        View contentView = onCreateContentView(inflater, container);
        if (contentView != null) {
            FrameLayout content = (FrameLayout) rootView.findViewById(R.id.content);
            content.addView(contentView);
        }

        return rootView;
    }

    protected View onCreateHeaderView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.layout_title_summary, container, false);
    }

    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches on this screen, so they are not passed to any view
        // behind it.
        view.setClickable(true);
        view.setBackgroundColor(view.getResources().getColor(R.color.trouble_shooting_primary_background));
        // These lookups return null when the header has no title or summary view. setTitle and
        // setSummary then do nothing, and they also do nothing if called before this method runs.
        mTitle = (TextView) view.findViewById(R.id.title);
        mSummary = (TextView) view.findViewById(R.id.summary);
    }

    protected void setTitle(@StringRes int titleResId) {
        if (mTitle != null) {
            mTitle.setText(titleResId);
        }
    }

    protected void setSummary(@StringRes int summaryResId) {
        if (mSummary != null) {
            mSummary.setText(summaryResId);
        }
    }

    protected String getEventOnYes() {
        return "tsg_helpful";
    }

    /**
     * By default a screen does not allow going back and has no bottom bar.
     */
    protected boolean canGoPrevious() {
        return false;
    }

    protected boolean needBottomBar() {
        return false;
    }
}
