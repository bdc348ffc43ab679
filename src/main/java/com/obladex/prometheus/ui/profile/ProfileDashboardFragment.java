/*
 * Hosts the profile tab and swaps a child fragment into profile_fragment_content:
 * ProfileSetupFragment while the current profile has no handle, and ProfileDetailFragment once it
 * has one. The choice is made when the view is created and again on each FirstSetupEvent from the
 * UI bus. The fragment is registered on that bus from onViewCreated until onDestroyView. It also
 * keeps the toolbar showing the profile and, the first time the tab becomes visible, offers the
 * sleep survey in a snackbar.
 */
package com.obladex.prometheus.ui.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.AppConfig;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.event.FirstSetupEvent;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.MainTabFragment;
import com.obladex.prometheus.ui.sleepsurvey.SleepSurveyActivity;
import com.squareup.otto.Subscribe;

public class ProfileDashboardFragment extends MainTabFragment {
    public static ProfileDashboardFragment newInstance() {
        return new ProfileDashboardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.misfitx_profile_dashboard_fragment, container, false);
    }

    /**
     * Both toolbar callbacks switch the toolbar to its profile view after the base class has run.
     */
    @Override
    protected void onToolBarTabLayoutNeedSwitch() {
        super.onToolBarTabLayoutNeedSwitch();
        getToolBar().showProfile();
    }

    @Override
    public void onToolbarTabLayoutNeedRefresh() {
        super.onToolbarTabLayoutNeedRefresh();
        getToolBar().showProfile();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The preference defaults to true, so the snackbar appears the first time the tab becomes
        // visible while AppConfig allows the survey.
        if (isVisibleToUser && AppConfig.canEnterSleepSurvey()
                && SharedPreferencesUtils.sharedInstance().getBoolean("tutorial_viewed",
                "show_sleep_survey_in_profile", true)) {
            // The flag is cleared before the snackbar is shown, so the prompt is offered only
            // once, even if the user ignores it.
            SharedPreferencesUtils.sharedInstance().saveBoolean("tutorial_viewed", "show_sleep_survey_in_profile", false);
            final Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                    R.string.sleep_survey_snackbar_message, Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.lets_go, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(SleepSurveyActivity.createIntent(getActivity(), "snackbar"));
                }
            })
                    .setActionTextColor(ContextCompat.getColor(getActivity(), R.color.material_deep_orange_500))
                    .show();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Picks the child once on creation; later changes arrive through handleFirstSetupEvent.
        showProfileScreen();
        BusProvider.getUIBusInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onViewCreated, so bus events stop reaching the fragment once
        // its view is gone.
        BusProvider.getUIBusInstance().unregister(this);
    }

    @Subscribe
    public void handleFirstSetupEvent(FirstSetupEvent event) {
        showProfileScreen();
    }

    public void showProfileScreen() {
        Fragment fragment;
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        // TextUtils.isEmpty treats a null handle and an empty handle alike, so either one leads to
        // setup.
        if (TextUtils.isEmpty(profile.getHandle())) {
            fragment = com.obladex.prometheus.ui.profile.ProfileSetupFragment.newInstance();
        } else {
            fragment = com.obladex.prometheus.ui.profile.ProfileDetailFragment.newInstance();
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // No back-stack entry is added. commitAllowingStateLoss lets this run from a bus
        // event after state was saved; the change can then be lost on restore.
        ft.replace(R.id.profile_fragment_content, fragment).commitAllowingStateLoss();
    }
}
