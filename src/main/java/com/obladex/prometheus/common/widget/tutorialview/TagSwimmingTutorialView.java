/*
 * Draws a tutorial overlay over an activity: a dimmed layer, a line of text under a target view,
 * and an inflated tip panel placed just above that view. Callers set the target, and optionally
 * the delay and step, through chained setters and then call show. After the delay, show adds the
 * overlay to the decor view, fades it in and waits for the target's global layout to learn its
 * screen position. The first layout report triggers a redraw and builds the panel for the current
 * step. Each tap advances mStep, and at ENDFALG the overlay removes itself and its listener.
 */
package com.obladex.prometheus.common.widget.tutorialview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;

import java.util.concurrent.atomic.AtomicInteger;

public class TagSwimmingTutorialView extends RelativeLayout {

	private static final String TAG = "TagSwimmingTutorialView";
	private static final int DRAW_TEXT_Y_OFFSET = 5; 
	/**
	 * These are fractions of the window size. Text and panel start 5.6% of the width from the
	 * left, and the panel is at most 43.6% wide and exactly 13.44% tall. On a 1080x1920 window
	 * that gives a left edge of 60, a width of 470 and a height of 258 pixels.
	 */
	private static final float TEXT_LEFT_PADDING_COEFF = 0.056f;
	private static final float SPEEDO_TIP_LAYOUT_WIDTH_COEFF = 0.436f;
	private static final float SPEEDO_TIP_LAYOUT_HEIGHT_COEFF = 0.1344f;
	private static final int TUTORIAL_TIP_VIEW_PAGES = 1;
	/**
	 * A tap that moves past the last tip page lands on this value, which is 2 with one page, and
	 * closes the overlay. Starting from step 0, that takes two taps.
	 */
	public static final int ENDFALG = TUTORIAL_TIP_VIEW_PAGES + 1;
	private View mTargetView;
	private Point mTargetViewLoc = new Point();
	private Point mWindowSize = new Point();
	private Paint mFirstTextPaint;
	/**
	 * Key under which StoreUtils records that this tutorial was shown; it is only consulted when
	 * mDisplayOneTime is true.
	 */
	private int mDisplayOneTimeID = 10;
	private int mStep = 0;
	private FrameLayout mTipViewLayout;
	private StoreUtils mShowTipsStore;
	private int mDelay = 0;
  
	private boolean mMeasured = false;
	private boolean mDisplayOneTime = false;
	/**
	 * Counts layout reports so that updateViewStatus redraws and builds the panel only on the
	 * first one.
	 */
	private AtomicInteger mLoadingStatus = new AtomicInteger(0);
	

	public TagSwimmingTutorialView(Context context) {
		super(context);
		init();
	}

	public TagSwimmingTutorialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TagSwimmingTutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Starts hidden and is only made visible once the delayed task from show adds it to the
		// decor view.
		setVisibility(GONE);
		setBackgroundColor(0x00000000);
		setClickable(true);
		mShowTipsStore = new StoreUtils(getContext());
		initPaints();
		getScreenSize();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mStep++;
				MLog.d(TAG, "onClick() -> naviToNextStep(), step is " + mStep + ", showID is " + getDisplayOneTimeID());
				naviToNextStep(mStep);
				// At the end, the overlay detaches itself from the activity window and removes the
				// target's layout listener. The cast requires the view's context to be that
				// Activity.
				if(mStep == ENDFALG){
					setVisibility(GONE);
					ViewGroup decor = (ViewGroup) ((Activity)getContext()).getWindow()
							.getDecorView();
					decor.removeView(TagSwimmingTutorialView.this);
					
					ViewTreeObserver viewTree = mTargetView.getViewTreeObserver();
					viewTree.removeOnGlobalLayoutListener(onFirstViewGlobalLayoutListener);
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

	/**
	 * Takes whatever size the parent offers. The tip panel and each of its children are measured
	 * against window-based bounds: width at most the width fraction, height exactly the height
	 * fraction.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(widthSize, heightSize);
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		if (mTipViewLayout != null) {
			int tipViewWidth = (int) (mWindowSize.x * SPEEDO_TIP_LAYOUT_WIDTH_COEFF);
			int tipViewHeight = (int) (mWindowSize.y * SPEEDO_TIP_LAYOUT_HEIGHT_COEFF);
			
			mTipViewLayout.measure(MeasureSpec.makeMeasureSpec(tipViewWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(tipViewHeight, MeasureSpec.EXACTLY));
			int childCounts = mTipViewLayout.getChildCount();
			for (int i = 0; i < childCounts; ++i) {
				View childView = mTipViewLayout.getChildAt(i);
				childView.measure(MeasureSpec.makeMeasureSpec(tipViewWidth, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(tipViewHeight, MeasureSpec.EXACTLY));
			}			
		}


	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places the panel so its bottom edge sits on the target's top y, starting at the left
		// padding. Those coordinates come from getLocationOnScreen and are used directly as
		// positions in this view.
		if (mTipViewLayout != null && mTargetViewLoc != null) {
			int tipViewWidth = (int) (mWindowSize.x * SPEEDO_TIP_LAYOUT_WIDTH_COEFF);
			int tipViewHeight = (int) (mWindowSize.y * SPEEDO_TIP_LAYOUT_HEIGHT_COEFF);
			
			int tipLayoutLeft = (int) (mWindowSize.x *TEXT_LEFT_PADDING_COEFF);
			mTipViewLayout.layout(tipLayoutLeft, mTargetViewLoc.y - tipViewHeight, tipLayoutLeft + tipViewWidth,
					mTargetViewLoc.y);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// The dim layer is painted before the step content, so the text appears on top of it.
		drawTransparentBackground(canvas);
		setAlpha(0.95f);
		drawViewsByStepType(getStep(), canvas);

	}

	private void drawViewsByStepType(int step, Canvas canvas) {
		switch (step) {
		// Only step 1 has content; step 0 (before the first tap) and ENDFALG draw just the dim
		// layer.
		case 1:// tag
			drawText(canvas, R.string.activity_tagging_x);
			break;
		
		default:
			break;
		}

	}

	private void drawText(Canvas canvas, int stringID) {
		int x = (int) (mWindowSize.x * TEXT_LEFT_PADDING_COEFF);
		// The baseline sits DRAW_TEXT_Y_OFFSET pixels above the target's bottom edge. For example,
		// a target at screen y 800 with height 120 gives y = 800 + 120 - 5 = 915.
		int y = mTargetViewLoc.y + mTargetView.getHeight() -DRAW_TEXT_Y_OFFSET;
		canvas.drawText(getResources().getString(stringID), x, y, mFirstTextPaint);
	}
	
	private void drawTransparentBackground(Canvas canvas) {
		canvas.drawColor(getResources().getColor(R.color.device_black_opacity_80));
	}
	
	public void show(final Activity activity) {

		// With one-time display on, an id that is already stored means the overlay is discarded
		// without being shown. Otherwise the id is recorded when show is called, before the
		// delayed add runs.
		if (isDisplayOneTime() && mShowTipsStore.hasShown(getDisplayOneTimeID())) {
			setVisibility(GONE);
			ViewGroup decor = (ViewGroup) ((Activity)getContext()).getWindow()
					.getDecorView();
			decor.removeView(this);
			return;
		}
		if (isDisplayOneTime()) {
			mShowTipsStore.storeShownId(getDisplayOneTimeID());
		}
		
		postAllViewMeasureListener(activity);
	}

	private void postAllViewMeasureListener(final Activity activity) {
		// new Handler() binds to the calling thread's looper, so show must be called on a thread
		// that has one, normally the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				ViewGroup decor = (ViewGroup) activity.getWindow()
						.getDecorView();
				decor.addView(TagSwimmingTutorialView.this);
				setVisibility(VISIBLE);

				Animation fadein = AnimationUtils.loadAnimation(getContext(), 
						R.anim.fade_in);
				startAnimation(fadein);

				// setTarget must have been called before this runs, since the listener is attached
				// to the target's tree observer.
				ViewTreeObserver viewTree = mTargetView.getViewTreeObserver();
				viewTree.addOnGlobalLayoutListener(onFirstViewGlobalLayoutListener);

			}

		}, getDelay());
	}

	private ViewTreeObserver.OnGlobalLayoutListener onFirstViewGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			MLog.d(TAG, "onFirstViewGlobalLayoutListener(), isMeasured is " + mMeasured);
			// mMeasured becomes true only once the target has a non-zero width and height. Until
			// then, each pass refreshes mTargetViewLoc, which onLayout and drawText read, but
			// updateViewStatus acts only on its first call.
			if (!mMeasured) {
				mMeasured = mTargetView.getHeight() > 0f && mTargetView.getWidth() > 0f;
				int[] loc = new int[2];
				mTargetView.getLocationOnScreen(loc);
				mTargetViewLoc = new Point(loc[0], loc[1]);
				
				updateViewStatus();
			}
		}
	};

	/*
	 * Redraws and builds the tips view only the first time the layout is reported
	 */
	private void updateViewStatus() {
		if (mLoadingStatus.incrementAndGet() == 1) {
			invalidate();
			// Builds for the current step. If show ran at step 0, nothing is built here, and the
			// panel appears on the first tap through naviToNextStep.
			createTipsViewByStep(mStep);		
		}		
	}
	

	private void createTipsViewByStep(int step) {
		switch (step) {
		case 1:
			createStepOneTipsView();
			break;
		default:
			break;
		}
	}

	private void createStepOneTipsView() {
		// Clears earlier children so that repeated builds leave a single panel. Inflating with a
		// null parent means the panel's size comes only from onMeasure.
		removeAllViews();
		mTipViewLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.speedo_tip_view,
				null);
		((TextView)mTipViewLayout.findViewById(R.id.tip_text)).setText(R.string.Speedo_activity_tag_tip);
		addView(mTipViewLayout);
	}

	/**
	 * Each setter returns this so configuration can be chained before show.
	 */
	public TagSwimmingTutorialView setTarget(View v) {
		mTargetView = v;
		return this;
	}
	

	public boolean isDisplayOneTime() {
		return mDisplayOneTime;
	}

	public int getDelay() {
		return mDelay;
	}

	public TagSwimmingTutorialView setDelay(int delay) {
		this.mDelay = delay;
		return this;
	}

	public int getDisplayOneTimeID() {
		return mDisplayOneTimeID;
	}

	public TagSwimmingTutorialView setStep(int step) {
		mStep = step;
		return this;
	}

	public int getStep() {
		return mStep;
	}
	
	/**
	 * Keeps the drawn text and the tip panel in step with the new step value.
	 */
	private void naviToNextStep(int step) {
		setStep(step);
		invalidate();
		createTipsViewByStep(step);
	}
	
	   /**
	    * Fills mWindowSize from the default display once, at construction; the overlay's geometry
	    * follows this size rather than its own measured size.
	    */
	   private void getScreenSize() {
	        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	        Display display = wm.getDefaultDisplay();
	        display.getSize(mWindowSize);
	    }

}
