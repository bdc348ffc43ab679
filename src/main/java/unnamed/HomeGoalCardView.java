/*
 * Shows one day's goal progress on a home card, keyed by the date in the title: activity points in
 * mode 0 or sleep time in mode 1. bind looks up that day's DailySummary2 in HomeDataLoader's
 * progress map. When none exists, it queues a request and stores a placeholder marked as loading.
 * updateViews then fills the circle progress and the text views from the summary. A separate donut
 * progress is driven by setGoalProgress and the setOta methods. createView has to run first,
 * because it assigns every view field.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.CircleProgressContentTextView;
import com.obladex.prometheus.common.widget.CircleProgressView;
import com.obladex.prometheus.common.widget.DonutProgress;

public class HomeGoalCardView extends TitledView {
    public CircleProgressView circleView;
    public DailySummary2 goalData;
    public CircleProgressContentTextView sleepText;
    public CircleProgressContentTextView sleepPointsText;
    public CircleProgressContentTextView noPointText;
    public View valueContainer;
    public ImageView shareIcon;
    /**
     * 0 shows activity points and 1 shows sleep; any other value makes updateViews change nothing.
     */
    public int mode;

    public DonutProgress otaProgress;

    /**
     * Set only by setGoalProgress and read back through getGoalType; nothing here draws from it.
     */
    public int goalType;

    public HomeGoalCardView(Context context) {
        super(context);
    }

    public int getGoalType() {
        return goalType;
    }

    /**
     * Text views are chosen by state. While loading (load state 1), only noPointText shows, with
     * the loading message. With data, the value and goal texts show; without data, noPointText
     * shows the no-data message. In every case the circle progress is set and a tracking action is
     * sent.
     */
    public final void updateViews() {
        switch (mode) {
            case 0:
                if (goalData.getLoadState() == 1) {
                    noPointText.setVisibility(View.VISIBLE);
                    noPointText.setText(R.string.loading_message, mode);
                    sleepText.setVisibility(View.GONE);
                    sleepPointsText.setVisibility(View.GONE);
                } else {
                    if (goalData.getHasActivityData()) {
                        noPointText.setVisibility(View.GONE);
                        sleepText.setVisibility(View.VISIBLE);
                        sleepPointsText.setVisibility(View.VISIBLE);
                        sleepText.setText(getGoalValueText(), mode);
                        sleepPointsText.setText(getGoalText(), mode);
                    } else {
                        noPointText.setVisibility(View.VISIBLE);
                        noPointText.setText(R.string.no_data, mode);
                        sleepText.setVisibility(View.GONE);
                        sleepPointsText.setVisibility(View.GONE);
                    }
                }
                circleView.setProgress(goalData.getActivityPoints(), goalData.getActivityGoal(), 0);
                AnalyticsTracker.getInstance().trackAction("home_activity_day_goal");
                // The share icon appears only when the title is today's date. It is then
                // registered with TransparentClickManager so taps reach shareCallback, and
                // unregistered otherwise.
                if (DateUtil.isToday(getTitle())) {
                    shareIcon.setVisibility(View.VISIBLE);
                    TransparentClickManager.getInstance().addObserver(shareIcon, shareCallback);
                } else {
                    shareIcon.setVisibility(View.GONE);
                    TransparentClickManager.getInstance().removeObserver(shareIcon);
                }
                break;
            case 1:
                if (goalData.getLoadState() == 1) {
                    noPointText.setVisibility(View.VISIBLE);
                    noPointText.setText(R.string.loading_message, mode);
                    sleepText.setVisibility(View.GONE);
                    sleepPointsText.setVisibility(View.GONE);
                } else {
                    if (goalData.hasSleepRecord()) {
                        noPointText.setVisibility(View.GONE);
                        sleepText.setVisibility(View.VISIBLE);
                        sleepPointsText.setVisibility(View.VISIBLE);
                        // Sleep is held in seconds and shown in minutes, so 5400 seconds is
                        // formatted as 90 minutes.
                        sleepText.setText(DateUtil.styleTimeUnits(DateUtil.formatMinutes(goalData.getSleepSeconds() / 60), false), mode);
                        sleepPointsText.setText(getGoalText(), mode);
                    } else {
                        noPointText.setVisibility(View.VISIBLE);
                        noPointText.setText(R.string.no_data, mode);
                        sleepText.setVisibility(View.GONE);
                        sleepPointsText.setVisibility(View.GONE);
                    }
                }
                // Passes raw seconds against the sleep goal, with 1 as the third argument where
                // the activity branch passes 0.
                circleView.setProgress(goalData.getSleepSeconds(), goalData.getSleepGoal(), 1);
                AnalyticsTracker.getInstance().trackAction("home_sleep_day_goal");
                shareIcon.setVisibility(View.GONE);
                TransparentClickManager.getInstance().removeObserver(shareIcon);
                break;
        }
    }

    public final void refreshViews() {
        updateViews();
    }

    public static DailySummary2 getGoalData(HomeGoalCardView homeGoalCardView) {
        return homeGoalCardView.goalData;
    }

    public static CircleProgressView getCircleView(HomeGoalCardView homeGoalCardView) {
        return homeGoalCardView.circleView;
    }

    public static View getValueContainer(HomeGoalCardView goalData) {
        return goalData.valueContainer;
    }

    /**
     * Records the goal type and updates the donut's progress, visibility and color in one call; a
     * stroke color of 0 leaves the color as it was.
     */
    public void setGoalProgress(int goalType, int progress, boolean visible, int strokeColor) {
        this.goalType = goalType;
        otaProgress.setProgress(progress);
        setOtaVisible(visible);
        setOtaStrokeColor(strokeColor);
    }

    @Override
    public View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.circle_progress_view, parent, false);
        circleView = view.findViewById(R.id.misfitx_circle_progress_view);
        valueContainer = view.findViewById(R.id.rl_circle_progress_value_container);
        sleepText = view.findViewById(R.id.misfitx_sleep_text_view);
        sleepPointsText = view.findViewById(R.id.misfitx_sleep_points_view);
        noPointText = view.findViewById(R.id.misfitx_no_point_textview);
        shareIcon = view.findViewById(R.id.iv_share_progress);
        otaProgress = view.findViewById(R.id.home_ota_progress);
        return view;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void bind() {
        String date = getTitle();
        // The summary is looked up by the title's date string.
        this.goalData = (DailySummary2) HomeDataLoader.getInstance().getProgressMap().get(date);
        // On a miss, the date is requested and a placeholder is stored at once, so a later bind
        // for the same date finds the placeholder rather than requesting again.
        if (goalData == null) {
            HomeDataLoader.getInstance().addRequest(date);
            goalData = new DailySummary2();
            // 1 marks data that is still loading
            goalData.setLoadState(1);
            HomeDataLoader.getInstance().getProgressMap().put(date, goalData);
            refreshViews();
        } else if (goalData.getLoadState() == 1) {
            refreshViews();
        } else {
            updateViews();
        }
    }

    /**
     * Mode 0 gives the point count; any other mode gives the sleep time in minutes, as updateViews
     * shows it.
     */
    public final String getGoalValueText() {
        return mode == 0 ? String.valueOf(goalData.getActivityPoints()) : DateUtil.styleTimeUnits(DateUtil.formatMinutes(goalData.getSleepSeconds() / 60), false).toString();
    }

    /**
     * Fills the goal template with the activity goal in mode 0, or with the sleep goal turned from
     * seconds into minutes otherwise; a 28800-second goal becomes 480 minutes.
     */
    public final String getGoalText() {
        String goalText;
        if (mode == 0) {
            goalText = TemplateFormatter.formatTemplate(getContext().getResources().getString(R.string.goal_points), new String[]{String.valueOf(goalData.getActivityGoal())}, null).toString();
        } else {
            String formatMinutesDuration = DateUtil.formatMinutesDuration((long) (goalData.getSleepGoal() / 60));
            goalText = TemplateFormatter.formatTemplate(getContext().getResources().getString(R.string.goal_sleep), new String[]{formatMinutesDuration}, null).toString();
        }
        return goalText;
    }

    /**
     * Ignores rapid repeat taps and shares only when a share handler is set. It passes whether
     * points reached the goal (1200 of 1000 gives true), together with the circle and value views.
     */
    public TransparentClickManager.ClickCallback shareCallback = new TransparentClickManager.ClickCallback() {
        @Override
        public void onViewClick(View view, int x, int y) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (AppContext.getInstance().getShareHandler() != null) {
                boolean activityGoalDone = goalData.getActivityPoints() >= goalData.getActivityGoal();
                AppContext.getInstance().getShareHandler().share(activityGoalDone, circleView, valueContainer);
            }
        }
    };

    public void setOtaProgress(int progress) {
        otaProgress.setProgress(progress);
    }

    public void setOtaVisible(boolean visible) {
        otaProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Zero counts as no color, so the stroke keeps its current color.
     */
    public void setOtaStrokeColor(int strokeColor) {
        if (strokeColor != 0) {
            otaProgress.setFinishedStrokeColor(strokeColor);
        }
    }

}
