/*
 * A sign-up screen where the user picks one of three activity-goal levels in a pager and saves it.
 * readCurrentGoal maps the stored goal to a starting page. The adapter builds a GoalPage for each
 * position and records it in goalPages. Page changes swap the selected and deselected images and
 * refill the shared text views from the new page. onContinue sends the chosen amount times 2.5 to
 * the server, along with the profile weight, and a successful reply writes the same values into
 * local settings. Navigation to the next step happens at once, without waiting for that reply.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.MultiViewPager;
import com.obladex.prometheus.common.widget.ViewPagerDotIndicator;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;

import java.util.LinkedHashMap;
import java.util.Map;

public class SetYourGoalFragment extends BaseFragment {

    public TextView walkingRemainingView;

    public TextView runningRemainingView;

    public TextView swimmingRemainingView;

    public TextView titleView;

    public MultiViewPager goalPager;

    /**
     * The page last drawn as selected; notifyPageChange deselects it before highlighting the new
     * page.
     */
    public int lastPage;

    /**
     * Pager index from 0 to 2 of the chosen goal; it stays 0 when the stored goal matches none of
     * the three known values.
     */
    public int selectedPage;

    /**
     * Pages keyed by pager position; entries are added as the adapter creates pages and are never
     * removed in this class.
     */
    public SparseArray<GoalPage> goalPages;

    public ViewPagerDotIndicator dotIndicator;

    public TextView goalTypeTitleView;

    public PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Three goal levels, matching the positions 0 to 2 that createPage handles.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.set_goal_page_view, container, false);
            GoalPage page = createPage(position, view);
            // Recorded before binding, so notifyPageChange and saveGoal can look the page up by
            // position later.
            goalPages.put(position, page);
            // A page created while it is already the selected one is bound here, since no
            // page-change event will arrive for it.
            if (position == selectedPage) {
                bindGoalPage(page);
            } else {
                page.showDeselected();
            }
            container.addView(view);
            return view;
        }

        // Position 0 is light, 1 moderate and 2 intense; any other position falls back to light.
        public final GoalPage createPage(int position, View view) {
            switch (position) {
                case 0:
                    return new LightGoalPage(view);
                case 1:
                    return new ModerateGoalPage(view);
                case 2:
                    return new IntenseGoalPage(view);
                default:
                    return new LightGoalPage(view);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public ViewPager.j pageChangeListener = new ViewPager.j() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            RemoteLogger.logInfo("SetYourGoalFragment", "position " + position + " positionOffset " + positionOffset + " positionOffsetPixels " + positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // The field is updated before notifyPageChange, so a later saveGoal uses this page.
            selectedPage = position;
            notifyPageChange(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public ResponseListener<SettingsResponse> saveGoalListener = new ResponseListener<SettingsResponse>() {
        @Override
        public void onResponse(SettingsResponse response) {
            // Local settings change only on a successful reply; the error handler leaves them
            // untouched.
            if (response.requestIsOK()) {
                Settings settings = SettingsManager.getInstance().getCurrentSettings();
                // the stored activity goal is 2.5 times the shown points
                settings.setActivityGoal((int) (goalPages.get(selectedPage).getGoalAmount() * 2.5));

                Profile profile = ProfileManager.getInstance().getProfile();
                // The weight goal is set to the current weight only when a profile exists and its
                // weight is non-zero, the same rule saveGoal uses.
                if (profile != null && profile.getWeight() != 0) {
                    settings.setWeightGoal(profile.getWeight());
                }
                SettingsManager.getInstance().saveSettings(settings);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }
    };

    public static SetYourGoalFragment newInstance() {
        SetYourGoalFragment fragment = new SetYourGoalFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_your_goal, container, false);
        // Runs before the pager is set up, so selectedPage is known when the first pages are
        // created.
        readCurrentGoal();
        // Created before setAdapter, because instantiateItem writes into it.
        goalPages = new SparseArray<>();
        goalPager = (MultiViewPager) view.findViewById(R.id.select_goal_pager);
        dotIndicator = (ViewPagerDotIndicator) view.findViewById(R.id.set_goal_dots);
        walkingRemainingView = (TextView) view.findViewById(R.id.evlaria_activity_remaining_walking);
        swimmingRemainingView = (TextView) view.findViewById(R.id.evlaria_activity_remaining_swimming);
        runningRemainingView = (TextView) view.findViewById(R.id.evlaria_activity_remaining_running);
        titleView = (TextView) view.findViewById(R.id.set_goal_title);
        goalTypeTitleView = (TextView) view.findViewById(R.id.goal_type_title);
        goalPager.setAdapter(pagerAdapter);
        goalPager.addOnPageChangeListener(pageChangeListener);
        // Waits for the first layout, then jumps to selectedPage without animation and removes
        // itself so it runs only once. notifyPageChange is called directly so the selected page is
        // rebound even when no selection event fires.
        goalPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                goalPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                goalPager.setCurrentItem(selectedPage, false);
                notifyPageChange(selectedPage);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedStateHandle) {
        super.onViewCreated(view, savedStateHandle);
        AnalyticsTracker.getInstance().trackAction("signup_goal");
    }

    /**
     * Maps the stored goals 1500, 2500 and 4000 to pages 0, 1 and 2; these equal the page amounts
     * 600, 1000 and 1600 times 2.5. Any other value leaves selectedPage unchanged, which is 0 for
     * a new fragment.
     */
    public final void readCurrentGoal() {
        Settings settings = Settings.currentSettings();
        switch (settings.getActivityGoal()) {
            case 1500:
                selectedPage = 0;
                break;
            case 2500:
                selectedPage = 1;
                break;
            case 4000:
                selectedPage = 2;
                break;
        }
        // Starting with lastPage equal to selectedPage makes the first notifyPageChange deselect
        // and rebind the same page.
        lastPage = selectedPage;
        RemoteLogger.logInfo("SetYourGoalFragment", "current page " + selectedPage);
    }

    /**
     * The map keeps insertion order; the moderate page, for example, yields activity_goal 1000 ×
     * 2.5 = 2500. The selected page must already be created, because the amount is read from
     * goalPages.
     */
    public void saveGoal() {
        Map<String, Object> changes = new LinkedHashMap<>();
        Profile profile = ProfileManager.getInstance().getProfile();
        changes.put("activity_goal", (int) (goalPages.get(selectedPage).getGoalAmount() * 2.5));
        if (profile != null && profile.getWeight() != 0) {
            changes.put("weight_goal", profile.getWeight());
        }
        // The outcome arrives later in saveGoalListener.
        SettingsManager.getInstance().fetchSettings(saveGoalListener, changes);
    }

    @Override
    public void onContinue() {
        saveGoal();
        // Runs straight after saveGoal is sent, not after the reply.
        Navigator.showFragment(SelectDeviceTypeFragment.newInstance(), null, false);
    }

    public final void setCurrentPage(int index) {
        goalPager.setCurrentItem(index, false);
    }

    /**
     * Deselects the old page and binds the new one only when the old page object exists; lastPage
     * is updated either way.
     */
    public final void notifyPageChange(int position) {
        RemoteLogger.logInfo("SetYourGoalFragment", "notifyPageChange");
        // This local variable hides the selectedPage field inside this method.
        GoalPage selectedPage = goalPages.get(position);
        if (goalPages.get(lastPage) != null) {
            goalPages.get(lastPage).showDeselected();
            bindGoalPage(selectedPage);
        }
        lastPage = position;
    }

    /**
     * Fills the shared views from one page: the title shows the goal amount, walking shows the
     * long duration, running the summary and swimming the duration. The light page, for example,
     * shows 600, 1 hour, 20 minutes and 30 minutes.
     */
    public final void bindGoalPage(GoalPage goalPage) {
        goalPage.showSelected();
        titleView.setText(String.valueOf(goalPage.getGoalAmount()));
        walkingRemainingView.setText(goalPage.getLongDurationText());
        runningRemainingView.setText(goalPage.getSummaryText());
        swimmingRemainingView.setText(goalPage.getDurationText());
        dotIndicator.setSelectedDot(goalPage.getDotIndex());
        goalTypeTitleView.setText(goalPage.getIntensityLabel());
    }

    @Override
    public SocialLoginRequest createHeader() {
        return new SocialLoginRequest(Navigator.getHost()) {
            @Override
            public boolean isBackEnabled() {
                return true;
            }

            @Override
            public String getTitle() {
                return SetYourGoalFragment.this.getAppContext().getString(R.string.set_your_goal);
            }
        };
    }

    /**
     * Middle level: 1000 points at dot and position 1, saved as an activity goal of 2500.
     */
    public class ModerateGoalPage extends GoalPage {

        public ModerateGoalPage(View view) {
            super(view);
        }

        @Override
        public String getIntensityLabel() {
            return getString(R.string.intensity_moderate);
        }

        @Override
        public int getGoalAmount() {
            return 1000;
        }

        @Override
        public int getDotIndex() {
            return 1;
        }

        @Override
        public String getSummaryText() {
            return "30 " + getString(R.string.minutes);
        }

        @Override
        public String getDurationText() {
            return "45 " + getString(R.string.minutes);
        }

        @Override
        public String getLongDurationText() {
            return "1.5 " + getString(R.string.hour);
        }

        @Override
        public void showDeselected() {
            super.showDeselected();
            // Runs after the base call, so both the background and the type icon change.
            typeView.setImageResource(R.drawable.ic_set_goal_deselect_moderate);
        }

        @Override
        public void showSelected() {
            super.showSelected();
            typeView.setImageResource(R.drawable.ic_set_goal_select_moderate);
        }
    }

    /**
     * Lowest level: 600 points at dot and position 0, saved as an activity goal of 1500.
     */
    public class LightGoalPage extends GoalPage {

        public LightGoalPage(View view) {
            super(view);
        }

        @Override
        public String getIntensityLabel() {
            return getString(R.string.intensity_light);
        }

        @Override
        public int getGoalAmount() {
            return 600;
        }

        @Override
        public int getDotIndex() {
            return 0;
        }

        @Override
        public String getSummaryText() {
            return "20 " + getString(R.string.minutes);
        }

        @Override
        public String getDurationText() {
            return "30 " + getString(R.string.minutes);
        }

        @Override
        public String getLongDurationText() {
            return "1 " + getString(R.string.hour);
        }

        @Override
        public void showDeselected() {
            super.showDeselected();
            typeView.setImageResource(R.drawable.ic_set_goal_deselect_light);
        }

        @Override
        public void showSelected() {
            super.showSelected();
            typeView.setImageResource(R.drawable.ic_set_goal_select_light);
        }
    }

    /**
     * Highest level: 1600 points at dot and position 2, saved as an activity goal of 4000.
     */
    public class IntenseGoalPage extends GoalPage {

        public IntenseGoalPage(View view) {
            super(view);
        }

        @Override
        public String getIntensityLabel() {
            return getString(R.string.intensity_intense);
        }

        @Override
        public int getGoalAmount() {
            return 1600;
        }

        @Override
        public int getDotIndex() {
            return 2;
        }

        @Override
        public String getSummaryText() {
            return "1 " + getString(R.string.hour);
        }

        @Override
        public String getDurationText() {
            return "1 " + getString(R.string.hour);
        }

        @Override
        public String getLongDurationText() {
            return "2.5 " + getString(R.string.hour);
        }

        @Override
        public void showDeselected() {
            super.showDeselected();
            typeView.setImageResource(R.drawable.ic_set_goal_deselect_intense);
        }

        @Override
        public void showSelected() {
            super.showSelected();
            typeView.setImageResource(R.drawable.ic_set_goal_select_intense);
        }
    }

    /**
     * Views and fixed figures for one pager item; subclasses supply the texts and numbers, while
     * this base class swaps the shared background image.
     */
    public abstract class GoalPage {

        public ImageView backgroundView;

        public ImageView typeView;

        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot index doubles as the pager position, so tapping a page's background
                // moves the pager to that page.
                setCurrentPage(getDotIndex());
            }
        };

        public GoalPage(View view) {
            backgroundView = (ImageView) view.findViewById(R.id.set_goal_background);
            typeView = (ImageView) view.findViewById(R.id.set_goal_type);
            // Only the background reacts to taps; the type icon has no listener here.
            backgroundView.setOnClickListener(clickListener);
        }

        public void showDeselected() {
            backgroundView.setImageResource(R.drawable.ic_set_goal_deselect_background);
        }

        public void showSelected() {
            backgroundView.setImageResource(R.drawable.ic_set_goal_select_background);
        }

        public abstract String getSummaryText();

        public abstract String getDurationText();

        public abstract String getLongDurationText();

        public abstract String getIntensityLabel();

        public abstract int getGoalAmount();

        public abstract int getDotIndex();
    }

}
