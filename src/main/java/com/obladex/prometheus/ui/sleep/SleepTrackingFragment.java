/*
 * A base class for the setup screens. It inflates a shared layout, places the subclass's optional
 * content view into its content frame, and exposes the common action button. Subclasses fill in
 * the content and button behaviour and report a title string resource.
 */
package com.obladex.prometheus.ui.sleep;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.obladex.prometheus.R;

public abstract class SleepTrackingFragment extends Fragment {

    /**
     * Null until onViewCreated runs, so subclasses must call the super method before using it.
     */
    protected Button mActionBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment framework.
        View view = inflater.inflate(R.layout.fragment_sleep_tracking, container, false);

        View contentView = onCreateContentView(inflater, container);
        // The default hook returns null, which leaves the frame empty.
        if (contentView != null) {
            FrameLayout contentContainer = (FrameLayout) view.findViewById(R.id.content);
            contentContainer.addView(contentView);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mActionBtn = (Button) view.findViewById(R.id.sleep_tracking_action);
    }

    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    public abstract int getTitle();
}
