/*
 * Shows a one-page tutorial overlay for swimming lap counting on top of an activity's whole
 * window. show() adds the view to the activity's decor view after a delay, then listens for global
 * layouts of the target view; on the first callback it builds the children for the current step.
 * Only step 1 has children: a tip bubble, a lap-counting bar, a swimming icon and a title. Their
 * sizes come from screen-size coefficients in onMeasure, and onLayout places them by hand from the
 * two tops given to setBaselines. Callers must call setTarget before show, and each click advances
 * the step until step 2 removes the overlay.
 */
package com.obladex.prometheus.common.widget.tutorialview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.LocaleConfig;
import unnamed.RemoteLogger;

public class SwimmingLapCountTutorialView extends RelativeLayout {
    public static final String TAG = "SwimLCTutorialView";

    /**
     * Width coefficients multiply LocaleConfig.screenWidth and height coefficients multiply
     * LocaleConfig.screenHeight, both truncated to int.
     */
    public static final float SWIMMING_ICON_HEIGHT_COEFF = 0.125F;
    public static final float SWIMMING_ICON_WIDTH_COEFF = 0.2292F;
    public static final float AUTO_LAP_COUNTING_BAR_HEIGHT_COEFF = 0.1125F;
    public static final float SWIMMING_TITLE_HEIGHT_COEFF = 0.03125F;
    public static final float SWIMMING_TITLE_WIDTH_COEFF  = 0.2153F;
    /**
     * Vertical gap between the bottom of the icon and the top of the title; with a 1920 px screen
     * height it is 36 px.
     */
    public static final float SWIMMING_TITLE_VERTICAL_GAP_COEFF = 0.01875F;

    public Paint mFirstTextPaint;
    public View mTargetView;
    public boolean mDisplayOneTime;
    public int mStep;
    /**
     * Milliseconds that show() waits before attaching the overlay.
     */
    public int mDelay = 0;
    public FrameLayout mTipViewLayout;
    public LinearLayout mLapCountingBar;
    public String mBarTitle = "";
    public String mBarDetail = "";
    public TextView mSwimmingTitleView;
    public ImageView mSwimmingIconView;
    // stores the windows frame of the target view.
    public Point mTargetViewLocation = new Point();
    /**
     * Counts calls to updateViewStatus so that the children are built only on the first call, even
     * though the layout listener fires many times.
     */
    public AtomicInteger mLoadingStatus = new AtomicInteger(0);
    /**
     * The only step value that createTipsViewByStep builds children for.
     */
    public static final int TUTORIAL_TIP_VIEW_PAGES = 1;
    public static final int ENDFALG = 2; // step2 means the end flag of the pages
    /**
     * Key recorded in StoreUtils so that a show-once overlay is skipped on later show() calls.
     */
    public static final int DISPLAY_ONE_TIME_ID = 10;
    public StoreUtils mShowTipsStore;
    /**
     * Tip bubble size as a fraction of screen width (an upper bound) and screen height (exact).
     */
    public static final float SPEEDO_TIP_LAYOUT_WIDTH_COEFF = 0.436F;
    public static final float SPEEDO_TIP_LAYOUT_HEIGHT_COEFF = 0.1344F;
    /**
     * Becomes true once the target has a non-zero width and height; after that the listener
     * returns at once.
     */
    public boolean mMeasured;
    public int mTipWidth = 0;
    public int mTipHeight = 0;
    public int mIconWidth = 0;
    public int mIconHeight = 0;
    public int mTitleWidth = 0;
    public int mTitleHeight = 0;
    /**
     * Stays 0 until the first layoutLapCountingBar call fills it from the screen height.
     */
    public int mPoolLengthBarHeight = 0;
    /**
     * Tops in pixels set by setBaselines; the tip, bar, icon and title positions all derive from
     * these two values.
     */
    public int mPoolLengthBarTop;
    public int mSwimmingIconTop;

    public ViewTreeObserver.OnGlobalLayoutListener onFirstViewGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            RemoteLogger.logInfo(TAG, "onFirstViewGlobalLayoutListener(), isMeasured is " + mMeasured);
            if (mMeasured) return;
            // A zero-sized target leaves this false, so later layouts record its location again,
            // but updateViewStatus builds the children only once.
            mMeasured = mTargetView.getHeight() > 0 && mTargetView.getWidth() > 0;

            int[] vLocationOnWnd = new int[2];
            // target view's globe coordinates.
            mTargetView.getLocationInWindow(vLocationOnWnd);
            mTargetViewLocation.set(vLocationOnWnd[0], vLocationOnWnd[1]);

            // Runs even when the target is still unsized, so the children for the current step can
            // appear before the target has its size.
            updateViewStatus();
        }
    };

    public SwimmingLapCountTutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SwimmingLapCountTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwimmingLapCountTutorialView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setVisibility(GONE);
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(true);
        mShowTipsStore = new StoreUtils(getContext());
        initPaints();

        // Each click advances one step; the view removes itself at the end flag.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the default step 0, the first click builds the step-1 page and the second
                // click reaches ENDFALG.
                mStep++;
                RemoteLogger.logInfo(TAG, "onClick() -> naviToNextStep(), step is " + mStep + ", showID is " + getDisplayOneTimeID());
                naviToNextStep(mStep);
                // naviToNextStep(2) has already run and built nothing; the overlay then leaves the
                // decor view, and the listener is dropped so it no longer fires for this detached
                // view. getContext() must be an Activity for the cast to work.
                if (mStep == ENDFALG) {
                    v.setVisibility(GONE);
                    ((ViewGroup)((Activity)getContext()).getWindow().getDecorView()).removeView(v);
                    mTargetView.getViewTreeObserver().removeOnGlobalLayoutListener(onFirstViewGlobalLayoutListener);
                }
            }
        });
    }

    private void initPaints() {
        mFirstTextPaint = new Paint();
        mFirstTextPaint.setTextAlign(Paint.Align.LEFT);
        mFirstTextPaint.setColor(getResources().getColor(R.color.misfitx_progress_main_text_color));
        mFirstTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.misfitx_text_size_2));
        mFirstTextPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    private void createTipsViewByStep(int step) {
        switch (step) {
            case TUTORIAL_TIP_VIEW_PAGES:
                createStepOneTipsView();
                break;
            default:
                break;
        }
    }

    private void createStepOneTipsView() {
        // The cached children are reused, and addView rejects a child that still has a parent, so
        // they are detached first.
        removeAllViews();
        addView(getTipViewLayout());
        addView(getLapCountingBarLayout());
        addView(getSwimmingIconView());
        addView(getSwimmingTitleView());
    }

    private TextView getSwimmingTitleView() {
        if (mSwimmingTitleView == null) {
            mSwimmingTitleView = new TextView(getContext());
            mSwimmingTitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mSwimmingTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
            mSwimmingTitleView.setText(R.string.swimming);
            mSwimmingTitleView.setTextColor(getResources().getColor(R.color.white));
            mSwimmingTitleView.setAllCaps(true);
            Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            mSwimmingTitleView.setTypeface(boldTypeface);
        }
        return mSwimmingTitleView;
    }

    private ImageView getSwimmingIconView() {
        if (mSwimmingIconView == null) {
            mSwimmingIconView = new ImageView(getContext());
            mSwimmingIconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mSwimmingIconView.setImageResource(R.drawable.ic_device_tagging_swimming);
        }
        return mSwimmingIconView;
    }

    private FrameLayout getTipViewLayout() {
        if (mTipViewLayout == null) {
            // Inflated with no parent, so the root's XML layout params are not applied; its size
            // comes from measureTipView.
            mTipViewLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.speedo_tip_view, null);
            TextView tipTxt = (TextView) mTipViewLayout.findViewById(R.id.tip_text);
            tipTxt.setText(R.string.Speedo_enable_auto_lapcount);
        }
        return mTipViewLayout;
    }

    private LinearLayout getLapCountingBarLayout() {
        // The bar is built once, so title and detail strings set after the first build never reach
        // it.
        if (mLapCountingBar == null) {
            mLapCountingBar = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.speedo_auto_lap_counting_bar, null);
            mLapCountingBar.setBackgroundColor(getResources().getColor(R.color.fab_material_white));
            TextView mCountingTitle = (TextView) mLapCountingBar.findViewById(R.id.lap_counting_title);
            // An empty string keeps the text from the layout resource.
            if (!mBarTitle.isEmpty()) {
                mCountingTitle.setText(mBarTitle);
            }
            TextView mCountingDetail = (TextView) mLapCountingBar.findViewById(R.id.lap_counting_detail);
            if (!mBarDetail.isEmpty()) {
                mCountingDetail.setText(mBarDetail);
            }
        }
        return mLapCountingBar;
    }

    public boolean isDisplayOneTime() {
        return mDisplayOneTime;
    }

    /**
     * Always returns the fixed key, whatever mDisplayOneTime holds.
     */
    public int getDisplayOneTimeID() {
        return DISPLAY_ONE_TIME_ID;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTransparentBackground(canvas);
        // Sets the alpha again on every draw, which keeps the whole overlay at 0.95.
        setAlpha(0.95f); // Make view back shadow color.
    }

    private void drawTransparentBackground(Canvas canvas) {
        // ViewGroup children draw after onDraw, so this dim fill sits beneath the tip, bar, icon
        // and title.
        canvas.drawColor(getResources().getColor(R.color.device_black_opacity_80));
    }

    public int getStep() {
        return mStep;
    }

    public int getDelay() {
        return mDelay;
    }

    public void show(Activity activity) {
        // A show-once overlay that was already shown takes itself off the decor view and never
        // attaches the listener.
        if (isDisplayOneTime() && mShowTipsStore.hasShown(getDisplayOneTimeID())) {
            setVisibility(GONE);
            ((ViewGroup)((Activity)getContext()).getWindow().getDecorView()).removeView(this);
            return;
        }
        if (isDisplayOneTime()) {
            // Marked as shown before the delayed attach runs, so it counts even if the overlay
            // never appears.
            mShowTipsStore.storeShownId(getDisplayOneTimeID());
        }
        postAllViewMeasureListener(activity);
    }

    private void postAllViewMeasureListener(final Activity activity) {
        // A no-argument Handler binds to the calling thread's Looper, so show() must run on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ((ViewGroup)activity.getWindow().getDecorView()).addView(SwimmingLapCountTutorialView.this);
                setVisibility(VISIBLE);
                Animation popUp = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                startAnimation(popUp);
                // Added only after attaching, so the first callback sees the overlay already in
                // the window.
                mTargetView.getViewTreeObserver().addOnGlobalLayoutListener(onFirstViewGlobalLayoutListener);
            }
        }, getDelay());
    }

    private void updateViewStatus() {
        // incrementAndGet returns 1 only on the first call; every later layout leaves the children
        // unchanged.
        if (mLoadingStatus.incrementAndGet() == 1) {
            invalidate();
            createTipsViewByStep(mStep);
        }
    }

    private void naviToNextStep(int step) {
        setStep(step);
        invalidate();
        createTipsViewByStep(step);
    }

    public SwimmingLapCountTutorialView setStep(int step) {
        mStep = step;
        return this;
    }

    public SwimmingLapCountTutorialView setDelay(int delay) {
        mDelay = delay;
        return this;
    }

    public SwimmingLapCountTutorialView setTarget(View target) {
        mTargetView = target;
        return this;
    }

    public SwimmingLapCountTutorialView setBarTitleAndDetailStr(String title, String detailStr) {
        mBarTitle = title;
        mBarDetail = detailStr;
        return this;
    }

    /**
     * Despite the parameter names, both values are stored and used as top coordinates.
     */
    public SwimmingLapCountTutorialView setBaselines(int poolLengthBarHeight, int swimmingIconHeight) {
        mPoolLengthBarTop = poolLengthBarHeight;
        mSwimmingIconTop = swimmingIconHeight;
        RemoteLogger.logInfo(TAG, String.format("mPoolLengthBarTop = %d, mSwimmingIconTop = %d)",
                mPoolLengthBarTop, mSwimmingIconTop));
        return this;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their modes, so the overlay fills the size its parent
        // offers.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The tip, icon and title are then measured again with screen-based specs; only the lap
        // bar keeps the result from measureChildren.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        measureTipView();
        measureSwimmingIcon();
        measureSwimmingTitle();
    }

    private void measureTipView() {
        if (mTipViewLayout == null) return;
        mTipWidth = (int) (LocaleConfig.screenWidth * SPEEDO_TIP_LAYOUT_WIDTH_COEFF);
        mTipHeight = (int) (LocaleConfig.screenHeight * SPEEDO_TIP_LAYOUT_HEIGHT_COEFF);
        // Each direct child of the bubble is then measured with the same specs as the bubble.
        mTipViewLayout.measure(MeasureSpec.makeMeasureSpec(mTipWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mTipHeight, MeasureSpec.EXACTLY));
        int childCount = mTipViewLayout.getChildCount();
        for (int i=0; i<childCount; i++) {
            View view = mTipViewLayout.getChildAt(i);
            view.measure(MeasureSpec.makeMeasureSpec(mTipWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mTipHeight, MeasureSpec.EXACTLY));
        }
    }

    private void measureSwimmingIcon() {
        if (mSwimmingIconView == null) return;
        mIconWidth = (int) (LocaleConfig.screenWidth * SWIMMING_ICON_WIDTH_COEFF);
        mIconHeight = (int) (LocaleConfig.screenHeight * SWIMMING_ICON_HEIGHT_COEFF);
        mSwimmingIconView.measure(MeasureSpec.makeMeasureSpec(mIconWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mIconHeight, MeasureSpec.EXACTLY));
    }

    private void measureSwimmingTitle() {
        if (mSwimmingTitleView == null) return;
        mTitleWidth = (int) (LocaleConfig.screenWidth * SWIMMING_TITLE_WIDTH_COEFF);
        mTitleHeight = (int) (LocaleConfig.screenHeight * SWIMMING_TITLE_HEIGHT_COEFF);
        mSwimmingTitleView.measure(MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mTitleHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutTipView();
        layoutLapCountingBar();
        layoutSwimmingIcon();
        layoutSwimmingTitle();
    }

    private void layoutTipView() {
        if (mTipViewLayout == null) return;
        // Centred horizontally: for a 1080 px screen width, mTipWidth = (int)(470.88) = 470 and l
        // = 540 - 235 = 305. Its bottom sits on the icon's top.
        int l = (int) (LocaleConfig.screenWidth / 2F - mTipWidth / 2F);
        int t = mSwimmingIconTop - mTipHeight;
        int r = l + mTipWidth;
        int b = t + mTipHeight;
        mTipViewLayout.layout(l, t, r, b);
    }

    private void layoutLapCountingBar() {
        if (mLapCountingBar == null) return;
        // Fixed on the first layout; for a 1920 px screen height it is (int)(216.0) = 216.
        if (mPoolLengthBarHeight == 0) {
            mPoolLengthBarHeight = (int) (LocaleConfig.screenHeight * AUTO_LAP_COUNTING_BAR_HEIGHT_COEFF);
        }
        int l = 0;
        int t = mPoolLengthBarTop;
        // The bar always spans the full screen width, starting at x = 0.
        int r = l + LocaleConfig.screenWidth;
        int b = t + mPoolLengthBarHeight;
        mLapCountingBar.layout(l, t, r, b);
    }

    private void layoutSwimmingIcon() {
        if (mSwimmingIconView == null) return;
        int t = mSwimmingIconTop;
        // For a 1080 px screen width, mIconWidth = (int)(247.536) = 247 and l = (int)(540 - 123.5)
        // = 416.
        int l = (int) (LocaleConfig.screenWidth / 2F - mIconWidth / 2F);
        int r = l + mIconWidth;
        int b = t + mIconHeight;
        mSwimmingIconView.layout(l, t, r, b);
    }

    private void layoutSwimmingTitle() {
        if (mSwimmingTitleView == null) return;
        // Top is the icon bottom plus the gap: with a 1920 px screen height and the icon top at T,
        // t = T + 240 + 36.
        int t = mSwimmingIconTop + mIconHeight + (int) (LocaleConfig.screenHeight * SWIMMING_TITLE_VERTICAL_GAP_COEFF);
        // Uses the icon's width, not the title's, so the title starts at the icon's left edge;
        // with a 1080 px screen width it spans 416 to 648.
        int l = (int) (LocaleConfig.screenWidth / 2F - mIconWidth / 2F);
        int r = l + mTitleWidth;
        int b = t + mTitleHeight;
        mSwimmingTitleView.layout(l, t, r, b);
    }
}
