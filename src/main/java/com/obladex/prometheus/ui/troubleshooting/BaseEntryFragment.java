/*
 * Gives troubleshooting entry screens a shared layout with a syncing demo, a video entry and a
 * main action button, and runs a device sync for them. A subclass supplies doStartSync and reacts
 * to clicks through onMainActionClick and onVideoEntryClick. startSync registers a listener on the
 * shared CommunicateManager, and that listener's start and end callbacks drive onSyncingStarted,
 * onSyncingSucceeded or onSyncingFailed. The listener is dropped after a sync ends, when starting
 * fails, or when the view is destroyed. The view helpers assume onViewCreated has already looked
 * up the three views.
 */
package com.obladex.prometheus.ui.troubleshooting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.SyncingDemoView;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.model.User;

public abstract class BaseEntryFragment extends TroubleShootingFragment {
    private SyncingDemoView mSyncingDemoView;
    private View mVideoEntry;
    private Button mMainAction;

    /**
     * A single listener instance, so the add in startSync and every remove refer to the same
     * object.
     */
    private CommunicateManager.SyncFlowListener mSyncFlowListener = new CommunicateManager.SyncFlowListener() {

        @Override
        public void onSyncStart(String deviceId) {
            onSyncingStarted();
        }

        @Override
        public void onSyncEnd(String deviceId, int errorCode) {
            // Zero is the only error code treated as success; any other value, negative or
            // positive, takes the failure path.
            if (errorCode == 0) {
                onSyncingSucceeded();
            }
            else {
                onSyncingFailed();
            }
            // Removal is posted rather than done here, so the listener is not taken out of the
            // manager from inside its own callback.
            postRemoveDeviceChangeListener();
        }
    };

    private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Compared by identity against the views bound in onViewCreated; a click from any
            // other view does nothing.
            if (v == mVideoEntry) {
                onVideoEntryClick();
            }
            if (v == mMainAction) {
                onMainActionClick();
            }
        }
    };

    @Nullable
    @Override
    public final View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_base_entry, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSyncingDemoView = (SyncingDemoView) view.findViewById(R.id.syncing_demo);
        mVideoEntry = view.findViewById(R.id.video);
        mVideoEntry.setOnClickListener(mOnViewClickListener);

        mMainAction = (Button) view.findViewById(R.id.btn_main);
        mMainAction.setOnClickListener(mOnViewClickListener);
    }

    protected boolean startSync() {
        boolean ret;
        // Registered before the sync is started, so a start or end callback fired during
        // doStartSync still reaches this fragment.
        CommunicateManager.getInstance().addSyncFlowListener(mSyncFlowListener);
        if (doStartSync()) {
            ret = true;
        }
        else {
            // If the subclass could not start a sync, the listener added above is released so it
            // does not outlive the attempt.
            postRemoveDeviceChangeListener();
            ret = false;
        }
        return ret;
    }

    protected void onSyncingStarted() {
        getSyncingDemoView().setState(0);
        setMainActionText(R.string.syncing);
        setMainActionClickable(false);
    }

    protected void onSyncingSucceeded() {
        getSyncingDemoView().setState(2);
        setMainActionText(R.string.tsg_btn_sync_success);
        setMainActionClickable(false);
    }


    protected void onSyncingFailed() {
        getSyncingDemoView().setState(2);
        setMainActionText(R.string.tsg_btn_sync_failure);
        setMainActionClickable(false);
    }

    protected abstract boolean doStartSync();

    private void postRemoveDeviceChangeListener() {
        View rootView = getView();
        // Without a view nothing is posted; onDestroyView then removes the listener itself.
        if (rootView != null) {
            rootView.post(new Runnable() {

                @Override
                public void run() {
                    CommunicateManager.getInstance().removeSyncFlowListener(mSyncFlowListener);
                }
            });
        }
    }

    protected void goToSupport() {
        TroubleShootingActivity activity = (TroubleShootingActivity) getActivity();
        User user = User.getCurrentUser();
        String email = user.getEmail();
        // Covers both a null and an empty address: with none known the user is asked for one,
        // otherwise the address goes straight into the ticket form.
        if (TextUtils.isEmpty(email)) {
            activity.navigateTo(new SupportEmailFragment(), false);
        }
        else {
            activity.navigateTo(SupportContentFragment.newInstance(email), false);
        }
    }

    protected void showVideo() {
        mSyncingDemoView.setVisibility(View.GONE);
        mVideoEntry.setVisibility(View.VISIBLE);
    }

    protected void showSyncingDemo() {
        mVideoEntry.setVisibility(View.GONE);
        mSyncingDemoView.setVisibility(View.VISIBLE);
    }

    protected SyncingDemoView getSyncingDemoView() {
        return mSyncingDemoView;
    }

    protected void onVideoEntryClick() {

    }

    protected void setMainActionText(@StringRes int textId) {
        mMainAction.setText(textId);
    }

    protected void setMainActionClickable(boolean clickable) {
        mMainAction.setClickable(clickable);
    }

    protected void setMainActionVisible(boolean visible) {
        mMainAction.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void onMainActionClick() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed directly here so no sync callback can touch views that are being torn down.
        CommunicateManager.getInstance().removeSyncFlowListener(mSyncFlowListener);
    }
}
