/*
 * Onboarding screen that SocialDashboardFragment shows while social setup is unfinished. The
 * isConnected flag travels in the arguments bundle and is read back in onCreate. Tapping let_go_tv
 * posts NaviToProfileEvent on the main bus, and creating the view switches the host toolbar into
 * its pre-setup look. As a user-info observer, onNotify dismisses the progress dialog. On success
 * it saves the current user, stops observing, and either hands off to the ReadyToSetupDelegate or
 * just records that the account is now connected.
 */
package com.obladex.prometheus.ui.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.event.NaviToProfileEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.widget.EvlariaToolBar;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.GlobalRequestManager;
import com.obladex.prometheus.ui.HomeStoryActivity;

public class EvlariaOnboardFragment extends Fragment implements
        View.OnClickListener, GlobalRequestManager.UserInfoRequestObserver {
    public static final String TAG = "EvlariaOnbroadFragment";

    private TextView letsStartView;

    private static final String ONBROADING_IS_CONNECTED = "isConnected";

    private ReadyToSetupDelegate setupDelegate;

    private boolean isConnected;

    /**
     * Captured in onCreate and used for dialogs and for the toolbar cast in onViewCreated, so the
     * host must be a HomeStoryActivity.
     */
    private Activity context;

    /**
     * The flag is stored in the arguments bundle rather than a field because the framework hands
     * arguments back to a fragment it re-creates.
     */
    public static EvlariaOnboardFragment newInstance(boolean isConnected) {
        EvlariaOnboardFragment searchFragment = new EvlariaOnboardFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ONBROADING_IS_CONNECTED, isConnected);
        searchFragment.setArguments(arguments);
        return searchFragment;
    }

    public void setDelegate(ReadyToSetupDelegate setupDelegate) {
        this.setupDelegate = setupDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentActivity activity = getActivity();
        context = activity;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without the key yields false.
            isConnected = bundle.getBoolean(ONBROADING_IS_CONNECTED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.fragment_ob_connect,
                null, false);

        letsStartView = (TextView) containerView.findViewById(R.id.let_go_tv);
        letsStartView.setOnClickListener(this);
        return containerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HomeStoryActivity homeActivity = ((HomeStoryActivity) context);
        EvlariaToolBar evlariaToolBar = homeActivity.getCustomActionBar();
        evlariaToolBar.onBeforeSocialSetup();
    }

    @Override
    public void onActivityResult(int reuqestCode, int resultCode, Intent data) {
        super.onActivityResult(reuqestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void beginOnbroading() {
        // setDelegate must have been called before a second successful user-info load reaches this
        // point.
        setupDelegate.isReadyForSetup(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.let_go_tv:
                PrometheusBus.main.post(new NaviToProfileEvent());
                break;
        }
    }

    @Override
    public void onNotify(GlobalRequestManager.UserInfoLoadingEvent event) {
        // The progress dialog is dismissed on both success and failure.
        DialogUtils.dismissProgress(context);
        if (event.result) {
            User user = User.getCurrentUser();
            User.saveOrUpdate(user);
            // The observer is removed only on success, so after a failure it stays registered and
            // a later event can still complete the flow.
            GlobalRequestManager.getDefault().removeUserInfoRequestObserver(this);
            // Example: created with isConnected=false, the first successful load only sets the
            // flag to true and a later success calls beginOnbroading. Created with true, the first
            // success starts setup immediately.
            if (isConnected) {
                beginOnbroading();
            } else {
                isConnected = true;
            }
        } else {
            DialogUtils.alertUnexpectedError(context);
        }
    }

    /**
     * Callback through which the owner learns that onboarding may proceed.
     */
    public interface ReadyToSetupDelegate {
        void isReadyForSetup(boolean b);
    }
}
