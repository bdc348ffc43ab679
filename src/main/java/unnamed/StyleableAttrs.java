package unnamed;

import com.obladex.prometheus.R;

/**
 * The attribute arrays of the app's widgets (R.styleable) and of AppCompatImageView.
 */
public final class StyleableAttrs {
    public static final int[] EvlariaVaporMap = R.styleable.EvlariaVaporMap;
    public static final int[] ViewPagerWithIndicator = R.styleable.ViewPagerWithIndicator;
    public static final int[] RatioImageView = R.styleable.RatioImageView;
    public static final int[] EvlariaActivityGraphView = R.styleable.EvlariaActivityGraphView;
    public static final int[] GridLayout = R.styleable.GridLayout;
    public static final int[] JoinedTv = R.styleable.JoinedTv;
    public static final int[] CircleProgressView = R.styleable.CircleProgressView;
    public static final int[] ProfileToggleView = R.styleable.ProfileToggleView;
    public static final int[] ActivityGraphView = R.styleable.ActivityGraphView;
    public static final int[] MaterialButton = R.styleable.MaterialButton;
    public static final int[] AbstractStoryCardView = R.styleable.AbstractStoryCardView;
    public static final int[] EvlariaVaporChart = R.styleable.EvlariaVaporChart;
    public static final int[] PeekLayerView = R.styleable.PeekLayerView;
    public static final int[] HomeTabView = R.styleable.HomeTabView;
    public static final int[] SimpleCircleProgressView = R.styleable.SimpleCircleProgressView;
    public static final int[] HomeBackgroundView = R.styleable.HomeBackgroundView;
    public static final int[] NotableEventCardView = R.styleable.NotableEventCardView;
    public static final int[] AbsGoalSettingCard = R.styleable.AbsGoalSettingCard;
    public static final int[] ViewPagerDotIndicator = R.styleable.ViewPagerDotIndicator;
    public static final int[] CalibrationWheelView = R.styleable.CalibrationWheelView;
    public static final int[] ToggleView = R.styleable.ToggleView;
    public static final int[] GraphLegendView = R.styleable.GraphLegendView;
    public static final int[] HorizontalSingleActivator = R.styleable.HorizontalSingleActivator;
    public static final int[] EvlariaLineChartView = R.styleable.EvlariaLineChartView;
    public static final int[] BorderedAvatarView = R.styleable.BorderedAvatarView;
    public static final int[] SleepGraphView = R.styleable.SleepGraphView;
    public static final int[] AppCompatImageView = androidx.appcompat.R.styleable.AppCompatImageView;
    public static final int AppCompatImageView_srcCompat = androidx.appcompat.R.styleable.AppCompatImageView_srcCompat;
    public static final int AppCompatImageView_tint = androidx.appcompat.R.styleable.AppCompatImageView_tint;
    public static final int AppCompatImageView_tintMode = androidx.appcompat.R.styleable.AppCompatImageView_tintMode;
}
