/*
 * A registration step that only inflates and shows a fixed connection screen layout, with the save
 * and restore hooks it inherits left as they are.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;

public class PebbleConnectFragment extends RegistrationFragment {
    
    public final static String TAG = "PebbleConnectFragment";
    
    public static PebbleConnectFragment newInstance() {
        return new PebbleConnectFragment();
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the inflated root gets no layout params from the container. The lint
        // warning about this is suppressed above.
        View containerView = inflater.inflate(R.layout.fragment_pebble_connect, null, false);
        
        return containerView;
    }

}
