/*
 * A CoordinatorLayout behavior that lets the parent lay out the child and then moves it through a
 * ViewOffsetHelper. Offsets requested before the first layout, when no helper exists yet, are kept
 * in pending fields and applied once at the next layout.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class OffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Null until the first onLayoutChild, which creates it for the child being laid out.
     */
    public ViewOffsetHelper mOffsetHelper;

    /**
     * Zero means nothing pending, so asking for an offset of 0 before the first layout has no
     * effect.
     */
    public int pendingTopOffset = 0;
    public int pendingLeftOffset = 0;

    public OffsetBehavior() {
    }

    public OffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true tells CoordinatorLayout that this behavior has laid out the child itself. The
     * order matters: normal layout first, then the helper's onViewLayout, then the pending
     * offsets.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // First let the parent lay it out
        layoutChildAt(parent, child, layoutDirection);

        // Create the helper, if needed
        if (mOffsetHelper == null) {
            mOffsetHelper = new ViewOffsetHelper(child);
        }
        // Now offset it
        mOffsetHelper.onViewLayout();

        // 如果pendingOffset存在，则应用
        if (pendingTopOffset != 0) {
            mOffsetHelper.setTopAndBottomOffset(pendingTopOffset);
            // Cleared so the offset is applied only once, not on every later layout.
            pendingTopOffset = 0;
        }
        if (pendingLeftOffset != 0) {
            mOffsetHelper.setLeftAndRightOffset(pendingLeftOffset);
            pendingLeftOffset = 0;
        }

        return true;
    }

    /**
     * 用于复写在其衍生类，手动layout孩子
     * @param parent coordinatorLayout
     * @param child 孩子
     * @param layoutDirection 布局方向
     */
    public void layoutChildAt(CoordinatorLayout parent, V child, int layoutDirection) {
        // The default is the parent's standard layout; subclasses override this to place the child
        // by hand.
        parent.onLayoutChild(child, layoutDirection);
    }

    /**
     * 设置孩子View的偏移属性top与bottom；helper尚未创建时先记下，布局时再应用
     * @param offset 偏移值
     * @return helper存在时返回其设置结果，否则返回false
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (mOffsetHelper != null) {
            return mOffsetHelper.setTopAndBottomOffset(offset);
        } else {
            pendingTopOffset = offset;
        }
        return false;
    }

    /**
     * 返回孩子View的偏移值属性的top值
     * @return 偏移值属性的top值
     */
    public int getTopAndBottomOffset() {
        // Before the first layout this returns 0, even when a pending offset was set; for example,
        // setTopAndBottomOffset(50) followed by this call gives 0.
        return mOffsetHelper != null ? mOffsetHelper.getTopAndBottomOffset() : 0;
    }
}
