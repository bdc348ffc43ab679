/*
 * Shows a static connection screen for the sign-in and sign-up flow by inflating one fixed layout
 * and returning it as the fragment's view.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;

public class VaporConnectFragment extends RegistrationFragment {

    public static final String TAG = "PebbleConnectFragment";

    public static VaporConnectFragment newInstance() {
        return new VaporConnectFragment();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout's XML layout parameters are not
        // applied, which is why the lint warning is suppressed above.
        View containerView = inflater.inflate(R.layout.fragment_vapor_connect, null, false);

        return containerView;
    }
}
