/*
 * Shows a waiting screen while a standalone link is started, then decides where setup goes next.
 * On creation it scans the calories list in its arguments, stamps the entry time and starts the
 * link through CommunicateManager. A success status schedules navigate() so that the screen stays
 * up for at least two seconds, while any other status exits setup. navigate() passes the same
 * arguments on to CalculatingAvgCaloriesFragment when some day has calories, and otherwise exits
 * setup with 0.
 */
package com.obladex.prometheus.ui.onboarding.standalone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;

import java.util.ArrayList;

public class ActivityLoadedFragment extends SetupWizardFragment {

    /**
     * Becomes true when at least one entry of the calories list is non-zero, and stays false when
     * the arguments or the list key are absent.
     */
    private boolean mIsDataNotEmpty = false;
    private long mEnterTime;

    public static ActivityLoadedFragment newInstance(Bundle args) {
        ActivityLoadedFragment fragment = new ActivityLoadedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        // With no next button and no navigation the user cannot leave this screen by hand, so only
        // the link callback moves on.
        return new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public String getTitle() {
                return getSetupWizardContext().getString(R.string.standalone_activity_loaded_title);
            }

            @Override
            public boolean hasNext() {
                return false;
            }

            @Override
            public boolean hasNavigation() {
                return false;
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_activity_loaded, container, false);
        getData();
        // Stamped just before the link starts, so the callback measures the elapsed time from this
        // point.
        mEnterTime = System.currentTimeMillis();

        CommunicateManager.getInstance().startLinkStandalone(new Communicator.CommunicationResultCallback() {
            @Override
            public void onResult(int status) {
                if (status == 0) {
                    // Keep this screen visible for at least two seconds before moving on
                    long leaveTime = System.currentTimeMillis();
                    long enterDurationTime = leaveTime - mEnterTime;
                    long mDelayMills = 2000;
                    // Example: a result after 500 ms gives a delay of 1500 ms, and a result after
                    // 2500 ms gives 0, so the delay is never negative.
                    long delay = Math.max(0, mDelayMills - enterDurationTime);
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigate();
                        }
                    }, delay);
                } else {
                    // Any status other than 0 exits setup at once with code 501, without waiting
                    // for the two-second minimum.
                    mSetupWizardController.exitSetup(501);
                }

            }
        });

        return rootView;
    }

    private void getData() {
        if (getArguments() != null && getArguments().containsKey("key_calories_list")){
            ArrayList<Integer> caloriesList = getArguments().getIntegerArrayList("key_calories_list");
            for (int calories : caloriesList) {
                if (calories != 0) {
                    mIsDataNotEmpty = true;
                }
            }
        }
    }

    private void navigate() {
        if (mIsDataNotEmpty) {
            navigateToAvgCaloriesCalculatingFragment();
        } else {
            getSetupWizardController().exitSetup(0);
        }
    }

    private void navigateToAvgCaloriesCalculatingFragment() {
        mSetupWizardController.navigateTo(CalculatingAvgCaloriesFragment.newInstance(getArguments()), null, false);
    }
}
