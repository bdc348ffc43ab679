/*
 * Reads twelve color attributes from a chart view's XML and, for each one present, queues a
 * configurator that later resolves the color through a ResourceResolver and pushes it into the
 * matching EvlariaLineChartView setter. applyAttributes only records resource ids; the actual
 * colors are looked up when a configurator's bindTo runs with a view and a resolver. The colors
 * come in four groups, line, label, goal and grid line, each with activity, sleep and weight
 * variants.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.EvlariaLineChartView;

/**
 * Set the resourceId to view. It is a wrapper of some attributes to EvlariaLineChartView
 */
@SkinTarget({EvlariaLineChartView.class})
public class LineChartStyler extends SkinView<EvlariaLineChartView> {

    // Every lookup below reuses one local variable regardless of its name. A zero id is treated as
    // unset and adds nothing, so an attribute left out of the XML leaves that chart color as the
    // view already has it. Configurators are queued in a fixed order: line, label, goal, then grid
    // line colors.
    @Override
    public void applyAttributes(Context context, EvlariaLineChartView view, AttributeSet attrs) {
        // Runs the base handling before any chart configurator is queued.
        super.applyAttributes(context, view, attrs);

        int sleepColor = getAttrResourceId(context, attrs, R.attr.activityColor);
        if(sleepColor != 0) {
            addConfigurator(new ActivityColorSetter(sleepColor));
        }

        sleepColor = getAttrResourceId(context, attrs, R.attr.sleepColor);
        if(sleepColor != 0) {
            addConfigurator(new SleepColorSetter(sleepColor));
        }

        sleepColor = getAttrResourceId(context, attrs, R.attr.weightColor);
        if(sleepColor != 0) {
            addConfigurator(new WeightColorSetter(sleepColor));
        }

        sleepColor = getAttrResourceId(context, attrs, R.attr.labelActivityColor);
        if(sleepColor != 0) {
            addConfigurator(new LabelActivityColorSetter(sleepColor));
        }

        sleepColor = getAttrResourceId(context, attrs, R.attr.labelSleepColor);
        if(sleepColor != 0) {
            addConfigurator(new LabelSleepColorSetter(sleepColor));
        }

        sleepColor = getAttrResourceId(context, attrs, R.attr.labelWeightColor);
        if(sleepColor != 0) {
            addConfigurator(new LabelWeightColorSetter(sleepColor));
        }

        sleepColor = getAttrResourceId(context, attrs, R.attr.goalActivityColor);
        if(sleepColor != 0) {
            addConfigurator(new GoalActivityColorSetter(sleepColor));
        }

        sleepColor = getAttrResourceId(context, attrs, R.attr.goalSleepColor);
        if(sleepColor != 0) {
            addConfigurator(new GoalSleepColorSetter(sleepColor));
        }

        sleepColor = getAttrResourceId(context, attrs, R.attr.goalWeightColor);
        if(sleepColor != 0) {
            addConfigurator(new GoalWeightColorSetter(sleepColor));
        }

        sleepColor = getAttrResourceId(context, attrs, R.attr.gridLineActivityColor);
        if(sleepColor != 0) {
            addConfigurator(new GridLineActivityColorSetter(sleepColor));
        }

        sleepColor = getAttrResourceId(context, attrs, R.attr.gridLineSleepColor);
        if(sleepColor != 0) {
            addConfigurator(new GridLineSleepColorSetter(sleepColor));
        }

        sleepColor = getAttrResourceId(context, attrs, R.attr.gridLineWeightColor);
        if(sleepColor != 0) {
            addConfigurator(new GridLineWeightColorSetter(sleepColor));
        }
    }

    // Applies the activity series color, resolved with ResourceHelper.resolveColor from the id
    // against the view's own context and the resolver given to bindTo.
    public static class ActivityColorSetter extends ViewConfigurator<EvlariaLineChartView> {

        /**
         * Hands the id to the base ViewConfigurator; applyAttributes creates this only when the id
         * is non-zero.
         */
        public ActivityColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(EvlariaLineChartView view, ResourceResolver resolver, int resId) {
            view.setActivityColor(ResourceHelper.resolveColor(view.getContext(), resolver, resId));
        }
    }
    // Applies the sleep series color through setSleepColor, using the same context and resolver
    // path as ActivityColorSetter.
    public static class SleepColorSetter extends ViewConfigurator<EvlariaLineChartView> {

        public SleepColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(EvlariaLineChartView view, ResourceResolver resolver, int resId) {
            view.setSleepColor(ResourceHelper.resolveColor(view.getContext(), resolver, resId));
        }
    }

    // Resolves the id into a color and applies it as the weight series color with setWeightColor.
    public static class WeightColorSetter extends ViewConfigurator<EvlariaLineChartView> {

        public WeightColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(EvlariaLineChartView view, ResourceResolver resolver, int resId) {
            view.setWeightColor(ResourceHelper.resolveColor(view.getContext(), resolver, resId));
        }
    }


    // Resolves the id and applies it as the label color for activity data through
    // setLabelActivityColor.
    public static class LabelActivityColorSetter extends ViewConfigurator<EvlariaLineChartView> {

        public LabelActivityColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(EvlariaLineChartView view, ResourceResolver resolver, int resId) {
            view.setLabelActivityColor(ResourceHelper.resolveColor(view.getContext(), resolver, resId));
        }
    }

    // Label color for the sleep series, resolved with ResourceHelper.resolveColor before
    // setLabelSleepColor is called.
    public static class LabelSleepColorSetter extends ViewConfigurator<EvlariaLineChartView> {

        public LabelSleepColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(EvlariaLineChartView view, ResourceResolver resolver, int resId) {
            view.setLabelSleepColor(ResourceHelper.resolveColor(view.getContext(), resolver, resId));
        }
    }

    // Label color for the weight series, applied through setLabelWeightColor once resolved.
    public static class LabelWeightColorSetter extends ViewConfigurator<EvlariaLineChartView> {

        public LabelWeightColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(EvlariaLineChartView view, ResourceResolver resolver, int resId) {
            view.setLabelWeightColor(ResourceHelper.resolveColor(view.getContext(), resolver, resId));
        }
    }

    // Resolves the id into the goal color for activity data and applies it with
    // setGoalActivityColor.
    public static class GoalActivityColorSetter extends ViewConfigurator<EvlariaLineChartView> {

        public GoalActivityColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(EvlariaLineChartView view, ResourceResolver resolver, int resId) {
            view.setGoalActivityColor(ResourceHelper.resolveColor(view.getContext(), resolver, resId));
        }
    }
    // Goal color for sleep data, following the same resolution path as the other setters.
    public static class GoalSleepColorSetter extends ViewConfigurator<EvlariaLineChartView> {

        public GoalSleepColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(EvlariaLineChartView view, ResourceResolver resolver, int resId) {
            view.setGoalSleepColor(ResourceHelper.resolveColor(view.getContext(), resolver, resId));
        }
    }
    // Goal color for weight data, applied through setGoalWeightColor.
    public static class GoalWeightColorSetter extends ViewConfigurator<EvlariaLineChartView> {

        public GoalWeightColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(EvlariaLineChartView view, ResourceResolver resolver, int resId) {
            view.setGoalWeightColor(ResourceHelper.resolveColor(view.getContext(), resolver, resId));
        }
    }

    // Grid line color used with activity data, resolved against the view's context and applied
    // with setGridLineActivityColor.
    public static class GridLineActivityColorSetter extends ViewConfigurator<EvlariaLineChartView> {

        public GridLineActivityColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(EvlariaLineChartView view, ResourceResolver resolver, int resId) {
            view.setGridLineActivityColor(ResourceHelper.resolveColor(view.getContext(), resolver, resId));
        }
    }

    // Grid line color used with sleep data, applied through setGridLineSleepColor.
    public static class GridLineSleepColorSetter extends ViewConfigurator<EvlariaLineChartView> {

        public GridLineSleepColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(EvlariaLineChartView view, ResourceResolver resolver, int resId) {
            view.setGridLineSleepColor(ResourceHelper.resolveColor(view.getContext(), resolver, resId));
        }
    }

    // Grid line color used with weight data, applied through setGridLineWeightColor.
    public static class GridLineWeightColorSetter extends ViewConfigurator<EvlariaLineChartView> {

        public GridLineWeightColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(EvlariaLineChartView view, ResourceResolver resolver, int resId) {
            view.setGridLineWeightColor(ResourceHelper.resolveColor(view.getContext(), resolver, resId));
        }
    }

}
