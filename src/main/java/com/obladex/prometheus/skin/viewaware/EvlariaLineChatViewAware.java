/*
 * Registers skin-aware color entries for the line chart view so that its colors can be reapplied
 * from a skin. obtainAttributes reads each theme attribute from the view's AttributeSet. For each
 * one that gives a nonzero resource id, it adds a matching nested Attr that holds that id. When
 * applied, every nested Attr resolves its id to a color through ResourcesUtils.getColor, using the
 * skin it is given and the view's Context, and passes the color to one setter on the chart.
 * Attributes the layout leaves out get no Attr, so this class never changes those chart colors.
 */
package com.obladex.prometheus.skin.viewaware;

import android.content.Context;
import android.util.AttributeSet;

import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.skinaware.viewaware.Attr;
import com.elvishew.okskin.skinaware.viewaware.ViewAware;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.EvlariaLineChartView;

/**
 * Makes the colors of EvlariaLineChartView skinnable. There are twelve: line, label, goal and
 * grid-line colors, each for activity, sleep and weight, and each read from its own theme
 * attribute.
 */
@BindView(EvlariaLineChartView.class)
public class EvlariaLineChatViewAware extends ViewAware<EvlariaLineChartView> {

    /**
     * Each of the twelve blocks below reads one attribute, skips it on zero and otherwise
     * registers one Attr. A new skinnable chart color therefore needs both a block here and a
     * nested Attr class that calls the matching chart setter.
     */
    @Override
    public void obtainAttributes(Context context, EvlariaLineChartView view, AttributeSet attrs) {
        // The base handling runs before any chart-specific entry is added.
        super.obtainAttributes(context, view, attrs);

        int activityColor = getAttrResId(context, attrs, R.attr.activityColor);
        // A zero id means the attribute supplied no resource, so no Attr is created. For example,
        // if only sleepColor yields a nonzero id, the chart gets a single SleepColorAttr and the
        // other eleven checks all skip.
        if(activityColor != 0){
            addAttr(new ActivityColorAttr(activityColor));
        }

        int sleepColor = getAttrResId(context, attrs, R.attr.sleepColor);
        if(sleepColor != 0){
            addAttr(new SleepColorAttr(sleepColor));
        }

        int weightColor = getAttrResId(context, attrs, R.attr.weightColor);
        if(weightColor != 0){
            addAttr(new WeightColorAttr(weightColor));
        }

        // Label colors are checked apart from the series colors above, so a layout can skin the
        // labels without skinning the lines, or the reverse.
        int labelActivityColor = getAttrResId(context, attrs, R.attr.labelActivityColor);
        if(labelActivityColor != 0){
            addAttr(new LabelActivityColorAttr(labelActivityColor));
        }

        int labelSleepColor = getAttrResId(context, attrs, R.attr.labelSleepColor);
        if(labelSleepColor != 0){
            addAttr(new LabelSleepColorAttr(labelSleepColor));
        }

        int labelWeightColor = getAttrResId(context, attrs, R.attr.labelWeightColor);
        if(labelWeightColor != 0){
            addAttr(new LabelWeightColorAttr(labelWeightColor));
        }

        // The goal colors are independent of the series and label colors; each one is registered
        // only if its own attribute is present.
        int goalActivityColor = getAttrResId(context, attrs, R.attr.goalActivityColor);
        if(goalActivityColor != 0){
            addAttr(new GoalActivityColorAttr(goalActivityColor));
        }

        int goalSleepColor = getAttrResId(context, attrs, R.attr.goalSleepColor);
        if(goalSleepColor != 0){
            addAttr(new GoalSleepColorAttr(goalSleepColor));
        }

        int goalWeightColor = getAttrResId(context, attrs, R.attr.goalWeightColor);
        if(goalWeightColor != 0){
            addAttr(new GoalWeightColorAttr(goalWeightColor));
        }

        // The grid-line colors follow the same rule: one optional attribute per series, each with
        // its own Attr.
        int gridLineActivityColor = getAttrResId(context, attrs, R.attr.gridLineActivityColor);
        if(gridLineActivityColor != 0){
            addAttr(new GridLineActivityColorAttr(gridLineActivityColor));
        }

        int gridLineSleepColor = getAttrResId(context, attrs, R.attr.gridLineSleepColor);
        if(gridLineSleepColor != 0){
            addAttr(new GridLineSleepColorAttr(gridLineSleepColor));
        }

        int gridLineWeightColor = getAttrResId(context, attrs, R.attr.gridLineWeightColor);
        if(gridLineWeightColor != 0){
            addAttr(new GridLineWeightColorAttr(gridLineWeightColor));
        }

    }

    /**
     * Holds one resource id and, when applied, turns it into the weight grid-line color.
     */
    static class GridLineWeightColorAttr extends Attr<EvlariaLineChartView> {

        public GridLineWeightColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaLineChartView view, Skin skin, int attrResId) {
            // The color is looked up anew from the skin passed in on every call; nothing is
            // cached, so applying a different skin gives a fresh color.
            int gridLineWeightColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setGridLineWeightColor(gridLineWeightColor);
        }
    }

    /**
     * Resolves its id against the given skin and sets the sleep grid-line color.
     */
    static class GridLineSleepColorAttr extends Attr<EvlariaLineChartView> {

        public GridLineSleepColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaLineChartView view, Skin skin, int attrResId) {
            int gridLineSleepColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setGridLineSleepColor(gridLineSleepColor);
        }
    }

    /**
     * Resolves its id against the given skin and sets the activity grid-line color.
     */
    static class GridLineActivityColorAttr extends Attr<EvlariaLineChartView> {

        public GridLineActivityColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaLineChartView view, Skin skin, int attrResId) {
            int gridLineActivityColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setGridLineActivityColor(gridLineActivityColor);
        }
    }

    /**
     * Resolves its id as a color and passes it to the chart's weight goal setter.
     */
    static class GoalWeightColorAttr extends Attr<EvlariaLineChartView> {

        public GoalWeightColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaLineChartView view, Skin skin, int attrResId) {
            int goalWeightColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setGoalWeightColor(goalWeightColor);
        }
    }

    /**
     * Resolves its id as a color and passes it to the chart's sleep goal setter.
     */
    static class GoalSleepColorAttr extends Attr<EvlariaLineChartView> {

        public GoalSleepColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaLineChartView view, Skin skin, int attrResId) {
            int goalSleepColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setGoalSleepColor(goalSleepColor);
        }
    }

    /**
     * Resolves its id as a color and passes it to the chart's activity goal setter.
     */
    static class GoalActivityColorAttr extends Attr<EvlariaLineChartView> {

        public GoalActivityColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaLineChartView view, Skin skin, int attrResId) {
            int goalActivityColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setGoalActivityColor(goalActivityColor);
        }
    }

    /**
     * Resolves its id as a color and applies it to the weight labels.
     */
    static class LabelWeightColorAttr extends Attr<EvlariaLineChartView> {

        public LabelWeightColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaLineChartView view, Skin skin, int attrResId) {
            int labelWeightColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setLabelWeightColor(labelWeightColor);
        }
    }

    /**
     * Resolves its id as a color and applies it to the sleep labels.
     */
    static class LabelSleepColorAttr extends Attr<EvlariaLineChartView> {

        public LabelSleepColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaLineChartView view, Skin skin, int attrResId) {
            int labelSleepColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setLabelSleepColor(labelSleepColor);
        }
    }

    /**
     * Resolves its id as a color and applies it to the activity labels.
     */
    static class LabelActivityColorAttr extends Attr<EvlariaLineChartView> {

        public LabelActivityColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaLineChartView view, Skin skin, int attrResId) {
            int labelActivityColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setLabelActivityColor(labelActivityColor);
        }
    }

    /**
     * Resolves its id as a color and sets the weight series color.
     */
    static class WeightColorAttr extends Attr<EvlariaLineChartView> {

        public WeightColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaLineChartView view, Skin skin, int attrResId) {
            int weightColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setWeightColor(weightColor);
        }
    }

    /**
     * Resolves its id as a color and sets the sleep series color.
     */
    static class SleepColorAttr extends Attr<EvlariaLineChartView> {

        public SleepColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaLineChartView view, Skin skin, int attrResId) {
            int sleepColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setSleepColor(sleepColor);
        }
    }

    /**
     * Resolves its id as a color and sets the activity series color. Like every entry here, it
     * does nothing unless obtainAttributes registered it.
     */
    static class ActivityColorAttr extends Attr<EvlariaLineChartView> {

        public ActivityColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaLineChartView view, Skin skin, int attrResId) {
            int activityColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setActivityColor(activityColor);
        }
    }
}
