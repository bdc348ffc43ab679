/*
 * Shows a static home-screen preview in the skin and background passed through the launching
 * intent, filled with fixed sample day data. The toolbar is tinted according to the skin's
 * backgroundDark flag. Only the done button calls applySkinAndBackground before finishing. launch
 * builds the intent with the extras that onCreate reads.
 */
package com.obladex.prometheus.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.ColorFilterUtils;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.common.view.GlobalDebouncedOnClickListener;
import com.obladex.prometheus.common.widget.CircleProgressContentTextView;
import com.obladex.prometheus.common.widget.CircleProgressView;
import com.obladex.prometheus.common.widget.EvlariaActivityRemainingCard;
import com.obladex.prometheus.common.widget.EvlariaDetailNumberCard;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.skin.SkinManager;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.math.RoundingMode;
import java.util.Locale;

import unnamed.ActionBarUtils;
import unnamed.CalorieCalculator;
import unnamed.DrawableUtils;

public class ThemePreviewActivity extends BaseActionBarActivity {
    public SkinManager themeManager;
    public int skin;
    public String background;
    public View circleGraph;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeManager = SkinManager.getInstance(this);
        Intent intent = getIntent();
        // skin falls back to 0 when the extra is missing. background is null when launch was given
        // null, because the extra is then left out.
        skin = intent.getIntExtra("skin", 0);
        background = intent.getStringExtra("background");

        setContentView(R.layout.activity_theme_preview);
        themeManager.preview(this, skin, background);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SkinManager.SkinInfo theme = themeManager.getSkinInfo(skin);
        // Skins with a dark home background get a white navigation icon, title and done icon. All
        // other skins get a black done icon.
        if (theme.backgroundDark) {
            int white = ContextCompat.getColor(this, R.color.white);
            Drawable nav = DrawableUtils.wrap(toolbar.getNavigationIcon());
            nav.setColorFilter(ColorFilterUtils.createColorFilter(white, PorterDuff.Mode.MULTIPLY));
            toolbar.setNavigationIcon(nav);
            toolbar.setTitleTextColor(white);
        }

        // Inflated with no parent, because setCustomView supplies the layout params. The icon is
        // tinted black on light skins and white on dark ones.
        ImageView done = (ImageView) getLayoutInflater().inflate(R.layout.action_done, null, false);
        Drawable icon = done.getDrawable();
        icon.setColorFilter(ColorFilterUtils.createColorFilter(
                ContextCompat.getColor(this, !theme.backgroundDark ? R.color.black : R.color.white),
                PorterDuff.Mode.MULTIPLY));
        done.setImageDrawable(icon);
        done.setBackgroundResource(R.drawable.toolbar_btn_bg);

        // A debounced click applies the previewed skin and background, then finishes with any
        // shared-element transition.
        done.setOnClickListener(new GlobalDebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                themeManager.applySkinAndBackground(skin, background);
                ActivityCompat.finishAfterTransition(ThemePreviewActivity.this);
            }
        });

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        getSupportActionBar().setCustomView(done, lp);

        circleGraph = findViewById(R.id.circle_graph);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) circleGraph.getLayoutParams();
        // Moves the circle graph down by exactly the toolbar's height.
        layoutParams.topMargin = ActionBarUtils.getToolbarHeight(this);
        circleGraph.setLayoutParams(layoutParams);

        // the preview is static, so scrolling is blocked
        findViewById(R.id.scroll_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the scroll view never receives a scroll
                // gesture.
                return true;
            }
        });

        bindDayStats();
    }

    /**
     * Fills the preview from a hard-coded day: goal 2500, points 2150, steps 3500, calories 1500
     * and distance 4.5.
     */
    public void bindDayStats() {
        ActivityDay activityDay = new ActivityDay();
        activityDay.setGoal(2500);
        activityDay.setPoints(2150);
        activityDay.setSteps(3500);
        activityDay.setCalories(1500.0);
        activityDay.setDistance(4.5);

        CircleProgressView circleProgressView = circleGraph.findViewById(R.id.misfitx_circle_progress_view);
        CircleProgressContentTextView noPointTextView = circleGraph.findViewById(R.id.misfitx_no_point_textview);
        CircleProgressContentTextView pointTextView = circleGraph.findViewById(R.id.misfitx_sleep_text_view);
        CircleProgressContentTextView pointdetailsTextview = circleGraph.findViewById(R.id.misfitx_sleep_points_view);
        // The ring and both labels use the converted points and goal, not the raw values.
        int points = CalorieCalculator.toMetUnits((float) activityDay.getPoints());
        int goal = CalorieCalculator.toMetUnits((float) activityDay.getGoal());
        circleProgressView.setProgress(points, goal, 0);
        noPointTextView.setVisibility(View.GONE);
        pointTextView.setVisibility(View.VISIBLE);
        pointTextView.setText(String.valueOf(points), 0);
        pointdetailsTextview.setVisibility(View.VISIBLE);
        pointdetailsTextview.setText(String.format(getContext().getResources().getString(R.string.goal_points), goal), 0);


        // Only the first row is filled; a zero value stays "-". Distance 4.5 becomes "4.5" with a
        // dot under Locale.US, calories 1500.0 are rounded down to "1500", and steps give "3500".
        String[][] detailNumberData = new String[][]{{"-", "-", "-"}, null};
        detailNumberData[0][0] = activityDay.getDistance() == 0 ? "-" : String.format(Locale.US, "%.1f", activityDay.getDistance());
        detailNumberData[0][1] = activityDay.getCalories() == 0 ? "-" : MathUtils.roundStr(activityDay.getCalories(), 0, RoundingMode.DOWN);
        detailNumberData[0][2] = activityDay.getSteps() != 0 ? String.valueOf(activityDay.getSteps()) : "-";

        ((EvlariaDetailNumberCard) findViewById(R.id.number_card)).setData(detailNumberData);
        EvlariaActivityRemainingCard evlariaActivityRemainingCard = findViewById(R.id.remain_card);
        // diff = 2500 - 2150 = 350. Integer division then gives walk 350/10 = 35, run 350/22 = 15
        // (15.9 truncated) and bike 350/30 = 11.
        int diff = activityDay.getGoal() - activityDay.getPoints();
        int walkPoints = diff / 10;
        int runPoints = diff / 22;
        int bikePoints = diff / 30;
        evlariaActivityRemainingCard.setHitGoal(false);
        evlariaActivityRemainingCard.setRemains(walkPoints, runPoints, bikePoints);
    }

    public static void launch(Context context, int skin, String background) {
        Intent intent = new Intent(context, ThemePreviewActivity.class);
        intent.putExtra("skin", skin);
        // The background extra is written only when non-null, so onCreate reads null for it.
        if (background != null) {
            intent.putExtra("background", background);
        }
        context.startActivity(intent);
    }
}
