/*
 * Turns RecyclerView's layout-info animation callbacks into coordinate-based abstract methods by
 * comparing pre- and post-layout positions and choosing animateAdd, animateMove, animateRemove or
 * animateChange. Subclasses run the animations and then call the final dispatch methods, each of
 * which first runs an empty, overridable hook.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public abstract class BaseItemAnimator extends RecyclerView.ItemAnimator {
    /**
     * When false, a(ViewHolder) returns true for every holder; when true, it returns true only for
     * invalid holders.
     */
    public boolean supportsChangeAnimations = true;

    public BaseItemAnimator() {
    }

    public abstract boolean animateAdd(ViewHolder holder);

    public abstract boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop);

    public abstract boolean animateMove(ViewHolder holder, int fromLeft, int fromTop, int toLeft, int toTop);

    public abstract boolean animateRemove(ViewHolder holder);

    @Override
    public boolean a(ViewHolder viewHolder) {
        return !this.supportsChangeAnimations || viewHolder.isInvalid();
    }

    /**
     * preLayoutInfo may be null, and the short-circuit reads postLayoutInfo only when it is not. A
     * changed a or b value becomes a move; otherwise the holder animates as an add. Example: a 0,
     * b 100 to a 0, b 200 moves the item 100 on the b axis.
     */
    @Override
    public boolean a(ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
        if (preLayoutInfo != null && (preLayoutInfo.a != postLayoutInfo.a || preLayoutInfo.b != postLayoutInfo.b)) {
            return this.animateMove(viewHolder, preLayoutInfo.a, preLayoutInfo.b, postLayoutInfo.a, postLayoutInfo.b);
        } else {
            return this.animateAdd(viewHolder);
        }
    }

    /**
     * preLayoutInfo must be non-null; a null postLayoutInfo falls back to the view's current left
     * and top.
     */
    @Override
    public boolean b(ViewHolder oldHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
        int oldLeft = preLayoutInfo.a;
        int oldTop = preLayoutInfo.b;
        View itemView = oldHolder.itemView;
        int newLeft = postLayoutInfo == null ? itemView.getLeft() : postLayoutInfo.a;
        int newTop = postLayoutInfo == null ? itemView.getTop() : postLayoutInfo.b;
        // A holder already marked removed animates as a remove even when its position changed.
        if (!oldHolder.isRemoved() && (oldLeft != newLeft || oldTop != newTop)) {
            // Places the view at its target position, keeping its width and height, before the
            // move runs from the old coordinates.
            itemView.layout(newLeft, newTop, newLeft + itemView.getWidth(), newTop + itemView.getHeight());
            return this.animateMove(oldHolder, oldLeft, oldTop, newLeft, newTop);
        } else {
            return this.animateRemove(oldHolder);
        }
    }

    @Override
    public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        int fromLeft = preInfo.a;
        int fromTop = preInfo.b;
        int toLeft;
        int toTop;
        // For an ignored new holder the target equals the start point, and postInfo is never read.
        if (newHolder.shouldIgnore()) {
            toLeft = preInfo.a;
            toTop = preInfo.b;
        } else {
            toLeft = postInfo.a;
            toTop = postInfo.b;
        }

        return this.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
    }

    @Override
    public boolean c(ViewHolder oldHolder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        // An unchanged position finishes the change at once and returns false; otherwise the
        // holder animates as a move.
        if (preInfo.a == postInfo.a && preInfo.b == postInfo.b) {
            this.dispatchChangeFinished(oldHolder);
            return false;
        } else {
            return this.animateMove(oldHolder, preInfo.a, preInfo.b, postInfo.a, postInfo.b);
        }
    }

    public void onRemoveFinished(ViewHolder item) {
    }

    /**
     * The remove, change, old-change and finishAnimation dispatchers call b(item) after their
     * hook, while the add and move dispatchers call dispatchAnimationFinished instead.
     */
    public final void dispatchRemoveFinished(ViewHolder item) {
        this.onRemoveFinished(item);
        this.b(item);
    }

    public void onAddFinished(ViewHolder item) {
    }

    public final void dispatchAddFinished(ViewHolder item) {
        this.onAddFinished(item);
        this.dispatchAnimationFinished(item);
    }

    public void onMoveFinished(ViewHolder item) {
    }

    public final void dispatchMoveFinished(ViewHolder item) {
        this.onMoveFinished(item);
        this.dispatchAnimationFinished(item);
    }

    public void onChangeFinished(ViewHolder item) {
    }

    public final void dispatchChangeFinished(ViewHolder item) {
        this.onChangeFinished(item);
        this.b(item);
    }

    /**
     * This dispatcher and dispatchAnimationCleanup only run their hook.
     */
    public final void dispatchFinishedIgnoringLayout(ViewHolder item) {
        this.onFinishedIgnoringLayout(item);
    }

    public void onOldChangeFinished(ViewHolder item) {
    }

    public final void dispatchOldChangeFinished(ViewHolder item) {
        this.onOldChangeFinished(item);
        this.b(item);
    }

    public void onAnimationFinished(ViewHolder item, boolean changeRequired) {
    }

    public final void finishAnimation(ViewHolder item, boolean changeRequired) {
        this.onAnimationFinished(item, changeRequired);
        this.b(item);
    }

    public void onAnimationCleanup(ViewHolder item, boolean changeRequired) {
    }

    public final void dispatchAnimationCleanup(ViewHolder item, boolean changeRequired) {
        this.onAnimationCleanup(item, changeRequired);
    }

    public void onFinishedIgnoringLayout(ViewHolder item) {
    }
}
