/*
 * Lays a tinted, clickable overlay over an activity's decor view and walks the user through
 * numbered tutorial steps, each pointing at target views elsewhere on screen. show() posts delayed
 * work that attaches the overlay and registers one global-layout listener per target view; each
 * listener records its target's window position and size into shared fields and a size map, then
 * bumps a shared counter. When the counter reaches five, the current step's tip bubbles are built
 * as child TextViews, while onDraw paints the tint and step-specific icons and labels at the
 * recorded points. Each click advances step, rebuilds titles and tips, and at the end flag
 * detaches the overlay.
 */
package com.obladex.prometheus.common.widget.tutorialview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.DensityUtil;
import unnamed.DrawableUtils;
import unnamed.FontLoader;

public class TutorialView extends RelativeLayout {

    public static final String TAG = "TutorialView";

    public ShowTipsViewInterface callback;
    public Paint paint;
    public View targetView;
    public View secondTargetView;

    public View thirdTargetView;
    public Drawable targetDrawable;
    public int targetType;
    public String title;
    public String description;
    public int titleColor;

    public boolean isMeasured;
    public boolean isSecondMeasured;
    public boolean isThirdMeasured;
    public Paint firstTextPaint;
    public Paint bitmapPaint;
    public Paint secondTextPaint;
    public StoreUtils showTipsStore;

    public boolean displayOneTime;
    public int displayOneTimeID = 0;
    public int delay = 0;

    /**
     * Step value at which the click listener hides the overlay and removes it from the decor view,
     * one past the last step (3) that draws or builds anything.
     */
    public static final int ENDFALG = 4;
    public String secondTitle;
    /**
     * Centres of the first to fourth targets in window coordinates, set by the layout listeners;
     * they stay null until measured, and drawing falls back to (0, 0) for a null point.
     */
    public Point showFirstViewPoints;
    public Point showSecondViewPoints;
    public Point showThirdViewPoints;
    public Point showFourthViewPoints;
    public Point showSixthViewPoints;
    /**
     * Current tutorial step; it starts at 0 unless setStep is called, is read by onDraw and the
     * tip builders, and is advanced by one on each click.
     */
    public int step;
    /**
     * Size of this overlay as last reported to onSizeChanged, used as the screen size in margin
     * arithmetic; both are 0 until the first layout.
     */
    public int screenWidth;
    public int screenHeight;
    public View fourthTargetView;
    public View fifthTargetView;
    public boolean isFourthMeasured;
    public boolean isFifthMeasured;

    /**
     * Measured width and height of each target, keyed by strings such as "third_view_width"; the
     * tip layout code unboxes these values, so a key read before its listener has run throws
     * NullPointerException.
     */
    public HashMap<String , Integer> stepWidthAndHeightKeymap;

    /**
     * Counts target listeners that finished measuring; updateViewStatus builds the tips when it
     * reaches five.
     */
    public AtomicInteger loadingStatus = new AtomicInteger(0);
    public String buttonText;
    public int circleColor;
    /**
     * Full window-coordinate bounds of the fifth target (not its centre), used to place the
     * "today" label inside it.
     */
    public Rect fifthTargetViewBound;

    public TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TutorialView(Context context) {
        super(context);
        init();
    }

    /**
     * Shared setup for all three constructors; the click listener set here is the only thing that
     * advances the tutorial.
     */
    private void init() {
        setClickable(true);
        showTipsStore = new StoreUtils(getContext());
        stepWidthAndHeightKeymap = new HashMap<String, Integer>();
        fifthTargetViewBound= new Rect();
        initPaints();
        // Padding read once here and applied to every tip TextView built later.
        mUnitLeftRightPadding = getResources().getDimensionPixelSize(R.dimen.tutorial_unit_left_right_padding);
        mUnitTopBottomPadding = getResources().getDimensionPixelSize(R.dimen.tutorial_unit_top_bottom_padding);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Step is incremented before navigation so naviToNextStep and the end check both
                // see the new value; at step 4 naviToNextStep still runs, but no switch case
                // matches, so nothing is drawn or built before removal.
                step++;
                naviToNextStep(step);
                if (step == ENDFALG) {
                    setVisibility(View.GONE);
                    ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).removeView(TutorialView.this);
                }

            }
        });
    }

    /**
     * firstTextPaint is centre-aligned, so the x passed to drawText is the middle of the text;
     * secondTextPaint is left-aligned, so x is where the text starts.
     */
    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        firstTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        firstTextPaint.setTextAlign(Paint.Align.CENTER);
        firstTextPaint.setColor(getResources().getColor(R.color.misfitx_progress_main_text_color));
        firstTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.misfitx_text_size_1));
        firstTextPaint.setTypeface(FontLoader.getTypeface(getContext(), 1));
        secondTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondTextPaint.setTextAlign(Paint.Align.LEFT);
        secondTextPaint.setColor(getResources().getColor(R.color.misfitx_progress_main_text_color));
        secondTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.profile_hightlight_textsize_9));
        secondTextPaint.setTypeface(FontLoader.getTypeface(getContext(), 2));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recorded on every size change so later margin math uses the overlay's current
        // dimensions.
        screenWidth = w;
        screenHeight = h;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The tint is painted first so the step icons and text land on top of it; child tip views
        // are drawn after onDraw returns.
        drawTransparentBackground(canvas);
        drawViewsByStepType(getStep(), canvas);
    }

    /**
     * Step 0 and step 3 draw nothing beyond the tint; step 1 draws an icon at the first target and
     * a bold label at the second; step 2 draws two toolbar icons and the "today" label.
     */
    private void drawViewsByStepType(int step, Canvas canvas) {
        switch (step) {
            case 1:
                drawIcon(canvas, showFirstViewPoints, R.drawable.ic_tab_activity, R.dimen.activity_image_width);
                drawText(canvas, showSecondViewPoints, R.string.activity, true);
                break;
            case 2:
                drawIcon(canvas, showThirdViewPoints, R.drawable.ic_menu_day_light, R.dimen.toolbar_image_width);
                drawIcon(canvas, showFourthViewPoints, R.drawable.ic_menu_bar_graph, R.dimen.toolbar_image_width);
                drawTodayText(canvas);
                break;
            case 3:
                break;
        }
    }

    /**
     * The drawable is converted to a bitmap and scaled to a square whose side is the given
     * dimension resource, then drawn with its top-left corner shifted up and left by dpToPx(10)
     * from the point, e.g. a point (200, 300) puts the corner at (200 - dpToPx(10), 300 -
     * dpToPx(10)).
     */
    private void drawIcon(Canvas canvas, Point showIconPoints, int drawablRes, int dimensionRes) {
        int x = 0, y = 0;
        if (showIconPoints != null) {
            x = showIconPoints.x;
            y = showIconPoints.y;
        }
        // A new bitmap and a scaled copy are created on every draw call for this step.
        Bitmap bitmap = DrawableUtils.drawableToBitmap(getResources().getDrawable(drawablRes));
        int scaleLength = getResources().getDimensionPixelOffset(dimensionRes);
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, scaleLength, scaleLength, false);
        canvas.drawBitmap(scaleBitmap, x - DensityUtil.dpToPx(10.0f), y - DensityUtil.dpToPx(10.0f), bitmapPaint);
    }

    /**
     * Bold text is upper-cased in the default locale and centred on x with its baseline
     * dpToPx(5.7) below y; non-bold text starts dpToPx(7) left of x with its baseline dpToPx(7)
     * below y.
     */
    private void drawText(Canvas canvas, Point point, int stringRes, boolean isBold) {
        int x = 0, y = 0;
        if (point != null) {
            x = point.x;
            y = point.y;
        }
        String text ;
        if (isBold) {
            text = getResources().getString(stringRes).toUpperCase(Locale.getDefault());
            canvas.drawText(text, x, y + DensityUtil.dpToPx(5.7f), firstTextPaint);
        }  else {
            text = getResources().getString(stringRes);
            canvas.drawText(text, x - DensityUtil.dpToPx(7.0f), y + DensityUtil.dpToPx(7.0f), secondTextPaint);
        }


    }

    /**
     * Centres the text vertically in the fifth target's bounds: the baseline is the box's vertical
     * middle minus the middle of the font's top-to-bottom extent; e.g. top 100, bottom 140, font
     * top -30, bottom 8 gives (240 + 30 - 8) / 2 = 131, so the glyph box spans 101 to 139, centred
     * on 120.
     */
    private void drawTodayText(Canvas canvas) {
        Paint.FontMetricsInt fontMetricsInt = secondTextPaint.getFontMetricsInt();
        // Font metrics top is negative (above the baseline), which is why it is subtracted along
        // with bottom.
        int baseLineX = (fifthTargetViewBound.bottom + fifthTargetViewBound.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        float dx = fifthTargetViewBound.left;
        String text = getResources().getString(R.string.today);
        canvas.drawText(text, dx, baseLineX, secondTextPaint);
    }

    private void drawTransparentBackground(Canvas canvas) {
        // Fills the whole canvas, including areas under the tips, with the tint colour.
        canvas.drawColor(getResources().getColor(R.color.device_black_opacity_10));
    }

    /**
     * The first call also attaches the overlay; all use the same delay and are posted in this
     * order, so the overlay is added to the decor view before the other listeners are registered.
     */
    private void postAllViewMeasureListener(final Activity activity) {
        postViewGlobalLayoutListener(activity);
        postSecondGlobalLayoutListener();
        postThirdGlobalLayoutListener();
        postFourthGlobalLayoutListener();
        postFifthGlobalLayoutListener();
    }

    /**
     * A null fifth target skips the listener entirely, so its count never reaches the counter and
     * the tips are never built by updateViewStatus.
     */
    private void postFifthGlobalLayoutListener() {
        if (fifthTargetView != null) {
            // Handler() binds to the calling thread's Looper, so show must run on a thread that
            // has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    fifthTargetView.getViewTreeObserver().addOnGlobalLayoutListener(onFifthViewGlobalLayoutListener);
                }
            }, getDelay());
        }
    }


    private void postFourthGlobalLayoutListener() {
        if (fourthTargetView != null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    fourthTargetView.getViewTreeObserver().addOnGlobalLayoutListener(onFourthViewGlobalLayoutListener);
                }
            }, getDelay());
        }
    }

    private void postThirdGlobalLayoutListener() {
        if (thirdTargetView != null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    thirdTargetView.getViewTreeObserver().addOnGlobalLayoutListener(onThirdViewGlobalLayoutListener);
                }
            }, getDelay());
        }
    }

    private void postSecondGlobalLayoutListener() {
        if (secondTargetView != null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    secondTargetView.getViewTreeObserver().addOnGlobalLayoutListener(onSecondGlobalLayoutListener);
                }
            }, getDelay());
        }
    }

    /**
     * The first target has no null check here; it must be set via setTarget before show, or the
     * delayed runnable throws.
     */
    private void postViewGlobalLayoutListener(final Activity activity) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ((ViewGroup) activity.getWindow().getDecorView()).addView(TutorialView.this);
                setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                startAnimation(animation);
                targetView.getViewTreeObserver().addOnGlobalLayoutListener(onFirstViewGlobalLayoutListener);
            }
        }, getDelay());
    }

    public ViewTreeObserver.OnGlobalLayoutListener onSecondGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // A pass with zero width or height still records location and size but leaves the flag
            // false and keeps the listener, so the next layout pass retries; only a nonzero
            // measurement removes the listener and counts once.
            if (!isSecondMeasured) {
                if (secondTargetView.getHeight() > 0 && secondTargetView.getWidth() > 0) {
                    isSecondMeasured = true;
                    secondTargetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int[] location = new int[2];
                secondTargetView.getLocationInWindow(location);
                // Centre of the target in window coordinates: left plus half the width, e.g. left
                // 40 and width 96 gives x = 88.
                int x = location[0] + secondTargetView.getWidth()  / 2 ;
                int y = location[1] + secondTargetView.getHeight() / 2;
                Point p = new Point(x, y);
                showSecondViewPoints = p;
                stepWidthAndHeightKeymap.put("second_view_width", secondTargetView.getWidth());
                stepWidthAndHeightKeymap.put("second_view_height", secondTargetView.getHeight());
                // Counting happens only on the pass that set the flag, so each target contributes
                // at most one increment.
                if (isSecondMeasured) {
                    updateViewStatus();
                }
            }
        }
    };

    public ViewTreeObserver.OnGlobalLayoutListener onFirstViewGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Same measure-then-detach pattern as the second target; this one feeds the step-1
            // icon and the step-1 tip placement.
            if (!isMeasured) {
                if (targetView.getHeight() > 0 && targetView.getWidth() > 0) {
                    isMeasured = true;
                    targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int[] location = new int[2];
                targetView.getLocationInWindow(location);
                int x = location[0] + targetView.getWidth()  / 2;
                int y = location[1] + targetView.getHeight() / 2;
                stepWidthAndHeightKeymap.put("first_view_width", targetView.getWidth());
                stepWidthAndHeightKeymap.put("first_view_height", targetView.getHeight());
                Point p = new Point(x, y);
                showFirstViewPoints = p;
                if (isMeasured) {
                    updateViewStatus();
                }
            }
        }
    };

    public ViewTreeObserver.OnGlobalLayoutListener onThirdViewGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Third target: its centre places the left toolbar icon and the left edge of the
            // step-2 first tip, and its width is reused by both step-2 and step-3 tip margins.
            if (!isThirdMeasured) {
                if (thirdTargetView.getHeight() > 0 && thirdTargetView.getWidth() > 0) {
                    isThirdMeasured = true;
                    thirdTargetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int[] location = new int[2];
                thirdTargetView.getLocationInWindow(location);
                int x = location[0] + thirdTargetView.getWidth()  / 2 ;
                int y = location[1] + thirdTargetView.getHeight() / 2;
                Point p = new Point(x, y);
                showThirdViewPoints = p;
                stepWidthAndHeightKeymap.put("third_view_width", thirdTargetView.getWidth());
                stepWidthAndHeightKeymap.put("third_view_height", thirdTargetView.getHeight());
                if (isThirdMeasured) {
                    updateViewStatus();
                }
            }
        }
    };

    public ViewTreeObserver.OnGlobalLayoutListener onFourthViewGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Fourth target: its centre places the right toolbar icon and sets the right margin of
            // the step-2 second tip and the step-3 tip.
            if (!isFourthMeasured) {
                if (fourthTargetView.getHeight() > 0 && fourthTargetView.getWidth() > 0) {
                    isFourthMeasured = true;
                    fourthTargetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int[] location = new int[2];
                fourthTargetView.getLocationInWindow(location);
                int x = location[0] + fourthTargetView.getWidth()  / 2;
                int y = location[1] + fourthTargetView.getHeight() / 2;
                Point p = new Point(x, y);
                showFourthViewPoints = p;
                stepWidthAndHeightKeymap.put("fourth_view_width", fourthTargetView.getWidth());
                stepWidthAndHeightKeymap.put("fourth_view_height", fourthTargetView.getHeight());
                if (isFourthMeasured) {
                    updateViewStatus();
                }
            }
        }
    };

    public ViewTreeObserver.OnGlobalLayoutListener onFifthViewGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Unlike the other listeners, this one stores the target's bounds rather than its
            // centre, because the "today" text is positioned against the box's left edge and
            // vertical middle.
            if (!isFifthMeasured) {
                if (fifthTargetView.getHeight() > 0 && fifthTargetView.getWidth() > 0) {
                    isFifthMeasured = true;
                    fifthTargetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int[] location = new int[2];
                fifthTargetView.getLocationInWindow(location);
                int x = location[0] ;
                int y = location[1] ;
                fifthTargetViewBound.set(x, y, x + fifthTargetView.getWidth(), y + fifthTargetView.getHeight());
                stepWidthAndHeightKeymap.put("fifth_view_width", fifthTargetView.getWidth());
                stepWidthAndHeightKeymap.put("fifthview_height", fifthTargetView.getHeight());
                if (isFifthMeasured) {
                    updateViewStatus();
                }
            }
        }
    };

    // Builds the tips once all five target views have been measured.
    private void updateViewStatus() {
        // The increment is atomic, so exactly one call observes the value five and builds the
        // tips.
        int loadStatus = loadingStatus.incrementAndGet();
        if (loadStatus == 5) {
            // Redraw is requested before the tips are created so onDraw picks up the newly
            // recorded points.
            invalidate();
            createTipsViewByStep(step);
        }
    }


    public int mUnitLeftRightPadding;
    public int mUnitTopBottomPadding;

    /**
     * Steps outside 1 to 3, including 0 and the end flag 4, build no tips.
     */
    private void createTipsViewByStep(int step) {
        switch (step ) {
            case 1:
                createStepOneTipsView();
                break;
            case 2:
                createStepTwoTipsView();
                break;
            case 3:
                createStepThreeTipsView();
                break;
        }
    }

    /**
     * Step-3 tip, centred horizontally, with a right margin of screenWidth minus the fourth
     * target's x minus half the third target's width, e.g. 1080 - 1000 - 48 / 2 = 56.
     */
    private void addStepThreeOfTextView(RelativeLayout tipContainer) {
        TextView textView = new TextView(getContext());
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.tutorial_one_three_unit_max_width));
        textView.setText(getTitle());
        textView.setPadding(mUnitLeftRightPadding, mUnitTopBottomPadding, mUnitLeftRightPadding, mUnitTopBottomPadding);
        initTextViewStyle(textView, getResources().getDrawable(R.drawable.ic_onboarding_sync_tip));
        tipContainer.addView(textView);
        lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_top_pull_syncing_view),
                screenWidth - showFourthViewPoints.x - stepWidthAndHeightKeymap.get("third_view_width") / 2,
                0);
        textView.setLayoutParams(lParams);
    }

    /**
     * Step-2 left tip; its left margin is the third target's centre minus half its width, the
     * target's left edge, e.g. 100 - 48 / 2 = 76.
     */
    private void addStepTwoOfFirstTextView(RelativeLayout tipContainer) {
        TextView textView = new TextView(getContext());
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.tutorial_first_second_unit_max_width));
        textView.setText(getTitle());
        textView.setPadding(mUnitLeftRightPadding, mUnitTopBottomPadding, mUnitLeftRightPadding, mUnitTopBottomPadding);
        initTextViewStyle(textView, getResources().getDrawable(R.drawable.ic_onboarding_day_change_tip));
        lParams.setMargins(showThirdViewPoints.x - stepWidthAndHeightKeymap.get("third_view_width") / 2, 0, 0, 0);
        textView.setLayoutParams(lParams);
        tipContainer.addView(textView);
    }

    /**
     * Step-2 right tip, aligned to the container's right edge; its right margin is screenWidth
     * minus the fourth target's x minus half the third target's width, e.g. 1080 - 1000 - 24 = 56.
     */
    private void addStepTwoOfSecondTextView(RelativeLayout tipContainer) {
        TextView textView = new TextView(getContext());
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.tutorial_first_second_unit_max_width));
        textView.setText(getSecondTitle());
        textView.setPadding(mUnitLeftRightPadding, mUnitTopBottomPadding, mUnitLeftRightPadding, mUnitTopBottomPadding);
        initTextViewStyle(textView, getResources().getDrawable(R.drawable.ic_onbarding_intensity_tip));
        lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lParams.setMargins(0, 0, screenWidth - showFourthViewPoints.x
                - stepWidthAndHeightKeymap.get("third_view_width") / 2, 0);
        textView.setLayoutParams(lParams);
        tipContainer.addView(textView);
    }

    /**
     * No layout params are set here, so the container's default params for the child apply; the
     * container itself is positioned by setTipContainerParamsByStep.
     */
    private void addStepOneOfTextView(RelativeLayout tipContainer) {
        TextView textView = new TextView(getContext());
        textView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.tutorial_one_three_unit_max_width));
        textView.setText(getTitle());
        textView.setPadding(mUnitLeftRightPadding, mUnitTopBottomPadding, mUnitLeftRightPadding, mUnitTopBottomPadding);
        initTextViewStyle(textView, getResources().getDrawable(R.drawable.ic_onboarding_activity_tip));
        tipContainer.addView(textView);
    }


    /**
     * A title colour of 0 is treated as unset and falls back to white, so fully transparent black
     * cannot be chosen as a colour.
     */
    private void initTextViewStyle(TextView textView, Drawable drawableId) {
        if (getTitleColor() != 0) {
            textView.setTextColor(getTitleColor());
        } else {
            textView.setTextColor(getResources().getColor(android.R.color.white));
        }
        FontLoader.setTypeface(textView, 0);
        // The single-argument setTextSize interprets 11 as scaled pixels (sp).
        textView.setTextSize(11);
        textView.setGravity(Gravity.CENTER);
        textView.setBackground(drawableId);
    }

    /**
     * Existing children are removed first, so each step shows only its own tips; the container
     * gets a fixed 10-pixel padding on all sides.
     */
    private void createStepOneTipsView() {
        removeAllViews();
        RelativeLayout tipContainer = new RelativeLayout(getContext());
        tipContainer.setPadding(10, 10, 10, 10);
        addStepOneOfTextView(tipContainer);
        setTipContainerParamsByStep(tipContainer,step);
        addView(tipContainer);
    }


    /**
     * Both step-2 tips share one container, the left one positioned by left margin and the right
     * one by right alignment.
     */
    private void createStepTwoTipsView() {
        removeAllViews();
        RelativeLayout tipContainer = new RelativeLayout(getContext());
        tipContainer.setPadding(10, 10, 10, 10);
        addStepTwoOfFirstTextView(tipContainer);
        addStepTwoOfSecondTextView(tipContainer);
        setTipContainerParamsByStep(tipContainer , this.step);
        addView(tipContainer);
    }

    private void createStepThreeTipsView() {
        removeAllViews();
        RelativeLayout tipContainer = new RelativeLayout(getContext());
        tipContainer.setPadding(10, 10, 10, 10);
        addStepThreeOfTextView(tipContainer);
        setTipContainerParamsByStep(tipContainer , this.step);
        addView(tipContainer);
    }

    /**
     * Default params are full-width and wrap-content with no margins; each case replaces them only
     * when its condition holds.
     */
    private void setTipContainerParamsByStep(RelativeLayout tipContainer, int step) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        switch (step ) {
            case 1:
                // The custom placement applies when the first target's centre is in the upper half
                // of the screen or the second target's centre lies above the bottom edge.
                if ((screenHeight/2) > showFirstViewPoints.y
                        || screenHeight > showSecondViewPoints.y) {
                    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Example: first centre y 1800, first height 100, second height 40 gives a top
                    // margin of 1800 - 200 - 80 - dpToPx(2) = 1520 - dpToPx(2).
                    layoutParams.topMargin = (int) (showFirstViewPoints.y
                            - stepWidthAndHeightKeymap.get("first_view_height") * 2
                            - stepWidthAndHeightKeymap.get("second_view_height") * 2 - DensityUtil.dpToPx(2.0f));
                    // The width is multiplied by 4.1 and truncated before subtracting, e.g. centre
                    // x 540 and width 100 gives 540 - 410 = 130.
                    layoutParams.leftMargin = showFirstViewPoints.x - (int)(stepWidthAndHeightKeymap.get("first_view_width") * 4.1f);
                }
                break;
            case 2:
                if ((screenHeight / 2) > showThirdViewPoints.y
                         || screenHeight > showFourthViewPoints.y) {
                    layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    // Places the tip row 100 pixels below the third target's centre, e.g. centre y
                    // 80 gives a top margin of 180.
                    layoutParams.topMargin = showThirdViewPoints.y + 100;
                    layoutParams.width = screenWidth;
                }
                break;
            case 3:
                // Step 3 is placed without any condition, at a fixed top margin from resources,
                // spanning the full overlay width.
                layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.tutorial_top_margin);
                layoutParams.width = screenWidth;
        }
        tipContainer.setLayoutParams(layoutParams);
    }

    public boolean isDisplayOneTime() {
        return displayOneTime;
    }

    public void setDisplayOneTime(boolean displayOneTime) {
        this.displayOneTime = displayOneTime;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public ShowTipsViewInterface getCallback() {
        return callback;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * With display-once on, an ID already in the store removes the overlay immediately; otherwise
     * the ID is saved now, before anything is shown, so a second call with the same ID shows
     * nothing.
     */
    public void show(Activity activity) {
        if (isDisplayOneTime() && showTipsStore.hasShown(getDisplayOneTimeID())) {
            setVisibility(View.GONE);
            ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).removeView(this);
            return;
        } else if (isDisplayOneTime()) {
            showTipsStore.storeShownId(getDisplayOneTimeID());
        }
        // Step keeps whatever setStep assigned before show; the tips built once measuring
        // completes follow that value.
        this.step = getStep();
        postAllViewMeasureListener(activity);
    }

    public void setDisplayOneTimeID(int displayOneTimeID) {
        this.displayOneTimeID = displayOneTimeID;
    }

    public void setTargetType(int type) {
        targetType = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCallback(ShowTipsViewInterface callback) {
        this.callback = callback;
    }

    public void setTarget(View targetView) {
        this.targetView = targetView;
    }

    public void setSecondTargetView(View secondTargetView) {
        this.secondTargetView = secondTargetView;
    }

    public void setDelay(int delayMillis) {
        this.delay = delayMillis;
    }

    public int getDelay() {
        return delay;
    }

    public int getDisplayOneTimeID() {
        return displayOneTimeID;
    }

    public int getStep() {
        return this.step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    /**
     * The new step is stored first because invalidate and the tip builders read the field; titles
     * are set before the tips so the new TextViews show the new text.
     */
    private void naviToNextStep(int step) {
        setStep(step);
        invalidate();
        setTitles(step);
        createTipsViewByStep(step);
    }

    /**
     * Only steps 2 and 3 change titles; step 1 keeps whatever setTitle supplied, and step 3 leaves
     * the second title unchanged.
     */
    private void setTitles(int step) {
        switch (step) {
            case 2:
                setTitle(getResources().getString(R.string.tutorial_left_icon_tips));
                setSecondTitle(getResources().getString(R.string.tutorial_right_icon_tips));
                break;
            case 3:
                setTitle(getResources().getString(R.string.tutorial_sync_tips));
                break;
        }
    }

    public void setThirdTargetView(View thirdTargetView) {
        this.thirdTargetView = thirdTargetView;
    }

    public void setFourthTargetView(View fourthTargetView) {
        this.fourthTargetView = fourthTargetView;
    }

    public void setFifthTargetView(View fifthTargetView) {
        this.fifthTargetView = fifthTargetView;
    }
}
