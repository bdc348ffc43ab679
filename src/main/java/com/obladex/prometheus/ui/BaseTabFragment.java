/*
 * Base for tab fragments, caching the host activity and its navigation bar once the fragment is
 * created.
 */
package com.obladex.prometheus.ui;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.obladex.prometheus.common.widget.EvlariaNavigationBar;

public class BaseTabFragment extends Fragment {
    protected Activity context;

    protected EvlariaNavigationBar navigationBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The cast makes HomeStoryActivity the required host; any other activity throws
        // ClassCastException here.
        navigationBar = ((HomeStoryActivity) getActivity()).getNavigationBar();
    }

}
