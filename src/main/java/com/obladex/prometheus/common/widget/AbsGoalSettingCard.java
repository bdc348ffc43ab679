/*
 * Base card for choosing a numeric goal. Each constructor reads two colors from the view's
 * attributes, or falls back to app colors when there are none. It then asks the subclass to
 * inflate its content, binds the shared title view and lets the subclass wire its events.
 * Subclasses supply onCreateView and setupEvents and may override setupViews and the color hooks.
 * The chosen goal lives in the shared currentGoal int, which subclasses update.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;

import unnamed.StyleableAttrs;

public abstract class AbsGoalSettingCard extends RelativeLayout {
    public static final String TAG = "GoalSettingCard";

    public TextView titleTv;

    public int mContentColor;
    public int mBarColor;

    /**
     * Goal value shared with subclasses: initialGoal seeds it, a subclass may overwrite it on user
     * input, and getCurrentGoal reads it back.
     */
    public int currentGoal;

    public AbsGoalSettingCard(Context context) {
        super(context);
        init(context);
    }

    public int getCurrentGoal() {
        return currentGoal;
    }

    public void initialGoal(int goal) {
        this.currentGoal = goal;
    }

    public void initialTitle(int color, String title) {
        titleTv.setText(title);
        titleTv.setTextColor(color);
    }

    public abstract void setupEvents();

    public void setupViews(View contentView) {
        titleTv = (TextView) contentView.findViewById(R.id.textView_setting_title);
    }

    public abstract View onCreateView();

    /**
     * Has no effect in this class; a subclass overrides this and refreshBarColor to tint its own
     * views.
     */
    public void refreshColor(int color) {

    }

    public void refreshBarColor(int color) {

    }

    /**
     * Runs from every constructor, so the subclass overrides it calls (onCreateView, setupViews,
     * setupEvents) execute before the subclass constructor body. Colors are read first so that
     * setupViews can already use mContentColor and mBarColor.
     */
    public void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.AbsGoalSettingCard);
            mContentColor = a.getColor(0,
                    ContextCompat.getColor(context, R.color.colorAccent));
            mBarColor = a.getColor(1,
                    ContextCompat.getColor(context, R.color.activity_goal_card_bar_color));
            a.recycle();
        } else {
            mContentColor = context.getResources().getColor(R.color.colorAccent);
            mBarColor = context.getResources().getColor(R.color.activity_goal_card_bar_color);
        }

        View contentView = onCreateView();
        setupViews(contentView);
        setupEvents();
    }

    private void init(Context context) {
        init(context, null);
    }

    public AbsGoalSettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AbsGoalSettingCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
}
