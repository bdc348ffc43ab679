package com.obladex.prometheus.common.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A plus button at the bottom that unfolds the action buttons above it. Expanding and collapsing
 * are reported; the whole menu can be hidden and shown.
 */
public class FloatingActionsMenu extends LinearLayout {

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    public interface OnFloatingActionMenuAnimateListener {
        void onEnd(boolean visible);
    }

    private static final long ANIMATION_DURATION = 200;

    private final FloatingActionButton mAddButton;
    private final PlusDrawable mPlusDrawable = new PlusDrawable();
    private boolean mExpanded;
    private OnFloatingActionsMenuUpdateListener mUpdateListener;
    private OnFloatingActionMenuAnimateListener mAnimateListener;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mAddButton = new FloatingActionButton(context);
        mAddButton.setImageDrawable(mPlusDrawable);
        mAddButton.setContentDescription("+");
        mAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        addView(mAddButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The plus button stays the last, lowest child, under the inflated action buttons.
        removeView(mAddButton);
        addView(mAddButton);
        showActions(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While folded, only the plus button takes touches; the hidden action buttons get none.
        boolean onAddButton = ev.getX() >= mAddButton.getLeft() && ev.getX() < mAddButton.getRight()
                && ev.getY() >= mAddButton.getTop() && ev.getY() < mAddButton.getBottom();
        if (!mExpanded && !onAddButton && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        mUpdateListener = listener;
    }

    public void setAnimateListener(OnFloatingActionMenuAnimateListener listener) {
        mAnimateListener = listener;
    }

    public View getAddButton() {
        return mAddButton;
    }

    public View getPlusButton() {
        return mAddButton;
    }

    public void setPlusIconColor(int color) {
        mPlusDrawable.setColor(color);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    private void toggle() {
        if (mExpanded) {
            collapse();
        } else {
            expand();
        }
    }

    private void expand() {
        if (mExpanded) {
            return;
        }
        mExpanded = true;
        showActions(true);
        if (mUpdateListener != null) {
            mUpdateListener.onMenuExpanded();
        }
    }

    public void collapse() {
        if (!mExpanded) {
            return;
        }
        mExpanded = false;
        showActions(false);
        if (mUpdateListener != null) {
            mUpdateListener.onMenuCollapsed();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                notifyAnimationEnd(true);
            }
        });
    }

    public void hide() {
        hide(true);
    }

    /** Hides the menu, faded out when animate is true. */
    public void hide(boolean animate) {
        if (!animate) {
            setAlpha(0f);
            setVisibility(GONE);
            notifyAnimationEnd(false);
            return;
        }
        animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                notifyAnimationEnd(false);
            }
        });
    }

    private void notifyAnimationEnd(boolean visible) {
        if (mAnimateListener != null) {
            mAnimateListener.onEnd(visible);
        }
    }

    /** Action buttons keep the visibility that the screen gave them while the menu is open. */
    private void showActions(boolean expanded) {
        mAddButton.setRotation(expanded ? 45f : 0f);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mAddButton) {
                child.setAlpha(expanded ? 1f : 0f);
                child.setClickable(expanded);
                child.setTranslationY(expanded ? 0f : mAddButton.getHeight());
            }
        }
    }

    /** The white plus sign on the add button. */
    private static class PlusDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PlusDrawable() {
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setStrokeWidth(6f);
        }

        void setColor(int color) {
            mPaint.setColor(color);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            float half = Math.min(getBounds().width(), getBounds().height()) / 3f;
            canvas.drawLine(cx - half, cy, cx + half, cy, mPaint);
            canvas.drawLine(cx, cy - half, cx, cy + half, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return 48;
        }

        @Override
        public int getIntrinsicHeight() {
            return 48;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
