/*
 * Draws one day's circular progress card, for activity when the type is 0 and for sleep when it is
 * 1, using the per-date progress map of the HomeDataLoader singleton. On a map miss it queues a
 * request and stores a loading placeholder. refresh then shows one of three texts (loading, the
 * value with its goal, or no data), updates the ring and logs a usage event. For today's activity
 * card, refresh also shows the share button and registers it with TransparentClickHelper; for any
 * other card it hides and unregisters it. A separate OTA donut ring can be driven by its own
 * setters, and the position passed to them is only stored for later reading.
 */
package com.obladex.prometheus.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.social.ShareHelper;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.ClickUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.widget.CircleProgressContentTextView;
import com.obladex.prometheus.common.widget.CircleProgressView;
import com.obladex.prometheus.common.widget.DonutProgress;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.ui.home.uidata.ProgressData;
import com.obladex.prometheus.ui.home.uidata.UIData;

public class CircleProgressViewController extends BaseHomeViewController {

    /**
     * Defaults to 0, so a card shows activity unless setType is called before bindView. A value
     * other than 0 or 1 leaves refresh doing nothing.
     */
    private int mType;
    private ProgressData mData;
    private CircleProgressView mCircleProgressView;
    private View mCircleValueContainer;
    private CircleProgressContentTextView mMainTextView;
    private CircleProgressContentTextView mSubTextView;
    private CircleProgressContentTextView mLoadingTextView;
    private ImageView mShareBtn;
    private DonutProgress mOtaProgress;
    /**
     * Only stored by setOtaValues and returned by getPosition; nothing else in this controller
     * reads it.
     */
    private int mPosition;

    /**
     * The click is ignored during fast repeat clicks and when no share listener is set. The goal
     * counts as achieved when points are at least the goal, so 1000 of 1000 counts.
     */
    private TransparentClickHelper.OnViewClickListener mOnShareBtnClick = new TransparentClickHelper.OnViewClickListener() {

        @Override
        public void onClick(View view, int xInView, int yInView) {
            if (!ClickUtils.isFastClick() && ShareHelper.getInstance().getOnShareButtonClickListener() != null) {
                boolean achievedActivityGoal = mData.getActivityPoints() >= mData.getActivityGoal();
                ShareHelper.getInstance().getOnShareButtonClickListener().onShareButtonClick(achievedActivityGoal, mCircleProgressView,
                        mCircleValueContainer);
            }
        }
    };

    public CircleProgressViewController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(ViewGroup container) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.circle_progress_view, container, false);

        mCircleProgressView = (CircleProgressView) rootView.findViewById(R.id.misfitx_circle_progress_view);
        mCircleValueContainer = rootView.findViewById(R.id.rl_circle_progress_value_container);
        mMainTextView = (CircleProgressContentTextView) rootView.findViewById(R.id.misfitx_sleep_text_view);
        mSubTextView = (CircleProgressContentTextView) rootView.findViewById(R.id.misfitx_sleep_points_view);
        mLoadingTextView = (CircleProgressContentTextView) rootView.findViewById(R.id.misfitx_no_point_textview);
        mShareBtn = (ImageView) rootView.findViewById(R.id.iv_share_progress);
        mOtaProgress = (DonutProgress) rootView.findViewById(R.id.home_ota_progress);

        return rootView;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Sets the progress value, then the visibility, then the color; a color of 0 leaves the
     * current stroke color unchanged.
     */
    public void setOtaValues(int position, int value, boolean visibily, int circleColor) {
        mPosition = position;
        mOtaProgress.setProgress(value);
        setOtaProgressVisible(visibily);
        setOtaProgressColor(circleColor);
    }

    public void setOtaProgressColor(int color) {
        if (color != 0)
            mOtaProgress.setFinishedStrokeColor(color);
    }

    public void setOtaProgress(int value) {
        mOtaProgress.setProgress(value);
    }

    public void setOtaProgressVisible(boolean visible) {
        mOtaProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public void bindView() {
        final String currentDate = getDate();
        mData = HomeDataLoader.getInstance().getProgressDataHashMap().get(currentDate);

        // Unlike the other controllers, the placeholder becomes mData itself, so refresh can read
        // its loading state directly.
        if (mData == null) {
            HomeDataLoader.getInstance().addNewRequest(currentDate);

            // Placeholder entry marked as loading (load state 1)
            mData = new ProgressData();
            mData.setLoadState(UIData.LOAD_STATE_LOADING);
            HomeDataLoader.getInstance().getProgressDataHashMap().put(currentDate, mData);
            showLoading();
        } else {
            if (mData.getLoadState() == UIData.LOAD_STATE_LOADING) {
                showLoading();
            } else {
               refresh();
            }
        }
    }

    private void showLoading() {
        // refresh checks the load state itself, so the loading state needs no separate path.
        refresh();
    }

    private void refresh() {
        // Type 0: activity, type 1: sleep
        switch (mType) {
            case 0:
                if (mData.getLoadState() == UIData.LOAD_STATE_LOADING) {
                    mLoadingTextView.setVisibility(View.VISIBLE);
                    mLoadingTextView.setText(R.string.loading_message, mType);
                    mMainTextView.setVisibility(View.GONE);
                    mSubTextView.setVisibility(View.GONE);
                } else if (mData.isHasActivityData()) {
                    mLoadingTextView.setVisibility(View.GONE);
                    mMainTextView.setVisibility(View.VISIBLE);
                    mSubTextView.setVisibility(View.VISIBLE);
                    mMainTextView.setText(getViewString(), mType);
                    mSubTextView.setText(getSubString(), mType);
                } else {
                    mLoadingTextView.setVisibility(View.VISIBLE);
                    mLoadingTextView.setText(R.string.no_data, mType);
                    mMainTextView.setVisibility(View.GONE);
                    mSubTextView.setVisibility(View.GONE);
                }
                // The ring is updated in all three text states, not only when data is present.
                mCircleProgressView.setProgress(mData.getActivityPoints(), mData.getActivityGoal(), 0);
                // Logged on every refresh of an activity card, including while it is loading.
                UserEventManager.sharedInstance().logEvent("home_activity_day_goal");
                // Share visibility and click registration are changed together, so a hidden button
                // never keeps a click observer.
                if (DateUtil.isToday(getDate())) {
                    mShareBtn.setVisibility(View.VISIBLE);
                    TransparentClickHelper.getInstance().registerClickObserverView(mShareBtn, mOnShareBtnClick);
                } else {
                    mShareBtn.setVisibility(View.GONE);
                    TransparentClickHelper.getInstance().unregisterClickObserverView(mShareBtn);
                }
                break;
            case 1:
                if (mData.getLoadState() == UIData.LOAD_STATE_LOADING) {
                    mLoadingTextView.setVisibility(View.VISIBLE);
                    mLoadingTextView.setText(R.string.loading_message, mType);
                    mMainTextView.setVisibility(View.GONE);
                    mSubTextView.setVisibility(View.GONE);
                } else if (mData.isHasSleepData()) {
                    mLoadingTextView.setVisibility(View.GONE);
                    mMainTextView.setVisibility(View.VISIBLE);
                    mSubTextView.setVisibility(View.VISIBLE);
                    // Seconds become whole minutes by integer division, so both 27000 and 27059
                    // seconds give 450 minutes before the hours-and-minutes formatting.
                    mMainTextView.setText(DateUtil.convertSleepCardFormatString(DateUtil.convertMinutesToHoursAndMinutesWithUnit(mData.getSleepSeconds() / 60), false), mType);
                    mSubTextView.setText(getSubString(), mType);
                } else {
                    mLoadingTextView.setVisibility(View.VISIBLE);
                    mLoadingTextView.setText(R.string.no_data, mType);
                    mMainTextView.setVisibility(View.GONE);
                    mSubTextView.setVisibility(View.GONE);
                }
                // The sleep ring compares seconds with the sleep goal, and its last argument is 1
                // where the activity ring passes 0.
                mCircleProgressView.setProgress(mData.getSleepSeconds(), mData.getSleepGoal(), 1);
                UserEventManager.sharedInstance().logEvent("home_sleep_day_goal");
                // Sleep cards never offer sharing.
                mShareBtn.setVisibility(View.GONE);
                TransparentClickHelper.getInstance().unregisterClickObserverView(mShareBtn);
                break;
            default:
                break;
        }
    }

    private String getViewString() {
        // Type 0 gives the raw point count; any other type gives the formatted sleep duration.
        if (mType == 0)
            return String.valueOf(mData.getActivityPoints());
        else
            return DateUtil.convertSleepCardFormatString(DateUtil.convertMinutesToHoursAndMinutesWithUnit(mData.getSleepSeconds() / 60), false).toString();
    }

    private String getSubString() {
        // Fills the goal template with the goal. A sleep goal in seconds is divided down to
        // minutes first, so 28800 seconds gives 480 minutes.
        if (mType == 0)
            return PrometheusUtils.buildTextSpans(getContext().getResources().getString(R.string.goal_points), new String[]{String.valueOf(mData.getActivityGoal())}, null).toString();
        else
            return PrometheusUtils.buildTextSpans(getContext().getResources().getString(R.string.goal_sleep), new String[]{DateUtil.convertMinutesToHoursAndMinutesForCritical(mData.getSleepGoal() / 60)}, null).toString();
    }
}
