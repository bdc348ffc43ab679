/*
 * Scrolls a RecyclerView to a target position and snaps the target view into the visible bounds.
 * While the target is not laid out, updateTarget issues 10000 px chunks along the scroll vector at
 * 25 ms per inch, overshooting by 1.2 times. pendingDx and pendingDy track what is left of the
 * current chunk; onSeekTargetStep reduces them. Once onTargetFound sees the view, a decelerating
 * move aligns it, using the direction stored in targetVector. onStop resets all three fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class SnapSmoothScroller extends RecyclerView.SmoothScroller {

    public PointF targetVector;

    public final DecelerateInterpolator decelerateInterpolator;

    public final DisplayMetrics displayMetrics;

    public final LinearInterpolator linearInterpolator;

    public float millisPerPixel;

    public int pendingDx;

    public int pendingDy;

    /**
     * Guards the lazy cache in getMillisPerPixel, since densityDpi is only read on first use.
     */
    public boolean hasMillisPerPixel = false;

    public SnapSmoothScroller(Context context) {
        this.linearInterpolator = new LinearInterpolator();
        this.decelerateInterpolator = new DecelerateInterpolator();
        this.pendingDx = 0;
        this.pendingDy = 0;
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Example at densityDpi 160: 25/160 = 0.15625 ms per pixel, so 10000 px takes ceil(1562.5) =
     * 1563 ms.
     */
    public int calculateTimeForScrolling(int dx) {
        return (int) Math.ceil(Math.abs(dx) * getMillisPerPixel());
    }

    @Override
    public void onStop() {
        this.pendingDy = 0;
        this.pendingDx = 0;
        this.targetVector = null;
    }

    /**
     * Sign of the scroll vector's x: 1 when the target lies toward larger x, -1 toward smaller, 0
     * when unknown; used as the snap preference.
     */
    public int getHorizontalDirection() {
        if (this.targetVector == null || this.targetVector.x == 0.0f) {
            return 0;
        }
        return this.targetVector.x > 0.0f ? 1 : -1;
    }

    public final float getMillisPerPixel() {
        if (!this.hasMillisPerPixel) {
            this.millisPerPixel = calculateSpeedPerPixel(this.displayMetrics);
            this.hasMillisPerPixel = true;
        }
        return this.millisPerPixel;
    }

    public int getVerticalDirection() {
        if (this.targetVector == null || this.targetVector.y == 0.0f) {
            return 0;
        }
        return this.targetVector.y > 0.0f ? 1 : -1;
    }

    @Override
    public void onSeekTargetStep(int dx, int dy, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        // With no children there is nothing to measure a scroll vector against, so the scroll
        // ends.
        if (getChildCount() == 0) {
            stop();
            return;
        }
        this.pendingDx = reduceDelta(this.pendingDx, dx);
        this.pendingDy = reduceDelta(this.pendingDy, dy);
        // A new chunk is issued only when both remaining distances run out, so each chunk is
        // requested once.
        if (this.pendingDx == 0 && this.pendingDy == 0) {
            updateTarget(action);
        }
    }

    public float calculateSpeedPerPixel(DisplayMetrics metrics) {
        // 25 ms per inch of screen, whatever the density.
        return 25.0f / metrics.densityDpi;
    }

    @Override
    public void onStart() {
    }

    public void updateTarget(RecyclerView.SmoothScroller.Action action) {
        PointF computeScrollVectorForPosition = computeScrollVectorForPosition(getTargetPosition());
        // A null or zero vector gives no direction, so the scroller jumps straight to the target
        // and stops.
        if (computeScrollVectorForPosition == null || (computeScrollVectorForPosition.x == 0.0f && computeScrollVectorForPosition.y == 0.0f)) {
            action.jumpTo(getTargetPosition());
            stop();
            return;
        }
        normalize(computeScrollVectorForPosition);
        this.targetVector = computeScrollVectorForPosition;
        // E.g. vector (0, 1) at densityDpi 160 gives pendingDy 10000 and 1563 ms. The update then
        // asks for 12000 px in 1875 ms, the 1.2 factor scaling distance and time alike, so the
        // speed stays the same.
        this.pendingDx = (int) (computeScrollVectorForPosition.x * 10000.0f);
        this.pendingDy = (int) (computeScrollVectorForPosition.y * 10000.0f);
        int calculateTimeForScrolling = calculateTimeForScrolling(10000);
        action.update((int) (((float) this.pendingDx) * 1.2f), (int) (((float) this.pendingDy) * 1.2f), (int) (((float) calculateTimeForScrolling) * 1.2f), this.linearInterpolator);
    }

    /**
     * Distance to move the view horizontally so it sits inside the padded width; its extent
     * includes decorations and margins. 0 when the layout cannot scroll horizontally.
     */
    public int calculateDx(View view, int snapPreference) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
            return 0;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getSnapDelta(layoutManager.getDecoratedLeft(view) - params.leftMargin, layoutManager.getDecoratedRight(view) + params.rightMargin, layoutManager.getPaddingLeft(), layoutManager.getWidth() - layoutManager.getPaddingRight(), snapPreference);
    }

    /**
     * Vertical counterpart of calculateDx, using top and bottom edges, margins and padding.
     */
    public int calculateDy(View view, int snapPreference) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || !layoutManager.canScrollVertically()) {
            return 0;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getSnapDelta(layoutManager.getDecoratedTop(view) - params.topMargin, layoutManager.getDecoratedBottom(view) + params.bottomMargin, layoutManager.getPaddingTop(), layoutManager.getHeight() - layoutManager.getPaddingBottom(), snapPreference);
    }

    public int calculateTimeForDeceleration(int dx) {
        // Dividing by 0.3356 stretches the linear time so the decelerating curve covers the same
        // distance, e.g. 100 ms becomes ceil(297.97) = 298 ms.
        return (int) Math.ceil(((double) calculateTimeForScrolling(dx)) / 0.3356d);
    }

    @Override
    public void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        int dx = calculateDx(targetView, getHorizontalDirection());
        int dy = calculateDy(targetView, getVerticalDirection());
        // Straight-line distance sets the duration, e.g. dx -30 and dy -40 give 50 px.
        int norm = (int) Math.sqrt((double) ((dx * dx) + (dy * dy)));
        int dt = calculateTimeForDeceleration(norm);
        if (dt > 0) {
            // The deltas are negated because moving the view by dx means scrolling the content by
            // -dx. A zero duration skips the update.
            action.update(-dx, -dy, dt, this.decelerateInterpolator);
        }
    }

    /**
     * -1 aligns the view's start with the bounds' start and 1 aligns the ends. 0 moves the least
     * needed to bring the view fully inside, and nothing if it already is. E.g. with 0,
     * boundsStart 0 and viewStart -30 give 30. Any other value throws.
     */
    public int getSnapDelta(int viewStart, int viewEnd, int boundsStart, int boundsEnd, int snapPreference) {
        switch (snapPreference) {
            case -1:
                return boundsStart - viewStart;
            case 0:
                int startDiff = boundsStart - viewStart;
                if (startDiff > 0) {
                    return startDiff;
                }
                int endDiff = boundsEnd - viewEnd;
                if (endDiff < 0) {
                    return endDiff;
                }
                return 0;
            case 1:
                return boundsEnd - viewEnd;
            default:
                throw new IllegalArgumentException("snap preference should be one of the constants defined in SmoothScroller, starting with SNAP_");
        }
    }

    /**
     * Subtracts a step from a remaining distance and returns 0 once it reaches or crosses zero.
     * E.g. 10000 minus 300 gives 9700, while 200 minus 300 gives -100, whose sign differs, so 0 is
     * returned.
     */
    public final int reduceDelta(int dt, int delta) {
        int deltaAfterReduce = dt - delta;
        if (dt * deltaAfterReduce <= 0) {
            return 0;
        }
        return deltaAfterReduce;
    }
}
