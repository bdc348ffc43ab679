/*
 * Runs the setup wizard step where the user picks one of three activity goal levels (light,
 * moderate, intense) on a three-page pager. Picking a page updates the shared header views: goal
 * points, walking, running and swimming times, the dot indicator and the intensity title. The
 * starting page comes from the stored activity goal. Each page object registers itself in
 * setGoalPages when the adapter builds it, and page changes go through notifyPageChange, which
 * deselects the last page and refreshes the new one. On Next, the page's goal points times 2.5 are
 * sent to the server, local settings are updated on success, and the wizard moves on to device
 * type selection.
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
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.SettingsRequest;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.widget.MultiViewPager;
import com.obladex.prometheus.common.widget.ViewPagerDotIndicator;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.SettingsService;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.SelectDeviceTypeFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class InitializeGoalFragment extends SetupWizardFragment {

    private static final String TAG = "SetYourGoalFragment";

    private TextView mRemainingRunning;
    private TextView mRemainingSwimming;
    private TextView mRemainingWalking;
    private MultiViewPager mSelectGoalPager;
    private TextView mSetGoalTitle;
    private TextView mGoalTypeTitle;

    /**
     * Number of pages; it matches getCount and the three cases in getPage.
     */
    private static final int PAGE_SIZE = 3;

    /**
     * Index of the page that is highlighted now. notifyPageChange deselects it before it
     * highlights the new page.
     */
    private int mLastSelectedPage;

    /**
     * Index of the chosen page. It starts at 0 unless the stored goal matches a page, changes in
     * onPageSelected, and is read by saveSelectedGoal.
     */
    private int mCurrentPage;

    /**
     * Page objects keyed by position, filled in by instantiateItem. destroyItem removes only the
     * view, so an entry stays after its page leaves the container.
     */
    private SparseArray<SetGoalPage> setGoalPages;

    private ViewPagerDotIndicator mDotPagerView;

    public static InitializeGoalFragment newInstance() {
        return new InitializeGoalFragment();
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        // hasNext returns true, so the step offers a Next action, which leads to onNext.
        return new ToolbarConfiguration(mSetupWizardController.getContext()) {
            @Override
            public boolean hasNext() {
                return true;
            }

            @Override
            public String getTitle() {
                return getSetupWizardContext().getString(R.string.set_your_goal);
            }

        };
    }

    /**
     * Maps the stored activity goal to a page: 1500 to 0, 2500 to 1, 4000 to 2. These are the page
     * goal points (600, 1000, 1600) times 2.5, as saveSelectedGoal stores them.
     */
    private void initialCurrentPage() {
        Settings settings = Settings.currentSettings();

        // Stored activity goals for the light, moderate and intense pages
        switch (settings.getActivityGoal()) {
            case 1500:
                this.mCurrentPage = 0;
                break;
            case 2500:
                this.mCurrentPage = 1;
                break;
            case 4000:
                this.mCurrentPage = 2;
                break;
            // Any other stored value leaves mCurrentPage as it was, which is 0 on a new fragment.
            default:
                break;
        }
        this.mLastSelectedPage = mCurrentPage;
        MLog.d(TAG, "current page " + this.mCurrentPage);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_your_goal, container, false);

        // Must run before the adapter is set, because instantiateItem compares each position with
        // mCurrentPage to choose its look.
        initialCurrentPage();

        // A new array on every view creation drops page objects bound to views from an earlier
        // inflation.
        setGoalPages = new SparseArray<>();

        mSelectGoalPager = (MultiViewPager) view.findViewById(R.id.select_goal_pager);

        mDotPagerView = (ViewPagerDotIndicator) view.findViewById(R.id.set_goal_dots);


        mRemainingWalking = (TextView) view.findViewById(R.id.evlaria_activity_remaining_walking);
        mRemainingSwimming = (TextView) view.findViewById(R.id.evlaria_activity_remaining_swimming);
        mRemainingRunning = (TextView) view.findViewById(R.id.evlaria_activity_remaining_running);

        mSetGoalTitle = (TextView) view.findViewById(R.id.set_goal_title);

        mGoalTypeTitle = (TextView) view.findViewById(R.id.goal_type_title);

        mSelectGoalPager.setAdapter(mSelectGoalPageAdapter);

        mSelectGoalPager.addOnPageChangeListener(mOnPageChangeListener);

        ViewTreeObserver viewObserver = mSelectGoalPager.getViewTreeObserver();
        // Waits until the pager has been laid out before jumping to the stored page.
        viewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the jump happens only once per view.
                mSelectGoalPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mSelectGoalPager.setCurrentItem(mCurrentPage, false);
                // A direct call refreshes the header even when setCurrentItem lands on the page
                // already shown. If onPageSelected also fires, the same page is only refreshed
                // twice.
                notifyPageChange(mCurrentPage);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs the signup_goal event each time the view is created.
        UserEventManager.sharedInstance().logEvent("signup_goal");
    }

    private PagerAdapter mSelectGoalPageAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return PAGE_SIZE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates one page and wraps it in the subclass for its position. The page at
            // mCurrentPage gets the selected look and fills the header; the others get the
            // deselected look. The returned view is the key that isViewFromObject compares by
            // identity.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.set_goal_page_view, container, false);
            SetGoalPage setGoalPage = getPage(position, view);
            setGoalPages.put(position,setGoalPage);
            if(position == mCurrentPage){
                refreshSelectPage(setGoalPage);
            }else{
                setGoalPage.onDeselect();
            }
            container.addView(view);
            return view;
        }

        // Positions 0, 1 and 2 map to light, moderate and intense. Any other position falls back
        // to light.
        private SetGoalPage getPage(int position, View view) {
            SetGoalPage page;
            switch (position){
                case 0:
                    page = new SetLightGoalPage(view);
                    break;
                case 1:
                    page = new SetModerateGoalPage(view);
                    break;
                case 2:
                    page = new SetIntenseGoalPage(view);
                    break;
                default:
                    page = new SetLightGoalPage(view);
                    break;
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * Only onPageSelected changes state. Scroll progress is just logged.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            MLog.d(TAG, "position " + position + " positionOffset " + positionOffset + " positionOffsetPixels " + positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPage = position;
            notifyPageChange(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * The new page is refreshed only when the previously selected page is still registered.
     * Otherwise only mLastSelectedPage moves to the new position.
     */
    private void notifyPageChange(int position) {
        MLog.d(TAG, "notifyPageChange");
        SetGoalPage setGoalPage = setGoalPages.get(position);
        if(setGoalPages.get(mLastSelectedPage) != null){
            setGoalPages.get(mLastSelectedPage).onDeselect();
            refreshSelectPage(setGoalPage);
        }
        mLastSelectedPage = position;
    }

    /**
     * Switches the page to its selected look and copies its fixed values into the shared header
     * views, including the dot at the page's own position.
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
     * Tapping a page's background jumps to it without animation. The highlight then follows
     * through onPageSelected.
     */
    private void onPageClick(int position) {
        mSelectGoalPager.setCurrentItem(position, false);
    }

    public void saveSelectedGoal() {
        // Goal points times 2.5, truncated. For example, moderate gives 1000 × 2.5 = 2500.
        int goal = (int) (setGoalPages.get(mCurrentPage).getGoalPoint() * 2.5);
        Map<String,Object> changeValue = new LinkedHashMap<>();
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        changeValue.put("activity_goal",goal);
        // A weight goal is sent only when a profile exists and its weight is not 0. The
        // LinkedHashMap keeps activity_goal ahead of weight_goal.
        if(profile != null && profile.getWeight() != 0){
            changeValue.put("weight_goal",profile.getWeight());
        }
        SettingsService.getInstance().putChangedValueToServer(updateSettingListener,changeValue);
    }

    /**
     * On an OK response, mirrors the sent values into the last settings and saves them locally,
     * using the page selected when the response arrives. An error response changes nothing.
     */
    private RequestListener<SettingsRequest> updateSettingListener = new RequestListener<SettingsRequest>() {
        @Override
        public void onResponse(SettingsRequest response) {
            if (response.requestIsOK()) {
                Settings settings = SettingsService.getInstance().getLastSettings();
                settings.setActivityGoal((int)(setGoalPages.get(mCurrentPage).getGoalPoint() * 2.5));
                Profile profile = ProfileService.getInstance().getCurrentProfile();
                if(profile != null && profile.getWeight() != 0){
                    settings.setWeightGoal(profile.getWeight());
                }
                SettingsService.getInstance().saveOrUpdate(settings);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    @Override
    public void onNext() {
        // Starts the save and navigates right away; navigation does not wait for the server
        // response.
        saveSelectedGoal();
        mSetupWizardController.navigateTo(SelectDeviceTypeFragment.newInstance(),null, false);
    }

    /**
     * Page 0: 600 points (stored as 1500), with 1 hour walking, 20 minutes running and 30 minutes
     * swimming.
     */
    private class SetLightGoalPage extends SetGoalPage{

        public SetLightGoalPage(View view) {
            super(view);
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
            return "30 "+ getString(R.string.minutes);
        }

        @Override
        public String getRemainWalkString() {
            return "1 "+ getString(R.string.hour);
        }

        @Override
        public String getGoalTypeString() {
            return getString(R.string.intensity_light);
        }
    }

    /**
     * Page 1: 1000 points (stored as 2500), with 1.5 hours walking, 30 minutes running and 45
     * minutes swimming.
     */
    private class SetModerateGoalPage extends SetGoalPage{

        public SetModerateGoalPage(View view) {
            super(view);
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
            return "1.5 "+ getString(R.string.hour);
        }

        @Override
        public String getRemainRunningString() {
            return "30 "+getString(R.string.minutes);
        }

        @Override
        public String getRemainSwimmingString() {
            return "45 "+getString(R.string.minutes);
        }

        @Override
        public int getGoalPoint() {
            return 1000;
        }

        @Override
        public String getGoalTypeString() {
            return getString(R.string.intensity_moderate);
        }
    }

    /**
     * Page 2: 1600 points (stored as 4000), with 2.5 hours walking, 1 hour running and 1 hour
     * swimming.
     */
    private class SetIntenseGoalPage extends SetGoalPage{

        public SetIntenseGoalPage(View view) {
            super(view);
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
            return "2.5 "+getString(R.string.hour);
        }

        @Override
        public String getRemainRunningString() {
            return "1 "+getString(R.string.hour);
        }

        @Override
        public String getRemainSwimmingString() {
            return "1 "+getString(R.string.hour);
        }

        @Override
        public int getGoalPoint() {
            return 1600;
        }

        @Override
        public String getGoalTypeString() {
            return getString(R.string.intensity_intense);
        }
    }

    /**
     * Wraps one inflated page view. The base class swaps the background image shared by all levels
     * and sends background taps to onPageClick with the page's position. Subclasses swap the level
     * icon and supply fixed values.
     */
    private abstract class SetGoalPage {

        protected ImageView background;
        protected ImageView type;
        private View.OnClickListener mOnPageClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPageClick(getPosition());
            }

        };
        protected View view;

        /**
         * The view must contain set_goal_background and set_goal_type.
         */
        public SetGoalPage(View view) {
            this.view = view;
            background = (ImageView) view.findViewById(R.id.set_goal_background);
            type = (ImageView) view.findViewById(R.id.set_goal_type);
            background.setOnClickListener(mOnPageClickListener);
        }

        public void onSelected(){
            background.setImageResource(R.drawable.ic_set_goal_select_background);
        }

        public void onDeselect(){
            background.setImageResource(R.drawable.ic_set_goal_deselect_background);
        }

        public abstract int getPosition();

        public abstract int getGoalPoint();

        public abstract String getRemainRunningString();

        public abstract String getRemainSwimmingString();

        public abstract String getRemainWalkString();

        public abstract String getGoalTypeString();

    }

}
