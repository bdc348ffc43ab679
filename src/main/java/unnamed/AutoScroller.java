/*
 * Turns a touch near the edges of the touched view into a scroll velocity for each axis, and then
 * scrolls the target view one animation frame at a time through the abstract scrollBy. onTouch
 * works out the velocity through computeAxisScroll, computeScrollValue and computeEdgeDistance,
 * and stores it in the shared ScrollerState. When canScroll reports that the target can move,
 * onTouch calls beginScroll, which runs or posts ScrollRunnable. The runnable reposts itself each
 * frame and asks the ScrollerState for a pixel delta based on elapsed time and a ramp curve. It
 * stops once the ramp-down after release has finished or the target can no longer move. The flags
 * active, pendingRelease, needsCancel and delayPending are shared between onTouch and the
 * runnable.
 */
package unnamed;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Touch listener that scrolls a target view automatically while the touch stays near the edges of the
 * touched view. Subclasses perform the actual scrolling and report whether the target can scroll.
 */
public abstract class AutoScroller implements View.OnTouchListener {
    /**
     * Default delay before the first scroll step, so a quick tap near an edge does not start a
     * scroll.
     */
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();
    /**
     * The single timing state: onTouch writes its velocity and ScrollRunnable reads per-frame
     * deltas from it.
     */
    public final ScrollerState scroller = new ScrollerState();
    /**
     * With the default factor this maps t to t*t, so the edge closeness is squared: a touch
     * halfway into an edge gives 0.25.
     */
    public final Interpolator interpolator = new AccelerateInterpolator();
    /**
     * Starts false and the constructor does not change it, so onTouch ignores every event until
     * setEnabled(true) is called.
     */
    public boolean enabled;
    /**
     * When true, onTouch returns active, so touch events are consumed while a scroll is running.
     */
    public boolean consumeEvents;
    /**
     * Set by beginScroll and cleared by the runnable's first run when it calls scroller.start();
     * while it is set, stopScrolling only clears active because the scroller has not started yet.
     */
    public boolean pendingRelease;
    /**
     * True from beginScroll until stopScrolling runs before the first step or the runnable ends;
     * the runnable returns without reposting when it is false.
     */
    public boolean active;
    /**
     * Set on each ACTION_DOWN so that the first scroll step of the gesture sends one ACTION_CANCEL
     * to the target.
     */
    public boolean needsCancel;
    public int edgeType;
    /**
     * Cleared on ACTION_DOWN and set by each beginScroll, so only the first beginScroll in a
     * gesture waits for the delay.
     */
    public boolean delayPending;

    /**
     * Each of these arrays is indexed by axis, 0 for x and 1 for y.
     */
    public float[] relativeEdges = {0, 0};
    /**
     * Caps the edge size in pixels; Float.MAX_VALUE means no cap.
     */
    public float[] maxValues = {Float.MAX_VALUE, Float.MAX_VALUE};
    public float[] rampUp = {0, 0};
    public float[] maxVelocity = {0, 0};
    /**
     * computeAxisScroll uses this array as the upper clamp bound and maxVelocity as the lower one.
     */
    public float[] minVelocity = {Float.MAX_VALUE, Float.MAX_VALUE};
    public int delay;
    /**
     * Created lazily by beginScroll and reused for every later scroll.
     */
    public Runnable scrollRunnable;
    public final View target;

    public AutoScroller(View target) {
        this.target = target;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // 1575 dp per second in pixels; at density 2 this is 3150 px/s, stored as 3.15 px/ms and
        // used as the upper velocity bound.
        final int round = (int) (1575.0f * density + 0.5f);
        setMinimumVelocity(round, round);
        // 315 dp per second; at density 2 this is 630 px/s, stored as 0.63 px/ms and used as the
        // lower velocity bound.
        final int round2 = (int) (315.0f * density + 0.5f);
        setMaximumVelocity(round2, round2);
        setEdgeType(OUTSIDE_AND_INSIDE);
        setMaximumEdges(Float.MAX_VALUE, Float.MAX_VALUE);
        setRelativeEdges(0.2f, 0.2f);
        setRampUp(1f, 1f);
        setDelay(tapTimeout);
        // Ramp-up time: progress reaches 0.5, which is full speed, after this many milliseconds.
        setDuration(500);
        // Caps how long the ramp-down after release can last.
        setMaxDuration(500);
    }

    /**
     * Whether touch events trigger auto-scrolling. Disabling stops a running scroll.
     */
    public AutoScroller setEnabled(boolean enabled) {
        // Stops the scroll only when going from enabled to disabled.
        if (this.enabled && !enabled) {
            stopScrolling();
        }
        this.enabled = enabled;
        return this;
    }

    /**
     * The maximum size of the edge region, in pixels, for each axis [x, y].
     */
    public AutoScroller setMaximumEdges(float maxX, float maxY) {
        maxValues[0] = maxX;
        maxValues[1] = maxY;
        return this;
    }

    /**
     * Upper bound of the scroll velocity for each axis [x, y], given per second and stored per millisecond.
     */
    public AutoScroller setMinimumVelocity(float velocityX, float velocityY) {
        minVelocity[0] = velocityX / 1000;
        minVelocity[1] = velocityY / 1000;
        return this;
    }

    /**
     * Lower bound of the scroll velocity for each axis [x, y], given per second and stored per millisecond.
     */
    public AutoScroller setMaximumVelocity(float velocityX, float velocityY) {
        maxVelocity[0] = velocityX / 1000;
        maxVelocity[1] = velocityY / 1000;
        return this;
    }

    /**
     * The ratio of each respective scrolled axis that is considered an 'edge'.
     */
    public AutoScroller setRelativeEdges(float relativeEdgeX, float relativeEdgeY) {
        relativeEdges[0] = relativeEdgeX;
        relativeEdges[1] = relativeEdgeY;
        return this;
    }

    /**
     * Stored per millisecond; velocity per ms is rampUp times the target length, so 1 with a 1000
     * px target gives 1 px/ms before scaling and clamping.
     */
    public AutoScroller setRampUp(float rampUpX, float rampUpY) {
        rampUp[0] = rampUpX / 1000;
        rampUp[1] = rampUpY / 1000;
        return this;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the event reach the view's own handling.
        if (!enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets the one-time cancel and the delay, then falls through so
                // the down position also sets a velocity.
                needsCancel = true;
                delayPending = false;

                //fall through
            case MotionEvent.ACTION_MOVE:
                // The edge region comes from the touched view's size, and the speed from the
                // target's size.
                float velocityX = computeAxisScroll(0, event.getX(), v.getWidth(), target.getWidth());
                float velocityY = computeAxisScroll(1, event.getY(), v.getHeight(), target.getHeight());
                // Updated on every move even while scrolling, so the running runnable picks up new
                // speed and direction.
                scroller.setVelocity(velocityX, velocityY);

                // Zero velocity on both axes gives direction 0, so canScroll is false and no
                // scroll starts.
                if (!active && canScroll()) {
                    beginScroll();
                }
                return consumeEvents && active;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopScrolling();
                return consumeEvents && active;
        }
        return consumeEvents && active;
    }

    /**
     * Before the first step has run, clearing active makes the posted runnable exit. After it has
     * run, release starts the ramp-down, and the runnable ends once isFinished is true.
     */
    public final void stopScrolling() {
        if (pendingRelease) {
            active = false;
        } else {
            scroller.release();
        }
    }

    public AutoScroller setDelay(int delayMillis) {
        delay = delayMillis;
        return this;
    }

    public AutoScroller setEdgeType(int edgeType) {
        this.edgeType = edgeType;
        return this;
    }

    public AutoScroller setMaxDuration(int maxDurationMillis) {
        scroller.setMaxDuration(maxDurationMillis);
        return this;
    }

    public AutoScroller setDuration(int durationMillis) {
        scroller.setDuration(durationMillis);
        return this;
    }

    /**
     * Scrolls the target by the given deltas.
     */
    public abstract void scrollBy(int x, int y);

    /**
     * Whether the target can scroll horizontally in the given direction.
     */
    public abstract boolean canTargetScrollForward(int direction);

    /**
     * Whether the target can scroll vertically in the given direction.
     */
    public abstract boolean canTargetScrollBackward(int direction);

    /**
     * Example: touched width 500, edge ratio 0.2, touch x 450 and target width 500.
     * computeScrollValue gives 0.25 and the base speed is 0.001*500 = 0.5. 0.5*0.25 = 0.125 px/ms
     * is raised to the 0.63 lower bound at density 2, so the result is +0.63 px/ms.
     */
    public final float computeAxisScroll(int axis, float relativePos, float targetViewLength, float actualViewLength) {
        float relativeEdge = relativeEdges[axis];
        float maxValue = maxValues[axis];
        float scrollValue = computeScrollValue(relativeEdge, targetViewLength, maxValue, relativePos);
        // Returned unclamped, because clamping would lift a zero velocity to the lower bound.
        if (scrollValue == 0) {
            return 0;
        }
        float rampUp = this.rampUp[axis];
        float maxVelocity = this.maxVelocity[axis];
        float minVelocity = this.minVelocity[axis];
        float effectiveVelocity = rampUp * actualViewLength;
        float velocity;
        // The sign is split off so that only the magnitude is clamped into the bounds.
        if (scrollValue > 0) {
            velocity = clamp(effectiveVelocity * scrollValue, maxVelocity, minVelocity);
        } else {
            velocity = -clamp(effectiveVelocity * -scrollValue, maxVelocity, minVelocity);
        }
        return velocity;
    }

    /**
     * The y direction is checked with canTargetScrollBackward and the x direction with
     * canTargetScrollForward; either axis being able to move is enough.
     */
    public boolean canScroll() {
        ScrollerState scroller = this.scroller;
        final int directionY = scroller.getDirectionY();
        final int directionX = scroller.getDirectionX();
        return directionY != 0 && canTargetScrollBackward(directionY) ||
                directionX != 0 && canTargetScrollForward(directionX);
    }

    public final void beginScroll() {
        if (scrollRunnable == null) {
            scrollRunnable = new ScrollRunnable();
        }

        active = true;
        pendingRelease = true;

        // Runs the first step at once if this gesture already waited or the delay is not positive;
        // otherwise posts it after the delay on the target's animation timing.
        if (delayPending || delay <= 0) {
            scrollRunnable.run();
        } else {
            ViewAnimations.postOnAnimationDelayed(target, scrollRunnable, delay);
        }
        delayPending = true;
    }

    /**
     * Returns a value in [-1, 1]: positive near the far end of the axis and negative near its
     * start. When both edges overlap on a small view, the two distances partly cancel.
     */
    public final float computeScrollValue(float relativeEdge, float targetLength, float maxEdge, float value) {
        relativeEdge *= targetLength;
        // The edge size in pixels is kept within [0, maxEdge].
        relativeEdge = clamp(relativeEdge, 0, maxEdge);
        float leadingEdge = computeEdgeDistance(value, relativeEdge);
        // The far edge is measured from the other side, as the distance targetLength - value.
        float trailingEdge = computeEdgeDistance(targetLength - value, relativeEdge);
        float scrollDelta = trailingEdge - leadingEdge;
        // The interpolator gets the magnitude and the sign is put back afterwards.
        if (scrollDelta < 0) {
            scrollDelta = -interpolator.getInterpolation(-scrollDelta);
        } else if (scrollDelta > 0) {
            scrollDelta = interpolator.getInterpolation(scrollDelta);
        } else {
            return 0;
        }
        return clamp(scrollDelta, -1f, 1f);
    }

    /**
     * Checks max first, so if min is greater than max, values above max return max and all others
     * return min.
     */
    public static float clamp(float value, float min, float max) {
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    public static int clamp(int value, int min, int max) {
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    /**
     * The second argument is the edge size. The result is how deep the touch is in that edge, 0
     * when it is not. A zero edge returns 0 before any division.
     */
    public final float computeEdgeDistance(float value, float targetLength) {
        if (targetLength == 0) {
            return 0;
        }
        switch (edgeType) {
            case OUTSIDE:
            case OUTSIDE_AND_INSIDE:
                if (value < targetLength) {
                    if (value >= 0) {
                        // Linear from 1 at the view boundary to 0 at the inner end of the edge; 25
                        // px into a 100 px edge gives 0.75.
                        return 1 - value / targetLength;
                    }
                    // A touch beyond the boundary keeps full speed only for OUTSIDE_AND_INSIDE
                    // while a scroll is running; OUTSIDE gives 0 there.
                    if (active && edgeType == OUTSIDE_AND_INSIDE) {
                        return 1;
                    }
                }
                break;
            case OUTSIDE_EDGE:
                if (value < 0) {
                    // Grows with the distance past the boundary: -50 with a 100 px edge gives 0.5,
                    // and -200 gives 2, which computeScrollValue later clamps to 1.
                    return value / -targetLength;
                }
                break;
        }
        return 0;
    }

    public void sendCancelEvent() {
        long now = SystemClock.uptimeMillis();
        // A synthetic cancel at (0, 0) makes the target drop the gesture it was tracking once
        // auto-scrolling takes over; the event is recycled after dispatch.
        MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        target.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    /**
     * Holds the ramp-up and ramp-down timing and turns the velocity into whole-pixel deltas for
     * each frame.
     */
    public static class ScrollerState {
        /**
         * Long.MIN_VALUE until start(); a stopTime of -1 means not yet released.
         */
        public long startTime = Long.MIN_VALUE;
        public long stopTime = -1;
        /**
         * 0 means start() has not run, and computeScrollDelta throws in that case.
         */
        public long lastUpdate = 0;

        public float rampDownStart;
        public int rampDownDuration;

        public float velocityX;
        public float velocityY;

        public int duration;
        public int maxDuration;

        public int deltaX = 0;
        public int deltaY = 0;

        public ScrollerState() {
        }

        public void setMaxDuration(int maxDurationMillis) {
            maxDuration = maxDurationMillis;
        }

        public void setDuration(int durationMillis) {
            duration = durationMillis;
        }

        public int getDirectionX() {
            // The sign of the velocity as +1 or -1; for 0, 0/0 is NaN, which casts to int 0.
            return (int) (velocityX / Math.abs(velocityX));
        }

        public int getDirectionY() {
            return (int) (velocityY / Math.abs(velocityY));
        }

        public boolean isFinished() {
            // True only after release and once the ramp-down time has passed since the stop.
            return stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > stopTime + rampDownDuration;
        }

        public void release() {
            final long now = AnimationUtils.currentAnimationTimeMillis();
            // The ramp-down lasts as long as the scroll has run, capped at maxDuration: released
            // after 200 ms with a cap of 500 gives 200 ms.
            this.rampDownDuration = clamp((int) (now - startTime), 0, maxDuration);
            // Records the progress at release so the ramp-down continues from it.
            this.rampDownStart = computeProgress(now);
            this.stopTime = now;
        }

        public void start() {
            startTime = AnimationUtils.currentAnimationTimeMillis();
            stopTime = -1;
            lastUpdate = startTime;
            rampDownStart = 0.5f;
            deltaX = 0;
            deltaY = 0;
        }

        /**
         * Before release, progress rises linearly from 0 to 0.5 over duration; 250 ms into 500
         * gives 0.25. After release it goes from 1 - rampDownStart up to 1 over rampDownDuration.
         */
        public final float computeProgress(long currentTime) {
            if (currentTime < startTime) {
                return 0;
            }
            if (stopTime < 0 || currentTime < stopTime) {
                float timeSinceStart = currentTime - startTime;
                float progress = timeSinceStart / duration;
                return clamp(progress, 0f, 1f) * 0.5f;
            } else {
                float timeSinceRelease = currentTime - stopTime;
                float progress = timeSinceRelease / rampDownDuration;
                return rampDownStart * clamp(progress, 0f, 1f) + (1f - rampDownStart);
            }
        }

        public int getDeltaX() {
            return deltaX;
        }

        public int getDeltaY() {
            return deltaY;
        }

        public final float easeOutParabola(float progress) {
            // 0 at progress 0 and 1, peaking at 1 for progress 0.5
            return -4f * progress * progress + 4 * progress;
        }

        public void computeScrollDelta() {
            if (lastUpdate == 0) {
                throw new RuntimeException("Cannot compute scroll delta before calling start()");
            }
            long now = AnimationUtils.currentAnimationTimeMillis();
            float progress = computeProgress(now);

            // The parabola peaks at progress 0.5, so the speed climbs to full during ramp-up and
            // falls back to 0 as the ramp-down reaches progress 1.
            float timeIncrement = easeOutParabola(progress);
            long timeElapsedMillis = now - lastUpdate;
            // Each call measures only the time since the previous call.
            lastUpdate = now;
            timeIncrement *= timeElapsedMillis;

            // Truncated to int: 0.63 px/ms at full speed over a 16 ms frame gives 10.08, so 10 px.
            deltaX = (int) (velocityX * timeIncrement);
            deltaY = (int) (velocityY * timeIncrement);
        }

        public void setVelocity(float velocityX, float velocityY) {
            this.velocityX = velocityX;
            this.velocityY = velocityY;
        }
    }

    /**
     * Performs one scroll step per animation frame and reposts itself.
     */
    public class ScrollRunnable implements Runnable {
        public ScrollRunnable() {
        }

        @Override
        public void run() {
            if (!active) {
                return;
            }
            ScrollerState scroller = AutoScroller.this.scroller;
            // The scroller starts at the first actual step, after any delay, so the ramp timing
            // starts there.
            if (pendingRelease) {
                pendingRelease = false;
                scroller.start();
            }
            // Clearing active here lets a later touch start a new scroll through beginScroll.
            if (scroller.isFinished() || !canScroll()) {
                active = false;
                return;
            }
            // Sent once per gesture, just before the first pixels move.
            if (needsCancel) {
                needsCancel = false;
                sendCancelEvent();
            }
            scroller.computeScrollDelta();

            int dx = scroller.getDeltaX();
            int dy = scroller.getDeltaY();
            scrollBy(dx, dy);

            // The loop ends only through the checks above.
            ViewAnimations.postOnAnimation(target, this);
        }
    }

    /**
     * Scrolls only while the touch is past the leading edge of the view, proportionally to the
     * distance from that edge.
     */
    public static final int OUTSIDE_EDGE = 2;

    /**
     * Same as OUTSIDE, but keeps full speed while a running scroll moves past the leading edge of the view.
     */
    public static final int OUTSIDE_AND_INSIDE = 1;

    /**
     * Scrolls while the touch is inside the edge region ( < relativeEdge * viewDimen ), faster the closer
     * it is to the edge.
     */
    public static final int OUTSIDE = 0;
}
