/*
 * Presents three goal intensities (light, moderate, intense) as swipeable pages and saves the
 * chosen one to settings when the wizard advances. initialCurrentPage maps the stored activity
 * goal to a starting page. The adapter creates page objects as the pager asks for them and records
 * them by position. A page change moves the highlight from mLastSelectedPage to the new page and
 * refreshes the shared title, duration labels and dot indicator. Each page reports a goal point
 * value, which saveSelectedGoal multiplies by 2.5 before sending it to the server. Local settings
 * change only after the server accepts.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.SettingsRequest;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.widget.MultiViewPager;
import com.obladex.prometheus.common.widget.ViewPagerDotIndicator;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.SettingsService;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets the user pick an activity goal intensity during setup.
 */
public class SetYourGoalFragment extends SetupWizardFragment {
    private static final String TAG = "SetYourGoalFragment";
    /**
     * Matches the three positions handled by getPage.
     */
    private static final int PAGE_SIZE = 3;

    private MultiViewPager mSelectGoalPager;
    private ViewPagerDotIndicator mDotPagerView;
    /**
     * The page whose goal gets saved, kept up to date by onPageSelected.
     */
    private int mCurrentPage;
    /**
     * The page that currently shows the selected styling, so notifyPageChange knows which page to
     * deselect.
     */
    private int mLastSelectedPage;

    /**
     * Pages keyed by position, filled in instantiateItem. destroyItem removes only the view, so an
     * entry can outlive its view.
     */
    private SparseArray<SetGoalPage> setGoalPages;
    private TextView mRemainingWalking;
    private TextView mRemainingSwimming;
    private TextView mRemainingRunning;
    private TextView mSetGoalTitle;
    private TextView mGoalTypeTitle;

    private PagerAdapter mSelectGoalPageAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return PAGE_SIZE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // Inflates a page, wraps it in the subclass for its position and records it. Only the
            // current page gets selected styling and fills the shared labels here, because the
            // page-change listener is added after the initial setCurrentItem and never sees that
            // first selection.
            View pageContainer = LayoutInflater.from(getActivity()).inflate(R.layout.set_goal_page_view, viewGroup, false);
            SetGoalPage setGoalPage = getPage(position, pageContainer);
            setGoalPages.put(position, setGoalPage);
            if (position == mCurrentPage) {
                refreshSelectPage(setGoalPage);
            }
            viewGroup.addView(pageContainer);

            return pageContainer;
        }

        private SetGoalPage getPage(int position, View pageContainer) {
            SetGoalPage setGoalPage;
            switch (position) {
                case 0:
                    setGoalPage = new SetLightGoalPage(pageContainer);
                    break;
                case 1:
                    setGoalPage = new SetModerateGoalPage(pageContainer);
                    break;
                case 2:
                    setGoalPage = new SetIntenseGoalPage(pageContainer);
                    break;
                // getCount limits positions to 0 through 2, so moderate is only a fallback here.
                default:
                    setGoalPage = new SetModerateGoalPage(pageContainer);
                    break;
            }
            return setGoalPage;

        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object o) {
            viewGroup.removeView((View) o);
        }

    };


    public static SetYourGoalFragment newInstance() {
        return new SetYourGoalFragment();
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        return new ToolbarConfiguration(mSetupWizardController.getContext()) {
            @Override
            public String getTitle() {
                return getSetupWizardContext().getString(R.string.set_your_goal);
            }

            @Override
            public boolean hasNext() {
                return true;
            }
        };
    }

    /**
     * Maps the stored goal back to a page. For example, 1500, 2500 and 4000 are 600, 1000 and 1600
     * goal points times 2.5. Any other value leaves mCurrentPage unchanged, which is 0 on a new
     * fragment.
     */
    private void initialCurrentPage(){
        Settings setting = Settings.currentSettings();
        int goal = setting.getActivityGoal();
        switch(goal){
            case 1500:
                mCurrentPage = 0;
                break;
            case 2500:
                mCurrentPage = 1;
                break;
            case 4000:
                mCurrentPage = 2;
                break;
            default:
                break;
        }
        mLastSelectedPage = mCurrentPage;
        MLog.d(TAG, "current page " + mCurrentPage);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_your_goal, container, false);
        // Must run before the adapter is set, because instantiateItem compares each position with
        // mCurrentPage.
        initialCurrentPage();
        setGoalPages = new SparseArray<>();
        mSelectGoalPager = (MultiViewPager) view.findViewById(R.id.select_goal_pager);
        mDotPagerView = (ViewPagerDotIndicator) view.findViewById(R.id.set_goal_dots);
        mRemainingWalking = (TextView) view.findViewById(R.id.evlaria_activity_remaining_walking);
        mRemainingSwimming = (TextView) view.findViewById(R.id.evlaria_activity_remaining_swimming);
        mRemainingRunning = (TextView) view.findViewById(R.id.evlaria_activity_remaining_running);
        mSetGoalTitle = (TextView) view.findViewById(R.id.set_goal_title);
        mGoalTypeTitle = (TextView) view.findViewById(R.id.goal_type_title);
        mSelectGoalPager.setAdapter(mSelectGoalPageAdapter);
        // Called before the listener is attached, so the initial page does not go through
        // notifyPageChange.
        mSelectGoalPager.setCurrentItem(mCurrentPage);
        mSelectGoalPager.addOnPageChangeListener(mOnPageChangeListener);
        return view;
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            MLog.d(TAG, "position " + position + " positionOffset " + positionOffset + " positionOffsetPixels " + positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Updated before notifyPageChange, so a save made after this uses the new page.
            mCurrentPage = position;
            notifyPageChange(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Deselects the previously highlighted page, then selects the new one. Both positions must
     * already be in setGoalPages.
     */
    private void notifyPageChange(int position) {
        MLog.d(TAG, "notifyPageChange");
        SetGoalPage setGoalPage = setGoalPages.get(position);
        setGoalPages.get(mLastSelectedPage).onDeselect();
        mLastSelectedPage = position;
        refreshSelectPage(setGoalPage);
    }

    /**
     * Applies the page's selected styling and copies its goal points, durations, dot position and
     * intensity label into the shared views.
     */
    private void refreshSelectPage(SetGoalPage setGoalPage) {
        setGoalPage.onSelected();
        mSetGoalTitle.setText(String.valueOf(setGoalPage.getGoalPoint()));
        mRemainingWalking.setText(setGoalPage.getRemainWalkString());
        mRemainingRunning.setText(setGoalPage.getRemainRunningString());
        mRemainingSwimming.setText(setGoalPage.getRemainSwimmingString());
        mDotPagerView.setSelectedDot(setGoalPage.getPosition());
        mGoalTypeTitle.setText(setGoalPage.getGoalTypeString());
    }

    /**
     * Tapping a page's background scrolls the pager to it. Selection then follows the normal
     * onPageSelected path.
     */
    private void onPageClick(int position) {
        mSelectGoalPager.setCurrentItem(position);
    }

    public void saveSelectedGoal(){
        // Converts goal points to the stored goal. For example, light is 600 × 2.5 = 1500 and
        // intense is 1600 × 2.5 = 4000.
        int goal = (int) (setGoalPages.get(mCurrentPage).getGoalPoint()*2.5);
        Map<String, Object> changeValue = new LinkedHashMap<>();
        changeValue.put("activity_goal", goal);
        // The request runs asynchronously, and its result arrives in updateSettingListener.
        SettingsService.getInstance().putChangedValueToServer(updateSettingListener, changeValue);
    }

    private RequestListener<SettingsRequest> updateSettingListener = new RequestListener<SettingsRequest>() {
        @Override
        public void onResponse(SettingsRequest response) {
            // The goal is recomputed from the page current when the response arrives, and a non-OK
            // response leaves local settings unchanged.
            if (response.requestIsOK()) {
                Settings settings = SettingsService.getInstance().getLastSettings();
                settings.setActivityGoal((int) (setGoalPages.get(mCurrentPage).getGoalPoint()*2.5));
                SettingsService.getInstance().saveOrUpdate(settings);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failure is only logged. The locally stored goal keeps its previous value.
            MLog.d(TAG, "saving activity goal failed: " + error);
        }
    };


    @Override
    public void onNext() {
        // Navigation does not wait for the server response to the save.
        saveSelectedGoal();
        mSetupWizardController.navigateTo(SelectDeviceFragment.newInstance(),null, false);
    }

    /**
     * Wraps one inflated page. The base class handles the background highlight and the
     * tap-to-select listener. Subclasses supply the fixed position, goal points, duration texts,
     * intensity label and type icon.
     */
    private abstract class SetGoalPage {
        protected View view;
        protected ImageView background;
        protected ImageView type;

        public SetGoalPage(View view) {
            this.view = view;
            background = (ImageView) view.findViewById(R.id.set_goal_background);
            type = (ImageView) view.findViewById(R.id.set_goal_type);
            background.setOnClickListener(mOnPageClickListener);
        }

        public void onSelected() {
            background.setImageResource(R.drawable.ic_set_goal_select_background);
        }

        public void onDeselect() {
            background.setImageResource(R.drawable.ic_set_goal_deselect_background);
        }

        public abstract int getPosition();

        public abstract String getRemainWalkString();

        public abstract String getRemainRunningString();

        public abstract String getRemainSwimmingString();

        public abstract int getGoalPoint();

        public abstract String getGoalTypeString();

        /**
         * Field initializers run before the constructor body, so this listener is already set when
         * the constructor attaches it to the background.
         */
        private View.OnClickListener mOnPageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPageClick(getPosition());

            }
        };
    }

    /**
     * The light page at position 0. Its 600 points are saved as a goal of 1500.
     */
    private class SetLightGoalPage extends SetGoalPage {

        public SetLightGoalPage(View container) {
            super(container);
        }

        @Override
        public void onSelected() {
            super.onSelected();
            type.setImageResource(R.drawable.ic_set_goal_select_light);
        }

        @Override
        public void onDeselect() {
            super.onDeselect();
            type.setImageResource(R.drawable.ic_set_goal_deselect_light);
        }

        @Override
        public int getPosition() {
            return 0;
        }

        @Override
        public int getGoalPoint() {
            return 600;
        }

        @Override
        public String getRemainRunningString() {
            return "20 " + getString(R.string.minutes);
        }

        @Override
        public String getRemainSwimmingString() {
            return "30 " + getString(R.string.minutes);
        }

        @Override
        public String getRemainWalkString() {
            return "1 " + getString(R.string.hour);
        }


        @Override
        public String getGoalTypeString(){
            return getString(R.string.intensity_light);
        }
    }

    /**
     * The moderate page at position 1. Its 1000 points are saved as a goal of 2500.
     */
    private class SetModerateGoalPage extends SetGoalPage {

        public SetModerateGoalPage(View container) {
            super(container);
        }

        @Override
        public void onSelected() {
            super.onSelected();
            type.setImageResource(R.drawable.ic_set_goal_select_moderate);
        }

        @Override
        public void onDeselect() {
            super.onDeselect();
            type.setImageResource(R.drawable.ic_set_goal_deselect_moderate);
        }

        @Override
        public int getPosition() {
            return 1;
        }

        @Override
        public String getRemainWalkString() {
            return "1.5 " + getString(R.string.hour);
        }

        @Override
        public String getRemainRunningString() {
            return "30 " + getString(R.string.minutes);
        }

        @Override
        public String getRemainSwimmingString() {
            return "45 " + getString(R.string.minutes);
        }

        @Override
        public int getGoalPoint() {
            return 1000;
        }

        @Override
        public String getGoalTypeString(){
            return getString(R.string.intensity_moderate);
        }
    }

    /**
     * The intense page at position 2. Its 1600 points are saved as a goal of 4000.
     */
    private class SetIntenseGoalPage extends SetGoalPage {

        public SetIntenseGoalPage(View container) {
            super(container);
        }

        @Override
        public void onSelected() {
            super.onSelected();
            type.setImageResource(R.drawable.ic_set_goal_select_intense);
        }

        @Override
        public void onDeselect() {
            super.onDeselect();
            type.setImageResource(R.drawable.ic_set_goal_deselect_intense);
        }

        @Override
        public int getPosition() {
            return 2;
        }

        @Override
        public String getRemainWalkString() {
            return "2.5 " + getString(R.string.hour);
        }

        @Override
        public String getRemainRunningString() {
            return "1 " + getString(R.string.hour);
        }

        @Override
        public String getRemainSwimmingString() {
            return "1 " + getString(R.string.hour);
        }

        @Override
        public int getGoalPoint() {
            return 1600;
        }

        @Override
        public String getGoalTypeString(){
            return getString(R.string.intensity_intense);
        }
    }
}
